package selvinor.map;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import selvinor.entities.MapEntity;
import selvinor.entities.beings.Being;
import selvinor.entities.beings.MovementType;
import selvinor.tiles.TileSize;
import selvinor.tiles.TileSizeUtil;

/**
* Provides the ability to find paths over maps.
*/
public final class PathFinder implements TileSize {
    /**
    * Provides pooled 'MapPixelLocation' instances.
    */
    private LocationPool locationPool = new LocationPool();

    private static final MapTileDistance defaultEnclosureDistance
                                = new MapTileDistance(15);

    /**
    * Creates a new PathFinder instance.
    */
    public PathFinder() {
        // The direction points are shared by getPath and getPathFromStepsMap, and getPath
        // overwrites them on every call.
        for (int i = 0; i < getPath_directions.length; i++) {
            getPath_directions[i] = new Point();
        }
    }

    /**
    * Returns the path between the given points on the given map, over
    * tiles which don't block line of sight, that is no longer than
    * <code>maxLength</code>, or null if no such path exists.  If
    * <code>pathNeeded</code> is false then the path itself will not be
    * determined and a non-null (empty) list will be returned if such a
    * path exists.
    */
    public List getNonLosBlockedPath(Map map, MapPixelLocation from,
                                     MapPixelLocation to,
                                     MapTileDistance maxLength,
                                     boolean pathNeeded)
    {
        // Calculate the tile center pixel coordinates of the from/to
        // locations
        from = TileSizeUtil.getPixelLocation(
                                    TileSizeUtil.getTileLocation(from));
        to = TileSizeUtil.getPixelLocation(TileSizeUtil.getTileLocation(to));
        PathCriterion pathCriterion = new PathCriterion() {
            public boolean getCanUseRectangleLocation(
                                            MapPixelLocation location)
            {
                // This anonymous class reads the parameter 'map', so the map must be effectively
                // final.
                return !map.getTile(location).getBlocksLOS();
            }
        };
        return getPath(map, from, to, maxLength, pathCriterion, null,
                       false, pathNeeded, false);
    }

    /**
    * Helps determine if something can be walked on.
    */
    private class PassibleCriterion implements PathCriterion {
        public Map map;
        public MapEntity movingEntity;
        public MovementType movementType;
        public MapEntity goalEntity;
        public boolean checkForHarmfulTerrains;
        public boolean harmfulTerrainFound;

        public boolean getCanUseRectangleLocation(MapPixelLocation location) {
            Dimension spotSize = movingEntity.getSize();
            Map.IsRectanglePassibleResult result =
                           map.isRectanglePassible(location, spotSize,
                                                   movementType, true,
                                                   movingEntity, goalEntity,
                                                   checkForHarmfulTerrains);
            // The harm flag accumulates over every location tested during the search, even when
            // the location is rejected. getPassiblePath resets it to false before each search.
            harmfulTerrainFound |= result.harmful;
            // A harmful location is rejected only when harm checking is on. Otherwise only
            // passibility matters.
            return (result.passible
                    &&  (!checkForHarmfulTerrains || !result.harmful));
        }
    }

    /**
    * Provides an instance of the <code>PassibleCriterion</code> class.
    */
    private PassibleCriterion passibleCriterion = new PassibleCriterion();

    /**
    * Provides the instance returned by 'getPassiblePath(...)'.
    */
    private GetPassiblePathResult getPassiblePath_result = new GetPassiblePathResult();

    /**
    * Holds the result of a 'getPassiblePath(...)' method call.
    */
    public static class GetPassiblePathResult {
        /**
        * The path determined, or null if no path could be determined.
        */
        public List path;

        /**
        * If harmful terrains were being checked, this will tell if one was
        * found.
        */
        public boolean foundHarm;

        /**
        * If detmBestPath was 'true' then this tells if the best path
        * was returned after a determined path was not possible.
        */
        public boolean bestPathReturned;

        public void doInit() {
            path = null;
            foundHarm = false;
            bestPathReturned = false;
        }
    }

    /**
    * Helps determine if the destination of the path has been reached.
    */
    private class GetPassiblePathGoalCriterion implements GoalCriterion {
        public MapEntity movingEntity;
        public MapEntity goalEntity;
        public MapPixelLocation penultimateTo;

