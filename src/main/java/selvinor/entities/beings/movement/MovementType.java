package selvinor.entities.beings.movement;

/**
 * equals is not overridden, so comparisons go by identity. Any other MovementType instance allows
 * working doors. Only the two no-hands instances do not.
 */
public class MovementType {
/** A <code>Being</code>'s movement type, used when determining
 * whether a location is passible to it. */

	// predefines:
	public static MovementType walking = new MovementType();
	/** MovementType for regular walking <code>Beings</code>
	 * (include hands, not flying). */
	public static MovementType walkingNoHands = new MovementType();
	/** MovementType for walking <code>Beings</code> (not flying) who
	 * are NOT allowed to use objects (interact with doors, etc). */
	public static MovementType flying = new MovementType();
	/** MovementType for flying <code>Beings</code> (include hands). */
	public static MovementType flyingNoHands = new MovementType();
	/** MovementType for flying <code>Beings</code> who
	 * are NOT allowed to use objects (interact with doors, etc). */
	public static MovementType earthing = new MovementType();
	/** MovementType for <code>Beings</code> who can move in
	 * walls. */

	public boolean getAllowsWorkingDoors() {
	/** False only for the no-hands types. */
		return !equals(walkingNoHands) && !equals(flyingNoHands);
	}

}
