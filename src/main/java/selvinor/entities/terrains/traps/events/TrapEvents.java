package selvinor.entities.terrains.traps.events;

import selvinor.entities.terrains.traps.Trap;

/**
 * Observers of these trap-related events need to implement Listener on the
 * type of event they want to observe. To observe a trap event, they can get an
 * instance of Reporter from their enclosing class and use the doAddListener
 * method.
 */
public class TrapEvents {
    public abstract static class Detected extends TrapEvent {
        public Detected(final Trap source) {
            super(source);
        }
    }
}
