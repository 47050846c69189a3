/*
 * Every test starts from doJoin, which moves a new player onto a fresh swamp-end map, joins a
 * client to it and waits for the map view to be enabled. Mouse input goes to the map view on the
 * Swing event thread, but the game carries out the resulting commands on CommandsThread. A test
 * therefore queues a marker command and waits for it before checking where the player stands.
 * Positions are compared as pixel locations of tile middles from TileSizeUtil.
 */
package selvinor.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import selvinor.TestGames;
import selvinor.TestGui;
import selvinor.client.CommandsThread;
import selvinor.client.MapView;
import selvinor.entities.beings.player.Player;
import selvinor.entities.items.Item;
import selvinor.entities.items.ItemFactory;
import selvinor.entities.items.types.ItemType;
import selvinor.map.Map;
import selvinor.map.MapLevel;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapTileLocation;
import selvinor.tiles.Tile;
import selvinor.tiles.TileSizeUtil;

/** Clicks on the play window's map and buttons, on the swamp level (map 21e) with its two pairs of doors. */
class PlayFrameTest {
    /**
     * JUnit makes a fresh folder for each test, and TestGames saves the game there.
     */
    @TempDir
    File folder;
    private Player player;
    private Map map;
    private PlayFrame frame;
    private MapView mapView;

    /** The player in the corridor between the doors at (11,8) and (12,8), joined to the play window. */
    @BeforeEach
    void doJoin() {
        player = TestGames.doCreatePlayer(folder);
        map = new Map(MapLevel.swampEnd.getIndex());
        // Takes the player off the topside map where TestGames placed it, so it stands only on the
        // swamp map.
        player.getMap().doRemoveEntity(player);
        map.doAddEntity(player, new MapTileLocation(11, 7));
        TestGames.doJoinClient(player);
        // The frame is found by its Items button and is then cast to PlayFrame.
        frame = (PlayFrame) TestGui.getWindowWith(" Items ");
        mapView = frame.getMapView();
        // No clicks are sent until the map view reports itself enabled.
        TestGui.waitFor(() -> mapView.isEnabled());
        player.doAct();
    }

    @AfterEach
    void doHide() {
        frame.setVisible(false);
    }

    /** Presses or releases the mouse on the map view at the point, as the user would. */
    private void doMouse(final int id, final Point point) {
        // Sends a left-button event with click count 1 and no popup trigger; onEventThread returns
        // once it has been handled, or once it opens a modal dialog.
        TestGui.onEventThread(() -> mapView.dispatchEvent(new MouseEvent(mapView, id, System.currentTimeMillis(),
                InputEvent.BUTTON1_DOWN_MASK, point.x, point.y, 1, false, MouseEvent.BUTTON1)));
    }

    /** Clicks the middle of the tile. */
    private void doClickTile(final int x, final int y) {
        // Only a release is sent, and it counts as the click. In the scroll test, the press at the
        // border is what starts the scrolling.
        doMouse(MouseEvent.MOUSE_RELEASED, mapView.getViewLocationOfMapLocation(getMiddle(x, y)));
    }

    /** Waits until the commands queued so far have run. */
    private static void doWaitForCommands() {
        // A one-element array lets the lambda set a flag while the variable stays effectively
        // final.
        final boolean[] done = {false};
        // Commands run in the order queued, so when this marker has run, every earlier command has
        // run too.
        CommandsThread.getInstance().doAddCommand(() -> done[0] = true);
        TestGui.waitFor(() -> done[0]);
    }

    private static MapPixelLocation getMiddle(final int x, final int y) {
        return TileSizeUtil.getPixelLocation(new MapTileLocation(x, y));
    }

