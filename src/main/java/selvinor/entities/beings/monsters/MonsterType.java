/*
 * Defines every monster kind as a static `MonsterType` instance, each built by one long
 * constructor that stores its stats and registers the new instance in a shared list and a map
 * keyed by name. The catalogue fills as class initialization runs the static field initializers in
 * textual order, and a static block then adjusts a few finished instances. Placement code asks
 * `isValidForMap` whether a map's level is in the type's availability array, and asks
 * `isPresenceLocationValid` whether a pixel location is free and open. `doCreateStockInstance`
 * passes the type to `MonsterFactory` to build a live monster, and the accessors expose the stored
 * stats.
 */
package selvinor.entities.beings.monsters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import selvinor.Sound;
import selvinor.entities.MapEntity;
import selvinor.entities.beings.Alignment;
import selvinor.entities.beings.MovementType;
import selvinor.entities.beings.attacks.PenetrationType;
import selvinor.entities.types.EntityType;
import selvinor.map.Map;
import selvinor.map.MapLevel;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapTileDistance;
import selvinor.tiles.Tile;

public final class MonsterType extends EntityType
{
	/*
	 * Instance variables
	 */
	private int powerRating;
	private Alignment alignment;
	private int experienceValue;
	/**
	 * True for types passed `stat` = true, such as the grave, casket, magical vortex and robot
	 * generator.
	 */
	private boolean stationary;
	private int movementPoints;
	/**
	 * Always three slots, allocated in the constructor, so each `PenetrationType` rank used must
	 * lie between 0 and 2.
	 */
	private int[] defenses; //indexed by attack PenetrationType rank
	private boolean livingDead;
	/**
	 * Null for types with no melee attack, such as the dreaded pansy and grenadier. Repeating the
	 * same attack object, as the reptile man does with its claw, gives that attack more than once.
	 */
	private MonsterAttack[] meleeAttacks;
	private MonsterAttack[] rangedAttacks;
	/**
	 * Passed as 0 by every type here that has no ranged attacks. Types with them pass values such
	 * as 2 (orc) or 10 (warlock); how the number is used is decided by callers.
	 */
	private int rangedAttackFrequency;
	/**
	 * Null for the enraged maniac, both wizards and the robot generator, which makes
	 * `isValidForMap` return false for every map.
	 */
	private MapLevel[] validLevels;
	private MovementType movementType;
	private int weaponPlusNeededToHit;
	private int avoidanceModifier;
	private boolean lessVulnerableToEdgedWeapons;
	/**
	 * Starts true for every instance; only the static block clears it, for six types.
	 */
	private boolean mustSeePlayerToUsePower = true;
	private Sound sound;
	/**
	 * Passed as 0 where `sound` is null. Otherwise it holds values such as 1, 0.5 or 0.33
	 * alongside the sound.
	 */
	private float soundFrequency;
	/**
	 * Stays null unless the static block assigns it, which it does for nine types.
	 */
	private MapPixelDistance lightRadius;

	/*
	 * Class variables
	 */
	public final static List types = new ArrayList();
	/**
	 * Keyed by the display name rather than the field name. For example,
	 * `typesMap.get("Syrilboltus")` yields `livingDeadWizard`, and `"pile of bones"` yields
	 * `bones`. A second type with an equal name would replace the first here but stay in `types`.
	 */
	public final static HashMap typesMap = new HashMap();

	/*
	 * Constructor
	 */
	public MonsterType(int freq, String typeName, String image, int power, Alignment align, int experience,
				int movement, int defenseNormal, int defenseFirearm, int defenseLaser, boolean undead,
				MonsterAttack[] melee, MonsterAttack[] ranged, int rangedFrequency, MapLevel[] levels,
				MovementType moveType, int weaponPlusToHit, int avoidance, boolean noEdged, Sound snd,
				float sndFreq, boolean stat
		)
	{
		// Runs `EntityType`'s setup with the name and image first, so the inherited name is set
		// before `registration` and `equals` rely on it. The inherited `frequency` field is
		// assigned just after.
		super(typeName, image);

		frequency = freq;
		powerRating = power;
		alignment = align;
		experienceValue = experience;
		movementPoints = movement;
		// Each type gets its own array, with each defense placed at its penetration rank. For the
		// giant rat, defense 3 goes to the normal rank and 0 to both the firearm and laser ranks.
		defenses = new int[3];
		defenses[PenetrationType.normal.getRank()] = defenseNormal;
		defenses[PenetrationType.firearm.getRank()] = defenseFirearm;
		defenses[PenetrationType.laser.getRank()] = defenseLaser;
		livingDead = undead;
		// The attack and level arrays are stored as given, not copied. Types built from the same
		// level array, like the five dungeon A1 types, hold one shared array.
		meleeAttacks = melee;
		rangedAttacks = ranged;
		rangedAttackFrequency = rangedFrequency;
		validLevels = levels;
		movementType = moveType;
		weaponPlusNeededToHit = weaponPlusToHit;
		avoidanceModifier = avoidance;
		lessVulnerableToEdgedWeapons = noEdged;
		sound = snd;
		soundFrequency = sndFreq;
		stationary = stat;

		// Called after every constructor argument has been stored, so it can read any of them;
		// registration waits until it returns.
		doDetmSize();

		// Registers the instance while the constructor is still running. Because the class is
		// final, every field is set by now except `mustSeePlayerToUsePower` and `lightRadius`,
		// which the static block may change later.
		types.add(this);
		typesMap.put(typeName, this);
	}

	/**
	 * The parameter type is `MonsterType`, so this overloads `Object.equals` rather than
	 * overriding it; it runs only where the argument's static type is `MonsterType`. A null
	 * argument fails identity and then throws on `monsterType.name`.
	 */
	public boolean equals(MonsterType monsterType)
	{
		// Two types compare equal if they are the same object or share a name. `maniac` and
		// `maniacEnraged` share the image `"maniac"` but differ in name, so they are unequal.
		return ( (monsterType == this) || (monsterType.name.equals(name)) );
	}

