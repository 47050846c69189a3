/*
 * Monster variants, each a static nested subclass of Monster, Generator, Hider, Vampire or
 * LightSourceMonster that overrides a few hooks. doAffectDamage reshapes an incoming Damage and
 * onDamaged reacts after a hit. doUsePreMovementPower returns true when a power was used and false
 * otherwise, and doAct and doDie add per-turn and death behaviour around the superclass call.
 * State such as map, location, type, fleeing and activated is inherited from Monster and shared by
 * these hooks. Timed behaviour reads the turn from Game.getCurrentGame(), and chances come from
 * Random.getInt.
 */
package selvinor.entities.beings.monsters;

import java.awt.Dimension;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import selvinor.Sound;
import selvinor.entities.LightSource;
import selvinor.entities.MapEntityUtil;
import selvinor.entities.beings.Being;
import selvinor.entities.beings.BeingUtil;
import selvinor.entities.beings.MovementType;
import selvinor.entities.beings.player.Player;
import selvinor.entities.beings.player.PlayerUtil;
import selvinor.entities.beings.talkerBeings.TalkerBeingImagePath;
import selvinor.entities.beings.talkerBeings.TalkerBeingType;
import selvinor.entities.damage.Damage;
import selvinor.entities.damage.DamageForm;
import selvinor.entities.damage.DamageUtil;
import selvinor.entities.items.weapons.Weapon;
import selvinor.entities.items.weapons.WeaponType;
import selvinor.entities.terrains.Terrain;
import selvinor.entities.terrains.TerrainFactory;
import selvinor.entities.terrains.TerrainType;
import selvinor.entities.terrains.Terrains;
import selvinor.game.Game;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapPixelLocationUtil;
import selvinor.map.MapTileDistance;
import selvinor.map.effects.DeathFog;
import selvinor.map.effects.DragonBreath;
import selvinor.map.effects.ElectricityDischarge;
import selvinor.map.effects.Fireball;
import selvinor.map.effects.MassConfusion;
import selvinor.map.effects.MeteorShower;
import selvinor.map.effects.PoisonGas;
import selvinor.map.effects.Poof;
import selvinor.map.effects.PowerDischarge;
import selvinor.map.effects.Radiation;
import selvinor.map.effects.StunFlash;
import selvinor.map.effects.Teleport;
import selvinor.map.effects.VisualEffect;
import selvinor.map.effects.WebShot;
import selvinor.tiles.TileSize;
import selvinor.util.ListUtil;
import selvinor.util.Random;
import selvinor.util.ThreadUtil;

/**
 * Holds only static nested classes and has no state or methods of its own.
 */
public class Monsters {

  public static class Blob extends Monster {
    /**
     * Whatever amount arrives, the hit is cut to 1, so a 30-point blow counts the same as a
     * 1-point one.
     */
    protected void doAffectDamage(Damage d) {
      // reduce all damage to 1
      d.amount = 1;
    }

    /**
     * Only a non-ranged, non-hand weapon wielded by a known foe is affected; anything else returns
     * early. The foe receives half the blob's power rating by integer division, so power 5 passes
     * 2.
     */
    public void onDamaged(Damage d) {
      if (d.foe == null || d.weapon == null ||
          d.weapon.isOfType(WeaponType.hand) ||
          d.weapon.getWeaponType().isRanged())
        return;

      d.foe.onStruckBlobWithWeapon(d.weapon, getPowerRating()/2);
      }
  };

  public static class Vortex extends Generator {

    protected MonsterType getGenerateType() { return MonsterType.ghost; }
  
    /**
     * Used as the interval for MonsterUtil.doGenerateMonster; Bones uses 3 and Grave 5.
     */
    protected int getInterval() { return 2; }
  }

 public static class FerrousGolem extends Monster {

    public boolean isAffectedByFire() { return false; }

    /**
     * Fire strikes go through doHealFromForm at factor 1.0 first; afterwards every form except
     * crushing is passed to doAffectNonAttacks with factor 0.
     */
    protected void doAffectDamage(Damage d) {
      // heal fire strikes
      doHealFromForm(DamageForm.fire, d, 1.0f);
      if (!d.form.equals(DamageForm.crushing))
        // resist all non-attacks
        DamageUtil.doAffectNonAttacks(d, 0);
    }
 
   /**
    * Fires death fog once every seven turns, offset by the golem's index in the map's monster list
    * so golems at different positions spread across turns. Example: turn 12 with index 2 gives 14
    * % 7 == 0, so the fog fires.
    */
   protected boolean doUsePreMovementPower(Player player) {
      final int interval = 7;

      Game g = Game.getCurrentGame();
      int turn = g.getTurn();
      int myNum = map.getMonsters().indexOf(this);

      if ((turn + myNum) % interval == 0) {
        DeathFog.doFog(map, location, getPowerRating());
        return true;
      }

      return false;
    }

    /**
     * The golem ignores its own fog: both the flag and the in-fog callback are overridden, the
     * callback to do nothing.
     */
    public boolean isAffectedByDeathFog() { return false; }
  
