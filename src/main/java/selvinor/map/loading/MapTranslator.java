/*
 * Turns each pixel color of a map image into a base tile and, optionally, one game entity, using a
 * color table that the constructor fills and that subclass constructors extend. MapLoader calls
 * setMap, then doTranslate once per pixel, then onMapTranslated, so map must be set before any
 * translation. Each level subclass adds its own colors and can override the hooks
 * onColorTranslated and onMapTranslated to adjust entities or to gather pixel locations during the
 * scan and stock them once the whole image is done. The nested summoner and event-marker helpers
 * work together to open doors when summoned monsters are finished.
 */
package selvinor.map.loading;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import selvinor.Sound;
import selvinor.entities.MapEntity;
import selvinor.entities.beings.monsters.Monster;
import selvinor.entities.beings.monsters.MonsterFactory;
import selvinor.entities.beings.monsters.MonsterType;
import selvinor.entities.beings.player.Player;
import selvinor.entities.beings.talkerBeings.TalkerBeing;
import selvinor.entities.beings.talkerBeings.TalkerBeingFactory;
import selvinor.entities.beings.talkerBeings.TalkerBeingType;
import selvinor.entities.items.Item;
import selvinor.entities.items.ItemFactory;
import selvinor.entities.items.types.ItemType;
import selvinor.entities.terrains.Terrain;
import selvinor.entities.terrains.TerrainFactory;
import selvinor.entities.terrains.TerrainType;
import selvinor.entities.terrains.Terrains;
import selvinor.entities.types.EntityType;
import selvinor.map.Map;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapTileLocation;
import selvinor.map.stocking.MapStocker;
import selvinor.tiles.Tile;
import selvinor.tiles.TileSize;
import selvinor.tiles.TileSizeUtil;
import selvinor.util.Random;

/**
 * An object that translates colors into game objects for the <code>MapLoader
 * </code>.
 */
public abstract class MapTranslator implements TileSize
{
    /**
     * Default constructor: Allocates storage for color/tile/mapeentity
     * mappings and adds basic (i.e. same for all levels) color mappings.
     */
    public MapTranslator()
    {
        // Colors shared by every level; entries with a null tile take their tile from the pixel to
        // their left, and entries with an entity type also place that entity.
        ColorMapping[] mappings = {
            new ColorMapping(new Color(255, 255, 255),
                     new MappingResult(Tile.wall)), // map edge
            new ColorMapping(new Color(0, 0, 0), 
                     new MappingResult(Tile.floor)),
            new ColorMapping(new Color(192, 192, 192), 
                     new MappingResult(Tile.roomWall)),
            new ColorMapping(new Color(64, 64, 64), 
                     new MappingResult(Tile.roomFloor)),
            new ColorMapping(new Color(200, 140, 60), 
                     new MappingResult(Tile.door)),
            new ColorMapping(new Color(255, 0, 255), 
                     new MappingResult(Tile.secretDoor)),
            new ColorMapping(new Color(255, 0, 128), 
                     new MappingResult(Tile.roomSecretDoor)),
            new ColorMapping(new Color(0, 0, 255), 
                     new MappingResult(Tile.water)),
            new ColorMapping(new Color(0, 254, 255), 
                     new MappingResult(Tile.waterNW)),
            new ColorMapping(new Color(0, 253, 255), 
                     new MappingResult(Tile.waterNE)),
            new ColorMapping(new Color(0, 252, 255), 
                     new MappingResult(Tile.waterSW)),
            new ColorMapping(new Color(0, 251, 255), 
                     new MappingResult(Tile.waterSE)),
            new ColorMapping(new Color(140, 100, 60), 
                     new MappingResult(Tile.slow)), // mud/sand
            new ColorMapping(new Color(100, 100, 100), 
                     new MappingResult(Tile.roomWindow)),
            new ColorMapping(new Color(153, 102, 0), 
                     new MappingResult(Tile.road)),

            // Exits reuse the tile to their left
            new ColorMapping(new Color(0, 128, 0), 
                     new MappingResult(null, TerrainType.upExit)),
            new ColorMapping(new Color(0, 255, 0), 
                     new MappingResult(null, TerrainType.downExit)),

                     
            new ColorMapping(new Color(255, 255, 204),
                             new MappingResult(Tile.floor,
                                               TerrainType.rocks)),
            new ColorMapping(new Color(0, 140, 0),
                             new MappingResult(Tile.floor,
                                               TerrainType.bush)),
            new ColorMapping(new Color(0, 141, 0),
                             new MappingResult(Tile.roomFloor,
                                               TerrainType.bush)),
            new ColorMapping(new Color(165, 136, 50),
                             new MappingResult(Tile.roomFloor,
                                               TerrainType.table)),
            new ColorMapping(new Color(255, 255, 200),
                             new MappingResult(Tile.roomFloor,
                                               TerrainType.crate)),
            new ColorMapping(new Color(220, 110, 90),
                             new MappingResult(Tile.roomFloor,
                                               TerrainType.kiln)),
            new ColorMapping(new Color(221, 0, 0),
                             new MappingResult(Tile.roomFloor,
                                               TerrainType.fire)),
            new ColorMapping(new Color(250, 250, 250),
                             new MappingResult(Tile.roomFloor,
                                               TerrainType.bones))
        };
        // A subclass constructor runs after this one, so its own doAddMappings call can replace
        // any of these entries for the same color.
        doAddMappings(mappings);
    }

