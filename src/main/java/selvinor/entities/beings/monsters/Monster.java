/*
 * Drives a computer-controlled being through its turn. Each doAct call tells overlapping terrains
 * the monster is there, decides whether it is activated and which player to focus on, and may use
 * a pre-movement power or ranged attacks. It then picks a goal: its own spot, a flee spot, the
 * focus player, a heard-sound spot, an adjacency-map target or a wander point. It steps toward
 * that goal through straight-line and path-finder attempts until movement points run out or an
 * attack sets turnOver. The activated, fleeing, focusPlayer, otherGoal and lastDirectionMoved
 * state persists between turns and is also changed by sound, damage and special-item hooks. The
 * type reference is transient and is restored by name when deserialized.
 */
package selvinor.entities.beings.monsters;

import java.awt.Dimension;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import selvinor.Sound;
import selvinor.entities.LightSource;
import selvinor.entities.MapEntity;
import selvinor.entities.MapEntityUtil;
import selvinor.entities.beings.Alignment;
import selvinor.entities.beings.Being;
import selvinor.entities.beings.MovementType;
import selvinor.entities.beings.attacks.PenetrationType;
import selvinor.entities.beings.attacks.RangedAttackUtil;
import selvinor.entities.beings.player.Player;
import selvinor.entities.beings.player.PlayerUtil;
import selvinor.entities.damage.Damage;
import selvinor.entities.damage.DamageForm;
import selvinor.entities.damage.DamageUtil;
import selvinor.entities.items.weapons.Weapon;
import selvinor.entities.terrains.Terrain;
import selvinor.game.Game;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapPixelLocationUtil;
import selvinor.map.MapTileDistance;
import selvinor.map.PathFinder;
import selvinor.map.adjacency.AdjacencyMap;
import selvinor.map.effects.Attack;
import selvinor.map.effects.LightSourceVisualEffect;
import selvinor.map.effects.Poof;
import selvinor.map.effects.VisualEffect;
import selvinor.tiles.Tile;
import selvinor.tiles.TileSize;
import selvinor.util.FloatPoint;
import selvinor.util.PointUtil;
import selvinor.util.Random;
import selvinor.util.ThreadUtil;