    public void onInDeathFog(int maxStrength) {
      // do nothing
    }
  };

  public static class TransparentGelatinoid extends Monster {
    protected void doAffectDamage(Damage d) {
      // Electricity damage is scaled by 0; other forms pass through this override unchanged.
      DamageUtil.doAffectForm(DamageForm.electricity, d, 0);
    }

    /**
     * Always reports invisible; unlike Hider, nothing here ever reveals it.
     */
    public boolean isVisible() { return false; }
  };

  public static class Slime extends Monster {
    public void onDamaged(Damage d) {
      // Only a non-ranged weapon is notified; a hit with no weapon or a ranged one is ignored.
      // Unlike Blob, a hand weapon is notified too.
      if (d.weapon != null && !d.weapon.getWeaponType().isRanged()) {
        d.weapon.onStruckSlime();
      }
    }
  };

  public static class GiantAnt extends Monster {

    /**
     * On a 1 from getInt(1, 4) the ant spawns another of its own type at its spot, with the
     * summoning reason, and reports the power as used.
     */
    protected boolean doUsePreMovementPower(Player player) {
      int chance = 4;
      int result = Random.getInt(1, chance);
      if (result == 1) {
        MonsterUtil.doCreateMonster(map, location, getType(), MonsterUtil.CreateMonsterReason.summoning);
        return true;
      }
      return false;
    }
  };

  public static class Visculoid extends Monster {

    /**
     * A non-fire hit splits the creature only while it has at least 2 hit points; fire damage or 1
     * or fewer hit points stops the split.
     */
    public void onDamaged(Damage d) {
      if (getHitPoints() < 2 || d.form.equals(DamageForm.fire)) return;

      doSplit();
    }
  };

  public static class DreadedPansy extends Monster {

    /**
     * A survivor of a hit jumps to a random spot on the same map; a hit that leaves 0 hit points
     * leaves it in place.
     */
    public void onDamaged(Damage d) {
      if (getHitPoints() > 0) {
        BeingUtil.doTeleportRandomlyWithinMap(this, getMap());
      }
    }
  };

  public static class AcidDragon extends Monster {
    /**
     * Skipped below a quarter of max hit points (max 40 means under 10, by integer division) or
     * when the player is beyond 9 tiles. Otherwise a 1 or 2 on getInt(1, 5) breathes acid, passing
     * current hit points and power rating to the breath.
     */
    protected boolean doUsePreMovementPower(Player player) {
      final MapTileDistance maxRange = new MapTileDistance(9);
      if (getHitPoints() < getMaxHitPoints()/4 ||
          !MapPixelLocationUtil.isDistanceAtMost(location,
                                         player.getLocation(),
                                         new MapPixelDistance(maxRange))) return false;

      int chance = 5;
      int result = Random.getInt(1, chance);
      if (result <= 2) {
        DragonBreath.doBreath(map, location, player.getLocation(),
                              DamageForm.acid, maxRange, getPowerRating(),
                              getHitPoints(), this);
        return true;
      }
      return false;
    }
  };


  public static class RedDragon extends Monster {
    protected void doAffectDamage(Damage d) {
      DamageUtil.doAffectForm(DamageForm.fire, d, 0);
    }

    public boolean isAffectedByFire() { return false; }

    /**
     * Uses the same quarter-health cutoff as the acid dragon, but with an 11-tile reach and a roll
     * of 1 on getInt(1, 2). The roll is made before the range test.
     */
    protected boolean doUsePreMovementPower(Player player) {
      final MapTileDistance maxRange = new MapTileDistance(11);
      if (getHitPoints() < getMaxHitPoints()/4) return false;

      int chance = 2;
      int result = Random.getInt(1, chance);
      if (result == 1 &&
          MapPixelLocationUtil.isDistanceAtMost(location,
                                        player.getLocation(),
                                        new MapPixelDistance(maxRange))) {
        DragonBreath.doBreath(map, location, player.getLocation(),
                              DamageForm.fire, maxRange, getPowerRating(),
                              getHitPoints(), this);
        return true;
      }
      return false;
    }
  };

  public static class Dragonman extends Monster {
    protected void doAffectDamage(Damage d) {
      DamageUtil.doAffectForm(DamageForm.fire, d, 0);
    }

    public boolean isAffectedByFire() { return false; }

    /**
     * There is no health cutoff here: within 4 tiles, a 1 or 2 on getInt(1, 5) breathes fire.
     */
    protected boolean doUsePreMovementPower(Player player) {
      final MapTileDistance maxRange = new MapTileDistance(4);
      if (!MapPixelLocationUtil.isDistanceAtMost(location,
                                         player.getLocation(),
                                         new MapPixelDistance(maxRange))) return false;

      int chance = 5;
      int result = Random.getInt(1, chance);
      if (result <= 2) {
        DragonBreath.doBreath(map, location, player.getLocation(),
                              DamageForm.fire, maxRange, getPowerRating(),
                              getHitPoints(), this);
        return true;
      }
      return false;
    }
  };

  public static class Atoman extends LightSourceMonster {
    public boolean isAffectedByFire() { return false; }

