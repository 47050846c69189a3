/*
 * Turns a weapon type into an instance. Five types get their own subclass and every other type
 * gets a plain Weapon.
 */
package selvinor.entities.items.weapons;

public class WeaponFactory {

  public static Weapon doCreateWeapon(WeaponType weaponType) {
    Weapon weapon;
    if (weaponType.equals(WeaponType.clubOfImpact)) {
      weapon = new Weapons.ClubOfImpact();
    } else if (weaponType.equals(WeaponType.energySaber)) {
      weapon = new Weapons.EnergySaber();
    } else if (weaponType.equals(WeaponType.stunWhip)) {
      weapon = new Weapons.StunWhip();
    } else if (weaponType.equals(WeaponType.staffOfHarming)) {
      weapon = new Weapons.StaffOfHarming();
    } else if (weaponType.equals(WeaponType.maceOfPurity)) {
      weapon = new Weapons.MaceOfPurity();
    } else {
      weapon = new Weapon();
    }
    // Called for every branch, so getWeaponType's cast has a type to work with.
    weapon.onCreated(weaponType);
    return weapon;
  }
}
