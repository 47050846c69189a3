/*
 * Holds a weapon's combat rules, all taken from its WeaponType: whether it can hit a target
 * needing a given to-hit modifier, and what ammunition it uses and where to find it. The hit and
 * slime hooks are there for subclasses to override.
 */
package selvinor.entities.items.weapons;

import selvinor.entities.beings.Being;
import selvinor.entities.beings.attacks.PenetrationType;
import selvinor.entities.beings.player.Inventory;
import selvinor.entities.items.Item;
import selvinor.entities.items.types.ItemType;

public class Weapon extends Item {

  public void onHitVictim(Being victim, Being victimizer, int damage) {};

  public void onStruckSlime() {
    doAvoidOrDegrade(0);
  };

  /**
   * The weapon hits if its own modifier meets the requirement. Otherwise firearms still hit
   * requirements up to 2, and lasers up to 4. For example, a requirement of 3 with a modifier of 1
   * fails for a firearm and succeeds for a laser.
   */
  public boolean getCanHit(int toHitModifierNeeded) {
    WeaponType type = getWeaponType();
    if (type.getToHitModifier() >= toHitModifierNeeded) {
      return true;
    }
    if (type.getPenetrationType().equals(PenetrationType.firearm)) {
      if (toHitModifierNeeded <= 2) {
        return true;
      }
    }
    if (type.getPenetrationType().equals(PenetrationType.laser)) {
      if (toHitModifierNeeded <= 4) {
        return true;
      }
    }
    return false;
  }

  public Item doCreateAmmoItem() {
    ItemType ammoType = getWeaponType().getAmmoType();
    // Returns null for weapons whose type has no ammunition.
    return ammoType != null ? ammoType.doCreateInstance() : null;
  }

  public WeaponType getWeaponType() {
    return (WeaponType) type;
  }

  public boolean isOfType(WeaponType weaponType) {
    return weaponType.equals(type);
  }

  public boolean getRequiresAmmo() {
    return getWeaponType().getAmmoType() != null;
  }

  public Item getAmmo(Inventory inventory) {
    return inventory.getItemOfGroupableType(getWeaponType().getAmmoType());
  }
  
  public boolean isWeapon() { return true; }
}
