/*
 * Defines item kinds as shared ItemType instances and keeps them in static registries for name
 * lookup, random choice and category lists. Static fields are built in textual order through
 * factory methods for groupable goods, armor and shields, non-groupable items, and treasure; each
 * factory fills fields and may add the type to a category list, while the constructor adds it to
 * the global list and name map. Magical armor and shield variants are clones of a base type with
 * derived value, frequency, weight, defenses and an unidentified name, linked back through
 * ancestorType. Instance methods decide where and on which maps a type may be placed, and hand
 * instance creation to ItemFactory.
 */
package selvinor.entities.items.types;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import selvinor.entities.MapEntity;
import selvinor.entities.beings.player.PlayerAttribute;
import selvinor.entities.items.EquipLocation;
import selvinor.entities.items.Item;
import selvinor.entities.items.ItemFactory;
import selvinor.entities.types.EntityType;
import selvinor.map.Map;
import selvinor.map.MapLevel;
import selvinor.map.MapPixelLocation;
import selvinor.tiles.Tile;
import selvinor.util.ListUtil;
import selvinor.util.MathUtil;

/**
 * An ItemType holds the shared, per-kind properties of items; the field defaults below apply
 * unless a factory or static block overrides them, and all instance fields are protected so the
 * factories and later static blocks can set them directly.
 */
public class ItemType extends EntityType {

	//Fields
	protected boolean hallwayOk = false;
	/**
	 * Name shown before the item is identified; null for types created without one, such as
	 * rations, cloth armor and all treasure.
	 */
	protected String unidentifiedName;
	/**
	 * Only doCreateGroupableType sets it directly, defaulting to the name plus "s" when null;
	 * magical clones append their plus to the inherited value.
	 */
	protected String pluralName;
	/**
	 * Weight of one item; magical clones lose ten percent per point of plus, so plate mail's 45
	 * becomes 45 * 0.7 = 31.5 at +3 or -3.
	 */
	protected float encumbrance = 0;

	/**
	 * True only for types made by doCreateGroupableType.
	 */
	protected boolean groupable = false;
	/**
	 * Defaults to true, so armor and shields keep it; the groupable and treasure factories clear
	 * it and the non-groupable factory takes it from its argument.
	 */
	protected boolean mustEquip = true;
	/**
	 * Body for armor, right hand for shields, and null for types that are never equipped, such as
	 * groupable goods and treasure.
	 */
	protected EquipLocation equipLocation;

	/**
	 * Set only for the riot shield, in the first static block.
	 */
	protected boolean takesTwoHands = false;

	/**
	 * Base type a magical clone was derived from; null for base types, which is what ends the loop
	 * in isDescendedFromType.
	 */
	protected ItemType ancestorType;

	/**
	 * Chance used for placing the type in a chest; armor, non-groupable and treasure types derive
	 * it from placementValue, while groupable types take it as an argument.
	 */
	protected float chanceOfInChest = 0;

	/**
	 * Magical clones lower it by their plus, so chain mail's 7 becomes 5 at +2 and 12 at -5.
	 */
	protected int avoidance;
	/**
	 * Three entries, passed to doCreateArmorType as normal, firearm and laser defense bonuses;
	 * types without their own array share the single noDefenseModifiers array, so changes must
	 * replace the array rather than write into it.
	 */
	protected int[] defenseModifiers = ItemType.noDefenseModifiers;
	/**
	 * Armor and shields set it at creation, magical armor clones add their plus, and the cape and
	 * necklace of good luck receive 2 in the second static block.
	 */
	protected int avoidanceModifier;
	protected boolean metal = false;
	protected boolean noisy = false;

	/**
	 * Only groupable types set it; every other type keeps 1.
	 */
	protected int quantityToCreate = 1;
	/**
	 * Returned by getAttributeRequirement for strength; magical clones subtract the size of their
	 * plus, so chain mail's 10 becomes 7 at +3 or -3.
	 */
	protected int strengthRequired;

	/**
	 * Five entries defaulting to the shared noAttributeModifiers array; the static block gives the
	 * skullcap and the two strength rings fresh arrays.
	 */
	protected int[] attributeModifiers = ItemType.noAttributeModifiers;

	/**
	 * Set from the factory argument for non-groupable types and for every magical clone with a
	 * negative plus.
	 */
	protected boolean cursed = false;
	protected boolean magical = false;
	protected boolean tech = false;
	
	/**
	 * Descriptive text for non-groupable types; null where the factory was given none and for all
	 * other types.
	 */
	protected String info;

	/**
	 * Body armor only: doCreateArmorType sets it and then clears it again for shields.
	 */
	protected boolean armor;
	protected boolean shield;

	/**
	 * Worth of the type, compared against the map level's maximum in isValidForMap and used to
	 * derive frequency and chest chance.
	 */
	protected int placementValue;

	/**
	 * True for non-groupable types and magical clones, except the land mine, which the static
	 * block resets.
	 */
	protected boolean individuallyIdentified = false;
	
	//Constants
	public static final List types = new ArrayList();
	/**
	 * Registries filled as types are created: types and typesByName by the constructor and
	 * doMakeClone, the other lists by the factories. They sit above the item fields because static
	 * initializers run in textual order; declared later, they would still be null when the first
	 * factory call reaches the constructor.
	 */
	public static final HashMap typesByName = new HashMap();
	public static final List ammoTypes = new ArrayList();
	public static final List armorTypes = new ArrayList();	
	public static final List shieldTypes = new ArrayList();
	public static final List nongroupableTypes = new ArrayList();
	public static final List treasureTypes = new ArrayList();
	
	/**
	 * Shared default arrays; they must also precede the item fields, since each new type's
	 * instance field initializers read them and would otherwise get null.
	 */
	private static final int[] noDefenseModifiers = {0, 0, 0};
	private static final int[] noAttributeModifiers = {0, 0, 0, 0, 0};
	
	protected static final String degradesInfo = "May degrade with each use.";
	
	/**
	 * Unidentified names given to tech ammo, armor and shields.
	 */
	private static final String futureAmmoName = "strange ammo";
	private static final String futureArmorName = "strange armor";
	private static final String futureShieldName = "strange shield";
	
