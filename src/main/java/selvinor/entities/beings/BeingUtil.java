/*
 * Moves beings on their map in three ways: a random teleport to any open spot, a stepwise
 * knockback away from a point, and a leap toward a chosen spot with an accuracy roll. Each method
 * goes through the Map, which tests passability and line of sight and performs the actual moves,
 * while teleports and leaps also raise effects, sounds or player callbacks.
 */
package selvinor.entities.beings;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.List;

import selvinor.Sound;
import selvinor.entities.beings.player.Player;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapPixelLocationUtil;
import selvinor.map.effects.PowerDischarge;
import selvinor.map.effects.Teleport;
import selvinor.map.effects.VisualEffect;
import selvinor.tiles.TileSize;
import selvinor.util.PointUtil;
import selvinor.util.Random;
import selvinor.util.ThreadUtil;

public class BeingUtil implements TileSize
{

   /**
    * Move  a being to an open space in the map, if possible.
    * 
    * @param being
    * @param map
    */
   public static void doTeleportRandomlyWithinMap(Being being, Map map)
   {
      // A null location means no open spot fits the being's size, and the method returns before
      // any effect is shown.
      MapPixelLocation location = map.getRandomPassibleRectangleLocation(being.getSize());
      if (location == null)
         return;
      VisualEffect teleportEffect = Teleport.doTeleport(map, being.getLocation(), true, true);
      map.doMoveEntity(being, location);
      // The departure effect returned by the first teleport is removed once the being has moved,
      // while the arrival effect is not removed here.
      map.doRemoveEntity(teleportEffect);
      Teleport.doTeleport(map, location, false, false);
      if (being instanceof Player)
         ((Player)being).onTeleported();
   }
   
   
   /**
    * Move being away from point.
    * @param knockerLocation the point that is "pushing" the being
    */
   public static void doKnockBeingBack(
      Being being, 
      Point knockerLocation, 
      int collisionDamage, 
      int knockbackDistanceModifier)
   {
      int movementIncrement = 4;
      MapPixelDistance knockbackDistance = new MapPixelDistance(being.getBaseKnockbackDistance());
      // The modifier counts whole tiles: with a base of 40 pixels, a modifier of -2 and a 32-pixel
      // tile width, the distance becomes -24 and nothing happens.
      knockbackDistance.distance += knockbackDistanceModifier * tileSize.width;
      if (knockbackDistance.distance < 1)
         return;
      MapPixelLocation location = new MapPixelLocation(being.getLocation());
      Point2D.Float u = PointUtil.getUnitVector(knockerLocation, location);
      Map map = being.getMap();
      // Integer division drops any remainder, so 42 pixels gives 10 steps of 4, covering 40
      // pixels.
      int numberOfIncrements = knockbackDistance.distance / movementIncrement;
      for (int i = 0; i < numberOfIncrements; i++)
      {
         // Collision damage from an earlier step can kill the being, which ends the knockback.
         if (being.isDead())
            return;
         location.x += u.x * movementIncrement;
         location.y += u.y * movementIncrement;
         Dimension beingSize = being.getSize();
         // When the next step is blocked, the moving being takes collision damage, and so does the
         // nearest other being in the blocked rectangle. Movement continues only if that being
         // dies and the rectangle is then passable; blocking terrain or a surviving being ends the
         // knockback.
         if (! map.isRectanglePassible(location, beingSize, MovementType.walking, true, being, null, false).passible)
         {
            being.onInKnockBackCollision(collisionDamage);
            boolean blocked = true;
            Being impactedBeing = null;
            MapPixelDistance distanceToImpactedBeing = null;
            List beings = 
               map.getEntitiesInRectangle(
                  location, beingSize, map.getBeings(), null, being, null, null);
            int numBeings = beings.size();
            for (int k = 0; k < numBeings; k++)
            {
               Being otherBeing = (Being) beings.get(k);
               if (otherBeing != being)
               {
                  MapPixelDistance distance = MapPixelLocationUtil.getDistance(otherBeing.getLocation(), location);
                  if ((distanceToImpactedBeing == null) || (distance.distance < distanceToImpactedBeing.distance))
                  {
                     impactedBeing = otherBeing;
                     distanceToImpactedBeing = distance;
                  }
               }
            }
            if (impactedBeing != null)
            {
               impactedBeing.onInKnockBackCollision(collisionDamage);
               if ((impactedBeing.isDead()) && (map.isRectanglePassible(location, beingSize, MovementType.walking, true, being, null, false).passible))
                  blocked = false;
            }
            if (blocked)
               return;
         }
         map.doMoveEntity(being, location);
         // Each step is moved and then followed by a short sleep, so the calling thread is held
         // for the whole slide.
         ThreadUtil.doSleep(0, 10);
      }
   }


   /**
    * @return true if leap was made
    */
   public static boolean doLeap(Being being, MapPixelLocation location, int strength, int agility)
   {
      Map map = being.getMap();
      MapPixelLocation originalLocation = being.getLocation();
      Dimension beingSize = being.getSize();
      // The destination must be passable for the being's size and visible from where it stands, or
      // no leap is made.
      if (! map.isRectanglePassible(location, beingSize, MovementType.walking, true, being, null, false).passible)
         return false;
      if (! map.getCanSee(originalLocation, location, tileSize.width, false, false, null, null))
         return false;
      
      //  A being can leap half its strength in tiles, rounded down.
      MapPixelDistance maximumLeapDistance = new MapPixelDistance(strength / 2 * tileSize.width);
      
      MapPixelDistance distanceToLeap = MapPixelLocationUtil.getDistance(originalLocation, location);
      if (distanceToLeap.distance > maximumLeapDistance.distance)
      {
         if (being.isPlayer())
            ((Player)being).onMessage("You cannot leap that far");
         return false;
      }
      
      //  Make accuracy check based on random factor, distance and agility
      int difficulty = Random.getInt(1, 20) + (distanceToLeap.distance / tileSize.width) / 2;
      int amountItsOff = difficulty - agility;
      if (amountItsOff > 0)
      {
         MapPixelDistance fudgeDistance = 
            new MapPixelDistance(Math.min(distanceToLeap.distance / 2,  amountItsOff / 2 * tileSize.width));
         MapPixelLocation possiblyModifiedLocation = null;
         // Candidates are drawn until one is visible from the start point; a null result leaves
         // the intended destination unchanged.
         do
         {
            possiblyModifiedLocation = 
               map.getRandomPassibleRectangleLocationInRange(
                  location, being.getSize(), fudgeDistance, 50, being.getMovementType(), true);
         }
         while ((possiblyModifiedLocation != null) && (! map.getCanSee(originalLocation, possiblyModifiedLocation, tileSize.width, false, false, null, null)));
         if (possiblyModifiedLocation != null)
            location = possiblyModifiedLocation;
      }

      // The discharge and the leap sound at the starting point happen before the move, and the
      // leap always counts as made at this point.
      PowerDischarge.doDischarge(being);
      map.onSoundIssued(Sound.leap, originalLocation);
      map.doMoveEntity(being, location);
      return true;
   }



}
