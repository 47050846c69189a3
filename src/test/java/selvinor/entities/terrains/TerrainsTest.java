/*
 * Places terrains beside the player and either clicks them through the client, answering prompts
 * on the GUI, or calls onBeingArrival directly. It then checks messages, attributes, hit points,
 * items and what stays on the map. Each test gets a new player and map in setUp, and every window
 * is disposed afterwards so dialogs don't carry over. doClick runs the client's click on a thread
 * of its own because the terrain's prompts block until answered. It clicks the given answers in
 * order, then keeps pressing Ok until that thread ends, and returns what the click returned.
 */
package selvinor.entities.terrains;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import selvinor.TestGames;
import selvinor.TestGui;
import selvinor.client.Client;
import selvinor.entities.beings.player.Player;
import selvinor.entities.beings.player.PlayerAttribute;
import selvinor.entities.items.Item;
import selvinor.entities.items.ItemFactory;
import selvinor.entities.items.types.ItemType;
import selvinor.map.Map;
import selvinor.map.MapPixelLocation;
import selvinor.tiles.Tile;
import selvinor.tiles.TileSize;

/** Terrains that act when clicked or walked onto (issue 9, jobs 14 and 15). */
class TerrainsTest {
    private Player player;
    private Map map;
    /**
     * Messages shown to the player, in order; getLast reads the newest.
     */
    private List messages;

    @BeforeEach
    void setUp(@TempDir final File folder) {
        player = TestGames.doCreatePlayer(folder);
        map = player.getMap();
        messages = TestGames.getMessages(player);
    }

    @AfterEach
    void tearDown() {
        // Closes any window a test left open.
        TestGui.doDisposeWindows();
    }

    @Test
    void clickedTerrainsAct() {
        final Client client = TestGames.doJoinClient(player);
        // One tile east; the cast gives access to the chest's item and trap.
        final Terrains.Chest chest = (Terrains.Chest) doAdd(TerrainType.chest, 1, 0);
        final Item ration = ItemFactory.doCreateItem(ItemType.ration);
        chest.setItem(ration);
        // Opening removes the chest and drops its ration on the chest's spot.
        assertTrue(doClick(client, chest));
        assertFalse(map.getTerrains().contains(chest));
        assertEquals(chest.getLocation(), ration.getLocation());

        final Terrain fountain = doAdd(TerrainType.fountain, -1, 0);
        // Cancelling the fountain's prompt does nothing and shows no message.
        assertFalse(doClick(client, fountain, " Cancel "));
        assertTrue(messages.isEmpty());
        assertTrue(doClick(client, fountain, " Ok "));
        // Which attribute changes and in which direction aren't fixed, so a pattern is matched.
        assertTrue(getLast().matches("You (gain|lose) a point of .*!"));

        final Terrain mine = doAdd(TerrainType.mine, 0, -1);
        assertTrue(doClick(client, mine, " Ok "));
        // Any of the three mine outcomes is accepted.
        assertTrue(messages.contains("This mine is empty.") || messages.contains("You find a precious gemstone!")
                || messages.contains("This mine is the lair of a powerful creature!"));

        final Terrain statue = doAdd(TerrainType.statue, 0, 1);
        final int items = map.getItems().size();
        // Two prompts; afterwards the player has no gold and one more item lies on the map.
        assertTrue(doClick(client, statue, " Ok ", " Ok "));
        assertEquals(0, player.getGold());
        assertEquals(items + 1, map.getItems().size());
        // A second click on the same statue doesn't act.
        assertFalse(doClick(client, statue));
        assertEquals("This statue is non-descript.", getLast());

        // Read before the mirrored ball, which adds one point.
        final int judgement = player.getBaseAttributes().get(PlayerAttribute.judgement);
        assertTrue(doClick(client, doAdd(TerrainType.mirroredBall, 1, 1)));
        assertEquals(judgement + 1, player.getBaseAttributes().get(PlayerAttribute.judgement));

        final Terrain lever = doAdd(TerrainType.moatLever, -3, 0);
        // Five tiles west, two past the lever at three west; the lever turns this tile to water
        // and back.
        final MapPixelLocation ring = getBesidePlayer(-5, 0);
        // The tile before the first pull, which the second pull restores.
        final Tile ground = map.getTile(ring);
        assertTrue(doClick(client, lever));
        assertEquals(Tile.water, map.getTile(ring));
        assertTrue(doClick(client, lever));
        assertEquals(ground, map.getTile(ring));
    }

