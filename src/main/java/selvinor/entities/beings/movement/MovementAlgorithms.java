package selvinor.entities.beings.movement;

import java.util.List;

import selvinor.entities.MapEntity;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapTileDistance;
import selvinor.map.PathFinder;
import selvinor.tiles.TileSize;
import selvinor.util.PointUtil;
import selvinor.util.Random;

/**
 * Each algorithm is Serializable. PathFinder fields are transient and get rebuilt lazily after a
 * load.
 */
public class MovementAlgorithms {
	
	public static class GoDirectOrFindPath extends MovementAlgorithm {
	// go direct, or failing that compute a path
		private transient PathFinder pathFinder;
		/**
		 * Holds the remaining MapPixelLocation waypoints, which are used from the front. null or
		 * empty means a new path must be computed.
		 */
		private List path;
		/**
		 * The waypoint handed out by the last call. If the entity is not on it at the next call,
		 * the cached path is dropped.
		 */
		private MapPixelLocation lastImmediateGoal = new MapPixelLocation();

		public GoDirectOrFindPath(MapEntity movingEntity) {
			super(movingEntity);
		}

		public MapPixelLocation getNextImmediateGoal(MapEntity movingEntity, MapPixelLocation finalGoal, MapEntity goalEntity) {
			Map map = movingEntity.getMap();
			MapPixelLocation current = movingEntity.getLocation();
			// A passable straight line always wins. A cached path is left alone here and is
			// cleared on a later call by the location check.
			if(map.isLinePassible(current, finalGoal, movingEntity.getMovementType(), movingEntity.getSize(), movingEntity, goalEntity, false).passible)
				return finalGoal; // if direct path is passible
			else {
				// The entity did not arrive at the waypoint it was given, so the rest of the path
				// no longer starts from where it stands.
				if(path!=null && !current.equals(lastImmediateGoal))
					path = null;
				if(path==null||path.isEmpty()) {
				// no computed path yet, or reached last goal on computed path
					if(pathFinder == null) pathFinder = new PathFinder();
					// compute a path
					path = pathFinder.getPassiblePath(map, current, finalGoal, movingEntity, goalEntity, new MapTileDistance(15), movingEntity.getMovementType(), false, false).path;
					if(path==null) {
					// path couldn't be found
						return getGoalWhenNoPathFound(finalGoal);
					} // if path couldn't be found
					// The path may begin at the start location. Dropping that point keeps the
					// entity from being sent to where it already stands.
					MapPixelLocation first = (MapPixelLocation) path.get(0);
					if(first.equals(current))
					// if first on the path is the current location
						path.remove(0); // remove it
				} // if no computed path yet, or reached last goal on computed path
				MapPixelLocation next = (MapPixelLocation) path.remove(0);
				lastImmediateGoal.setLocation(next);
				return next;
			} // else (if direct path is not passible)
		} // getNextImmediateGoal()

		public void onCouldNotReachImmediateGoal() {
		/** Forces a recomputation of the path. */
			path = null;
		}

		protected MapPixelLocation getGoalWhenNoPathFound(MapPixelLocation finalGoal) {
		/** By default returns the given actual final goal.  This
		 * will be the returned goal given to the <code>MapEntity</code>
		 * when this destination is found to be impassible and
		 * it can't find a path to it.  Subclasses may return
		 * <code>null</code> instead. */
			return finalGoal;
		}

	} // class GoDirectOrFindPath extends MovementAlgorithm



	public static class Stationary extends MovementAlgorithm {
	/** A <code>MovementAlgorithm</code> that keeps the
	 * <code>MapEntity</code> stationary. */

		public Stationary(MapEntity movingEntity) {
			super(movingEntity);
		}

		public MapPixelLocation getNextImmediateGoal(MapEntity movingEntity, MapPixelLocation finalGoal, MapEntity goalEntity) {
			return movingEntity.getLocation();
		} // getNextImmediateGoal()

	} // class Stationary extends MovementAlgorithm



	public static class RandomOnSameTile extends MovementAlgorithm {

		public RandomOnSameTile(MapEntity movingEntity) {
			super(movingEntity);
		}

		/**
		 * Samples up to five random points within 4 tiles on each axis. For example, with a tile
		 * width of 32, x varies by up to 128 pixels either way.
		 */
		public MapPixelLocation getNextImmediateGoal(MapEntity movingEntity, MapPixelLocation finalGoal, MapEntity goalEntity) {
			int maxTries = 5;
			Map map = movingEntity.getMap();
			MapPixelLocation current = movingEntity.getLocation();
			MapPixelLocation next = new MapPixelLocation();
			int maxTileDistance = 4;
			int widthRange =  maxTileDistance * TileSize.tileSize.width;
			int heightRange = maxTileDistance * TileSize.tileSize.height;
			for(int i=0; i<maxTries; i++) {
			// for max tries
				next.setLocation(current.x + Random.getInt(-widthRange,widthRange), current.y + Random.getInt(-heightRange, heightRange) );
				// Only a point on the same tile as the entity is accepted. After five misses the
				// entity stays where it is.
				if(map.getTile(next).equals(map.getTile(current))) {
					return next;
				}
			}
			return current;
		} // getNextImmediateGoal()

	} // class RandomOnSameTile extends MovementAlgorithm    