public class Monster
  extends Being
  implements RangedAttackUtil.RangedAttacker 
  {

  /**
   * Reset before the move loop and set once doCheckForRangedAttacks reaches its frequency roll, so
   * the ranged roll happens at most once per turn after that point. Early exits (out of range,
   * adjacent, lighting) leave it false, so the loop retries after each step.
   */
  private boolean checkedRangedAttackFrequencyThisTurn;

  /**
   * Target player. It is acquired from the nearest player in line of sight while activated. At the
   * end of doAct it is cleared when no path remains and the player cannot be seen.
   */
  private Player focusPlayer;

  /**
   * Set by onSoundHeard when there is no focus player. Cleared once the monster is within a tile
   * distance of otherGoal, or when it falls back to heading straight at its goal.
   */
  private boolean seekingOtherGoal = false;
  private MapPixelLocation otherGoal = new MapPixelLocation();
  /**
   * Unit vector toward the last step target. getShouldActivate treats it as a facing direction and
   * getUnactivatedGoal projects the wander spot along it; null means no facing.
   */
  private FloatPoint lastDirectionMoved;
  private final MoveTowardsGoalListener moveTowardsGoalListener = new MoveTowardsGoalListener();

  /**
   * When true, doAct uses the monster's own location as goal, so it can still attack but never
   * walks.
   */
  private boolean stationary = false;
  
  protected final Fleeing fleeing = new Fleeing();
  protected Player fleeFromPlayer;
  /**
   * Game turn on which fleeing began; doCheckForFleeingEnd measures the minimum flee duration from
   * it.
   */
  private int fleeStartTurn;
  
  /**
   * Created lazily in doAct, so after deserialization it is null until the next path search
   * rebuilds it.
   */
  private transient PathFinder pathFinder;

  /*
  Set to true when an action is performed that ends the monster's turn.
  Set to false when starting to act.
  */
  private boolean turnOver;

  /**
   * Not serialized; readObject restores it from typeName. Nearly every method dereferences it, so
   * onCreated or setType must run first.
   */
  protected transient MonsterType type;
  private String typeName; // For serialization.
  
  protected final Activated activated = new Activated();
  

  /**
   * typeName must be filled before defaultWriteObject, because type itself is transient and only
   * the name reaches the stream.
   */
  private void writeObject(ObjectOutputStream s)
    throws IOException
    {
    
    typeName = type.getName();
    
    s.defaultWriteObject();
    
    } // writeObject



  private void readObject(ObjectInputStream s)
    throws IOException
    {
    
    try
      {
      s.defaultReadObject();
      }
    
    catch (ClassNotFoundException e)
      {
      e.printStackTrace();
      
      } // try
      
    // Looks the type up by its stored name so the transient field is non-null again after loading.
    type = (MonsterType)MonsterType.typesMap.get(typeName);
    
    } // readObject

  
  
  /**
   * Sets the type and then the hit point maximum: robotGenerator gets 200, floatingSpheroid 1, and
   * any other type a draw from Random.getBellCurveInt using the type's power rating. Current hit
   * points are then filled to that maximum.
   */
  public void onCreated(MonsterType type)
    {
    
    this.type = type;

    if (type.equals(MonsterType.robotGenerator))
      {
      maxHitPoints.set(200);
      }
      
    else if (type.equals(MonsterType.floatingSpheroid))
      {
      maxHitPoints.set(1);
      }

    else
      {
      maxHitPoints.set(Random.getBellCurveInt(1, 8, type.getPowerRating()));      
      }

    setHitPoints(getMaxHitPoints());

    } // onCreated



  /**
   * Wraps the activation flag so every change goes through set, which enforces the fleeing rule
   * and issues the activation sound.
   */
  protected class Activated
    implements Serializable
    {

    private boolean activated = false;


    public boolean get()
      {
      return activated;
      } // get
      
      
      
    public void set(boolean b)
      {
      // Setting the same value returns early, so the activation sound is never reissued for a
      // monster that is already active.
      if (activated == b)
        {
        return;
        } // if
        
        
      // A fleeing monster cannot be activated, but it can still be deactivated.
      if (fleeing.get() && b)
        {
        return;
        } // if
        
      activated = b;
      
      // The sound is issued only on the switch to active and only when the monster is visible.
      if (b && isVisible())
        {
        getMap().onSoundIssued( 
          Sound.monsterActivation, getLocation(), false);
          
        } // if
          
      } // set

    } // Activated
  


  /**
   * Scratch result reused by each onSoundHeard call to map.isLit.
   */
  private Map.IsLitResult onSoundHeard_isLitResult = new Map.IsLitResult();
  

  /**
   * Activates the monster and sends it towards a sound it can locate.
   */
  public void onSoundHeard(
    Sound sound,
    MapPixelLocation soundLocation, 
    MapPixelDistance distance)
    {
    // Ignores sounds at its own location.
    if (soundLocation.equals(location))
      {
      return;
      } // if

    if (!sound.getActivatesMonsters())
      {
      return;
      } // if

    // Movement and door sounds count only when a player stands at the sound's spot and that spot
    // is visible from here. Other activating sounds need no sight.
    if (sound == Sound.movement 
      || sound == Sound.doorOpens
      || sound == Sound.doorCloses)
      {
      if (!( map.getFirstPlayerAt(soundLocation) != null &&
        map.getCanSee(location, soundLocation, TileSize.tileSize.width, false, false, null, null)))
        {
        return;
        } // if
        
      } // if
      
    // A monster that is a light source reacts only if map.isLit reports the sound location at
    // least half lit relative to it.
    if (isLightSource() && 
      !map.isLit(soundLocation, location, (LightSource)this, this, onSoundHeard_isLitResult).halfLit)
      {
      return;
      } // if
  
    if (!activated.get())
      {
      activated.set(true);
      } // if
      
    // With a focus player the sound only activates the monster. Otherwise the sound's spot becomes
    // the goal, even if activation was refused because the monster is fleeing.
    if (focusPlayer == null)
      {
      otherGoal.setLocation(soundLocation);
      seekingOtherGoal = true;
      } // if
      
    } // onSoundHeard



  /**
   * doAct resets this flag at its start, so ending the turn only takes effect from within the
   * turn, for example from terrain callbacks or attacks.
   */
  public void doEndTurn()
    {
    turnOver = true;
    }



  /**
   * Subclass hook run before the unactivated-damage doubling, so any change it makes to the amount
   * is doubled as well.
   */
  protected void doAffectDamage(
    final Damage damage)
    {
    }


    
  public void doTakeDamage(
    final Damage damage)
    {

    if (isDead())
      {
      return;
      } // if
    
    doAffectDamage(damage);

    // An unactivated monster takes double damage and wakes; for example 5 becomes 10. While
    // fleeing, activated.set refuses, so the doubling repeats on every hit.
    if (!activated.get())
      {
      damage.amount *= 2;
      activated.set(true);
      } // if
      
    super.doTakeDamage(damage);
      
    } // doTakeDamage



  /**
   * The type's modifier is subtracted; a base of 10 with modifier 3 yields 7.
   */
  public final int getAvoidance()
    {
    return 
      super.getAvoidance() -
      getType().getAvoidanceModifier();
    
    } // getAvoidance
  
  
  
  /**
   * Fleeing flag whose set records the current game turn when fleeing starts; stopping leaves
   * fleeStartTurn as it was.
   */
  protected class Fleeing
    implements Serializable
    {

    private boolean fleeing = false;


    public boolean get()
      {
      return fleeing;
      } // get
      
      
      
    protected void set(boolean b)
      {

      if (b == fleeing)
        {
        return;
        } // if

      // The flag is stored before the turn is read, and only a start of fleeing updates
      // fleeStartTurn.
      fleeing = b;
      
      if (b)
        {
        Game game = Game.getCurrentGame();
        fleeStartTurn = game.getTurn();
        } // if
        
      } // set

    } // Fleeing
  

  
  /**
   * Limit of 20 tiles for the adjacency-map path check in getGoalFromAdjacencyMap.
   */
  private final MapPixelDistance doAct_maxAdjacencyPathDistance =
    new MapPixelDistance(20 * TileSize.tileSize.width);

  /**
   * Scratch objects reused by getUnactivatedGoal to avoid allocating each turn.
   */
  private MapPixelDistance doAct_range = new MapPixelDistance();

  private MapPixelLocation doAct_spot = new MapPixelLocation();

  /**
   * Shared 13-tile search limit passed to both path-finder calls in doAct.
   */
  private static final MapTileDistance doAct_maxPathDistance = new MapTileDistance(13);


  public void doAct()
    {
    super.doAct();
    
    // Reset before terrains are informed, so a terrain calling doEndTurn can end the turn at once.
    turnOver = false;
    
    doInformTerrainsOfPresence();

    if (turnOver)
      {
      return;
      } // if

    if (isDead())
      {
      return;
      } // if
      
    if (isParalyzed())
      {
      return;
      } // if


    // The flee check runs before activation, so a monster that stops fleeing this turn can
    // activate in the same turn.
    if (fleeing.get())
      {
      doCheckForFleeingEnd();
      }

    movementSoundCounter = 0;

    if (!activated.get() && !fleeing.get())
      {
      if (getShouldActivate())
        {
        activated.set(true);
        } // if
      } // if

    // Once activated, the monster locks onto the nearest player in line of sight; if none is
    // found, focusPlayer stays null.
    if (activated.get() && focusPlayer == null)
      {
      focusPlayer = map.getNearestPlayerInLOS(location);
      } // if


    boolean canSeePlayer = false;

    if (focusPlayer != null)
      {
      canSeePlayer = map.getCanSee(location, focusPlayer.getLocation(), RangedAttackUtil.pixelsPerShotMove, 
        false, true, this, focusPlayer);
      } // if


    if (activated.get())
      {
      // A power is tried only when activated, and either the player is visible or the type does
      // not require sight; in the latter case player may be null.
      if (canSeePlayer || !type.getMustSeePlayerToUsePower())
        {
        if (doUsePreMovementPower(focusPlayer))
          {
          return;
          } // if
        } // if
      } // if

    // Movement points are refilled before the goal is chosen; each step below spends from them.
    setMovementPoints(getMaxMovementPoints());
    
    MapPixelLocation goal = null;
    
    // Goal priority: stationary, fleeing, focus player, heard sound, adjacency map (activated
    // only), then a wander point.
    if (stationary || type.isStationary())
      {
      goal = location;
      }
      
    else if (fleeing.get())
      {
      goal = getFleeingGoal();
      }

    else if (focusPlayer != null)
      {
      goal = focusPlayer.getLocation();
      }
      
    else if (seekingOtherGoal)
      {
      goal = otherGoal;
      }

    else if (activated.get() && map.getAdjacencyMap() != null)
      {
      goal = getGoalFromAdjacencyMap();
      
      // The adjacency map can reject a reachable player by chance; a null goal deactivates the
      // monster.
      if (goal == null)
        {
        activated.set(false);
        } // if
      } // if
      
    else
      {
      goal = getUnactivatedGoal();
      } // if
    
    // With no goal the turn ends without any attack.
    if (goal == null)
      {
      return;
      } // if

    checkedRangedAttackFrequencyThisTurn = false;

    // Try ranged attacks before moving.
    if (canSeePlayer)
      {    
      if (doCheckForRangedAttacks())
        {
        return;
        } // if
      } // if
    
    // Attack at once if already next to the focus player.
    if (!fleeing.get() && focusPlayer != null && isNextTo(focusPlayer))
      {
      doCheckForMeleeAttacks();
      
      turnOver = true;

      return;
      } // if
    
    // path carries waypoints across loop iterations. Each kind of path search runs at most once
    // per turn, tracked by the two flags.
    List path = null;
    boolean pathTried = false;
    boolean harmfulPathTried = false;

    while (true)
      {
      if (turnOver)
        {
        break;
        } // if

      if (isDead())
        {
        break;
        } // if
      
      MapPixelLocation pathLocation = null;
      MapPixelLocation immediateGoal = null;
      Map.IsLinePassibleResult lineResult = null;

      //
      // Check if there is an unharmful line directly to the goal.
      //
      if (path == null)
        {
        // Checked only when no waypoints are pending. With the last argument true, the result also
        // reports whether the line is harmful, and a harmful line is not taken here.
        lineResult = map.isLinePassible(
          location, goal, getMovementType(), getSize(), this, focusPlayer, true);

        if (lineResult.passible && !lineResult.harmful)
          {
          immediateGoal = goal;
          path = null;
          } // if
        } // if
        
      //
      // Try for an unharmful path to the goal.
      //
      boolean pathSearchFoundHarm = false;

      if (immediateGoal == null)
        {
        // Only activated monsters search paths; unactivated wanderers rely on straight lines.
        if (activated.get() && path == null && !pathTried)
          {
          if (pathFinder == null)
            {
            pathFinder = new PathFinder();
            } // if

          MapEntity goalEntity = (focusPlayer != null? focusPlayer: map.getNearestPlayer(location));

          PathFinder.GetPassiblePathResult pathResult = pathFinder.getPassiblePath(
            map, location, goal, 
            this, goalEntity, doAct_maxPathDistance, getMovementType(), true, true);

          pathSearchFoundHarm = pathResult.foundHarm;

          // The path is kept if the search found no harm, or if it did not return its best path. A
          // best path through harm is discarded so the harmful-path step below can decide.
          if (!pathSearchFoundHarm || !pathResult.bestPathReturned)
            {
            path = pathResult.path;
            } // if
            
          pathTried = true;
          } // if
          
        if (path != null)
          {
          // The first waypoint is popped and kept in pathLocation so it can be pushed back if the
          // monster cannot reach it.
          immediateGoal = pathLocation = (MapPixelLocation)path.remove(0);

          if (path.isEmpty())
            {
            path = null;
            } // if
          } // if
        } // if
        
      //
      // Try for a harmful line to the goal.
      //
      if (immediateGoal == null)
        {
        // A harmful straight line is accepted only when the unharmful line check reported harm or
        // was not run this iteration.
        if (path == null && (lineResult == null || lineResult.harmful))
          {
          if (map.isLinePassible(
            location, goal, getMovementType(), getSize(), this, focusPlayer, false).passible)
            {
            immediateGoal = goal;
            path = null;          
            } // if
          } // if
        } // if
      
      //
      // Try for a harmful path to the goal if the unharmful search found harm.
      //
      if (immediateGoal == null)
        {
        // The harmful path search runs only if the unharmful search reported harm, and only once
        // per turn.
        if (activated.get() && path == null && pathSearchFoundHarm && !harmfulPathTried)
          {
          if (pathFinder == null)
            {
            pathFinder = new PathFinder();
            } // if

          MapEntity goalEntity = (focusPlayer != null? focusPlayer: map.getNearestPlayer(location));

          PathFinder.GetPassiblePathResult pathResult = pathFinder.getPassiblePath(
            map, location, goal, 
            this, goalEntity, doAct_maxPathDistance, getMovementType(), true, false);

          path = pathResult.path;
          
          harmfulPathTried = true;
          } // if
          
        if (path != null)
          {
          immediateGoal = pathLocation = (MapPixelLocation)path.remove(0);

          if (path.isEmpty())
            {
            path = null;
            } // if
          } // if
        } // if
        
      //
      // Head straight for the goal.
      //
      if (immediateGoal == null)
        {
        // Last resort: heading straight for the goal also abandons a sound goal, so an unreachable
        // sound spot is not pursued again.
        immediateGoal = goal;
        seekingOtherGoal = false;
        } // if
        
      MapPixelLocation moveTowardsGoal = immediateGoal;
        
      // The direction is recorded before moving; getShouldActivate and getUnactivatedGoal read it
      // later.
      lastDirectionMoved = PointUtil.getUnitVector(location, moveTowardsGoal);
      
      // Moves with the remaining points, and the listener closes doors and stops the move on
      // death. The result reports impassability or a lack of points.
      MapEntityUtil.MoveTowardsGoalResult result =
        MapEntityUtil.doMoveTowardsGoal(this, moveTowardsGoal, getMovementPoints(), moveTowardsGoalListener);
        
      setMovementPoints(result.movementPointsLeft);
      
      if (isDead())
        {
        return;
        } // if
        
      // Blocked movement drops any path and ends the turn.
      if (result.impass)
        {
        path = null;
        turnOver = true;
        } // if

      else if (result.notEnoughMovementPoints || getMovementPoints() <= 0f)
        {
        // Keep the unreached path step for the next turn.
        if (pathLocation != null && path != null)
          {
          // Keeping path non-null also stops the focus player from being dropped after the loop.
          path.add(0, pathLocation);
          } // if
        
        turnOver = true;
        } // else if
        
      else if (moveTowardsGoal.equals(goal))
        {
        // Reaching the final goal ends the turn; reaching an intermediate waypoint clears
        // immediateGoal so the next iteration picks the next step.
        turnOver = true;
        } // else if
        
      else
        {
        immediateGoal = null;
        } // else
        
      if (seekingOtherGoal)
        {
        // Arriving within one tile distance of the sound spot counts as reaching it.
        if (MapPixelLocationUtil.isDistanceAtMost(location, otherGoal, TileSize.tileDistance))
          {
          seekingOtherGoal = false;
          } // if
        } // if
      

      //
      // We may have come into LOS of a player. If so, reacquire.
      //      
      if (activated.get() && focusPlayer == null)
        {
        focusPlayer = map.getNearestPlayerInLOS(location);
        
        // A newly acquired player becomes the goal at once, and visibility is rechecked with a
        // quarter-tile step.
        if (focusPlayer != null)
          {
          goal = focusPlayer.getLocation();

          canSeePlayer = map.getCanSee(location, focusPlayer.getLocation(), 
            TileSize.tileSize.width / 4, false, true, this, focusPlayer);
          } // if
        } // if


      // After each step, a ranged attack is tried if the frequency roll has not been made this
      // turn.
      if (!checkedRangedAttackFrequencyThisTurn && canSeePlayer)
        {
        if (doCheckForRangedAttacks())
          {
          return;
          } // if
        } // if
      
      // A melee attack is tried after each step; if the monster is adjacent it attacks and sets
      // turnOver, which ends the loop.
      doCheckForMeleeAttacks();
      
      } // while
      
    //
    // If the focus player can no longer be seen, remember 
    // where he was and drop him as the focus player.
    //
    if (focusPlayer != null)
      {
      // The focus player is dropped only when no waypoints remain; the last seen location is
      // copied into otherGoal.
      if (path == null)
        {
        if (!map.getCanSee(location, focusPlayer.getLocation(), TileSize.tileSize.width,
          false, false, null, null))
            {
            otherGoal.setLocation(focusPlayer.getLocation());
            
            focusPlayer = null;
            } // if
          } // if
        } // if

    // Activation is checked again after moving, since the new position or facing may reveal
    // players.
    if (!activated.get() && !fleeing.get())
      {
      if (getShouldActivate())
        {
        activated.set(true);
        } // if
      } // if
      
    } // doAct



  /**
   * Movement callbacks for doMoveTowardsGoal.
   */
  private class MoveTowardsGoalListener
    implements MapEntityUtil.MoveTowardsGoalListener, Serializable
    {

    public boolean onMovedOntoNewTile(Tile newTile)
      {
      // Each time an unactivated monster whose movement type works doors enters a new tile, it
      // asks the map to close a door at its location.
      if (!activated.get() && type.getMovementType().getAllowsWorkingDoors())
        {
        map.doCloseDoor(location, false);
        } // if

      return true;
      
      } // onMovedOntoNewTile



    /**
     * Ends the move as soon as the monster is dead.
     */
    public boolean getShouldContinue(MapPixelLocation centerLocation)
      {
      //
      // Stop moving once we're dead.
      //
      if (isDead())
        {
        return false;
        } // if
        
      return true;
      
      } // getShouldContinue



    public boolean onAtTerrain(Terrain terrain)
      {
      return true;
      } // onAtTerrain

    } // MoveTowardsGoalListener



  /**
   * Scratch result shared by both isLit calls below.
   */
  private Map.IsLitResult doCheckForRangedAttacks_isLitResult = new Map.IsLitResult();
  

  private boolean doCheckForRangedAttacks()
    {
    if (focusPlayer != null)
      {
      MapPixelLocation playerLocation = focusPlayer.getLocation();

      // Requires a focus player, not fleeing, activated, and ranged attacks defined; isInRange
      // depends on the last check.
      if (!fleeing.get() && activated.get() && type.getRangedAttacks() != null)
        {
        if (!isInRange(playerLocation))
          {
          return false;
          } // if
          
        // A monster with melee attacks never shoots at an adjacent player.
        if (type.getMeleeAttacks() != null)
          {
          if (isNextTo(focusPlayer))
            {
            // Leave adjacent players to melee attacks.
            return false;
            } // if
          } // if
        
        // If the monster is a light source or stands in half light, it will not shoot at a player
        // who is not half lit.
        if ((isLightSource() || getMap().isLit(
          getLocation(), null, null, this, doCheckForRangedAttacks_isLitResult).halfLit) &&
          !getMap().isLit(playerLocation, getLocation(), null, this, doCheckForRangedAttacks_isLitResult).halfLit)
          {
          return false;
          } // if
          
        checkedRangedAttackFrequencyThisTurn = true;

        // A d10 roll against the frequency; frequency 3 fires on 1 to 3, a 30% chance. Every
        // ranged attack is then made and the turn ends.
        if (Random.getInt(1, 10) <= type.getRangedAttackFrequency())
          {


          doMakeRangedAttacks(focusPlayer);
        
          turnOver = true;
        
          return true;
          } // if
        } // if
      } // if
    
    return false;

    } // doCheckForRangedAttacks



  /**
   * Returns whether turn ends by attacking. Doesn't check
   * whether turn already ended.
   */
  private boolean doCheckForMeleeAttacks()
    {
    
    if (focusPlayer == null)
      {
      return false;
      } // if

      
    // Only when not fleeing, activated and adjacent; every melee attack in the type's list is
    // made.
    if (!fleeing.get() && activated.get() && type.getMeleeAttacks() != null)
      {
      if (isNextTo(focusPlayer))
        {
        doMakeMeleeAttacks(focusPlayer);
      
        turnOver = true;
      
        return true;
        } // if
      } // if

    return false;

    } // doCheckForMeleeAttacks



    /**
     * Scratch list that map.getPlayersInLOS refills on each call.
     */
    private List getShouldActivate_players = new ArrayList();
    private Map.IsLitResult getShouldActivate_isLitResult = new Map.IsLitResult();

    /**
     * Assumes we haven't been activated yet.
     */
    private boolean getShouldActivate()
      {
      List players = getShouldActivate_players;
      
      // Checks each player in line of sight in turn; the first one that qualifies activates the
      // monster.
      map.getPlayersInLOS(location, players);
      
      int numPlayers = players.size();
      
      for (int i = 0; i < numPlayers; i++)
        {
        Player player = (Player)players.get(i);
        
        // A light-emitting player always triggers activation, unless the monster itself is
        // emitting light.
        if (player.isEmittingLight() && (!isLightSource() || !((LightSource)this).isEmittingLight()))
          {
          return true;
          } // if
          
        // Otherwise the player must lie in the facing direction, or there must be no facing yet. A
        // light-source monster also needs the player half lit by it.
        if (lastDirectionMoved == null ||
          PointUtil.isLocationInDirection(location, player.getLocation(), lastDirectionMoved))
          {
          if (!isLightSource() || 
           map.isLit(player.getLocation(), location, (LightSource)this, this, 
            getShouldActivate_isLitResult).halfLit)
            {
            // A stealthy player is noticed only if doAvoid, with that player's stealth penalty,
            // reports avoided; otherwise the next player is checked.
            if (player.isBeingStealthy())
              {
              Being.AvoidResult result = doAvoid(player.getStealthAvoidancePenalty());
              
              if (!result.avoided)
                {
                continue;
                } // if
              } // if
            return true;
            } // if
          } // if
        } // for
      
      return false;
      
      } // getShouldActivate



  public void doBecomeParalyzed(
    final int turns)
    {

    // Living dead and the listed types are immune; players in line of sight get a message instead.
    if (
      type.isLivingDead() ||
      type.equals(MonsterType.grave) || 
      type.equals(MonsterType.bones) ||
      type.equals(MonsterType.vortex) ||
      type.equals(MonsterType.casket) ||
      type.equals(MonsterType.robotGenerator))
      {
      PlayerUtil.doSendMessageToPlayersInLOS(getMap(), getLocation(), 
        "No effect");
      }
      
    else
      {
      super.doBecomeParalyzed(turns);
      
      } // else
      
    } // doBecomeParalyzed



  protected void onAttackHitPlayer(
    final Player player, 
    final MonsterAttack attack, 
    final int hitBy)
    {
    
    }



  /**
   * Forwards hits on players to onAttackHitPlayer; hits on other beings reach no hook here.
   */
  protected void onAttackHitBeing(
    final Being being, 
    final MonsterAttack attack, 
    final int hitBy)
    {
    if (being.isPlayer())
      {
      onAttackHitPlayer((Player)being, attack, hitBy);
      } // if
      
    } // onAttackHitBeing



  /**
   * Makes every melee attack in order. Each attack announces itself, rolls d20 plus the to-hit
   * modifier minus getNumberToHitDefense0, and lets the player decide the hit.
   */
  protected void doMakeMeleeAttacks(
    final Player player)
    {
    
    MonsterAttack[] attacks = type.getMeleeAttacks();
    
    if (attacks == null)
      {
      return;
      } // if
      
    MonsterAttack attack;
      
    MapPixelLocation playerLocation = player.getLocation();
    
    for (int i = 0; i < attacks.length; i++)
      {
      attack = attacks[i];
      
      PlayerUtil.doSendMessageToPlayersInLOS(
        map, location, type.getName() + ": " + attack.getDescription());
      
      // Example: power rating 4 gives 5 to subtract, so a roll of 12 with no modifier passes 7 to
      // isAMeleeHit.
      int roll = Random.getInt(1, 20);
      roll += getToHitModifier(player, attack);
      roll -= getNumberToHitDefense0();

      Being.IsAHitResult result = player.isAMeleeHit(roll, attack.getPenetrationType(), this);
      
      int damageAmount = 0;
      
      if (result.hit)
        {
        damageAmount = Random.getInt(attack.getMinDamage(), attack.getMaxDamage());
        } // if
          
      // The attack effect is shown whether or not it hits; damage is rolled only on a hit.
      Attack.doAttack(map, location, playerLocation, attack.getAttackType());

      if (result.hit)
        {
        player.onHitByMonster(this, attack, damageAmount, result.hitBy);
        
        onAttackHitBeing(player, attack, result.hitBy);
        } // if
      else
        {
        player.onAttackedAndMissed();
        } // else
        
      // The onMadeAttack hook runs for every attack, hit or miss.
      onMadeAttack(attack);
      
      } // for
    
    } // doMakeMeleeAttacks



  /**
   * Makes every ranged attack. The target is shifted by the attack's accuracy, and the shot may
   * strike whichever being lies on its line.
   */
  protected void doMakeRangedAttacks(
    final Player player)
    {
    
    MonsterAttack[] attacks = type.getRangedAttacks();
    
    if (attacks == null)
      {
      return;
      } // if
      
    MonsterAttack attack;
      
    MapPixelLocation playerLocation = player.getLocation();
    
    for (int i = 0; i < attacks.length; i++)
      {
      attack = attacks[i];
      
      PlayerUtil.doSendMessageToPlayersInLOS(
        map, location, type.getName() + ": " + attack.getDescription());

      MapPixelLocation target = RangedAttackUtil.doModifyTarget(
        location, playerLocation, attack.getMaxRange(), attack.getAccuracy());

      RangedAttackUtil.DoMakeRangedAttackResult result =
        RangedAttackUtil.doMakeRangedAttack(
        this, map, location, target, attack.getMaxRange(), attack.getPenetrationType(),
        getNumberToHitDefense0());
      
      int damageAmount = 0;
      
      if (result.hit)
        {
        damageAmount = Random.getInt(attack.getMinDamage(), attack.getMaxDamage());
        } // if
      
      MapPixelLocation impactLocation;
      
      // The effect is drawn to the being struck if there is one, otherwise to where the shot
      // landed.
      if (result.beingImpacted != null)
        {
        impactLocation = result.beingImpacted.getLocation();
        }
        
      else
        {
        impactLocation = result.impactLocation;
        }
        
      Attack.doAttack(map, location, impactLocation, attack.getAttackType());
    
      if (result.hit)
        {
        // A hit implies beingImpacted is set; a miss with a being present tells that being it was
        // missed.
        result.beingImpacted.onHitByMonster(this, attack, damageAmount, result.hitBy);
        
        onAttackHitBeing(result.beingImpacted, attack, result.hitBy);
        } // if
        
      else if (result.beingImpacted != null)
        {
        result.beingImpacted.onAttackedAndMissed();
        } // else if

      onMadeAttack(attack);

      } // for
        
    } // doMakeRangedAttacks



  protected final int getNumberToHitDefense0()
    {
    // Power 5 gives 4, and a dark knight gets 1. The result is subtracted from attack rolls, so
    // stronger monsters lose less.
    int number = 9 - type.getPowerRating();
    
    if (type.equals(MonsterType.darkKnight))
      {
      number -= 3;
      } // if
      
    return number;
    
    } // getNumberToHitDefense0



  /**
   * Called in doAct() before moving. Returning true ends the turn.
   */  
  protected boolean doUsePreMovementPower(final Player player)
    {
    return false;
    }



  protected void doSplit()
    {
    
    // The copy is created at the same spot with the same type. Hit points are halved by integer
    // division and both get the half, so 7 becomes 3 each.
    Monster monster = 
      MonsterUtil.doCreateMonster(getMap(), getLocation(), type, MonsterUtil.CreateMonsterReason.split);
    
    int hitPoints = getHitPoints() / 2;
    setHitPoints(hitPoints);
    monster.setHitPoints(hitPoints);
    
    } // doSplit



  /**
   * Radius of 20 tiles within which players share experience.
   */
  private final MapPixelDistance doDie_ExperienceDistance =
    new MapPixelDistance(20 * TileSize.tileSize.width);


  protected void doDie(Damage damage)
    {
    
    // Map and location are read before super.doDie and used afterwards for the poof and the
    // experience search.
    Map map = getMap();
    MapPixelLocation location = getLocation();
      
    super.doDie(damage);
      
    Poof.doPoof(map, location, getSize());
      
    List players = map.getPlayersInRange(location, doDie_ExperienceDistance, null);
    
    if (players == null || players.isEmpty())
      {
      return;
      } // if
      
    // Each player gets at least 1; a value of 10 among 3 players gives 3 each, and 2 among 3 gives
    // 1 each.
    int share = Math.max(1, type.getExperienceValue() / players.size());
    int numPlayers = players.size();
    
    for (int i = 0; i < numPlayers; i++)
      {
      Player player = (Player)players.get(i);
      
      player.onExperienceGained(share);
      
      } // for

    } // doDie



  protected void onMadeAttack(
    final MonsterAttack attack)
    {
    
    }


  /**
   * Returns null when the type has no image, otherwise the image name prefixed with the monster
   * image path.
   */
  public String getImageName()
    {
    String imageName = type.getImageName();
    return (imageName != null? MonsterImagePath.imagePath + imageName: null);
    } // getImageName



  /**
   * Whether any ranged attack can reach the target location.
   */
  protected boolean isInRange(MapPixelLocation targetLocation)
    {
    // Requires non-null ranged attacks. Each attack's maximum range is in tiles and is converted
    // to pixels; a 5-tile range covers 5 tile widths.
    MapPixelDistance range = MapPixelLocationUtil.getDistance(location, targetLocation);
    
    MonsterAttack[] attacks = type.getRangedAttacks();
    
    for (int i = 0; i < attacks.length; i++)
      {
      MonsterAttack attack = attacks[i];
      
      if (attack.getMaxRange().distance * TileSize.tileSize.width >= range.distance)
        {
        return true;
        } // if
      } // for
    
    return false;
    
    } // isInRange
  
  
  
  public void onAffectedByRobotCommandInterface()
    {
    // These types are paralyzed for one turn; others are unaffected.
    if (type.equals(MonsterType.cetharg) || 
      type.equals(MonsterType.deathbot) || 
      type.equals(MonsterType.sentryborg))
      {
      doBecomeParalyzed(1);
      } // if
    } // onAffectedByRobotCommandInterface



  public void onHitByMaceOfPurity()
    {
    // Living dead take 3 to 20 holy damage, doubled if not yet activated.
    if (type.isLivingDead())
      {
      doTakeDamage(new Damage(Random.getInt(3, 20), DamageForm.holyPower));
      } // if
      
    } // onHitByMaceOfPurity
  
  
  
  public final boolean isMorePowerfulThan(Monster monster)
    {
    return type.getPowerRating() > monster.type.getPowerRating();
    } // isMorePowerfulThan



  public void onHitByWeapon(Weapon weapon, Being wielder, int damageAmount)
    {
    Damage damage = 
      new Damage(
        damageAmount,
        weapon.getWeaponType().getDamageForm(),
        wielder,
        weapon);
        
    // Reduces the damage if the weapon lacks the plus the type needs. A player whose nonzero hit
    // became zero is warned.
    DamageUtil.doAffectByWeaponPlusNeededToHit(
      damage, type.getWeaponPlusNeededToHit());
        
    if (damageAmount != 0 && 
      damage.amount == 0 &&
      wielder.isPlayer())
      {
      ((Player)wielder).onMessage(
        "Your weapon may not be able to damage this monster.", Player.MessageType.status);
      } // if
      
    // Edged-weapon damage is halved for resistant types before it is applied.
    if (type.isLessVulnerableToEdgedWeapons())
      {
      DamageUtil.doAffectEdgedWeapons(damage, 0.5f);
      } // if
      
    doTakeDamage(damage);
    
    } // onHitByWeapon



  protected int getModifierOnMeleeAttackAgainstThisBeing()
    {
    // The value is 4 against an unactivated monster and 0 once it is active; the ranged version
    // below uses the same rule.
    return (activated.get()? 0: 4);
    } // getModifierOnMeleeAttackAgainstThisBeing
  
  
  
  protected int getModifierOnRangedAttackAgainstThisBeing()
    {
    return (activated.get()? 0: 4);
    } // getModifierOnRangedAttackAgainstThisBeing



  protected final int getDefense(PenetrationType penetrationType, Being beingAttacking)
    {
    // Defense is read from the type's table indexed by penetration rank, and paralysis adds a
    // fixed modifier.
    int defense = type.getDefenses() [penetrationType.getRank()];

    if (isParalyzed())
      {
      defense += paralysisDefenseModifier;
      } // if

    return defense;
    
    } // getDefense



  public int getRangedToHitModifier(Being target)
    {
    return 0;
    } // getRangedToHitModifier



  public final boolean isOfType(MonsterType type)
    {
    return type.equals(this.type);
    } // isOfType




  public void onLivingDeadRepel(Player player, int successShift)
    {
    
    // Only living dead can be repelled.
    if (!type.isLivingDead())
      {
      return;
      } // if
    
    // The monster resists with half the success shift, so 7 gives 3.
    AvoidResult result = doAvoid(successShift / 2);
    
    if (result.avoided)
      {
      return;
      } // if
    
    // Fleeing starts before the effect, so this repel can no longer activate the monster.
    fleeing.set(true);
    fleeFromPlayer = player;
    
    VisualEffect effect = new LightSourceVisualEffect("repelled", new MapPixelDistance(new MapTileDistance(4)));
    map.doAddEntity(effect, location);
    map.onSoundIssued(Sound.livingDeadRepel, location);

    // Blocks the calling thread for 700 ms while the effect is on the map, then removes it.
    ThreadUtil.doSleep(700);
    
    map.doRemoveEntity(effect);


    // A miss of 8 or more deals holy damage equal to the current hit points.
    if (result.missedBy >= 8)
      {
      doTakeDamage(new Damage(getHitPoints(), DamageForm.holyPower));
      } // if

    focusPlayer = player;
    } // onLivingDeadRepel




  public void setStationary(boolean b)
    {
    stationary = b;
    } // setStationary


  public Dimension getSize()
    {
    return type.getSize();
    }


  public final MonsterType getType()
    {
    return type;
    } // getType



  public final int getPowerRating()
    {
    return type.getPowerRating();
    } // getPowerRating



  public int getMaxMovementPoints()
    {
    return type.getMovementPoints();
    } // getMaxMovementPoints



  protected final boolean isActivated()
    {
    return activated.get();
    } // isActivated



  protected void setType(MonsterType type)
    {
    this.type = type;
    } // setType



  public void doActivate()
    {
    activated.set(true);
    }



  public MovementType getMovementType()
    {
    return type.getMovementType();
    }



  public final Sound getMovementSound()
    {
    Sound sound = type.getSound();
    
    // The type's sound plays with probability soundFrequency; otherwise the being's default
    // movement sound is used.
    return (sound != null && Random.getFloat() <= type.getSoundFrequency()?
      sound: super.getMovementSound());
    
    } // getMovementSound



  public final boolean isEvil()
    {
    return type.getAlignment().equals(Alignment.evil);
    } // isEvil



  public boolean onTouchedVengefulSymbol(int damage)
    {
    if (isEvil())
      {
      // Evil monsters take damage between n and 2n, so 5 gives 5 to 10; the return value tells the
      // caller whether the symbol had an effect.
      damage = Random.getInt(damage, damage * 2);
      doTakeDamage(new Damage(damage, DamageForm.holyPower));
      
      return true;
      } // if
      
    return false;
    
    } // onTouchedVengefulSymbol




  protected int getToHitModifier(Player player, MonsterAttack attack)
    {
    return 0;
    } // getToHitModifier


  
  /**
   * Interface method.
   */
  public boolean isAffectedByFire()
    {
    return true;
    }

    
    
  /**
   * Interface method.
   */
  public boolean isMonster()
    {
    return true;
    }



  /**
   * Interface method.
   */
  public boolean isAffectedByDeathFog()
    {
    return true;
    }



  private List doInformTerrainsOfPresence_terrainsAt = new ArrayList();
  
  private void doInformTerrainsOfPresence()
    {
    // Every terrain overlapping the monster's rectangle is told the monster is present; the list
    // is reused across turns.
    List terrainsAt = doInformTerrainsOfPresence_terrainsAt;
    
    map.getEntitiesInRectangle(location, getSize(), map.getTerrains(), null, null, null, terrainsAt);
    
    int numTerrainsAt = terrainsAt.size();
    
    for (int i = 0; i < numTerrainsAt; i++)
      {
      Terrain terrain = (Terrain)terrainsAt.get(i);
      
      terrain.onBeingHere(this);
      } // for
      
    } // doInformTerrainsOfPresence



  /**
   * After a minimum number of turns of fleeing, randomly stop fleeing. 
   * More powerful monsters are more likely to stop.
   */
  private void doCheckForFleeingEnd()
    {
    int minFleeDuration = 6;
    
    Game game = Game.getCurrentGame();
    int curTurn = game.getTurn();
    
    // Once 6 turns have passed, a d20 of at least 20 minus half the power rating ends fleeing.
    // With power 6 a roll of 17 or more is needed, 4 chances in 20.
    if (curTurn - fleeStartTurn >= minFleeDuration)
      {
      // Value from 1 to 20.
      int roll = Random.getInt(1, 20);
      
      if (roll >= 20 - type.getPowerRating() / 2)
        {
        fleeing.set(false);
        } // if
      } // if
    
    } // doCheckForFleeingEnd



  /**
   * Return a location not in the direction of the player.
   */
  private MapPixelLocation getFleeingGoal()
    {
    
    // Candidates lie within one turn's movement; the path check allows twice that length.
    MapPixelDistance maxDistance = new MapPixelDistance(getMaxMovementPoints() * TileSize.tileSize.width);
    MapPixelDistance maxPathDistance = new MapPixelDistance(maxDistance.distance * 2);
    
    MapPixelLocation furthestGoal = null;
    MapPixelDistance furthestDistance = null;
    
    // Tries up to 10 random passible spots. It stops on the first spot that points away from the
    // player and is reachable, or has no adjacency map, and returns null if none qualifies.
    // fleeFromPlayer must be set.
    for (int i = 0; i < 10; i++)
      {
      // In pixels.
      MapPixelLocation goal = map.getRandomPassibleRectangleLocationInRange(
        location, getSize(), maxDistance, 50, type.getMovementType(), false);
  
      if (goal == null)
        {
        break;
        } // if
        
      // Spots less than 90 degrees off the player's direction are rejected, which rules out moving
      // toward the player or sideways.
      if (PointUtil.getAngleBetween(
        PointUtil.getUnitVector(location, goal),
        PointUtil.getUnitVector(location, fleeFromPlayer.getLocation()))
        < Math.PI / 2)
        {
        // Don't flee towards player or sideways to player.
        continue;
        } // if
        
      AdjacencyMap adjMap = map.getAdjacencyMap();
      
      if (adjMap == null || adjMap.getPathExists(
        location, goal, maxPathDistance, getMovementType().getAllowsWorkingDoors()).pathExists)
        {
        MapPixelDistance distance = MapPixelLocationUtil.getDistance(location, goal);
        
        if (furthestGoal != null && distance.distance <= furthestDistance.distance)
          {
          break;
          }
        furthestGoal = goal;
        furthestDistance = distance;
        break;
        } // if
      } // for

    return furthestGoal;

    } // getFleeingGoal



  /**
   * Use the nearest player as goal if the adjacency map finds a path 
   * to him. The longer the path, the less likely he is chosen.
   */
  private MapPixelLocation getGoalFromAdjacencyMap()
    {
    
    MapPixelLocation goal = null;
    Player player = map.getNearestPlayer(location);
    
    if (player == null)
      {
      return goal;
      } // if
    
    MapPixelLocation playerLocation = player.getLocation();
    
    AdjacencyMap.GetPathExistsResult result = map.getAdjacencyMap().getPathExists(
      location, playerLocation, doAct_maxAdjacencyPathDistance, true);
    
    if (result.pathExists)
      {
      // Chance falls by 1.5% per tile of path; a 20-tile path gives 1 − 0.3, a 70% chance.
      if (Random.getFloat() < 1f - result.pathLength.distance / TileSize.tileSize.width * .015f)
        {
        goal = playerLocation;            
        } // if
      } // if
    
    return goal;

    } // getGoalFromAdjacencyMap



  /**
   * Pick a new place to go based on where you're going,
   * or a random place if you're motionless. Keep choosing, up to 
   * three tries, while there is no passible line between your 
   * current location and the new goal.
   */
  private MapPixelLocation getUnactivatedGoal()
    {
    
    MapPixelLocation goal = null;
    MapPixelLocation spot = doAct_spot;
    spot.setLocation(location);
    
    MapPixelDistance range = doAct_range;
    // The range is half a turn's movement in pixels, and the search spot is projected that far
    // ahead along the last facing.
    range.distance = getMaxMovementPoints() * TileSize.tileSize.width / 2;
      
    if (lastDirectionMoved != null)
      {
      spot.setLocation(
        (int)(spot.x + lastDirectionMoved.x * range.distance), 
        (int)(spot.y + lastDirectionMoved.y * range.distance));
      } // if
        
    // Up to 3 random spots near the search spot, each needing an unharmful straight line from the
    // current location.
    for (int i = 0; i < 3; i++)
      {
      goal = map.getRandomPassibleRectangleLocationInRange(
        spot, getSize(), range, 10, type.getMovementType(), false);
      
      if (goal == null)
        {
        break;
        } // if
        
      if (map.isLinePassible(location, goal, getMovementType(), getSize(), this, null, true).passible)
        {
        break;
        } // if
      
      goal = null;
      
      } // for
      
    if (goal == null)
      {
      // On failure the facing is cleared, so the next search centers on the monster itself.
      lastDirectionMoved = null;
      } // if

    return goal;

    } // getUnactivatedGoal


  } // Monster
