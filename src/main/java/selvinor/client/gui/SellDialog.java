/*
 * A modal dialog showing the player's equipped items and inventory, in which a click sells the
 * clicked item to the buyer.
 */
package selvinor.client.gui;

import javax.swing.JFrame;

import selvinor.entities.beings.player.Player;
import selvinor.entities.beings.talkerBeings.TalkerBeings;
import selvinor.entities.items.ItemValueContext;
import selvinor.gui.dialogs.InputIntDialog;

public final class SellDialog extends EquippedItemsAndInventoryDialog
{	public SellDialog( JFrame parentFrame, final Player player, final TalkerBeings.Buyer buyer, String greeting )
	{	super( parentFrame, "Sell items", player, greeting );

		setModal( true );

		ItemDisplayListener listener = new ItemDisplayListener( ItemValueContext.sell )
			{	protected void onItemClickedAndValidated( ItemDisplay.ItemClicked e )
				{	int quantityToSell = e.item.getQuantity();
					// For a stack, the player is asked for a count between 1 and the stack size,
					// with all of it as the default; a stack of 5 allows 1 to 5 and offers 5.
					// Cancelling sells nothing.
					if ( quantityToSell > 1 )
					{	InputIntDialog.Result q = InputIntDialog.doShow(
							SellDialog.this,
							"Sell how many of this item?",
							1, quantityToSell, quantityToSell );
						if ( q.cancelled )
							return;

						quantityToSell = q.valueEntered;
					}

					player.doSellItem( e.item, buyer, quantityToSell );
				}
			};
		listener.setBuyer( buyer );

		getEquippedItemsDisplay().doAddListener( listener );
		getInventoryDisplay().doAddListener( listener );
	}
}