        private Rectangle isAGoal_rectangle = new Rectangle();
        private Rectangle isAGoal_goal = new Rectangle();

        public boolean isAGoal(Point location) {
            // Get the rectangle the moving entity would occupy at the
            // candidate location
            Rectangle rectangle = isAGoal_rectangle;
            rectangle.setLocation(location);
            Dimension size = movingEntity.getSize();
            // The entity's location is its centre, so the rectangle is shifted by half its size to
            // get the top-left corner. For example, a 32x32 entity at (100,100) covers the area
            // from 84 to 116.
            rectangle.x -= size.width / 2;
            rectangle.y -= size.height / 2;
            rectangle.setSize(size);

               // Get the rectangle of the intersecting thing
            Rectangle goal = null;
            if (goalEntity != null) {
                goal = goalEntity.getBounds();
            } else {
                goal = isAGoal_goal;
                goal.setLocation(penultimateTo);
                // When there is no goal entity, the goal is a one-tile square centred on the
                // adjusted destination.
                goal.setSize(tileSize);
                goal.x -= tileSize.width / 2;
                goal.y -= tileSize.height / 2;
            }

            return rectangle.intersects(goal);
        }
    }

    /**
    * Provides an instance of the <code>GetPassiblePathGoalCriterion</code>
    * class.
    */
    private GetPassiblePathGoalCriterion getPassiblePath_goalCriterion =
                                                    new GetPassiblePathGoalCriterion();

    /**
    * Returns the path over passible locations for the given moving entity
    * to the given destination (or to the given goal entity) that is no
    * longer than <code>maxLength</code>.  The result's path is null if no
    * such path exists.<P>
    *
    * This method differs from 'getPath(..)' in that a moving entity is
    * passed, and passibility for that entity and its movement type is
    * used instead of line of sight blocking.
    *
    * @param  checkForHarmfulTerrains  If 'true' then harmful locations are
    *                                  not used for the path, and
    *                                  'result.foundHarm' will be set to
    *                                  'true' if a harmful terrain was found
    *                                  while searching.
    */
    public GetPassiblePathResult getPassiblePath(Map map, MapPixelLocation from,
                                   MapPixelLocation to,
                                   MapEntity movingEntity,
                                   MapEntity goalEntity,
                                   MapTileDistance maxLength,
                                   MovementType movementType,
                                   boolean detmBestPath,
                                   boolean checkForHarmfulTerrains)
    {
        // The same result object is returned by every call. Callers must read it before calling
        // getPassiblePath again on this PathFinder.
        GetPassiblePathResult result = getPassiblePath_result;
        result.doInit();  // Init results

        // Adjust the from location to a nearby one that it can walk on
        from = map.getNearbyPassibleQuarterTileLocation(from,
                                  movingEntity.getSize(),
                                  movementType,
                                  movingEntity, goalEntity);
        if (from == null)
            return result; // Failure

        // Adjust the to location like above.  If no nearby location could
        // be computed then use the original destination location.
        MapPixelLocation penultimateTo =
                  map.getNearbyPassibleQuarterTileLocation(to,
                               movingEntity.getSize(),
                               movementType,
                               movingEntity, goalEntity);
        // When no passible location exists near 'to', the raw destination is searched for instead.
        if (penultimateTo == null)
            penultimateTo = to;

        // If the adjusted from and to locations are the same then just
        // return a path with the from and to positions
        if (from.equals(penultimateTo)) {
            List path = new ArrayList();
            path.add(from);
            // The path ends at the original 'to' even though only the adjusted location was
            // reached.
            path.add(to);
            result.path = path;
            return result; // Done...
        }

        // Setup some data items used for performing the tests so they don't
        // need to be repeatedly passed as parameters
        passibleCriterion.map                   = map;
        passibleCriterion.movingEntity          = movingEntity;
        passibleCriterion.movementType          = movementType;
        passibleCriterion.goalEntity            = goalEntity;
        passibleCriterion.checkForHarmfulTerrains = checkForHarmfulTerrains;
        passibleCriterion.harmfulTerrainFound     = false;

        getPassiblePath_goalCriterion.movingEntity    = movingEntity;
        getPassiblePath_goalCriterion.goalEntity      = goalEntity;
        getPassiblePath_goalCriterion.penultimateTo   = penultimateTo;

        // Attempt to determine the path to the adjusted destination point
        List path = getPath(map, from, penultimateTo, maxLength,
                            passibleCriterion, getPassiblePath_goalCriterion,
                            true, true, detmBestPath);

        if (checkForHarmfulTerrains)
            result.foundHarm = passibleCriterion.harmfulTerrainFound;

          // If a path was found then append the original 'to' location if it
          // can be walked on
        if (path != null) {
              // The original 'to' is appended only when the entity can stand there. Otherwise the
              // path ends at the adjusted location.
              if (passibleCriterion.getCanUseRectangleLocation(to))
                  path.add(to);

        // Otherwise return the 'best' failed path if appropriate
        } else if (detmBestPath) {
              // bestPath may be null here if no usable cell was reached. bestPathReturned is still
              // set to true in that case.
              path = bestPath;
              result.bestPathReturned = true;
          }

        result.path = path;
        return result;
    }