	/*
	 * static instances
	 */
	//monster availability lists
	protected static MapLevel[] dungeon1Levels1 = {MapLevel.dungeonA1, MapLevel.dungeonA2};
	/**
	 * The availability arrays must sit above the monster fields. A monster declared earlier would
	 * capture a still-null array and be valid on no map. Neighbouring arrays overlap by one level.
	 * For example, `dungeonA2` is in both dungeon A arrays, so A1 and A2 monsters can both appear
	 * there.
	 */
	protected static MapLevel[] dungeon1Levels2 = {MapLevel.dungeonA2, MapLevel.swamp1};
	protected static MapLevel[] swampLevels1 = {MapLevel.swamp1, MapLevel.swamp2};
	protected static MapLevel[] swampLevels2 = {MapLevel.swamp2, MapLevel.city};
	protected static MapLevel[] cityLevels = {MapLevel.city, MapLevel.dungeonB1};
	protected static MapLevel[] dungeon2Levels1 = {MapLevel.dungeonB1, MapLevel.dungeonB2};
	protected static MapLevel[] dungeon2Levels2 = {MapLevel.dungeonB2, MapLevel.ruins};
	protected static MapLevel[] ruinsLevels = {MapLevel.ruins};
	protected static MapLevel[] baseLevels = {MapLevel.base, MapLevel.dungeonC};
	protected static MapLevel[] dungeon3Levels = {MapLevel.dungeonC, MapLevel.daveDungeon};
	/**
	 * Like `ruinsLevels` and `moonLevels`, the last two arrays below hold a single level. Monsters
	 * using them are eligible only on that level.
	 */
	protected static MapLevel[] daveDungeonLevels = {MapLevel.daveDungeon, MapLevel.moon};
	protected static MapLevel[] moonLevels = {MapLevel.moon};

	//dungeon A1
	public static MonsterType giantRat = new MonsterType
	(5, "giant rat", "giantRat", 1, Alignment.evil, 1, 4, 3, 0, 0, false, new MonsterAttack[]{MonsterAttack.giantRatBite}, null, 0, dungeon1Levels1, MovementType.walking, 0, 0, false, null, 0, false);
	/**
	 * Arguments run in constructor order. For the bat: frequency 5, name, image, power 1, neutral,
	 * experience 1, movement 8, defenses 2/2/2 for normal, firearm and laser, not undead, one
	 * bite, no ranged attacks with frequency 0, dungeon A1 levels, flying without hands, weapon
	 * plus 0, avoidance 0, not less vulnerable to edged weapons, bat sound at 1, not stationary.
	 */
	public static MonsterType bat = new MonsterType
	(5, "bat", "bat", 1, Alignment.neutral, 1, 8, 2, 2, 2, false, new MonsterAttack[]{MonsterAttack.batBite}, null, 0, dungeon1Levels1, MovementType.flyingNoHands, 0, 0, false, Sound.bat, 1, false);
	/**
	 * The orc passes both a melee array and a ranged array, with ranged frequency 2 and the orc
	 * sound at 0.33.
	 */
	public static MonsterType orc = new MonsterType
	(5, "orc", "orc", 1, Alignment.evil, 3, 3, 4, 0, 0, false, new MonsterAttack[]{MonsterAttack.orcSword}, new MonsterAttack[]{MonsterAttack.orcCrossbow}, 2, dungeon1Levels1, MovementType.walking, 0, 0, false, Sound.orc, 0.33f, false);
	public static MonsterType goblin = new MonsterType
	(5, "goblin", "goblin", 1, Alignment.evil, 2, 2, 4, 0, 0, false, new MonsterAttack[]{MonsterAttack.goblinSword}, null, 0, dungeon1Levels1, MovementType.walking, 0, 0, false, null, 0, false);
	/**
	 * The skeleton passes both `undead` and `noEdged` as true.
	 */
	public static MonsterType skeleton = new MonsterType
	(5, "skeleton", "skeleton", 1, Alignment.neutral, 2, 4, 3, 3, 3, true, new MonsterAttack[]{MonsterAttack.skeletonSword}, null, 0, dungeon1Levels1, MovementType.walking, 0, 0, true, null, 0, false);

	//dungeon A2
	public static MonsterType reptileMan = new MonsterType
	(5, "reptile man", "reptileMan", 2, Alignment.neutral, 7, 4, 5, 1, 0, false, new MonsterAttack[]{MonsterAttack.reptileManClaw, MonsterAttack.reptileManClaw, MonsterAttack.reptileManBite}, null, 0, dungeon1Levels2, MovementType.walking, 0, 0, false, null, 0, false);
	public static MonsterType floatingSpheroid = new MonsterType
	(3, "floating spheroid", "floatingSpheroid", 1, Alignment.neutral, 4, 1, 0, 0, 0, false, new MonsterAttack[]{MonsterAttack.floatingSpheroidBite}, null, 0, dungeon1Levels2, MovementType.flyingNoHands, 0, 0, false, Sound.floatingSpheroid, 1, false);
	public static MonsterType zombie = new MonsterType
	(5, "zombie", "zombie", 2, Alignment.neutral, 4, 1, 2, 2, 2, true, new MonsterAttack[]{MonsterAttack.zombieRend}, null, 0, dungeon1Levels2, MovementType.walking, 0, 0, false, null, 0, false);
	public static MonsterType slime = new MonsterType
	(5, "slime", "slime", 2, Alignment.neutral, 8, 1, 1, 1, 1, false, new MonsterAttack[]{MonsterAttack.slimeOoze}, null, 0, dungeon1Levels2, MovementType.walkingNoHands, 0, 0, true, Sound.slime, 1, false);
	/**
	 * Two references to the same darts attack object make up the warlock's ranged array. This type
	 * also receives a light radius of six tiles in the static block.
	 */
	public static MonsterType warlock = new MonsterType
	(5, "warlock", "warlock", 2, Alignment.evil, 8, 4, 3, 0, 0, false, new MonsterAttack[]{MonsterAttack.warlockDagger}, new MonsterAttack[]{MonsterAttack.warlockDarts, MonsterAttack.warlockDarts}, 10, dungeon1Levels2, MovementType.walking, 0, 0, false, null, 0, false);
	public static MonsterType munchkin = new MonsterType
	(5, "munchkin", "munchkin", 2, Alignment.neutral, 5, 3, 5, 5, 5, false, new MonsterAttack[]{MonsterAttack.munchkinGrab}, null, 0, dungeon1Levels2, MovementType.walking, 0, 0, false, Sound.gremlin, 0.33f, false);