    /**
     * Fire is scaled to 0 first. Any remaining amount from a metal weapon is then zeroed, and a
     * player attacker is told why. The amount > 0 test keeps the message from appearing for hits
     * already reduced to nothing.
     */
    protected void doAffectDamage(Damage d) {
      DamageUtil.doAffectForm(DamageForm.fire, d, 0);

      // metal weapons do no harm
      final Weapon weapon = d.weapon;
      if (d.amount > 0 && weapon != null && weapon.getType().isMetal()) {
        d.amount = 0;
        final Being foe = d.foe;
        if (foe.isPlayer())
          ((Player) foe).onMessage("The atoman appears to be unaffected by metal weapons.",
                                   Player.MessageType.status);
      }
    }

    /**
     * Every hit on a player drops a newly created fire terrain at the player's location. The
     * superclass hook is not called.
     */
    protected void onAttackHitPlayer(Player player, MonsterAttack a, int hitBy) {
      // set fire where the player stands
      final MapPixelLocation loc = player.getLocation();
      final Terrain fire = TerrainFactory.doCreateTerrain(TerrainType.fire);
      map.doAddEntity(fire, loc);
    }
  };

  public static class Doppleganger extends Monster {
    /**
     * Null until the first act; once set, the disguise is never changed.
     */
    private String imageName;

    /**
     * On the first act it picks a random talker being type and builds the image path from it. It
     * then notifies itself and the map so the new look is drawn before the usual turn runs. The
     * bounds 0 and size - 1 cover the list's index range.
     */
    public void doAct() {
      if (imageName == null) {
        List types = TalkerBeingType.types;
        int index = Random.getInt(0, types.size() - 1);
        final TalkerBeingType selected = (TalkerBeingType)types.get(index);
        imageName = TalkerBeingImagePath.imagePath + selected.getImageName();
        onImageToChange();
        getMap().onEntityChangedAppearance(this);
      }
      super.doAct();
    }

    /**
     * Before the first act, the type's normal image is shown.
     */
    public String getImageName() {
      return imageName != null ? imageName : super.getImageName();
    }
  };

  public static class GammaVampire extends Vampire {

    /**
     * Radiation goes off on a 1 from getInt(1, 2), but the method returns false in every case,
     * never reporting a power as used.
     */
    protected boolean doUsePreMovementPower(Player player) {
      int result = Random.getInt(1, 2);
      if (result == 1) {
        Radiation.doRadiation(map, location);
      }
      return false;
    }
  };

  public static class Assassin extends Hider {
  /**
   * While hidden, a hit adds an assassination blow at three times the attack's damage range, as
   * pierce damage. Example: min 2 and max 5 become a roll in 6 to 15. The normal hit handling then
   * runs in either case.
   */
  protected void onAttackHitPlayer(Player player, MonsterAttack a, int hitBy) {
    if (!isVisible()) {
      final int damage = Random.getInt(a.getMinDamage() * 3,
                                           a.getMaxDamage() * 3);
      player.onHitByAssassinationBlow(damage, DamageForm.pierce);
    }
    super.onAttackHitPlayer(player, a, hitBy);
  }

  /**
   * A hidden assassin gets a flat +6 to hit in place of the inherited modifier.
   */
  protected int getToHitModifier(Player player, MonsterAttack a) {
    if (!isVisible()) return 6;

    return super.getToHitModifier(player, a);
  }
  };

  public static class Mutivider extends Monster {

    /**
     * Each successful ration theft spawns another monster of the same type at its spot, with the
     * generation reason.
     */
    public void onRationTheftWorked() {
      MonsterUtil.doCreateMonster(map, location, getType(), MonsterUtil.CreateMonsterReason.generation);
    }
  };

  public static class Munchkin extends Monster {

    /**
     * With nothing left to steal, it flees from that player; the target is stored before the flag
     * is raised.
     */
    public void onNoRationsLeft(Player player) {
      fleeFromPlayer = player;
      fleeing.set(true);
    }

    /**
     * After a swipe it plays a teleport effect at its spot and removes itself from the map.
     */
    public void onItemSwiped() {
      Teleport.doTeleport(map, location, true, false);
      map.doRemoveEntity(this);
    }
  };

  public static class DarkKnight extends Monster {
    /**
     * On a 1 from getInt(1, 5), it throws a strength-10 fireball at a spot picked by
     * getSkeweredTargetLocation from the player's location, with a 3-tile skew distance.
     */
    protected boolean doUsePreMovementPower(Player player) {
      int chance = 5;
      int result = Random.getInt(1, chance);
      if (result == 1) {
        MapPixelLocation loc = Fireball.getSkeweredTargetLocation
                 (map, location, player.getLocation(),
                  new MapPixelDistance(3*TileSize.tileSize.width));
        Fireball.doFireball(map, location, loc, 10);
        return true;
      }
      return false;
    }
  };

  public static class Hulkster extends Monster {

