/*
 * Asks the user to confirm with Ok or Cancel in a modal dialog on black. The static doShow methods
 * wrap the text in white centered HTML, build a new dialog under a frame, a dialog or no parent,
 * block until it is hidden, dispose it and return whether it was cancelled. Cancel and the close
 * box set cancelled, while Ok only hides the dialog.
 */
package selvinor.gui.dialogs;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import selvinor.gui.Fonts;
import selvinor.gui.widgets.Button;
import selvinor.gui.widgets.Label;
import selvinor.util.WindowUtil;

/**
 Very simple Ok and Cancel dialog.
 */

public class OkCancelDialog extends JDialog
{
/**
 * True after Cancel or closing the window; nothing resets it, so each dialog answers one question.
 */
boolean cancelled= false;

public OkCancelDialog(Dialog parent, String info) {
   super(parent);
   doBuild(info);
   }

public OkCancelDialog(Frame parent, String info) {
   super(parent);
   doBuild(info);
   }

public OkCancelDialog(String info) {
   doBuild(info);
   }

private void doBuild(String info)
{
setModal(true);

Container pane= getContentPane();

JPanel panel;
pane.add(panel= new JPanel());
panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
panel.setBorder(new EmptyBorder(10,10,10,10));
panel.setBackground(Color.black);

// Closing disposes the window, which also ends the modal setVisible, while OkCancelCloseListener
// records the close as a cancel.
setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

panel.add(new Label(info,Fonts.mediumPlus));

panel.add(Box.createRigidArea(new Dimension(0,10)));
panel.add(Box.createVerticalGlue());

JPanel buttonsPanel;
panel.add(buttonsPanel= new JPanel());
buttonsPanel.setOpaque(false);
buttonsPanel.setLayout(new BoxLayout(buttonsPanel,BoxLayout.X_AXIS));

Button button;
buttonsPanel.add(button= new Button(" Ok "));
button.addActionListener(
  new ActionListener() {
     public void actionPerformed(ActionEvent e) {
        setVisible(false);
        }
     });

addWindowListener(new OkCancelCloseListener(this));

buttonsPanel.add(Box.createRigidArea(new Dimension(5,0)));

buttonsPanel.add(button= new Button(" Cancel "));
button.addActionListener(
  new ActionListener() {
     public void actionPerformed(ActionEvent e) {
        cancelled= true;
        setVisible(false);
        }
     });

pack();
WindowUtil.doCenterWindow(this);
}

public boolean isCancelled() {
   return cancelled;
   }

//========== statics ================= 

public static boolean doShow(String info) {
   return doShow(null,null,info);
   }

public static boolean doShow(Dialog parent, String info) {
   return doShow(null,parent,info);
   }

public static boolean doShow(Frame parent, String info) {
   return doShow(parent,null,info);
   }

public static boolean doShow(Frame frameParent, Dialog dialogParent,
  String info)
{
// Only doShow adds the HTML wrapper; the constructors show info as given.
info= "<html><p style='color:white;text-align:center'>"+info;
OkCancelDialog dialog;
// A frame parent wins when both are given.
if (frameParent != null) {
   dialog= new OkCancelDialog(frameParent,info);
   }
else
if (dialogParent != null) {
   dialog= new OkCancelDialog(dialogParent,info);
   }
else {
   dialog= new OkCancelDialog(info);
   }

dialog.setVisible(true);
dialog.dispose();

// Returns true for Cancel or close and false for Ok, so callers test for false to proceed.
return dialog.isCancelled();
}

}
