/*
 * Groups terrain event kinds; PlayerAt adds the player involved to the source terrain that every
 * terrain event carries.
 */
package selvinor.entities.terrains.events;

import selvinor.entities.beings.player.Player;
import selvinor.entities.terrains.Terrain;

public class TerrainEvents {
    public abstract static class PlayerAt extends TerrainEvent {
        public Player player;

        public PlayerAt(final Terrain source, final Player player) {
            super(source);
            this.player = player;
        }
    }
}
