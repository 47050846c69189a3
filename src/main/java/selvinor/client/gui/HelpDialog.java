/*
 * Shows a fixed text of gameplay hints in a MessageDialog. The dialog's label is then moved into a
 * vertically scrolling pane so the long text fits a 400x300 window. The constructor relies on the
 * superclass having created label and added it to a container before this code runs.
 */
package selvinor.client.gui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JScrollPane;
import javax.swing.border.LineBorder;

import selvinor.gui.dialogs.MessageDialog;
import selvinor.util.WindowUtil;

/**
HelpDialog is a dialog with a scrollable list of short tips.
*/
public final class HelpDialog extends MessageDialog {
  /**
   * Tips are separated by two <br> breaks and the text ends with three. New tips should follow the
   * same pattern so the spacing stays even.
   */
  protected final static String helpText = 
    "Hints:" + 
    "<br><br>" +
    "The game is saved each time you descend to a different dungeon level." +
    "<br><br>" +
    "Check for secret doors by running into walls." +
    "<br><br>" +
    "Some monsters are affected more by blunt weapons than edge weapons." +
    "<br><br>" +
    "The chirp emitted by a monster indicates it has become aware of your presence. " +
    " If you can attack before this occurs, you will cause double damage!" +
    "<br><br>" +
    "Surviving the first dungeon level may be the hardest part of the game!" +
    "  Treat it like a fun challenge.  With a little luck, as well as a good intuition about the best tactics to use, you will make it!" +
    "<br><br>" +
    "The first experience level you gain is chosen for you, as it features a power you must have for the game to stay playable." +
    "<br><br>" +
    "The third dungeon level can be a real puzzle.  Rest assured, there are different ways to get by it, depending on your situation." +
    "  Think hard!" +
    "<br><br>" +
    "Holding down the shift key while clicking on a location will execute an attack on that location if your weapon is ranged." +
    "<br><br>" +
    "If a randomly-generated dungeon level is just too hard to beat, you can reload the game from the point " +
    "just before the new level was generated.  " +
    "When choosing a game file to load, choose the one that has the same name as your game file, but with '"+
    "_end'" +
    " on the end.  In the file selection dialog, you may rename this file as suits you." +
    "<br><br><br>";

  public HelpDialog(Frame parent) {
    super(parent,helpText);
    setSize(400,300);
    setTitle("Help");
    WindowUtil.doCenterWindow(this);
    
    // The container is found through the label instead of being named directly, so the move works
    // wherever MessageDialog placed the label. If the label had no parent at this point, the
    // remove call would fail.
    Container parentContainer = label.getParent();
    parentContainer.remove(label);
    JScrollPane scroller = new JScrollPane(label);
    scroller.setBorder(new LineBorder(Color.lightGray,2));
    //next two lines enable opacity
    label.setOpaque(true);
    label.setBackground(Color.black);
    // Turning off horizontal scrolling leaves only vertical scrolling for the long hint text.
    scroller.setHorizontalScrollBarPolicy(
    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    
    // Index 0 inserts the scroller ahead of any other components still in that container.
    parentContainer.add(scroller,0);
    }
  }
