/*
 * Resizes a dialog to whatever getPreferredSize reports at the call.
 */
package selvinor.util;

import java.awt.Dialog;

public class DialogUtil
{
	
	public static void doSizeToPreferredSize (Dialog dialog) {
		dialog.setSize(dialog.getPreferredSize());
	}
	
}
