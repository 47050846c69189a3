package selvinor.client.gui;

import java.awt.Point;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import selvinor.gui.widgets.TextArea;
import selvinor.util.ThreadUtil;

/*package*/ class StoryScroller extends Thread
{
  private final TextArea storyArea_;
  private final JScrollPane scrollPane_;
  private final StoryFrame storyFrame_;

  //--------------------

  /*package*/ StoryScroller(StoryFrame storyFrame,
                            TextArea storyArea,
                            JScrollPane scrollPane)

  {
    storyFrame_ = storyFrame;
    storyArea_ = storyArea;
    scrollPane_ = scrollPane;
  }

  //----------------------------------------------------------------------

  public void run()
  {
    // Polls every 100 ms until the frame is first shown.
    while (!storyFrame_.isVisible()) // wait for frame show
      ThreadUtil.doSleep(100);

    // scroll from top to bottom, stop once the frame is hidden
    int topYMax = storyArea_.getPreferredSize().height - scrollPane_.getHeight();
    // Scrolls one pixel per step at 110 ms, so a text 1000 pixels taller than the view takes about
    // 110 seconds; if the text fits, topYMax is zero or less and nothing scrolls.
    for (int topY=0; topY<topYMax; topY++)
    {
      // Checked every step, so hiding the frame ends the thread within one sleep.
      if (!storyFrame_.isVisible())
        break;

      final JViewport view = scrollPane_.getViewport();
      final Point position = new Point(0, topY);
      // The viewport is moved on the event thread, as Swing requires.
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          view.setViewPosition(position);
        }
      });

      ThreadUtil.doSleep(110);
    }
  }
}