	//swamp 1
	public static MonsterType cannibal = new MonsterType
	(5, "cannibal", "cannibal", 1, Alignment.evil, 7, 5, 1, 0, 0, false, new MonsterAttack[]{MonsterAttack.cannibalSpear}, new MonsterAttack[]{MonsterAttack.cannibalBlowgunDart}, 2, swampLevels1, MovementType.walking, 0, 0, false, Sound.cannibal, 0.33f, false);
	public static MonsterType livingDeadPirate = new MonsterType
	(5, "living dead pirate", "livingDeadPirate", 1, Alignment.evil, 10, 3, 6, 0, 0, true, new MonsterAttack[]{MonsterAttack.livingDeadPirateGrab, MonsterAttack.livingDeadPirateRake}, null, 0, swampLevels1, MovementType.walking, 0, 0, false, null, 0, false);
	public static MonsterType painkiller = new MonsterType
	(5, "painkiller", "painkiller", 1, Alignment.neutral, 5, 3, 0, 0, 0, false, new MonsterAttack[]{MonsterAttack.painkillerInjection}, null, 0, swampLevels1, MovementType.walkingNoHands, 0, 0, false, null, 0, false);
	public static MonsterType giantAnt = new MonsterType
	(5, "giant ant", "giantAnt", 2, Alignment.neutral, 4, 4, 4, 2, 2, false, new MonsterAttack[]{MonsterAttack.giantAntBite}, null, 0, swampLevels1, MovementType.walkingNoHands, 0, 0, false, null, 0, false);
	/**
	 * No melee array, two needle ranged attacks at frequency 10, and stationary. Callers of
	 * `getMeleeAttacks` get null for this type.
	 */
	public static MonsterType dreadedPansy = new MonsterType
	(5, "dreaded pansy", "dreadedPansy", 6, Alignment.neutral, 40, 1, 2, 2, 2, false, null, new MonsterAttack[]{MonsterAttack.dreadedPansyNeedle, MonsterAttack.dreadedPansyNeedle}, 10, swampLevels1, MovementType.walkingNoHands, 0, 0, false, null, 0, true);
	public static MonsterType poisonousSnake = new MonsterType
	(5, "poisonous snake", "poisonousSnake", 4, Alignment.neutral, 49, 5, 5, 2, 1, false, new MonsterAttack[]{MonsterAttack.poisonousSnakeFangs}, null, 0, swampLevels1, MovementType.walkingNoHands, 0, 0, false, null, 0, false);
	public static MonsterType giantCentipede = new MonsterType
	(5, "giant centipede", "giantCentipede", 2, Alignment.neutral, 13, 3, 1, 0, 0, false, new MonsterAttack[]{MonsterAttack.giantCentipedeBite}, null, 0, swampLevels1, MovementType.walkingNoHands, 0, 0, false, null, 0, false);

	//swamp 2
	public static MonsterType ogre = new MonsterType
	(5, "ogre", "ogre", 4, Alignment.evil, 19, 3, 5, 1, 0, false, new MonsterAttack[]{MonsterAttack.ogreFist}, null, 0, swampLevels2, MovementType.walking, 0, 0, false, Sound.ogre, 0.25f, false);
	public static MonsterType scumShamble = new MonsterType
	(5, "scum shamble", "scumShamble", 8, Alignment.neutral, 120, 2, 8, 8, 8, false, new MonsterAttack[]{MonsterAttack.scumShambleArm, MonsterAttack.scumShambleArm}, null, 0, swampLevels2, MovementType.walking, 0, 0, false, Sound.scumShamble, 1, false);
	public static MonsterType giantWasp = new MonsterType
	(5, "giant wasp", "giantWasp", 4, Alignment.neutral, 23, 4, 6, 4, 4, false, new MonsterAttack[]{MonsterAttack.giantWaspBite, MonsterAttack.giantWaspSting}, null, 0, swampLevels2, MovementType.flyingNoHands, 0, 0, false, null, 0, false);
	/**
	 * One of the types with a nonzero avoidance modifier, here 12, passed just before the
	 * edged-weapon flag.
	 */
	public static MonsterType weirdThing = new MonsterType
	(5, "weird thing", "weirdThing", 7, Alignment.neutral, 57, 5, 6, 6, 6, false, null, new MonsterAttack[]{MonsterAttack.weirdThingZap}, 10, swampLevels2, MovementType.walking, 0, 12, false, null, 0, false);
	public static MonsterType killerTree = new MonsterType
	(3, "killer tree", "killerTree", 7, Alignment.evil, 100, 4, 10, 7, 4, false, new MonsterAttack[]{MonsterAttack.killerTreeLimb, MonsterAttack.killerTreeLimb}, null, 0, swampLevels2, MovementType.walking, 0, 0, false, null, 0, false);
	public static MonsterType giantSpider = new MonsterType
	(5, "giant spider", "giantSpider", 5, Alignment.evil, 45, 2, 6, 3, 1, false, new MonsterAttack[]{MonsterAttack.giantSpiderBite}, null, 0, swampLevels2, MovementType.walkingNoHands, 0, 0, false, null, 0, false);
	public static MonsterType slimeChucker = new MonsterType
	(5, "slime chucker", "slimeChucker", 4, Alignment.evil, 40, 2, 1, 0, 0, false, null, new MonsterAttack[]{MonsterAttack.slimeChuckerSlime}, 10, swampLevels2, MovementType.walking, 0, 0, true, Sound.slimeChucker, 1, false);