    /**
    * Returns the beings from the map's list of beings that are within the
    * default distance of the given location and that can either be seen
    * from it or be reached from it over tiles which don't block line of
    * sight.
    */
    public List getBeingsInEnclosure(Map map, MapPixelLocation
                                     inEnclosureLocation)
    {
        return getBeingsInEnclosure(map, inEnclosureLocation, map.getBeings());
    }

    /**
    * This method is just like the one above, except that the list of
    * beings to inspect for is given.
    */
    public List getBeingsInEnclosure(Map map, MapPixelLocation
                                     inEnclosureLocation, List beings)
    {
        return getBeingsInEnclosure(map, inEnclosureLocation, beings,
                                    defaultEnclosureDistance);
    }

    /**
    * This method is just like the one above, except that a distance
    * limitation is given to constrain the max distance used when trying to
    * determine if there is an open path between the center of the enclosure
    * and a particular being.
    */
    public List getBeingsInEnclosure(Map map, MapPixelLocation
                                     inEnclosureLocation, List beings,
                                     MapTileDistance maxPathLength)
    {
        // Gather the beings within range
        List found = map.getEntitiesInRange(inEnclosureLocation,
                                new MapPixelDistance(maxPathLength.distance *
                                                     tileSize.width),
                                beings,
                                null);

        // Strip out beings that can neither be seen nor reached from the
        // center of the enclosure
        int numFound = found.size();
        for (int i = 0; i < numFound; i++) {
            // The loop removes entries while it iterates, so 'i' and the count are both decreased.
            // This keeps the next element from being skipped.
            Being being = (Being)found.get(i);
            // A being is kept if it can be seen, or if it can be reached within maxPathLength
            // tiles across cells that do not block line of sight.
            if (!map.getCanSee(inEnclosureLocation, being.getLocation(),
                               tileSize.width, false, false, null, null)
                &&  getNonLosBlockedPath(map, inEnclosureLocation,
                                  being.getLocation(),
                                  maxPathLength, false) == null)
            {
                found.remove(i--);
                numFound--;
            }
        }

        // Done..
        return found;
    }

    /**
    * Returns the monsters from the map's list of monsters that are within
    * the default distance of the given location and that can either be seen
    * from it or be reached from it over tiles which don't block line of
    * sight.
    */
    public List getMonstersInEnclosure(Map map, MapPixelLocation
                                       inEnclosureLocation)
    {
        return getMonstersInEnclosure(map, inEnclosureLocation,
                                      map.getMonsters());
    }

    /**
    * This method is just like the one above, except that the list of
    * monsters to inspect for is given.
    */
    public List getMonstersInEnclosure(Map map, MapPixelLocation
                                       inEnclosureLocation, List monsters)
    {
        return getMonstersInEnclosure(map, inEnclosureLocation, monsters,
                                      defaultEnclosureDistance);
    }

    /**
    * This method is just like the one above, except that a distance
    * length is given to limit the range for performing the path determination
    * tests.
    */
    public List getMonstersInEnclosure(Map map, MapPixelLocation
                                       inEnclosureLocation, List monsters,
                                       MapTileDistance maxPathLength)
    {
        return getBeingsInEnclosure(map, inEnclosureLocation, monsters,
                                    maxPathLength);
    }

