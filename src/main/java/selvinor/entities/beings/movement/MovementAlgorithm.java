package selvinor.entities.beings.movement;

import java.io.Serializable;

import selvinor.entities.MapEntity;
import selvinor.map.MapPixelLocation;
import selvinor.tiles.TileSize;

public abstract class MovementAlgorithm implements Serializable, TileSize {
/** Base class for algorithms a <code>MapEntity</code> uses to pick
 * an immediate goal when moving.
 * @see MovementAlgorithms */

	protected MapEntity movingEntity;

	public MovementAlgorithm(MapEntity movingEntity) {
		this.movingEntity = movingEntity;
	}

	/**
	 * The implementations in MovementAlgorithms read the movingEntity argument, not the field set
	 * in the constructor. Returning null means no goal was found.
	 */
	public abstract MapPixelLocation getNextImmediateGoal(MapEntity movingEntity, MapPixelLocation finalGoal, MapEntity entityToPassTemporarily);

	public void onCouldNotReachImmediateGoal() {
	/** By default does nothing.  This will be called on the algorithm
	 * when the <code>MapEntity </code> determines it couldn't reach
	 * the goal returned by <code>getNextImmediateGoal()</code>. */
	}

}
