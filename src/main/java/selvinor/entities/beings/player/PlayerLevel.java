/*
 * Defines the player levels, each pairing a display name with an image name. Each level is
 * registered in a static list and in a map keyed by display name when it is constructed. Its size
 * is read from the player image folder during construction, without loading the image. A static
 * block, run after all predefined levels exist, assigns each level its array of powers. A level
 * built anywhere else keeps null powers. PlayerClass groups these levels into classes.
 */
package selvinor.entities.beings.player;

import java.awt.Dimension;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import selvinor.util.ImageUtil;

// TODOLO: add image description details, i.e. hat, boots, body, etc.

public final class PlayerLevel implements Serializable {
	
	/**
	 * These are declared before every predefined level, because static fields initialize in
	 * textual order and each constructor adds to them.
	 */
	public static List levels = new ArrayList();
	public static HashMap levelsMap = new HashMap();
	/**
	 * Keys are display names, not image names: "Neon Knight" finds neonKnight, but "neonKnight"
	 * does not.
	 */
	public static PlayerLevel getLevel(String name) {
	/** @return <code>null</code> if not found. */
		return (PlayerLevel)levelsMap.get(name);
	}


	private String name;
	private String imageName;
	private Dimension size;
	/**
	 * This stays null until the static block below assigns it.
	 */
	private PlayerPower[] powers;
	
	public String getImageName() { return imageName; }
	public String getName() { return name; }

	public PlayerLevel(String name, String imageName) {
		this.name = name;
		this.imageName = imageName;
		levels.add(this);
		// A later level with the same display name replaces the earlier map entry, while the list
		// keeps both.
		levelsMap.put(name, this);
		// This runs inside the constructor, so the image size lookup happens once per predefined
		// level as the class loads.
		doDetmSize();
	}

	/**
	 * Matches on identity first, then on equal display names.
	 */
	public boolean equals(PlayerLevel level) {
		return level==this || level.name.equals(name);
	}

	protected void doDetmSize() {
		// For example, the paladin level reads its size from "player/" plus "paladin".
		size = ImageUtil.getSizeWithoutLoading(PlayerImagePath.imagePath + imageName);
	}
	public Dimension getSize() { return size; }

	/**
	 * Returns the array assigned in the static block itself, not a copy.
	 */
	public PlayerPower[] getPowers() { return powers; }


	public static PlayerLevel squire = new PlayerLevel("Squire", "acolyte");
	public static PlayerLevel fighter = new PlayerLevel("Fighter", "human");
		/**
		 * The indentation of these declarations has no effect; registration order follows textual
		 * order alone.
		 */
		public static PlayerLevel monk = new PlayerLevel("Monk", "monk");
			public static PlayerLevel paladin = new PlayerLevel("Paladin", "paladin");
			public static PlayerLevel archer = new PlayerLevel("Archer", "archer");
			public static PlayerLevel superhero = new PlayerLevel("Superhero", "superhero");
			public static PlayerLevel neonKnight = new PlayerLevel("Neon Knight", "neonKnight");
		public static PlayerLevel barbarian = new PlayerLevel("Barbarian", "barbarian");
			public static PlayerLevel thief = new PlayerLevel("Thief", "thief");
			public static PlayerLevel ninja = new PlayerLevel("Ninja", "ninja");
	public static PlayerLevel werewolf = new PlayerLevel("Werewolf", "werewolf");
	public static PlayerLevel troll = new PlayerLevel("Troll", "troll");
	public static PlayerLevel pixie = new PlayerLevel("Pixie", "pixie");
	public static PlayerLevel giant = new PlayerLevel("Giant", "giant");
	public static PlayerLevel demon = new PlayerLevel("Demon", "demon");
	public static PlayerLevel minotaur = new PlayerLevel("Minotaur", "minotaur");
	public static PlayerLevel mutatedSpider = new PlayerLevel("Mutated Spider", "mutatedSpider");
	/**
	 * getLevel must be given the display name "Kandadillo", which differs from the image name
	 * passed here.
	 */
	public static PlayerLevel kangadillo = new PlayerLevel("Kandadillo", "kangadillo");
	public static PlayerLevel subvampire = new PlayerLevel("Subvampire", "subvampire");
	public static PlayerLevel cyborg = new PlayerLevel("Cyborg", "cyborg");
	public static PlayerLevel cleric = new PlayerLevel("Cleric", "cleric");
	public static PlayerLevel druid = new PlayerLevel("Druid", "druid");
		public static PlayerLevel priest = new PlayerLevel("Priest", "priest");
		public static PlayerLevel deathCaster = new PlayerLevel("Death Caster", "deathCaster");
	public static PlayerLevel wizard = new PlayerLevel("Wizard", "wizard");
		public static PlayerLevel alchemist = new PlayerLevel("Alchemist", "alchemist");
		public static PlayerLevel sorcerer = new PlayerLevel("Sorcerer", "sorcerer");
		public static PlayerLevel battlemage = new PlayerLevel("Battlemage", "battlemage");
		public static PlayerLevel scientist = new PlayerLevel("Scientist", "scientist");