    /** Each gives once; the statue wants gold; a chest's trap springs on opening, not underfoot. */
    @Test
    void clickedTerrainsRefuse() {
        final Client client = TestGames.doJoinClient(player);
        final Terrain fountain = doAdd(TerrainType.fountain, -1, 0);
        doClick(client, fountain, " Ok ");
        // A second drink from the fountain gives nothing.
        doClick(client, fountain, " Ok ");
        assertEquals("Nothing happens.", getLast());
        final Terrain mine = doAdd(TerrainType.mine, 0, -1);
        doClick(client, mine, " Ok ");
        doClick(client, mine, " Ok ");
        assertEquals("This mine is empty.", getLast());
        final Terrain ball = doAdd(TerrainType.mirroredBall, 1, 1);
        doClick(client, ball);
        assertFalse(doClick(client, ball));
        assertEquals("You see nothing but your own reflection in this mirrored ball.", getLast());

        // All gold is removed, so the statue's offer ends in the no-gold message.
        player.getInventory().doRemoveItem(player.getInventory().getItemOfGroupableType(ItemType.gold));
        final Terrain statue = doAdd(TerrainType.statue, 0, 1);
        // Clicked without doClick, so the test itself confirms the prompt, waits for the no-gold
        // window and dismisses it.
        new Thread(() -> client.onNearbyTerrainClicked(statue)).start();
        TestGui.doClick(" Ok ");
        TestGui.getWindowWith("You have no gold!");
        TestGui.doClick(" Ok ");

        final Terrains.Chest chest = (Terrains.Chest) doAdd(TerrainType.chest, 1, 0);
        // Checks for a trap up to 40 times until the chest has one, since one check may leave it
        // without a trap.
        for (int i = 0; i < 40 && chest.getTrap() == null; i++) {
            chest.doCheckForBeingTrapped();
        }
        // Stepping onto the chest's trap returns false and shows no trap message.
        assertFalse(chest.getTrap().onBeingArrival(player));
        assertFalse(messages.contains("You sprung a trap!"));
        // Opening the chest is what springs the trap.
        doClick(client, chest);
        assertTrue(messages.contains("You sprung a trap!"));
    }

    @Test
    void walkingOntoLibraryTeaches() {
        final Terrain library = doAdd(TerrainType.library, 1, 0);
        player.doAct();
        // Moving onto the library's tile sets off its arrival effect.
        player.doMove(library.getLocation());
        assertTrue(messages.contains("This library imparts the knowledge it contains directly into your mind!"));
        assertEquals(11, player.getBaseAttributes().get(PlayerAttribute.intelligence));
    }