	//city
	public static MonsterType berzerker = new MonsterType
	(5, "berzerker", "berzerker", 1, Alignment.evil, 3, 5, 3, 0, 0, false, new MonsterAttack[]{MonsterAttack.berzerkerSword, MonsterAttack.berzerkerDagger}, null, 0, cityLevels, MovementType.walking, 0, 0, false, null, 0, false);
	public static MonsterType typhoidZombie = new MonsterType
	(5, "typhoid zombie", "typhoidZombie", 4, Alignment.evil, 25, 1, 2, 0, 0, true, new MonsterAttack[]{MonsterAttack.typhoidZombieRend}, null, 0, cityLevels, MovementType.walking, 0, 0, false, null, 0, false);
	public static MonsterType gremlin = new MonsterType
	(5, "gremlin", "gremlin", 2, Alignment.neutral, 10, 5, 8, 8, 8, false, new MonsterAttack[]{MonsterAttack.gremlinSwipe}, null, 0, cityLevels, MovementType.walking, 0, 0, false, Sound.gremlin, 0.33f, false);
	public static MonsterType cyclops = new MonsterType
	(5, "cyclops", "cyclops", 5, Alignment.evil, 40, 4, 3, 0, 0, false, new MonsterAttack[]{MonsterAttack.cyclopsClub}, null, 0, cityLevels, MovementType.walking, 0, 0, false, Sound.cyclops, 0.25f, false);
	public static MonsterType landShark = new MonsterType
	(5, "land shark", "landShark", 6, Alignment.neutral, 50, 4, 4, 0, 0, false, new MonsterAttack[]{MonsterAttack.landSharkBite}, null, 0, cityLevels, MovementType.walkingNoHands, 0, 0, false, null, 0, false);
	public static MonsterType blob = new MonsterType
	(5, "blob", "blob", 5, Alignment.neutral, 100, 1, 0, 0, 0, false, new MonsterAttack[]{MonsterAttack.blobAcid}, null, 0, cityLevels, MovementType.walkingNoHands, 0, 0, false, Sound.blob, 1, false);
	public static MonsterType rogue = new MonsterType
	(5, "rogue", "rogue", 4, Alignment.evil, 55, 4, 4, 0, 0, false, new MonsterAttack[]{MonsterAttack.rogueDagger}, null, 0, cityLevels, MovementType.walking, 0, 0, false, null, 0, false);

	//dungeon B1
	public static MonsterType transparentGelatinoid = new MonsterType
	(5, "transparent gelatinoid", null, 4, Alignment.neutral, 23, 2, 2, 2, 2, false, new MonsterAttack[]{MonsterAttack.transparentGelatinoidAcid}, null, 0, dungeon2Levels1, MovementType.walkingNoHands, 0, 0, true, Sound.blob, 1, false);
	/**
	 * Weapon plus 1 is passed here, while most earlier types pass 0. The gargoyle also reuses the
	 * bat sound.
	 */
	public static MonsterType gargoyle = new MonsterType
	(5, "gargoyle", "gargoyle", 4, Alignment.evil, 28, 4, 5, 2, 1, false, new MonsterAttack[]{MonsterAttack.gargoyleClaw, MonsterAttack.gargoyleClaw, MonsterAttack.gargoyleBite, MonsterAttack.gargoyleTail}, null, 0, dungeon2Levels1, MovementType.flying, 1, 0, false, Sound.bat, 1, false);
	public static MonsterType ruster = new MonsterType
	(5, "ruster", "ruster", 5, Alignment.neutral, 28, 6, 8, 5, 3, false, new MonsterAttack[]{MonsterAttack.rusterAntenna, MonsterAttack.rusterAntenna}, null, 0, dungeon2Levels1, MovementType.walking, 0, 0, false, null, 0, false);
	public static MonsterType preteg = new MonsterType
	(5, "preteg", "preteg", 6, Alignment.neutral, 43, 4, 7, 3, 2, false, new MonsterAttack[]{MonsterAttack.pretegClaw}, null, 0, dungeon2Levels1, MovementType.walking, 0, 0, false, null, 0, false);
	public static MonsterType ghoul = new MonsterType
	(5, "ghoul", "ghoul", 2, Alignment.evil, 25, 3, 4, 0, 0, true, new MonsterAttack[]{MonsterAttack.ghoulClaw, MonsterAttack.ghoulClaw, MonsterAttack.ghoulBite}, null, 0, dungeon2Levels1, MovementType.walking, 0, 0, false, null, 0, false);
	/**
	 * Passes null as the image argument, as the transparent gelatinoid, stalkin and poltergeist
	 * also do.
	 */
	public static MonsterType doppleganger = new MonsterType
	(5, "doppleganger", null, 4, Alignment.neutral, 43, 4, 5, 0, 0, false, new MonsterAttack[]{MonsterAttack.dopplegangerFist}, null, 0, dungeon2Levels1, MovementType.walking, 0, 0, false, null, 0, false);

