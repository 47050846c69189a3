/*
 * Defines the catalogue of player powers and spells, each tied to a PlayerLevel, and registers
 * every instance during construction in a shared list and a name-keyed map, so other code can list
 * them all or fetch one by display name. Each power carries an active-use flag, a point cost that
 * lands in the magic or clerical slot depending on which PlayerClass contains its level, and
 * display text prepared once for info and tooltips. getLocationSelection maps the powers that need
 * a target to a LocationSelection. All the static powers are built during class initialization, so
 * the registry is full once the class has loaded.
 */
package selvinor.entities.beings.player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import selvinor.client.gui.LocationSelection;
import selvinor.entities.items.types.ItemType;
import selvinor.util.HtmlUtil;

public final class PlayerPower
{
   //Power Class Fields
   private String name;
   /**
    * The PlayerLevel that grants this power; it also decides which cost slot the constructor fills
    * and what isMagicUserSpell and isClericalSpell report.
    */
   private PlayerLevel level;
   /**
    * Passed straight from the constructor; in the catalogue below, powers that are triggered on
    * demand pass true, and standing traits such as immunities pass false.
    */
   private boolean activeUse;
   /**
    * Stays 0 unless PlayerClass.magicUser contains the level, in which case it holds the
    * constructor's pointCost.
    */
   private int magicPointCost;
   /**
    * Stays 0 unless the level is outside PlayerClass.magicUser and inside PlayerClass.cleric.
    */
   private int clericalPointCost;
   /**
    * Holds the text after HtmlUtil.doBreakText has processed it, not the raw string passed in.
    */
   private String info;
   /**
    * Built once in the constructor, so later changes to info would not reach it.
    */
   private String tooltipText;
   
   //Fields
   public static List powers = new ArrayList();
   /**
    * Both registries must stay declared above the power fields: static fields initialize in text
    * order, and each constructor call adds to them, so moving them lower would leave them null
    * when the first power is built. The list keeps every power in declaration order, including
    * both powers named Repel Living Dead; the map keeps one per name because a later put replaces
    * the earlier entry.
    */
   public static HashMap powersMap = new HashMap();
   
   public static PlayerPower getPower(String name)
   {
      // Returns null for any name not registered; the key must match the display name exactly,
      // including case. For "Repel Living Dead" it returns the cleric version, since that one is
      // registered after the paladin one and overwrites its entry.
      return (PlayerPower)(powersMap.get( name ));
   }
   
   /**
    * Registration happens inside the constructor, so any PlayerPower created later, not just the
    * static catalogue, also enters both registries. pointCost is kept only when the level belongs
    * to a spell-casting class; otherwise it is dropped and both costs stay 0.
    */
   public PlayerPower(PlayerLevel level, String name, boolean activeUse, int pointCost, String info)
   {
      this.level = level;
      this.name = name;
      this.activeUse = activeUse;
      // The processed text is also written back into the parameter, so the tooltip built below
      // uses the same processed text rather than the raw string.
      this.info = info = HtmlUtil.doBreakText(info, 50);
      // The magic-user class is tested first, so a level in both classes gets only a magic cost.
      // For example Heal Wounds passes 2 with PlayerLevel.cleric; that 2 ends up in
      // clericalPointCost only if PlayerClass.cleric contains that level and PlayerClass.magicUser
      // does not.
      if(PlayerClass.magicUser.getContains( level )) magicPointCost = pointCost;
      else if(PlayerClass.cleric.getContains( level )) clericalPointCost = pointCost;
      powers.add( this );
      // A duplicate name replaces the earlier map entry while the list keeps both.
      powersMap.put(name, this);
      // Wraps the name in bold and puts the processed info on the next line as HTML.
      tooltipText = "<B>" + name + "</B><br>" + info;
   }
   
   /**
    * This overloads rather than overrides Object.equals, so it runs only when the argument is
    * statically a PlayerPower; collection lookups taking Object still use the inherited identity
    * check. It matches by name, so the paladin and cleric Repel Living Dead powers count as equal,
    * and a null argument throws NullPointerException when power.name is read.
    */
   public boolean equals(PlayerPower power)
   {
      return power == this || power.name.equals( name );
   }
   
