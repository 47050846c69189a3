/*
 * Modal dialog that asks for one line of text, with an InputStringPanel as its content. doShow
 * builds a new dialog, blocks until the panel's Ok button or Enter hides it, and returns the text;
 * the close button does nothing, so the user leaves through Ok or Enter.
 */
package selvinor.gui.dialogs;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

import selvinor.util.WindowUtil;

public class InputStringDialog extends JDialog
{

private InputStringPanel inputStringPanel;

public InputStringDialog(JFrame parent, String message) {
   super(parent,"Selvinor");
   setModal(true);
   setSize(300,170);
   setResizable(false);
   WindowUtil.doCenterWindow(this);
   
   getContentPane().add(
         inputStringPanel= new InputStringPanel(message));

   setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
   }

public InputStringPanel getInputStringPanel() {
   return inputStringPanel;
   }

public static String doShow(JFrame parent, String message)
{
InputStringDialog dialog= new InputStringDialog(parent,message);
dialog.setVisible(true);
return dialog.getInputStringPanel().getInputString();
}


}