	//Static Accessor Methods
	public static ItemType getRandomType() {
		// Picks through ListUtil.getRandomElement from every registered type, magical clones
		// included; the frequency field is not passed along.
		return (ItemType) ListUtil.getRandomElement(types);
	}

	public static final ItemType getType(String name) {
		// Returns null when no type has that name; since both registration paths put by name, a
		// later type with a duplicate name replaces the earlier entry.
		return (ItemType) typesByName.get(name);
	}

	//Instance Methods
	public ItemType(String name, String imageName) {
		// Registration happens before any factory sets fields, so the lists and map hold the very
		// object whose fields are filled in afterwards.
		super(name, imageName);
		doDetmSize();
		types.add(this);
		typesByName.put(name, this);
	}

	/**
	 * Overloads rather than overrides Object.equals, so collection methods such as
	 * armorTypes.contains do not use it. Two types match when they are the same object or share a
	 * name; a null argument throws NullPointerException.
	 */
	public boolean equals(ItemType type) {
		return type == this || type.name.equals(name);
	}

	/**
	 * Makes a shallow copy via clone(), so the copy starts with every field of this type; returns
	 * null if clone() throws CloneNotSupportedException.
	 */
	protected ItemType doMakeClone(String name) {
		ItemType clone;
		try {
			clone = (ItemType) clone();
		} catch (CloneNotSupportedException error) {
			return null;
		}
		clone.name = name;
		// The defense array is copied so that doCreateMagicalArmorType can add the plus to the
		// clone's entries without changing the base type or the shared default array.
		clone.defenseModifiers = defenseModifiers.clone();
		// The clone is registered under its new name like a constructed type, but is put in no
		// category list here.
		types.add(clone);
		typesByName.put(name, clone);
		return clone;
	}

	//Create Item Types
	public static ItemType ration = doCreateGroupableType(10, true, "ration", null, null, "ration", 1, 0, 10, 1, false, false, 15);
	/**
	 * Gold passes its own plural so it is not shown as "golds".
	 */
	public static ItemType gold = doCreateGroupableType(10, false, "gold", "gold", null, "gold", 0.05f, 0.5f, 0, 1, false, false, 10);
	
	public static ItemType slingStone = doCreateGroupableType(10, true, "sling stone", null, null, "slingStones", 0.3f, 0, 10,
			 																	0, false, true, 1);
	/**
	 * Tech ammo shows as strange ammo until identified.
	 */
	public static ItemType pistolBullet = doCreateGroupableType(5, true, "pistol bullet", null, futureAmmoName, "pistolBullet",
																 								0.1f, 0.7f, 10, 5, true, true, 8);
	public static ItemType arrow = doCreateGroupableType(10, true, "arrow", null, null, "arrow", 0.5f, 0, 10, 1, false, true, 15);
	public static ItemType quarrel = doCreateGroupableType(10, true, "quarrel", null, null, "quarrel", 1, 0, 10, 1, false, true, 12);
	public static ItemType shotgunShell = doCreateGroupableType(3, true, "shotgun shell", null, futureAmmoName, "shotgunShell",
																 								0.3f, 0.7f, 10, 10, true, true, 10);
	public static ItemType assaultRifleBullet = doCreateGroupableType(3, true, "assault rifle bullet", null, futureAmmoName,
																 "assaultRifleBullet", 0.2f, 0.7f, 10, 10, true, true, 8);
	public static ItemType laserPistolCell = doCreateGroupableType(1, true, "laser pistol cell", null, futureAmmoName,
																 "laserPistolCell", 0.1f, 0.7f, 10, 15, true, true, 8);
	public static ItemType laserAssaultRifleCell = doCreateGroupableType(1, true, "laser assault rifle cell", null, futureAmmoName,
																 "laserAssaultRifleCell", 0.2f, 0.07f, 10, 20, true, true, 8);
	
