package selvinor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import selvinor.client.Client;
import selvinor.entities.beings.player.Player;
import selvinor.entities.beings.player.events.PlayerEvents;
import selvinor.entities.terrains.Terrain;
import selvinor.entities.terrains.TerrainType;
import selvinor.events.Event;
import selvinor.events.Listener;
import selvinor.game.Game;
import selvinor.map.Map;
import selvinor.map.MapPixelLocation;

/**
 * Builds games for tests the way Server.doCreateGame does, without its prompts: a Game saved in a
 * folder of the test's, its topside map, and a player where the up exit was.
 */
public final class TestGames {
    /** A new game named in the folder, with its player on the topside map. */
    public static Player doCreatePlayer(final File folder) {
        // Saving under the test's own folder keeps each test's game apart.
        final Game game = new Game(new File(folder, "game").getPath());
        game.onBeginning();
        final Player player = new Player();
        player.setName("Tester");
        game.onPlayerAdded(player);
        final Map map = game.getMap(0);
        final Terrain upExit = map.getTerrainOfType(TerrainType.upExit);
        // The location is read before the exit is removed, and the player takes that spot.
        final MapPixelLocation location = upExit.getLocation();
        map.doRemoveEntity(upExit);
        map.doAddEntity(player, location);
        return player;
    }

    /** Joins the client's windows to the player as the server does, and shows the play window. */
    public static Client doJoinClient(final Player player) {
        final Client client = new Client(null);
        client.setPlayer(player);
        // MapLoading comes before AtMap, as the client's windows expect from the server.
        player.doEmitEvent(new PlayerEvents.MapLoading(player));
        player.doEmitEvent(new PlayerEvents.AtMap(player));
        return client;
    }

    /** The texts of the messages the player receives from now on. */
    public static List getMessages(final Player player) {
        final List messages = new ArrayList();
        // Only messages from here on are caught. The list fills on whichever thread emits them.
        player.doAddListener(new Listener() {
            public void onEvent(final Event event) {
                if (event instanceof PlayerEvents.MessageReceived) {
                    messages.add(((PlayerEvents.MessageReceived) event).message);
                }
            }
        });
        return messages;
    }
}
