package selvinor.events;

/**
 * Base class for events that other code (specifically, Listeners) need to know
 * about. Each specific type of event has a subclass where you can add
 * parameters that hold information about the event.
 */
public abstract class Event {
    /**
     * Returns true if this event is of the passed EventType. EventTypes are
     * (meant to be) global to each event class, and the method is written in a
     * generic fashion so you can just add EventType instances to various
     * subclasses of this event without ever having to touch this class.
     */
    public boolean isOfType(final EventType type) {
        // Compares with equals, so the passed type must not be null.
        return type.equals(getType());
    }

    /**
     * Returns the type of this event. You can use the isOfType method to
     * determine if an event is of a certain type. Events that define no type
     * of their own return null, so isOfType is false for them.
     */
    public EventType getType() {
        return null;
    }
}
