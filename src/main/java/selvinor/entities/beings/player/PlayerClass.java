/*
 * Groups player levels into named classes. Each class registers itself in a static list and in a
 * map keyed by its name when it is constructed. Six classes are predefined from the levels in
 * PlayerLevel.
 */
package selvinor.entities.beings.player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import selvinor.util.ArrayUtil;

public final class PlayerClass {

	/**
	 * Both registries are declared before the predefined classes so the constructors can add to
	 * them during static initialization.
	 */
	public static List classes = new ArrayList();
	public static HashMap classesMap = new HashMap();
	/**
	 * Looks up by the exact name given to the constructor, such as "Warrior". A name that was
	 * never registered gives null from HashMap.get.
	 */
	public static PlayerClass getClass(String name) {
		return (PlayerClass) classesMap.get(name);
	}


	private String name;
	private PlayerLevel[] levels;

	public PlayerClass(String name, PlayerLevel[] levels) {
		this.name = name;
		this.levels = levels;
		classes.add(this);
		// A second class with the same name replaces the first in the map, but both stay in the
		// list.
		classesMap.put(name, this);
	}


	public PlayerLevel[] getLevels() { return levels; }
	public String getName() { return name; }

	public boolean getContains(PlayerLevel level) {
		return ArrayUtil.getContains(levels, level);
	}


	public static PlayerClass warrior = new PlayerClass("Warrior", new PlayerLevel[] {
		PlayerLevel.fighter,
		PlayerLevel.monk,
		PlayerLevel.paladin,
		PlayerLevel.archer,
		PlayerLevel.superhero,
		PlayerLevel.neonKnight,
	});
	public static PlayerClass thief = new PlayerClass("Thief", new PlayerLevel[] {
		PlayerLevel.barbarian,
		PlayerLevel.thief,
		PlayerLevel.ninja,
	});
	public static PlayerClass magicUser = new PlayerClass("Magic-User", new PlayerLevel[] {
		PlayerLevel.wizard,
		PlayerLevel.sorcerer,
		PlayerLevel.alchemist,
		PlayerLevel.battlemage,
		PlayerLevel.scientist,
	});
	public static PlayerClass cleric = new PlayerClass("Cleric", new PlayerLevel[] {
		PlayerLevel.cleric,
		PlayerLevel.druid,
		PlayerLevel.priest,
		PlayerLevel.deathCaster,
	});
	public static PlayerClass monster1 = new PlayerClass("Monster 1", new PlayerLevel[] {
		PlayerLevel.minotaur,
		PlayerLevel.troll,
		PlayerLevel.werewolf,
		PlayerLevel.giant,
		PlayerLevel.subvampire,
	});
	public static PlayerClass monster2 = new PlayerClass("Monster 2", new PlayerLevel[] {
		PlayerLevel.mutatedSpider,
		PlayerLevel.pixie,
		PlayerLevel.kangadillo,
		PlayerLevel.demon,
		PlayerLevel.cyborg,
	});


}
