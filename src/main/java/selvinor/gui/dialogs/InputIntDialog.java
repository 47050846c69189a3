/*
 * Asks the user for an integer within a range through a modal dialog with a spinner, Min and Max
 * buttons, and Ok and Cancel. doShow fetches one dialog per parent window from a static map,
 * resets its Result and spinner model through doInit, and blocks in setVisible until Ok, Cancel or
 * the close box hides it; the caller then reads the Result. Ok commits the spinner text and copies
 * its value, while Cancel and closing set cancelled.
 */
package selvinor.gui.dialogs;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;

import selvinor.gui.Fonts;
import selvinor.gui.widgets.Button;
import selvinor.gui.widgets.Label;
import selvinor.util.WindowUtil;

public class InputIntDialog extends JDialog
{
/**
 * One Result per dialog, reused on every show; doShow returns this same object, so a later show on
 * the same parent overwrites what an earlier caller holds.
 */
Result result= new Result();

public static class Result {
   public boolean cancelled;
   public int valueEntered;

   public void doInit() {
      cancelled= false;
      valueEntered= 0;
   }
}

public Result getResult() {
   return result;
}

private JLabel messageLabel;
private SpinnerNumberModel spinnerModel;

public InputIntDialog(JFrame parent) {
   super(parent);
   doBuild();
}
  
public InputIntDialog(JDialog parent) {
   super(parent);
   doBuild();
}

private void doBuild()
{
setModal(true);
setResizable(false);

Container pane= getContentPane();

JPanel panel;
pane.add(panel= new JPanel());
panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
panel.setBorder(new EmptyBorder(10,10,10,10));
panel.setBackground(Color.black);

panel.add(messageLabel= new Label("message",Fonts.medium));

panel.add(Box.createRigidArea(new Dimension(0,10)));

JPanel valuePanel;
panel.add(valuePanel= new JPanel());
valuePanel.setOpaque(false);
valuePanel.setLayout(new BoxLayout(valuePanel,BoxLayout.X_AXIS));

final SpinnerNumberModel model; 
// The model starts without bounds; doInit sets the bounds, value and step before each show, and
// the Min and Max buttons read those bounds.
spinnerModel= model= new SpinnerNumberModel();

Button button;
valuePanel.add(button= new Button(" Min "));
button.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent e) {
      model.setValue(model.getMinimum());
      }
   });

valuePanel.add(Box.createRigidArea(new Dimension(5,0)));

final JSpinner spinner= new Spinner(this,model);
spinner.setFont(Fonts.medium);
valuePanel.add(spinner);

valuePanel.add(Box.createRigidArea(new Dimension(5,0)));

valuePanel.add(button= new Button(" Max "));
button.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent e) {
      model.setValue(model.getMaximum());
      }
   });

panel.add(Box.createRigidArea(new Dimension(0,10)));

JPanel buttonsPanel;
panel.add(buttonsPanel= new JPanel());
buttonsPanel.setOpaque(false);

buttonsPanel.add(button= new Button(" Ok "));
button.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent e) {
      // The spinner value is read only on Ok, after the typed text is committed; text that does
      // not parse keeps the model's value. cancelled stays false, as doInit left it.
      try { spinner.commitEdit(); } catch (ParseException ex) { }
      result.valueEntered= (Integer)spinner.getValue();
      setVisible(false);
      }
   });

buttonsPanel.add(button= new Button(" Cancel "));
button.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent e) {
      result.cancelled= true;
      setVisible(false);
      }
   });

addWindowListener(new CancelOnCloseListener(this));
}

/**
 * Keeps the spinner at a fixed width in its BoxLayout row: minimum and maximum are both the
 * preferred size plus 20 pixels, e.g. preferred width 60 gives 80.
 */
private static class Spinner extends JSpinner
{
private final InputIntDialog dialog;

public Spinner(InputIntDialog dialog, SpinnerModel model) {
   super(model);
   this.dialog= dialog;
}

public Dimension getMaximumSize()
{
Dimension size= getPreferredSize();
return new Dimension(size.width + 20,size.height);
}

public Dimension getMinimumSize() {
   return getMaximumSize();
   }

}

private void doInit(String message,int min,int max,int defaultValue)
{
// Clears the cancelled flag and valueEntered left by the previous show.
result.doInit();
messageLabel.setText(message);
spinnerModel.setMaximum(new Integer(max));
spinnerModel.setMinimum(new Integer(min));
spinnerModel.setValue(new Integer(defaultValue)); 
// Step is 1 for a span of 30 or less, else a tenth of the span rounded down: 0 to 100 steps by 10,
// 0 to 35 by 3.
spinnerModel.setStepSize(new Integer(max-min <= 30 ? 1 : (max-min)/10)); 
pack();
WindowUtil.doCenterWindow(this);
}


//============================= statics ============================


private static HashMap doShow_instances= new HashMap();

public static Result doShow(Window parent,
  String message, 
  int min, 
  int max, 
  int defaultValue)
{
InputIntDialog dialog= getInstance(parent);
dialog.doInit(message,min,max,defaultValue);
dialog.setVisible(true);
return dialog.getResult();
}

/**
 * Creates and caches a dialog the first time a parent is seen; a parent that is not a JFrame is
 * cast to JDialog, so any other Window type throws ClassCastException.
 */
private static InputIntDialog getInstance(Window parent)
{
InputIntDialog dialog= (InputIntDialog)doShow_instances.get(parent);
if (dialog == null) {
   if (parent instanceof JFrame) {
      dialog= new InputIntDialog((JFrame)parent);
      }
   else {
      dialog= new InputIntDialog((JDialog)parent);
      }
   doShow_instances.put(parent,dialog);
   }

return dialog;
}

}
