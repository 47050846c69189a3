package selvinor.gui.tooltips;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import selvinor.util.HtmlUtil;

/**
 * Gives its owner the game's tooltip: an HTML fragment wrapped in the tooltip header and ender,
 * shown when the mouse rests on the owner.
 */
public class HasTooltipImpl
{
/**
 * Owners are fixed at construction; one helper serves one component.
 */
private final JComponent owner;

public HasTooltipImpl(JComponent owner) {
   this.owner= owner;
   // Lets the tooltip manager know which owner the mouse is on, for doRefreshTooltip.
   owner.addMouseListener(new MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
         TooltipManager.getSharedInstance().onMouseEntered(owner);
         }
      public void mouseExited(MouseEvent e) {
         TooltipManager.getSharedInstance().onMouseExited(owner);
         }
      });
   }

/**
 * An empty text removes the tooltip. A maxLineLength of 0 leaves the text unbroken.
 */
public void setTooltipText(String htmlFragment, int maxLineLength)
{
// Null and empty both clear the tooltip. A null tooltip text takes the owner off Swing's tooltip
// manager.
if (htmlFragment == null || htmlFragment.length() == 0) {
   owner.setToolTipText(null);
   return;
   }
// Only the fragment is broken, so the header and ender never count toward the line length.
if (maxLineLength > 0) htmlFragment= HtmlUtil.doBreakText(htmlFragment,maxLineLength);
owner.setToolTipText(HtmlUtil.tooltipHeader+htmlFragment+HtmlUtil.tooltipEnder);
}

}