    /**
    * Provides temporary "dummy" instances of various parameters for use by
    * the 'getPath(..)' method.
    */
    private final MapPixelDistance getPath_squaredDistance
                                       = new MapPixelDistance();
    private final MapPixelDistance getPath_maxLength
                                       = new MapPixelDistance();
    private final HashMap getPath_steps = new HashMap();
          private final Point[] getPath_directions = new Point[4];
    private final MapPixelLocation getPath_current = new MapPixelLocation();
    private final Dimension getPath_mapPixelSize = new Dimension();
    private final MapPixelDistance getPath_bestSquaredDistance
                                           = new MapPixelDistance();

    private final MapPixelLocation getPath_bestPathEnd
                                           = new MapPixelLocation();

    /**
    * Holds the best path as of a 'getPath(..)' method call that did not find
    * a path.
    */
      private List bestPath;

      /**
      * Determines the path between two points.
      *
      * @param  detmBestPath  If the path could not be determined, then the
      *                       'bestPath' field will be set to the path to
      *                       the location closest to the goal that could
      *                       be reached, or 'null' if there is none.
      *
      * @return  A list of locations describing the path from the given source
      *          to the given destination, an empty list if a path exists but
      *          <code>pathNeeded</code> is false, or null if a path could
      *          not be determined.
      */
      public List getPath(Map map, MapPixelLocation from, MapPixelLocation to,
                          MapTileDistance maxLength,
                          PathCriterion pathCriterion,
                          GoalCriterion goalCriterion,
                          boolean useDoubleResolution,
                          boolean pathNeeded,
                          boolean detmBestPath) {
        // Reset the 'best path' conditions
        bestPath = null;

        // If the maximum length, in map pixels, is shorter than the
        // straight-line distance then a path will not be found, so return
        // 'null' now, if indicated
        getPath_maxLength.distance = maxLength.distance * tileSize.width;
        // With detmBestPath set, the straight-line check is skipped, because a partial best path
        // may still exist even when the goal is out of range.
        if (   !detmBestPath
            && !MapPixelLocationUtil.isDistanceAtMost(from, to,
                                                      getPath_maxLength))
          {
            return null;
        }

        // Calculate the maximum number of steps to perform when searching
        // for an appropriate path
        int stepsPerTile = useDoubleResolution ? 2 : 1;
        int maxSteps = maxLength.distance * stepsPerTile;

          // Clear the map which stores a reference to the step number at which
        // a particular rectangle location could be reached
        HashMap steps = getPath_steps;
          steps.clear();

        // Add the starting step location to the map (at step 0)
          steps.put(from, stepIntegers[0]);

        // Create a list of directions to try at each point of the path
        int widthPerStep = tileSize.width / stepsPerTile;
          int heightPerStep = tileSize.height / stepsPerTile;

          Point[] directions = getPath_directions;
        directions[0].move(0, -heightPerStep); // up
          directions[1].move(0, heightPerStep);  // down
          directions[2].move(-widthPerStep, 0);  // left
          directions[3].move(widthPerStep, 0);   // right

          // Keep track of the best distance found to the destination in case
        // it is not reachable
        MapPixelLocation current = getPath_current;
          Dimension mapPixelSize = getPath_mapPixelSize;
        mapPixelSize.setSize(map.getSize());
        mapPixelSize.width *= tileSize.width;
        mapPixelSize.height *= tileSize.height;

          MapPixelDistance bestSquaredDistance = getPath_bestSquaredDistance;
        bestSquaredDistance.distance = Integer.MAX_VALUE;
          MapPixelLocation bestPathEnd = getPath_bestPathEnd;
        boolean bestPathEndSet = false;

        // Attempt to determine a path between the from/to locations
        for (int step = 1; step <= maxSteps; step++) {
            // Steps past the pooled integers get their own.
            Integer stepNumber = step < stepIntegers.length ? stepIntegers[step] : new Integer(step);

              // The scan box grows by one step stride per iteration around 'from' and is clamped
              // to the map's pixel bounds. A cell can only be reached after 'step' steps if it
              // lies within 'step' strides of the start. The low ends are clamped to the first
              // cell of the start's stride grid, so the scan stays on the cells stored in 'steps'.
              int xLow = Math.max(from.x % widthPerStep, from.x - step * widthPerStep);
              int xHigh = Math.min(from.x + step * widthPerStep,
                                   mapPixelSize.width - 1);

              int yLow = Math.max(from.y % heightPerStep, from.y - step * heightPerStep);
              int yHigh = Math.min(from.y + step * heightPerStep,
                                   mapPixelSize.height - 1);
              for (int i = xLow; i <= xHigh; i += widthPerStep) {
                for (int j = yLow; j <= yHigh; j += heightPerStep) {
                    current.move(i, j);

                    // If the current location was not reachable then continue
                      // on
                    Integer number = (Integer)steps.get(current);
                    // This is a breadth-first sweep: only cells that were reached on exactly the
                    // previous step are expanded, so each cell keeps the smallest step number at
                    // which it could be reached. Cells marked cannotUseAsStep (-2) never match
                    // step - 1 and so are never expanded.
                    if (number == null || number.intValue() != step - 1)
                        continue;

                    // The current location was reachable at the previous step
                      // so attempt to move in all possible directions
                    for (int k = 0; k < directions.length; k++) {
                        Point direction = directions[k];
                          // 'current' is a shared scratch object that is moved in place. It is
                          // copied through the pool before it is stored as a map key, because a
                          // key that changes later would corrupt the HashMap.
                          current.move(i + direction.x, j + direction.y);

                          // Check if the current location has already been
                        // tested
                        if (steps.get(current) != null)
                            continue;

                        // Check if the current location is the destination.
                        // If it is then complete the path.
                          if (   current.equals(to)
                            ||     (   goalCriterion != null
                                    && goalCriterion.isAGoal(current))
                            ) {
                            steps.put(locationPool.getAvailableInstance(current),
                                      stepNumber);
                            return pathNeeded
                                       ? getPathFromStepsMap(steps, current)
                                     : emptyPath;
                          }

                        // The current location hasn't already been tested
                          // and is not the destination so test it and add it to
                          // the location map, with its step number if it fits
                          boolean canUse = pathCriterion
                                               .getCanUseRectangleLocation(current);
                        // Cells that cannot be used are stored with -2 instead of being left out.
                        // This marks them as visited, so the criterion is not evaluated again on
                        // later steps.
                        steps.put(locationPool.getAvailableInstance(current),
                                  canUse ? stepNumber : cannotUseAsStep);
                        // Check whether the current location is closer to the
                          // destination and, if indicated, this is the closest
                          // that any location has been so far and the location
                          // is fit for walking on then set it to the best
                          // position for walking to the destination
                          if (canUse && detmBestPath) {
                            MapPixelDistance squaredDistance
                                    = getPath_squaredDistance;

                            MapPixelLocationUtil.getSquaredDistance(current, to,
                                                                  squaredDistance);
                            if (squaredDistance.distance <
                                bestSquaredDistance.distance)
                            {
                                bestSquaredDistance.distance
                                                                = squaredDistance.distance;
                                bestPathEnd.setLocation(current);

                                    // Indicate that an end location was
                                      // set for the best path at least
                                    bestPathEndSet = true;
                              }
                            }
                      }
                  }
              }
        }

        // Failure (Oh, well)
        if (detmBestPath && bestPathEndSet) {
            // bestPath is an instance field, so it is only valid until the next getPath call. That
            // call resets it to null first.
            bestPath = getPathFromStepsMap(steps, bestPathEnd);
          }
        // After a best path has been built, the location instances are returned to the pool by
        // getPathFromStepsMap. On the plain failure branch they stay in the map and are only
        // dropped when the map is cleared.
        return null;
    }