	public static class Flee extends MovementAlgorithm {
	/** A recomputation is forced when <code>fleeFrom</code>
	 * passed to <code>getNextImmediateGoal()</code> is not
	 * the same as the last one.  Thus it is not even possible to
	 * flee from two different targets without the new one
	 * taking precedence.
	 */

		private MapPixelLocation goal;
		private MovementAlgorithm helper;
		private MapPixelLocation fleeFrom;

		public Flee(MapEntity movingEntity) {
			super(movingEntity);
			// The helper returns null instead of the goal when no path exists. That lets Flee give
			// up on the goal and sample another one.
			helper = new GoDirectOrFindPath(movingEntity) {
				protected MapPixelLocation getGoalWhenNoPathFound(MapPixelLocation finalGoal) {
					return null;
				}
			};
		}

		public MapPixelLocation getNextImmediateGoal(MapEntity movingEntity, MapPixelLocation fleeFrom, MapEntity goalEntity) {
			MapPixelLocation current = movingEntity.getLocation();
			if(fleeFrom==null)
				return current;
			// On the first call this.fleeFrom is null, so the threat is stored and any old goal is
			// dropped. The same threat keeps the goal across calls.
			if(!fleeFrom.equals(this.fleeFrom)) {
			// re-computation is forced
				this.fleeFrom = fleeFrom;
				goal = null;
			}
			// Candidates come from within 10 tile widths of the entity.
			MapPixelDistance maxDistance = new MapPixelDistance(10 * TileSize.tileSize.width);
			// A candidate is rejected when the angle between the direction to it and the direction
			// to the threat is under 90 degrees, meaning it lies on the threat's side.
			double minEva = Math.PI / 2;
			int maxThinks = 10;
			// try to find an FLEEING goal location, a certain max of times
			for(int i=0; i<maxThinks; i++) {
				// in case previous goal was unreachable
				Map map = movingEntity.getMap();
				int tries = 0;
				// Because of the pre-increment, this takes at most 9 samples for each think.
				while(goal==null && ++tries<10){
					MapPixelLocation test = map.getRandomPassibleRectangleLocationInRange(current, movingEntity.getSize(), maxDistance, 50, movingEntity.getMovementType(), true);
					// null means nowhere in range is passable for this size, so sampling again
					// would not help.
					if(test==null){
						// couldn't find any locations far away enough
						return current; 
					} else if(PointUtil.getAngleBetween(PointUtil.getUnitVector(current, test), PointUtil.getUnitVector(current, fleeFrom))<minEva){
						// lies towards what we flee from
					} else
						// lies away from what we flee from
						goal = test;
				} // while find goal far away enough
				if(goal==null)
					// no good, quit while ahead
					return current;
				// now that we have a (thus far) unreachable far-away goal, get next goal towards this
				MapPixelLocation next = helper.getNextImmediateGoal(movingEntity, goal, null);
				// A null or unchanged step means this goal makes no progress. Discard it and think
				// again, up to 10 times.
				if(next==null || next.equals(current)) {
					// no good, re-think
					goal = null;
				} else {
					return next;
				}
			} // for thinking on next immediate goal
			// thinking did not pay off
			return current;
		} // getNextImmediateGoal()

	} // class Flee extends MovementAlgorithm



	public static class RandomPath extends MovementAlgorithm {
	// compute a random path, and travel down it
		private transient PathFinder pathFinder;
		private List path;

		public RandomPath(MapEntity movingEntity) {
			super(movingEntity);
		}

		public MapPixelLocation getNextImmediateGoal(MapEntity movingEntity, MapPixelLocation finalGoal, MapEntity goalEntity) {
			MapPixelLocation current = movingEntity.getLocation();
			// A call that computes a path returns the current location. Walking starts on the next
			// call.
			if(path==null || path.isEmpty())
				doDetmPath(movingEntity);
			else
				return (MapPixelLocation) path.remove(0);
			return current;
		}

		protected void doDetmPath(MapEntity movingEntity) {
			Map map = movingEntity.getMap();
			if(pathFinder == null) pathFinder = new PathFinder();
			MapPixelLocation current = movingEntity.getLocation();
			MapPixelLocation goal = map.getRandomPassibleRectangleLocationInRange(current, movingEntity.getSize(), new MapPixelDistance(12*TileSize.tileSize.width), 50, movingEntity.getMovementType(), true );
			// If no goal is found, path stays as it was and the next call tries again.
			if(goal==null) return;
			// The path may be null if none is found. In that case it is recomputed on the next
			// call.
			path = pathFinder.getPassiblePath(map, current, goal, movingEntity, null, new MapTileDistance(15), movingEntity.getMovementType(), false, false).path;
		}

	} // class RandomPath extends MovementAlgorithm

}
