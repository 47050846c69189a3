package selvinor.entities;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import selvinor.entities.beings.Being;
import selvinor.entities.beings.MovementType;
import selvinor.entities.beings.player.Player;
import selvinor.entities.terrains.Terrain;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapPixelLocationUtil;
import selvinor.map.effects.Teleport;
import selvinor.tiles.Tile;
import selvinor.tiles.TileSize;
import selvinor.util.FloatPoint;
import selvinor.util.PointUtil;
import selvinor.util.ThreadUtil;

/**
 * Convenience methods for use in MapEntity and subclasses.
 */
public class MapEntityUtil implements TileSize { // MapEntityUtil

    /**
     * Implement this for use in doMoveTowardsGoal().
     */
    public static interface MoveTowardsGoalListener {

        /**
         * @param newTile
         *            Tile on which being is standing.
         * @return Whether to continue moving towards the goal.
         */
        public boolean onMovedOntoNewTile (Tile newTile);

        /**
         * Called when the specified entity is on the tile on which entity has
         * just moved onto.
         * 
         * @param terrain
         *            Newly found terrain.
         * @return Whether to continue moving towards the goal.
         */
        public boolean onAtTerrain (Terrain terrain);

        /**
         * @param location
         *            Location of entity with which object took its most recent
         *            move.
         * @return Whether movement should continue. Return true for no effect.
         */
        public boolean getShouldContinue (MapPixelLocation location);
    }

    /**
     * The value object returned by doMoveTowardsGoal(). A single shared
     * instance of this class is modified and the reference returned from
     * doMoveTowardsGoal(). Its contents are only valid until the next call of
     * doMoveTowardsGoal().
     */
    public static class MoveTowardsGoalResult {

        /** Whether movement was stopped because an impassible was encountered. */
        public boolean impass;

        /** Whether movement was stopped because not enough movement remained. */
        public boolean notEnoughMovementPoints;

        /** Movement points remaining. */
        public float movementPointsLeft;

        /**
         * Starts in the same cleared state that every call resets to.
         */
        public MoveTowardsGoalResult () {
            doInit();
        }

        public void doInit () {
            this.impass = false;
            this.notEnoughMovementPoints = false;
            this.movementPointsLeft = 0.0f;
        }
    }

    /** Fields used by call to doMoveTowardsGoal(). */
    private static List doMoveTowardsGoal_terrainsOn = //
            new ArrayList();
    private static List doMoveTowardsGoal_terrains = //
            new ArrayList();
    private static MoveTowardsGoalResult doMoveTowardsGoal_result = //
            new MoveTowardsGoalResult();
    private static MapPixelLocation doMoveTowardsGoal_location = //
            new MapPixelLocation();
    private static FloatPoint doMoveTowardsGoal_direction = //
            new FloatPoint();
    private static MapPixelDistance doMoveTowardsGoal_distance = //
            new MapPixelDistance();
    private static FloatPoint doMoveTowardsGoal_current = //
            new FloatPoint();
    private static MapPixelLocation doMoveTowardsGoal_roundedCurrent = //
            new MapPixelLocation();
    private static MapPixelLocation doMoveTowardsGoal_oldLocation = //
            new MapPixelLocation();
    private static FloatPoint doMoveTowardsGoal_save = //
            new FloatPoint();
    private static List doMoveTowardsGoal_Players = new ArrayList();

    /** Pixels by which an entity moves for each move. */
    public static final int pixelsPerMove = 4;