    /**
     * Used to associate the result of a translation with a color.
     */
    private class ColorMapping
    {
        /**
         * Constructor.
         * @param color The color to be mapped onto a result.
         * @param result The result of the color having been translated.
         */
        public ColorMapping(Color color, MappingResult result)
        {
            this.color = color;
            this.result = result;
        }

        /**
         * The color.
         */
        public Color color;

        /**
         * The result.
         */
        public MappingResult result;
    }

    /**
     * Encapsulates the results of a color translation.
     */
    private class MappingResult
    {
        /**
         * Constructor.
         * @param tile A <code>Tile</code> which represents the baseline
         * tile to be used at the position of the color.
         */
        public MappingResult(Tile tile)
        {
            // A tile-only mapping: entityType stays null, so doTranslate sets the tile and creates
            // no entity.
            this(tile, null);
        }

        /**
         * Constructor.
         * @param tile A <code>Tile</code> which represents the baseline
         * tile to be used at the position of the color.
         * @param entityType The game object to be located at the position of
         * the color.
         */
        public MappingResult(Tile tile, EntityType entityType)
        {
            // A null tile here makes doTranslate copy the tile of the left neighbour instead of
            // setting a fixed one.
            this.tile = tile;
            this.entityType = entityType;
        }

        /**
         * The tile type mapped onto a color.
         */
        public Tile tile;

        /**
         * The entity type mapped onto a color.
         */
        public EntityType entityType;
    }

    /**
     * Set the map to be loaded by this MapTranslator.
     * @param map The map to be loaded by this MapTranslator.
     */
    public void setMap(Map map)
    {
        // Must be called before doTranslate and onMapTranslated, which both use map without a null
        // check.
        this.map = map;
    }

    /**
     * Adds new mappings from colors to results.
     * @param mappings The mappings.
     */
    public void doAddMappings(ColorMapping[] mappings)
    {
        // Entries are applied in array order, so a repeated color within one array, or a color
        // already added by a superclass constructor, ends up with the later result.
        for (int index = 0; index < mappings.length; ++index)
        {
            ColorMapping mapping = mappings[index];
            // HashMap.put replaces the old value for an equal Color; for example
            // SwampEndTranslator's (0, 140, 0) entry replaces the base mapping of bush on floor
            // with bush on roomFloor.
            colorToResult.put(mapping.color, mapping.result);
        }
    }

    /**
     * Called from <code>MapLoader</code> after map translation is completed.
     */
    public void onMapTranslated() {}