    /**
    * Contains the integers from 0 to 99, used as step numbers by the
    * {@link #getPath} method.
    */
  private static Integer[] stepIntegers = new Integer[100];

    /**
     * Initialize the list of 'step' integers.
     */
    static {
        for (int i = 0; i < stepIntegers.length; i++) {
            stepIntegers[i] = new Integer(i);
        }
    }
    
     /**
      * The integer used for cannot use locations for the {@link #getPath}
      * method.
      */
     private static final Integer cannotUseAsStep = new Integer(-2);
  
     /**
     * The value returned by the getPath(..) method when a path was found
     * but the path itself was not needed.
     */
    private static final List emptyPath = new LinkedList();

    /**
    * Temporary instances for use by the 'getPathFromStepsMap(..)' method.
      */
    private final MapPixelLocation getPathFromStepsMap_current
                                                    = new MapPixelLocation();
    private final MapPixelLocation getPathFromStepsMap_test
                                             = new MapPixelLocation();
    private List getPathFromStepsMap(HashMap steps, MapPixelLocation goal) {
        List path = new LinkedList();

        // Add a copy of the goal location to the path, since the goal given may be a scratch
        // location that the next search moves
        path.add(locationPool.getAvailableInstance(goal));

        // Start working backwards from the goal step number to the starting
        // step number by finding the location which is step number goal - 1
        // which is adjacent to the goal location.  Continue this process from
        // the current goal, decremented, until step number 1 is reached.
        int step = ((Integer)steps.get(goal)).intValue();
          Point[] directions = getPath_directions;
        MapPixelLocation current = getPathFromStepsMap_current;
        current.setLocation(goal);
          MapPixelLocation test = getPathFromStepsMap_test;

          // The loop ends only when step 1 is found. It relies on every stored cell with step n >
          // 1 having a neighbour with step n - 1, which the breadth-first expansion guarantees.
          while(true) {
            // Setup the test location to the current location plus it's
            // movement in the current test direction
              for (int k = 0; k < directions.length; k++) {
                Point direction = directions[k];
                  test.setLocation(current.x + direction.x,
                                   current.y + direction.y);

                  // Check if the test location is the correct step number and
                // add it if it is, if appropriate
                Integer testStepNum = (Integer)steps.get(test);
                // The search uses the same stride directions that getPath used, so it depends on
                // getPath_directions not having been changed since the search that filled 'steps'.
                if (testStepNum == null || testStepNum.intValue() != step - 1)
                    continue; // This is not the step number desired

                // This position existed as the previous step number so add it
                // to the front of the list to start building a path from the
                // the start location to the goal location
                path.add(0, locationPool.getAvailableInstance(test));

                // If the step is 1 then the location just added is the start
                // location, so we're done.
                if (step == 1) {
                    // Place all the locations stored in the map back into the
                    // pool
                    Object[] locations = steps.keySet().toArray();
                      for (int i = 0; i < locations.length; i++) {
                        locationPool.doPlaceInPool((MapPixelLocation)
                                    locations[i]);
                    }
                    return path; // Done (Yea...)
                }

                // It doesn't appear that this location's the start location
                // so prepare for and try the next step
                  current.setLocation(test);
                  step--;
                  // Only the first matching neighbour is followed, in the order up, down, left,
                  // right. This choice decides which of several equally short paths is returned.
                  break;
            }
        }
    }

