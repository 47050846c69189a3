/*
 * Base event that records, in a public field, the terrain that raised it.
 */
package selvinor.entities.terrains.events;

import selvinor.entities.terrains.Terrain;
import selvinor.events.Event;

public abstract class TerrainEvent extends Event {
    public Terrain source;

    public TerrainEvent(final Terrain source) {
        this.source = source;
    }
}