    /**
     * The gaze is tried only against a player who is not already confused. A 1 or 2 on getInt(1,
     * 5) plays the discharge effect and applies the gaze at the hulkster's power rating.
     */
    protected boolean doUsePreMovementPower(Player player) {
      if (!player.isConfused()) {
        final int chance = 5;
        int result = Random.getInt(1, chance);
        if (result <= 2) {
          PowerDischarge.doDischarge(map, location);
          player.onHulksterGaze(getPowerRating());
          return true;
        }
      }
      return false;
    }
  };

  public static class Medusa extends Monster {
    /**
     * Same odds as Hulkster, but the roll comes first, and the gaze is skipped when the player is
     * already paralyzed.
     */
    protected boolean doUsePreMovementPower(Player player) {
      final int chance = 5;
      int result = Random.getInt(1, chance);
      if (result <= 2 && !player.isParalyzed()) {
        PowerDischarge.doDischarge(map, location);
        player.onMedusaGaze(getPowerRating());
        return true;
      }
      return false;
    }

    /**
     * Every player on the map is notified before the base death handling runs.
     */
    protected void doDie(Damage damage) {
      List players = map.getPlayers();
      int numPlayers = players.size();
      for (int i = 0; i < numPlayers; i++) {
        Player player = (Player) players.get(i);
        player.onMedusaDeath();
      }
      super.doDie(damage);
    }
  };

  public static class MirroredArmor extends Monster {
    /**
     * Reflects a hit as a discharge at the nearest player in line of sight, scaled by (max -
     * distance) / max with max set to 10 tiles. Example with 32-pixel tiles: max is 320, and a
     * player 160 pixels away turns a 10-point hit into 10 * 0.5 = 5. Math.max keeps the result at
     * least 1, even at or beyond 10 tiles where the share is zero or negative.
     */
    public void onDamaged(Damage d) {
      if (getHitPoints() > 0) {
        Player player = map.getNearestPlayerInLOS(location);
        if (player != null) {
          MapPixelDistance distance = MapPixelLocationUtil.getDistance(location,
                                              player.getLocation());
          final int maxDistance = 10 * TileSize.tileSize.width;
          ElectricityDischarge.doDischarge(map, location, 
                               player.getLocation(), getPowerRating(),
                               Math.max(1, (int)(d.amount *
                               ((float)(maxDistance - distance.distance) / maxDistance))));
        }
      }
    }
  };

  public static class RobotGenerator extends Monster {
    /**
     * On every turn divisible by 4 it plays its sound and sleeps the calling thread for one
     * second. It then spawns a sentryborg or a deathbot, chosen by a coin flip.
     */
    protected boolean doUsePreMovementPower(Player player) {
      final Game g = Game.getCurrentGame();
      int turn = g.getTurn();
      if (turn % 4 == 0) {
        map.onSoundIssued(Sound.robotGenerator, location, true);
        ThreadUtil.doSleep(1000);
        MonsterUtil.doCreateMonster(map, location,
		            Random.getBoolean() ? MonsterType.sentryborg :
        			                MonsterType.deathbot,
              		    MonsterUtil.CreateMonsterReason.generation);
	return true;
      }
      return false;
    }

    /**
     * The map and a copy of the location are taken before super.doDie, so the steps after it work
     * from the values held before death handling.
     */
    protected void doDie(Damage d) {
      final Map map = getMap();
      final MapPixelLocation location = new MapPixelLocation(getLocation());
      super.doDie(d);

      // create Syrilboltus
      final Monster syrilboltus = MonsterFactory.doCreateMonster(MonsterType.livingDeadWizard2);
      // Looks for a passable spot within 3 tiles that fits the wizard's size and movement type,
      // falling back to the generator's own spot when none is found.
      MapPixelLocation wizardLocation = map.getNearbyPassibleRectangleLocation
       (location, syrilboltus.getSize(), syrilboltus.getMovementType(),
        new MapPixelDistance(3 * TileSize.tileSize.width));
      if (wizardLocation == null) wizardLocation = location;

      // teleport him into view
      final VisualEffect lastFrame = Teleport.doTeleport(map, wizardLocation, true, true);
      map.doAddEntity(syrilboltus, wizardLocation);
      map.doRemoveEntity(lastFrame);
      Teleport.doTeleport(map, wizardLocation, false, false);

      // greet the players
      final String [] greeting = new String [] {
        "Syrilboltus towers above you and bellows",
        "\"You have destroyed my precious machine!",
	"This time you shall face my full might...",
        "And once I have dispensed with you,",
	"I will wreak my vengeance upon the lands",
	"and establish my rule, which will be without end!\"" };

      // Each line goes to players in sight of the old location, three seconds apart, so the
      // six-line speech blocks for about 18 seconds.
      for (int i = 0; i < greeting.length; i++) {
        PlayerUtil.doSendMessageToPlayersInLOS(map, location, greeting[i]);
        ThreadUtil.doSleep(3000);
      }

    }
  };

  public static class LivingDeadWizard extends Monster {
    /**
     * Ensures the opening lines are sent only once.
     */
    private boolean greetedPlayers = false;
    /**
     * 0 means not yet recorded; the first act of the first form stores the current turn here.
     */
    private int firstTurnToAct = 0;