	/**
	 * Arguments: name, unidentified name, image, encumbrance, avoidance, normal, firearm and laser
	 * defense, avoidance modifier, metal, noisy, strength required, placement value, tech, shield
	 * flag. Cloth armor's frequency is forced to 0 in the static block below.
	 */
	public static ItemType clothArmor = doCreateArmorType("cloth armor", null, null, 0, 0, 0, 0, 0, 0, false, false, 0, 0, false, false);
	public static ItemType leatherArmor = doCreateArmorType("leather armor", null, "leatherArmor", 15, 9, 2, 0, 0, 0, false, false,
																	 6, 20, false, false);
	/**
	 * Each magical variant clones the base named in the call, so the base must be created first
	 * and already be in armorTypes or shieldTypes, which decides the list the variant joins. This
	 * one is named "leather armor -3", shows as "remarkable leather armor" and is cursed.
	 */
	public static ItemType leatherArmorM3 = doCreateMagicalArmorType(leatherArmor, -3);
	public static ItemType leatherArmorM2 = doCreateMagicalArmorType(leatherArmor, -2);
	public static ItemType leatherArmorM1 = doCreateMagicalArmorType(leatherArmor, -1);
	public static ItemType leatherArmorP1 = doCreateMagicalArmorType(leatherArmor, 1);
	public static ItemType leatherArmorP2 = doCreateMagicalArmorType(leatherArmor, 2);
	public static ItemType leatherArmorP3 = doCreateMagicalArmorType(leatherArmor, 3);
	public static ItemType chainMail = doCreateArmorType("chain mail", null, "chainMail", 30, 7, 5, 1, 1, 0, true, true,
																 10, 200, false, false);
	public static ItemType chainMailM5 = doCreateMagicalArmorType(chainMail, -5);
	public static ItemType chainMailM4 = doCreateMagicalArmorType(chainMail, -4);
	public static ItemType chainMailM3 = doCreateMagicalArmorType(chainMail, -3);
	public static ItemType chainMailM2 = doCreateMagicalArmorType(chainMail, -2);
	public static ItemType chainMailM1 = doCreateMagicalArmorType(chainMail, -1);
	/**
	 * Chain mail +1: defenses {5,1,1} become {6,2,2}, avoidance modifier 0 becomes 1, avoidance 7
	 * becomes 6, encumbrance 30 becomes 27, strength 10 becomes 9, and the unidentified name is
	 * "fine chain mail".
	 */
	public static ItemType chainMailP1 = doCreateMagicalArmorType(chainMail, 1);
	public static ItemType chainMailP2 = doCreateMagicalArmorType(chainMail, 2);
	public static ItemType chainMailP3 = doCreateMagicalArmorType(chainMail, 3);
	public static ItemType chainMailP4 = doCreateMagicalArmorType(chainMail, 4);
	public static ItemType chainMailP5 = doCreateMagicalArmorType(chainMail, 5);
	/**
	 * With a value of 1000 whose log10 is 3, each point of plus adds 4000, so plate mail +2 or -2
	 * is valued at 9000 after rounding to the nearest thousand.
	 */
	public static ItemType plateMail = doCreateArmorType("plate mail", null, "plateMail", 45, 6, 7, 1, 1, 0, true, true, 13, 1000, false, false);
	public static ItemType plateMailM5 = doCreateMagicalArmorType(plateMail, -5);
	public static ItemType plateMailM4 = doCreateMagicalArmorType(plateMail, -4);
	public static ItemType plateMailM3 = doCreateMagicalArmorType(plateMail, -3);
	public static ItemType plateMailM2 = doCreateMagicalArmorType(plateMail, -2);
	public static ItemType plateMailM1 = doCreateMagicalArmorType(plateMail, -1);
	public static ItemType plateMailP1 = doCreateMagicalArmorType(plateMail, 1);
	public static ItemType plateMailP2 = doCreateMagicalArmorType(plateMail, 2);
	public static ItemType plateMailP3 = doCreateMagicalArmorType(plateMail, 3);
	public static ItemType plateMailP4 = doCreateMagicalArmorType(plateMail, 4);
	public static ItemType plateMailP5 = doCreateMagicalArmorType(plateMail, 5);
	/**
	 * Tech armor is only valid on maps whose motif is tech; isValidForMap further holds kevlar and
	 * reflec types back by level.
	 */
	public static ItemType plasticArmor = doCreateArmorType("plastic armor", futureArmorName, "plasticArmor", 20, 6, 7, 1, 1, 1, false, true,
																	 7, 3000, true, false);
	public static ItemType kevlarArmor = doCreateArmorType("kevlar armor", futureArmorName, "kevlarArmor", 20, 7, 5, 5, 1, 1, false, false,
																	 7, 3500, true, false);
	public static ItemType heavyKevlarArmor = doCreateArmorType("heavy kevlar armor", futureArmorName, "heavyKevlarArmor", 35, 6, 7, 7, 1,
																	 2, false, false, 11, 5000, true, false);

	public static ItemType reflecArmor = doCreateArmorType("reflec armor", futureArmorName, "reflecArmor", 25, 6, 6, 6, 6, 2,
																false, false, 8, 7500, true, false);
	public static ItemType heavyReflecArmor = doCreateArmorType("heavy reflec armor", futureArmorName, "heavyReflecArmor", 40,
																	 5, 9, 9, 9, 3, false, false, 12, 15000, true, false);
	public static ItemType poweredReflecArmor = doCreateArmorType("powered reflec armor", futureArmorName, "poweredReflecArmor",
																	 20, 4, 11, 11, 11, 4, true, true, 7, 26000, true, false);

	/**
	 * Shields get the right hand as equip location and go into shieldTypes with the armor flag
	 * cleared.
	 */
	public static ItemType smallShield = doCreateArmorType("small shield", null, "shield", 5, 6, 1, 0, 0, 1, true,
				 																			false, 8, 10, false, true);
	public static ItemType smallShieldM3 = doCreateMagicalArmorType(smallShield, -3);
	public static ItemType smallShieldM2 = doCreateMagicalArmorType(smallShield, -2);
	public static ItemType smallShieldM1 = doCreateMagicalArmorType(smallShield, -1);
	public static ItemType smallShieldP1 = doCreateMagicalArmorType(smallShield, 1);
	public static ItemType smallShieldP2 = doCreateMagicalArmorType(smallShield, 2);
	public static ItemType smallShieldP3 = doCreateMagicalArmorType(smallShield, 3);
	public static ItemType largeShield = doCreateArmorType("large shield", null, "largeShield", 10, 5, 2, 0, 0, 2, true,
																									false, 12, 40, false, true);
	public static ItemType largeShieldM3 = doCreateMagicalArmorType(largeShield, -3);
	public static ItemType largeShieldM2 = doCreateMagicalArmorType(largeShield, -2);
	public static ItemType largeShieldM1 = doCreateMagicalArmorType(largeShield, -1);
	public static ItemType largeShieldP1 = doCreateMagicalArmorType(largeShield, 1);
	public static ItemType largeShieldP2 = doCreateMagicalArmorType(largeShield, 2);
	public static ItemType largeShieldP3 = doCreateMagicalArmorType(largeShield, 3);
	public static ItemType greatShield = doCreateArmorType("great shield", null, "greatShield", 20, 4, 3, 1, 1, 3, true, false, 17, 80, false, true);
	public static ItemType greatShieldM3 = doCreateMagicalArmorType(greatShield, -3);
	public static ItemType greatShieldM2 = doCreateMagicalArmorType(greatShield, -2);
	public static ItemType greatShieldM1 = doCreateMagicalArmorType(greatShield, -1);
	public static ItemType greatShieldP1 = doCreateMagicalArmorType(greatShield, 1);
	public static ItemType greatShieldP2 = doCreateMagicalArmorType(greatShield, 2);
	public static ItemType greatShieldP3 = doCreateMagicalArmorType(greatShield, 3);

