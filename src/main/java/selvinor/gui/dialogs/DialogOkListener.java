/*
 * Hides an InputStringDialog when its action fires, which ends the modal setVisible call waiting
 * on it.
 */
package selvinor.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogOkListener implements ActionListener
{
private final InputStringDialog dialog;

DialogOkListener(InputStringDialog dialog) {
   this.dialog= dialog;
   }

public void actionPerformed(ActionEvent e) {
   dialog.setVisible(false);
   }

}
