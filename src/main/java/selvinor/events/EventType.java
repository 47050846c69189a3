package selvinor.events;

/**
 * Base class for event types. Each event type has a subclass where you can
 * define different types of a certain category of event. For example, for the
 * event BeingEvent, you can have event types Healed, Died, etc. This enables
 * control over which listeners receive which events, based on the type of the
 * events.
 */
public class EventType {}
