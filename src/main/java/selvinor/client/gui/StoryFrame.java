/*
 * Shows a fixed-size window with one of two narrative texts, the opening story or the
 * game-finished message, and scrolls it automatically. The constructor builds a black content pane
 * holding a scroll pane without scroll bars and an Ok button, then starts a StoryScroller thread.
 * That thread polls every 100 ms until the frame is visible, then moves the viewport down one
 * pixel every 110 ms until it reaches the end of the text or the frame is hidden. Scrolling
 * therefore begins only after the caller shows the frame, and hiding the frame with Ok is what
 * stops it.
 */
package selvinor.client.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import selvinor.Images;
import selvinor.gui.widgets.Button;
import selvinor.gui.widgets.TextArea;
import selvinor.util.WindowUtil;

public final class StoryFrame extends JFrame
{
  /**
   * Shown when the constructor gets gameFinished false; the blank lines inside separate paragraphs
   * in the scrolled text.
   */
  private static final String story = "...And so, it came to be that upon his passing, the evil "
    + "archmage Syrilboltus did not truly die, but instead the foulness of his soul sustained "
    + "his being into a state of living death, and his power grew only greater and more twisted. "
    + "From the barren plains of Selvinor surrounding his tower came disturbing reports that he was "
    + "bending the forces of time and space to his will, and fashioning some great magical construct "
    + "with which to assert his rule over the lands. Such rumors finally distressed King Thelbar "
    + "so much that he formed an army and led an assault on the remote structure. Though the tower "
    + "was leveled in the onslaught, Syrilboltus escaped into what the dwarves soon realized was "
    + "his infamous creation, a massive labyrinthine expanse underneath the tower inhabited by an "
    + "amazing variety of creatures both familiar and alien, all under some sort of spell to "
    + "cooperate in defending him.  So entangled and imbued with magic were the dungeons that the "
    + "dwarven sages sternly warned the king against any charge into their bowels. Accepting their "
    + "advice, the king pronounced victory and dispersed his army, leaving the true threat largely "
    + "undisturbed to this day.\n\n"
    + "Undisturbed, except for the likes of adventurers such as yourself, who have heard the stories "
    + "about great wealth from across time and space being sucked into the labryinths, waiting to "
    + "be plucked from their powerful grasp.  The area has garnered enough attention that humble "
    + "structures have sprung up near the tower ruins, housing a few brave souls willing to aid "
    + "those who would dare enter the depths. But no one seems to survive more than a few "
    + "scavenging trips.\n\n"
    + "You have come from a very poor village that needs funds to sustain its war-torn existence. "
    + "You know that you must acquire wealth from the dungeons for your brethren to survive.\n\n"
    + "The depths await...";

  /**
   * Shown instead of the story when the constructor gets gameFinished true.
   */
  private static final String gameFinishedMessage = 
    "And so, the evil presence of Syrilboltus was rid forever from the land of Selvinor. And with "
    + "his passing, the labyrinths beneath the tower began to slowly dissipate back to the "
    + "existences from which they were summoned.  In time they vanished completely, and those who "
    + "arrived later in search of riches found only a ladder leading down into solid dirt, and "
    + "the little structures of the suppliers who were to aid them abandoned and collapsing.  "
    + "King Thelbar used the sudden demise of Syrilboltus to justify his belief that there was "
    + "no further threat to his kingdom once the tower was razed, and the dwarven people hold "
    + "him in high regard for his foresight to this day.\n\n"
    + "More importantly, though, your humble village was able to escape the hard times it was "
    + "facing, thanks in large part to the treasure with which you filled its coffers. Your "
    + "fellow villagers were able to rebuild their war-torn society and go on to prosper, being "
    + "well-fed and well-defended for a long time to come.\n\n"
    + "Congratuations!  You have succeeded where many others have failed, and you will be known "
    + "as a hero for generations hence!\n\nTake care, and thanks for playing!";

//----------------------------------------------------------------------

  public StoryFrame(boolean gameFinished)
  {
    super("Selvinor");

    setIconImage(Images.iconImage);

    // The size is fixed because StoryScroller reads the scroll pane height once, before it starts
    // scrolling, to compute how far to scroll; resizing afterwards would make that limit wrong.
    setSize(400,240);
    setResizable(false);

    WindowUtil.doCenterWindow(this);

    // closing the window does nothing; only the Ok button hides it
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

    //----------
    Container pane = getContentPane();
    // The panel and scroll pane below are non-opaque, so this black background is what shows
    // behind them.
    pane.setBackground(Color.black);
    pane.setLayout(new BorderLayout());

    //----------
    JPanel panel = new JPanel();
    panel.setBorder(new EmptyBorder(5,5,5,5));
    panel.setOpaque(false);
    // A vertical box stacks the scroll pane, a 10-pixel gap and the Ok button from top to bottom.
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    pane.add(panel, BorderLayout.CENTER);

    //---------- create component to display story
    TextArea storyArea =
      new TextArea("\n\n\n\n\n\n\n" + (gameFinished? gameFinishedMessage: story)
                   + "\n\n\n\n\n\n\n");
    // The text is padded with seven newlines on each side so it starts and ends with empty space.
    // StoryScroller's scroll limit comes from the area's preferred height, which includes this
    // padding.
    storyArea.setDoubleBuffered(true);

    //----------
    JScrollPane scrollPane = new JScrollPane(storyArea);
    scrollPane.setBorder(
      new EtchedBorder(Color.white, Color.lightGray));
    // With both scroll bars disabled the user cannot scroll. Only StoryScroller moves the view,
    // through the viewport's setViewPosition.
    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants
                                            .HORIZONTAL_SCROLLBAR_NEVER);
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants
                                          .VERTICAL_SCROLLBAR_NEVER);
    scrollPane.setOpaque(false);
    scrollPane.setDoubleBuffered(true);

    panel.add(scrollPane);

    panel.add(Box.createRigidArea(new Dimension(0, 10)));

    //----------
    JButton button = new Button(" Ok ");
    panel.add(button);

    // The listener only hides the frame and does not dispose it. StoryScroller checks isVisible
    // before each step and ends its loop once this runs.
    button.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          StoryFrame.this.setVisible(false);
        }
      });

    //----------
    StoryScroller storyScroller =
      new StoryScroller(this, storyArea, scrollPane);
    // The thread may start before the frame is shown because its first loop waits for visibility.
    // For example, if the text's preferred height is 1000 and the scroll pane is 180 high, it
    // takes 820 one-pixel steps, about 90 seconds.
    storyScroller.start();
  }
}
