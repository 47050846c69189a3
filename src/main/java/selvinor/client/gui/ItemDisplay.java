/*
 * Shows one inventory slot as a fixed tile-sized panel that paints the item and builds an HTML
 * tooltip for it. setItem stores the item, rebuilds the tooltip and repaints. paint delegates to
 * doDrawItem. Mouse clicks become ItemClicked events on the reporter. Each tooltip rebuild also
 * reports CanAppendToTooltip, so listeners added through doAddListener can append to the same
 * buffer before it is handed to hasTooltipImpl. The item may be null. paint and doUpdateTooltip
 * skip the item parts in that case, while doDrawItem and doAppendItemTooltipText expect it to be
 * set.
 */
package selvinor.client.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;

import javax.swing.JPanel;

import selvinor.entities.beings.player.PlayerAttribute;
import selvinor.entities.items.Item;
import selvinor.entities.items.ItemCondition;
import selvinor.entities.items.ItemValueContext;
import selvinor.events.Event;
import selvinor.events.EventType;
import selvinor.events.Listener;
import selvinor.events.Reporter;
import selvinor.gui.tooltips.HasTooltip;
import selvinor.gui.tooltips.HasTooltipImpl;
import selvinor.tiles.TileSize;
import selvinor.util.HtmlUtil;

/** A component which displays an item as an image of size <code>tileSize</code>.
 * Groupable items are drawn over a black background; other items are drawn over
 * a background of the color of their condition.  Quantities above one are drawn
 * in the lower right corner.
*/
public final class ItemDisplay extends JPanel implements TileSize, HasTooltip {
	/**
	 * The displayed item, or null for an empty slot.
	 */
	Item item;
	/**
	 * Carries ItemClicked and CanAppendToTooltip events to the listeners added through
	 * doAddListener.
	 */
	Reporter reporter = new Reporter();
    private static Font itemQuantityFont = new Font("SansSerif", Font.BOLD, 12);
    private NumberFormat format;
    /**
     * When false, clicks on an empty display are dropped. When true, they are reported with a null
     * item.
     */
    boolean reportNoItemClicks=false;
    private HasTooltipImpl hasTooltipImpl = new HasTooltipImpl(this);

    public static class ItemClickedEvent extends Event {
        public ItemDisplay source;
        public Item item;
        public boolean rightClick;
        public boolean shiftClick;
        public ItemClickedEvent(ItemDisplay source, Item item, boolean rightClick, boolean shiftClick) {
            this.item=item;
            this.rightClick=rightClick;
            this.shiftClick=shiftClick;
            this.source=source;
        }
    }

    public static class ItemClicked extends Event {
        public ItemDisplay source;
        public Item item;
        public boolean rightClick;
        public boolean shiftClick;
        public final static EventType itemClicked = new EventType();
        public ItemClicked(ItemDisplay source, Item item, boolean rightClick, boolean shiftClick) {
            this.item=item;
            this.rightClick=rightClick;
            this.shiftClick=shiftClick;
            this.source=source;
        }
        public EventType getType() {
            return itemClicked;
        }
    }

    public static class CanAppendToTooltipEvent extends Event {
        public Item item;
        public StringBuffer text;
        public CanAppendToTooltipEvent(Item item, StringBuffer text) {
            this.item=item;
            this.text=text;
        }
    }

    public static class CanAppendToTooltip extends Event {
        public Item item;
        public StringBuffer text;
        public final static EventType canAppendToTooltip = new EventType();
        public CanAppendToTooltip(Item item, StringBuffer text) {
            this.item=item;
            this.text=text;
        }
        public EventType getType() {
            return canAppendToTooltip;
        }
    }


	public ItemDisplay() {
		setOpaque(false);
		setBackground(Color.black);
        // Locale-dependent formatter for encumbrance with at most one fractional digit, so 3.14
        // prints as 3.1 in an English locale.
        format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(1);
		addMouseListener(new MouseAdapter() {
            // Popup triggers arrive on press on some platforms and on release on others. The flag
            // is reset on each press and ORed on release, so by mouseClicked it records whether
            // either event was a trigger.
            private boolean rightClick;
            public void mouseEntered(MouseEvent e) {
                // The tooltip is rebuilt on every entry, so text appended by listeners matches
                // their state when the mouse arrives.
                doUpdateTooltip();
            }
            public void mousePressed(MouseEvent e) {
                rightClick=e.isPopupTrigger();
            }
            public void mouseReleased(MouseEvent e) {
                rightClick|=e.isPopupTrigger();
            }
			public void mouseClicked(MouseEvent e) {
			    if (item==null && !reportNoItemClicks) return;
                reporter.doReport(new ItemClicked(ItemDisplay.this, item, rightClick, e.isShiftDown()));
			}
		});
	}