    /**
     * Translates a Color into the proper Tile or Terrain at location.
     */
    public void doTranslate(Color color, MapTileLocation location)
    {
        // Color equality compares the packed RGB value, so a pixel must match an entry exactly;
        // every color in the image needs an entry, since result is used below without a null
        // check.
        MappingResult result = (MappingResult)colorToResult.get(color);
        
        // Place the correct map tile at the location
        Tile tile = result.tile != null ? result.tile : 
            map.getTile(new MapTileLocation(location.x - 1, location.y));
        // The tile is copied from x - 1 at the same y; MapLoader's loop finishes each column
        // before starting the next, so the left neighbour has already been set when this pixel is
        // reached.
        map.setTile(location, tile);

        // Place the correct map resident at the location
        EntityType entityType = result.entityType;
        // Stays null for tile-only colors, and onColorTranslated still receives that null.
        MapEntity entityCreated = null;
        // Each branch picks the factory that matches the entity type's class; a type that fits
        // none of the four branches creates nothing.
        if (entityType != null)
        {
            if (entityType instanceof MonsterType)
            {
                MonsterType monsterType = (MonsterType)entityType;
                Monster monster = MonsterFactory.doCreateMonster(monsterType);
                map.doAddEntity(monster, location);
                entityCreated = monster;
            }
            else if (entityType instanceof ItemType)
            {
                ItemType itemType = (ItemType)entityType;
                Item item = ItemFactory.doCreateItem(itemType);
                map.doAddEntity(item, location);
                entityCreated = item;
            }
            else if (entityType instanceof TerrainType)
            {
                TerrainType terrainType = (TerrainType)entityType;
                Terrain terrain = TerrainFactory.doCreateTerrain(terrainType);
                map.doAddEntity(terrain, location);
                entityCreated = terrain;
            }
            else if (entityType instanceof TalkerBeingType)
            {
                TalkerBeingType talkerBeingType = (TalkerBeingType)
                    entityType;
                TalkerBeing talkerBeing = TalkerBeingFactory.
                    doCreateTalkerBeing(talkerBeingType);
                map.doAddEntity(talkerBeing, location);
                entityCreated = talkerBeing;
            }
        }

        // Runs for every pixel, whether or not an entity was made, so subclasses can act on colors
        // that map only to a tile.
        onColorTranslated(color, entityCreated, location);
    }

    /**
     * Called from <code>doTranslate</code>.
     * @param color The color that was translated.
     * @param entityCreated If the color translated into an entity, this is that
     * entity.  Otherwise, it will be null.
     */
    protected void onColorTranslated(Color color, MapEntity entityCreated,
                                     MapTileLocation location)
    {
    }

    /**
     * The map to be loaded.
     */
    protected Map map;

    /**
     * Maps colors to their results.
     */
    private HashMap colorToResult = new HashMap();

