/*
 * Puts keyboard focus in an InputStringPanel's text field when the panel reports being shown, so
 * the user can type without clicking.
 */
package selvinor.gui.dialogs;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JTextField;

class FocusOnShowListener extends ComponentAdapter
{
private final JTextField field;
private final InputStringPanel panel;

FocusOnShowListener(InputStringPanel panel,
  JTextField field)
{
this.panel= panel;
this.field= field;
}

public void componentShown(ComponentEvent e)
{
field.requestFocus();   
}

}
