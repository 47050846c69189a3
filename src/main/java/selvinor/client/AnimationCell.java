/*
 * Holds one image and the pixel location where it is drawn; the animation effects hand these to
 * the map view.
 */
package selvinor.client;

import java.awt.Image;

import selvinor.map.MapPixelLocation;

public class AnimationCell {

	public AnimationCell(MapPixelLocation location,Image image) {
		this.image = image;
		this.location = location;
	}

	public Image getImage() {return image;}
	public MapPixelLocation getLocation() {return location;}
	
	private MapPixelLocation location;
	private Image image;

}
