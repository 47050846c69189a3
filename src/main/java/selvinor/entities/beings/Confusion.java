package selvinor.entities.beings;

import selvinor.map.Map;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapPixelLocationUtil;
import selvinor.tiles.TileSize;
import selvinor.util.Random;

/**
 * Anything that has a random confusion factor,
 * can contain a static method that implements effect
 * of being confused.
 */
public class Confusion implements TileSize
{
   /**
    * Call this before using the passed-in MapLocation to check LOS, 
    * move being or launch attack, in order to determine if confusion 
    * resulted in the being choosing a different location to use with the action. 
    */ 
   public static MapPixelLocation getModifiedLocation(
      Map map, MapPixelLocation intended, MapPixelLocation beingLocation)
   {
      // There is an even chance that confusion has no effect.
      if (Random.getInt(0, 1) == 0)
         return intended;
      // The replacement spot is within the same distance as the intended target and in line of
      // sight of the being; if none is found, the intended location is used.
      MapPixelLocation randomLocation = 
         map.getRandomPassibleRectangleLocationInLOSAndRange(
            beingLocation, tileSize, MapPixelLocationUtil.getDistance(beingLocation, intended), 50, MovementType.walking, false);
      return randomLocation != null ? randomLocation : intended;
   }

}