	//dungeon B2
	public static MonsterType minotaur = new MonsterType
	(5, "minotaur", "minotaur", 6, Alignment.evil, 65, 4, 4, 0, 0, false, new MonsterAttack[]{MonsterAttack.minotaurFistHornCombo, MonsterAttack.minotaurFistHornCombo}, null, 0, dungeon2Levels2, MovementType.walking, 0, 0, false, null, 0, false);
	public static MonsterType medusa = new MonsterType
	(5, "medusa", "medusa", 6, Alignment.evil, 85, 3, 5, 0, 0, false, new MonsterAttack[]{MonsterAttack.medusaSnakes}, null, 0, dungeon2Levels2, MovementType.walking, 0, 0, false, null, 0, false);
	public static MonsterType troll = new MonsterType
	(5, "troll", "troll", 7, Alignment.evil, 70, 4, 6, 4, 2, false, new MonsterAttack[]{MonsterAttack.trollRake, MonsterAttack.trollBite}, null, 0, dungeon2Levels2, MovementType.walking, 0, 0, false, null, 0, false);
	public static MonsterType negadead = new MonsterType
	(5, "negadead", "negadead", 4, Alignment.evil, 65, 4, 5, 0, 0, true, new MonsterAttack[]{MonsterAttack.negadeadClaw}, null, 0, dungeon2Levels2, MovementType.walking, 0, 0, false, null, 0, false);
	public static MonsterType ghast = new MonsterType
	(5, "ghast", "ghast", 4, Alignment.evil, 35, 3, 6, 0, 0, true, new MonsterAttack[]{MonsterAttack.ghastClaw, MonsterAttack.ghastClaw, MonsterAttack.ghastBite}, null, 0, dungeon2Levels2, MovementType.walking, 0, 0, false, null, 0, false);
	public static MonsterType atoman = new MonsterType
	(5, "atoman", "atoman", 4, Alignment.neutral, 23, 3, 6, 6, 6, false, new MonsterAttack[]{MonsterAttack.atomanFist, MonsterAttack.atomanFist, MonsterAttack.atomanBite}, null, 0, dungeon2Levels2, MovementType.walking, 0, 0, false, Sound.atoman, 0.5f, false);

	//ruins
	public static MonsterType grave = new MonsterType
	(10, "grave", "grave", 7, Alignment.evil, 68, 1, 0, 0, 0, false, null, null, 0, ruinsLevels, MovementType.walking, 0, 0, true, null, 0, true);
	/**
	 * Passes frequency 0 while still naming the ruins as a valid level. In contrast, the enraged
	 * maniac and the wizards pass null levels.
	 */
	public static MonsterType giantZombie = new MonsterType
	(0, "giant zombie", "giantZombie", 8, Alignment.evil, 50, 1, 2, 0, 0, true, new MonsterAttack[]{MonsterAttack.giantZombieBlow}, null, 0, ruinsLevels, MovementType.walking, 0, 0, false, null, 0, false);
	/**
	 * Has no melee or ranged attacks at all, is stationary, and is listed in the static block as
	 * not needing to see the player. The display name `"pile of bones"` differs from the field and
	 * image name.
	 */
	public static MonsterType bones = new MonsterType
	(10, "pile of bones", "bones", 9, Alignment.evil, 25, 1, 0, 0, 0, false, null, null, 0, ruinsLevels, MovementType.walking, 0, 0, true, null, 0, true);
	public static MonsterType moldySkeleton = new MonsterType
	(0, "moldy skeleton", "moldySkeleton", 5, Alignment.evil, 30, 2, 4, 4, 4, true, new MonsterAttack[]{MonsterAttack.moldySkeletonRapier}, null, 0, ruinsLevels, MovementType.walking, 0, 0, true, null, 0, false);
	public static MonsterType hydra = new MonsterType
	(1, "hydra", "hydra", 10, Alignment.neutral, 205, 3, 5, 3, 1, false, new MonsterAttack[]{MonsterAttack.hydraBite, MonsterAttack.hydraBite, MonsterAttack.hydraBite}, null, 0, ruinsLevels, MovementType.walking, 0, 0, false, null, 0, false);
	public static MonsterType vortex = new MonsterType
	(10, "magical vortex", "vortex", 5, Alignment.evil, 75, 1, 8, 8, 8, false, null, null, 0, ruinsLevels, MovementType.walking, 1, 0, false, null, 0, true);
	/**
	 * Ethereal movement, with every defense at 10 and weapon plus 1.
	 */
	public static MonsterType ghost = new MonsterType
	(0, "ghost", "ghost", 2, Alignment.evil, 20, 3, 10, 10, 10, true, new MonsterAttack[]{MonsterAttack.ghostTouch}, null, 0, ruinsLevels, MovementType.ethereal, 1, 0, false, Sound.ghost, 0.5f, false);
	public static MonsterType casket = new MonsterType
	(10, "casket", "casket", 7, Alignment.evil, 100, 1, 0, 0, 0, false, null, null, 0, ruinsLevels, MovementType.walking, 0, 0, false, null, 0, true);
	public static MonsterType killerCorpse = new MonsterType
	(0, "killer corpse", "killerCorpse", 12, Alignment.evil, 475, 2, 4, 0, 0, true, new MonsterAttack[]{MonsterAttack.killerCorpseTouch, MonsterAttack.killerCorpseTouch}, null, 0, ruinsLevels, MovementType.walking, 2, 0, false, Sound.killerCorpse, 0.33f, false);

