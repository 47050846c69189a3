/*
 * Holds one dungeon level: a grid of tiles plus lists of the entities placed on it, and answers
 * the spatial questions the game asks about them, such as passability, line of sight, lighting,
 * nearby free spots and who hears a sound. The constructor either loads the layout from a map file
 * or generates and stocks it, and entity additions emit sounds and events only after that. Every
 * tile change and every entity add, move or remove is pushed to listeners through one reporter.
 * Many queries reuse per-map scratch objects and result holders, so a returned object can be
 * overwritten by the next call, and several methods are synchronized for that reason.
 */
package selvinor.map;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import selvinor.Sound;
import selvinor.entities.LightSource;
import selvinor.entities.MapEntity;
import selvinor.entities.beings.Being;
import selvinor.entities.beings.MovementType;
import selvinor.entities.beings.monsters.Monster;
import selvinor.entities.beings.monsters.MonsterType;
import selvinor.entities.beings.player.Player;
import selvinor.entities.items.Item;
import selvinor.entities.items.ItemValueContext;
import selvinor.entities.talkers.Talker;
import selvinor.entities.terrains.Terrain;
import selvinor.entities.terrains.TerrainType;
import selvinor.entities.terrains.Terrains;
import selvinor.entities.terrains.traps.Trap;
import selvinor.events.Listener;
import selvinor.events.Reporter;
import selvinor.map.adjacency.AdjacencyMap;
import selvinor.map.events.MapEvent;
import selvinor.map.events.MapEvents;
import selvinor.map.generation.MapGenerator;
import selvinor.map.loading.MapLoader;
import selvinor.map.stocking.MapStocker;
import selvinor.tiles.Tile;
import selvinor.tiles.TileSizeUtil;
import selvinor.util.FloatPoint;
import selvinor.util.PointUtil;
import selvinor.util.Random;

/**
 * Through TileSize, tileSize is the pixel size of one tile: map pixel bounds are size times
 * tileSize, and dividing a pixel coordinate by it gives the tile index.
 */
public final class Map implements selvinor.tiles.TileSize, Serializable {

    static final long serialVersionUID = -1557247035109217955L;

    /**
     * Set by getCanSee only when it returns false. It is true when the blocking sample was the
     * last step of the ray. getLocationsOfTilesInRange reads it straight after a failed call.
     */
    private boolean canSeeFailedOnLastStep;
    /**
     * The lists overlap. beings holds every entity that is not an item, terrain or visual effect.
     * players and monsters also list entities that report those flags, traps lists terrains that
     * are traps, and lightSources may hold any kind. doAddEntity and doRemoveEntity keep all of
     * them in step.
     */
    private final List beings = new ArrayList();
    private final List monsters = new ArrayList();
    private final List items = new ArrayList();
    private final List terrains = new ArrayList();
    private final List traps = new ArrayList();
    private final List players = new ArrayList();
    private final List visualEffects = new ArrayList();
    private final List lightSources = new ArrayList();

    /**
     * Sends every map event to the listeners added through doAddListener. Several events are
     * single reused objects.
     */
    private final Reporter reporter = new Reporter();

    protected transient MapMotif motif;

    // motif and level are transient; their name and index are saved instead
    protected String motifName;
    protected transient MapLevel level;
    protected int levelIndex;

    /**
     * Map size in tiles. Bounds checks and pixel extents are computed from it, so it must match
     * the grid, which setSize guarantees.
     */
    protected Dimension size;

    protected final Tiles tiles = new Tiles();

    /**
     * True while the constructor loads, or generates and stocks, the map. Until it is cleared,
     * doAddEntity plays no sound and reports no event.
     */
    private boolean inCreation = true;

    /**
     * Built only in the generating branch of the constructor. For maps loaded from a file it stays
     * null, and every query that uses it first checks for that.
     */
    private AdjacencyMap adjacencyMap;

    /**
     * The level's map file name decides the path: a name means a fixed layout is loaded from the
     * maps folder, and null means the map is generated and then stocked.
     */
    public Map(int levelNum) {
        super();
        level = MapLevel.getLevel(levelNum);
        motif = level.getMotif();
        String fileName = level.getMapFileName();
        if (fileName != null) {
            new
                    MapLoader().
                    doLoadMap(this, "maps/" + fileName, level.getMapTranslator());
        } else {
            // Generate the map
            MapGenerator generator = new MapGenerator();

            // Created before doGenerateMap runs and handed the generator, so it exists for the
            // whole generation.
            adjacencyMap = new AdjacencyMap(this, generator);

            generator.doGenerateMap(this);

            // Stock the map
            MapStocker stocker = new MapStocker();
            // Stocking runs on the finished layout, while inCreation is still true, so stocked
            // entities make no sounds.
            stocker.doStockMap(this);
        }
        // From here on, doAddEntity issues sounds and presence events.
        inCreation = false;
    }

    /**
     * Refreshes motifName and levelIndex from the live objects right before the default write, so
     * the saved values always match the current motif and level.
     */
    private void writeObject(ObjectOutputStream stream) throws IOException {
        motifName = motif.getName();
        levelIndex = level.getIndex();
        stream.defaultWriteObject();
    }

