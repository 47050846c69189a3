package selvinor.map.events;

import selvinor.events.Event;
import selvinor.map.Map;

/**
 * Abstract base class of all events sent with Map as a source.
 */
public abstract class MapEvent extends Event {

    //Fields
    public Map source; //not final so subclasses can use

    //Constructors
    public MapEvent(Map source) {
        // Subclasses built with the no-argument constructor must assign source themselves, or it
        // stays null.
        this.source = source;
    }


    /**
     * Subclasses can use for constructor.
     * Remember to set source.
     */
    public MapEvent() {
    }
}
