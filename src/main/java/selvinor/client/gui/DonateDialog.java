package selvinor.client.gui;

import javax.swing.JFrame;

import selvinor.entities.beings.player.Player;
import selvinor.entities.items.ItemValueContext;
import selvinor.gui.dialogs.InputIntDialog;

public final class DonateDialog extends EquippedItemsAndInventoryDialog{
	
	public DonateDialog(JFrame frame, final Player player, String greeting) {
		super(frame, "Donate items", player, greeting);
		setModal(true);

		ItemDisplayListener listener = new ItemDisplayListener(ItemValueContext.experience){
			protected void onItemClickedAndValidated(final ItemDisplay.ItemClicked event) {
				final int quantityAvailable = event.item.getQuantity();
				int quantity = quantityAvailable;
				// A single item is donated without asking; larger stacks ask for a quantity
				// between 1 and the stack size, defaulting to all.
				if(quantity > 1) {
					InputIntDialog.Result result = InputIntDialog.doShow(DonateDialog.this, "Donate how many of this item?", 1, quantity, quantity);
					if(result.cancelled) {
						return;
					}
					quantity = result.valueEntered;
				}
				final int finalQuantity = quantity;
				// The donation runs on its own thread so the Swing event thread is not blocked
				// while it happens. The dialog stays shown, so its opener keeps waiting on it, and
				// the donation's message box comes up over it.
				new Thread(){ // Donate off the GUI thread.
					public void run() {
						player.doDonateItem(event.item, finalQuantity);
					}
				}.start();
			}
		};

		// The same listener serves both displays, so equipped and inventory items can both be
		// donated.
		getEquippedItemsDisplay().doAddListener(listener);
		getInventoryDisplay().doAddListener(listener);
	}

}
