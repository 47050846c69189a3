/*
 * Shows one bordered item slot with a name label for each equip location, placed by hand in a
 * body-like arrangement because the panel has no layout manager. Slot i matches
 * EquipLocation.getLocation(i) and the player's equipped item at index i. Positions are recomputed
 * on every resize, the shown items are reloaded from the player through onEquippedItemsChanged,
 * and every event from a slot is passed on to listeners registered through doAddListener.
 */
package selvinor.client.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import selvinor.entities.beings.player.Player;
import selvinor.entities.items.EquipLocation;
import selvinor.entities.items.Item;
import selvinor.events.Event;
import selvinor.events.Listener;
import selvinor.events.Reporter;
import selvinor.gui.Fonts;
import selvinor.gui.widgets.Label;
import selvinor.tiles.TileSize;

public class EquippedItemsDisplay extends JPanel implements Listener{

	public EquippedItemsDisplay(Player player) {
		this.player = player;
		setLayout(null);
		setBackground(Color.black);
		setOpaque(true);
		addComponentListener(new ComponentAdapter(){
			public void componentResized(ComponentEvent event) { doLayoutDisplays(); }});
		for(int i = 0; i < displays.length; i++) {
			ItemDisplay itemDisplay = new ItemDisplay();
			displays[i] = itemDisplay;
			itemDisplay.setBorder(new LineBorder(Color.white, 1));
			add(itemDisplay);
			// The panel listens to each slot so it can relay the slot's events through its own
			// reporter.
			itemDisplay.doAddListener(this);
			
			JLabel label = new Label(EquipLocation.getLocation(i).getName(), Fonts.small);
			labels[i] = label;
			add(label);
		}
		onEquippedItemsChanged();
	}

	/**
	 * Each slot is centered on a point: x1, x2 and x3 are the middle, tenth and nine-tenths
	 * columns, so a width of 300 gives 150, 34 and 266. The y values chain: neck from head, body
	 * from neck, left hand from left ring, and the right side reuses the left side's rows. The
	 * result therefore relies on those indexes being visited in that order; otherwise the chained
	 * values are still 0.
	 */
	final void doLayoutDisplays() {
		int y2 = 0, y3 = 0, y4 = 0, y5 = 0;
		FontMetrics fontMetrics = getFontMetrics(getFont());
		int textAscent = fontMetrics.getAscent();
		int width = getWidth();
		int height = getHeight();
		int verticalDistanceBetweenDisplays = itemSize.height + textAscent + 2;		
		for(int i = 0; i < displays.length; i++) {			
			ItemDisplay itemDisplay = displays[i];
			
			int x1 = width/2;
			int x2 = width/10 + 4;
			int x3 = 9*width/10 - 4;
			int x = 0; int y = 0;
			if(i == EquipLocation.head.getIndex()) {
				x = x1;
				y2 = Math.max(height/12, textAscent + 2 + itemSize.height/2);
				y = y2;
			}
			else if(i == EquipLocation.neck.getIndex()) {
				x = x1;
				y3 = y2 + verticalDistanceBetweenDisplays;
				y = y3;
			}
			else if(i == EquipLocation.body.getIndex()) {
				x = x1;
				y = Math.max(height/2, y3 + verticalDistanceBetweenDisplays);
			}
			else if(i == EquipLocation.feet.getIndex()) {
				x = x1;
				y = Math.min(11*height/12, height - 2 - itemSize.height/2);
			}
			else if(i == EquipLocation.back.getIndex()) {
				x = 3*width/10 + 2;
				y = height/3;				
			}
			else if(i == EquipLocation.leftRing.getIndex()) {
				x = x2;
				y5 = 5*height/12;
				y = y5;
			}
			else if(i == EquipLocation.leftHand.getIndex()) {
				x = x2;
				y4 = y5 + verticalDistanceBetweenDisplays;
				y = y4;
			}
			else if(i == EquipLocation.rightRing.getIndex()) {
				x = x3;
				y = y5;
			}
			else if(i == EquipLocation.rightHand.getIndex()) {
				x = x3;
				y = y4;
			}			
			
			itemDisplay.setBounds(x - itemSize.width/2, y - itemSize.height/2, itemSize.width, itemSize.height);
			
			JLabel label = labels[i];
			String text = label.getText();
			int textWidth = fontMetrics.stringWidth(text);
			// The label is centered over the slot, with its top textAscent plus 2 pixels above the
			// slot's top edge.
			label.setBounds(x - textWidth/2, y - itemSize.height/2 - textAscent - 2, textWidth, fontMetrics.getHeight());
		}
	}
	
	public void doAddListener(Listener listener) {
		reporter.doAddListener(listener);
	}

	public void onEquippedItemsChanged() {
		Player.EquippedItems equippedItems = player.getEquippedItems();
		for(int i = 0; i < displays.length; i++) {
			Item item = equippedItems.get(i);
			displays[i].setItem(item);
		}
		repaint();
	}

	/** We need at least enough room for six items to fit comfortably on the dialog. */
	public Dimension getPreferredSize() {
		return new Dimension(super.getPreferredSize().width, Math.max(super.getPreferredSize().height, 6*itemSize.height));
	}

	private Dimension itemSize = TileSize.tileSize;

	public void onEvent(Event event) {
		reporter.doReport(event);
	}

	/**
	 * Repaints the slots without re-reading the player's equipped items, unlike
	 * onEquippedItemsChanged.
	 */
	public void doUpdateItems() {
		for(int i = 0; i < displays.length; i++) {
			displays[i].repaint();
		}
	}
	
	private Player player;
	private ItemDisplay[] displays = new ItemDisplay[EquipLocation.locations.size()];
	private JLabel[] labels = new JLabel[displays.length];
	private Reporter reporter = new Reporter();
	
}
