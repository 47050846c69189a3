package selvinor.map;

import selvinor.entities.terrains.TerrainFactory;
import selvinor.entities.terrains.TerrainType;
import selvinor.entities.terrains.Terrains;

public class MapUtil {

   /** Determines the bearing a line takes after colliding at <code>collision</code>,
    * by mirroring <code>start</code> about <code>lastReached</code> along each axis
    * whose neighboring spot does not block line of sight.
    * @return the new bearing; <code>start</code> if both axes would be mirrored.
    */
   public static MapPixelLocation getLineBearingAfterCollision( Map map,
    MapPixelLocation start, MapPixelLocation collision,
    MapPixelLocation lastReached) {

      // When the line never advanced, start is reflected through collision so the later mirroring
      // has a direction to work with.
      if (start.equals( lastReached)) {

         start = new MapPixelLocation( 2 * start.x - collision.x,
            2 * start.y - collision.y);
      }

      MapPixelLocation bearing = new MapPixelLocation( start);
      MapPixelLocation spot = new MapPixelLocation();

      if (collision.y != lastReached.y) {

         spot.move( collision.x, lastReached.y);
            
         // A sideways spot that is open means the wall runs along this axis, so the line bounces
         // by flipping x.
         if (!map.getTile( spot).getBlocksLOS())
            bearing.x = lastReached.x - (start.x - lastReached.x);
      }

      if (collision.x != lastReached.x) {

         spot.move( lastReached.x, collision.y);
         if (!map.getTile( spot).getBlocksLOS())
            bearing.y = lastReached.y - (start.y - lastReached.y);
      }

      // Flipping both axes would send the line straight back, so the original start is kept
      // instead.
      if (bearing.x != start.x && bearing.y != start.y)
         bearing.setLocation( start);

      return bearing;
   }

   /** @return the <code>TempLightSource</code> created. */
   public static Terrains.TempLightSource doAddTempLightSource( Map map,
    MapPixelLocation location, int tileRange) {   

      Terrains.TempLightSource lightSource
       = (Terrains.TempLightSource) TerrainFactory.doCreateTerrain( TerrainType.tempLightSource);
      // The radius is given in tiles and stored in pixels, e.g. 3 tiles becomes 3 tile widths.
      lightSource.setLightRadius( new MapPixelDistance(
         new MapTileDistance( tileRange)));

      map.doAddEntity( lightSource, location);

      return lightSource;
   }
}
