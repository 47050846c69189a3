/*
 * Defines every terrain kind as a static constant. Each constant, when constructed, registers
 * itself in a full list, a name map, and either the trap or the non-trap list. A type holds
 * passability, a frequency, an avoidance value used by Terrain's destruction roll, a trap flag,
 * and talk, sell and fix flags derived from its name. doCreateStockInstance builds terrain through
 * TerrainFactory. isValidForMap and isPresenceLocationValid restrict which maps and tiles a type
 * may be placed on, by level order, map motif and tile kind.
 */
package selvinor.entities.terrains;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import selvinor.entities.MapEntity;
import selvinor.entities.types.EntityType;
import selvinor.map.Map;
import selvinor.map.MapLevel;
import selvinor.map.MapPixelLocation;
import selvinor.tiles.Tile;

public final class TerrainType extends EntityType
	{
	/**
	 * Compared in Terrain.getAvoids against a 1 to 20 roll; a higher value makes a failed
	 * avoidance, and so destruction, more likely.
	 */
	private int avoidance;
	private boolean passible;
	private boolean firesPlayerAtEvents;
	private boolean trap;
	private boolean talks;
	private boolean sells;
	private boolean fixes;

	/**
	 * With avoidance -100 the fireball check fails only when twice the fireball strength exceeds
	 * 100 plus the roll.
	 */
	private static final int indestructible = -100;

	/**
	 * These registries are declared before the constants below so they are already built when each
	 * constant's constructor adds to them; placing them after the constants would make those adds
	 * throw NullPointerException.
	 */
	public static List types = new ArrayList(); // list of all TerrainTypes
	/**
	 * Keyed by name, and Terrain.readObject uses it to restore a deserialized terrain's type; a
	 * later type with the same name would replace the earlier entry.
	 */
	public static HashMap typesMap = new HashMap(); // map of all TerrainTypes
	public static List trapTypes = new ArrayList(); // list of trap TerrainTypes
	public static List nonTrapTypes = new ArrayList(); // list of non-trap TerrainTypes

	public TerrainType(String name, String imageName, boolean passible, int frequency, boolean firesPlayerAtEvents, boolean trap, int avoidance)
		{
		super(name,imageName);
		this.passible = passible;
		// frequency is a field inherited from EntityType, set here rather than through the super
		// constructor.
		this.frequency = frequency;
		this.firesPlayerAtEvents = firesPlayerAtEvents;
		this.trap = trap;
		this.avoidance = avoidance;
		// the static fields are still unassigned while their own instance is built, so compare by name
		this.talks = (name.equals("repair machine") || name.equals("broken vending machine") || name.equals("vending machine"));
		this.sells = name.equals("vending machine");
		this.fixes = name.equals("repair machine");
		doDetmSize();
		if(trap)
			trapTypes.add(this);
		else
			nonTrapTypes.add(this);
		types.add(this);
		typesMap.put(name, this);
		}

	/**
	 * Matches the same instance or any type with an equal name.
	 */
	public boolean equals(TerrainType type)
		{
		return type == this || type.name.equals(name);
		}

	// AI
	public static TerrainType mapEdgeBarrier = new TerrainType("map edge",null,false,0,false,false,indestructible);
	public static TerrainType monsterActivator = new TerrainType("monster activator",null,true,0,false,false,indestructible);
	public static TerrainType eventMarker = new TerrainType("event marker",null,true,0,false,false,indestructible);
	public static TerrainType tempLightSource = new TerrainType("",null,true,0,false,false,indestructible);
	public static TerrainType summoner = new TerrainType("summoner",null,true,0,false,false,indestructible);
	public static TerrainType radiation = new TerrainType("radiation","radiation",true,1,false,false,indestructible);
	
	// standard
	public static TerrainType upExit = new TerrainType("up exit","upExit",true,0,false,false,indestructible);
	public static TerrainType downExit = new TerrainType("down exit","downExit",true,0,false,false,indestructible);
	public static TerrainType boulder = new TerrainType("boulder","boulder",true,1,false,false,indestructible);
	public static TerrainType web = new TerrainType("web","web",true,0,false,false,10);
	public static TerrainType vengefulSymbol = new TerrainType("vengeful symbol","vengefulSymbol",true,0,false,false,15);
	public static TerrainType deathFog = new TerrainType("death fog","deathFog",true,0,false,false,18);
	public static TerrainType fire = new TerrainType("fire","fire",true,0,false,false,18);
	public static TerrainType trollCarcass = new TerrainType("troll carcass",null,true,0,false,false,15);
	public static TerrainType landMine = new TerrainType("land mine",null,true,0,false,false,indestructible);
	public static TerrainType bones = new TerrainType("bones","bones",true,0,false,false,4);
	public static TerrainType crusher = new TerrainType("crusher",null,true,0,false,false,indestructible);
	public static TerrainType fogPlacer = new TerrainType("fog placer",null,true,0,false,false,indestructible);
	
	// random 
	public static TerrainType chest = new TerrainType("chest","chest",true,1,false,false,6);
	public static TerrainType fountain = new TerrainType("fountain","fountain",true,1,true,false,6);
	public static TerrainType statue = new TerrainType("statue","statue",true,1,true,false,2);
	public static TerrainType garden = new TerrainType("garden","garden",true,1,false,false,12);
	public static TerrainType library = new TerrainType("library","library",true,1,false,false,12);
	public static TerrainType sphinx = new TerrainType("sphinx","sphinx",true,1,false,false,-6);
	public static TerrainType mirroredBall = new TerrainType("mirrored ball","mirroredBall",true,1,false,false,14); 
	public static TerrainType mine = new TerrainType("mine","mine",true,1,true,false,-10);
	public static TerrainType moatLever = new TerrainType("moat lever","moatLever",true,1,false,false,8);
	public static TerrainType repairMachine = new TerrainType("repair machine","repairMachine",true,1,false,false,8);
	public static TerrainType vendingMachine = new TerrainType("vending machine","vendingMachine",true,4,false,false,8);
	public static TerrainType brokenVendingMachine = new TerrainType("broken vending machine","vendingMachine",true,0,false,false,8);
	public static TerrainType robotCommandInterface = new TerrainType("robot command interface","robotCommandInterface",true,4,false,false,12);
	public static TerrainType holographicTrainer = new TerrainType("holographic trainer","holographicTrainer",true,2,false,false,14);

	// special - room filler and such
	public static TerrainType rocks = new TerrainType("rocks","rocks",false,0,false,false,indestructible);
	public static TerrainType bush = new TerrainType("bush","bush",true,0,false,false,14);
	public static TerrainType table = new TerrainType("table","table",false,0,false,false,14);
	public static TerrainType altar = new TerrainType("altar","altar",false,0,false,false,8);
	public static TerrainType crate = new TerrainType("crate","crate",false,0,false,false,10);
	public static TerrainType tallTree = new TerrainType("tall tree","tallTree",false,0,false,false,6);
	public static TerrainType vacuumHole = new TerrainType("vacuum hole","vacuumHole",true,0,false,false,indestructible);
	public static TerrainType throne = new TerrainType("throne","throne",true,0,false,false,indestructible);
	public static TerrainType pillar = new TerrainType("pillar","pillar",false,0,false,false,-10);
	public static TerrainType kiln = new TerrainType("kiln","kiln",false,0,false,false,5);
	public static TerrainType machinery1 = new TerrainType("machinery 1","machinery1",false,0,false,false,5);
	public static TerrainType machinery2 = new TerrainType("machinery 2","machinery2",false,0,false,false,5);
	
	// traps
	public static TerrainType damageTrap = new TerrainType("damage trap",null,true,6,false,true,indestructible);
	public static TerrainType fireballTrap = new TerrainType("fireball trap",null,true,2,false,true,indestructible);
	public static TerrainType teleportTrap = new TerrainType("teleport trap",null,true,1,false,true,indestructible);
	public static TerrainType gasserTrap = new TerrainType("gasser trap",null,true,1,false,true,indestructible);
	public static TerrainType gustOfWindTrap = new TerrainType("gust of wind trap",null,true,3,false,true,indestructible);
	public static TerrainType lightningBoltTrap = new TerrainType("lightning bolt trap",null,true,2,false,true,indestructible);

	public MapEntity doCreateStockInstance()
		{
		return TerrainFactory.doCreateTerrain(this);
		}

	/**
	 * Returns false as soon as one rule rejects this type for the map, comparing the map level's
	 * index against MapLevel markers; for example, a boulder below the ruins level is refused.
	 */
	public boolean isValidForMap(Map map)
		{
		if(equals(boulder))
			{
			if(map.getLevel().getIndex() < MapLevel.ruins.getIndex())
				return false;
			}
		if(equals(robotCommandInterface) || equals(holographicTrainer))
			{
			if(map.getLevel().getIndex() < MapLevel.moon.getIndex() )
				return false;
			}
		if(equals(vendingMachine))
			{
			if(map.getLevel().getIndex() < MapLevel.base.getIndex())
				return false;
			}
		
		// On tech-motif maps only traps and the three tech types pass, so a chest on a tech map is
		// rejected here.
		if(
			!(equals(vendingMachine) || equals(radiation) || equals(repairMachine)) &&
				(!trap) && map.getMotif().isTech()
			)
			return false;

		// The three tech types are in turn rejected off tech maps, so a vending machine needs both
		// a level at or after base and a tech motif.
		if(
			(equals(vendingMachine) || equals(radiation) || equals(repairMachine)) &&
				(!map.getMotif().isTech())
			)
			return false;
		
		if(
			equals(fireballTrap) &&
				(map.getLevel().getIndex() < MapLevel.swamp1.getIndex())
			)
			return false;

		if(
			equals(lightningBoltTrap) &&
				(map.getLevel().getIndex() < MapLevel.city.getIndex())
			)
			return false;

		if(
			equals(gasserTrap) &&
				(map.getLevel().getIndex() < MapLevel.dungeonB1.getIndex())
			)
			return false;
		
		// Gust of wind traps are excluded from self-lit levels, whatever the level's index.
		if(
			equals(gustOfWindTrap) &&
				map.getLevel().isSelfLit()
			)
			return false;
		
		return true;
		}

	protected boolean isPresenceLocationValid(Map map, MapPixelLocation location)
		{
		// Any existing terrain at the location rejects placement, so terrains placed through this
		// check do not overlap.
		if(map.getFirstTerrainAt(location) == null) // terrains don't overlap
			{
			Tile tile = map.getTile(location);
			// A chest also goes through the non-trap check below, so it needs a room floor tile
			// that passes that test as well.
			if(equals(chest) && !tile.equals(Tile.roomFloor))
				return false;
			if(trap)
				{
				// Traps require a tile equal to Tile.floor and skip the passability and
				// line-of-sight test.
				if(tile.equals(Tile.floor) == false)
					return false;
				}
			else // not a trap
				{
				if(!tile.isPassible() || tile.getBlocksLOS())
					return false;
				}
			return true;
			}
		return false;
		}
	
	public boolean getFiresPlayerAtEvents() { return firesPlayerAtEvents; }

	public boolean getFixes()
		{
		return fixes;
		}
	
	public boolean isPassible()
		{
		return passible;
		}

	public boolean getSells()
		{
		return sells;
		}
	public boolean getTalks()
		{
		return talks;
		}
	public boolean isTrap()
		{
		return trap;
		}

	/**
	 * Gives the same prefix that Terrain.getImageName adds by hand.
	 */
	protected String getImagePath()
		{
		return TerrainImagePath.imagePath;
		}

	public int getAvoidance()
		{
		return avoidance;
		}
	}
