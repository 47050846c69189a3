/*
 * Shows the player's equipped items and inventory and turns clicks on them into player actions. A
 * left click uses an item. A right click unequips an equipped item or drops an inventory item, and
 * for a stack of more than one it first asks how many to drop. Inventory actions are queued on the
 * CommandsThread, while equipped-item actions call the player directly from the listener. The
 * dialog's position is taken from the WindowArrangement singleton when it opens and written back
 * to it on window closing; writing that to disk needs a separate WindowArrangement.doSave call.
 */
package selvinor.client.gui;

import java.awt.Frame;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

import selvinor.client.CommandsThread;
import selvinor.entities.beings.player.Player;
import selvinor.events.Event;
import selvinor.events.Listener;
import selvinor.gui.Fonts;
import selvinor.gui.dialogs.InputIntDialog;
import selvinor.gui.widgets.Label;

public class UseOrDropItemsDialog extends EquippedItemsAndInventoryDialog
{
  public UseOrDropItemsDialog(Frame parent, Player player)
  {
    super(parent, "Items", player, null);

    getEquippedItemsDisplay().doAddListener(new EquippedItemsDisplayListener());
    getInventoryDisplay().doAddListener(new InventoryDisplayListener());

    // restore last position
    Point location = WindowArrangement.getInstance().useOrDropItemsDialogLocation;
    // The location is null when no layout was loaded or this dialog's position was never recorded,
    // and the dialog then keeps its default placement.
    if (location != null)
      setLocation(location);

    addWindowListener(new WindowAdapter()
      {
        // Only the in-memory WindowArrangement is updated, and only on a close request; hiding the
        // dialog in other ways records nothing.
        public void windowClosing(WindowEvent event) // save position
        {
          WindowArrangement arrangement = WindowArrangement.getInstance();
          arrangement.useOrDropItemsDialogLocation = getLocation();
        }
      });
  }

  //======================================================================

  protected void doAddEquippedItemsHelpText(JPanel panel)
  {
    JLabel label = new Label("left-click: use   right-click: remove", Fonts.small);
    panel.add(label);
  }

  //======================================================================

  protected void doAddInventoryHelpText(JPanel panel)
  {
    JLabel label = new Label("left-click: use   right-click: drop", Fonts.small);
    panel.add(label);

    label = new Label("mouseover for info", Fonts.small);
    panel.add(label);
  }

  //======================================================================

  private class EquippedItemsDisplayListener implements Listener
  {
    public void onEvent(Event event)
    {
      // Events of any other type are ignored.
      if (event.isOfType(ItemDisplay.ItemClicked.itemClicked))
        onItemClicked((ItemDisplay.ItemClicked)event);
    }

    //--------------------

    protected void onItemClicked(ItemDisplay.ItemClicked event)
    {
      // These calls run straight away on the thread that delivered the event instead of going
      // through CommandsThread, unlike the inventory actions below.
      if (event.rightClick) // unequip
        player.doUnequipItem(event.item, true, false);
      else
        player.doUseItem(event.item);
    }
  }

  //======================================================================

  private class InventoryDisplayListener implements Listener
  {
    public void onEvent(Event event)
    {
      if (event.isOfType(ItemDisplay.ItemClicked.itemClicked))
        onItemClicked((ItemDisplay.ItemClicked)event);
    }

    //--------------------

    protected void onItemClicked(final ItemDisplay.ItemClicked event)
    {
      if (event.rightClick) // drop
      {
        int quantity = event.item.getQuantity();
        // A single item is dropped without a prompt. For a stack of 5, the prompt allows 1 to 5
        // with 5 preset, and entering 2 drops 2.
        if (quantity > 1)
        {
          InputIntDialog.Result
            result = InputIntDialog.doShow(UseOrDropItemsDialog.this,
                                           "Drop how many of this item?",
                                           1,
                                           quantity,
                                           quantity);
          // Cancelling returns before any command is queued, so nothing is dropped.
          if (result.cancelled)
            return;

          quantity = result.valueEntered;
        }

        final int finalQuantity = quantity; // required for use in the command below
          
        // The drop runs later on the commands thread, using the item and count captured here
        // rather than the inventory's state at click time.
        CommandsThread.getInstance()
          .doAddCommand(new CommandsThread.Command()
          {
            public void doExecute()
            {
              player.doDropItem(event.item, finalQuantity);
            }
          });
      }
      else // use
      {
        // Inventory use is queued in the same way as a drop.
        CommandsThread.getInstance()
          .doAddCommand(new CommandsThread.Command()
          {
            public void doExecute()
            {
              player.doUseItem(event.item);
            }
          });
      }
    }    
  }
}
