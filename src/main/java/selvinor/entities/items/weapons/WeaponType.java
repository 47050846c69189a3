package selvinor.entities.items.weapons;

import java.util.ArrayList;
import java.util.List;

import selvinor.entities.beings.attacks.AttackType;
import selvinor.entities.beings.attacks.PenetrationType;
import selvinor.entities.damage.DamageForm;
import selvinor.entities.items.EquipLocation;
import selvinor.entities.items.types.ItemType;
import selvinor.map.MapTileDistance;

/**
 * A kind of weapon and its fixed stats. Every instance is made once, when the class loads, and the
 * games share it.
 */
public class WeaponType extends ItemType {

	//Fields
	protected boolean ranged = false;
	protected boolean edged = false;
	protected int toHitModifier = 0;
	protected int damageModifier = 0;
	protected int minDamage;
	protected int maxDamage;
	/**
	 * Every type made here keeps one attack per turn.
	 */
	protected int numAttacks = 1;
	protected DamageForm damageForm;
	protected PenetrationType penetrationType = PenetrationType.normal;
	/**
	 * The projectile a ranged weapon shows. Melee weapons keep the plain melee attack.
	 */
	protected AttackType attackType = AttackType.meleeAttack;
	/**
	 * Melee reach is one tile. doCreateRangedWeaponType replaces it with the weapon's own range.
	 */
	protected MapTileDistance maxRange = new MapTileDistance(1);
	protected ItemType ammoType;

	//Constants
	/**
	 * Only the weapons that can be found or bought. The ItemType constructor also lists every
	 * weapon in ItemType.types and typesByName.
	 */
	public static final List types = new ArrayList();

	/**
	 * The pistol goes by this name until it is identified.
	 */
	private static final String futureWeaponName = "strange weapon";

	//Instance Methods
	public WeaponType(String name, String imageName) {
		super(name, imageName);
	}

	//Create Weapon Types
	/**
	 * Bare hands are no item: the type is made directly, so it stays out of types and keeps
	 * frequency 0, and it has no image.
	 */
	public static WeaponType hand = new WeaponType("hand", null);
	static {
		// Hand damage is 1 to 2 blunt, with hit and damage modifiers of 0.
		hand.minDamage = 1;
		hand.maxDamage = 2;
		hand.damageForm = DamageForm.bluntImpact;
	}

	/**
	 * Static fields and blocks run in text order. Each static block must therefore follow the
	 * types it changes, and bow must come before the strength bow that points to it. Arguments
	 * run: name, unidentified name, image, encumbrance, avoidance, metal, strength required,
	 * value, two hands, edged, then min and max damage and form. The dagger weighs 1, needs
	 * strength 3 and deals 1 to 4 pierce.
	 */
	public static WeaponType dagger = doCreateWeaponType("dagger", null, "dagger", 1, 7, true, 3, 3, false, true, 1, 4, DamageForm.pierce);
	public static WeaponType club = doCreateWeaponType("club", null, "club", 3, 9, false, 5, 2, false, false, 1, 5, DamageForm.bluntImpact);
	public static WeaponType mace = doCreateWeaponType("mace", null, "mace", 5, 6, true, 8, 10, false, false, 2, 7, DamageForm.bluntImpact);
	public static WeaponType greatMace = doCreateWeaponType("great mace", null, "greatMace", 10, 5, true, 14, 30, true, false, 3, 12, DamageForm.bluntImpact);
	public static WeaponType staff = doCreateWeaponType("staff", null, "staff", 4, 10, false, 5, 2, true, false, 1, 6, DamageForm.bluntImpact);
	public static WeaponType shortSword = doCreateWeaponType("short sword", null, "shortSword", 3, 6, true, 6, 10, false, true, 1, 6, DamageForm.slash);
	public static WeaponType longSword = doCreateWeaponType("long sword", null, "longSword", 5, 6, true, 10, 30, false, true, 1, 8, DamageForm.slash);
	public static WeaponType twoHandedSword = doCreateWeaponType("two-handed sword", null, "twoHandedSword", 10, 5, true, 14, 60, true, true,
																	 2, 12, DamageForm.slash);