    /**
    * LocationPool - Provides reusable instances of the
    * MapPixelLocation class.
    */
    private class LocationPool {
        /**
        * Contains the locations which are currently available.
        */
        private List locations = new LinkedList();

        /**
        * Returns an available instance of an item.  If a location is given
        * then it will be used to set the location for the returned
        * instance; 'null' may be passed if the location need not be
        * initialized.
        */
        public MapPixelLocation getAvailableInstance(MapPixelLocation setTo) {
            // If there is an unused instance in the pool then use that
            MapPixelLocation instance;
            if (!locations.isEmpty()) {
                instance = (MapPixelLocation)locations.remove(0);
            } else {
                instance = new MapPixelLocation();
            }

            // Set the location for the instance, if appropriate
            if (setTo != null)
                instance.setLocation(setTo);
            return instance;
        }

        /**
        * Places the given item into the pool.
        */
        public void doPlaceInPool(MapPixelLocation location) {
            locations.add(location);
        }
    }
  
    /**
    * PathCriterion - Implemented to indicate if a particular
    * location on a rectangle is usable when building a path.
    */
    public interface PathCriterion {
        /**
        * Returns whether or not the given location may be used
        * when building the path.
        */
        public abstract boolean getCanUseRectangleLocation(MapPixelLocation
                                                           location);
    }

    /**
    * GoalCriterion - Implemented to indicate that a certain
    * criterion has been met, or not, for the path goal.
    */
    public interface GoalCriterion {
        /**
        * Returns whether or not the given location defines
        * the end of the path.
        */
        public abstract boolean isAGoal(Point location);
    }
}
