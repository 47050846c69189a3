/*
 * Modal dialog that lists a seller's items for sale above the player's equipped items and
 * inventory; clicking a sale item that passes the listener's checks makes the player buy it at the
 * seller's adjusted price.
 */
package selvinor.client.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;

import selvinor.entities.beings.player.Player;
import selvinor.entities.items.ItemValueContext;
import selvinor.entities.talkers.ItemSeller;
import selvinor.util.WindowUtil;

public final class BuyDialog extends EquippedItemsAndInventoryDialog{

	public BuyDialog(JFrame parent, Player player, ItemSeller itemSeller) {
		super(parent, "Buy items", player, itemSeller.getGreeting());
		this.seller = itemSeller;
		saleItemsDisplayListener.setSeller(itemSeller);
		setModal(true);
		setSize(400, 500);
		WindowUtil.doCenterWindow(this);
		saleItemsDisplay.setItems(Arrays.asList(seller.getItemsForSale()));
	}

	/**
	 * Runs from the superclass constructor, before this class's constructor body, so the sale
	 * display and its listener already exist when the body later hands them the seller and the
	 * item list.
	 */
	protected void doAddDisplaysBeforeEquippedItemsDisplay(JPanel infoPanel) {
		saleItemsDisplay = new ItemsDisplay();
		JScrollPane buyItemsScrollPane = new JScrollPane(saleItemsDisplay);
		buyItemsScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		buyItemsScrollPane.setBorder(new EtchedBorder(Color.white, Color.lightGray));
		infoPanel.add(buyItemsScrollPane);
		saleItemsDisplayListener = new ItemDisplayListener(ItemValueContext.buy){
			protected void onItemClickedAndValidated(ItemDisplay.ItemClicked event) {
				BuyDialog.this.player.doBuyItem(event.item, BuyDialog.this.seller.getAdjustedItemPrice(event.item, event.item.getValue(ItemValueContext.buy)));
			}
		};
		saleItemsDisplay.doAddListener(saleItemsDisplayListener);

		infoPanel.add(Box.createRigidArea(new Dimension(0, 5)));
	}

	/**
	 * These fields have no initializers, so the values set during the superclass constructor are
	 * not overwritten afterward.
	 */
	private ItemsDisplay saleItemsDisplay;
	private ItemSeller seller;
	private ItemDisplayListener saleItemsDisplayListener;

}