	public static ItemType kevlarShield = doCreateArmorType("kevlar shield", futureShieldName, "kevlarShield", 5, 6, 1, 1, 0, 1, false, false, 8, 500, true, true);
	public static ItemType largeKevlarShield = doCreateArmorType("large kevlar shield", futureShieldName, "largeKevlarShield", 10, 5, 2, 2, 0, 2,
																		  		false, false, 12, 1000, true, true);
	public static ItemType riotShield = doCreateArmorType("riot shield", futureShieldName, "riotShield", 25, 4, 5, 5, 1, 5, true, false, 12, 2500, true, true);
	public static ItemType reflecShield = doCreateArmorType("reflec shield", futureShieldName, "reflecShield", 5, 6, 1, 1, 1, 1, false, false, 8, 1500, true, true);
	public static ItemType largeReflecShield = doCreateArmorType("large reflec shield", futureShieldName, "largeReflecShield", 10, 5, 2, 2, 2, 2,
																		  					false, false, 12, 3000, true, true);
	static {
		// This block must follow the fields it touches; placed earlier, those fields would still
		// be null when it runs.
		clothArmor.frequency = 0;
		riotShield.takesTwoHands = true;
	}
	
	/**
	 * Arguments: name, unidentified name, image, encumbrance, mustEquip, equip location,
	 * avoidance, metal, placement value, cursed, info. The torch's value of 1 is not above 10, so
	 * its frequency is 0.
	 */
	public static ItemType torch = doCreateNonGroupableItemType("torch", null, "torch", 1, false, null, 10, false, 1, false, null);
	/**
	 * Boots of quickness and of lethargy share unidentified name and image and differ only in the
	 * cursed flag and info text.
	 */
	public static ItemType bootsOfQuickness = doCreateNonGroupableItemType("pair of boots of quickness", "pair of boots", "boots", 5, true, EquipLocation.feet, 10, false, 5000, false, "Speeds movement.");
	public static ItemType bootsOfLethargy = doCreateNonGroupableItemType("pair of boots of lethargy", "pair of boots", "boots", 5, true, EquipLocation.feet, 10, false, 5000, true, "Slows movement.");
	public static ItemType capeOfGoodLuck = doCreateNonGroupableItemType("cape of good luck", "cape", "cape", 3, true, EquipLocation.back, 15, false, 3000, false, "Adds a +2 bonus to avoidance checks.");
	public static ItemType capeOfDisplacement = doCreateNonGroupableItemType("cape of displacement", "cape", "cape", 3, true, EquipLocation.back, 15, false, 4000, false, "Makes wearer appear to be a few feet from actual position, adding a bonus to defense.");
	public static ItemType leadLinedCloak = doCreateNonGroupableItemType("lead-lined cloak", "cloak", "cape", 10, true, EquipLocation.back, 14, true, 2000, false, "Shields from radiation.");
	public static ItemType blessedFigurine = doCreateNonGroupableItemType("blessed figurine", "figurine", "figurine", 1, true, EquipLocation.neck, 17, false, 1500, false, "Provides a +1 bonus to hit.");
	public static ItemType cursedFigurine = doCreateNonGroupableItemType("cursed figurine", "figurine", "figurine", 1, true, EquipLocation.neck, 17, false, 1500, true, "Imposes a -1 penalty to hit.");
	public static ItemType helmOfCombatMastery = doCreateNonGroupableItemType("helm of combat mastery", "helm", "helm", 5, true, EquipLocation.head, 8, true, 3000, false, "Grants an extra melee attack per turn.");
	public static ItemType skullcapOfReasoning = doCreateNonGroupableItemType("skullcap of reasoning", "skullcap", "skullcap", 2, true, EquipLocation.head, 10, true, 6000, false, "Increases intelligence.");
	public static ItemType necklaceOfOgreStrength = doCreateNonGroupableItemType("necklace of ogre strength", "necklace", "magicNecklace", 1, true, EquipLocation.neck, 12, false, 12000, false, "Grants a 19 strength.");
	public static ItemType necklaceOfEssence = doCreateNonGroupableItemType("necklace of essence", "necklace", "magicNecklace", 1, true, EquipLocation.neck, 12, false, 9000, false, "Absorbs level drains.  Degrades once per drain.");
	public static ItemType necklaceOfGoodLuck = doCreateNonGroupableItemType("necklace of good luck", "necklace", "magicNecklace", 1, true, EquipLocation.neck, 12, true, 3000, false, "Adds a +2 bonus to avoidance checks.");
	public static ItemType necklaceOfChoking = doCreateNonGroupableItemType("necklace of choking", "necklace", "magicNecklace", 1, true, EquipLocation.neck, 12, true, 3000, true, "Chokes the wearer to death.");

	public static ItemType landMine = doCreateNonGroupableItemType("land mine", "strange device", "landMine", 3, false, null, 9, true, 600, false, "Becomes an invisible part of its location.  Is set off the first time a being walks over it.");
	public static ItemType phylacteryOfResurrection = doCreateNonGroupableItemType("phylactery of resurrection", "phylactery", "phylactery", 1, false, null, 17, false, 5000, false, "At the moment of death, heals the possessor back to full health.");
	public static ItemType potionOfHealing = doCreateNonGroupableItemType("potion of healing", "potion", "potion", 1, false, null, 18, false, 400, false, null);
	public static ItemType potionOfPoison = doCreateNonGroupableItemType("potion of poison", "potion", "potion", 1, false, null, 18, false, 3500, false, "Acts as a super-strength poison.");
	public static ItemType potionOfStrength = doCreateNonGroupableItemType("potion of strength", "potion", "potion", 1, false, null, 18, false, 3500, false, null);
	public static ItemType potionOfIntelligence = doCreateNonGroupableItemType("potion of intelligence", "potion", "potion", 1, false, null, 18, false, 3500, false, null);
	public static ItemType potionOfJudgement = doCreateNonGroupableItemType("potion of judgement", "potion", "potion", 1, false, null, 18, false, 3500, false, null);
	public static ItemType potionOfAgility = doCreateNonGroupableItemType("potion of agility", "potion", "potion", 1, false, null, 18, false, 3500, false, null);
	public static ItemType potionOfEndurance = doCreateNonGroupableItemType("potion of endurance", "potion", "potion", 1, false, null, 18, false, 3500, false, null);
	public static ItemType ringOfPowerStorage = doCreateNonGroupableItemType("ring of power storage", "ring", "ring", 0.1f, true, EquipLocation.rightRing, 11, true, 5000, false, "Absorbs the magic- and clerical- point cost of powers used. Is degraded with each usage with a probability determined by the amount of points that would have been spent.");
	public static ItemType ringOfStrength = doCreateNonGroupableItemType("ring of strength", "ring", "ring", 0.1f, true, EquipLocation.rightRing, 11, true, 5500, false, "Increases strength.");
	public static ItemType ringOfStrengthSapping = doCreateNonGroupableItemType("ring of strength sapping", "ring", "ring", 0.1f, true, EquipLocation.rightRing, 11, true, 5500, true, "Decreases strength.");
	public static ItemType robeOfMagicalEnergy = doCreateNonGroupableItemType("robe of magical energy", "robe", "robe", 4, true, EquipLocation.back, 16, false, 13000, false, "Lessens magic- and clerical- point cost of powers used by one-third.");
	
