/*
 * Lets the player pick equipped or inventory items to be identified by an identifier being. A
 * single listener, built for the identify value context and given the identifier, is attached to
 * both displays. When a click passes the listener's checks, the item and the identifier's adjusted
 * price for the item's identify value are passed to player.doIdentifyItem.
 */
package selvinor.client.gui;

import javax.swing.JFrame;

import selvinor.entities.beings.player.Player;
import selvinor.entities.beings.talkerBeings.TalkerBeings;
import selvinor.entities.items.ItemValueContext;

/**
Dialog in which the player picks items to have identified.
*/
final public class IdentifyDialog extends EquippedItemsAndInventoryDialog {

    public IdentifyDialog(final JFrame parent, final Player player, final TalkerBeings.ItemIdentifier identifier)
        {
        super(parent,"Identify items",player,identifier.getGreeting());
        setModal(true);

        ItemDisplayListener listener =new ItemDisplayListener(ItemValueContext.identify)
            {
            protected void onItemClickedAndValidated(final ItemDisplay.ItemClicked event)
                {
                player.doIdentifyItem(
                    event.item,
                    identifier.getAdjustedItemPrice(
                        event.item,
                        event.item.getValue(ItemValueContext.identify)
                        )
                    );
                }
            };
        // Both displays share this one listener instance, so the same identifier and pricing apply
        // to every click.
        listener.setIdentifier(identifier);
        getEquippedItemsDisplay().doAddListener(listener);
        getInventoryDisplay().doAddListener(listener);
        }
    }
