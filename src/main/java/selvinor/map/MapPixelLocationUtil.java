package selvinor.map;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import selvinor.util.PointUtil;

public class MapPixelLocationUtil {

   /** Returns true if the distance between the two given points is <code>atMost</code>
    * or less.
    */
   private static MapPixelDistance isDistanceAtMost_squaredDistance
    = new MapPixelDistance();
   public static boolean isDistanceAtMost( MapPixelLocation from, MapPixelLocation to,
    MapPixelDistance atMost) {

      // Cheap box test first; it rejects far points before any multiplication.
      if (!areOrthogonalDistancesAtMost( from, to, atMost))
         return false;

      // The squared distance is compared to avoid a square root; it is a long, so even
      // MapPixelDistance.maxValue squares without overflow.
      long atMostSquared = (long)atMost.distance * atMost.distance;
      MapPixelDistance squaredDistance = isDistanceAtMost_squaredDistance;

      getSquaredDistance( from, to, squaredDistance);
      return squaredDistance.distance <= atMostSquared;
   }

   /** Returns true if the orthogonal distances between the given points
    * are each less than or equal to <code>distance</code>.
    */
   public static boolean areOrthogonalDistancesAtMost( MapPixelLocation from,
    MapPixelLocation to, MapPixelDistance distance) {

      if (Math.abs( from.x - to.x) > distance.distance)
         return false;
      if (Math.abs( from.y - to.y) > distance.distance)
         return false;

      return true;
   }

   public static MapPixelDistance getDistance( MapPixelLocation from,
    MapPixelLocation to) {
      MapPixelDistance use = new MapPixelDistance();
      getDistance( from, to, use);
      return use;
   }

   /** Gets the distance between the two given points. 
    */
   public static MapPixelDistance getDistance( MapPixelLocation from,
    MapPixelLocation to, MapPixelDistance use) {

      float a = to.y - from.y;
      float b = to.x - from.x;

      // Rounded to the nearest pixel, so 3 by 4 gives 5 and 1 by 1 gives 1.
      use.distance = Math.round( (float) Math.sqrt( a * a + b * b));
      return use;
   }

   public static MapPixelDistance getSquaredDistance( MapPixelLocation from,
    MapPixelLocation to, MapPixelDistance use) {

      float a = to.y - from.y;
      float b = to.x - from.x;

      use.distance = Math.round( a * a + b * b);
      return use;
   }

   /** Gets points along the line from <code>from</code> towards <code>to</code>,
    * spaced apart at the distance given as <code>spacing</code>.
    * @param spacing spacing between each point returned.
    * @param maxDistance the distance to cover; if <code>null</code>, the distance
    * between <code>from</code> and <code>to</code> is used.
    * @param maxLocations if nonzero, the number of points returned is at least
    * this many.
    * @return a new list of points along the line; the first point will be one
    * spacing unit from <code>from</code>.
    */
   public static List getLineLocations( MapPixelLocation from, MapPixelLocation to,
    int spacing, MapPixelDistance maxDistance, int maxLocations) {

      Point2D.Float direction = PointUtil.getUnitVector( from, to);

      /* get vector with each move as one "spacing" away from last move */
      direction.x *= spacing;
      direction.y *= spacing;

      if (maxDistance == null)
         maxDistance = getDistance( from, to);

      // Integer division happens before the float widening, so 25 over spacing 10 gives 2 moves,
      // not 2.5.
      float numMoves = maxDistance.distance / spacing;
      if (maxLocations != 0)
         numMoves = Math.max( numMoves, maxLocations);

      Point2D.Float current = new Point2D.Float( from.x, from.y);
      Point rounded = new Point( from);

      List locations = new ArrayList();

      // A fractional count still runs the loop for each i below it.
      for (int i = 0; i < numMoves; ++i) {

         current.x += direction.x;
         current.y += direction.y;
         // Truncation toward zero, not rounding, so negative coordinates move toward the origin.
         rounded.move( (int) current.x, (int) current.y);

         locations.add( new MapPixelLocation( rounded));
      }

      return locations;
   }
}
