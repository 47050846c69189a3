/*
 * Hides the InfoDialog on any mouse press, which lets the caller's modal setVisible call return.
 */
package selvinor.gui.dialogs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DismissListener extends MouseAdapter
{
private final InfoDialog dialog;

DismissListener(InfoDialog dialog) {
   this.dialog= dialog;
   }

public void mousePressed(MouseEvent e)
{
   dialog.setVisible(false);
}

}
