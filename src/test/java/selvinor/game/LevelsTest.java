/*
 * Tests level travel through terrain exits with a player built in a temporary folder. Going down
 * an exit announces the level and saves; going back up returns to the same topside map beside its
 * down exit; going down again reuses the stored level without its intro. Another test places the
 * player straight onto a deep level and checks the descent is refused, and a third places it on a
 * swamp level, joins a client and paints the map view into an offscreen image. Messages and the
 * game's map list are read back after each move.
 */
package selvinor.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import selvinor.Selvinor;
import selvinor.TestGames;
import selvinor.TestGui;
import selvinor.client.MapView;
import selvinor.client.gui.PlayFrame;
import selvinor.entities.beings.player.Player;
import selvinor.entities.items.types.ItemType;
import selvinor.entities.terrains.TerrainType;
import selvinor.map.Map;
import selvinor.map.MapLevel;
import selvinor.map.MapTileLocation;
import selvinor.tiles.Tile;

/** Going down and up the levels through their exits, and drawing a level of another motif. */
class LevelsTest {
    /**
     * JUnit gives each test a new empty folder, where the saves ("game", "game_copy", "game_end")
     * are written.
     */
    @TempDir
    File folder;

    /** Moves the player onto a level built directly, as the later levels are reached behind the registration check. */
    private static Map doPutOnLevel(final Player player, final MapLevel level, final MapTileLocation location) {
        // The new map is built from the level's index alone.
        final Map map = new Map(level.getIndex());
        // Removing before adding keeps the player on only one map.
        player.getMap().doRemoveEntity(player);
        map.doAddEntity(player, location);
        return map;
    }

    @Test
    void downAndUpALevelSavingAtTheDownExit() {
        final Player player = TestGames.doCreatePlayer(folder);
        // The test clears this list and then checks what lands in it next, so it must be the list
        // the player's messages go to.
        final List messages = TestGames.getMessages(player);
        final Map topside = player.getMap();
        player.doInteractWithTerrain(topside.getTerrainOfType(TerrainType.downExit));
        final Map first = player.getMap();
        assertSame(MapLevel.dungeonA1, first.getLevel());
        assertEquals(Arrays.asList(MapLevel.dungeonA1.getIntro(), "Saving your progress...",
                "Your progress has been saved."), messages);
        // The save's copy has the same length as the save itself.
        assertEquals(new File(folder, "game").length(), new File(folder, "game_copy").length());
        assertTrue(new File(folder, "game_end").exists());

        player.doInteractWithTerrain(first.getTerrainOfType(TerrainType.upExit));
        assertSame(topside, player.getMap());
        // Going up places the player beside the down exit it used, not at the level's start.
        assertTrue(player.isNextTo(topside.getTerrainOfType(TerrainType.downExit)));
        // the level is entered again as it was left, without its intro
        messages.clear();
        player.doInteractWithTerrain(topside.getTerrainOfType(TerrainType.downExit));
        assertSame(first, player.getMap());
        assertEquals(Arrays.asList("Saving your progress...", "Your progress has been saved."), messages);
        // Only topside and the first level are held, so re-entering did not build a third map.
        assertEquals(2, Game.getCurrentGame().getMaps().size());
    }

    @Test
    void descentFromDungeonBEndIsRefusedWithoutRegistration() {
        final Player player = TestGames.doCreatePlayer(folder);
        final List messages = TestGames.getMessages(player);
        final Map map = doPutOnLevel(player, MapLevel.dungeonBEnd, new MapTileLocation(22, 2));
        // The refusal depends on no "regcode" file in the working directory.
        assertFalse(new File("regcode").exists());
        player.doInteractWithTerrain(map.getTerrainOfType(TerrainType.downExit));
        assertSame(map, player.getMap());
        // Exactly one message, the refusal, which begins with Selvinor.message1.
        assertEquals(1, messages.size());
        assertTrue(((String) messages.get(0)).startsWith(Selvinor.message1));
        // The count stays at one, so no level below was added for the refused descent.
        assertEquals(1, Game.getCurrentGame().getMaps().size());
    }

    @Test
    void swampLevelWithASlowTileDraws() {
        final Player player = TestGames.doCreatePlayer(folder);
        final Map map = doPutOnLevel(player, MapLevel.swampEnd, new MapTileLocation(12, 10));
        // (13, 11) is the diagonal neighbour of the player's spot (12, 10).
        assertTrue(map.getTile(new MapTileLocation(13, 11)).equals(Tile.slow));
        player.doUseItem(player.getInventory().getFirstItemOfType(ItemType.torch));
        TestGames.doJoinClient(player);
        final PlayFrame frame = (PlayFrame) TestGui.getWindowWith(" Items ");
        final MapView mapView = frame.getMapView();
        // Painting waits until the view is enabled.
        TestGui.waitFor(() -> mapView.isEnabled());
        final BufferedImage image =
                new BufferedImage(mapView.getWidth(), mapView.getHeight(), BufferedImage.TYPE_INT_RGB);
        // The view paints on the event thread into an image of its own size; the test passes if
        // that draws without throwing.
        TestGui.onEventThread(() -> mapView.paint(image.getGraphics()));
        frame.setVisible(false);
    }
}