	/**
	 * ItemType, the superclass, is initialized before this class, so its ammunition types already
	 * exist here. After the damage form come ammunition, range in tiles, shown attack and
	 * penetration. The sling weighs 0.5 and shoots sling stones up to 10 tiles.
	 */
	public static WeaponType sling = doCreateRangedWeaponType("sling", null, "sling", 0.5f, 12, false, 3, 3, false, 1, 4, DamageForm.bluntImpact,
																	 ItemType.slingStone, 10, AttackType.oldProjectile, PenetrationType.normal);
	public static WeaponType bow = doCreateRangedWeaponType("bow", null, "bow", 3, 10, false, 8, 40, true, 1, 6, DamageForm.pierce,
																	 ItemType.arrow, 15, AttackType.oldProjectile, PenetrationType.normal);
	/**
	 * Crossbow quarrels get firearm penetration, like the monsters' crossbow, but still show the
	 * old projectile.
	 */
	public static WeaponType crossbow = doCreateRangedWeaponType("crossbow", null, "crossbow", 7, 9, true, 10, 80, true, 2, 8, DamageForm.pierce,
																	 ItemType.quarrel, 20, AttackType.oldProjectile, PenetrationType.firearm);
	/**
	 * A plus of 0 leaves its modifiers at 0. It still becomes magical and is identified on its
	 * own. Until then it shows as a bow, with the bow's image.
	 */
	public static WeaponType strengthBow = doModifyTypeForMagic(doCreateRangedWeaponType("strength bow", "bow", "bow", 3, 10, false, 12, 3000, true,
																	 1, 6, DamageForm.pierce, ItemType.arrow, 15, AttackType.oldProjectile,
																	 PenetrationType.normal), 0, "Adds the wielder's strength to hit and damage.");
	public static WeaponType pistol = doCreateRangedWeaponType("pistol", futureWeaponName, "pistol", 2, 8, true, 3, 1500, false, 2, 8, DamageForm.pierce,
																	 ItemType.pistolBullet, 20, AttackType.bullet, PenetrationType.firearm);
	static {
		// The strength bow counts as a bow for archers; its own name stays registered for saved
		// games.
		strengthBow.ancestorType = bow;
		// Like the pistol bullet, the pistol is tech and is identified for the whole game at once.
		pistol.tech = true;
	}

	/**
	 * The magical wrap runs after creation, so these types are in types too. The club of impact
	 * gets +1 to hit and damage.
	 */
	public static WeaponType clubOfImpact = doModifyTypeForMagic(doCreateWeaponType("club of impact", "club", "club", 3, 8, false, 5, 3000, false, false,
																	 1, 6, DamageForm.bluntImpact), 1, "Knocks the victim back.");
	public static WeaponType energySaber = doModifyTypeForMagic(doCreateWeaponType("energy saber", "hilt", "energySaber", 1, 6, true, 5, 10000, false, true,
																	 2, 10, DamageForm.laser), 2, "Jolts the victim with electricity.");
	public static WeaponType stunWhip = doModifyTypeForMagic(doCreateWeaponType("stun whip", "whip", "whip", 2, 9, false, 5, 4000, false, false,
																	 1, 4, DamageForm.slash), 1, "Stuns the victim.");
	public static WeaponType staffOfHarming = doModifyTypeForMagic(doCreateWeaponType("staff of harming", "staff", "staff", 4, 9, false, 5, 5000, true, false,
																	 1, 6, DamageForm.bluntImpact), 1, "Harms the victim with holy power.");
	public static WeaponType maceOfPurity = doModifyTypeForMagic(doCreateWeaponType("mace of purity", "mace", "mace", 5, 5, true, 8, 6000, false, false,
																	 2, 7, DamageForm.bluntImpact), 2, "Burns the living dead with holy power.");
	static {
		// The blade is energy, so it cuts through armor like a laser.
		energySaber.penetrationType = PenetrationType.laser;
	}

