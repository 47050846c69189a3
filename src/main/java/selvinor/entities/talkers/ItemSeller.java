/*
 * Contract for talkers that offer items for sale and adjust each item's price.
 */
package selvinor.entities.talkers;

import selvinor.entities.items.Item;

public interface ItemSeller extends Talker
	{
	Item[] getItemsForSale();
	int getAdjustedItemPrice(Item item, int normalPrice);
	}
