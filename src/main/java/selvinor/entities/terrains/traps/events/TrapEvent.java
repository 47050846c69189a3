/*
 * Base event that records, in a public field, the trap that raised it.
 */
package selvinor.entities.terrains.traps.events;

import selvinor.entities.terrains.traps.Trap;
import selvinor.events.Event;

public abstract class TrapEvent extends Event {
    public Trap source;

    public TrapEvent(final Trap source) {
        this.source = source;
    }
}