    /**
     * The saved name and index exist only after defaultReadObject has filled the fields, so the
     * lookups must come after it. A ClassNotFoundException is printed and reading continues.
     */
    private void readObject(ObjectInputStream stream) throws IOException {
        try {
            stream.defaultReadObject();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        motif = MapMotif.getMotif(motifName);
        level = MapLevel.getLevel(levelIndex);
    }

    /**
     * Owns the tile grid, indexed [x][y] in tile coordinates. Each successful change is reported
     * through the enclosing map's reporter.
     */
    protected final class Tiles implements Serializable {

        private selvinor.tiles.Tile[][] tiles;

        public selvinor.tiles.Tile getTile(MapTileLocation location) {
            // Off-map locations read as the wall tile instead of throwing, so probes near the edge
            // need no bounds check of their own.
            if (!getContainsLocation(location)) {
                return selvinor.tiles.Tile.wall;
            }
            return tiles[location.x][location.y];
        }

        /**
         * One event object is reused for every tile change, so listeners must read it during the
         * report and must not keep it.
         */
        private MapEvents.TileChanged setTile_event = new MapEvents.TileChanged();

        public void setTile(MapTileLocation location, selvinor.tiles.Tile tile) {
            // Writes outside the grid are dropped and report no event.
            if (!getContainsLocation(location)) {
                return;
            }
            tiles[location.x][location.y] = tile;
            setTile_event.setAll(Map.this, location, tile);
            reporter.doReport(setTile_event);
        }

        public void setSize(Dimension size) {
            // Replaces the grid with a new array. Earlier tiles are lost and every cell is null
            // until it is set.
            tiles = new selvinor.tiles.Tile[size.width][size.height];
        }

        /**
         * Scans columns left to right and each column top to bottom, returning the first cell
         * equal to tile, or null if none matches. The loop bounds come from the map's size field,
         * not from the array.
         */
        public MapTileLocation getTileLocation(selvinor.tiles.Tile tile) {
            for (int i = 0; i < size.width; i++) {
                for (int j = 0; j < size.height; j++) {
                    if (tiles[i][j].equals(tile)) {
                        return new MapTileLocation(i, j);
                    }
                }
            }
            return null;
        }
    }

    /**
     * Tile-coordinate check: x must be 0 to width−1 and y must be 0 to height−1.
     */
    public boolean getContainsLocation(MapTileLocation location) {
        return (
                location.x >= 0 &&
                        location.y >= 0 &&
                        location.x < size.width &&
                        location.y < size.height
        );
    }

    /**
     * Pixel-coordinate check. For a map 10 tiles wide, with a hypothetical 32-pixel tile width, x
     * from 0 to 319 is inside.
     */
    public boolean getContainsLocation(MapPixelLocation location) {
        return (
                location.x >= 0 &&
                        location.y >= 0 &&
                        location.x < size.width * tileSize.width &&
                        location.y < size.height * tileSize.height
        );
    }

    /**
     * Stricter than the point check: the rectangle may not touch the outermost ring of tiles. On a
     * map 10 tiles wide, x must be at least 1 and x+width−1 at most 8.
     */
    public boolean getContainsTileRectangle(Rectangle r) {
        return (
                r.x > 0 &&
                        r.y > 0 &&
                        r.x + r.width - 1 < size.width - 1 &&
                        r.y + r.height - 1 < size.height - 1
        );
    }

    /**
     * The same rule in pixels keeps a one-pixel margin on every side. On a 320-pixel-wide map the
     * rectangle may span only x 1 to 318.
     */
    public boolean getContainsPixelRectangle(Rectangle r) {
        return (
                r.x > 0 &&
                        r.y > 0 &&
                        r.x + r.width - 1 < size.width * tileSize.width - 1 &&
                        r.y + r.height - 1 < size.height * tileSize.height - 1
        );
    }

    /**
     * Reused scratch location; getTile(MapPixelLocation) is not reentrant, so it is synchronized.
     */
    private MapTileLocation getTile_location = new MapTileLocation();

    /**
     * Converts into the shared scratch tile location and then reads the grid. Off-map pixels give
     * the wall tile.
     */
    public synchronized selvinor.tiles.Tile getTile(MapPixelLocation location) {
        TileSizeUtil.getTileLocation(location, getTile_location);
        return getTile(getTile_location);
    }

    public final selvinor.tiles.Tile getTile(MapTileLocation location) {
        return tiles.getTile(location);
    }

    /**
     * Converts to the containing tile and goes through Tiles.setTile, which ignores off-map writes
     * and reports the change.
     */
    public void setTile(MapPixelLocation location, selvinor.tiles.Tile tile) {
        setTile(TileSizeUtil.getTileLocation(location), tile);
    }

    public void setTile(MapTileLocation location, selvinor.tiles.Tile tile) {
        tiles.setTile(location, tile);
    }

    public MapTileLocation getTileLocation(selvinor.tiles.Tile tile) {
        return tiles.getTileLocation(tile);
    }

    /**
     * Picks a random pixel anywhere inside the map's pixel bounds without looking at the tile
     * there, so the result may be a wall.
     */
    public MapPixelLocation getRandomPixelLocation() {
        int x = Random.getInt(0, size.width * tileSize.width - 1);
        int y = Random.getInt(0, size.height * tileSize.height - 1);
        return new MapPixelLocation(x, y);
    }

    /**
     * Shared event object reused for every addition.
     */
    private MapEvents.EntityPresenceChange doAddEntity_event
            = new MapEvents.EntityPresenceChange();

    /**
     * Files the entity into one primary list and into every secondary list whose flag it reports,
     * then sets its location and map. Sounds and the presence event are issued only after
     * construction has finished.
     */
    public void doAddEntity(MapEntity entity, MapPixelLocation location) {
        // beings is the default list for any entity that is not an item, terrain or visual effect.
        List entities = beings;
        if (entity.isItem()) {
            entities = items;
        } else if (entity.isTerrain()) {
            entities = terrains;
            // Traps are kept both in terrains and in their own list.
            if (entity.isTrap()) {
                traps.add(entity);
            }
        }
        else if (entity.isVisualEffect()) {
            entities = null;
        }
        if (entities != null) {
            entities.add(entity);
        }
        if (entity.isPlayer()) {
            players.add(entity);
        }

        if (entity.isMonster()) {
            monsters.add(entity);
        }

        if (entity.isLightSource()) {
            lightSources.add(entity);
        }

        if (entity.isVisualEffect()) {
            visualEffects.add(entity);
        }

        // The location and map are set after the entity is in the lists and before any sound or
        // event, so listeners already see it placed.
        entity.setLocation(location);
        entity.setMap(this);

        // During loading, generation and stocking, additions are silent.
        if (!inCreation) {
            // Only some terrain types, every monster and every item have an add sound. Other
            // entities, such as players, produce only the event.
            Sound sound = null;
            if (entity.isTerrain()) {
                Terrain terrain = (Terrain) entity;
                TerrainType type = terrain.getType();
                if (type.equals(TerrainType.vengefulSymbol)) {
                    sound = Sound.vengefulSymbol;
                } else if (type.equals(TerrainType.web)) {
                    sound = Sound.web;
                } else if (type.equals(TerrainType.landMine))
                {
                    sound = Sound.landMinePlaced;
                } else if (type.equals(TerrainType.brokenVendingMachine)) {
                    sound = Sound.machineBreaks;
                } else if (type.equals(TerrainType.fire)) {
                    sound = Sound.fire;
                } else if (type.equals(TerrainType.downExit)) {
                    sound = Sound.exitAppears;
                }
            } else if (entity.isMonster()) {
                Monster monster = (Monster) entity;
                MonsterType type = monster.getType();
                // A troll added after creation plays its revival sound. Every other monster plays
                // the generic generated sound.
                if (type.equals(MonsterType.troll)) {
                    sound = Sound.trollBackToLife;
                } else {
                    sound = Sound.monsterGenerated;
                }
            } else if (entity.isItem()) {
                sound = Sound.itemAdded;
            }

            if (sound != null) {
                onSoundIssued(sound, location);
            }
            // The reused event is overwritten by the next addition, so listeners must not hold on
            // to it.
            doAddEntity_event.setAll(this, entity);
            reporter.doReport(doAddEntity_event);
        }
    }

    public void doAddEntity(MapEntity entity, MapTileLocation location) {
        doAddEntity(entity, TileSizeUtil.getPixelLocation(location));
    }

    private MapEvents.EntityPresenceChange doMoveEntity_event
            = new MapEvents.EntityPresenceChange();

    /**
     * Reports the move first. Then, if a being has crossed into a new tile that is a door, and its
     * movement type allows working doors, the open-door tile is swapped in and the door sound is
     * issued. Moving within one tile never opens a door.
     */
    public void doMoveEntity(MapEntity entity, MapPixelLocation location) {
        Point oldLocation = entity.getLocation();
        // Compares tile indices using integer division. With a hypothetical 32-pixel tile, x going
        // from 31 to 32 changes the tile, but 20 to 31 does not. It is computed before setLocation
        // so that it compares against the previous position.
        boolean tileChanged = location.x / tileSize.width !=
                oldLocation.x / tileSize.width
                || location.y / tileSize.height !=
                oldLocation.y / tileSize.height;
        entity.setLocation(location);
        doMoveEntity_event.setAll(this, entity);
        reporter.doReport(doMoveEntity_event);
        // Non-beings, such as items or effects, never open doors.
        if (entity.isBeing() && tileChanged) {
            selvinor.tiles.Tile tile = getTile(location);
            if (tile.isDoor() &&
                    entity.getMovementType().getAllowsWorkingDoors()) {
                setTile(location, tile.getAssociatedOpenDoor());
                // The third argument is forPlayersOnly. A door opened by a monster is heard only
                // by players, while one opened by any other being reaches every being in range.
                onSoundIssued(Sound.doorOpens, location,
                        entity.isMonster()
                );
            }
        }
    }

    private MapEvents.EntityPresenceChange doRemoveEntity_event =
            new MapEvents.EntityPresenceChange();

    /**
     * Reads the location before detaching so the item-removed sound can still be placed. Unlike
     * doAddEntity, the sound and event are issued even while the map is being created.
     */
    public void doRemoveEntity(MapEntity entity) {
        MapPixelLocation location = entity.getLocation();
        if (entity.isBeing()) {
            beings.remove(entity);
            if (entity.isPlayer()) {
                players.remove(entity);
            }

            if (entity.isMonster()) {
                monsters.remove(entity);
            }

        } else if (entity.isItem()) {
            items.remove(entity);
        } else if (entity.isTerrain()) {
            terrains.remove(entity);
            if (entity.isTrap()) {
                traps.remove(entity);
            }
        }
        // The light source and visual effect lists are checked for every entity, whatever its
        // primary list.
        if (entity.isLightSource()) {
            lightSources.remove(entity);
        }

        if (entity.isVisualEffect()) {
            visualEffects.remove(entity);
        }
        // The map reference is cleared only after all list removals.
        entity.setMap(null);
        Sound sound = null;
        if (entity.isItem()) {
            sound = Sound.itemRemoved;
        }
        if (sound != null) {
            onSoundIssued(sound, location);
        }
        doRemoveEntity_event.setAll(this, entity);
        reporter.doReport(doRemoveEntity_event);
    }

    // Gets the given entities that are visible from location.
    // Stores the result in the 'use' parameter (if non-null) and also returns.

    public List getEntitiesInLOS(MapPixelLocation location,
                                 List entities, List use) {
        // use is cleared before entities is read. If the same list is passed as both, the result
        // is always empty.
        if (use != null) {
            use.clear();
        }
        List inLos = (use != null ? use : new ArrayList());
        MapEntity entity;
        int numEntities = entities.size();
        for (int i = 0; i < numEntities; i++) {
            entity = (MapEntity) entities.get(i);
            // Uses one-tile steps, does not move the start to a tile centre, and does not let
            // beings block, so only tiles stop the ray.
            if (getCanSee(
                    location,
                    entity.getLocation(),
                    tileSize.width,
                    false,
                    false,
                    null, null)) {
                inLos.add(entity);
            }
        }
        return inLos;
    }

    public List getEntitiesInRange(MapPixelLocation location,
                                   MapPixelDistance range, List entities, List use) {
        // Same use contract as the line-of-sight query: use is cleared first and then filled.
        if (use != null) {
            use.clear();
        }
        List inRange = (use != null ? use : new ArrayList());
        MapEntity entity;
        int numEntities = entities.size();
        for (int i = 0; i < numEntities; i++) {
            entity = (MapEntity) entities.get(i);
            // Distance is measured from the query point to each entity's location point, not to
            // its bounds.
            if (MapPixelLocationUtil.isDistanceAtMost(
                    location,
                    entity.getLocation(),
                    range
            )) {
                inRange.add(entity);
            }
        }

        return inRange;
    }

    /**
     * Holds the in-range entities that the line-of-sight filter then reads. It is cleared at the
     * start of each call.
     */
    private List getEntitiesInLOSAndRange_use = new ArrayList();

    /**
     * Filters by distance first, which is cheap, and then runs sight tests only on the survivors.
     * The intermediate list is one per-map field reused by every call.
     */
    public List getEntitiesInLOSAndRange(MapPixelLocation location,
                                         MapPixelDistance range, List entities, List use) {
        return getEntitiesInLOS(
                location,
                getEntitiesInRange(
                        location,
                        range,
                        entities,
                        getEntitiesInLOSAndRange_use
                ),
                use
        );
    }

    /**
     * Returns the map's own list, so changes must go through doAddEntity and doRemoveEntity to
     * keep the other lists in step.
     */
    public final List getBeings() {
        return beings;
    }

    public List getBeingsInLOS(
            MapPixelLocation location,
            List use
    ) {
        return getEntitiesInLOS(location, beings, use);
    }

    public List getBeingsInRange(
            MapPixelLocation location,
            MapPixelDistance range,
            List use
    ) {
        return getEntitiesInRange(location, range, beings, use);
    }

    public List getBeingsInLOSAndRange(
            MapPixelLocation location,
            MapPixelDistance range,
            List use
    ) {
        return getEntitiesInLOSAndRange(location, range, beings, use);
    }

    public final List getMonsters() {
        return monsters;
    }

    public List getMonstersInLOS(
            MapPixelLocation location,
            List use
    ) {
        return getEntitiesInLOS(location, monsters, use);
    }

    public List getMonstersInRange(
            MapPixelLocation location,
            MapPixelDistance range,
            List use
    ) {
        return getEntitiesInRange(location, range, monsters, use);
    }

    public List getMonstersInLOSAndRange(
            MapPixelLocation location,
            MapPixelDistance range,
            List use
    ) {
        return getEntitiesInLOSAndRange(location, range, monsters, use);
    }

    /**
     * Narrows the straight-line range result to monsters for which adjacencyMap.getPathExists,
     * given range, reports a path.
     */
    public List getMonstersInPassibleRange(
            MapPixelLocation location,
            MapPixelDistance range,
            List use
    ) {
        List monsters = getMonstersInRange(location, range, use);
        AdjacencyMap.GetPathExistsResult getPathExistsResult;
        // Loaded maps have no adjacency map, so the plain range result is returned unchanged.
        if (adjacencyMap == null) {
            return monsters;
        }
        for (int i = 0; i < monsters.size(); i++) {
            Monster monster = (Monster) monsters.get(i);
            getPathExistsResult =
                    adjacencyMap.getPathExists(
                            location,
                            monster.getLocation(),
                            range,
                            true
                    );
            if (!getPathExistsResult.pathExists) {
                // Removing at i and then stepping i back keeps the monster that shifted into slot
                // i from being skipped. The list may be the caller's use list, which is edited in
                // place.
                monsters.remove(i--);
            }
        }
        return monsters;
    }

    public final List getPlayers() {
        return players;
    }

    public List getPlayersInLOS(
            MapPixelLocation location,
            List use
    ) {
        return getEntitiesInLOS(location, players, use);
    }

    public List getPlayersInRange(
            MapPixelLocation location,
            MapPixelDistance range,
            List use
    ) {
        return getEntitiesInRange(location, range, players, use);
    }

    public List getPlayersInLOSAndRange(
            MapPixelLocation location,
            MapPixelDistance range,
            List use
    ) {
        return getEntitiesInLOSAndRange(location, range, players, use);
    }

    public final List getItems() {
        return items;
    }

    public List getItemsInRange(
            MapPixelLocation location,
            MapPixelDistance range,
            List use
    ) {
        return getEntitiesInRange(location, range, items, use);
    }

    public final List getTerrains() {
        return terrains;
    }

    public List getTerrainsInLOS(
            MapPixelLocation location,
            List use
    ) {
        return getEntitiesInLOS(location, terrains, use);
    }

    public List getTerrainsInRange(
            MapPixelLocation location,
            MapPixelDistance range,
            List use
    ) {
        return getEntitiesInRange(location, range, terrains, use);
    }

    /**
     * Cost of the tile containing the pixel. An off-map pixel gives the wall tile's cost.
     */
    public int getMovementCost(MapPixelLocation location) {
        return getTile(location).getMovementCost();
    }

    /**
     * Shared probe point and result for isRectanglePassible. Each call overwrites both, so callers
     * must read the result before the next call.
     */
    private MapPixelLocation isRectanglePassible_location
            = new MapPixelLocation();
    private IsRectanglePassibleResult isRectanglePassible_result
            = new IsRectanglePassibleResult();

    /**
     * harmful is set only alongside passible false, when a harmful terrain is found before the
     * impassible-terrain check.
     */
    public static class IsRectanglePassibleResult implements Serializable {
        public boolean passible;
        public boolean harmful;

        public void doInit() {
            passible = false;
            harmful = false;
        }
    }

    /**
     * Checks a rectangle of the given size centred on location, in a fixed order. First the tiles
     * are sampled, then beings if asked, then terrain harmful to forEntity if asked, then terrain
     * impassible for movementType. The first failure returns with passible false.
     */
    public IsRectanglePassibleResult isRectanglePassible(MapPixelLocation location,
                                                         Dimension size, MovementType movementType, boolean checkForBeing,
                                                         MapEntity forEntity, MapEntity toEntity,
                                                         boolean checkForHarmfulTerrains
    ) {
        IsRectanglePassibleResult result =
                isRectanglePassible_result;
        result.doInit();
        MapPixelLocation test = isRectanglePassible_location;
        int upperLeftX = location.x - size.width / 2;
        int upperLeftY = location.y - size.height / 2;
        int i, j;
        for (i = 0; i < size.width;
             i += Math.max(1, Math.min(size.width - i - 1, tileSize.width))) {
            for (j = 0; j < size.height;
                 j += Math.max(1,
                         Math.min(size.height - j - 1, tileSize.height))) {
                test.x = upperLeftX + i;
                test.y = upperLeftY + j;
                if (!getTile(test).isPassible(movementType)) {
                    return result;
                }
            }
        }
        // forEntity and toEntity are skipped as blockers, so a mover is not stopped by itself or
        // by its target.
        if (checkForBeing &&
                getFirstEntityInRectangle
                        (location,
                                size,
                                beings,
                                null,
                                forEntity,
                                toEntity) != null) {
            return result;
        }
        // forEntity is cast to Monster here, so when harmful-terrain checks are on it must be a
        // Monster or null.
        if (checkForHarmfulTerrains &&
                getFirstHarmfulTerrainInRectangle
                        (
                                location,
                                size,
                                (Monster) forEntity
                        ) != null) {
            result.harmful = true;
            return result;
        }
        // Terrain that blocks this movement type is checked last, after any harmful match has
        // already returned.
        if (getFirstImpassibleTerrainInRectangle
                (
                        location,
                        size,
                        movementType)
                != null) {
            return result;
        }
        result.passible = true;
        return result;
    }

    /**
     * Tests the tile rectangle grown by one tile on every side, and returns false on the first
     * passible tile. For a 2-by-3 rectangle at (5,5), that is the block from (4,4) to (7,8).
     * Off-map cells read as the wall tile.
     */
    public boolean isRectanglePlusBoundaryAllImpassible(Rectangle rectangle) {
        MapTileLocation location = new MapTileLocation();
        for (int i = rectangle.x - 1; i <= rectangle.x + rectangle.width;
             i++) {
            for (int j = rectangle.y - 1;
                 j <= rectangle.y + rectangle.height; j++) {
                location.setLocation(i, j);
                if (getTile(location).isPassible()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Does nothing unless the tile is an open door. The sound's forPlayersOnly flag is the inverse
     * of issueSoundToMonsters, so passing false keeps monsters from hearing it.
     */
    public void doCloseDoor(MapPixelLocation location, boolean issueSoundToMonsters) {
        selvinor.tiles.Tile tile = getTile(location);
        if (tile.isOpenDoor()) {
            setTile(location, tile.getAssociatedDoor());
            onSoundIssued(Sound.doorCloses,
                    location,
                    !issueSoundToMonsters
            );
        }
    }

    public final MapLevel getLevel() {
        return level;
    }

    /**
     * Must be called before any tile access. It stores the size that bounds checks use and
     * allocates the matching empty grid.
     */
    public void setSize(Dimension size) {
        this.size = size;
        tiles.setSize(size);
    }

    protected MapEntity getFirstEntityAt(MapPixelLocation location, List entities) {
        return getFirstEntityAt(location, entities, null);
    }

    protected MapEntity getFirstEntityAt(MapPixelLocation location, List entities,
                                         EntityCriterion criterion
    ) {
        return getFirstEntityAt(location, entities, criterion, null);
    }

    /**
     * Returns the first entity in list order, other than ignore, that passes criterion and whose
     * getContains covers the location. A null criterion accepts every entity, and the result is
     * null when none qualifies.
     */
    protected MapEntity getFirstEntityAt(MapPixelLocation location, List entities,
                                         EntityCriterion criterion, MapEntity ignore
    ) {
        MapEntity entity;
        int numEntities = entities.size();
        for (int i = 0; i < numEntities; i++) {
            entity = (MapEntity) entities.get(i);
            if (!entity.equals(ignore) &&
                    (criterion == null ||
                            criterion.isAMatch(entity)) &&
                    entity.getContains(location)) {
                return entity;
            }
        }
        return null;
    }

    /**
     * These casts require each list to hold only entities of the named class.
     */
    public Being getFirstBeingAt(MapPixelLocation location) {
        return (Being) (getFirstEntityAt(location, beings));
    }

    public Player getFirstPlayerAt(MapPixelLocation location) {
        return (Player) (getFirstEntityAt(location, players));
    }

    public Monster getFirstMonsterAt(MapPixelLocation location) {
        return (Monster) (getFirstEntityAt(location, monsters));
    }

    public Item getFirstItemAt(MapPixelLocation location) {
        return (Item) (getFirstEntityAt(location, items));
    }

    public Terrain getFirstTerrainAt(MapPixelLocation location) {
        return (Terrain) (getFirstEntityAt(location, terrains));
    }

    public Trap getFirstTrapAt(MapPixelLocation location) {
        return (Trap) (getFirstEntityAt(location, getTraps()));
    }

    /**
     * Talkers may be beings or terrains. Beings are searched first, so a talking being beats a
     * talking terrain on the same spot.
     */
    public Talker getFirstTalkerAt(MapPixelLocation location) {
        EntityCriterion criterion = new EntityCriterion() {
            public boolean isAMatch(MapEntity entity) {
                return (entity instanceof Talker);
            }
        };
        MapEntity entity = getFirstEntityAt(location, beings, criterion);
        if (entity != null) {
            return (Talker) entity;
        }

        return (Talker) getFirstEntityAt(location, terrains, criterion);
    }

    protected MapEntity getFirstEntityInRectangle(
            MapPixelLocation location,
            Dimension size,
            List entities,
            EntityCriterion criterion
    ) {
        return getFirstEntityInRectangle(
                location,
                size,
                entities,
                criterion,
                null,
                null
        );
    }

    /**
     * Shared scratch rectangle that the search below moves on each call.
     */
    private Rectangle getFirstEntityInRectangle_rectangle =
            new Rectangle();

    /**
     * The probe rectangle is centred on location with integer halving: a 5-by-5 size at (10,10)
     * covers 8 to 12 on both axes. Matching tests each entity's impassible bounds, and the ignored
     * entities are compared by identity.
     */
    protected MapEntity getFirstEntityInRectangle(
            MapPixelLocation location,
            Dimension size,
            List entities,
            EntityCriterion criterion,
            MapEntity ignore,
            MapEntity ignore2
    ) {
        Rectangle rectangle = getFirstEntityInRectangle_rectangle;
        rectangle.setLocation(location.x -
                size.width / 2, location.y - size.height / 2);
        rectangle.setSize(size);
        MapEntity entity;
        int numEntities = entities.size();
        for (int i = 0; i < numEntities; i++) {
            entity = (MapEntity) entities.get(i);
            if (entity != ignore &&
                    entity != ignore2 &&
                    (criterion == null ||
                            criterion.isAMatch(entity)) &&
                    rectangle.intersects(entity.getImpassibleBounds())) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Matches terrain that movementType cannot pass. The field is set by
     * getFirstImpassibleTerrainInRectangle before each search.
     */
    private static final class GetFirstImpassibleTerrainInRectangleCriterion
            implements EntityCriterion {

        public MovementType movementType;

        public boolean isAMatch(MapEntity entity) {
            return !((Terrain) entity).isPassible(movementType);
        }
    }

    /**
     * A single static instance shared by every map. Its movementType is overwritten on each call.
     */
    private final static GetFirstImpassibleTerrainInRectangleCriterion
            getFirstImpassibleTerrainInRectangle_criterion
            = new GetFirstImpassibleTerrainInRectangleCriterion();

    public Terrain getFirstImpassibleTerrainInRectangle(
            MapPixelLocation location,
            Dimension size,
            MovementType movementType
    ) {
        getFirstImpassibleTerrainInRectangle_criterion.movementType =
                movementType;
        return (Terrain) getFirstEntityInRectangle(
                location,
                size,
                terrains,
                getFirstImpassibleTerrainInRectangle_criterion
        );
    }

    /**
     * Matches terrain harmful to toMonster, which the wrapper method sets before each search.
     */
    private static final class GetFirstHarmfulTerrainInRectangleCriterion
            implements EntityCriterion, Serializable {
        private Monster toMonster;

        public boolean isAMatch(MapEntity entity) {
            return ((Terrain) entity).isHarmfulTo(toMonster);
        }
    }

    private final
    GetFirstHarmfulTerrainInRectangleCriterion
            getFirstHarmfulTerrainInRectangle_criterion
            = new GetFirstHarmfulTerrainInRectangleCriterion();

    public Terrain getFirstHarmfulTerrainInRectangle(
            MapPixelLocation location,
            Dimension size,
            Monster toMonster
    ) {
        getFirstHarmfulTerrainInRectangle_criterion.toMonster =
                toMonster;
        return (Terrain) getFirstEntityInRectangle(
                location,
                size,
                terrains,
                getFirstHarmfulTerrainInRectangle_criterion
        );
    }

    /**
     * Lets the rectangle search run over beings but stop only at monsters.
     */
    private static final EntityCriterion getFirstMonsterInRectangleCriterion
            = new EntityCriterion() {
        public boolean isAMatch(MapEntity entity) {
            return entity.isMonster();
        }
    };

    public Monster getFirstMonsterInRectangle(
            MapPixelLocation location,
            Dimension size
    ) {
        return (Monster) getFirstEntityInRectangle
                (
                        location,
                        size,
                        beings,
                        getFirstMonsterInRectangleCriterion
                );
    }

    /**
     * Listeners receive every event this map reports, including the reused event objects.
     */
    public void doAddListener(Listener listener) {
        reporter.doAddListener(listener);
    }

    public MapPixelLocation getNearbyPassibleRectangleLocation(
            MapPixelLocation location,
            Dimension size,
            MovementType movementType
    ) {
        return getNearbyPassibleRectangleLocation(
                location,
                size,
                movementType,
                MapPixelDistance.maxValue
        );
    }

    /**
     * Tries random points in growing squares around location. The range grows by one tile width
     * per round, and each round makes range/2 tries, or one try at range 0. With a hypothetical
     * 32-pixel tile, the second round makes 16 tries within ±32 pixels. Returns a new location on
     * success, or null once searchRange is passed.
     */
    public MapPixelLocation getNearbyPassibleRectangleLocation(
            MapPixelLocation location,
            Dimension size,
            MovementType movementType,
            MapPixelDistance searchRange
    ) {
        MapPixelLocation test = new MapPixelLocation();
        Rectangle testRect = new Rectangle(size);
        for (int range = 0; range <= searchRange.distance;
             range += tileSize.width) {
            for (int i = 0; i < (range == 0 ? 1 : range / 2); i++) {
                test.move(
                        location.x + Random.getInt(-range, range),
                        location.y + Random.getInt(-range, range));
                testRect.setLocation(test);
                if (
                        getContainsPixelRectangle(testRect) &&
                                isRectanglePassible
                                        (
                                                test,
                                                size,
                                                movementType,
                                                true,
                                                null, null,
                                                false)
                                        .passible
                ) {
                    return test;
                }
            }
        }
        return null;
    }

    public Player getNearestPlayer(MapPixelLocation location) {
        return getNearestPlayer(location, false);
    }

    public Player getNearestPlayerInLOS(MapPixelLocation location) {
        return getNearestPlayer(location, true);
    }

    /**
     * With exactly one player no distances are computed: that player is returned unless inLOS is
     * set and it cannot be seen. Otherwise the closest player by straight-line distance wins, with
     * ties keeping the earlier one. The result is null when there are no players or none is
     * visible.
     */
    protected Player getNearestPlayer(MapPixelLocation location,
                                      boolean inLOS
    ) {
        if (players.size() == 1) {
            Player player = (Player) players.get(0);
            return
                    inLOS &&
                            !getCanSee
                                    (
                                            location,
                                            player.getLocation(),
                                            tileSize.width,
                                            false,
                                            false,
                                            null, null)
                            ? null
                            : player;
        }
        Player nearest = null;
        Player player;
        MapPixelDistance minDistance =
                new MapPixelDistance(Integer.MAX_VALUE);
        MapPixelDistance distance;
        MapPixelLocation playerLocation;
        int numPlayers = players.size();
        for (int i = 0; i < numPlayers; i++) {
            player = (Player) players.get(i);
            playerLocation = player.getLocation();
            distance = MapPixelLocationUtil.getDistance(location,
                    playerLocation);
            // Distance is compared first, so the costlier sight test runs only for a closer
            // candidate.
            if (distance.distance < minDistance.distance &&
                    (!inLOS ||
                            getCanSee
                                    (
                                            location,
                                            playerLocation,
                                            tileSize.width,
                                            false,
                                            false,
                                            null, null)
                    )
            ) {
                nearest = player;
                minDistance.distance = distance.distance;
            }
        }
        return nearest;
    }

    /**
     * A shared, mutable point-sized probe used by many callers. It must never be resized.
     */
    public final static Dimension onePixelRectangle =
            new Dimension(1, 1);
    private MapPixelLocation getRandomPassibleRectangleLocation_test =
            new MapPixelLocation();

    /**
     * Makes up to 1000 random tries for a walkable rectangle free of beings, and returns null if
     * all fail. The returned location is a shared field that the next call overwrites.
     */
    public MapPixelLocation getRandomPassibleRectangleLocation(Dimension rectSize) {
        MapPixelLocation test = getRandomPassibleRectangleLocation_test;
        for (int i = 0; i < 1000; i++) {
            test.
                    setLocation(
                            Random.getInt(
                                    0,
                                    size.width *
                                            tileSize.width - 1 - rectSize.width
                            ),
                            Random.getInt(
                                    0,
                                    size.height * tileSize.height - 1 -
                                            rectSize.height
                            )
                    );
            if (isRectanglePassible(test, rectSize,
                    MovementType.walking, true,
                    null,
                    null,
                    false
            ).passible) {
                return test;
            }
        }
        return null;
    }

    private MapPixelLocation getRandomPassibleRectangleLocationInRange_center =
            new MapPixelLocation();
    private MapPixelLocation getRandomPassibleRectangleLocationInRange_upLeft =
            new MapPixelLocation();
    private Rectangle getRandomPassibleRectangleLocationInRange_testRect =
            new Rectangle();

    /**
     * Each try picks a random centre within ±range on each axis. It keeps the centre only if the
     * rectangle stays inside the map's margin and the centre pixel is passible, then accepts the
     * whole rectangle or falls back to a nearby quarter-tile position. Returns the shared center
     * field or a new location, or null after numTries failures.
     */
    public MapPixelLocation getRandomPassibleRectangleLocationInRange(
            MapPixelLocation location,
            Dimension rectSize,
            MapPixelDistance range,
            int numTries,
            MovementType movementType,
            boolean checkForBeing
    ) {

        MapPixelLocation center
                = getRandomPassibleRectangleLocationInRange_center;
        MapPixelLocation upLeft
                = getRandomPassibleRectangleLocationInRange_upLeft;
        Rectangle testRect
                = getRandomPassibleRectangleLocationInRange_testRect;
        testRect.setSize(rectSize);
        int distance;
        for (int i = 0; i < numTries; i++) {
            distance = range.distance;
            center.setLocation
                    (location.x + Random.getInt(-distance, distance),
                            location.y + Random.getInt(-distance, distance)
                    );
            upLeft.setLocation(center.x -
                            rectSize.width / 2,
                    center.y -
                            rectSize.height / 2
            );
            testRect.setLocation(upLeft);
            // The one-pixel test is a cheap filter that runs before the full rectangle check.
            if (getContainsPixelRectangle(testRect) &&
                    isRectanglePassible
                            (center, onePixelRectangle,
                                    movementType, checkForBeing,
                                    null,
                                    null, false).passible
            ) {
                if (
                        isRectanglePassible
                                (
                                        center,
                                        rectSize,
                                        movementType,
                                        checkForBeing,
                                        null,
                                        null,
                                        false).passible) {
                    return center;
                } else {
                    // Used when the centre pixel is free but the full rectangle does not fit
                    // there.
                    MapPixelLocation
                            nearby = getNearbyPassibleQuarterTileLocation
                            (center, rectSize, movementType, null, null);
                    if (nearby != null) {
                        return nearby;
                    }
                }
            }
        }
        return null;
    }

    public MapPixelLocation getRandomPassibleRectangleLocationNotInLOS(
            MapPixelLocation rangeFrom,
            MapPixelLocation losFrom,
            Dimension rectSize,
            MapPixelDistance range,
            int numTries,
            MovementType movementType,
            boolean checkForBeing
    ) {
        return getRandomPassibleRectangleLocationUsingLOSAndRange(
                rangeFrom,
                losFrom,
                rectSize,
                false,
                range,
                numTries,
                movementType,
                checkForBeing
        );
    }

    public MapPixelLocation getRandomPassibleRectangleLocationInLOSAndRange(
            MapPixelLocation location,
            Dimension rectSize,
            MapPixelDistance range,
            int numTries,
            MovementType movementType,
            boolean checkForBeing
    ) {
        return getRandomPassibleRectangleLocationUsingLOSAndRange(
                location,
                location,
                rectSize,
                true,
                range,
                numTries,
                movementType,
                checkForBeing
        );
    }

    /**
     * Each outer try calls the in-range search with the same numTries, so with numTries 10 up to
     * 100 random centres can be drawn. A spot is kept only if its visibility from losFrom equals
     * inLOS.
     */
    protected MapPixelLocation getRandomPassibleRectangleLocationUsingLOSAndRange(
            MapPixelLocation rangeFrom,
            MapPixelLocation losFrom,
            Dimension rectSize,
            boolean inLOS,
            MapPixelDistance range,
            int numTries,
            MovementType movementType,
            boolean checkForBeing
    ) {
        MapPixelLocation test;
        for (int i = 0; i < numTries; i++) {
            test = getRandomPassibleRectangleLocationInRange(
                    rangeFrom,
                    rectSize,
                    range,
                    numTries,
                    movementType,
                    checkForBeing
            );
            // A null result means the inner search used all its tries, so the outer loop stops at
            // once.
            if (test == null) {
                break;
            }
            if (getCanSee(
                    losFrom,
                    test,
                    tileSize.width,
                    false,
                    false,
                    null, null)
                    == inLOS) {
                return test;
            }
        }
        return null;
    }

    // Gets the locations of tiles of the given kinds that are within range of location and visible from it.
    public List getLocationsOfTilesInLOSAndRange
            (List tiles, MapPixelLocation location, MapTileDistance range) {
        return getLocationsOfTilesInRange(tiles, location, range, true);
    }

    /**
     * Probes one point per tile in the square block around location, for example 25 tiles for
     * distance 2, skipping off-map ones. With inLOS, a tile still counts when sight is blocked
     * only on the last step, so a wall's own tile can be found. Each match is added as the pixel
     * location of the probe's tile.
     */
    public List getLocationsOfTilesInRange
            (List tiles, MapPixelLocation location, MapTileDistance range,
             boolean inLOS
            ) {
        MapPixelLocation test = new MapPixelLocation();
        List found = new ArrayList();
        int distance = range.distance;
        int numTiles;
        for (int i = -distance; i <= distance; i++) {
            for (int j = -distance; j <= distance; j++) {
                test.move(location.x + i * tileSize.width,
                        location.y + j * tileSize.height
                );
                if (getContainsLocation(test)) {
                    if (inLOS) {
                        // test is both input and output here, so the probe is moved onto the tile
                        // corner nearest location before the sight test and the tile lookup.
                        TileSizeUtil.
                                getNearestTileCorner(test, location, test);
                        if (
                                !getCanSee
                                        (
                                                location,
                                                test,
                                                tileSize.width, false, false,
                                                null, null) &&
                                        !getCanSeeFailedOnLastStep()) {
                            continue;
                        }
                    }
                    selvinor.tiles.Tile tile = getTile(test);
                    numTiles = tiles.size();
                    for (int k = 0; k < numTiles; k++) {
                        // Stops at the first matching kind, so each tile is added once.
                        if (tile.equals((Tile) tiles.get(k))) {
                            found.
                                    add(TileSizeUtil.getPixelLocation
                                            (TileSizeUtil.
                                                    getTileLocation(test))
                                    );
                            break;
                        }
                    }
                }
            }
        }
        return found;
    }

    /**
     * Considers loose items and items held in chests, drops any whose placement value is below
     * minValue, and returns the closest by straight-line distance, or null.
     */
    public Item getNearestItem(MapPixelLocation location, int minValue) {
        // A copy, so chest contents can be added without changing the map's own item list.
        List items = new ArrayList(getItems());
        Terrain terrain;
        int numTerrains = terrains.size();
        for (int i = 0; i < numTerrains; i++) {
            terrain = (Terrain) terrains.get(i);
            if (terrain.isOfType(TerrainType.chest)) {
                Terrains.Chest chest = (Terrains.Chest) terrain;
                Item item = chest.getItem();
                if (item != null) {
                    items.add(item);
                }
            }
        }
        Item item;
        Item nearest = null;
        MapPixelLocation itemLocation;
        MapPixelDistance distance;
        MapPixelDistance minDistance =
                new MapPixelDistance(Integer.MAX_VALUE);
        int numItems = items.size();
        for (int i = 0; i < numItems; i++) {
            item = (Item) items.get(i);
            // Items below the value threshold are skipped before any distance is computed.
            if (item.getValue(ItemValueContext.placement) < minValue) {
                continue;
            }
            itemLocation = item.getLocation();
            distance = MapPixelLocationUtil.getDistance(location, itemLocation);
            if (distance.distance < minDistance.distance) {
                nearest = item;
                minDistance.distance = distance.distance;
            }
        }
        return nearest;
    }

    public List getTrapsInLOS(
            MapPixelLocation location,
            List use
    ) {
        return getEntitiesInLOS(location, traps, use);
    }

    public List getTrapsInRange(
            MapPixelLocation location,
            MapPixelDistance range,
            List use
    ) {
        return getEntitiesInRange(location, range, traps, use);
    }

    public final List getTraps() {
        return traps;
    }

    /**
     * The first terrain of the type in list order, or null.
     */
    public Terrain getTerrainOfType(TerrainType type) {
        Terrain terrain;
        int numTerrains = terrains.size();
        for (int i = 0; i < numTerrains; i++) {
            terrain = (Terrain) terrains.get(i);
            if (terrain.isOfType(type)) {
                return terrain;
            }
        }
        return null;
    }

    public final Dimension getSize() {
        return size;
    }

    public final MapMotif getMotif() {
        return motif;
    }

    /**
     * Same use contract as the other queries. Matching uses each entity's getContains rather than
     * its bounds.
     */
    public List getEntitiesAt(MapPixelLocation location, List entities, List use) {
        if (use != null) {
            use.clear();
        }
        List at = (use != null ? use : new ArrayList());
        MapEntity entity;

        int numEntities = entities.size();
        for (int i = 0; i < numEntities; i++) {
            entity = (MapEntity) entities.get(i);
            if (entity.getContains(location)) {
                at.add(entity);
            }
        }

        return at;
    }

    public List getBeingsAt(MapPixelLocation location) {
        return getEntitiesAt(location, beings, null);
    }

    private FloatPoint isLinePassible_current = new FloatPoint();
    private MapPixelLocation isLinePassible_testRectLocation =
            new MapPixelLocation();
    private Rectangle isLinePassible_rectangle = new Rectangle();
    private IsLinePassibleResult isLinePassible_result =
            new IsLinePassibleResult();

    public static class IsLinePassibleResult implements Serializable {
        public boolean passible;
        public boolean harmful;

        public void doInit() {
            passible = false;
            harmful = false;
        }
    }

    /**
     * Walks from from toward to in 4-pixel steps, checking the mover's rectangle at each step.
     * Beings count as blockers, except fromEntity and toEntity. The start point is never tested.
     * The result object is shared and is overwritten by the next call.
     */
    public IsLinePassibleResult isLinePassible(
            MapPixelLocation from,
            MapPixelLocation to,
            MovementType movementType,
            Dimension moverSize,
            MapEntity fromEntity,
            MapEntity toEntity,
            boolean checkForHarmfulTerrains
    ) {
        IsLinePassibleResult result = isLinePassible_result;
        result.doInit();
        Point2D.Float direction = PointUtil.getUnitVector(from, to);
        int pixelsPerStep =
                4;
        direction.x *= pixelsPerStep;
        direction.y *= pixelsPerStep;
        // numSteps rounds down, so for a distance of 10 the checks fall at 4 and 8, and to itself
        // is tested only when the distance is a multiple of 4.
        int numSteps = (int) Math.floor(
                MapPixelLocationUtil.getDistance(from, to).distance /
                        pixelsPerStep
        );
        Point2D.Float current = isLinePassible_current;
        current.setLocation(from.x, from.y);
        MapPixelLocation testRectLocation = isLinePassible_testRectLocation;
        IsRectanglePassibleResult rectangleResult;
        for (int i = 0; i < numSteps; i++) {
            current.x += direction.x;
            current.y += direction.y;
            testRectLocation.setLocation
                    (Math.round(current.x), Math.round(current.y));
            rectangleResult = isRectanglePassible(testRectLocation,
                    moverSize,
                    movementType,
                    true,
                    fromEntity, toEntity,
                    checkForHarmfulTerrains);
            // A harmful step ends the walk with harmful true and passible false.
            if (checkForHarmfulTerrains &&
                    rectangleResult.harmful) {
                result.harmful = true;
                return result;
            }
            if (!rectangleResult.
                    passible
            ) {
                // still passible if the blocked step touches the target entity
                Rectangle rectangle = isLinePassible_rectangle;
                // Rebuilds the mover's rectangle at the blocked step, centred the same way
                // isRectanglePassible centres it. With no toEntity the line is blocked.
                rectangle.setLocation(testRectLocation);
                rectangle.x -= moverSize.width / 2;
                rectangle.y -= moverSize.height / 2;
                rectangle.setSize(moverSize);
                result.passible = toEntity != null &&
                        toEntity.getBounds().
                                intersects(rectangle);
                return result;
            }
        }
        result.passible = true;
        return result;
    }

    public void doEmitEvent(MapEvent event) {
        reporter.doReport(event);
    }

    public void onSoundIssued(Sound sound, MapPixelLocation location) {
        onSoundIssued(sound, location, false);
    }

    private List onSoundIssued_fromBeings = new ArrayList();

    /**
     * Finds beings, or only players, within the sound's straight-line range, and tells each one
     * how far the sound travelled. The path length or straight-line distance is passed to
     * onSoundHeard.
     */
    public void onSoundIssued(Sound sound, MapPixelLocation location,
                              boolean forPlayersOnly
    ) {
        List beings = (forPlayersOnly ? getPlayers() : getBeings());
        MapPixelDistance range = sound.getRange();
        // The scratch list is empty only when no other call is using it. A call made while another
        // is still delivering a sound finds it filled and builds a fresh list instead.
        boolean listReused = onSoundIssued_fromBeings.isEmpty();
        beings = getEntitiesInRange(
                location,
                range,
                beings,
                listReused ?
                        onSoundIssued_fromBeings
                        :
                        null
        );
        Being being;
        int numBeings = beings.size();
        for (int i = 0; i < numBeings; i++) {
            being = (Being) beings.get(i);
            MapPixelLocation beingLocation = being.getLocation();
            MapPixelDistance distance = null;
            // On randomly generated levels, a being out of sight of the source hears the sound
            // only if the adjacency map finds a path, and then the path length is used as the
            // distance. Elsewhere straight-line distance is used.
            if (level.isRandomlyGenerated() &&
                    !
                            getCanSee
                                    (
                                            location,
                                            beingLocation,
                                            tileSize.width,
                                            false,
                                            false,
                                            null, null)) {
                // Without an adjacency map, a being out of sight cannot hear the sound.
                if (adjacencyMap == null) {
                    continue;
                }
                AdjacencyMap.GetPathExistsResult result =
                        adjacencyMap.getPathExists(location,
                                beingLocation,
                                range,
                                false
                        );
                if (result.pathExists) {
                    distance = result.pathLength;
                } else {
                    continue;
                }
            } else {
                distance =
                        MapPixelLocationUtil.getDistance(location,
                                beingLocation);
            }
            being.onSoundHeard(sound, location, distance);
        }
        // Only the call that borrowed the list clears it, which frees it for the next call.
        if (listReused) {
            onSoundIssued_fromBeings.clear();
        }
    }

    /**
     * The reported event carries only the map; the entity argument is not passed on.
     */
    public void onEntityChangedAppearance(selvinor.entities.MapEntity entity) {
        reporter.doReport(new MapEvents.EntityChangedAppearance(this));
    }

    private MapPixelLocation getNearbyPassibleQuarterTileLocation_location
            = new MapPixelLocation();

    /**
     * Snaps location to a grid of half-tile steps and tries the surrounding grid points, nearest
     * first. A point is accepted when the rectangle fits there and a straight line from location
     * to it is passible. Returns a new location, or null.
     */
    public MapPixelLocation getNearbyPassibleQuarterTileLocation(
            MapPixelLocation location,
            Dimension size,
            MovementType movementType,
            MapEntity forEntity,
            MapEntity toEntity
    ) {
        int quarterTileWidth = tileSize.width / 2;
        int quarterTileHeight = tileSize.height / 2;
        int coveringQuarterTileX = location.x - location.x % quarterTileWidth;
        int coveringQuarterTileY = location.y -
                location.y % quarterTileHeight;
        MapPixelLocation test =
                getNearbyPassibleQuarterTileLocation_location;
        // With a toEntity, the closer line on each axis is the one on the target's side.
        boolean leftXCloser = (toEntity != null ?
                toEntity.getLocation().x < location.x :
                location.x % quarterTileWidth < quarterTileWidth / 2);
        boolean topYCloser = (toEntity != null ?
                toEntity.getLocation().y < location.y :
                location.y % quarterTileHeight < quarterTileHeight / 2);
        int closerX = coveringQuarterTileX +
                (leftXCloser ? 0 : quarterTileWidth);
        int closerY = coveringQuarterTileY +
                (topYCloser ? 0 : quarterTileHeight);
        int furtherX = coveringQuarterTileX +
                (!leftXCloser ? 0 : quarterTileWidth);
        int furtherY = coveringQuarterTileY +
                (!topYCloser ? 0 : quarterTileHeight);
        for (int i = 0; i <= 4; i++) {
            switch (i) {
                case 0: // closer x line, closer y line
                    test.setLocation(closerX, closerY);
                    break;
                case 1: // closer x line, further y line
                    test.setLocation(closerX, furtherY);
                    break;
                case 2: // further x line, closer y line
                    test.setLocation(furtherX, closerY);
                    break;
                case 3: // further x line, further y line
                    test.setLocation(furtherX, furtherY);
                    break;
            }
            if (
                    isRectanglePassible(test,
                            size,
                            movementType,
                            true,
                            forEntity,
                            toEntity,
                            false
                    ).passible &&
                            isLinePassible(location,
                                    test,
                                    movementType,
                                    size,
                                    forEntity,
                                    toEntity,
                                    false
                            ).passible
            ) {
                return new MapPixelLocation(test);
            }
        }
        return null;
    }

    private MapPixelLocation getCanSeeAnyPartOfRectangle_location =
            new MapPixelLocation();

    /**
     * Tries the centre, then the four corners of a box of rectangleSize centred on to, and returns
     * true at the first visible point.
     */
    public boolean getCanSeeAnyPartOfRectangle(
            MapPixelLocation from,
            MapPixelLocation to,
            Dimension rectangleSize
    ) {
        // to is copied into a scratch field, so moving the probe to each corner leaves the
        // caller's location alone.
        getCanSeeAnyPartOfRectangle_location.setLocation(to);
        to = getCanSeeAnyPartOfRectangle_location;
        if (getCanSee(from,
                to,
                tileSize.width,
                false,
                false,
                null, null)) {
            return true;
        }
        int x = to.x;
        int y = to.y;
        int halfWidth = rectangleSize.width / 2;
        int halfHeight = rectangleSize.height / 2;
        to.x = x - halfWidth;
        to.y = y - halfHeight;
        if (getCanSee(from,
                to,
                tileSize.width,
                false,
                false,
                null, null)) {
            return true;
        }
        to.x = x + halfWidth;
        to.y = y + halfHeight;
        if (getCanSee(from,
                to,
                tileSize.width,
                false,
                false,
                null, null)) {
            return true;
        }
        to.x = x - halfWidth;
        to.y = y + halfHeight;
        if (getCanSee(from,
                to,
                tileSize.width,
                false,
                false,
                null, null)) {
            return true;
        }
        to.x = x + halfWidth;
        to.y = y - halfHeight;
        if (getCanSee(from,
                to,
                tileSize.width,
                false,
                false,
                null, null)) {
            return true;
        }
        return false;
    }

    private MapPixelLocation getCanSee_tileCenterFrom =
            new MapPixelLocation();
    private MapTileLocation getCanSee_tileFrom =
            new MapTileLocation();
    private MapPixelLocation getCanSee_current =
            new MapPixelLocation();
    private FloatPoint getCanSee_exact = new FloatPoint();

    /**
     * Steps from from toward to in pixelsPerStep increments and fails at the first sample whose
     * tile blocks sight. When beingsBlockLOS is set, a being there also blocks, ignoring
     * fromEntity and toEntity. The start is never tested. The method is synchronized because every
     * call shares the scratch points.
     */
    public synchronized boolean getCanSee(MapPixelLocation from,
                             MapPixelLocation to,
                             int pixelsPerStep,
                             boolean adjustFromToTileCenter,
                             boolean beingsBlockLOS,
                             MapEntity fromEntity,
                             MapEntity toEntity
    ) {

        // Optionally casts from the pixel location TileSizeUtil gives for the start's tile,
        // instead of the exact pixel.
        if (adjustFromToTileCenter) {
            TileSizeUtil.getTileLocation(from, getCanSee_tileFrom);
            TileSizeUtil.getPixelLocation(getCanSee_tileFrom, getCanSee_tileCenterFrom);
            from = getCanSee_tileCenterFrom;
        }
        Point2D.Float direction = PointUtil.getUnitVector(from, to);
        direction.x *= pixelsPerStep;
        direction.y *= pixelsPerStep;
        // Integer division rounds down. With steps of 32 and a distance of 70, the samples fall
        // near 32 and 64, and to itself is not sampled.
        int numSteps =
                MapPixelLocationUtil.getDistance(from, to).distance /
                        pixelsPerStep;
        Point2D.Float exact = getCanSee_exact;
        exact.setLocation(from.x, from.y);
        MapPixelLocation current = getCanSee_current;
        for (int i = 0; i < numSteps; i++) {
            exact.x += direction.x;
            exact.y += direction.y;
            current.x = Math.round(exact.x);
            current.y = Math.round(exact.y);
            // Reaching to exactly on the final step counts as visible before the block test, so a
            // target inside a blocking tile is still seen. Example: from (0,0) to (64,0) with
            // steps of 32, i = 1 lands on (64,0) and the method returns true.
            if (i == numSteps - 1 && current.equals(to)) {
                return true;
            }
            if (getBlocksLOS(current,
                    beingsBlockLOS,
                    fromEntity, toEntity)) {
                // Records whether the block was on the final sample, which lets callers treat a
                // blocker at the destination as seen.
                canSeeFailedOnLastStep = (i >= numSteps - 1);
                return false;
            }
        }
        return true;
    }

    public boolean getCanSeeFailedOnLastStep() {
        return canSeeFailedOnLastStep;
    }

    /**
     * The tile is checked first. Beings count only when beingsBlockLOS is set, and then only the
     * first being at the point is compared with the two ignored entities.
     */
    public boolean getBlocksLOS(MapPixelLocation location,
                                boolean beingsBlockLOS,
                                MapEntity ignore1,
                                MapEntity ignore2
    ) {
        if (getTile(location).getBlocksLOS()) {
            return true;
        }
        if (beingsBlockLOS) {
            Being being = getFirstBeingAt(location);
            if (being != null && being != ignore1 && being != ignore2) {
                return true;
            }
        }
        return false;
    }

    public AdjacencyMap getAdjacencyMap() {
        return adjacencyMap;
    }

    /**
     * Collects every entity whose impassible bounds meet the rectangle centred on location,
     * instead of stopping at the first one. The ignore and use rules match the other queries.
     */
    public List getEntitiesInRectangle
            (
                    MapPixelLocation location, Dimension size, List entities,
                    EntityCriterion criterion, MapEntity ignore, MapEntity ignore2,
                    List use
            ) {
        if (use != null) {
            use.clear();
        }
        List inRect = (use != null ? use : new ArrayList());
        Rectangle rectangle = new Rectangle(location.x - size.width / 2,
                location.y - size.height / 2,
                size.width,
                size.height);
        int numEntities = entities.size();
        MapEntity entity;
        for (int i = 0; i < numEntities; i++) {
            entity = (MapEntity) entities.get(i);
            if (entity != ignore && entity != ignore2 &&
                    (criterion == null || criterion.isAMatch(entity)) &&
                    rectangle.intersects(entity.getImpassibleBounds())) {
                inRect.add(entity);
            }
        }
        return inRect;
    }

    /**
     * Passes a null use list, so a fresh list is built on every call.
     */
    public boolean isTerrainOfTypeInRectangle
            (TerrainType type,
             MapPixelLocation location, Dimension size
            ) {
        List terrains = getEntitiesInRectangle
                (location, size, getTerrains(), null, null, null, null);
        int numTerrains = terrains.size();
        Terrain terrain;
        for (int i = 0; i < numTerrains; i++) {
            terrain = (Terrain) terrains.get(i);
            if (terrain.isOfType(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Paired with onGroupOfChangesOccurred to bracket a batch of changes for listeners.
     */
    public void onGroupOfChangesToOccur() {
        reporter.doReport
                (new MapEvents.GroupOfChangesToOccur(this));
    }

    public void onGroupOfChangesOccurred() {
        reporter.doReport
                (new MapEvents.GroupOfChangesOccurred(this));
    }

    private MapPixelLocation isLit_nearestCorner = new MapPixelLocation();
    private MapPixelLocation isLit_pixelLocation = new MapPixelLocation();
    private MapTileLocation isLit_tileLocation = new MapTileLocation();
    private MapPixelDistance isLit_halfLightRadius =
            new MapPixelDistance();

    public static final class IsLitResult implements Serializable {
        public boolean fullyLit;
        // Set when some light reaches the location, or through night vision.
        public boolean halfLit;

        public void doInit() {
            fullyLit = false;
            halfLit = false;
        }
    }

    /**
     * Writes into the caller's result and returns it. Self-lit levels are fully lit at once.
     * Otherwise each emitting source that reaches the location half lights it. A source within two
     * thirds of its radius fully lights it, and so does a second reaching source once one has half
     * lit it; either case ends the search early.
     */
    public synchronized IsLitResult isLit(
            MapPixelLocation location,
            MapPixelLocation viewpoint,
            LightSource inLosLightSource,
            MapEntity toEntity,
            IsLitResult result
    ) {
        result.doInit();
        if (level.isSelfLit()) {
            result.fullyLit = true;
            result.halfLit = true;
            return result;
        }
        // check the in-LOS light source first
        if (inLosLightSource != null && !lightSources.isEmpty() &&
                lightSources.get(0) != inLosLightSource) {
            // Moving the source to index 0 reorders the map's own lightSources list, which
            // getLightSources also exposes.
            lightSources.remove(inLosLightSource);
            lightSources.add(0, inLosLightSource);
        }
        result.fullyLit = false;
        result.halfLit = false;
        LightSource source;
        MapPixelLocation sourceLocation;
        int numLightSources = lightSources.size();
        for (int i = 0; i < numLightSources; i++) {
            source = (LightSource) lightSources.get(i);
            if (!source.isEmittingLight()) {
                continue;
            }
            // light is cast from the center of the source's tile
            TileSizeUtil.getTileLocation(source.getLocation(),
                    isLit_tileLocation);
            TileSizeUtil.getPixelLocation(isLit_tileLocation,
                    isLit_pixelLocation);
            sourceLocation = isLit_pixelLocation;

            MapPixelDistance lightRadius = source.getLightRadius();
            if (
                    MapPixelLocationUtil.isDistanceAtMost
                            (
                                    sourceLocation,
                                    location,
                                    lightRadius
                            ) &&
                            // the light must reach the nearest corner of the tile
                            (source ==
                                    inLosLightSource ||
                                    getCanSee
                                            (
                                                    sourceLocation,
                                                    TileSizeUtil.getNearestTileCorner
                                                            (
                                                                    location,
                                                                    sourceLocation,
                                                                    isLit_nearestCorner
                                                            ),
                                                    tileSize.width,
                                                    true,
                                                    false,
                                                    null, null)
                            ) &&
                            (source == inLosLightSource ||
                                    !getTile(location).getBlocksLOS() ||
                                    // a tile blocking LOS is lit only if the
                                    // viewpoint can see the source
                                    getCanSee(viewpoint,
                                            sourceLocation,
                                            tileSize.width,
                                            true,
                                            false,
                                            null, null)
                            )
            ) {
                // Example: a radius of 90 gives a fully lit core of 60. Integer math truncates, so
                // a radius of 100 gives 66.
                isLit_halfLightRadius.distance =
                        source.getLightRadius().distance * 2 / 3;
                boolean fullyLit =
                        MapPixelLocationUtil.isDistanceAtMost
                                (sourceLocation,
                                        location,
                                        isLit_halfLightRadius);
                // result.halfLit here still holds the value from earlier sources, so a second
                // reaching source upgrades the spot to fully lit.
                if (fullyLit || result.halfLit) {
                    result.fullyLit = true;
                }
                result.halfLit = true;
                if (result.fullyLit) {
                    return result;
                }
            }
        }
        // toEntity is dereferenced whenever no source fully lights the spot, so it must not be
        // null on that path. Night vision adds half light only.
        if (
                toEntity.isPlayer() &&
                        ((Player) toEntity).isUsingNightVision()) {
            result.halfLit = true;
        }
        return result;
    }

    /**
     * Returns the map's own lists, not copies.
     */
    public final List getVisualEffects() {
        return visualEffects;
    }

    public final List getLightSources() {
        return lightSources;
    }

    // Nested interfaces:

    public interface FindNearbyLocationCriterion {

        /**
         * Implemented by the Free*LocationCriterion classes, which decide whether a pixel location
         * is an acceptable spot.
         */
        boolean isAMatch(MapPixelLocation location);
    }

    public interface EntityCriterion {

        /**
         * Filters entities in the first-match and collecting searches. Those searches treat a null
         * criterion as matching everything.
         */
        boolean isAMatch(MapEntity entity);
    }

}
