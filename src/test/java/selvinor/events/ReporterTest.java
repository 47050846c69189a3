/*
 * Checks event delivery. A map listener added twice still hears each event once, and a player
 * message reaches the message list once. A save succeeds with a non-serializable listener on the
 * game, the player and the map. On the loaded game, new listeners hear both inventory and map
 * events. doStep moves the player by one pixel so the map reports a presence change, and Recorder
 * keeps every event it receives in order.
 */
package selvinor.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import selvinor.TestGames;
import selvinor.entities.beings.player.Player;
import selvinor.entities.beings.player.events.PlayerEvents;
import selvinor.entities.items.ItemFactory;
import selvinor.entities.items.types.ItemType;
import selvinor.game.Game;
import selvinor.game.GameUtil;
import selvinor.map.Map;
import selvinor.map.MapPixelLocation;
import selvinor.map.events.MapEvents;

class ReporterTest {
    @TempDir
    File folder;

    @Test
    void playerAndMapEventsReachTheirListenersOnce() {
        final Player player = TestGames.doCreatePlayer(folder);
        final List messages = TestGames.getMessages(player);
        final Recorder mapListener = new Recorder();
        // Client.onPlayerAtMap adds its one map listener on each arrival at a map.
        player.getMap().doAddListener(mapListener);
        // The same listener a second time; delivery must still happen once.
        player.getMap().doAddListener(mapListener);

        player.onMessage("Hello");
        doStep(player);

        // The message arrives exactly once.
        assertEquals(List.of("Hello"), messages);
        assertEquals(1, mapListener.events.size());
        // The one map event is the player's presence change.
        assertSame(player, ((MapEvents.EntityPresenceChange) mapListener.events.get(0)).entity);
    }

    @Test
    void savedGameLeavesItsListenersAndLoadedReportersWork() {
        final Player player = TestGames.doCreatePlayer(folder);
        // Recorder isn't Serializable, so the save below succeeds only if listeners are left out
        // of it.
        final Recorder notSerializable = new Recorder();
        Game.getCurrentGame().doAddListener(notSerializable);
        player.doAddListener(notSerializable);
        player.getMap().doAddListener(notSerializable);
        assertTrue(Game.getCurrentGame().doSave());

        final Player loaded = GameUtil.doLoad(new File(folder, "game").getPath()).getPlayer();
        final Recorder playerListener = new Recorder();
        final Recorder mapListener = new Recorder();
        loaded.doAddListener(playerListener);
        loaded.getMap().doAddListener(mapListener);
        // The inventory reports to the player through the listener the player re-adds on loading.
        loaded.getInventory().doAddItem(ItemFactory.doCreateItem(ItemType.torch));
        doStep(loaded);

        // Exactly one item-added event among all the player events recorded.
        assertEquals(1, playerListener.events.stream()
                .filter(PlayerEvents.ItemAddedToInventory.class::isInstance).count());
        // The single map event comes from the step.
        assertEquals(1, mapListener.events.size());
    }

    /** Moves the player one pixel, within its tile. */
    private static void doStep(final Player player) {
        final MapPixelLocation location = player.getLocation();
        player.getMap().doMoveEntity(player, new MapPixelLocation(location.x + 1, location.y));
    }

    private static class Recorder implements Listener {
        final List events = new ArrayList();

        public void onEvent(final Event event) {
            events.add(event);
        }
    }
}
