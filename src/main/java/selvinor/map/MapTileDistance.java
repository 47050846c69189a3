/*
 * Whole-tile distance; converting from pixels divides by tileSize.width.
 */
package selvinor.map;

import selvinor.tiles.TileSize;

public final class MapTileDistance implements TileSize {

   /** In tiles. */
   public int distance;

   public MapTileDistance( int distance_) {
      distance = distance_;
   }

   public MapTileDistance( MapPixelDistance pixelDistance) {
      // Integer division drops any partial tile: with a width of 32, 95 pixels give 2 tiles.
      distance = pixelDistance.distance / tileSize.width;
   }
}
