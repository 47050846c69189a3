/*
 * Sends Enter typed in an InputStringPanel's text field to onTextEntered, the same path the
 * panel's Ok button takes.
 */
package selvinor.gui.dialogs;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class PanelEnterKeyListener extends KeyAdapter
{
private final InputStringPanel panel;

PanelEnterKeyListener(InputStringPanel panel) {
   this.panel= panel;
   }

public void keyTyped(KeyEvent e) {
   if (e.getKeyChar() == '\n') {
      panel.onTextEntered();
      }
   }

}
