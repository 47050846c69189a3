package selvinor.events;

/**
 * Listener interface. To listen for events, just implement this interface and
 * add an instance of your class to the event reporter.
 */
public interface Listener {
    /**
     * Called when an event that the listener has registered interest in occurs.
     * When writing the implementer method, it is simplest to test which event
     * object was received, then cast the event object to the specific type to
     * get the more specific parameters it contains.
     */
    void onEvent(final Event event);
}
