/*
 * Defines each kind of talker being as a static constant holding its name, image, frequency,
 * movement points and greeting. Every constructor call registers the new type in the shared types
 * list and typesMap, so deserialization in TalkerBeing can find a type by name. As a Stockable, a
 * type decides which maps it may appear on, where it may be placed, and builds its being through
 * TalkerBeingFactory.
 */
package selvinor.entities.beings.talkerBeings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import selvinor.Names;
import selvinor.entities.MapEntity;
import selvinor.entities.types.EntityType;
import selvinor.map.Map;
import selvinor.map.MapPixelLocation;
import selvinor.map.stocking.Stockable;
import selvinor.tiles.Tile;

public final class TalkerBeingType extends EntityType implements Stockable, Names {

	/**
	 * Text shown when the player meets a being of this type; subclasses of TalkerBeing may
	 * override what is actually returned.
	 */
	private String greeting;
	
	/**
	 * Returned as the being's maximum movement points at the start of each turn; every constant
	 * here passes 1.
	 */
	private int movementPoints;
	
	/**
	 * Raw collections, filled in constant declaration order as the class initializes; typesMap is
	 * keyed by name.
	 */
	public static final List types = new ArrayList();
	public static final HashMap typesMap = new HashMap();
	
	/**
	 * frequency is an inherited field set here. If two types shared a name, both would stay in
	 * types, but typesMap would keep only the later one.
	 */
	public TalkerBeingType(String name, String imageName, int frequency, int movementPoints, String greeting) {
		super(name, imageName);
		this.frequency = frequency;
		this.movementPoints = movementPoints;
		this.greeting = greeting;
		doDetmSize();
		types.add(this);		
		typesMap.put(name, this);
	}

	/**
	 * An overload rather than an override of Object.equals, so it matches by name only when called
	 * with a TalkerBeingType; a null argument throws NullPointerException.
	 */
	public boolean equals(TalkerBeingType type) {
		return type == this || type.name.equals(name);
	}
	
	/**
	 * Most constants pass frequency 0; alienBuyer and medicalRobot pass 1.
	 */
	public static TalkerBeingType topsideStorekeeper = new TalkerBeingType("storekeeper", "topsideStorekeeper", 0, 1,
		"\"Welcome to my little general store. My selection is limited and the prices are high, but that's because I'm having to risk my life just to sell here.  What would you like to purchase?\"");

	public static TalkerBeingType topsidePriest = new TalkerBeingType("priest", "topsidePriest", 0, 1,
		"\"I am the priest known as Ramulon" +
		". Years ago, Syrilboltus" +
		" destroyed the town where my mission was based. I now aid any who would stand against him. I provide my services for cost of materials only. How may I help you, friend?\"");

	public static TalkerBeingType goldPorter = new TalkerBeingType("porter", "goldPorter", 0, 1,
		"This is your hireling who is responsible for arranging transport of the items and gold you give him back to your devastated homelands. \"Greetings! I hope your quest goes well. What shall I transport for you?\"");

	public static TalkerBeingType dwarvenConsort = new TalkerBeingType("consort", "dwarvenConsort", 0, 1,
		"\"I am Grundle, consort of King Thelbar" + 
		". I am authorized by His Majesty to purchase items of value from you for possession by the kingdom.  What do you wish to sell?\"");

	public static TalkerBeingType topsideBlacksmith = new TalkerBeingType("blacksmith", "topsideBlacksmith", 0, 1,		
		"This person appears to be a blacksmith. \"I lost my whole family to that fiend " + 
		"Syrilboltus...  If you're going after him, I'll gladly repair any normal weapons or armor you have, real cheap!\"");

	public static TalkerBeingType nightdwarf = new TalkerBeingType("nightdwarf", "nightdwarf", 0, 1,
		"This fellow is a nightdwarf. \"Pay me well, and I will fix your weapons and armor, even those that are magical!\"");

	public static TalkerBeingType demonicWizard = new TalkerBeingType("demonicWizard", "demonicWizard", 0, 1,
		"This creature appears to be a demonic wizard. \"For a fee, I can restore and recharge your noncombative magical items. Otherwise, leave me to my work!\"");

	public static TalkerBeingType sage = new TalkerBeingType("sage", "sage", 0, 1,
		"This gnarled old man is so frail that you wonder how he made the trip here. \"Through experience and magic I am able to identify most of the items that exist in these parts. Have you any you want me to look at?\"");
	
	public static TalkerBeingType alienBuyer = new TalkerBeingType("alienBuyer", "alienBuyer", 1, 1,
		"\"Greetings!  I am from the City of Gold on the Plane of Metal. I have traveled here to purchase an alien artifact to bring back to my world.  What one item will you sell to me?\"");

	/**
	 * MedicalRobot supplies its own greeting, so this stored one is not returned for beings of
	 * that class.
	 */
	public static TalkerBeingType medicalRobot = new TalkerBeingType("medicalRobot", "medicalRobot", 1, 1,
		"");
	
	/**
	 * medicalRobot is allowed only on tech motifs and every other type only on non-tech ones: a
	 * tech map gives true for medicalRobot and false for sage, while a non-tech map gives the
	 * reverse.
	 */
	public boolean isValidForMap(Map map) {
		boolean tech = map.getMotif().isTech();
		if (equals(medicalRobot)) {
			if (!tech) return false;
		} else if (tech) return false;
		return true;
	}
	
	public MapEntity doCreateStockInstance() {
		return TalkerBeingFactory.doCreateTalkerBeing(this);
	}
	
	/**
	 * A location is refused if a being already stands there or its tile is impassable or blocks
	 * line of sight.
	 */
	protected boolean isPresenceLocationValid(Map map, MapPixelLocation location) {
		if (map.getFirstBeingAt(location) != null) {
			return false;
		}
		Tile tile = map.getTile(location);
		if (!tile.isPassible() || tile.getBlocksLOS()) {
			return false;
		}
		return true;
	}
	
	protected String getImagePath() {
		return TalkerBeingImagePath.imagePath;
	}
	
	public String getGreeting() {
		return greeting;
	}
	
	public int getMovementPoints() {
		return movementPoints;
	}
}
