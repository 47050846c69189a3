/*
 * Builds the level holding a crusher directly, calls the crusher's doAct by hand and records every
 * tile the map reports changed to room wall. With the player on another map, an act walls nothing.
 * With the player in the open door beside the area, one act walls each of the 4 by 14 tiles and
 * leaves them all floor again, and the player lives.
 */
package selvinor.entities.terrains;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import selvinor.TestGames;
import selvinor.entities.beings.player.Player;
import selvinor.map.Map;
import selvinor.map.MapLevel;
import selvinor.map.MapTileLocation;
import selvinor.map.events.MapEvents;
import selvinor.tiles.Tile;
import selvinor.tiles.TileSizeUtil;

/** The crusher of map 23e, whose corridor is its 4 by 14 area. */
class CrusherTest {
    @TempDir
    File folder;

    @Test
    void wallsCloseOverTheAreaOnceAPlayerIsInSightAndLeaveItFloor() {
        final Player player = TestGames.doCreatePlayer(folder);
        final Map map = new Map(MapLevel.daveDungeonEnd.getIndex());
        final Terrain crusher = map.getTerrainOfType(TerrainType.crusher);
        // The crusher's own tile, taken as the area's top-left corner.
        final MapTileLocation corner = TileSizeUtil.getTileLocation(crusher.getLocation());
        // A set, so a tile walled more than once counts once.
        final Set walled = new HashSet();
        map.doAddListener(event -> {
            if (event instanceof MapEvents.TileChanged && ((MapEvents.TileChanged) event).tile.equals(Tile.roomWall)) {
                walled.add(new MapTileLocation(((MapEvents.TileChanged) event).location));
            }
        });
        crusher.doAct();
        assertTrue(walled.isEmpty());

        // the player stands in the open door beside the area
        player.getMap().doRemoveEntity(player);
        // Tile 15,7 is made an open door so the player can stand in sight of the area.
        map.setTile(new MapTileLocation(15, 7), Tile.openDoor);
        map.doAddEntity(player, new MapTileLocation(15, 7));
        crusher.doAct();
        // 56 distinct tiles were walled during the act.
        assertEquals(4 * 14, walled.size());
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 14; j++) {
                assertTrue(map.getTile(new MapTileLocation(corner.x + i, corner.y + j)).equals(Tile.floor), i + "," + j);
            }
        }
        assertFalse(player.isDead());
    }
}