	static {
		// Fresh arrays are assigned rather than writing into the defaults, since the defaults are
		// shared by every type that never received its own array.
		capeOfGoodLuck.avoidanceModifier = 2;
		capeOfDisplacement.defenseModifiers = new int[] {2, 2, 2};
		skullcapOfReasoning.attributeModifiers = new int[] {0, 4, 0, 0, 0};
		necklaceOfGoodLuck.avoidanceModifier = 2;
		
		// The factory marks every non-groupable type magical and individually identified; the land
		// mine becomes a tech item instead, so isValidForMap demands a tech motif for it rather
		// than rejecting one.
		landMine.magical = false;
		landMine.tech = true;
		landMine.individuallyIdentified = false;
		
		// Triples whatever frequency the factory derived from its 3500 value.
		potionOfPoison.frequency *= 3;
		
		ringOfStrength.attributeModifiers = new int[] {2, 0, 0, 0, 0};
		ringOfStrengthSapping.attributeModifiers = new int[] {-4, 0, 0, 0, 0};
	}
	
	/**
	 * Arguments: name, image, encumbrance, placement value. Every treasure gets avoidance 15, and
	 * frequency and chest chance follow value, e.g. a value whose log10 is 3 gives frequency 6 and
	 * chance 0.7.
	 */
	public static ItemType turquoiseGemstone = doCreateTreasureType("turquoise gemstone", "turquoise", 0.1f, 10);
	public static ItemType obsidianGemstone = doCreateTreasureType("obsidian gemstone", "obsidian", 0.1f, 30);
	public static ItemType carnelianGemstone = doCreateTreasureType("carnelian gemstone", "carnelian", 0.1f, 50);
	public static ItemType sardonyxGemstone = doCreateTreasureType("sardonyx gemstone", "sardonyx", 0.1f, 75);
	public static ItemType amberGemstone = doCreateTreasureType("amber gemstone", "amber", 0.1f, 100);
	public static ItemType jadeGemstone = doCreateTreasureType("jade gemstone", "jade", 0.1f, 250);
	public static ItemType pearl = doCreateTreasureType("pearl", "pearl", 0.1f, 500);
	public static ItemType aquamarineGemstone = doCreateTreasureType("aquamarine gemstone", "aquamarine", 0.1f, 700);
	public static ItemType peridotGemstone = doCreateTreasureType("peridot gemstone", "peridot", 0.1f, 800);
	public static ItemType opalGemstone = doCreateTreasureType("opal gemstone", "opal", 0.1f, 1000);
	public static ItemType sapphire = doCreateTreasureType("sapphire", "sapphire", 0.1f, 2000);
	public static ItemType ruby = doCreateTreasureType("ruby", "ruby", 0.1f, 3000);
	public static ItemType emerald = doCreateTreasureType("emerald", "emerald", 0.1f, 5000);
	public static ItemType jacinthGemstone = doCreateTreasureType("jacinth gemstone", "jacinth", 0.1f, 7500);
	public static ItemType diamond = doCreateTreasureType("diamond", "diamond", 0.1f, 10000);
	public static ItemType largeSapphire = doCreateTreasureType("large sapphire", "largeSapphire", 0.2f, 15000);
	public static ItemType largeRuby = doCreateTreasureType("large ruby", "largeRuby", 0.2f, 17500);
	public static ItemType largeEmerald = doCreateTreasureType("large emerald", "largeEmerald", 0.2f, 20000);
	public static ItemType largeJacinthGemstone = doCreateTreasureType("large jacinth gemstone", "largeJacinth", 0.2f, 22500);
	public static ItemType largeDiamond = doCreateTreasureType("large diamond", "largeDiamond", 0.2f, 25000);
	public static ItemType silverBar = doCreateTreasureType("silver bar", "silverBar", 10, 250);
	public static ItemType goldBar = doCreateTreasureType("gold bar", "goldBar", 10, 1000);
	public static ItemType platinumBar = doCreateTreasureType("platinum bar", "platinumBar", 10, 4000);
	public static ItemType ivoryNecklace = doCreateTreasureType("ivory necklace", "ivoryNecklace", 0.5f, 100);
	public static ItemType silverNecklace = doCreateTreasureType("silver necklace", "silverNecklace", 0.5f, 500);
	public static ItemType goldNecklace = doCreateTreasureType("gold necklace", "goldNecklace", 0.5f, 1000);
	public static ItemType coralNecklace = doCreateTreasureType("coral necklace", "coralNecklace", 0.5f, 2000);
	public static ItemType jadeNecklace = doCreateTreasureType("jade necklace", "jadeNecklace", 0.5f, 3000);
	public static ItemType platinumNecklace = doCreateTreasureType("platinum necklace", "platinumNecklace", 0.5f, 4000);
	public static ItemType silverNecklaceWithGems = doCreateTreasureType("silver necklace with gems", "silverNecklaceWithGems", 0.5f, 5000);
	public static ItemType goldNecklaceWithGems = doCreateTreasureType("gold necklace with gems", "goldNecklaceWithGems", 0.5f, 8000);
	public static ItemType platinumNecklaceWithGems = doCreateTreasureType("platinum necklace with gems", "platinumNecklaceWithGems", 0.5f, 11000);
	public static ItemType silverMedallion = doCreateTreasureType("silver medallion", "silverMedallion", 1, 1000);
	public static ItemType goldMedallion = doCreateTreasureType("gold medallion", "goldMedallion", 1, 2000);
	public static ItemType platinumMedallion = doCreateTreasureType("platinum medallion", "platinumMedallion", 1, 5000);
	public static ItemType silverChalice = doCreateTreasureType("silver chalice", "silverChalice", 2, 2000);
	public static ItemType goldChalice = doCreateTreasureType("gold chalice", "goldChalice", 2, 4000);
	public static ItemType platinumChalice = doCreateTreasureType("platinum chalice", "platinumChalice", 2, 6000);
	public static ItemType silverChaliceWithGems = doCreateTreasureType("silver chalice with gems", "silverChaliceWithGems", 3, 7000);
	public static ItemType goldChaliceWithGems = doCreateTreasureType("gold chalice with gems", "goldChaliceWithGems", 3, 9000);
	public static ItemType platinumChaliceWithGems = doCreateTreasureType("platinum chalice with gems", "platinumChaliceWithGems", 3, 14000);
	public static ItemType silverSceptre = doCreateTreasureType("silver sceptre", "silverSceptre", 4, 3000);
	public static ItemType goldSceptre = doCreateTreasureType("gold sceptre", "goldSceptre", 4, 5000);
	public static ItemType platinumSceptre = doCreateTreasureType("platinum sceptre", "platinumSceptre", 4, 7000);
	public static ItemType silverSceptreWithGems = doCreateTreasureType("silver sceptre with gems", "silverSceptreWithGems", 5, 9000);
	public static ItemType goldSceptreWithGems = doCreateTreasureType("gold sceptre with gems", "goldSceptreWithGems", 5, 12000);
	public static ItemType platinumSceptreWithGems = doCreateTreasureType("platinum sceptre with gems", "platinumSceptreWithGems", 5, 16000);
	public static ItemType silverCrown = doCreateTreasureType("silver crown", "silverCrown", 5, 4000);
	public static ItemType goldCrown = doCreateTreasureType("gold crown", "goldCrown", 5, 6000);
	public static ItemType platinumCrown = doCreateTreasureType("platinum crown", "platinumCrown", 5, 8000);
	public static ItemType silverCrownWithGems = doCreateTreasureType("silver crown with gems", "silverCrownWithGems", 8, 10000);
	public static ItemType goldCrownWithGems = doCreateTreasureType("gold crown with gems", "goldCrownWithGems", 8, 18000);
	public static ItemType platinumCrownWithGems = doCreateTreasureType("platinum crown with gems", "platinumCrownWithGems", 8, 26000);

