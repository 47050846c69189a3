/*
 * Centers a window on screen, or places its center at a point using its current size.
 */
package selvinor.util;

import java.awt.Point;
import java.awt.Window;

public class WindowUtil
{
	
	public static void doCenterWindow (Window window) {
		window.setLocationRelativeTo(null);
	}
	
	
	public static void doCenterOnLocation (Window window, Point where) {
		window.setLocation(where.x - window.getWidth()/2, where.y - window.getHeight()/2);
	}
	
	
}
