package selvinor.gui.tooltips;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

/**
 * Knows which tooltip owner the mouse is on, so a showing tooltip can be made to show its owner's
 * new text.
 */
public class TooltipManager
{
private static final TooltipManager sharedInstance= new TooltipManager();

/**
 * This holds null when the mouse is on no owner.
 */
private volatile JComponent ownerUnderMouse;

public static TooltipManager getSharedInstance() {
   return sharedInstance;
   }

void onMouseEntered(JComponent owner) {
   ownerUnderMouse= owner;
   }

void onMouseExited(JComponent owner) {
   // The check is needed because an exit can arrive after the next owner's enter. Without it, that
   // exit would clear the new owner.
   if (ownerUnderMouse == owner) ownerUnderMouse= null;
   }

/**
 * Passes a mouse move at the current mouse position to Swing's tooltip manager, which shows the
 * owner's new text if it has changed (or hides the tooltip if the text is gone).
 */
public void doRefreshTooltip()
{
// The work is deferred to the event thread, so this method may be called from any thread.
SwingUtilities.invokeLater(new Runnable() {
   public void run() {
      JComponent owner= ownerUnderMouse;
      if (owner == null || !owner.isShowing()) return;
      Point p= owner.getMousePosition();
      // This is null when the mouse has left the owner or its window.
      if (p == null) return;
      // The fake move is made at the mouse's point inside the owner, where Swing checks for
      // tooltip text.
      ToolTipManager.sharedInstance().mouseMoved(new MouseEvent(owner,
        MouseEvent.MOUSE_MOVED,System.currentTimeMillis(),0,p.x,p.y,0,false));
      }
   });
}

}