	//base
	public static MonsterType grenadier = new MonsterType
	(5, "grenadier", "grenadier", 2, Alignment.evil, 60, 4, 3, 3, 1, false, null, new MonsterAttack[]{MonsterAttack.grenadierPistol, MonsterAttack.grenadierPistol, MonsterAttack.grenadierPistol}, 10, baseLevels, MovementType.walking, 0, 0, false, Sound.mercenary, 0.2f, false);
	public static MonsterType maniac = new MonsterType
	(5, "maniac", "maniac", 2, Alignment.evil, 50, 2, 1, 0, 0, false, new MonsterAttack[]{MonsterAttack.maniacKnife}, null, 0, baseLevels, MovementType.walking, 0, 0, false, null, 0, false);
	/**
	 * Four references to one knife attack, movement 8 against the plain maniac's 2, and null
	 * levels. The plain maniac and this type each get their own six-tile light radius in the
	 * static block.
	 */
	public static MonsterType maniacEnraged = new MonsterType
	(0, "enraged maniac", "maniac", 2, Alignment.evil, 50, 8, 1, 0, 0, false, new MonsterAttack[]{MonsterAttack.maniacKnife, MonsterAttack.maniacKnife, MonsterAttack.maniacKnife, MonsterAttack.maniacKnife}, null, 0, null, MovementType.walking, 0, 0, false, null, 0, false); //no valid levels, so not available for random creation
	/**
	 * Four rifle references in the ranged array and no melee array, so `getMeleeAttacks` returns
	 * null for this type.
	 */
	public static MonsterType mercenary = new MonsterType
	(5, "mercenary", "mercenary", 3, Alignment.evil, 70, 4, 6, 6, 1, false, null, new MonsterAttack[]{MonsterAttack.mercenaryAssaultRifle, MonsterAttack.mercenaryAssaultRifle, MonsterAttack.mercenaryAssaultRifle, MonsterAttack.mercenaryAssaultRifle}, 10, baseLevels, MovementType.walking, 0, 0, false, Sound.mercenary, 0.33f, false);
	public static MonsterType assassin = new MonsterType
	(5, "assassin", "assassin", 6, Alignment.evil, 40, 4, 3, 0, 0, false, new MonsterAttack[]{MonsterAttack.assassinSword}, null, 0, baseLevels, MovementType.walking, 0, 0, false, null, 0, false);
	/**
	 * Has both a melee pincer and a ranged stun ray, used at ranged frequency 4.
	 */
	public static MonsterType sentryborg = new MonsterType
	(5, "sentryborg", "sentryborg", 6, Alignment.evil, 80, 4, 7, 7, 7, false, new MonsterAttack[]{MonsterAttack.sentryborgPincer}, new MonsterAttack[]{MonsterAttack.sentryborgStunRay}, 4, baseLevels, MovementType.walking, 1, 0, false, Sound.sentryborg, 0.5f, false);
	public static MonsterType mutivider = new MonsterType
	(5, "mutivider", "mutivider", 3, Alignment.neutral, 20, 4, 5, 5, 5, false, new MonsterAttack[]{MonsterAttack.mutividerRazorSwipe}, null, 0, baseLevels, MovementType.walking, 0, 0, false, Sound.mutivider, 0.33f, false);
	public static MonsterType mutatedRat = new MonsterType
	(5, "mutated rat", "mutatedRat", 4, Alignment.neutral, 40, 3, 3, 0, 0, false, new MonsterAttack[]{MonsterAttack.mutatedRatBite}, null, 0, baseLevels, MovementType.walking, 0, 0, false, null, 0, false);

	//dungeon C
	public static MonsterType redDragon = new MonsterType
	(1, "young red dragon", "redDragon", 9, Alignment.evil, 300, 3, 11, 9, 7, false, new MonsterAttack[]{MonsterAttack.redDragonClaw, MonsterAttack.redDragonClaw, MonsterAttack.redDragonBite}, null, 0, dungeon3Levels, MovementType.walking, 0, 3, false, Sound.redDragon, 1, false);
	public static MonsterType mummy = new MonsterType
	(5, "mummy", "mummy", 6, Alignment.evil, 120, 2, 7, 4, 0, true, new MonsterAttack[]{MonsterAttack.mummyArm}, null, 0, dungeon3Levels, MovementType.walking, 1, 0, false, null, 0, false);
	public static MonsterType hulkster = new MonsterType
	(5, "hulkster", "hulkster", 9, Alignment.evil, 180, 2, 8, 5, 2, false, new MonsterAttack[]{MonsterAttack.hulksterClaw, MonsterAttack.hulksterClaw, MonsterAttack.hulksterMandibles}, null, 0, dungeon3Levels, MovementType.walking, 0, 0, false, null, 0, false);
	public static MonsterType earthElemental = new MonsterType
	(5, "earth elemental", "earthElemental", 8, Alignment.neutral, 335, 2, 8, 8, 8, false, new MonsterAttack[]{MonsterAttack.earthElementalFist, MonsterAttack.earthElementalFist}, null, 0, dungeon3Levels, MovementType.earthing, 2, 0, false, Sound.earthElemental, 1, false);
	public static MonsterType stalkin = new MonsterType
	(5, "stalkin", null, 8, Alignment.neutral, 145, 4, 9, 9, 9, false, new MonsterAttack[]{MonsterAttack.stalkinFist}, null, 0, dungeon3Levels, MovementType.walking, 0, 4, false, null, 0, false);
	/**
	 * The same `vampireDrainStrike` object also appears in the gamma vampire's array, so both
	 * types hold one attack instance.
	 */
	public static MonsterType vampire = new MonsterType
	(5, "vampire", "vampire", 8, Alignment.evil, 430, 4, 9, 6, 3, true, new MonsterAttack[]{MonsterAttack.vampireDrainStrike}, null, 0, dungeon3Levels, MovementType.walking, 1, 0, false, null, 0, false);
	public static MonsterType giantWorm = new MonsterType
	(3, "giant worm", "giantWorm", 12, Alignment.neutral, 500, 2, 4, 2, 1, false, new MonsterAttack[]{MonsterAttack.giantWormBite}, null, 0, dungeon3Levels, MovementType.walking, 0, 0, false, Sound.giantWorm, 1, false);
	/**
	 * Null levels keep this type out of every map check. It is reached through its field or
	 * `typesMap.get("Syrilboltus")`.
	 */
	public static MonsterType livingDeadWizard = new MonsterType
	(0, "Syrilboltus", "livingDeadWizard", 16, Alignment.evil, 1400, 2, 10, 7, 4, true, new MonsterAttack[]{MonsterAttack.livingDeadWizardTouch}, null, 0, null, MovementType.walking, 1, 0, false, Sound.livingDeadWizard, 0.4f, false);