    /**
     * An object of type livingDeadWizard2 skips the greeting and the turn tracking, so its
     * firstTurnToAct stays 0. The first form records its first turn once and greets players in
     * sight once.
     */
    public void doAct() {
      if (getType().equals(MonsterType.livingDeadWizard2)) {
        super.doAct();
        return;
      }
      if (firstTurnToAct == 0) {
        Game g = Game.getCurrentGame();
        firstTurnToAct = g.getTurn();
      }
      if (!greetedPlayers) {
        PlayerUtil.doSendMessageToPlayersInLOS(map, location,
	                       "Syrilboltus: \"Meddlesome adventurer...");
        PlayerUtil.doSendMessageToPlayersInLOS(map, location,
                         "Your invasion into my sanctuary ends here!\"");
        greetedPlayers = true;
      }
      super.doAct();
    }

    /**
     * For the livingDeadWizard2 type this goes straight to base death; LivingDeadWizard2.doDie
     * reaches this method through super and takes that path. The first form places a down exit one
     * tile right of any throne, announces, and pauses three seconds. It keeps the map in a local
     * before super.doDie so the teleport effects afterwards still have it.
     */
    protected void doDie(Damage d) {
      if (getType().equals(MonsterType.livingDeadWizard2)) {
        super.doDie(d);
        return;
      }
      final Terrain throne = map.getTerrainOfType(TerrainType.throne);
      if (throne != null) {
        // release the exit
        final Terrain exit = TerrainFactory.doCreateTerrain(TerrainType.downExit);
        final MapPixelLocation throneLoc = throne.getLocation();
        map.doAddEntity(exit, new MapPixelLocation(throneLoc.x + TileSize.tileSize.width,
                                                throneLoc.y));
      }
      final String message = "Syrilboltus screams in rage, \"You will yet perish by my wrath!\"";
      PlayerUtil.doSendMessageToPlayersInLOS(map, location, message);
      ThreadUtil.doSleep(3000);

      final Map map = this.map;
      super.doDie(d);

      Teleport.doTeleport(map, location, true, false);
      Teleport.doTeleport(map, location, false, false);
    }

    /**
     * Electricity is scaled by 0 and death fog by .25.
     */
    protected void doAffectDamage(Damage d) {
      DamageUtil.doAffectForm(DamageForm.electricity, d, 0);
      DamageUtil.doAffectForm(DamageForm.deathFog, d, .25f);
    }

    /**
     * Confusion fires on the recorded first turn, or on a 1 from getInt(1, 5), unless the player
     * is already confused. For the second form firstTurnToAct is 0, so only a turn of 0 matches.
     * Otherwise a 1 from getInt(1, 4) brings a meteor shower at half power, but only when the
     * player is at least 3 tiles away.
     */
    protected boolean doUsePreMovementPower(Player player) {
      final Game g = Game.getCurrentGame();

      // on the first turn, or at random, confuse the players
      final int chance = 5;
      if (!player.isConfused() &&
          (g.getTurn() == firstTurnToAct || Random.getInt(1, chance) == 1)) {
        MassConfusion.doConfusion(map, location, getPowerRating(), false);
        return true;
      }

      if (Random.getInt(1, 4) == 1) {
        if (MapPixelLocationUtil.getDistance(location, 
                                       player.getLocation()).distance >=
            3*TileSize.tileSize.width) {
          PowerDischarge.doDischarge(map, location);

          MeteorShower.doShower(map, location, false, getPowerRating()/2);
          return true;
        }
      }
      return false;
    }
  };

  public static class LivingDeadWizard2 extends LivingDeadWizard {
    /**
     * Sets off four strength-5 fireballs on the diagonal tiles around the wizard. l moves to
     * (-dx,-dy), then (+dx,+dy), then (+dx,-dy), then (-dx,+dy) relative to the wizard's spot.
     * Because l is a copy, the wizard's own location is left unchanged.
     */
    protected void doDie(Damage d) {
      final Map map = getMap();
      MapPixelLocation location = getLocation();

      PlayerUtil.doSendMessageToPlayersInLOS(map, location, "Syrilboltus screams, \"No... This cannot be!!!\"");

      // four explosions centered around Syrilboltus
      final int strength = 5;
      MapPixelLocation l = new MapPixelLocation(location);
      int dx = TileSize.tileSize.width, dy = TileSize.tileSize.height;
      l.translate(-dx, -dy);
      Fireball.doFireball(map, null, l, strength);
      l.translate(2 * dx, 2 * dy);
      Fireball.doFireball(map, null, l, strength);
      l.translate(0, -2 * dy);
      Fireball.doFireball(map, null, l, strength);
      l.translate(-2 * dx, 2 * dy);
      Fireball.doFireball(map, null, l, strength);
      super.doDie(d);

      // explosions elsewhere
      final List monsters = new ArrayList(map.getMonstersInLOS(location, null));
      while (!monsters.isEmpty()) {
        Monster monster = (Monster)ListUtil.doRemoveRandomElement(monsters);
        while (!monster.isDead()) {
          // explode on top of the monster repeatedly until he is dead
          Fireball.doFireball(map, null, monster.getLocation(), strength);
        }
      }

      // demolish the machinery
      final List<Terrain> terrains = new ArrayList<Terrain>(map.getTerrainsInLOS(location, null));
      // Terrain in sight is visited in random order; only machinery2 and bones are removed, each
      // replaced by a fireball at its former spot.
      while (!terrains.isEmpty()) {
        Terrain terrain = (Terrain) ListUtil.doRemoveRandomElement(terrains);
        if (!terrain.isOfType(TerrainType.machinery2) &&
            !terrain.isOfType(TerrainType.bones)) continue;
        MapPixelLocation loc = terrain.getLocation();
        map.doRemoveEntity(terrain);
        Fireball.doFireball(map, null, loc, strength);
      }

      // pause before the finale
      ThreadUtil.doSleep(4000);

      // game finished music
      Sound.gameFinished.doPlay();
      ThreadUtil.doSleep(5000);

      // Players are taken from the game's list rather than the map's, and each is notified before
      // the game itself is marked finished.
      Game g = Game.getCurrentGame();
      List players = g.getPlayers();
      int numPlayers = players.size();
      for (int i = 0; i < numPlayers; i++) {
        Player player = (Player) players.get(i);
        player.onGameFinished();
      }

      g.onFinished();
    }
  };

