/*
 * Text-entry panel shared by a frame wrapper and a dialog wrapper: a heading, a centered text
 * field and an Ok button on black. Enter in the field and the Ok button both call onTextEntered,
 * which stores the field text and hides whatever window holds the panel. getInputString then
 * returns that text, or null if nothing was entered. The nested Frame and Dialog each build a
 * fixed 300 by 170 window around the panel, and its close box does nothing.
 */
package selvinor.gui.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import selvinor.client.Images;
import selvinor.gui.Fonts;
import selvinor.gui.widgets.Button;
import selvinor.gui.widgets.HeadingLabel;
import selvinor.util.ThreadUtil;
import selvinor.util.WindowUtil;

public class InputStringPanel extends JPanel
{
private JTextField textField;

public InputStringPanel(String message) {
   
   setLayout(new BorderLayout());
	setBackground(Color.black);
	
   JPanel panel= new JPanel();
   add(panel, BorderLayout.CENTER);
   panel.setBorder(new EmptyBorder(5, 5, 5, 5));
   panel.setOpaque(false);
   panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
	
   panel.add(new HeadingLabel(message));
   
   panel.add(Box.createRigidArea(new Dimension(0,10)));
   
   JPanel p1= new JPanel();
   p1.setOpaque(false);
   panel.add(p1);
   final JTextField textField;
   // Ten columns sets only the preferred width, not a length limit.
   p1.add(textField= new JTextField(10));
   textField.setHorizontalAlignment(JTextField.CENTER);
   textField.setFont(Fonts.heading);
   this.textField= textField;
   
   // So we can capture enter key.
   textField.addKeyListener(new PanelEnterKeyListener(this));
   
   panel.add(Box.createRigidArea(new Dimension(0,10)));
   panel.add(Box.createVerticalGlue());
   
   Button b;
   panel.add(b= new Button(" Ok "));
   b.addActionListener(new ActionListener() {
   	public void actionPerformed(ActionEvent ev) {
      onTextEntered();
      }
      });

   panel.add(Box.createRigidArea(new Dimension(0,10)));
   
   // When the panel is shown, focus moves to the text field so the user can type at once.
   addComponentListener(new FocusOnShowListener(this,textField));
}

final void onTextEntered()
{
// An empty field yields an empty string, not null.
inputString= textField.getText();
// Hides the window that holds this panel, whether frame or dialog.
SwingUtilities.getWindowAncestor(this).setVisible(false);
}

private String inputString;

public String getInputString() {
   return inputString;
   }

//============================= statics ============================

public static class Frame extends JFrame
{
private InputStringPanel inputStringPanel;

public Frame(String message) {
   super("Selvinor");
   setIconImage(Images.iconImage);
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

/**
 * A frame is not modal, so this waits by polling every 100 ms until onTextEntered hides it; it
 * must run off the event dispatch thread, which has to stay free to deliver the typing and clicks
 * that end the wait.
 */
public static String doShow(String message) {
   Frame frame= new Frame(message);
   frame.setVisible(true);
   while (frame.isVisible()) ThreadUtil.doSleep(100L);
   return frame.getInputStringPanel().getInputString();
   }

}

//================================== Dialog =============================

public static class Dialog extends JDialog
{
private InputStringPanel inputStringPanel;

public Dialog(JFrame parent, String message) {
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

/**
 * Blocks in the modal setVisible until the panel hides the dialog, then reads the stored text.
 */
public static String doShow(JFrame parent, String message)
{
Dialog dialog= new Dialog(parent,message);
dialog.setVisible(true);
return dialog.getInputStringPanel().getInputString();
}

}

}