	//Create Weapon Types Methods
	protected static WeaponType doCreateWeaponType(String name, String unidentifiedName, String imageName, float encumbrance, int avoidance, boolean metal, int strengthRequired, int placementValue, boolean takesTwoHands, boolean edged, int minDamage, int maxDamage, DamageForm damageForm) {
		WeaponType type = new WeaponType(name, imageName);

		//Set fields
		type.unidentifiedName = unidentifiedName;
		type.imageName = imageName;
		type.encumbrance = encumbrance;
		type.avoidance = avoidance;
		type.metal = metal;

		type.strengthRequired = strengthRequired;

		type.placementValue = placementValue;
		// Frequency and chest chance both derive from placementValue, so set it first. A higher
		// value changes how often the weapon is found.
		type.frequency = ItemType.getFrequencyForValue(placementValue);
		type.chanceOfInChest = ItemType.getChanceOfInChest(placementValue);

		// Every weapon is wielded in the right hand; Player moves a second one-handed weapon to the
		// left.
		type.equipLocation = EquipLocation.rightHand;
		type.takesTwoHands = takesTwoHands;

		type.edged = edged;
		type.minDamage = minDamage;
		type.maxDamage = maxDamage;
		type.damageForm = damageForm;

		// Only weapons made through this method join types. hand never does.
		types.add(type);
		return type;
	}

	protected static WeaponType doCreateRangedWeaponType(String name, String unidentifiedName, String imageName, float encumbrance, int avoidance, boolean metal, int strengthRequired, int placementValue, boolean takesTwoHands, int minDamage, int maxDamage, DamageForm damageForm, ItemType ammoType, int maxTileRange, AttackType attackType, PenetrationType penetrationType) {
		// Ranged weapons are always created non-edged.
		WeaponType type = WeaponType.doCreateWeaponType(name, unidentifiedName, imageName, encumbrance, avoidance, metal, strengthRequired,
																	 placementValue, takesTwoHands, false, minDamage, maxDamage, damageForm);

		//Set fields
		// Every ranged weapon shoots ammunition, one piece per attack.
		type.ranged = true;
		type.ammoType = ammoType;
		type.maxRange = new MapTileDistance(maxTileRange);
		type.attackType = attackType;
		type.penetrationType = penetrationType;

		return type;
	}

	/**
	 * The plus adds to both hit and damage. Magical weapons are identified one by one and, like
	 * every magical type, never appear on tech-motif maps.
	 */
	protected static WeaponType doModifyTypeForMagic(WeaponType type, int plus, String info) {
		// The same plus feeds both rolls. The maceOfPurity's 2 adds 2 to hit and 2 to damage.
		type.toHitModifier = plus;
		type.damageModifier = plus;
		type.magical = true;
		type.individuallyIdentified = true;
		type.info = info;
		return type;
	}

	//Getters and Setters
	public final boolean isRanged() {
		return ranged;
	}

	public final boolean isEdged() {
		return edged;
	}

	public final int getToHitModifier() {
		return toHitModifier;
	}

	public final int getDamageModifier() {
		return damageModifier;
	}

	public final int getMinDamage() {
		return minDamage;
	}

	public final int getMaxDamage() {
		return maxDamage;
	}

	public final int getNumAttacks() {
		return numAttacks;
	}

	public final DamageForm getDamageForm() {
		return damageForm;
	}

	public final PenetrationType getPenetrationType() {
		return penetrationType;
	}

	public final AttackType getAttackType() {
		return attackType;
	}

	public final MapTileDistance getMaxRange() {
		return maxRange;
	}

	/**
	 * Null for weapons that take no ammunition.
	 */
	public final ItemType getAmmoType() {
		return ammoType;
	}

}
