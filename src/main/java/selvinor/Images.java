/*
 * Loads images by name through ImageUtil and keeps each in a map, so later calls for the same name
 * return the stored image; the icon is loaded once, when the class initializes.
 */
package selvinor;

import java.awt.Image;
import java.util.HashMap;

import selvinor.util.ImageUtil;

public class Images                                          
{
    private static HashMap imageMap = new HashMap();

    public static Image iconImage =
        ImageUtil.doLoadImage("icon");

    public static Image getImage(String imageName)
    {
        Image image = (Image)imageMap.get(imageName);
        
        // A null from the loader is stored but reads back as null, so that name is loaded again on
        // the next call.
        if (image == null)
        {
            image = ImageUtil.doLoadImage(imageName);
            
            imageMap.put(imageName, image);
        }
        
        return image;
    }
}
