/*
 * A modal dialog showing the player's equipped items and inventory. Clicking an item in either
 * display calls doRepairItem with the fixer's adjusted price for the item's repair value.
 */
package selvinor.client.gui;

import javax.swing.JFrame;

import selvinor.entities.beings.player.Player;
import selvinor.entities.items.ItemValueContext;
import selvinor.entities.talkers.ItemFixer;

public final class RepairDialog extends EquippedItemsAndInventoryDialog
{	public RepairDialog( JFrame parentFrame, final Player player, final ItemFixer fixer )
	{	super( parentFrame, "Repair items", player, fixer.getGreeting() );

		setModal( true );

		ItemDisplayListener listener = new ItemDisplayListener( ItemValueContext.repair )
			{	protected void onItemClickedAndValidated( ItemDisplay.ItemClicked e )
				{	player.doRepairItem( e.item,
						fixer.getAdjustedItemPrice( e.item, e.item.getValue( ItemValueContext.repair ) ) );
				}
			};
		// The same listener serves both displays.
		listener.setFixer( fixer );

		getEquippedItemsDisplay().doAddListener( listener );
		getInventoryDisplay().doAddListener( listener );
	}
}