	//Create Item Types Methods
	protected static ItemType doCreateGroupableType(int frequency, boolean hallwayOk, String name, String pluralName, String
	 									unidentifiedName, String imageName, float encumbrance, float chanceOfInChest, int quantityToCreate,
	 								int placementValue, boolean tech, boolean isAmmo, int avoidance) {
		// The constructor registers the type before its fields are set.
		ItemType type = new ItemType(name, imageName);

		// Pass an explicit plural for names that would not take a plain "s".
		if (pluralName == null)
			pluralName = name + "s";

		//Set fields
		type.frequency = frequency;
		type.hallwayOk = hallwayOk;
		type.pluralName = pluralName;
		type.unidentifiedName = unidentifiedName;
		type.imageName = imageName;
		type.encumbrance = encumbrance;
		type.chanceOfInChest = chanceOfInChest;
		type.quantityToCreate = quantityToCreate;

		type.placementValue = placementValue;
		type.tech = tech;
		type.avoidance = avoidance;

		// Groupable types never need equipping and are never armor.
		type.groupable = true;
		type.mustEquip = false;
		type.armor = false;
		// Only ammo joins a category list; rations and gold are reachable only through the global
		// registries.
		if (isAmmo)
			ammoTypes.add(type);

		return type;
	}

	/**
	 * Derives a spawn frequency from value: 10 while log10(value) is at most 2, then 4 less per
	 * power of ten, truncated toward zero and never below 1. A value whose log10 is 3 gives 6, 3.5
	 * gives 4, 4 gives 2, and 4.5 or more gives 1.
	 */
	protected static int getFrequencyForValue(int value) {
		int frequency = (int) (10 - 4 * Math.max(0, MathUtil.log10(value) - 2));
		return Math.max(1, frequency);
	}

	/**
	 * Chest chance of 0.1 plus 0.2 per unit of log10(value), capped at 1: a log10 of 2 gives 0.5,
	 * 3 gives 0.7, and 4.5 or above gives 1.
	 */
	protected static float getChanceOfInChest(int value) {
		return Math.min(1, .1f + .2f * MathUtil.log10(value));
	}

	/**
	 * Builds a body armor or shield type; frequency and chest chance both come from
	 * placementValue, and hallwayOk stays false, so isPresenceLocationValid accepts only room
	 * floor tiles.
	 */
	protected static ItemType doCreateArmorType(String name, String unidentifiedName, String imageName, float encumbrance, int avoidance, int defenseBonusNormal, int defenseBonusFirearm, int defenseBonusLaser, int avoidanceModifier, boolean metal, boolean noisy, int strengthRequired, int placementValue, boolean tech, boolean isShield) {
		ItemType type = new ItemType(name, imageName);

		//Set fields
		type.armor = true;

		type.unidentifiedName = unidentifiedName;
		type.imageName = imageName;
		type.encumbrance = encumbrance;
		type.avoidance = avoidance;
		// Order within the array is normal, firearm, laser; doCreateMagicalArmorType adds its plus
		// to every entry this array holds.
		type.defenseModifiers = new int[] {defenseBonusNormal, defenseBonusFirearm, defenseBonusLaser};
		type.avoidanceModifier = avoidanceModifier;

		type.metal = metal;
		type.noisy = noisy;

		type.strengthRequired = strengthRequired;

		type.placementValue = placementValue;
		type.tech = tech;
		type.frequency = ItemType.getFrequencyForValue(placementValue);
		type.chanceOfInChest = ItemType.getChanceOfInChest(placementValue);

		type.shield = isShield;
		// Shields lose the armor flag, so isArmor and isShield are never both true for types built
		// here.
		if (isShield) {
			type.armor = false;
			ItemType.shieldTypes.add(type);
			type.equipLocation = EquipLocation.rightHand;
		} else {
			ItemType.armorTypes.add(type);
			type.equipLocation = EquipLocation.body;
		}

		return type;
	}

