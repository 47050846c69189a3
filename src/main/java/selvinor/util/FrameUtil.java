/*
 * Resizes a frame to whatever getPreferredSize reports at the call.
 */
package selvinor.util;

import java.awt.Frame;

public class FrameUtil
{
	
	public static void doSizeToPreferredSize (Frame frame) {
		frame.setSize(frame.getPreferredSize());
	}
	
}