  public static class Gremlin extends Monster {
    /**
     * After a swipe it plays a teleport effect at its spot and removes itself from the map, the
     * same as Munchkin.
     */
    public void onItemSwiped() {
      Teleport.doTeleport(map, location, true, false);
      map.doRemoveEntity(this);
    }
  };

  public static class FloatingSpheroid extends Monster {
    /**
     * The map and location are read before super.doDie; after death, a strength-6 fireball with no
     * source goes off there.
     */
    protected void doDie(Damage damage) {
      final Map m = getMap();
      MapPixelLocation l = getLocation();
      super.doDie(damage);
      Fireball.doFireball(m, null, l, 6);
    }
  };

  public static class Casket extends Monster {
    /**
     * Stays 0 until the first act while activated, and 0 is read as not yet activated.
     */
    private int turnActivated;
    private boolean wasActivated = false;

    public void doAct() {
      if (!wasActivated && isActivated()) {
        Game g = Game.getCurrentGame();
        turnActivated = g.getTurn();
        wasActivated = true;
      }
      super.doAct();
    }

    /**
     * Spawns a killer corpse once five turns have passed since activation, then removes itself.
     * Example: activated on turn 20, the test first passes on turn 25, since 25 - 20 is not below
     * 5.
     */
    protected boolean doUsePreMovementPower(Player player) {
      final int turnsUntilGeneration = 5;
      final Game g = Game.getCurrentGame();
      if (turnActivated == 0 ||
          g.getTurn() - turnActivated < turnsUntilGeneration) return false;
      MonsterUtil.doCreateMonster(map, location, MonsterType.killerCorpse,
                              MonsterUtil.CreateMonsterReason.generation);

      // consume the casket
      map.doRemoveEntity(this);
      return true;
    }
  };

  public static class Maniac extends LightSourceMonster {
    /**
     * The first hit that leaves it alive switches its type to maniacEnraged and announces it.
     * Later hits find the type already changed and do nothing.
     */
    public void onDamaged(Damage d) {
      if (getHitPoints() > 0 &&
          !getType().equals(MonsterType.maniacEnraged)) {
        setType(MonsterType.maniacEnraged);
        PlayerUtil.doSendMessageToPlayersInLOS(map, location, "enraged!");
      }
    }
  };

  public static class MoldySkeleton extends Monster {
    public void onDamaged(Damage d) {
      // Every hit releases poison gas over 2 tiles at the skeleton's power rating.
      PoisonGas.doGas(map, location, getPowerRating(), new MapTileDistance(2));
    }
  };

  public static class KillerTree extends Monster {
    protected void doAffectDamage(Damage d) {
      // Fire damage is passed to doAffectForm with factor 2.
      DamageUtil.doAffectForm(DamageForm.fire, d, 2);
    }
  };

  public static class Mummy extends Monster {
    protected void doAffectDamage(Damage d) {
      // Every hit goes through doAffectAttacks with factor .5.
      DamageUtil.doAffectAttacks(d, .5f);
    }
  };

  public static class Bones extends Generator {

    protected MonsterType getGenerateType() { return MonsterType.moldySkeleton; }
  
    /**
     * A shorter interval than Grave's 5 and a longer one than Vortex's 2.
     */
    protected int getInterval() { return 3; }
  }

  public static class Grave extends Generator {

    protected MonsterType getGenerateType() { return MonsterType.giantZombie; }
  
    protected int getInterval() { return 5; }
  }

  public static class GiantSpider extends Monster {

