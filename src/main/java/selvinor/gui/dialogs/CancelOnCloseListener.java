/*
 * Marks an InputIntDialog's result cancelled when its window is closed from the title bar, so
 * closing counts as Cancel.
 */
package selvinor.gui.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CancelOnCloseListener extends WindowAdapter
{
private final InputIntDialog dialog;

CancelOnCloseListener(InputIntDialog dialog) {
   this.dialog= dialog;
   }

public void windowClosing(WindowEvent e) {
   dialog.result.cancelled = true;
   }

}
