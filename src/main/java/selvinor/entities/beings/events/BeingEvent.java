/*
 * Base event type that stores the Being it concerns in a public, reassignable source field.
 */
package selvinor.entities.beings.events;

import selvinor.entities.beings.Being;
import selvinor.events.Event;

public class BeingEvent extends Event
{
    public Being source;

    public BeingEvent(Being source)
    {
        this.source = source;
    }
}
