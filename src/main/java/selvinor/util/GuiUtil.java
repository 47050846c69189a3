/*
 * Measures a string's pixel width with the given font metrics.
 */
package selvinor.util;

import java.awt.FontMetrics;

public class GuiUtil
{
	
	public static int getStringWidth (String text, FontMetrics metrics) {
		return metrics.stringWidth(text);
	}
	
}