   //Power Fields
   public static PlayerPower combatProwess = new PlayerPower(PlayerLevel.fighter, "Combat Prowess", false, 0,
      "This grants an extra melee attack per turn.");
   public static PlayerPower unarmedCombatProwess = new PlayerPower(PlayerLevel.monk, "Unarmed Combat Prowess", false, 0,
      "This adds +1 to hit and +1 damage per 3 experience levels to attacks made using the hands.  It also grants an extra hand attack per turn.");
   public static PlayerPower unarmoredDefensiveProwess = new PlayerPower(PlayerLevel.monk,
      "Unarmored Defensive Prowess", false, 0,
      "This adds +1 per 2 experience levels to defense when not wearing armor.");
   public static PlayerPower archerySkill = new PlayerPower(PlayerLevel.archer, "Archery Skill", false, 0,
      "This adds +1 to hit and +1 damage per 5 experience levels to attacks made using a bow or crossbow.  It also grants an extra attack per turn with such weapons.");
   public static PlayerPower immunityToDisease = new PlayerPower(PlayerLevel.paladin, "Immunity to Disease", false, 0,
      "This grants absolute immunity to all diseases.");
   public static PlayerPower layHands = new PlayerPower(PlayerLevel.paladin, "Lay Hands", true, 0,
      "This lets you heal yourself for up to 1 hit point per experience level. You may only reuse this power once you have been damaged again for a non-trivial amount.");
   public static PlayerPower protectionAgainstEvil = new PlayerPower(PlayerLevel.paladin, "Protection Against Evil", false, 0,
      "This adds +2 to hit and +2 to defense while in melee combat with evil monsters.  (Note that many monsters are simply hungry or animated, rather than evil.)");
   /**
    * Shares its display name with repelLivingDeadCleric, so name lookups and the name-based equals
    * treat the two as the same power.
    */
   public static PlayerPower repelLivingDeadPaladin = new PlayerPower(PlayerLevel.paladin, "Repel Living Dead", true, 0,
      "This wards off any living dead creature within sight that fails an avoidance check (modified by your level).  Costs 2 hit points per use.");
   public static PlayerPower immunityToPoison = new PlayerPower(PlayerLevel.superhero, "Immunity to Poison", false, 0,
      "This grants complete immunity to all poisons.");
   public static PlayerPower fireEyeBeams = new PlayerPower(PlayerLevel.superhero, "Fire Eye Beams", true, 0,
      "This attack form hits opponents based solely on your agility score.  Costs 2 hit points per use.");
   public static PlayerPower employSuperVision = new PlayerPower(PlayerLevel.superhero, "Employ Super Vision", true, 0,
      "This enables you to see through obstructions for an instant.  Costs 5 hit points per use.");
   public static PlayerPower immunityToRadiation = new PlayerPower(PlayerLevel.neonKnight, "Immunity to Radiation", false, 0,
      "This grants complete immunity to the effects of radiation.");
   public static PlayerPower emitRadWave = new PlayerPower(PlayerLevel.neonKnight, "Emit Rad Wave", true, 0,
      "This generates a massive wave of radiation that will kill most nearby monsters.  You must have at least half of your hit points left to use this, and such usage will leave you with 1 hit point remaining.  You also must first succeed at a +0 endurance check to use this.");
   /**
    * Its value matches the 2 hit points quoted in the paladin Repel Living Dead text; that power
    * itself is built with a point cost of 0, so the cost has to come from here.
    */
   public static final int repelLivingDeadCostForPaladin = 2;
   public static PlayerPower hunterSpeed = new PlayerPower(PlayerLevel.barbarian, "Hunter Speed", false, 0,
      "This improves your movement rate.");
   public static PlayerPower fastRecuperation = new PlayerPower(PlayerLevel.barbarian, "Fast Recuperation", false, 0,
      "This means you heal on your own at a perceptible rate.");
   public static PlayerPower detectTraps = new PlayerPower(PlayerLevel.thief, "Trap Detection", false, 0,
      "This gives a percentage chance (based on your intelligence and agility) to detect adjacent traps.");
   public static PlayerPower disarmTraps = new PlayerPower(PlayerLevel.thief, "Trap Disarming", false, 0,
      "This gives a percentage chance (based on your intelligence and agility) to disarm any trap you make contact with.");
   public static PlayerPower stealth = new PlayerPower(PlayerLevel.ninja, "Stealthy Movement", false, 0,
      "This keeps monsters from noticing you if you aren't wearing anything noisy.  Your chance of success in remaining unnoticed depends on both your intelligence and your agility.  The first attack on an unaware opponent causes double damage!");
   public static PlayerPower horns = new PlayerPower(PlayerLevel.minotaur, "Horns", false, 0,
      "These add additional damage to any melee attack which hits an opponent.");
   public static PlayerPower senseCreatures = new PlayerPower(PlayerLevel.minotaur, "Sense Creatures", true, 0,
      "This lets you sense if there are any creatures nearby.");
   public static PlayerPower senseSecretDoors = new PlayerPower(PlayerLevel.minotaur, "Sense Secret Doors", true, 0,
      "This gives you a +0 intelligence check to find any secret doors within sight.");
   public static PlayerPower immunityToConfusion = new PlayerPower(PlayerLevel.minotaur, "Immunity to Confusion", false, 0,
      "This grants complete immunity from the effects of confusion.");
   public static PlayerPower regeneration = new PlayerPower(PlayerLevel.troll, "Regeneration", false, 0,
      "This heals you at a fast rate.  However, it cannot bring you back from the dead.");
   public static PlayerPower nightVision = new PlayerPower(PlayerLevel.werewolf, "Night Vision", false, 0,
      "This lets you see in the dark without needing a torch.");
   public static PlayerPower claws = new PlayerPower(PlayerLevel.werewolf, "Claws", false, 0,
      "This means your hand attacks can do much greater base damage than normal hands.");
   public static PlayerPower invulnerabilityToLesserCreatures = new PlayerPower(PlayerLevel.werewolf,
      "Invulnerability to Lesser Creatures", false, 0,
      "This prevents the normal attacks of lesser creatures from damaging you.");
   public static PlayerPower throwBoulder = new PlayerPower(PlayerLevel.giant, "Throw Boulder", true, 0,
      "This hurls a boulder (if there is one at your current location) at an opponent if you make a -5 strength check.  Your agility affects the accuracy of your throw.  If the target monster is hit, it may make an avoidance check (modified by your level) to take half damage.");
   public static PlayerPower invulnerabilityToAverageCreatures = new PlayerPower(PlayerLevel.subvampire,
      "Invulnerability to Average Creatures", false, 0,
      "This prevents the normal attacks of average-power creatures from damaging you.");
   public static PlayerPower immunityToParalyzation = new PlayerPower(PlayerLevel.subvampire, "Immunity to Paralyzation", false, 0,
      "This prevents any attempt to paralyze you.");
   public static PlayerPower lifeDraining = new PlayerPower(PlayerLevel.subvampire, "Life Draining", false, 0,
      "This channels half the damage you cause with a hand attack into your own hit point total, if you make a +0 agility check.");
   public static PlayerPower spinWeb = new PlayerPower(PlayerLevel.mutatedSpider, "Spin Web", true, 0,
      "This leaves a web at your current location.  The webbing is strong enough to trap (or at least slow) many types of creatures.  You lose one hit point per web spun, due to the exertion involved.");
   public static PlayerPower teleportingTouch = new PlayerPower(PlayerLevel.pixie, "Teleportng Touch", false, 0,
      "This teleports away any monster you hit with a hand attack which fails an avoidance check, modified by your level.");
   public static PlayerPower leap = new PlayerPower(PlayerLevel.kangadillo, "Leap", true, 0,
      "This moves you directly to any visible location within a certain distance (which is determined by your strength).  How close you land to your target is affected by your agility.");
   public static PlayerPower toughExterior = new PlayerPower(PlayerLevel.kangadillo, "Tough Exterior", false, 0,
      "This reduces by half the damage you take from most attack forms.");
   public static PlayerPower disintegratingTouch = new PlayerPower(PlayerLevel.demon, "Disintegrating Touch", false, 0,
      "This disintegrates any monster you hit with a hand attack, if you make a +0 endurance check, and if the victim fails an avoidance check (modified by your level).");
   public static PlayerPower cyberneticAccuracy = new PlayerPower(PlayerLevel.cyborg, "Cybernetic Accuracy", false, 0,
      "When using ranged weapons, this adds +1 to hit and +1 damage per 4 intelligence you possess.");
   public static PlayerPower healWounds = new PlayerPower(PlayerLevel.cleric, "Heal Wounds", true, 2,
      "This heals a limited amount of hit points of damage.");
   public static PlayerPower curePoison = new PlayerPower(PlayerLevel.cleric, "Cure Poison", true, 4, 
      "This cures one level of poisoning from the recipient.  Multiple uses might be required for complete cleansing.");
   /**
    * Declared after the paladin version, so this is the one getPower returns for the shared name,
    * and it carries a clerical cost of 1 where the paladin version carries none.
    */
   public static PlayerPower repelLivingDeadCleric = new PlayerPower(PlayerLevel.cleric, "Repel Living Dead", true, 1,
      "This wards off any living dead creature within sight that fails an avoidance check (modified by your casting level).");
   public static PlayerPower cureDisease = new PlayerPower(PlayerLevel.cleric, "Cure Disease", true, 3,
      "This cures the recipient of one disease.");
   public static PlayerPower emitLightning = new PlayerPower(PlayerLevel.druid, "Emit Lightning", true, 3,
      "This emits a lightning bolt that causes damage according to your casting level.  Victims may make an avoidance check (modified by your casting level) to take half damage.");
   public static PlayerPower healFully = new PlayerPower(PlayerLevel.priest, "Heal Fully", true, 6,
      "This heals all of your lost hit points.");
   public static PlayerPower revealTraps = new PlayerPower(PlayerLevel.priest, "Reveal Traps", true, 2,
      "This automatically reveals all traps within sight.");
   public static PlayerPower placeVengefulSymbol = new PlayerPower(PlayerLevel.priest, "Place Vengeful Symbol", true, 1,
      "This places a symbol that does damage to evil creatures passing over it.  The amount of damage is affected by your casting level.");
   public static PlayerPower conjureDeathFog = new PlayerPower(PlayerLevel.deathCaster, "Conjure Death Fog", true, 5,
      "This creates a cloud of deadly vapors which damages monsters passing through it for an amount dependent on your casting level.  Victims may make an avoidance check (modified by your casting level) to take half damage.");
   public static PlayerPower teleportSelf = new PlayerPower(PlayerLevel.wizard, "Teleport Self", true, 2,
      "This transports you to the last location you memorized on a specified level.");
   /**
    * Passes a cost of 0 even though it is a wizard power, so both cost fields stay 0 whichever
    * class contains the level.
    */
   public static PlayerPower memorizeLocation = new PlayerPower(PlayerLevel.wizard, "Memorize Location", true, 0,
      "This specifies your current location as the spot on this level where the Teleport Self power will take you.");
   public static PlayerPower hurlFireball = new PlayerPower(PlayerLevel.wizard, "Hurl Fireball", true, 3,
      "This hurls a fireball that causes both explosion and fire damage according to your casting level.  This spell can also damage or destroy any loose items within its blast radius.  You must make a successful +0 agility check to have the fireball explode exactly where you target it.  Victims may make an avoidance check (modified by your casting level) to take half damage.");
   public static PlayerPower findExit = new PlayerPower(PlayerLevel.wizard, "Find Exit", true, 2,
      "This gives you an idea of where the exit to the next level is.");
   /**
    * The gold amount is read from ItemType once while this class initializes, so the text is fixed
    * from then on and ItemType must be able to initialize at that point.
    */
   public static PlayerPower transmuteGoldToBars = new PlayerPower(PlayerLevel.alchemist, "Transmute Gold to Bars", true, 3,
      "This converts each " + ItemType.goldBar.getPlacementValue() + " gold at and around your location (but not being held by you) into a gold bar, which weighs less (because the impurities are stripped out), and takes up less space.");
   public static PlayerPower transmuteBarsToGold = new PlayerPower(PlayerLevel.alchemist, "Transmute Bars to Gold", true, 3,
      "This converts each of your gold bars back into regular gold.");
   public static PlayerPower findTreasure = new PlayerPower(PlayerLevel.sorcerer, "Find Treasure", true, 1,
      "This gives an idea of where the nearest treasure is, which is of at least a certain value.");
   public static PlayerPower projectRetributiveShield = new PlayerPower(PlayerLevel.sorcerer, "Project Retributive Shield", true, 3,
      "This causes melee damage inflicted on you to be inflicted back on your attacker, as well.  The effect lasts for a duration that is dependent on your casting level.");
   public static PlayerPower freezeBeing = new PlayerPower(PlayerLevel.battlemage, "Freeze Monster", true, 5,
      "This will paralyze a monster if it fails an avoidance check (modified by your casting level).  The effect lasts for a duration that is dependent on your casting level.");
   public static PlayerPower quickenSelf = new PlayerPower(PlayerLevel.battlemage, "Quicken Self", true, 2,
      "This grants you a doubled movement rate and a doubled attack rate for a duration that is dependent on your casting level.  However, with each use you run the risk of a permanent loss of endurance, due to the exertion involved.");
   public static PlayerPower achieveBionicStrength = new PlayerPower(PlayerLevel.scientist, "Achieve Bionic Strength", true, 2,
      "This grants you +6 strength for a duration that is dependent on your casting level.");
   public static PlayerPower summonMeteorShower = new PlayerPower(PlayerLevel.scientist, "Summon Meteor Shower", true, 7,
      "This explodes a fiery meteor on each enemy within sight.  Damage per meteor is as per a fireball.");
   
     
   //Power Methods
   public boolean isActiveUse()
   {
      return activeUse;
   }
   public int getClericalPointCost()
   {
      return clericalPointCost;
   }
   public String getInfo()
   {
      return info;
   }
   public PlayerLevel getLevel()
   {
      return level;
   }
   public int getMagicPointCost()
   {
      return magicPointCost;
   }
   public String getName()
   {
      return name;
   }
   public boolean isMagicUserSpell()
   {
      // Recomputes class membership from the level rather than reading a stored flag; it agrees
      // with the constructor's cost choice except for a level in both classes, where this and
      // isClericalSpell both report true but only the magic cost is set.
      return PlayerClass.magicUser.getContains( level );
   }
   public boolean isClericalSpell()
   {
      // Can be true while getClericalPointCost returns 0, either because the level is also a
      // magic-user level or because the power was built with a cost of 0.
      return PlayerClass.cleric.getContains( level );
   }
   public String toString()
   {
      // Returns only the name, so any list or combo box that shows powers through toString shows
      // the same label for both Repel Living Dead powers.
      return name;
   }
   public String getTooltipText()
   {
      return tooltipText;
   }
   /**
    * Returns a new selection object on every call for the eight powers that take a target
    * location, and null for every other power, so callers must check for null before starting a
    * location pick.
    */
   public LocationSelection getLocationSelection()
   {
      LocationSelection selection = null;
      // Uses the name-based equals, so a power is matched by display name rather than identity;
      // the branches are mutually exclusive because all eight names differ.
      if( equals( fireEyeBeams ))
      {
         selection = new LocationSelection.FireEyeBeams();
      }
      else if( equals( leap ))
      {
         selection = new LocationSelection.Leap();
      }
      else if( equals( emitLightning ))
      {
         selection = new LocationSelection.EmitLightning();
      }
      else if( equals( conjureDeathFog ))
      {
         selection = new LocationSelection.ConjureDeathFog();
      }
      else if( equals( placeVengefulSymbol ))
      {
         selection = new LocationSelection.PlaceVengefulSymbol();
      }
      else if( equals( throwBoulder ))
      {
         selection = new LocationSelection.ThrowBoulder();
      }
      else if( equals( freezeBeing ))
      {
         selection = new LocationSelection.FreezeBeing();
      }
      else if( equals( hurlFireball ))
      {
         selection = new LocationSelection.HurlFireball();
      }
      return selection;
   }
}
