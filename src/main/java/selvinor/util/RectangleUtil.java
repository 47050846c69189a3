/*
 * Scales a rectangle about its center and truncates the new size, e.g. 10x10 at (0,0) with factor
 * 2 gives 20x20 at (-5,-5).
 */
package selvinor.util;

import java.awt.Rectangle;

public class RectangleUtil
{
	
	public static Rectangle getEnlargedVersion (Rectangle r, float factor) {
		int newWidth = (int)(r.width * factor);
		int newHeight = (int)(r.height * factor);
		return new Rectangle(
			r.x + r.width/2 - newWidth/2,
			r.y + r.height/2 - newHeight/2,
			newWidth,
			newHeight);	
	}
	
	
}