	static { // static init
		// These assignments work only because the static block comes after every level declaration
		// above. If it were moved above them, each level would still be null here. Squire gets an
		// empty array, unlike the null kept by levels built outside this block.
		squire.powers = new PlayerPower[]{
		};
		fighter.powers = new PlayerPower[]{
			PlayerPower.combatProwess,
		};
		monk.powers = new PlayerPower[]{
			PlayerPower.unarmedCombatProwess,
			PlayerPower.unarmoredDefensiveProwess,
		};
		// Paladin and cleric each get their own repel-living-dead power rather than sharing one
		// instance.
		paladin.powers = new PlayerPower[]{
			PlayerPower.immunityToDisease,
			PlayerPower.layHands,
			PlayerPower.protectionAgainstEvil,
			PlayerPower.repelLivingDeadPaladin,
		};
		archer.powers = new PlayerPower[]{
			PlayerPower.archerySkill,
		};
		superhero.powers = new PlayerPower[]{
			PlayerPower.immunityToPoison,
			PlayerPower.fireEyeBeams,
			PlayerPower.employSuperVision,
		};
		neonKnight.powers = new PlayerPower[]{
			PlayerPower.immunityToRadiation,
			PlayerPower.emitRadWave,
		};
		barbarian.powers = new PlayerPower[]{
			PlayerPower.hunterSpeed,
			PlayerPower.fastRecuperation,
		};
		thief.powers = new PlayerPower[]{
			PlayerPower.detectTraps,
			PlayerPower.disarmTraps,
		};
		ninja.powers = new PlayerPower[]{
			PlayerPower.stealth,
		};
		werewolf.powers = new PlayerPower[]{
			PlayerPower.nightVision,
			PlayerPower.claws,
			PlayerPower.invulnerabilityToLesserCreatures,
		};
		troll.powers = new PlayerPower[]{
			PlayerPower.regeneration,
		};
		pixie.powers = new PlayerPower[]{
			PlayerPower.teleportingTouch,
		};
		giant.powers = new PlayerPower[]{
			PlayerPower.throwBoulder,
		};
		demon.powers = new PlayerPower[]{
			PlayerPower.disintegratingTouch,
		};
		minotaur.powers = new PlayerPower[]{
			PlayerPower.horns,
			PlayerPower.senseCreatures,
			PlayerPower.senseSecretDoors,
			PlayerPower.immunityToConfusion,
		};
		mutatedSpider.powers = new PlayerPower[]{
			PlayerPower.spinWeb,
		};
		kangadillo.powers = new PlayerPower[]{
			PlayerPower.leap,
			PlayerPower.toughExterior,
		};
		subvampire.powers = new PlayerPower[]{
			PlayerPower.invulnerabilityToAverageCreatures,
			PlayerPower.immunityToParalyzation,
			PlayerPower.lifeDraining,
		};
		cyborg.powers = new PlayerPower[]{
			PlayerPower.cyberneticAccuracy,
		};
		cleric.powers = new PlayerPower[]{
			PlayerPower.healWounds,
			PlayerPower.curePoison,
			PlayerPower.repelLivingDeadCleric,
			PlayerPower.cureDisease,
		};
		druid.powers = new PlayerPower[]{
			PlayerPower.emitLightning,
		};
		priest.powers = new PlayerPower[]{
			PlayerPower.healFully,
			PlayerPower.revealTraps,
			PlayerPower.placeVengefulSymbol,
		};
		deathCaster.powers = new PlayerPower[]{
			PlayerPower.conjureDeathFog,
		};
		wizard.powers = new PlayerPower[]{
			PlayerPower.teleportSelf,
			PlayerPower.memorizeLocation,
			PlayerPower.hurlFireball,
			PlayerPower.findExit,
		};
		alchemist.powers = new PlayerPower[]{
			PlayerPower.transmuteGoldToBars,
			PlayerPower.transmuteBarsToGold,
		};
		sorcerer.powers = new PlayerPower[]{
			PlayerPower.findTreasure,
			PlayerPower.projectRetributiveShield,
		};
		battlemage.powers = new PlayerPower[]{
			PlayerPower.freezeBeing,
			PlayerPower.quickenSelf,
		};
		scientist.powers = new PlayerPower[]{
			PlayerPower.achieveBionicStrength,
			PlayerPower.summonMeteorShower,
		};
	}


}