    /**
     * Colors for the surface level: edge barriers over three kinds of ground, the four road corner
     * tiles, rocks on room floor, the townsfolk and the altar.
     */
    public static class TopsideTranslator extends MapTranslator
    {
        public TopsideTranslator()
        {
            // The three barrier colors differ only in the blue value so that the same barrier can
            // sit on floor, road or water.
            ColorMapping[] mappings = {
                // These barriers keep the player from leaving the map
                new ColorMapping(new Color(128, 128, 128),
                                 new MappingResult(Tile.floor,
                                                   TerrainType.mapEdgeBarrier)
                ),
                new ColorMapping(new Color(128, 128, 127),
                                 new MappingResult(Tile.road,
                                                   TerrainType.mapEdgeBarrier)
                ),
                new ColorMapping(new Color(128, 128, 126),
                                 new MappingResult(Tile.water,
                                                   TerrainType.mapEdgeBarrier)
                ),
                new ColorMapping(new Color(213, 146, 0), 
                                 new MappingResult(Tile.roadNW)),
                new ColorMapping(new Color(213, 145, 0),
                                 new MappingResult(Tile.roadNE)),
                new ColorMapping(new Color(213, 144, 0), 
                                 new MappingResult(Tile.roadSW)),
                new ColorMapping(new Color(213, 143, 0), 
                                 new MappingResult(Tile.roadSE)),

                new ColorMapping(new Color(255, 255, 150), 
                                 new MappingResult(Tile.roomFloor,
                                                   TerrainType.rocks)),

                new ColorMapping(new Color(0, 150, 0), 
                                 new MappingResult(Tile.roomFloor,
                                       TalkerBeingType.topsideStorekeeper)),
                new ColorMapping(new Color(0, 149, 0), 
                                 new MappingResult(Tile.roomFloor, 
                                  TalkerBeingType.topsidePriest)),
                new ColorMapping(new Color(0, 148, 0), 
                                 new MappingResult(Tile.roomFloor,
                                        TalkerBeingType.topsideBlacksmith)),
                new ColorMapping(new Color(0, 147, 0), 
                         new MappingResult(Tile.road,
                                        TalkerBeingType.dwarvenConsort)),
                new ColorMapping(new Color(0, 146, 0), 
                                 new MappingResult(Tile.road,
                                       TalkerBeingType.goldPorter)),
                new ColorMapping(new Color(0, 145, 0), 
                                 new MappingResult(Tile.roomFloor,
                                            TalkerBeingType.sage)),

                new ColorMapping(new Color(204, 204, 204), 
                                 new MappingResult(Tile.roomFloor,
                                                   TerrainType.altar)),
            };
            doAddMappings(mappings);
        }
    }    

    /**
     * End level with a gargoyle on red and a nightdwarf on (0, 236, 236), both on room floor.
     */
    public static class DungeonAEndTranslator extends MapTranslator
    {
        public DungeonAEndTranslator()
        {
            ColorMapping[] mappings = {
                new ColorMapping(new Color(255, 0, 0), 
                                 new MappingResult(Tile.roomFloor,
                                                   MonsterType.gargoyle)),
                new ColorMapping(new Color(0, 236, 236),
                                 new MappingResult(Tile.roomFloor,
                                                TalkerBeingType.nightdwarf))
            };
            doAddMappings(mappings);
        }
    }

    /**
     * Adds tall trees on slow ground and the hydra; its (0, 140, 0) entry overrides the base bush
     * mapping so bushes sit on room floor.
     */
    public static class SwampEndTranslator extends MapTranslator
    {
        public SwampEndTranslator()
        {
            ColorMapping[] mappings = {
                new ColorMapping(new Color(0, 180, 0), 
                                 new MappingResult(Tile.slow,
                                                   TerrainType.tallTree)),
                new ColorMapping(new Color(0, 140, 0),
                                 new MappingResult(Tile.roomFloor,
                                                   TerrainType.bush)),
                new ColorMapping(new Color(255, 0, 0),
                                 new MappingResult(Tile.roomFloor,
                                                   MonsterType.hydra))
            };
            doAddMappings(mappings);
        }
    }

    /**
     * Places three monster types on shades of red and land mines on (0, 0, 151), then fixes some
     * monsters in place after creation.
     */
    public static class CityEndTranslator extends MapTranslator
    {
        public CityEndTranslator()
        {
            ColorMapping[] mappings = {
                new ColorMapping(new Color(255, 0, 0), // red
                                 new MappingResult(Tile.roomFloor, 
                                                   MonsterType.grenadier)),
                new ColorMapping(new Color(200, 0, 0),
                                 new MappingResult(Tile.roomFloor,
                                                   MonsterType.mercenary)),
                new ColorMapping(new Color(150, 0, 0),
                                 new MappingResult(Tile.roomFloor,
                                                   MonsterType.berzerker)),
                new ColorMapping(new Color(0, 0, 151),
                                 new MappingResult(Tile.floor,
                                                   TerrainType.landMine))
            };
            doAddMappings(mappings);
        }

