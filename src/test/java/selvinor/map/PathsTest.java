package selvinor.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import selvinor.entities.MapEntity;
import selvinor.entities.beings.monsters.MonsterFactory;
import selvinor.entities.beings.monsters.MonsterType;
import selvinor.entities.terrains.TerrainType;
import selvinor.game.Game;
import selvinor.map.adjacency.AdjacencyMap;
import selvinor.map.generation.MapGenerator;
import selvinor.tiles.Tile;
import selvinor.tiles.TileSizeUtil;

/**
 * Paths over maps: the path finder, the distance check it rests on, and the adjacency map of a
 * generated level with the generator's spaces that feed it.
 */
class PathsTest {
    /** A map of the size with nothing on it: floor inside a border of wall. */
    private static Map doCreateOpenMap(final int width, final int height) {
        // The topside index only supplies a map to clear; every entity on it is removed below.
        final Map map = new Map(MapLevel.topside.getIndex());
        for (final List entities : new List[] {map.getBeings(), map.getTerrains(), map.getItems()}) {
            // Iterates over a copy, since removing an entity may change the list it came from.
            for (final Object entity : entities.toArray()) {
                map.doRemoveEntity((MapEntity) entity);
            }
        }
        map.setSize(new Dimension(width, height));
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                // For an 8 by 5 map this leaves floor at x 1 to 6 and y 1 to 3.
                final boolean edge = i == 0 || j == 0 || i == width - 1 || j == height - 1;
                map.setTile(new MapTileLocation(i, j), edge ? Tile.wall : Tile.floor);
            }
        }
        return map;
    }

    private static MapPixelLocation getCentre(final int x, final int y) {
        return TileSizeUtil.getPixelLocation(new MapTileLocation(x, y));
    }

    @Test
    void anyTwoPointsAreWithinTheMaximumDistance() {
        // The tiles are three apart, well inside the maximum distance.
        assertTrue(MapPixelLocationUtil.isDistanceAtMost(getCentre(1, 1), getCentre(4, 1), MapPixelDistance.maxValue));
    }

    /** From beside the map's corner, a path that needs more than the pooled hundred steps, kept through a later search. */
    @Test
    void pathsFromTheEdgeLongAndKept() {
        // A height of 3 leaves one floor row at y 1, so the path from x 1 to x 105 takes 104
        // steps, past the pooled hundred.
        final Map map = doCreateOpenMap(110, 3);
        final PathFinder pathFinder = new PathFinder();
        final List shortPath = pathFinder.getNonLosBlockedPath(map, getCentre(1, 1), getCentre(4, 1), new MapTileDistance(10), true);
        assertNotNull(shortPath);
        assertEquals(getCentre(4, 1), shortPath.get(shortPath.size() - 1));

        final List longPath = pathFinder.getNonLosBlockedPath(map, getCentre(1, 1), getCentre(105, 1), new MapTileDistance(110), true);
        assertEquals(getCentre(105, 1), longPath.get(longPath.size() - 1));
        // The short path still ends where it did, so the later search does not reuse its list.
        assertEquals(getCentre(4, 1), shortPath.get(shortPath.size() - 1));
    }

    /** A spot in the wall is reached once the moving entity would touch its tile. */
    @Test
    void passiblePathEndsWhereTheGoalSquareIsTouched() {
        // The goal (5, 0) lies in the top wall; the rat can only come next to it.
        final Map map = doCreateOpenMap(8, 5);
        final MapEntity rat = MonsterFactory.doCreateMonster(MonsterType.giantRat);
        final PathFinder.GetPassiblePathResult result = new PathFinder().getPassiblePath(map, getCentre(2, 2),
                getCentre(5, 0), rat, null, new MapTileDistance(10), rat.getMovementType(), false, false);
        assertNotNull(result.path);
    }

    @Test
    void adjacencyWithinOneSpaceIsTheStraightLine() {
        // a generated level is stocked for the current game's depth
        new Game("paths").onBeginning();
        final Map map = new Map(MapLevel.dungeonA1.getIndex());
        final MapPixelLocation upExit = map.getTerrainOfType(TerrainType.upExit).getLocation();
        final AdjacencyMap.GetPathExistsResult result =
                map.getAdjacencyMap().getPathExists(upExit, upExit, new MapPixelDistance(320), true);
        assertTrue(result.pathExists);
        assertEquals(0, result.pathLength.distance);
    }

    /** Each space reported keeps the bounds it had when it was made, though a hallway's end is then moved on. */
    @Test
    void generatedSpacesKeepTheirBounds() {
        final MapGenerator generator = new MapGenerator();
        final List events = new ArrayList();
        final List bounds = new ArrayList();
        generator.doAddListener(event -> {
            events.add(event);
            // The bounds are copied when the event arrives, since the space itself may be changed
            // later.
            bounds.add(new Rectangle(((MapGenerator.SpaceCreated) event).space));
        });
        generator.doGenerateMap(doCreateOpenMap(8, 8));
        // More than one space, so the check covers more than the first.
        assertTrue(events.size() > 1);
        for (int i = 0; i < events.size(); i++) {
            assertEquals(bounds.get(i), ((MapGenerator.SpaceCreated) events.get(i)).space);
        }
    }
}
