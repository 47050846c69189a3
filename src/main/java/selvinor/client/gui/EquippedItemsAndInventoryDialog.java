/*
 * Builds a black dialog whose vertical panel stacks an optional greeting, any displays a subclass
 * adds, the player's equipped items over a light-gray rule, and a scrolling inventory list. The
 * three protected hooks are empty here and are called from this constructor, so they run before a
 * subclass's own constructor body and field initializers. Subclasses attach click listeners to the
 * displays through the two getters.
 */
package selvinor.client.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;

import selvinor.entities.beings.player.Player;
import selvinor.events.Event;
import selvinor.events.Listener;
import selvinor.gui.Fonts;
import selvinor.gui.widgets.TextArea;
import selvinor.util.WindowUtil;

/** <p>This provides both the equipped items display and the inventory display,
 *  though subclasses may use either or both.
 */
public class EquippedItemsAndInventoryDialog extends JDialog{
	
	public EquippedItemsAndInventoryDialog(Frame frame, String title, Player player, String greeting) {
		super(frame, title);
		this.player = player;
		
		setSize(300, 410);
		// Centers using the size just set; a subclass that resizes must center again, as BuyDialog
		// does.
		WindowUtil.doCenterWindow(this);

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.setBackground(Color.black);

		JPanel infoPanel = new JPanel();
		infoPanel.setOpaque(false);
		infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.Y_AXIS));
		contentPane.add(infoPanel, BorderLayout.CENTER);

		// A null greeting leaves out the text area entirely, so the hook's displays come first.
		if(greeting != null) {
			TextArea greetingArea = new TextArea(greeting);
			greetingArea.setFont(Fonts.medium);
			greetingArea.setRows(4);
			greetingArea.setBorder(new EmptyBorder(5, 5, 5, 5));
			infoPanel.add(greetingArea);
		}		

		// Placed here so subclass displays sit between the greeting and the equipped items; it is
		// called during construction, before the subclass has set its own fields.
		doAddDisplaysBeforeEquippedItemsDisplay(infoPanel);

		JPanel equippedItemsPanel = new JPanel();
		equippedItemsPanel.setOpaque(false);
		equippedItemsPanel.setAlignmentX(0.5f);
		equippedItemsPanel.setBorder(new MatteBorder(0, 0, 5, 0, Color.lightGray));
		equippedItemsPanel.setLayout(new BoxLayout(equippedItemsPanel, BoxLayout.Y_AXIS));
		infoPanel.add(equippedItemsPanel);

		equippedItemsDisplay = new EquippedItemsDisplay(player);
		equippedItemsPanel.add(equippedItemsDisplay);

		doAddEquippedItemsHelpText(equippedItemsPanel);

		equippedItemsPanel.add(Box.createRigidArea(new Dimension(0, 5)));

		JPanel inventoryPanel = new JPanel();
		inventoryPanel.setOpaque(false);
		inventoryPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		inventoryPanel.setLayout(new BoxLayout(inventoryPanel, BoxLayout.Y_AXIS));
		infoPanel.add(inventoryPanel);

		inventoryDisplay = new ItemsDisplay();		
		JScrollPane inventoryScrollPane = new JScrollPane(inventoryDisplay);
		inventoryScrollPane.setBorder(new LineBorder(Color.white, 1));
		inventoryScrollPane.setOpaque(false);
		inventoryScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		inventoryPanel.add(inventoryScrollPane);		
		
		// The items are set before sizing, since the scroll pane's preferred height is taken from
		// the display's viewable height for those items; the width comes from the dialog's
		// preferred size.
		inventoryDisplay.setItems(player.getInventory().getItems());
		inventoryScrollPane.setPreferredSize(new Dimension(getPreferredSize().width, inventoryDisplay.getPreferredViewableHeight()));

		doAddInventoryHelpText(inventoryPanel);
	}

	protected void doAddDisplaysBeforeEquippedItemsDisplay(JPanel infoPanel) {
		// For use by subclasses.
	}

	protected void doAddEquippedItemsHelpText(JPanel panel) {
		// For use by subclasses.
	}

	protected void doAddInventoryHelpText(JPanel panel) {
		// For use by subclasses.
	}
	
	/**
	 * Protected so subclass listeners can act on the player, as BuyDialog does when buying.
	 */
	protected Player player;

	public EquippedItemsDisplay getEquippedItemsDisplay() { return equippedItemsDisplay; }
	private EquippedItemsDisplay equippedItemsDisplay;
	
	public ItemsDisplay getInventoryDisplay() { return inventoryDisplay; }
	private ItemsDisplay inventoryDisplay;
	
	/**
	 * Passes only ItemClickedEvent instances on to onItemClicked and ignores every other event
	 * type.
	 */
	protected abstract class ItemsDisplayListener implements Listener{		
		public void onEvent(Event event) {
			if(event instanceof ItemDisplay.ItemClickedEvent) {
				onItemClicked((ItemDisplay.ItemClickedEvent)event);
			}
		}
		protected abstract void onItemClicked(ItemDisplay.ItemClickedEvent event);
	}

}