        protected void onColorTranslated(Color color, MapEntity entityCreated,
                                         MapTileLocation location)
        {
            // Only monsters are checked; terrain such as land mines also arrives here and is
            // skipped.
            if (entityCreated != null && entityCreated.isMonster())
            {
                Monster monster = (Monster)entityCreated;
                // Grenadiers and mercenaries are made stationary; berzerkers keep the default from
                // MonsterFactory.
                if (monster.isOfType(MonsterType.grenadier) ||
                    monster.isOfType(MonsterType.mercenary))
                    monster.setStationary(true);
            }
        }
    }


    /**
     * Places the red dragon and, for the dragon, gold and item colors alike, either drops gold or
     * records the spot for random items once the scan ends.
     */
    public static class DungeonBEndTranslator extends MapTranslator
    {
        /**
         * Pixel locations gathered during the scan and handed to MapStocker in onMapTranslated.
         */
        private List itemLocations = new ArrayList();

        private final static Color dragonColor = new Color(255, 0, 0);
        private final static Color goldColor = new Color(255, 255, 0);
        private final static Color itemColor = new Color(200, 200, 0);

        public DungeonBEndTranslator()
        {
            // The gold and item colors create no entity here; their contents are decided in
            // onColorTranslated.
            ColorMapping[] mappings = {
                new ColorMapping(
                    dragonColor, 
                    new MappingResult(Tile.floor,
                                      MonsterType.redDragon)),
                new ColorMapping(
                    goldColor, 
                    new MappingResult(Tile.floor,
                                      null)),
                new ColorMapping(
                    itemColor, 
                    new MappingResult(Tile.floor,
                                      null))
            };
            doAddMappings(mappings);
        }


        protected void onColorTranslated(Color color, MapEntity entityCreated,
                                         MapTileLocation location)
        {
            // The dragon color is included too, so a dragon's own pixel may also receive gold or
            // be recorded for an item.
            if (color.equals(itemColor) || color.equals(goldColor) || 
                color.equals(dragonColor))
            {
                // Add gold locations
                if (Random.getInt(1, 3) <= 2)
                    map.doAddEntity(ItemFactory.doCreateItem(ItemType.gold),
                                    location);
                else // Item locations
                    itemLocations.add(TileSizeUtil.getPixelLocation(location));
            }
        }

        public void onMapTranslated()
        {
            // Clutter the level with items
            MapStocker mapStocker = new MapStocker();
            // All recorded locations are stocked in one call after the last pixel, using the full
            // list of item types.
            mapStocker.doStockLocations(map, itemLocations, ItemType.types);
            // Cleared so that a later load with the same translator starts with an empty list.
            itemLocations.clear();
        }
    }


    /**
     * End level with the acid dragon, vacuum holes, a library and the demonic wizard; its (0, 236,
     * 236) entry differs from DungeonAEndTranslator's because each translator has its own table.
     */
    public static class RuinsEndTranslator extends MapTranslator
    {
        public RuinsEndTranslator()
        {
            ColorMapping[] mappings = {
                new ColorMapping(
                    new Color(255, 0, 0), 
                    new MappingResult(
                        Tile.roomFloor,
                        MonsterType.acidDragon)),
                    new ColorMapping(new Color(0, 254, 254),
                                     new MappingResult(Tile.floor,
                                                       TerrainType.vacuumHole)),
                    new ColorMapping(new Color(0, 231, 232),
                                     new MappingResult(Tile.roomFloor,
                                                       TerrainType.library)),
                    new ColorMapping(new Color(0, 236, 236),
                                     new MappingResult(Tile.roomFloor,
                                                TalkerBeingType.demonicWizard))
            };
            doAddMappings(mappings);
        }
    }


    /**
     * Red pixels become plain floor and are then split at random into trap spots, item spots or
     * nothing; (0, 236, 236) places the repair machine.
     */
    public static class BaseEndTranslator extends MapTranslator
    {
        /**
         * Trap and item locations are kept apart so each list is stocked from its own set of
         * types.
         */
        private List trapLocations = new ArrayList();
        private List itemLocations = new ArrayList();