	//daveDungeon levels
	public static MonsterType acidDragon = new MonsterType
	(1, "acid dragon", "acidDragon", 10, Alignment.evil, 300, 3, 7, 5, 3, false, new MonsterAttack[]{MonsterAttack.acidDragonClaw, MonsterAttack.acidDragonClaw, MonsterAttack.acidDragonBite}, null, 0, daveDungeonLevels, MovementType.walking, 0, 0, false, Sound.acidDragon, 0.33f, false);
	/**
	 * Reuses the killer corpse sound and carries avoidance 10 alongside `undead` = true.
	 */
	public static MonsterType darkKnight = new MonsterType
	(5, "dark knight", "darkKnight", 9, Alignment.evil, 450, 4, 10, 3, 3, true, new MonsterAttack[]{MonsterAttack.darkKnightSword, MonsterAttack.darkKnightSword}, null, 0, daveDungeonLevels, MovementType.walking, 0, 10, false, Sound.killerCorpse, 0.33f, false);
	/**
	 * Five references to one arm attack, with weapon plus 2 and avoidance 12.
	 */
	public static MonsterType warpDemon = new MonsterType
	(4, "warp demon", "warpDemon", 8, Alignment.evil, 350, 4, 10, 7, 4, false, new MonsterAttack[]{MonsterAttack.warpDemonArm, MonsterAttack.warpDemonArm, MonsterAttack.warpDemonArm, MonsterAttack.warpDemonArm, MonsterAttack.warpDemonArm}, null, 0, daveDungeonLevels, MovementType.walking, 2, 12, false, Sound.warpDemon, 1, false);
	public static MonsterType visculoid = new MonsterType
	(5, "visculoid", "visculoid", 10, Alignment.neutral, 275, 2, 4, 0, 0, false, new MonsterAttack[]{MonsterAttack.visculoidTouch}, null, 0, daveDungeonLevels, MovementType.walkingNoHands, 0, 0, true, Sound.slime, 1, false);
	/**
	 * Power 18 and experience 1400, with frequency 2 instead of the usual 5.
	 */
	public static MonsterType ferrousGolem = new MonsterType
	(2, "ferrous golem", "ferrousGolem", 18, Alignment.neutral, 1400, 2, 7, 7, 7, false, new MonsterAttack[]{MonsterAttack.ferrousGolemSword}, null, 0, daveDungeonLevels, MovementType.walking, 3, 0, false, Sound.ferrousGolem, 1, false);
	public static MonsterType mirroredArmor = new MonsterType
	(5, "mirrored armor", "mirroredArmor", 14, Alignment.neutral, 700, 3, 10, 1, 1, false, new MonsterAttack[]{MonsterAttack.mirroredArmorRam}, null, 0, daveDungeonLevels, MovementType.walking, 2, 0, false, Sound.mirroredArmor, 1, false);
	public static MonsterType guardianSword = new MonsterType
	(5, "guardian sword", "guardianSword", 9, Alignment.neutral, 350, 4, 12, 10, 8, false, new MonsterAttack[]{MonsterAttack.guardianSwordSlash}, null, 0, daveDungeonLevels, MovementType.walking, 3, 0, false, Sound.guardianSword, 1, false);

	//moon
	public static MonsterType gammaVampire = new MonsterType
	(10, "gamma vampire", "gammaVampire", 10, Alignment.evil, 500, 4, 9, 6, 3, true, new MonsterAttack[]{MonsterAttack.vampireDrainStrike}, null, 0, moonLevels, MovementType.walking, 1, 8, false, null, 0, false);
	public static MonsterType dragonman = new MonsterType
	(10, "dragonman", "dragonMan", 8, Alignment.evil, 200, 4, 8, 6, 4, false, new MonsterAttack[]{MonsterAttack.dragonmanBite}, null, 0, moonLevels, MovementType.walking, 0, 0, false, null, 0, false);
	public static MonsterType cetharg = new MonsterType
	(10, "cetharg", "cetharg", 12, Alignment.evil, 400, 3, 11, 11, 11, false, new MonsterAttack[]{MonsterAttack.cethargFist}, null, 0, moonLevels, MovementType.walking, 1, 0, false, Sound.cetharg, 0.5f, false);
	/**
	 * Four melee references alternating sabre and dagger, and six pistol references used at ranged
	 * frequency 4.
	 */
	public static MonsterType mutatedWarrior = new MonsterType
	(10, "mutated warrior", "mutatedWarrior", 8, Alignment.evil, 270, 4, 8, 8, 8, false, new MonsterAttack[]{MonsterAttack.mutatedWarriorSabre, MonsterAttack.mutatedWarriorDagger, MonsterAttack.mutatedWarriorSabre, MonsterAttack.mutatedWarriorDagger}, new MonsterAttack[]{MonsterAttack.mutatedWarriorPistol, MonsterAttack.mutatedWarriorPistol, MonsterAttack.mutatedWarriorPistol, MonsterAttack.mutatedWarriorPistol, MonsterAttack.mutatedWarriorPistol, MonsterAttack.mutatedWarriorPistol}, 4, moonLevels, MovementType.walking, 0, 0, false, null, 0, false);
	/**
	 * Melee grasp plus a ranged ray at frequency 5, with all three defenses at 13.
	 */
	public static MonsterType deathbot = new MonsterType
	(5, "deathbot", "deathbot", 16, Alignment.evil, 1200, 6, 13, 13, 13, false, new MonsterAttack[]{MonsterAttack.deathbotGrasp}, new MonsterAttack[]{MonsterAttack.deathbotRay}, 5, moonLevels, MovementType.walking, 2, 0, false, Sound.deathbot, 1, false);
	public static MonsterType poltergeist = new MonsterType
	(10, "poltergeist", null, 8, Alignment.evil, 1000, 4, 12, 12, 12, true, new MonsterAttack[]{MonsterAttack.poltergeistTouch}, null, 0, moonLevels, MovementType.ethereal, 2, 0, false, Sound.ghost, 0.33f, false);
	/**
	 * No attacks, null levels, stationary, and cleared of the need to see the player in the static
	 * block.
	 */
	public static MonsterType robotGenerator = new MonsterType
	(0, "robot generator", "robotGenerator", 16, Alignment.evil, 2000, 1, 7, 7, 7, false, null, null, 0, null, MovementType.walking, 2, 0, false, null, 0, true);
	/**
	 * Ranged-only, with two vortex beam references at frequency 8, null levels, and all defenses
	 * at 15.
	 */
	public static MonsterType livingDeadWizard2 = new MonsterType
	(0, "neo-Syrilboltus", "livingDeadWizard2", 20, Alignment.evil, 2000, 5, 15, 15, 15, true, null, new MonsterAttack[]{MonsterAttack.livingDeadWizard2VortexBeam, MonsterAttack.livingDeadWizard2VortexBeam}, 8, null, MovementType.walking, 3, 0, false, Sound.livingDeadWizard2, 0.5f, false);

