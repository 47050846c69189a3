/*
 * Marks an OkCancelDialog cancelled when its window is closed from the title bar, so closing
 * counts as Cancel.
 */
package selvinor.gui.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class OkCancelCloseListener extends WindowAdapter
{
private final OkCancelDialog dialog;

OkCancelCloseListener(OkCancelDialog dialog) {
   this.dialog= dialog;
   }

public void windowClosing(WindowEvent e) {
   dialog.cancelled= true;
   }

}