        public BaseEndTranslator()
        {
            ColorMapping[] mappings = {
                new ColorMapping(
                    new Color(255, 0, 0), 
                    new MappingResult(Tile.floor,
                                      null)),
                new ColorMapping(new Color(0, 236, 236),
                                 new MappingResult(Tile.floor,
                                                   TerrainType.repairMachine))
            };
            doAddMappings(mappings);
        }


        protected void onColorTranslated(Color color, MapEntity entityCreated,
                                         MapTileLocation location)
        {
            // Compares the components one by one; this matches the same pixels as the red mapping
            // added in the constructor.
            if (color.getRed() == 255 && color.getGreen() == 0 &&
                color.getBlue() == 0)
            {
                // With inclusive ends of 1 to 12: rolls 1 to 9 give a trap, a 10 an item, and
                // rolls 11 to 12 give nothing.
                int roll = Random.getInt(1, 12);
                if (roll <= 9) // Trap locations
                    trapLocations.add(TileSizeUtil.getPixelLocation(location));
                else if (roll == 10) // Item locations
                    itemLocations.add(TileSizeUtil.getPixelLocation(location));
            }
        }

        public void onMapTranslated()
        {
            // Clutter the level with traps
            MapStocker mapStocker = new MapStocker();
            // Traps are stocked first, from the trap terrain types, then items in a second pass
            // with the same stocker.
            mapStocker.doStockLocations(map, trapLocations,
                                        TerrainType.trapTypes);
            // Both lists are cleared after stocking so a repeated load does not stock old spots
            // again.
            trapLocations.clear();

            // Clutter the level with items
            mapStocker.doStockLocations(map, itemLocations, ItemType.types);
            itemLocations.clear();
        }
    }

    /**
     * Listener given to summoners; when a summoner reports it is done, each event marker in its
     * line of sight is triggered.
     */
    public static class EventMarkersActivator implements
        Terrains.Summoner.DoneListener, Serializable
    {
        public void onDone(Terrain terrain)
        {
            Map map = terrain.getMap();
            // Passing the terrain's own location gathers the terrains visible from the summoner's
            // spot.
            List terrains = map.getTerrainsInLOS(terrain.getLocation(), null);
            int numTerrains = terrains.size();

            for (int index = 0; index < numTerrains; ++index)
            {
                // The parameter variable is reused for each listed terrain; the summoner itself is
                // not needed after the list is built.
                terrain = (Terrain)terrains.get(index);
                // Only event markers are triggered; the cast relies on that type always yielding a
                // Terrains.EventMarker.
                if (terrain.isOfType(TerrainType.eventMarker))
                    ((Terrains.EventMarker)terrain).onTriggered();
            }
        }
    }

    /**
     * Throne room with four summoners told apart by the red value, event markers that open doors,
     * and a wizard summoner that is pointed at the throne.
     */
    public static class DungeonCEndTranslator extends MapTranslator
    {
        public DungeonCEndTranslator()
        {
            // All four summoner colors map to the same terrain type; the summoning setup differs
            // only in onColorTranslated.
            ColorMapping[] mappings = {
                new ColorMapping(
                    new Color(0, 255, 255), 
                    new MappingResult(Tile.roomFloor,
                                      TerrainType.throne)),
                    new ColorMapping(
                        new Color(200, 160, 90),
                        new MappingResult(
                            Tile.roomFloor,
                            TerrainType.eventMarker)),
                    new ColorMapping(
                        wizardSummonerColor,
                        new MappingResult(
                            Tile.roomFloor,
                            TerrainType.summoner)),
                    new ColorMapping(
                        stalkinSummonerColor,
                        new MappingResult(
                            Tile.roomFloor,
                            TerrainType.summoner)),
                    new ColorMapping(
                        warpDemonSummonerColor,
                        new MappingResult(
                            Tile.roomFloor,
                            TerrainType.summoner)),
                    new ColorMapping(
                        vampireSummonerColor,
                        new MappingResult(
                            Tile.roomFloor,
                            TerrainType.summoner))
            };
            doAddMappings(mappings);
        }