	/**
	 * Builds a plus or minus variant of an armor or shield. Beyond the general changes from
	 * doModifyTypeForPlus, the plus is added to the avoidance modifier and to each defense entry,
	 * so large shield -2 goes from modifier 2 and defenses {2,0,0} to 0 and {0,-2,-2}.
	 */
	protected static ItemType doCreateMagicalArmorType(ItemType normalType, int plus) {
		ItemType type = ItemType.doCreateMagicalItemType(normalType, plus);

		//Set fields
		type.avoidanceModifier += plus;
		// Repeats the cursed rule already applied in doModifyTypeForPlus.
		type.cursed = plus < 0;
		for (int i=0;i<type.defenseModifiers.length;i++)
			type.defenseModifiers[i] += plus;

		// The category follows the base; List.contains tests with equals(Object), not the ItemType
		// overload.
		if (ItemType.armorTypes.contains(normalType))
			ItemType.armorTypes.add(type);
		else
			ItemType.shieldTypes.add(type);

		return type;
	}

	/**
	 * Variant with a caller-chosen name and extra value; the extra is added after the plus-based
	 * revaluation, so it is not rounded to a thousand.
	 */
	protected static ItemType doCreateMagicalItemType(ItemType normalType, int plus, String name, int addedValue) {
		ItemType type = ItemType.doCreateMagicalItemType(normalType, plus);
		type.name = name;
		type.placementValue += addedValue;
		return type;
	}

	/**
	 * Clones the base under a name such as "great shield +3", then applies the plus-based
	 * adjustments; the clone is identified one item at a time.
	 */
	protected static ItemType doCreateMagicalItemType(ItemType normalType, int plus) {
		ItemType type = normalType.doMakeClone(doAlterNameForPlus(normalType.name, plus));
		type.individuallyIdentified = true;
		ItemType.doModifyTypeForPlus(type, normalType, plus);
		return type;
	}

	/**
	 * Zero and positive pluses get an explicit "+", while negatives keep the number's own minus
	 * sign: ("arrow", 0) gives "arrow +0" and ("arrow", -2) gives "arrow -2".
	 */
	protected static String doAlterNameForPlus(String name, int plus) {
		return name + " " + (plus >= 0 ? "+" : "") + plus;
	}

	/**
	 * On entry the clone still holds the base's values; each step below adjusts them, while
	 * normalType supplies the ancestor link and the base name for the unidentified name.
	 */
	protected static void doModifyTypeForPlus(ItemType type, ItemType normalType, int plus) {
		type.pluralName = type.pluralName + " " + (plus >= 0 ? "+" : "") + plus;
		type.ancestorType = normalType;
		// Only positive pluses raise the chest chance, halving the remaining gap per point: a
		// chance of 0.5 becomes 1 - 0.5/4 = 0.875 at +2 and stays 0.5 at -2.
		type.chanceOfInChest = 1 - (1 - type.chanceOfInChest) / ((float) Math.pow(2, Math.max(0, plus)));
		type.cursed = plus < 0;
		// Adds |plus| times (int)(1000 + 1000 * log10(value)) and rounds to the nearest thousand
		// with Math.rint; a value of 10 whose log10 is 1 becomes 10 + 3 * 2000 = 6010, which
		// rounds to 6000 at +3 or -3.
		type.placementValue = (int) Math.rint(Math.max(0, type.placementValue + Math.abs(plus) * ((int) (1000 + 1000 *
		 																	 MathUtil.log10(type.placementValue)))) / 1000f) * 1000;
		// Frequency is recomputed from the new value, and cursed variants halve it before
		// rounding, so 4 becomes 2 while 1 stays 1 because Math.round(0.5) is 1.
		type.frequency = Math.round(getFrequencyForValue(type.placementValue) * (type.cursed ? .5f : 1));
		type.magical = true;
		// A positive plus lowers avoidance and a negative one raises it.
		type.avoidance -= plus;

		// Each point of plus, of either sign, removes a tenth of the weight, so a plus of 5 or -5
		// halves it.
		type.encumbrance *= (1 - (Math.abs(plus) * .1f));

		// Both signs lower the strength requirement by the size of the plus.
		type.strengthRequired -= Math.max(0, Math.abs(plus));

		// Quality word by size of plus: 5 and up magnificent, 3 or 4 remarkable, 1 or 2 fine, and
		// 0 none, which leaves just the base name.
		String quality = null;
		int absPlus = Math.abs(plus);
		if (absPlus >= 5)
			quality = "magnificent";
		else if (absPlus >= 3)
			quality = "remarkable";
		else if (absPlus >= 1)
			quality = "fine";

		// Built from the base's name, not the clone's, so the plus stays hidden until
		// identification.
		type.unidentifiedName = (quality != null ? quality + " " : "") + normalType.name;
	}

	/**
	 * Builds a non-groupable item such as equipment, potions or devices; every one starts magical
	 * and individually identified, and joins nongroupableTypes.
	 */
	public static ItemType doCreateNonGroupableItemType(String name, String unidentifiedName, String imageName, float encumbrance, boolean mustEquip, EquipLocation equipLocation, int avoidance, boolean metal, int placementValue, boolean cursed, String info) {
		ItemType type = new ItemType(name, imageName);

		type.unidentifiedName = unidentifiedName;
		type.imageName = imageName;
		type.encumbrance = encumbrance;

		type.mustEquip = mustEquip;
		type.equipLocation = equipLocation;

		type.avoidance = avoidance;
		type.metal = metal;

		type.placementValue = placementValue;

		type.cursed = cursed;
		
		type.info = info;

		// Values of 10 or less get frequency 0; above that it follows getFrequencyForValue.
		type.frequency = placementValue > 10 ? getFrequencyForValue(placementValue) : 0;
		type.chanceOfInChest = getChanceOfInChest(placementValue);

		type.magical = true;
		type.individuallyIdentified = true;
		nongroupableTypes.add(type);
		return type;
	}

