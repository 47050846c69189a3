/*
 * Shows a modal message in white centered text on black, with an Ok button when the dialog may
 * close. The static doShow methods pick a frame parent, else a dialog parent, else none, build a
 * new dialog, block until it is hidden and then dispose it. Constructors do all the building, so a
 * caller using them directly shows the dialog itself.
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
import selvinor.util.HtmlUtil;
import selvinor.util.WindowUtil;

/**
 Very flexible message dialog
 @see OkCancelDialog 
 */

public class MessageDialog extends JDialog
{

protected Label label;

public MessageDialog(Dialog parent, String info) {
   super(parent);
   doBuild(info,true);
   }

public MessageDialog(Frame parent, String info) {
   super(parent);
   doBuild(info,true);
   }

/**
 * With mayClose false there is no Ok button and the close box does nothing, so only code holding
 * the dialog can hide it.
 */
public MessageDialog(Frame parent, String info, boolean mayClose) {
   super(parent);
   doBuild(info,mayClose);
   }

public MessageDialog(String info) {
   doBuild(info,true);
   }

private void doBuild(String info, boolean mayClose)
{
setModal(true);

Container pane= getContentPane();

JPanel panel;
pane.add(panel= new JPanel());
panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
panel.setBorder(new EmptyBorder(10,10,10,10));
panel.setBackground(Color.black);

setDefaultCloseOperation(mayClose ? 
  WindowConstants.DISPOSE_ON_CLOSE : WindowConstants.DO_NOTHING_ON_CLOSE);

// The text passes through HtmlUtil.doBreakText with 50 before being wrapped in HTML.
info= HtmlUtil.doBreakText(info,50);

label= new Label("<html><p style='color:white;text-align:center'>"+info,
  Fonts.mediumPlus);
panel.add(label);
panel.add(Box.createRigidArea(new Dimension(0,5)));

// The Ok row adds 15 more pixels of space beneath the text.
if (mayClose) {
   panel.add(Box.createRigidArea(new Dimension(0,15)));
   Button b;
   panel.add(b= new Button(" Ok "));
   b.addActionListener(
     new ActionListener() {
        public void actionPerformed(ActionEvent e) {
           setVisible(false);
           }
        }
     );
   }

pack();
WindowUtil.doCenterWindow(this);
}

//========== statics ================= 

public static void doShow(String info) {
   doShow(null,null,info);
   }

public static void doShow(Frame parent, String info) {
   doShow(parent,null,info);
   }

public static void doShow(Dialog parent, String info) {
   doShow(null,parent,info);
   }

/**
 * A frame parent wins when both are given; doShow(String) passes neither, so that dialog has no
 * owner.
 */
public static void doShow(Frame frameParent, Dialog dialogParent,
  String info)
{
Dialog dialog;
if (frameParent != null) {
   dialog= new MessageDialog(frameParent,info);
   }
else
if (dialogParent != null) {
   dialog= new MessageDialog(dialogParent,info);
   }
else {
   dialog= new MessageDialog(info);
   }

// Blocks until the user dismisses the modal dialog, which is then released.
dialog.setVisible(true);
dialog.dispose();
}

}
