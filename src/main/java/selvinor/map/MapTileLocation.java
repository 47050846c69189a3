package selvinor.map;

import java.awt.Point;

/** Location within the map, based on tile indices. */
public final class MapTileLocation extends Point {

   public MapTileLocation() {
   }

   public MapTileLocation( int x, int y) {
      super( x, y);
   }

   public MapTileLocation( Point p) {
      super( p);
   }
}
