/*
 * Contract for talkers that can repair items and price each repair.
 */
package selvinor.entities.talkers;

import selvinor.entities.items.Item;

public interface ItemFixer extends Talker
	{
	boolean getCanFixItem(Item item);
	int getAdjustedItemPrice(Item item, int normalPrice);
	}
