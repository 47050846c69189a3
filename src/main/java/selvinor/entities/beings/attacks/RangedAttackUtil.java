package selvinor.entities.beings.attacks;

import java.awt.geom.Point2D;

import selvinor.entities.beings.Being;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapPixelLocationUtil;
import selvinor.map.MapTileDistance;
import selvinor.tiles.TileSize;
import selvinor.util.PointUtil;
import selvinor.util.Random;

/**
 * Centralizes logic used in ranged attacks.
 */
public class RangedAttackUtil implements TileSize
{
   public interface RangedAttacker
   {
      public int getRangedToHitModifier(Being target);
   }
   
   public static class DoMakeRangedAttackResult
   {
      public boolean hit;      
      public Being beingImpacted;
      public MapPixelLocation impactLocation;
      public int hitBy = 0;      
   }
   
   
   /**
    * Shot step length in pixels, shared by all ranged attacks; smaller steps test more points
    * along the path.
    */
   public static int pixelsPerShotMove = 4;
   /**
    * @param penetrationType Penetration value of attacker's weapon,
    *  passed down to the being for determining if defense value is applied.
    * @param maxRange Used for the range penalty and for how far the shot travels.
    * @param attackerNumberToHitDefense0 This is attacker's 'to hit' factor and
    *  it already includes any modifications that affect both melee and ranged attacks,
    *  such as stunned, flanked, etc. but penalty for range will be applied 
    *  in this method (here), as will 'to hit' values unique to ranged attacks.
    * @return If we hit a being, beingImpacted will have a non-null value, and impactLocation  
    *  will be where the shot struck. AttackType & projectil image 
    *  (if any) are determined by originator of attack, not DoMakeRangedAttackResult.
    *  Otherwise, we hit a terrain feature, or out-of-range.
    */ 
   public static DoMakeRangedAttackResult doMakeRangedAttack(
      RangedAttacker attacker, 
      Map map, 
      MapPixelLocation attackerLocation,
      MapPixelLocation target,
      MapTileDistance maxRange,
      PenetrationType penetrationType,
      int attackerNumberToHitDefense0)
   {
      Point2D.Float u = PointUtil.getUnitVector(attackerLocation, target);
      u.x *= pixelsPerShotMove;
      u.y *= pixelsPerShotMove;
      // This counts 4-pixel steps, so a 5-tile range at 32-pixel tiles gives 40 steps.
      float maxNumberOfShotLocations = maxRange.distance * tileSize.width / pixelsPerShotMove;
      DoMakeRangedAttackResult result = new DoMakeRangedAttackResult();
      Point2D.Float shotLocation = new Point2D.Float(attackerLocation.x, attackerLocation.y);
      MapPixelLocation roundedShotLocation = new MapPixelLocation(attackerLocation);
      // The being the shot last passed through, which is not rolled against again.
      Being passedBeing = null;
      for (int i = 0; i < maxNumberOfShotLocations; i++)
      {
         shotLocation.x += u.x;
         shotLocation.y += u.y;
         // The float position carries the fractional part so a diagonal path does not drift; only
         // the rounded copy is tested.
         roundedShotLocation.move((int)shotLocation.x, (int)shotLocation.y);
         Being beingAtShotLocation = map.getFirstBeingAt(roundedShotLocation);
         //  Check for being before blocking terrain: shooting into doorway should not auto-miss.
         if ((beingAtShotLocation != null) && (beingAtShotLocation != attacker) && (beingAtShotLocation != passedBeing))
         {
            MapPixelDistance distanceToShotLocation = MapPixelLocationUtil.getDistance(attackerLocation, roundedShotLocation);
            //  Apply penalty for range.
            int rangePenalty = getPenaltyForRange(distanceToShotLocation, new MapPixelDistance(maxRange.distance * tileSize.width));
            int diff = 
               Random.getInt(1, 20) + 
               attacker.getRangedToHitModifier(beingAtShotLocation) - 
               attackerNumberToHitDefense0 - 
               rangePenalty; 
            Being.IsAHitResult isAHitResult = beingAtShotLocation.isARangedHit(diff, penetrationType, attacker instanceof Being ? ((Being)attacker) : null);
            result.hit = isAHitResult.hit;
            result.hitBy = isAHitResult.hitBy;
            // A shot that misses by 6 or more passes through the being and continues, so a later
            // being can still be struck.
            if (isAHitResult.missedBy < 6)
            {
               result.beingImpacted = beingAtShotLocation;
               result.impactLocation = roundedShotLocation;
               return result;
            }
            passedBeing = beingAtShotLocation;
         }
         // The path stops at a tile that blocks sight, or at the last step in range.
         if (map.getTile(roundedShotLocation).getBlocksLOS() || (i == (maxNumberOfShotLocations - 1)))
         {
            result.impactLocation = roundedShotLocation;
            result.hit = false;
            return result;
         }
      }
      //  Reached only when no shot locations were checked.
      return null;
   }


   /**
    * Apply random miss factor to the target, based on accuracy and range.
    * 
    * @param attackerLocation Location of who is making attack, including attacks
    *  thrown objects.
    * @returns The passed-in target if not missed, otherwise a new, shifted location.
    */   
   public static MapPixelLocation doModifyTarget(
      MapPixelLocation attackerLocation,
      MapPixelLocation target,
      MapTileDistance maximumAttackRange,
      int attackerAccuracy)
   {
      MapPixelDistance distanceToTarget = MapPixelLocationUtil.getDistance(attackerLocation, target);
      
      //  Apply penalty for range.
      int rangePenalty = 
         getPenaltyForRange(
            distanceToTarget, 
            new MapPixelDistance(maximumAttackRange.distance * tileSize.width));

      // Here the range penalty raises diff; diff is at most 0 when accuracy plus the penalty
      // reaches 20.
      int diff = Random.getInt(1, 20) - attackerAccuracy + rangePenalty;
      if (diff > 0)
      {
         //  Shift target in a random direction, proportional to the miss and the range.
         int distanceInPixelsToMiss = 
            Math.min(
               distanceToTarget.distance - tileSize.width,
               (int)(((float)diff / 8) * (distanceToTarget.distance / 8f)));
         float rotationAngle = (float)(Random.getFloat() * 2 * Math.PI);
         // A copy is shifted, so the caller's target is left unchanged.
         target = new MapPixelLocation(target);
         target.x += distanceInPixelsToMiss * Math.cos(rotationAngle);
         target.y += distanceInPixelsToMiss * Math.sin(rotationAngle);
      }
      return target;
   }


   /**
    * This is used to compute the penalty in ranged attacks that increases
    * proportional to the ratio between range to target and max range of weapon.
    */
   public static int getPenaltyForRange(MapPixelDistance range, MapPixelDistance maxRange)
   { return (int)Math.rint(7 * ((float)range.distance / (float)maxRange.distance)); }

}
