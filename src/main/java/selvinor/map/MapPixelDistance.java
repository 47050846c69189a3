/*
 * Mutable pixel distance, convertible from a tile distance by multiplying by tileSize.width.
 */
package selvinor.map;

import java.io.Serializable;

import selvinor.tiles.TileSize;

public final class MapPixelDistance implements TileSize, Serializable {

   public static MapPixelDistance maxValue
    = new MapPixelDistance( Integer.MAX_VALUE);

   /** In pixels. */
   public int distance;

   public MapPixelDistance() {
   }

   public MapPixelDistance( int distance_) {
      distance = distance_;
   }

   /**
    * With a tile width of 32, 3 tiles would give 96 pixels.
    */
   public MapPixelDistance( MapTileDistance tileDistance) {
      distance = tileDistance.distance * tileSize.width;
   }
}