    @Test
    void scrollAtTheBorderHomeTheViewThenWalkIntoADoor() {
        // Five pixels in from the left edge at half height, for example (5, 300) on a view 600
        // pixels high, lies in the zone that scrolls the view west.
        final Point border = new Point(5, mapView.getHeight() / 2);
        doMouse(MouseEvent.MOUSE_PRESSED, border);
        // The release is sent only after the shift has begun, so it ends a scroll that has
        // started.
        TestGui.waitFor(() -> mapView.isViewpointShifted());
        doMouse(MouseEvent.MOUSE_RELEASED, border);
        doWaitForCommands();
        // the view moved west, and the release that ends the scroll is no walk
        assertTrue(mapView.getMapLocationAtPoint(new Point(mapView.getWidth() / 2, 0)).x < player.getLocation().x);
        assertEquals(getMiddle(11, 7), player.getLocation());
        TestGui.doClick(frame, " Home view ", 0);
        assertFalse(mapView.isViewpointShifted());

        // The door is one tile south of the player at (11,7). The click moves the player onto it,
        // and the door is then open.
        doClickTile(11, 8);
        doWaitForCommands();
        assertEquals(getMiddle(11, 8), player.getLocation());
        assertTrue(map.getTile(player.getLocation()).isOpenDoor());
    }

    @Test
    void pickUpPartOfAStackAndShutTheNextDoorWhileStandingInOne() {
        // The player is taken off the map while the two doors are set open, then put back standing
        // in the first door.
        map.doRemoveEntity(player);
        map.setTile(new MapTileLocation(11, 8), Tile.openDoor);
        map.setTile(new MapTileLocation(12, 8), Tile.openDoor);
        map.doAddEntity(player, new MapTileLocation(11, 8));
        final Item rations = ItemFactory.doCreateItem(ItemType.ration);
        rations.setQuantity(5);
        map.doAddEntity(rations, new MapTileLocation(10, 7));

        // The player does not move, and the tile is still a door.
        doClickTile(12, 8);
        doWaitForCommands();
        assertTrue(map.getTile(getMiddle(12, 8)).isDoor());
        assertEquals(getMiddle(11, 8), player.getLocation());

        // This relies on the new player already carrying a ration stack, which the picked-up
        // ration joins.
        final Item carried = player.getInventory().getItemOfGroupableType(ItemType.ration);
        final int carriedBefore = carried.getQuantity();
        doClickTile(10, 7);
        // Min followed by Ok takes one ration, so the ground stack goes from 5 to 4 and the
        // carried stack grows by 1.
        TestGui.doClick(TestGui.getWindowWith("Get how many of this item (rations)?"), " Min ", 0);
        TestGui.doClick(TestGui.getWindowWith("Get how many of this item (rations)?"), " Ok ", 0);
        TestGui.waitFor(() -> rations.getQuantity() == 4);
        assertEquals(carriedBefore + 1, carried.getQuantity());
        assertEquals(getMiddle(11, 8), player.getLocation());
    }

    @Test
    void sayFromTheGameMenuShowsTheWordsOnTheMap() {
        final List messages = TestGames.getMessages(player);
        final int whiteBefore = getWhitePixels();
        TestGui.doClick(frame, " Game ", 0);
        // Clicking Say on another thread lets this thread go straight on to wait for the prompt.
        new Thread(() -> TestGui.doClick("Say")).start();
        TestGui.doEnter("Say to those within sight:", "Well met");
        // Tester is the name TestGames gives the player.
        TestGui.waitFor(() -> messages.contains("Tester: \"Well met\""));
        assertTrue(getWhitePixels() > whiteBefore);
    }

    /** Paints the map view and counts its white pixels, the colour of words on the map. */
    private int getWhitePixels() {
        final BufferedImage image =
                new BufferedImage(mapView.getWidth(), mapView.getHeight(), BufferedImage.TYPE_INT_RGB);
        TestGui.onEventThread(() -> mapView.paint(image.getGraphics()));
        int count = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // Only pure white counts. The alpha byte is masked off, and a near-white such as
                // 0xfefefe is not counted.
                if ((image.getRGB(x, y) & 0xffffff) == 0xffffff) {
                    count++;
                }
            }
        }
        return count;
    }
}