	/**
	 * Runs after every static field initializer above it, because Java runs static initializers in
	 * textual order. Placed above the monster fields, these references would still be null and
	 * throw.
	 */
	static
	{
		//types whose powers work without seeing the player
		robotGenerator.mustSeePlayerToUsePower = false;
		// The six types cleared here are the robot generator, bones, vortex, grave, casket and
		// cetharg; every other type keeps the default true.
		bones.mustSeePlayerToUsePower = false;
		vortex.mustSeePlayerToUsePower = false;
		grave.mustSeePlayerToUsePower = false;
		casket.mustSeePlayerToUsePower = false;
		cetharg.mustSeePlayerToUsePower = false;

		//types that carry a light source
		warlock.lightRadius = new MapPixelDistance(new MapTileDistance(6));
		// Each radius is built from a tile count converted to pixels. Here that is 4 tiles,
		// against 6 for most listed types and 2 for the atoman. Each assignment creates new
		// objects, so no two types share one.
		cannibal.lightRadius = new MapPixelDistance(new MapTileDistance(4));
		berzerker.lightRadius = new MapPixelDistance(new MapTileDistance(6));
		atoman.lightRadius = new MapPixelDistance(new MapTileDistance(2));
		rogue.lightRadius = new MapPixelDistance(new MapTileDistance(6));
		grenadier.lightRadius = new MapPixelDistance(new MapTileDistance(6));
		maniac.lightRadius = new MapPixelDistance(new MapTileDistance(6));
		maniacEnraged.lightRadius = new MapPixelDistance(new MapTileDistance(6));
		mercenary.lightRadius = new MapPixelDistance(new MapTileDistance(6));
	}

	/**
	 * Rejects a location where any being already stands. Otherwise it accepts only a tile that is
	 * both passable and not blocking line of sight.
	 */
	protected boolean isPresenceLocationValid(Map map, MapPixelLocation location)
	{
		if (map.getFirstBeingAt(location) != null) return false;

		Tile tile = map.getTile(location);
		// Both conditions must hold. A passable tile that blocks line of sight, or an open but
		// impassable one, falls through to false.
		if ( (tile.isPassible()) && (!tile.getBlocksLOS()) )
			return true;

		return false;

	}

	/**
	 * Delegates creation to `MonsterFactory`, passing this type so the factory can read its stats.
	 */
	public MapEntity doCreateStockInstance() { return MonsterFactory.doCreateMonster(this); }

	/**
	 * Scans the availability array for the map's level. For a swamp1 map, the orc's dungeon A1
	 * array gives false, while the reptile man's array containing swamp1 gives true.
	 */
	public boolean isValidForMap(Map map)
	{
		// A null array, used by the enraged maniac, both wizards and the robot generator, means
		// valid on no map.
		if (validLevels == null) return false;

		for (int i = 0; i < validLevels.length; i++)
		{
			if (map.getLevel().equals(validLevels[i])) return true;
		}
		return false;
	}


	/*
	 * Accessors
	 */
	public Alignment getAlignment() { return alignment; }
	public int getAvoidanceModifier() { return avoidanceModifier; }
	/**
	 * Returns the type's own array, so a caller writing into it changes the defenses of every
	 * monster sharing this type.
	 */
	public int[] getDefenses() { return defenses; }
	public int getExperienceValue() { return experienceValue; }
	public boolean isLessVulnerableToEdgedWeapons() { return lessVulnerableToEdgedWeapons; }
	public boolean isLivingDead() { return livingDead; }
	/**
	 * May be null, as for the dreaded pansy, grenadier, mercenary and the attack-less stationary
	 * types.
	 */
	public MonsterAttack[] getMeleeAttacks() { return meleeAttacks; }
	public MovementType getMovementType() { return movementType; }
	public int getMovementPoints() { return movementPoints; }
	public int getPowerRating() { return powerRating; }
	public int getRangedAttackFrequency() { return rangedAttackFrequency; }
	/**
	 * Null for most types, which pass no ranged attacks.
	 */
	public MonsterAttack[] getRangedAttacks() { return rangedAttacks; }
	public Sound getSound() { return sound; }
	/**
	 * Returns the stored array itself, which several types may share, such as the five dungeon A1
	 * types.
	 */
	public MapLevel[] getValidLevels() { return validLevels; }
	public int getWeaponPlusNeededToHit() { return weaponPlusNeededToHit; }
	/**
	 * Every monster type returns the same static path from `MonsterImagePath`, whatever its
	 * individual image name.
	 */
	protected String getImagePath() { return MonsterImagePath.imagePath; }
	public boolean isStationary() { return stationary; }
	public boolean getMustSeePlayerToUsePower() { return mustSeePlayerToUsePower; }
	/**
	 * Null unless the static block assigned a radius to this type.
	 */
	public MapPixelDistance getLightRadius() { return lightRadius; }
	public float getSoundFrequency() { return soundFrequency; }
}