    /** What each terrain and trap does to a player arriving on it, and what it does only once. */
    @Test
    void terrainsActOnArrival() {
        final Terrain library = doAdd(TerrainType.library, 1, 0);
        // The library teaches only on the first arrival; the second returns false with a
        // dismissive message.
        assertTrue(library.onBeingArrival(player));
        assertFalse(library.onBeingArrival(player));
        assertEquals("There's a lot of valuable knowledge in these books, but who has time to read them?", getLast());

        final int hitPoints = player.getHitPoints();
        // Fire returns false but still costs hit points.
        assertFalse(doAdd(TerrainType.fire, 0, 1).onBeingArrival(player));
        assertTrue(player.getHitPoints() < hitPoints);

        final Terrain web = doAdd(TerrainType.web, 0, -1);
        // The web holds the player and stays on the map.
        assertTrue(web.onBeingArrival(player));
        assertEquals("stuck in web", getLast());
        assertTrue(map.getTerrains().contains(web));
        // At strength 21 the next arrival tears the web, which leaves the map.
        player.getBaseAttributes().set(PlayerAttribute.strength, 21);
        web.onBeingArrival(player);
        assertFalse(map.getTerrains().contains(web));

        final int hitPointsBeforeTrap = player.getHitPoints();
        final Terrain trap = doAdd(TerrainType.damageTrap, 1, 1);
        // The damage trap springs, hurts and removes itself.
        assertTrue(trap.onBeingArrival(player));
        assertTrue(messages.contains("You sprung a trap!"));
        assertTrue(player.getHitPoints() < hitPointsBeforeTrap);
        assertFalse(map.getTerrains().contains(trap));

        final Terrain landMine = doAdd(TerrainType.landMine, -6, 0);
        assertTrue(landMine.onBeingArrival(player));
        assertFalse(map.getTerrains().contains(landMine));

        final int level = player.getLevel().get();
        // New trainers are tried up to 40 times. Each either overloads and vanishes, or grants a
        // level and then reports being burnt out on the next arrival.
        for (int i = 0; i < 40 && player.getLevel().get() == level; i++) {
            final Terrain trainer = doAdd(TerrainType.holographicTrainer, -6, 0);
            assertTrue(trainer.onBeingArrival(player));
            if (player.getLevel().get() == level) {
                assertEquals("This holographic trainer overloads!", getLast());
                assertFalse(map.getTerrains().contains(trainer));
            } else {
                assertFalse(trainer.onBeingArrival(player));
                assertEquals("This holographic trainer is burnt out.", getLast());
            }
        }
        // Exactly one level was gained.
        assertEquals(level + 1, player.getLevel().get());

        final Item ration = ItemFactory.doCreateItem(ItemType.ration);
        // The ration lies six tiles west, and with judgement at 11 the sphinx's arrival is
        // expected to bring the player near it.
        map.doAddEntity(ration, getBesidePlayer(-6, 0));
        player.getBaseAttributes().set(PlayerAttribute.judgement, 11);
        final Terrain sphinx = doAdd(TerrainType.sphinx, 0, 2);
        assertTrue(sphinx.onBeingArrival(player));
        // Within one tile's width of the ration.
        assertTrue(Math.abs(player.getLocation().x - ration.getLocation().x) <= TileSize.tileSize.width);
        assertFalse(sphinx.onBeingArrival(player));
        assertEquals("This sphinx is silent.", getLast());

        final Terrain garden = doAdd(TerrainType.garden, -1, 0);
        assertTrue(garden.onBeingArrival(player));
        // The garden's reward varies, so any of three openings is matched; a second arrival gives
        // nothing.
        assertTrue(getLast().matches("You glean some food.*|You find an item buried.*|Hidden within this garden.*"));
        assertFalse(garden.onBeingArrival(player));
    }

    private MapPixelLocation getBesidePlayer(final int tilesAcross, final int tilesDown) {
        // Offsets in whole tiles from the player, converted to pixels with the tile size.
        return new MapPixelLocation(player.getLocation().x + tilesAcross * TileSize.tileSize.width,
                player.getLocation().y + tilesDown * TileSize.tileSize.height);
    }

    private Terrain doAdd(final TerrainType type, final int tilesAcross, final int tilesDown) {
        final Terrain terrain = TerrainFactory.doCreateTerrain(type);
        map.doAddEntity(terrain, getBesidePlayer(tilesAcross, tilesDown));
        return terrain;
    }

    private String getLast() {
        // The newest message; an empty list fails with an index error.
        return (String) messages.get(messages.size() - 1);
    }

    /**
     * Clicks the terrain as the play window does, on a thread of its own, answers its prompts with
     * the buttons in turn, then presses Ok on each message it shows until it is done.
     */
    private static boolean doClick(final Client client, final Terrain terrain, final String... answers) {
        // Holds the thread's result, read only after the thread has ended.
        final boolean[] result = new boolean[1];
        final Thread thread = new Thread(() -> result[0] = client.onNearbyTerrainClicked(terrain));
        thread.start();
        // Answers in the order given, each click finding its button on a showing window.
        for (final String answer : answers) {
            TestGui.doClick(answer);
        }
        // Until the click returns, any showing window with an Ok button is acknowledged, polling
        // every 50 ms.
        while (thread.isAlive()) {
            for (final Window window : Window.getWindows()) {
                if (window.isShowing() && TestGui.getTexts(window).contains(" Ok ")) {
                    TestGui.doClick(" Ok ");
                }
            }
            TestGui.sleep(50);
        }
        return result[0];
    }
}
