package selvinor.entities.beings.player.events;

import selvinor.entities.beings.player.Inventory;
import selvinor.entities.items.Item;
import selvinor.events.EventType;

/**
 * This class represents specific events that occur to player inventories.
 */
public class InventoryEvents {

	// Misc Inventory events called after the event has happen   //type = InventoryEventType.itemAdded
	public static class ItemAdded extends InventoryEvent {
		/**
		 * The item that was added. It is kept as passed in and may be null if the caller passed
		 * null.
		 */
		public Item item;
		/**
		 * Both the inventory and the item are stored as given, with no check, before any handler
		 * sees the event.
		 */
		public ItemAdded(Inventory src, Item itm) { super(src); item = itm;	}
		/**
		 * Always returns the shared itemAdded constant, so every ItemAdded event reports the same
		 * type instance.
		 */
		public EventType getType() { return InventoryEventType.itemAdded; }
	}

	// Misc Inventory events called after the event has happen   //type = InventoryEventType.itemRemoved
	public static class ItemRemoved extends InventoryEvent {
		/**
		 * The item that was removed. The event is raised after the removal, so the inventory no
		 * longer lists it.
		 */
		public Item item;
		public ItemRemoved(Inventory src, Item itm) { super(src); item = itm;	}
		/**
		 * Always returns the shared itemRemoved constant, whichever inventory or item the event
		 * carries.
		 */
		public EventType getType() { return InventoryEventType.itemRemoved; }
	}

}
