/*
 * A being that cannot be hurt, wanders near its starting tile and speaks a greeting taken from its
 * TalkerBeingType. The factory calls onCreated to attach the type and set one hit point; the
 * image, greeting, movement point and size getters then read from that type. When serialized, only
 * the type's name is stored, and the type is looked up again in TalkerBeingType.typesMap on load.
 * Each turn, doAct picks random goals on the same kind of tile as its first recorded tile and
 * moves toward them until movement runs out, a path is impassable, or doEndTurn sets turnOver.
 */
package selvinor.entities.beings.talkerBeings;

import java.awt.Dimension;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import selvinor.entities.MapEntityUtil;
import selvinor.entities.beings.Being;
import selvinor.entities.beings.MovementType;
import selvinor.entities.beings.attacks.PenetrationType;
import selvinor.entities.beings.player.Player;
import selvinor.entities.damage.Damage;
import selvinor.entities.talkers.Talker;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapPixelLocationUtil;
import selvinor.tiles.Tile;
import selvinor.tiles.TileSize;
import selvinor.util.Random;

public class TalkerBeing extends Being implements Talker {

	/**
	 * Reused target for wandering; it is meaningful only while hasGoalLocation is true.
	 */
	private final MapPixelLocation goalLocation = new MapPixelLocation();
	
	private boolean hasGoalLocation = false;
	
	/**
	 * Rebuilt from typeName after deserialization, because the type object itself is not written.
	 */
	private transient TalkerBeingType type;
	private String typeName;
	
	private boolean turnOver;
	
	/**
	 * Set on the first doAct and never cleared, so every later goal must lie on this same kind of
	 * tile.
	 */
	private Tile movementTile;
	
	private void writeObject(ObjectOutputStream s) throws IOException {
		// typeName is refreshed just before the default write so the stored name matches the
		// current type; type must be non-null here.
		typeName = type.getName();
		s.defaultWriteObject();
	}

	private void readObject(ObjectInputStream s) throws IOException {
		try {
			s.defaultReadObject();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// Works only if the TalkerBeingType constants already exist, since their constructors fill
		// typesMap; an unknown name leaves type null.
		type = (TalkerBeingType) TalkerBeingType.typesMap.get(typeName);
	}
	
	public TalkerBeing() {
		super();
	}
	
	/**
	 * Must run before any getter that reads type, such as getImageName or getMaxMovementPoints.
	 */
	public void onCreated(TalkerBeingType type) {
		this.type = type;
		maxHitPoints.set(1);
		setHitPoints(1);		
	}
	
	public String getImageName() {
		String imageName = type.getImageName();
		return imageName != null ? TalkerBeingImagePath.imagePath + imageName : null;
	}
	
	public String getGreeting() {
		return type.getGreeting();
	}
	
	public void onGreetingHeardByPlayer(Player player) {}

	public void onTalkedTo() {}
	
	public void doAct() {
		
		turnOver = false;
		movementSoundCounter = 0;
		setMovementPoints(getMaxMovementPoints());
		while (!turnOver) {
			
			// Current location
			MapPixelLocation current = location;
			
			if (!hasGoalLocation) {
		
				// Pick a random nearby goal on the same kind of tile as where this being started
				if (movementTile == null) {
					movementTile = map.getTile(current);
				}
				int maxTries = 5;
				int maxTileDistance = 4;
				for (int i = 0; i < maxTries; i++) {
					// Each axis moves by a whole number of tiles from the current pixel location;
					// offsets 2 and -1 give a goal two tile widths to the right and one tile
					// height up.
					goalLocation.setLocation(current.x + Random.getInt(-maxTileDistance, maxTileDistance) * TileSize.tileSize.width,
											 current.y + Random.getInt(-maxTileDistance, maxTileDistance) * TileSize.tileSize.height);
					// A zero offset on both axes is rejected, as is any goal whose tile differs
					// from movementTile.
					if (!goalLocation.equals(current) && map.getTile(goalLocation).equals(movementTile)) {
						hasGoalLocation = true;
						break;
					}
				}
				// After five failed tries the turn ends without moving.
				if (!hasGoalLocation) {
					return;
				}
			}
			// Being within half a tile counts as arriving, so the goal is dropped and the loop
			// picks a new one in the same turn.
			if (MapPixelLocationUtil.isDistanceAtMost(current, goalLocation, TileSize.halfTileDistance)) {
				hasGoalLocation = false;
				continue;
			}
	
			MapEntityUtil.MoveTowardsGoalResult result = MapEntityUtil.doMoveTowardsGoal(this, goalLocation, getMovementPoints(), null);
			
			// An impassable path discards the goal; running short of movement points keeps it for
			// the next turn.
			if (result.impass) {
				hasGoalLocation = false;
				break;
			} else if (result.notEnoughMovementPoints) {
				break;
			}
			
			// After a completed move the goal is dropped, so the next pass chooses a fresh one.
			hasGoalLocation = false;
		}
	}
	
	public void doEndTurn() {
		turnOver = true;
	}

	public int getPowerRating() {
		return 1;
	}

	/**
	 * This overload reports the highest possible defense, while the attacker-aware overload below
	 * reports 0.
	 */
	protected final int getDefense(PenetrationType penetration) {
		return Integer.MAX_VALUE;
	}

	protected int getDefense(PenetrationType penetration, Being attacker) {
		return 0;
	}
	
	/**
	 * Damage is ignored, so hit points stay at the 1 set in onCreated.
	 */
	public void doTakeDamage(Damage damage) {}

	public final TalkerBeingType getType() {
		return type;
	}

	public MovementType getMovementType() {
		return MovementType.walking;
	}

	public int getMaxMovementPoints() {
		return type.getMovementPoints();
	}
	
	public Dimension getSize() {
		return type.getSize();
	}
}
