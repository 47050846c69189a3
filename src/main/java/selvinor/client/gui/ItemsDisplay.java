package selvinor.client.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import selvinor.entities.items.Item;
import selvinor.events.Event;
import selvinor.events.Listener;
import selvinor.events.Reporter;
import selvinor.tiles.TileSize;

/** A component which displays items as a set of tileSize tiles, displaying as many of them
 * as will fit in its width horizontally and wrapping items vertically until all are
 * displayed.  Items are displayed in the order given.  Also propagates the events
 * reported by its item displays.
 */
public class ItemsDisplay extends JPanel implements Listener {
	/**
	 * Holds ItemDisplay instances in the same order as the items passed to setItems.
	 */
	private List itemDisplays = new ArrayList();
    /** The default size of each individual item display. */
	private Dimension defaultItemSize = TileSize.tileSize;
	private Reporter reporter = new Reporter();

	public ItemsDisplay() {
		setBackground(Color.black);
        setLayout(null);
        // Both the row count and the column positions depend on the width, so each resize
        // recomputes them.
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                doDetmPreferredHeight();
                doLayoutItemDisplays();
            }
        });
	}

    /** Sets the items which are to be displayed within this component.
     * The items are displayed in the order they are specified.
     * @param items a list of Item
     */
	public void setItems(List items) {
		// Old displays are removed before new ones are made, so they are no longer children and
		// send no more events through this component.
		removeAll();
		itemDisplays.clear();
		final int numItems = items.size();
		for (int i = 0; i < numItems; i++) {
            Item item = (Item)items.get(i);
            ItemDisplay itemDisplay = new ItemDisplay();
			itemDisplay.setItem(item);
            itemDisplays.add(itemDisplay);
            add(itemDisplay);
            itemDisplay.doAddListener(this);
		}
        doDetmPreferredHeight();
        doLayoutItemDisplays();
		repaint();
	}

	public void doAddListener(Listener listener) {
	    reporter.doAddListener(listener);
	}

	final void doDetmPreferredHeight() {
        final int width = getWidth();
        // At least one column even when the panel is narrower than a tile, which avoids a division
        // by zero below.
        final int numItemsAcross = Math.max(1, width/defaultItemSize.width);
        // For example, 7 items with 3 across give ceil(7/3) = 3 rows; 0 items give 0 rows and a
        // preferred height of 0.
        final int numRows = itemDisplays==null ? 1 : (int)Math.ceil((float)itemDisplays.size()/numItemsAcross);
        setPreferredSize(new Dimension(getPreferredSize().width, numRows*defaultItemSize.height));
	}

	final void doLayoutItemDisplays() {
        final int width = getWidth();
        final int numItemsAcross = Math.max(1, width/defaultItemSize.width);
        // Any width left over after whole columns is split evenly on both sides, so the grid is
        // centred.
        final int leftx = (width - numItemsAcross*defaultItemSize.width)/2;
        int numItemDisplays = itemDisplays.size();
        for (int i=0; i<numItemDisplays; i++) {
        	ItemDisplay itemDisplay = (ItemDisplay)itemDisplays.get(i);
            // Items fill rows left to right: index i goes to column i % across and row i / across.
            itemDisplay.setBounds(leftx + defaultItemSize.width*(i%numItemsAcross),
                    defaultItemSize.height*(i/numItemsAcross), defaultItemSize.width, defaultItemSize.height);
        }
        revalidate();
	}

	
    /** An event has occurred in an individual ItemDisplay, so propagate it through the reporter. */
    public void onEvent(Event event) {
		reporter.doReport(event);
	}
    
    public int getPreferredViewableHeight() {
    	// A scroll viewport sized to this shows two rows of tiles.
    	return 2*defaultItemSize.height;
    }


    /** Repaints all item displays. */
    public void doUpdateItems() {
        final int numItemDisplays = itemDisplays.size();
        for (int i=0; i<numItemDisplays; i++) {
            ItemDisplay itemDisplay = (ItemDisplay)itemDisplays.get(i);
            itemDisplay.repaint();
        }
    }
}