        protected void onColorTranslated(Color color, MapEntity entityCreated,
                                         MapTileLocation location)
        {
            // The summoner colors are tested before the general terrain branch, so summoners never
            // reach the throne and event marker checks.
            if (color.equals(wizardSummonerColor))
            {
                // The cast relies on the summoner terrain type producing a Terrains.Summoner.
                wizardSummoner = (Terrains.Summoner)entityCreated;
                // The throne and the wizard summoner can be scanned in either order; whichever
                // comes second calls doPointSummonerToThrone, so the call is made once both are
                // known.
                if (throneLocation != null)
                    doPointSummonerToThrone();
            }
            else if (color.equals(stalkinSummonerColor))
            {
                ((Terrains.Summoner)entityCreated).setSummoningParameters(
                    MonsterType.stalkin, null, 3, 2, startCriterion, activator);
            }
            else if (color.equals(warpDemonSummonerColor))
            {
                ((Terrains.Summoner)entityCreated).setSummoningParameters(
                    MonsterType.warpDemon, null, 3, 1, startCriterion,
                    activator);
            }
            else if (color.equals(vampireSummonerColor))
            {
                ((Terrains.Summoner)entityCreated).setSummoningParameters(
                    MonsterType.vampire, null, 3, 3, startCriterion, activator);
            }
            // Otherwise, set up the throne and the event markers
            else if (entityCreated != null && entityCreated.isTerrain())
            {
                Terrain terrain = (Terrain)entityCreated;
                if (terrain.isOfType(TerrainType.throne))
                {
                    // Stored in pixel coordinates because the summoner is given a pixel location
                    // as its target.
                    throneLocation = TileSizeUtil.getPixelLocation(location);
                    // Mirrors the check above for the case where the summoner was scanned first.
                    if (wizardSummoner != null)
                        doPointSummonerToThrone();
                }
                else if (terrain.isOfType(TerrainType.eventMarker))
                    ((Terrains.EventMarker)terrain).setEvent(doorAppearsEvent);
            }
        }

        /**
         * Sets the wizard summoner to summon one living dead wizard at the throne with no done
         * listener, so its finish opens no doors.
         */
        private void doPointSummonerToThrone()
        {
            wizardSummoner.setSummoningParameters(MonsterType.livingDeadWizard,
                                                  throneLocation, 1, 1,
                                                  startCriterion, null);
        }

        private static class StartCriterion implements
            Terrains.Summoner.StartCriterion
        {
            /**
             * Allows summoning once the player's y value is no greater than the summoner's, a
             * looser test than DistanceStartCriterion's eight-tile margin.
             */
            public boolean getCanStart(Terrain summoner, Player player)
            {
                return player.getLocation().y <= summoner.getLocation().y;
            }
        }
        /**
         * One stateless instance is shared by all summoners of every DungeonCEndTranslator.
         */
        protected static StartCriterion startCriterion = new StartCriterion();

        private static class DoorAppearsEvent implements Terrains.EventMarker.Event
        {
            /**
             * Tries the four neighbours of the marker in the order left, right, smaller y, larger
             * y, and turns only the first one whose tile blocks line of sight into a door.
             */
            public void doOccur(Terrains.EventMarker eventMarker)
            {
                Map map = eventMarker.getMap();
                MapPixelLocation location = eventMarker.getLocation();
                MapPixelLocation pixelLocation = new MapPixelLocation();
                for (int index = 0; index < 4; ++index)
                {
                    // Reset from the marker's location on each pass so the offsets of earlier
                    // passes do not add up.
                    pixelLocation.setLocation(location);
                    switch (index)
                    {
                    case 0:
                        // For a tile 32 pixels wide and a marker at x = 320, this probes x = 288.
                        pixelLocation.x -= tileSize.width;
                        // These breaks leave only the switch; the loop goes on to the tile test.
                        break;
                    case 1:
                        pixelLocation.x += tileSize.width;
                        break;
                    case 2:
                        pixelLocation.y -= tileSize.height;
                        break;
                    case 3:
                        pixelLocation.y += tileSize.height;
                        break;
                    default:
                        break;
                    }

                    Tile tile = map.getTile(pixelLocation);
                    // A neighbour that does not block line of sight is skipped; if none of the
                    // four blocks it, no door and no sound is made.
                    if (tile.getBlocksLOS())
                    {
                        map.onSoundIssued(Sound.doorAppears, pixelLocation);
                        map.setTile(pixelLocation, Tile.door);
                        // Leaves the for loop, so at most one door is made per event.
                        break;
                    }
                }
            }
        }
        /**
         * Stateless, so one instance is shared by every event marker set up in onColorTranslated.
         */
        private static DoorAppearsEvent doorAppearsEvent = new
            DoorAppearsEvent();