    /**
     * Move an entity towards the specified point while obeying impassibles.
     * 
     * @param entity
     *            Entity to move. This method will move this entity if
     *            movementPoints permit.
     * @param goal
     *            Goal to move towards.
     * @param movementPoints
     *            Movement points this entity has.
     * @param listener
     *            Listener.
     * @return Value object.
     * @ivar doMoveTowardsGoal_result
     * @ivar doMoveTowardsGoal_location
     * @ivar doMoveTowardsGoal_direction Matches the movement vector to the
     *       current location in effect.
     * @ivar doMoveTowardsGoal_distance
     * @ivar doMoveTowardsGoal_current
     * @ivar doMoveTowardsGoal_roundedCurrent This is used to store the next
     *       location with integer precision before it is confirmed.
     * @ivar doMoveTowardsGoal_oldLocation Location of entity before latest
     *       movement.
     * @ivar doMoveTowardsGoal_save
     */
    public static MoveTowardsGoalResult doMoveTowardsGoal(
            MapEntity entity, MapPixelLocation goal,
            float movementPoints, //
            MoveTowardsGoalListener listener) {
        // The same instance is returned every time, so callers must read it before the next call.
        MoveTowardsGoalResult result = MapEntityUtil.doMoveTowardsGoal_result;
        result.doInit();

        // No movement will happen if this entity is already located at the goal
        // location.
        if (goal.equals(entity.getLocation())) {
            // Wanting to move nowhere is not wanting to make an impossible
            // move.
            result.impass = false;
            result.movementPointsLeft = movementPoints;
            result.notEnoughMovementPoints = false;
            return result;
        }

        Map map = entity.getMap();

        MapPixelLocation location = MapEntityUtil.doMoveTowardsGoal_location;
        location.setLocation(entity.getLocation());

        // The direction to travel.
        Point2D.Float direction = PointUtil.getUnitVector(location, goal,
                MapEntityUtil.doMoveTowardsGoal_direction);
        // The unit vector is scaled to one move of pixelsPerMove pixels.
        direction.x *= pixelsPerMove;
        direction.y *= pixelsPerMove;

        // Number of moves to reach the destination.
        float numMoves = MapPixelLocationUtil.getDistance(location, goal,
                MapEntityUtil.doMoveTowardsGoal_distance).distance / 4.0f;

        // Amount of movement used in moving to a new tile.
        float tileFractionPerMove = 4.0f / TileSize.tileSize.width;

        // Terrains on which entity is currently on.
        List terrainsOn = MapEntityUtil.doMoveTowardsGoal_terrainsOn;

        // Collects the terrains present before moving, so terrains already underfoot do not fire
        // arrival events.
        map.getEntitiesInRectangle(location, entity.getSize(),
                map.getTerrains(), null, null, null, terrainsOn);

        // Exact location of next move, unrounded.
        Point2D.Float current = MapEntityUtil.doMoveTowardsGoal_current;
        current.setLocation(location.x, location.y);

        MapPixelLocation roundedCurrent = MapEntityUtil.doMoveTowardsGoal_roundedCurrent;
        // Size of this entity's rectangle to test for passability.
        Dimension testRectSize = entity.getSize();
        MapPixelLocation oldLocation = MapEntityUtil.doMoveTowardsGoal_oldLocation;
        oldLocation.setLocation(location);
        MovementType movementType = entity.getMovementType();

        // Used to go back to a prior position in case the "nice" way to move
        // around an impassible doesn't work.
        Point2D.Float save = MapEntityUtil.doMoveTowardsGoal_save;

        // The number of moves that we definitely know we can move and more.
        int numIterations = (int) (Math.floor(numMoves) + ((numMoves == (int) numMoves ? 0
                : 1)));
        // The movement points consumed so far traveling toward the current
        // point.
        float movementPointsUsed = 0;

        final int playerMinimumStepTime = 25;
        final int monsterMinimumStepTime = 15;
        long lastTime = System.currentTimeMillis();
        long newTime;
        long delta;
        int minimumStepTime;

        // Continue moving until someone impasses the way or another terrain is
        // found.
        for (int i = 0; i < numIterations; i++) {
            // The movement point cost of this step.
            float fractionOfStepTaken = 1.0f;

            // Saved so a blocked move can be undone and retried along a single axis.
            save.setLocation(current);
            // Handle possible non-whole iteration.
            float fraction = numMoves - i;
            // Only the final partial move is scaled down, and charged as such. For 2.5 moves, the
            // third iteration advances half a step.
            if (fraction > 0.0 && fraction < 1.0) {
                current.x += direction.x * fraction;
                current.y += direction.y * fraction;
                fractionOfStepTaken = fraction;
            } else {
                // Whole number iteration.
                current.x += direction.x;
                current.y += direction.y;
            }
            // Positions are tracked as floats so small direction components build up over many
            // steps instead of being lost to rounding on each step.
            roundedCurrent.setLocation(Math.round(current.x),
                    Math.round(current.y));

            // See if something's in the way.
            if (!map.isRectanglePassible(roundedCurrent, testRectSize,
                    movementType, true, entity, null, false).passible) {
                boolean canContinue = false;

                // Try sliding along a single axis.
                if (entity.isPlayer() && numMoves - i >= 1.0f) {// Do not stray
                    // too far from the line when close to goal.
                    // Try moving vertically first.
                    current.setLocation(save);
                    current.y += direction.y;
                    roundedCurrent.setLocation(Math.round(current.x),
                            Math.round(current.y));
                    // Make sure that at least some vertical direction to
                    // move exists before performing check.
                    if (Math.abs(direction.y) >= 0.1f
                            && map.isRectanglePassible(roundedCurrent,
                                    testRectSize, movementType, true,
                                    entity, null, false).passible) {
                        canContinue = true;
                        // A slide is charged only for the share of the step along that axis. A
                        // direction of (3,1) sliding vertically costs 1/4 of a step.
                        fractionOfStepTaken = Math.abs(direction.y)
                                / (Math.abs(direction.x) + Math.abs(direction.y));
                    } else {
                        current.setLocation(save);
                        current.x += direction.x;
                        roundedCurrent.setLocation(Math.round(current.x),
                                Math.round(current.y));
                        if (Math.abs(direction.x) >= 0.1f
                                && map.isRectanglePassible(roundedCurrent,
                                        testRectSize, movementType, true,
                                        entity, null, false).passible) {
                            canContinue = true;
                            fractionOfStepTaken = Math.abs(direction.x)
                                    / (Math.abs(direction.x) + Math.abs(direction.y));
                        }
                    }
                }

                if (!canContinue) {
                    result.impass = true;
                    break;
                }
            }

            // Whether to stifle this being's movement.
            boolean stop = false;
            boolean lastMove = i == numIterations - 1; // Whether is the last iteration.
            // This entity just moved onto a new tile.
            boolean tileChanged = roundedCurrent.x / TileSize.tileSize.width != location.x
                    / TileSize.tileSize.width
                    || roundedCurrent.y / TileSize.tileSize.height != location.y
                            / TileSize.tileSize.height;
            location.setLocation(roundedCurrent.x, roundedCurrent.y);
            // Move to point.
            map.doMoveEntity(entity, location);
            entity.doCheckForMovementSound();
            if (tileChanged) {
                if (listener != null) {
                    boolean continue_ = listener.onMovedOntoNewTile(map
                            .getTile(location));
                    if (!continue_) {
                        // A listener refusing on the final step does not stop the move, since the
                        // goal has been reached anyway.
                        if (lastMove) {
                            // Current goal was achieved.
                            continue_ = true;
                        } else {
                            stop = true;
                        }
                    }
                }
            }
            movementPointsUsed += map.getMovementCost(location)
                    * tileFractionPerMove * fractionOfStepTaken;
            // See if that was the end of this being's movement.
            if (movementPointsUsed >= movementPoints) {
                // Running out of points exactly on the last move is not reported as falling short.
                if (!lastMove) {
                    result.notEnoughMovementPoints = true;
                    stop = true;
                }
            }

            // See if this entity moved onto or off of any terrains.
            List terrains = MapEntityUtil.doMoveTowardsGoal_terrains;
            map.getEntitiesInRectangle(location, entity.getSize(),
                    map.getTerrains(), null, null, null, terrains);
            for (int j = 0, size = terrains.size(); j < size; j++) {
                Terrain terrain = (Terrain) terrains.get(j);
                // Arrival events fire once for each terrain newly entered during this call.
                if (!terrainsOn.contains(terrain)) {
                    terrainsOn.add(terrain);
                    // Notify terrain that it has just been encountered.
                    if (entity.isBeing()
                            && terrain.onBeingArrival((Being) entity)) {
                        stop = true;
                    }
                    // Notify listener that a new terrain has been encountered.
                    if (listener != null) {
                        if (!listener.onAtTerrain(terrain)) {
                            stop = true;
                        }
                    }
                }
            }
            // Now do the removal.
            for (int j = 0, size = terrainsOn.size(); j < size; j++) {
                Terrain terrain = (Terrain) terrainsOn.get(j);
                if (!terrains.contains(terrain)) {
                    // Removing while indexing, so the index and size are both stepped back to
                    // avoid skipping the next element.
                    terrainsOn.remove(j);
                    j--;
                    size--;
                }
            }

            // If listener, see if further movement is needed.
            if (listener != null) {
                // The listener is given the location from before this step.
                if (!listener.getShouldContinue(oldLocation)) {
                    stop = true;
                }
            }

            oldLocation.setLocation(location);

            // Decide how long to wait until moving on.
            if (entity.isPlayer()
                    || !map.getPlayersInLOS(location,
                            MapEntityUtil.doMoveTowardsGoal_Players).isEmpty()) {
                newTime = System.currentTimeMillis();
                delta = newTime - lastTime;
                lastTime = newTime;
                minimumStepTime = entity.isPlayer() ? playerMinimumStepTime
                        : monsterMinimumStepTime;
                // Enforces a minimum time between steps: 25 ms for the player and 15 ms for
                // others. The first step is timed from method entry.
                if (delta < minimumStepTime) {
                    // For the player's sake, slow down the movement.
                    ThreadUtil.doSleep(minimumStepTime - delta);
                }
            }

            if (stop) {
                break;
            }
        }

        // Fill out result.
        result.movementPointsLeft = movementPoints - movementPointsUsed;
        return result;
    }

