package selvinor.map.events;

import selvinor.events.EventType;

/**
 * The types of events that can occur for a map.<p>
 */
public class MapEventType extends EventType {

    /** A tile has changed. Event will be TileChanged **/
    public static final MapEventType tileChanged = new MapEventType();

    /** An entity has been added to or removed from the map. Event will be EntityPresenceChange **/
    public static final MapEventType entityPresenceChange = new MapEventType();

    /** An entity has changed appearance.**/
    public static final MapEventType entityChangedAppearance = new MapEventType();

    /**
    * Signifies a group of changes to occur in the map, and then a groupOfChangesOccurred event will end the group.
    * This allows listeners to optimize their responses,
    * such as waiting until all changes of the group have occurred before redrawing.
    * The event must be of the subclass GroupOfChangesToOccur.<p>
    **/
    public static final MapEventType groupOfChangesToOccur = new MapEventType();

    /**
    * Signifies the end of a group of changes to occur in the map.<p>
    **/
    public static final MapEventType groupOfChangesOccurred = new MapEventType();

}
