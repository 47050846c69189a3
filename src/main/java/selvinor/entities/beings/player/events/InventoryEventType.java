package selvinor.entities.beings.player.events;

import selvinor.events.EventType;

/**
 * This class represents all possible events that occur to player inventories.
 */
public class InventoryEventType extends EventType {

	/**
	 * Each constant is its own new instance, so the two types always differ by identity even
	 * though they carry no other data.
	 */
	public static final InventoryEventType itemAdded = new InventoryEventType();
	/**
	 * The event classes in InventoryEvents refer to these constants, so renaming or removing one
	 * means changing them as well.
	 */
	public static final InventoryEventType itemRemoved = new InventoryEventType();
	
}
