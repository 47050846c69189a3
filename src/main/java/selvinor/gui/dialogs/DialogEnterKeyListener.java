/*
 * Hides an InputStringDialog when Enter is typed into the component it listens on, so the blocked
 * modal show returns.
 */
package selvinor.gui.dialogs;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DialogEnterKeyListener extends KeyAdapter
{
private final InputStringDialog dialog;

DialogEnterKeyListener(InputStringDialog dialog) {
   this.dialog= dialog;
   }

public void keyTyped(KeyEvent e)
{
if (e.getKeyChar() == '\n') {
   dialog.setVisible(false);
   }
}

}