        /**
         * Both stay null until their pixel is scanned; the pair decides when
         * doPointSummonerToThrone may run.
         */
        private MapPixelLocation throneLocation;
        private Terrains.Summoner wizardSummoner;

        /**
         * Given to the stalkin, warp demon and vampire summoners so their finish triggers the
         * event markers they can see.
         */
        private EventMarkersActivator activator = new EventMarkersActivator();

        /**
         * The four summoner colors differ only in the red value; wizardSummonerColor equals the
         * red used for monsters in other translators, but each translator has its own table.
         */
        private static final Color wizardSummonerColor = new Color(255, 0, 0);
        private static final Color stalkinSummonerColor = new Color(252, 0, 0);
        private static final Color warpDemonSummonerColor = new Color(253, 0,
                                                                      0);
        private static final Color vampireSummonerColor = new Color(254, 0, 0);
    }

    /**
     * Places a ferrous golem, fog placers, pillars and crushers on floor, then runs the fog placer
     * once after loading.
     */
    public static class DaveDungeonEndTranslator extends MapTranslator
    {
        public DaveDungeonEndTranslator()
        {
            ColorMapping[] mappings = {
                new ColorMapping(
                    new Color(255, 0, 0), 
                    new MappingResult(Tile.floor,
                                      MonsterType.ferrousGolem)),
                new ColorMapping(
                    new Color(0, 254, 254),
                    new MappingResult(Tile.floor,
                                      TerrainType.fogPlacer)),
                new ColorMapping(
                    new Color(249, 249, 249),
                    new MappingResult(Tile.floor,
                                      TerrainType.pillar)),
                new ColorMapping(
                    new Color(0, 230, 230),
                    new MappingResult(Tile.floor,
                                      TerrainType.crusher)),
            };
            doAddMappings(mappings);
        }

        public void onMapTranslated()
        {
            // The image is expected to hold a fog placer color, since the result is used without a
            // null check.
            Terrain fogPlacer = map.getTerrainOfType(TerrainType.fogPlacer);
            // Acting once after the whole map exists lets the fog placer work on the finished map
            // rather than a half-filled one.
            fogPlacer.doAct();
        }
    }

    /**
     * End level with sentryborgs, robot generators and two kinds of machinery, all on room floor.
     */
    public static class MoonEndTranslator extends MapTranslator
    {
        public MoonEndTranslator()
        {
            ColorMapping[] mappings = {
                new ColorMapping(
                    new Color(255, 0, 0), 
                    new MappingResult(Tile.roomFloor,
                                      MonsterType.sentryborg)),
                    new ColorMapping(
                        new Color(230, 0, 0),
                        new MappingResult(Tile.roomFloor,
                                          MonsterType.robotGenerator)),
                    new ColorMapping(
                        new Color(0, 0, 166), 
                        new MappingResult(Tile.roomFloor,
                                          TerrainType.machinery1)),
                    new ColorMapping(new Color(0, 0, 226),
                                     new MappingResult(Tile.roomFloor,
                                                TerrainType.machinery2))
            };
            doAddMappings(mappings);
        }
    }
}