	/**
	 * Builds a treasure type: not equippable, not groupable, avoidance fixed at 15, with frequency
	 * and chest chance taken from its value.
	 */
	public static ItemType doCreateTreasureType(String name, String imageName, float encumbrance, int placementValue) {
		ItemType type = new ItemType(name, imageName);

		type.imageName = imageName;
		type.encumbrance = encumbrance;
		type.placementValue = placementValue;
		type.avoidance = 15;
		type.frequency = getFrequencyForValue(placementValue);
		type.chanceOfInChest = getChanceOfInChest(placementValue);

		type.mustEquip = false;
		treasureTypes.add(type);
		return type;
	}

	//Instance Methods
	public boolean isDescendedFromType(ItemType other) {
		// Walks from this type up the ancestorType links until one equals other or the chain ends:
		// chain mail +2 is descended from chain mail after one step, while chain mail is not
		// descended from chain mail +2. A type counts as descended from itself.
		ItemType ancestor = this;
		while (ancestor != null) {
			if (ancestor.equals(other))
				return true;
			else
				ancestor = ancestor.ancestorType;
		}
		return false;
	}

	public int getAttributeRequirement(PlayerAttribute attribute) {
		// Only strength carries a requirement; every other attribute yields 0.
		if (attribute.equals(PlayerAttribute.strength))
			return strengthRequired;
		else
			return 0;
	}

	/**
	 * Room floor always accepts the type, plain floor only when hallwayOk is set, and every other
	 * tile is refused.
	 */
	protected boolean isPresenceLocationValid(Map map, MapPixelLocation location) {
		Tile tile = map.getTile(location);
		if (!tile.equals(Tile.roomFloor) && !(hallwayOk && tile.equals(Tile.floor)))
			return false;
		else
			return true;
	}

	/**
	 * Checks in order: tech types need a tech motif and some also a minimum level; magical types
	 * are barred from tech motifs; finally the value must not exceed the level's maximum placement
	 * value.
	 */
	public boolean isValidForMap(Map map) {
		if (tech) {
			if (!map.getMotif().isTech())
				return false;

			// Kevlar gear, shotgun shells and assault rifle bullets need a level index at least
			// that of MapLevel.base.
			if (equals(ItemType.kevlarArmor) || equals(ItemType.heavyKevlarArmor) || equals(ItemType.kevlarShield) ||
			 							equals(ItemType.kevlarShield) || equals(ItemType.largeKevlarShield) ||
			 							equals(ItemType.riotShield) || equals(ItemType.shotgunShell) ||
			 							equals(ItemType.assaultRifleBullet)) {
				if (map.getLevel().getIndex() < MapLevel.base.getIndex())
					return false;
			} else if (equals(ItemType.reflecArmor) || equals(ItemType.heavyReflecArmor) ||
			 				equals(ItemType.poweredReflecArmor) || equals(ItemType.reflecShield) ||
											equals(ItemType.largeReflecShield) || equals(ItemType.laserPistolCell) ||
											equals(ItemType.laserAssaultRifleCell)) {
				// Reflec gear and laser cells need a level index at least that of MapLevel.moon;
				// other tech types need only the tech motif.
				if (map.getLevel().getIndex() < MapLevel.moon.getIndex())
					return false;
			}
		}

		// Magical armor clones and non-groupable types other than the land mine are magical, so
		// they never appear on tech-motif maps.
		if (magical) {
			if (map.getMotif().isTech())
				return false;
		}

		if (placementValue > map.getLevel().getMaxItemPlacementValue())
			return false;

		return true;
	}

	/**
	 * Instances come from ItemFactory, which receives this type.
	 */
	public MapEntity doCreateStockInstance() {
		return ItemFactory.doCreateItem(this);
	}

	/**
	 * The cast throws ClassCastException if the factory returns a MapEntity that is not an Item.
	 */
	public Item doCreateInstance() {
		return (Item) doCreateStockInstance();
	}

	//Getters and Setters
	public final boolean isHallwayOk() {
		return hallwayOk;
	}

	public final String getUnidentifiedName() {
		return unidentifiedName;
	}

	public final String getPluralName() {
		return pluralName;
	}

	public final float getEncumbrance() {
		return encumbrance;
	}

	public final boolean isGroupable() {
		return groupable;
	}

	public final boolean isMustEquip() {
		return mustEquip;
	}

	public final EquipLocation getEquipLocation() {
		return equipLocation;
	}

	public final ItemType getAncestorType() {
		return ancestorType;
	}

	public final boolean getTakesTwoHands() {
		return takesTwoHands;
	}

	public final float getChanceOfInChest() {
		return chanceOfInChest;
	}

	public final int getAvoidance() {
		return avoidance;
	}

	/**
	 * Returns the type's own array, not a copy; types that never got one share the single default
	 * array, so callers must not write into it.
	 */
	public final int[] getDefenseModifiers() {
		return defenseModifiers;
	}

	public final int getAvoidanceModifier() {
		return avoidanceModifier;
	}

	public final boolean isMetal() {
		return metal;
	}

	public final boolean isNoisy() {
		return noisy;
	}

	public final int getQuantityToCreate() {
		return quantityToCreate;
	}

	/**
	 * Same sharing as getDefenseModifiers: five entries, with the default array shared by every
	 * type that never got its own.
	 */
	public final int[] getAttributeModifiers() {
		return attributeModifiers;
	}

	public final boolean isCursed() {
		return cursed;
	}

	public final boolean isMagical() {
		return magical;
	}
	
	public final boolean isTech() {
		return tech;
	}

	public String getInfo() {
		return info;
	}

	public final boolean isArmor() {
		return armor;
	}

	public final boolean isShield() {
		return shield;
	}

	public final int getPlacementValue() {
		return placementValue;
	}
	
	public final boolean isIndividuallyIdentified() {
		return individuallyIdentified;
	}

	/**
	 * Folder prefix for this type's images.
	 */
	protected String getImagePath() {
		return "items/";
	}
	
}
