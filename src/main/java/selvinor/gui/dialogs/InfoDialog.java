/*
 * Shows a modal, undecorated note: the given text in a bordered pale yellow box with a dismiss
 * hint, centered on screen. Both constructors share doInit, and callers show it with setVisible,
 * which blocks until a press on the label hides it through DismissListener.
 */
package selvinor.gui.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import selvinor.util.WindowUtil;

public class InfoDialog extends JDialog
{

public InfoDialog(Dialog owner, String info) {
   super(owner, true);
   doInit(info);
   }

public InfoDialog(Frame owner, String info) {
   super(owner, true);
   doInit(info);
   }

private void doInit(String info)
{
setUndecorated(true);
Container pane = getContentPane();
pane.setLayout(new BorderLayout());
pane.setBackground(new Color(0xffffd0));
JPanel panel;
pane.add(panel= new JPanel(), BorderLayout.CENTER);
panel.setOpaque(false);
panel.setBorder(BorderFactory.createCompoundBorder(
  new LineBorder(Color.black,1,true),
  new EmptyBorder(5,5,5,5)
  ));
panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));

JLabel label;
// The text is placed into the HTML unescaped, so any markup in info is rendered.
panel.add(label= new JLabel(
 "<html><p style='color:black;font:12pt sansserif;text-align:left'>"
 +info+"<br><font style='font:10pt'>(click to dismiss)")
);
label.setAlignmentX(JComponent.CENTER_ALIGNMENT);
// Only the label listens, so presses on the border padding do not dismiss.
label.addMouseListener(new DismissListener(this));

pack();
WindowUtil.doCenterWindow(this);
}

}
