/*
 * Puts keyboard focus in the text field the first time the dialog window opens, so typing needs no
 * click first.
 */
package selvinor.gui.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JTextField;

class FocusOnOpenListener extends WindowAdapter
{
private final JTextField field;
private final InputStringDialog dialog;

FocusOnOpenListener(InputStringDialog dialog,
  JTextField field) {
   this.dialog= dialog;
   this.field= field;
   }

public void windowOpened(WindowEvent e) {
   field.requestFocus();
   }

}
