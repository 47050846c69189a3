/*
 * Builds a ready item from its type. Weapon types go straight to the weapon factory; otherwise a
 * chain of type checks picks the matching item subclass or falls back to a plain Item. onCreated
 * then sets the type, quantity, condition and identification.
 */
package selvinor.entities.items;

import selvinor.entities.items.types.ItemType;
import selvinor.entities.items.weapons.WeaponFactory;
import selvinor.entities.items.weapons.WeaponType;

public class ItemFactory {

	public static Item doCreateItem(ItemType type) {
		// Returns the weapon factory's result directly, so the onCreated call below is skipped
		// here.
		if (type instanceof WeaponType)
			return WeaponFactory.doCreateWeapon((WeaponType)type);

        Item item;

		// Six potion types, poison and endurance included, all map to PotionOfAttribute; the type
		// passed to onCreated is what tells them apart.
		if (type.equals(ItemType.torch))
	        item = new Items.Torch();
		else if (type.equals(ItemType.landMine))
	        item = new Items.LandMine();
		else if (type.equals(ItemType.potionOfHealing))
			item = new Items.PotionOfHealing();
		else if (type.equals(ItemType.potionOfPoison) ||
				type.equals(ItemType.potionOfStrength) ||
				type.equals(ItemType.potionOfIntelligence) ||
				type.equals(ItemType.potionOfJudgement) ||
				type.equals(ItemType.potionOfAgility))
			item = new Items.PotionOfAttribute();
		else if (type.equals(ItemType.potionOfEndurance))
			item = new Items.PotionOfAttribute();
		else if (type.equals(ItemType.ringOfPowerStorage))
			item = new Items.RingOfPowerStorage();
		else
			item = new Item();

		item.onCreated(type);

        return item;
	}
}