	/**
	 * All three sizes are the tile size, so layout managers never stretch or shrink the display.
	 */
	public Dimension getMaximumSize() { return tileSize; }
	public Dimension getMinimumSize() { return tileSize; }
	public Dimension getPreferredSize() { return tileSize; }

	public void setItem(Item item) {
		this.item = item;
		doUpdateTooltip();
		repaint();
	}

	/**
	 * Draws the item centred on the component's midpoint, then does the normal Swing painting.
	 * Because the panel is non-opaque, super.paint does not fill its background over the item.
	 */
	public void paint(Graphics g) {
		Dimension size = getSize();
		if (item!=null) doDrawItem(g, size.width/2, size.height/2);
		super.paint(g);
	}
	
	/**
	 * The item's own text goes in first, and listeners append to the same buffer when
	 * CanAppendToTooltip is reported. With no item, the tooltip text is empty.
	 */
	public void doUpdateTooltip() {
	    StringBuffer text = new StringBuffer();
        if (item!=null) {
            doAppendItemTooltipText(text);
            reporter.doReport(new CanAppendToTooltip(item, text));
        }
        hasTooltipImpl.setTooltipText(text.toString(), 0);
	}

    public void doAddListener(Listener listener) {
        reporter.doAddListener(listener);
    }

	/**
	 * (x, y) is the centre: the background rectangle and the image are both centred on it. A
	 * quantity above one is drawn right-aligned 1 pixel inside the lower right corner. For
	 * example, a 32x32 size centred at (16,16) with text 14 pixels wide puts the text at x=17 with
	 * its baseline at y=31.
	 */
	public void doDrawItem(Graphics g, int x, int y) {
		g.setColor(item.getType().isGroupable() ? Color.black : item.getCondition().getColor());
		final Dimension size = getSize();
		g.fillRect(x - size.width/2, y - size.height/2, size.width, size.height);
		final Image image = item.getImage();
		g.drawImage(image, x - image.getWidth(null)/2, y - image.getHeight(null)/2, null);
        int quantity = item.getQuantity();
        if (quantity>1) {
            String text = Integer.toString(quantity);
            g.setColor(Color.white);
            g.setFont(itemQuantityFont);
            g.drawString(text, x + size.width/2 - 1 - g.getFontMetrics(itemQuantityFont).stringWidth(text), y + size.height/2 - 1);
        }
	}


	public void doAppendItemTooltipText(StringBuffer text) {
	    doAppendItemTooltipText(text, null);
	}

	/**
	 * Appends the name in italics, then the condition in its own colour (non-groupable items
	 * only), then encumbrance, then the info wrapped by HtmlUtil at 45, then attribute
	 * requirements. Sections are separated by HtmlUtil.doBreak, and a non-null item is required.
	 */
	public void doAppendItemTooltipText(StringBuffer text, ItemValueContext valueContext) {
        text.append("<i>");
        text.append(item.getName());
        text.append("</i>");
        if (!item.getType().isGroupable()) {
            HtmlUtil.doBreak(text);
            final ItemCondition itemCondition = item.getCondition();
            final Color color = itemCondition.getColor();
            text.append("condition: <b><font color='#");
            text.append(HtmlUtil.getHexString(color));
            text.append("'>");
            text.append(itemCondition.getName());
            text.append("</font></b>");
        }
        HtmlUtil.doBreak(text);
        text.append("encumbrance: <b>");
        text.append(format.format(item.getEncumbrance()));
        text.append("</b>");
        String info = item.getInfo();
        if (info!=null) {
            HtmlUtil.doBreak(text);
            text.append(HtmlUtil.doBreakText(info, 45));
        }
        // Only requirements above 1 are listed, one line each, in attribute index order.
        final int numAttributes = PlayerAttribute.attributes.size();
        for (int i=0; i<numAttributes; i++) {
            PlayerAttribute attribute = PlayerAttribute.getAttribute(i);
            int requirement = item.getType().getAttributeRequirement(attribute);
            if (requirement>1) {
                HtmlUtil.doBreak(text);
                text.append(attribute.getName() + " required: " + requirement);
            }
        }
	}

    public void setReportNoItemClicks(boolean reportNoItemClicks) {
        this.reportNoItemClicks=reportNoItemClicks;
    }


    public HasTooltipImpl getHasTooltipImpl() {
        return hasTooltipImpl;
    }
}
