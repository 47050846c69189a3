package selvinor.map;

import java.awt.Point;

/** Location within the map, based on pixel-sized coordinates. */
public final class MapPixelLocation extends Point {

   public MapPixelLocation() {
   }

   public MapPixelLocation( Point p) {
      super( p);
   }

   public MapPixelLocation( int x, int y) {
      super( x, y);
   }
}