    /**
     * On a 1 from getInt(1, 3), against a player not already webbed and within 8 tiles, it fires a
     * web at a target skewed by up to a sixth of the distance. Example: 96 pixels away gives a
     * 16-pixel skew bound. maxSkewer is the same object as distance, so after the division
     * distance holds the sixth as well.
     */
    protected boolean doUsePreMovementPower(Player player) {
      int chance = 3;
      int result = Random.getInt(1, chance);
      if (result == 1 && !player.isStuckInWebs()) {
        MapPixelLocation loc = player.getLocation();
        MapPixelDistance distance = MapPixelLocationUtil.getDistance(location, loc);
        if (distance.distance <= TileSize.tileSize.width * 8) {
          // skew the target by up to a sixth of the distance
          MapPixelDistance maxSkewer = distance;
          maxSkewer.distance /= 6;
          MapPixelLocation to = Fireball.getSkeweredTargetLocation(
                       map, location, loc, maxSkewer);
          WebShot.doShot(map, location, to, this);
          return true;
        }
      }
      return false;
    }
  };

  public static class Warlock extends LightSourceMonster {
    /**
     * Within 4 tiles of the player it teleports near the players first. Otherwise, at half health
     * or less, it heals to full in one step: max 30 with 15 left heals 15.
     */
    protected boolean doUsePreMovementPower(Player player) {
      // teleport near player if he gets close
      if (MapPixelLocationUtil.isDistanceAtMost(location, 
          player.getLocation(), new MapPixelDistance(4*TileSize.tileSize.width))) {
        MapEntityUtil.doTeleportNearPlayers(this);
        return true;
      }

      // if injured, heal off turn
      if (getHitPoints() <= getMaxHitPoints()/2) {
        doTakeHealing(getMaxHitPoints() - getHitPoints());
        return true;
      }

      return false;
    }
  };

  // an abstract superclass for monsters that generate other types of monsters
  public abstract static class Generator extends Monster {

    /**
     * Bounds the path search used to decide whether an unseen player can be reached.
     */
    protected static final MapPixelDistance playerProximityForGeneration = 
                                    new MapPixelDistance(25*TileSize.tileSize.width);
 
    /**
     * Without sight of the player, it falls back to the nearest player and returns true without
     * generating when there is none. If no path within 25 tiles reaches that player, it
     * deactivates itself. Only with sight or a reachable path does MonsterUtil.doGenerateMonster
     * run, with the subclass's type and interval.
     */
    protected boolean doUsePreMovementPower(Player player) {
      if (player == null ||
          !map.getCanSee(location, player.getLocation(), TileSize.tileSize.width,
                   false, false, null, null)) {
        if (player == null) {
          player = map.getNearestPlayer(location);
          if (player == null) return true;
        }

        if (!map.getAdjacencyMap().
                       getPathExists(location, player.getLocation(),
                       playerProximityForGeneration, true).pathExists) {
          // player unreachable - make him inactive
          activated.set(false);
          return true;
        }
      }

      return MonsterUtil.doGenerateMonster(map, location,
                                                 getGenerateType(),
                                                 getInterval());
    }
  
    /**
     * In this file, Vortex, Bones and Grave supply this type and the interval below.
     */
    protected abstract MonsterType getGenerateType();
  
    protected abstract int getInterval();
  };

  public static class Hider extends Monster {
    /**
     * Starts hidden, and no code here hides it again once it is revealed.
     */
    private boolean visible = false;

    /**
     * Becomes visible before the base damage handling runs.
     */
    public void onDamaged(Damage d) {
      doBecomeVisible();
      super.onDamaged(d);
    }

    protected void onMadeAttack(MonsterAttack a) {
      doBecomeVisible();
      super.onMadeAttack(a);
    }

    /**
     * The early return makes the image change and the map notice happen only on the first reveal.
     */
    protected void doBecomeVisible() {
      if (visible) return;
      visible = true;
      onImageToChange();
      getMap().onEntityChangedAppearance(this);
    }

    /**
     * Returns a null image while hidden.
     */
    public String getImageName() {
      return !visible ? null : super.getImageName();
    }
  
    public boolean isVisible() { return visible; }
  };

  public static class LightSourceMonster extends Monster implements LightSource {
    public boolean isEmittingLight() { return true; }
  
    /**
     * The radius comes from the monster type, so all monsters of one type share it.
     */
    public MapPixelDistance getLightRadius() { return type.getLightRadius(); }
  
    public boolean isLightSource() { return true; }
  }

  public static class Cetharg extends Monster {

    /**
     * Range grows with power: power 3 reaches 3 tiles. It gives up on a null or paralyzed player,
     * a miss on getInt(1, 4), or too great a distance. Otherwise it plays the discharge and a stun
     * flash of that strength.
     */
    protected boolean doUsePreMovementPower(Player player) {
      final int strength = getPowerRating();
      if (player == null || player.isParalyzed() ||
          Random.getInt(1, 4) != 1 ||
          !MapPixelLocationUtil.isDistanceAtMost(location, player.getLocation(),
                                         new MapPixelDistance(strength*TileSize.tileSize.width)))
        return false;
      PowerDischarge.doDischarge(map, location);
      StunFlash.doFlash(map, location, strength, this);
      return true;
    }
  };

  public static class Grenadier extends LightSourceMonster {

