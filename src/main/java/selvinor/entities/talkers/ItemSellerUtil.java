/*
 * Builds a shop stock array from item types, one item per type in input order. Each item is
 * identified, set to excellent condition, and given quantity 5 when its type is groupable. Empty
 * input yields an empty array.
 */
package selvinor.entities.talkers;

import selvinor.entities.items.Item;
import selvinor.entities.items.ItemCondition;
import selvinor.entities.items.ItemFactory;
import selvinor.entities.items.types.ItemType;

public class ItemSellerUtil
	{
	public static Item[] doCreateItemsForSaleFromTypes(ItemType[] itemTypes)
		{
		Item[] items = new Item[itemTypes.length];
		for(int i=0;i<itemTypes.length;++i)
			{
			ItemType type = itemTypes[i];

			Item item = ItemFactory.doCreateItem(type);
			item.setIdentified(true);
	
			items[i] = item;
	
			item.setCondition(ItemCondition.excellent);
	
			if(item.getType().isGroupable())
				item.setQuantity(5);
			}
		return items;
		}
	}
