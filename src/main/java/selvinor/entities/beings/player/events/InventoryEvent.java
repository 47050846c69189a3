package selvinor.entities.beings.player.events;

import selvinor.entities.beings.player.Inventory;
import selvinor.events.Event;

/**
 * This class represents any event that occurs to inventories.
 */
public abstract class InventoryEvent extends Event {
	
	/**
	 * The inventory the event happened to. It is public and not final, so any handler can read or
	 * replace it after the event is built.
	 */
	public Inventory source;
	/**
	 * Stores the reference exactly as given. No null check is made, so a null inventory reaches
	 * every handler as null.
	 */
	public InventoryEvent(Inventory src) { 
		source = src;
	}
	
}
