/*
 * Returns images by name, loading each through ImageUtil on first request and caching it in a
 * static map; two images load eagerly at class initialization.
 */
package selvinor.client;

import java.awt.Image;
import java.util.HashMap;

import selvinor.util.ImageUtil;

public class Images {
	private static HashMap imageMap = new HashMap();
	public static Image getImage(String imageName) {
		Image image = (Image)imageMap.get(imageName);
		if(image == null) {
			image = ImageUtil.doLoadImage(imageName);
			imageMap.put(imageName, image);
		}
		return image;
	}
	public static Image chestImage = ImageUtil.doLoadImage("chest");
	public static Image iconImage = ImageUtil.doLoadImage("icon");
}