    /**
     * Teleports the specified entity to a random nearby location that is not
     * close to the nearest player in line of sight.
     * 
     * @param entity
     *            Entity to move.
     */
    public static void doTeleportNearPlayers (MapEntity entity) {
        final int maxAttempts = 30;

        Map map = entity.getMap();
        MapPixelLocation location = entity.getLocation();
        // Searches within 10 tiles of the entity and rejects spots within 6 tiles of the nearest
        // visible player.
        MapPixelDistance maxDistance = new MapPixelDistance(10 * TileSize.tileSize.width);
        MapPixelDistance minDistanceToPlayer = new MapPixelDistance(6 * TileSize.tileSize.width);

        for (int i = 0; i < maxAttempts; i++) {
            // Find a random location in the specified range.
            MapPixelLocation test = map
                    .getRandomPassibleRectangleLocationInRange(location,
                            entity.getSize(), maxDistance, 50,
                            entity.getMovementType(), true);

            // Failed to find a location.
            if (test == null) {
                // A null from the search ends all attempts rather than retrying.
                break;
            }

            // Make sure that it is far enough from the nearest player in sight.
            Player player = map.getNearestPlayerInLOS(test);
            if (player == null
                    || !MapPixelLocationUtil.isDistanceAtMost(test,
                            player.getLocation(), minDistanceToPlayer)) {
                // Effects play at the old spot and then the new one. The old location is read
                // before the move, so it is passed first.
                Teleport.doTeleport(map, location, true, false);
                map.doMoveEntity(entity, test);
                Teleport.doTeleport(map, test, false, false);
                break;
            }
        }
    }

}
