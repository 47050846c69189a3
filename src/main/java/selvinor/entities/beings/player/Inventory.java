/*
 * Holds the items a player carries and reports additions and removals to registered listeners
 * through one reporter. A groupable item merges into the first carried item of the same type
 * instead of being stored separately. Lookups scan the list in insertion order.
 */
package selvinor.entities.beings.player;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import selvinor.entities.beings.player.events.InventoryEvents;
import selvinor.entities.items.Item;
import selvinor.entities.items.Items;
import selvinor.entities.items.types.ItemType;
import selvinor.events.Listener;
import selvinor.events.Reporter;
import selvinor.util.Random;

public final class Inventory implements Serializable {
/** Manages the set of items a <code>Player</code> carries. */

	private List items = new ArrayList();
	private Reporter reporter = new Reporter();

	public void doAddItem(Item item) {
		if(item.getType().isGroupable()) {
		// is groupable
			Item sameType = getFirstItemOfType(item.getType());
			if(sameType!=null) {
			// found an item of the same type already in the inventory
				sameType.doAddQuantity(item.getQuantity());
				// A merged item only raises the existing stack's quantity. The passed item is not
				// stored and no ItemAdded event is reported.
				return;
			}
		}
		items.add(item);
		reporter.doReport(new InventoryEvents.ItemAdded(this, item));
	}

	public boolean doRemoveItem(Item item) {
		// Removal finds the item through the list's equals-based match. Nothing is reported when
		// the item is absent.
		if(!items.remove(item)) return false;
		reporter.doReport(new InventoryEvents.ItemRemoved(this, item));
		return true;
	}

	public Item getItemOfGroupableType(ItemType type) {
		return getFirstItemOfType(type);
	}

	public Item getFirstItemOfType(ItemType type) {
	// used for groupable items
	// todomed: item type sub-types?
		int numItems = items.size();
		for(int i=0; i<numItems; i++) {
			Item item = (Item) items.get(i);
			if(item.isOfType(type))
				return item;
		}
		return null;
	}

	public void doAddListener(Listener listener) {
		reporter.doAddListener(listener);
	}

	/**
	 * Returns the live list itself. Changes made through it reach the inventory without any event
	 * being reported.
	 */
	public List getItems() {
		return items;
	}

	public Item getRandomItem() {
		if(items.isEmpty())
			return null;
		// The empty check above keeps the upper bound passed here from becoming -1.
		return (Item) items.get(Random.getInt(0, items.size()-1));
	}

	public boolean getContains(Item item) {
		return items.contains(item);
	}

	public Items.Torch getFirstLitTorch() {
	/** @return <code>null</code> if no lit torches found. */
		int numItems = items.size();
		for(int i=0; i<numItems; i++) {
			Item item = (Item) items.get(i);
			if(item.isOfType(ItemType.torch)) {
				Items.Torch torch = (Items.Torch) item;
				if(torch.isEmittingLight())
					return torch;
			}
		}
		return null;
	}

}