    /**
     * Throws a strength-4 fireball only at 2 to 5 tiles inclusive, on a roll of 1 to 3 from
     * getInt(1, 5); closer than 2 tiles it never throws.
     */
    protected boolean doUsePreMovementPower(Player player) {
      final MapPixelDistance minRange = new MapPixelDistance(2*TileSize.tileSize.width);
      final MapPixelDistance maxRange = new MapPixelDistance(5*TileSize.tileSize.width);
      MapPixelDistance range = MapPixelLocationUtil.getDistance(location, player.getLocation());
      if (Random.getInt(1, 5) < 4 &&
          range.distance >= minRange.distance && range.distance <= maxRange.distance) {
        Fireball.doFireball(map, location, player.getLocation(), 4);
        return true;
      }
      return false;
    }
  };

  public static class Troll extends Monster {
    /**
     * Healed at the start of each act while below max hit points.
     */
    public static final int regenerationRate = 3;

    public void doAct() {
      if (getHitPoints() < getMaxHitPoints()) {
        doTakeHealing(regenerationRate);
      }
      super.doAct();
    }

    /**
     * The carcass is added before super.doDie and holds a reference to this troll through
     * setTroll.
     */
    protected void doDie(Damage d) {
      // leave a carcass unless burned or blown apart
      if (!d.form.equals(DamageForm.fire) && !d.form.equals(DamageForm.explosion)) {
        final Terrains.TrollCarcass carcass =
          (Terrains.TrollCarcass) TerrainFactory.doCreateTerrain(TerrainType.trollCarcass);
        carcass.setTroll(this);
        map.doAddEntity(carcass, location);
      }
      super.doDie(d);
    }
  };

  public static class Vampire extends Monster {
    /**
     * Twice the vampire type's movement points in tiles, taken from MonsterType.vampire whatever
     * the instance's own type. Example: 3 points with 32-pixel tiles gives 192 pixels.
     */
    private static final MapPixelDistance minDistanceToBecomeBat =
      new MapPixelDistance(MonsterType.vampire.getMovementPoints() * TileSize.tileSize.width * 2);
    /**
     * Every form change goes through Bat.set, which plays the poof and refreshes the image.
     */
    private Bat bat = new Bat();

    /**
     * A working drain strike heals it to full.
     */
    public void onDrainStrikeWorked() {
      onHealedFully();
    }
  
    /**
     * In vampire form it turns into a bat when the nearest player is beyond the threshold, or when
     * it is at a quarter health or less near a player, and then it also flees. In bat form it
     * stops fleeing above half health. Once it is not fleeing and is activated, it turns back when
     * a player comes within the threshold.
     */
    public void doAct() {
      // regenerate if injured
      if (getHitPoints() < getMaxHitPoints()) {
        final int regenerationRate = 3;
        doTakeHealing(regenerationRate);
      }
  
      if (!bat.get()) {
        // if players are far away, turn into bat
        Player player = map.getNearestPlayer(location);
        if (player != null) {
          if (!MapPixelLocationUtil.isDistanceAtMost(location, player.getLocation(),
                   minDistanceToBecomeBat)) bat.set(true);
          else {
            // turn into bat if injured
            if (getHitPoints() <= getMaxHitPoints()/4) {
              bat.set(true);
              fleeing.set(true);
              fleeFromPlayer = player;
            }
          }
        }
      }
      else {
        // bat form: stop fleeing if healed
        if (fleeing.get() && getHitPoints() > getMaxHitPoints()/2) fleeing.set(false);
  
        // if not fleeing and players are near, then turn back into vampire
        if (!fleeing.get() && activated.get()) {
          Player player = map.getNearestPlayer(location);
          if (player != null && MapPixelLocationUtil.isDistanceAtMost(location, player.getLocation(),
                   minDistanceToBecomeBat)) bat.set(false);
        }
      }
  
      super.doAct();
    }

    private class Bat implements Serializable {
      private boolean bat = false;

      public boolean get() { return bat; }

      /**
       * Returns early when the value is unchanged, so repeated sets don't replay the poof.
       */
      private void set(boolean val) {
        if (val == bat) return;
        bat = val;
        Poof.doPoof(map, location, getSize());

        onImageToChange();
        map.onEntityChangedAppearance(Vampire.this);
      }
    }

    public String getImageName() {
      // While a bat, the image, movement points, movement type and size below all come from the
      // bat type instead of the monster's own.
      return bat.get() ? MonsterImagePath.imagePath + MonsterType.bat.getImageName() : super.getImageName();
    }
  
    public int getMaxMovementPoints() {
      return bat.get() ? MonsterType.bat.getMovementPoints() :
                         super.getMaxMovementPoints();
    }
  
    public MovementType getMovementType() {
      return bat.get() ? MonsterType.bat.getMovementType() : super.getMovementType();
    }
  
    public Dimension getSize() {
      return bat.get() ? MonsterType.bat.getSize() : super.getSize();
    }
  };

  public static class Stalkin extends Monster {
    /**
     * Always invisible, with no way to be revealed.
     */
    public boolean isVisible() { return false; }
  };

  public static class Poltergeist extends Monster {
    /**
     * Always invisible, with no way to be revealed.
     */
    public boolean isVisible() { return false; }
  };

}
