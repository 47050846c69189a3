package selvinor.map.generation;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import selvinor.entities.terrains.Terrain;
import selvinor.entities.terrains.TerrainFactory;
import selvinor.entities.terrains.TerrainType;
import selvinor.events.Event;
import selvinor.events.EventType;
import selvinor.events.Listener;
import selvinor.events.Reporter;
import selvinor.map.Map;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapSize;
import selvinor.map.MapTileLocation;
import selvinor.tiles.Tile;
import selvinor.tiles.TileSize;
import selvinor.util.ListUtil;
import selvinor.util.Random;

/**
 * Generates a map.<p>
 */
public final class MapGenerator implements TileSize, MapSize {

    //Constants
    private static final int minRoomWidth = 3;
    private static final int maxRoomWidth = 15;

    //Fields
    private Map map;
    private Dimension size;
    private final Reporter reporter = new Reporter();

    //Methods---------------------------------------------------------------------------

    /**
     * Setup and randomly generate a map.<p>
     * @param newMap the map to generate.
     * The map will be resized and filled.<p>
     */
    public void doGenerateMap(final Map newMap) {
        map = newMap;
        // Each side is a random value from Random.getInt(45, 65).
        size = new Dimension(Random.getInt(minMapWidth, maxMapWidth), Random.getInt(minMapWidth, maxMapWidth));
        map.setSize(size);
        // Starting all-wall is what lets the impassable-boundary test accept new spaces, and it
        // leaves the outer edge solid.
        doFillRectangle(new Rectangle(0,0, size.width, size.height), Tile.wall); //fill to start with and so can use edges

        List paths = new ArrayList();
        Path mainPath = new Path();
        paths.add(mainPath);

        List directions = new ArrayList(); //used by getLikelyDirectionsFromRectangle. moved out of loop for efficiency
        // Paths act as a queue. Branches added during growth are processed after the current path
        // terminates.
        while (! paths.isEmpty()) { //very likely
            //pick an untermianted Path
            final Path path = (Path)paths.remove(0); //take the next path to work on //OPTIMIZE
            while (! path.terminated) {
                if (path.terminus == null) {
                    doCreateTerminus(path); //if there is no terminus for this path, create initial terminus
                }
                //Add an addition to the Terminus
                //detm directions to add onto
                getLikelyDirectionsFromRectangle(directions, path.terminus.rectangle);

                // Additions are hallways 75% of the time and rooms otherwise.
                final boolean additionIsHallway = Random.getFloat() < 0.75; //and not room
                MapTileLocation doorway = null; //declared here for scope below
                while(true) {
                    if (directions.isEmpty()) {
                        //REFACTOR could check for inaccessble tiles here and change path.terminated here
                        path.terminated = true; //no places left to add
                        //this is ok since a space was found or created by doCreateTerminus before loop
                        break;
                    }
                    //else choose and remove a random direction from the list
                    final int index = Random.getInt(0, directions.size() - 1);
                    // Always a unit vector from getLikelyDirectionsFromRectangle.
                    final Point direction = (Point)directions.get(index); //Point (-1,0), (1,0), (0,-1) or (0,1) //OPTIMIZE..?
                    directions.remove(index);

                    Rectangle terminusRectangle = path.terminus.rectangle; //alias for easy use and less typing
                    //compute space to add
                    doorway = doDetmDoorwayLocation(terminusRectangle, direction, additionIsHallway); //OPTIMIZE pull up and save ifnot empty directions?
                    final Rectangle addition = doDetmAdditionRectangle(terminusRectangle, direction, additionIsHallway, doorway); //OPTIMIZE

                    //if space blocked, try another direction
                    //REFACTOR check spaceRectangle here?
                    if (! map.getContainsTileRectangle(addition)  ||  ! map.isRectanglePlusBoundaryAllImpassible(addition)) {
                        continue;
                    }
                    //check for new paths before adding terminus if doCreateTerminus hadn't
                    if (! path.terminus.checkedForNewPaths) {
                        // Each direction still left becomes a branch Path holding a copy of the
                        // current terminus. Emptying the list is harmless because
                        // getLikelyDirectionsFromRectangle clears it on the next pass anyway.
                        while (! directions.isEmpty()) { //new path(s)
                            //if more possible directions, create a path to add onto
                            directions.remove(0); //ok to remove here since the one being added now loop ended
                            Path newPath = new Path();
                            newPath.terminus = new Terminus(path.terminus); //copy old terminus before adding more to new
                            newPath.terminus.checkedForNewPaths = true; //since copied
                            paths.add(newPath);
                        }
                    }

                    //
                    //add space to Map
                    //
                    doFillRectangle(addition, additionIsHallway ? Tile.floor : Tile.roomFloor);

                    if (! additionIsHallway) {
                        doChangeWallsToRoomWalls(addition);
                    }

                    // Rooms are at least 3 wide, so a side of exactly 2 can only be a hallway.
                    final boolean terminusIsHallway = terminusRectangle.width == 2 || terminusRectangle.height == 2; //or could have passed up
                    // Moving left or right makes a doorway two tiles stacked vertically, which
                    // doPlaceDoor fills downward.
                    final boolean doorwayVertical = direction.x != 0  &&  direction.y == 0; //or could have passed up
                    doPlaceDoor(doorway, additionIsHallway, terminusIsHallway, doorwayVertical);
                    // fromSpace must be read before spaceRectangle is replaced below, or the event
                    // would report the new space as its own origin. The event gets its own copy of
                    // the addition, which a hallway shrinks below.
                    reporter.doReport(new SpaceCreated(new Rectangle(addition), path.terminus.spaceRectangle, doorway, doorwayVertical));
                    path.terminus.rectangle = addition; //adjust terminus to addition
                    path.terminus.spaceRectangle = new Rectangle(addition); //adjust space to addition
                    path.terminus.checkedForNewPaths = false; //since just created a new space to create paths from (if room)
                    // terminusRectangle, addition and path.terminus.rectangle are now one object,
                    // so the shrink below moves the terminus. spaceRectangle was copied above and
                    // keeps the full hallway.
                    terminusRectangle = addition;
                    if (additionIsHallway) { //then new space goes beyond hallway
                        //test direction
                        if (direction.x == 1  &&  direction.y == 0) {
                            //move to the far end of the addition
                            terminusRectangle.x += terminusRectangle.width - 2; //since addition is 2 wide and purely in direction anyhow
                        }
                        //else -1,0 leave at left
                        else if (direction.x == 0  &&  direction.y == 1) {
                            //move to bottom
                            terminusRectangle.y += terminusRectangle.height - 2;
                        }
                        //else 0, -1 leave at top
                        //sacrifices a little space for simplifying rectangle addition, after test for out of room connections
                        terminusRectangle.width = 2;
                        terminusRectangle.height = 2;
                    }
                    break;
                }
            }
            // Only the main path gets the down exit, placed in its last terminus once it can grow
            // no further. The up exit comes from doCreateTerminus.
            if (path == mainPath) {
                final Terrain downExit = TerrainFactory.doCreateTerrain(TerrainType.downExit);
                doAddTerrainToRectangle(downExit, path.terminus.rectangle);
            }
        }
    }


    protected void doChangeWallsToRoomWalls(final Rectangle room) {
        //room.width and room.height are assumed to be greater than 0
        MapTileLocation location = new MapTileLocation();
        // This runs from x - 1 to x + width so the top and bottom rows include the corners. The
        // side loop below then skips them.
        for (int i = room.x - 1; i <= room.x + room.width; i++) {
            location.x = i;
            location.y = room.y - 1;
            // Only plain walls change, so floors, doors and tiles already converted are left as
            // they are.
            if (map.getTile(location) == Tile.wall) {
                map.setTile(location, Tile.roomWall);
            }
            location.y = room.y + room.height; //bounds checking of map will take care of out of bounds
            if (map.getTile(location) == Tile.wall) {
                map.setTile(location, Tile.roomWall);
            }
        }
        for (int i = room.y; i < room.y + room.height; i++) {
            location.x = room.x - 1;
            location.y = i;
            if (map.getTile(location) == Tile.wall) {
                map.setTile(location, Tile.roomWall);
            }
            location.x = room.x + room.width;
            if (map.getTile(location) == Tile.wall) {
                map.setTile(location, Tile.roomWall);
            }
        }
    }


    protected void doPlaceDoor(final MapTileLocation doorway, final boolean additionIsHallway, final boolean terminusIsHallway, final boolean down) {
        Tile tile = null; //initial value
        final float chance = Random.getFloat();
        // Between two hallways: 90% open floor, 5% secret door, 5% door.
        if (additionIsHallway  &&  terminusIsHallway) {
            if (chance < 0.9) {
                tile = Tile.floor;
            }
            else if (chance < 0.95) {
                tile = Tile.secretDoor;
            }
            else {
                tile = Tile.door;
            }
        }
        else if (chance < .75) {
            tile = Tile.door;
        }
        else if (chance < .85) {
            tile = Tile.roomSecretDoor;
        }
        else {
            tile = Tile.floor;
        }

        //set both tiles of the two tile wide doorway
        map.setTile(doorway, tile);
        // down means the doorway's second tile lies below the first; otherwise it lies to the
        // right.
        if (down) {
            map.setTile(new MapTileLocation(doorway.x, doorway.y + 1), tile);
        }
        else { //across
            map.setTile(new MapTileLocation(doorway.x + 1, doorway.y), tile);
        }
    }


    /**
     * Get the rectangle for an addition to the given terminus.
     * The size of the rectangle can either be a room, or an extended hallway.<p>
     * @param terminus the terminus to add a rectangle to.
     * If this is null, then map will be empty, and any rectangle can be added.
     * @param direction the direction from the terminus to place a new room
     * Ignored if terminus is null.
     * @param additionIsHallway if true, then the addition is a hallway, else a room.
     * @param doorway the doorway location for the addition.
     * Ignored if terminus is null.
     * @return a rectangle for the terminus addition.
     */
    protected Rectangle doDetmAdditionRectangle(final Rectangle terminus, final Point direction, final boolean additionIsHallway, final Point doorway) {
        Rectangle addition = new Rectangle();

        //determine size
        addition.width = getRandomRoomSideLength();
        addition.height = getRandomRoomSideLength();

        //determine hallway shape
        if (additionIsHallway) {
            // A random orientation is used only when there is no direction, as for the first
            // space.
            if (direction == null  &&  Random.getBoolean()  ||  direction != null  &&  direction.x != 0  &&  direction.y == 0) {
                addition.height = 2; //vertical hallway across to left or right
            }
            //else leave width (a random number) at horizontal hallway across to top or bottom
            else {
                addition.width = 2;
            }
        }

        //position space
        if (terminus == null) { //then no final terminus rectangle
            //place randomly
            addition.x = Random.getInt(1, (size.width - addition.width) - 2); //subtract 2 for off map edges
            addition.y = Random.getInt(1, (size.height - addition.height) - 2);
        }
        else { //a terminus rectangle exists
            //detm x or y location
            if (additionIsHallway) {
                if (direction.x != 0  &&  direction.y == 0) {
                    //vertical hallway
                    addition.y = doorway.y;
                }
                else { //horizontal hallway
                    addition.x = doorway.x;
                }
            }
            else {
                if (direction.x != 0  &&  direction.y == 0) {
                    // The offset is between 0 and height - 3. Example: with height 5 the room
                    // starts 0 to 2 rows above the doorway, so both doorway rows (doorway.y and
                    // doorway.y + 1) stay inside the room.
                    addition.y = doorway.y - Random.getInt(0, (addition.height - 2) - 1); // -2 for room width/height and -1 for index
                }
                else { //up or down
                    // Same rule horizontally: both doorway columns fall within the room's width.
                    addition.x = doorway.x - Random.getInt(0, (addition.width - 2) - 1); // -2 for room width/height and -1 for index
                }
            }

            //detm other location coord
            if (direction.x == -1  &&  direction.y == 0) {
                //set x off to left
                addition.x = terminus.x - 1 - addition.width;
            }
            else if (direction.x == 1  &&  direction.y == 0){
                //set x off to right
                addition.x = terminus.x + terminus.width + 1;
            }
            else if (direction.x == 0  &&  direction.y == -1) {
                //set y off to top
                addition.y = terminus.y - 1 - addition.height;
            }
            else if (direction.x == 0  &&  direction.y == 1) {
                //set y off to bottom
                addition.y = terminus.y + terminus.height + 1;
            }
        }
        return addition;
    }


    /**
     * Get the location of the doorway from the given rectangle in the given direction.<p>
     * The location is computed from the top left corner of the rectangle.
     * That outside the rectangle that is in the direction from the rectangle.<p>
     * @param rectangle the rectangle to get the doorway of.
     * @param direction is where the doorway goes.
     * x=(0 or +- 1), y=(the rest of the +- 1)
     * @param isHallway is true if the addition is a hallway.
     * @return the x, y location of the doorway outside the terminus rectangle.
     */
    protected MapTileLocation doDetmDoorwayLocation(final Rectangle rectangle, final Point direction, final boolean isHallway) {
        // The doorway starts at the corner diagonally outside the rectangle, then moves onto one
        // side.
        final MapTileLocation doorway = new MapTileLocation(rectangle.x - 1, rectangle.y - 1); //offset from rectangle to imaginary rectangle that hallway is rooted from, to the top left corner
        final Point offset = new Point(0, 0);
        if (isHallway) {
            if (direction.x != 0  &&  direction.y == 0) {
                //vertical hallway
                offset.y = 1; //since vertical
            }
            else { //horizontal hallway
                // A hallway doorway is lined up with the terminus's top or left edge, matching how
                // doDetmAdditionRectangle positions hallways.
                offset.x = 1; //place near top left corner of terminus

            }
        }
        else { //room
            if (direction.x != 0  &&  direction.y == 0) {
                //across
                offset.y = Random.getInt(1, rectangle.height - 1); //since across
            }
            else { //vertical
                offset.x = Random.getInt(1, rectangle.width - 1); //since down, place
            }
        }
        //
        //finish of xy location
        //
        if (direction.x == -1  &&  direction.y == 0) {
            doorway.y += offset.y;
        }
        else if (direction.x == 1  &&  direction.y == 0){
            // Example: x=10, width 4 gives doorway x=14, the first column right of the rectangle.
            doorway.x += rectangle.width + 1; //add 1 to make it outside the rectangle
            doorway.y += offset.y;
        }
        else if (direction.x == 0  &&  direction.y == -1) {
            doorway.x += offset.x;
        }
        else if (direction.x == 0  &&  direction.y == 1) {
            doorway.x += offset.x;
            doorway.y += rectangle.height + 1;
        }
        return doorway;
    }


    /**
     * Add a Terrain at a random pixel location within the given rectangle.
     * @param terrain the terrain to add.
     * @param rectangle the rectangle to add the terrain to.
     */
    protected void doAddTerrainToRectangle(Terrain terrain, Rectangle rectangle) {
        Dimension size = terrain.getSize();
        // This is a pixel centre chosen so the whole terrain fits inside the rectangle. The
        // rectangle's pixel extent must exceed the terrain size, or the random range is empty.
        int x = (rectangle.x * TileSize.tileSize.width)  +  size.width / 2 + (Random.getInt(0, (rectangle.width * TileSize.tileSize.width) - size.width - 1));
        int y = (rectangle.y * TileSize.tileSize.height) +  size.height / 2 + (Random.getInt(0, (rectangle.height * TileSize.tileSize.height) - size.height - 1)); //-1 for index
        map.doAddEntity(terrain, new MapPixelLocation(x,y));
    }


    /**
     * Get likely directions from edges of given rectangle.
     * The return values are detmd by the surrounding pattern of walls, and the edges of the map.<p>
     * For each side, the tile two beyond the middle of that edge is checked,
     * and the direction is only added if that tile is not passible
     * and the rectangle is at least 5 tiles from the map boundary on that side.<p>
     * The resulting points are unit directions, for use in adding to paths.
     * @param directions the list of points to put the directions in.
     * Existing contents are always cleared out before use.
     * @param rectangle the rectangle to examine
     */
    protected void getLikelyDirectionsFromRectangle(List directions, Rectangle rectangle) {
        directions.clear();

        // The probe is two tiles past the middle of each edge, beyond the wall line a doorway
        // would occupy.
        MapTileLocation location = new MapTileLocation(rectangle.x + rectangle.width / 2, rectangle.y - 2);
        //check for walls or fill across from bottom boundary
        if (rectangle.y >= 5) { //minimum of 5 bufer units from boundary
            if (! map.getTile(new MapTileLocation(location)).isPassible()) {
                directions.add(new Point(0,-1));
            }
        }

        //check for walls or fill across from top boundary
        location.setLocation(rectangle.x + rectangle.width / 2, rectangle.y + rectangle.height + 1);
        if (rectangle.y + rectangle.height < size.height - 5) { //minimum of 5 buffer units from boundary
            if (! map.getTile(location).isPassible()) {
                directions.add(new Point(0,1));
            }
        }

        //check for walls or fill across from left map
        location.setLocation(rectangle.x - 2, rectangle.y + rectangle.height / 2);
        if (rectangle.x >= 5) {  //minimum of 5 buffer units from boundary
            if (! map.getTile(location).isPassible()) {
                directions.add(new Point(-1,0));
            }
        }

        //check for walls or fill across from right map
        location.setLocation(rectangle.x + rectangle.width + 1, rectangle.y + rectangle.height / 2);
        if (rectangle .x + rectangle.width < size.width - 5) { //minimum of 5 buffer units from boundary
            if (! map.getTile(location).isPassible()) {
                directions.add(new Point(1,0));
            }
        }
    }


    /**
     * Fill given rectangle with given tile.
     * @param r the rectangle to fill.
     * @param tile the tile to fill with.
     */
    protected void doFillRectangle(Rectangle r, Tile tile) {
        MapTileLocation location = new MapTileLocation();
        for (int i = r.x; i < r.x + r.width; i++) {
            for (int j = r.y; j < r.y + r.height; j++) {
                location.setLocation(i, j);
                map.setTile(location, tile);
            }
        }
    }


    /**
     * Create a terminus and add it to the given path.<p>
     * @param path the path to place the new terminus in.
     * Assumes doesnt have a Terminus yet.
     */
    protected void doCreateTerminus(final Path path) {
        //create new space to innitialize or continue the path from
        path.terminus = new Terminus();
        // A first space is a hallway or a room with equal odds.
        final boolean isHallway = Random.getFloat() < 0.5;
        final Rectangle rect = path.terminus.rectangle = doDetmAdditionRectangle(null, null, isHallway, null); //place a rectangle on map
        path.terminus.spaceRectangle = new Rectangle(rect);
        doFillRectangle(rect, isHallway ? Tile.floor : Tile.roomFloor); //fill rectangle
        if (! isHallway) {
            doChangeWallsToRoomWalls(rect);
        }
        // The first space has no earlier space and no doorway, so the event carries nulls and
        // false.
        reporter.doReport(new SpaceCreated(rect, null, null, false)); //first space has no previous space or doorway
        final Terrain upExit = TerrainFactory.doCreateTerrain(TerrainType.upExit);
        doAddTerrainToRectangle(upExit, rect);
    }


    /**
     * Room side lengths, each repeated as often as its frequency,
     * so that a random element follows the room size frequency function.
     * Filled by doComputeRoomSideLengthFunction, used by getRandomRoomSideLength.
     */
    private static List roomSideLengthFunctionRange = new ArrayList();
    static {
        doComputeRoomSideLengthFunction();
    }
    private static void doComputeRoomSideLengthFunction() { //no argument, just sets roomSideLengthFunctionRange
        // One entry per length from minRoomWidth to maxRoomWidth, 13 in all. Changing either
        // constant needs this array resized. The total weight is 42, so length 3 comes up 5 times
        // in 42 and length 15 once in 42.
        int [] frequencies = {5, 5, 5, 5, 5, 4, 3, 3, 2, 2, 1, 1, 1};

        for (int i = minRoomWidth; i <= maxRoomWidth; i++) {
            Integer length = new Integer(i);
            // new Integer is shared across repeats; only the count matters for the distribution.
            for (int j = 0; j < frequencies[i - minRoomWidth]; j++) { //minRoomWidth = 3, so i - 3 = 0 indexed frequencies
                roomSideLengthFunctionRange.add(length);
            }
        }
    }
    /**
     * @return a random room side length, where short room side lengths are most likely
     */
    private static int getRandomRoomSideLength () {
        Integer length = (Integer)ListUtil.getRandomElement(roomSideLengthFunctionRange);
        return length.intValue();
    }


    //
    // Nested Classes
    //

    /**
     * A path represents a line of connected spaces such as rooms and hallways.
     * There can be multiple paths branching from each space.<p>
     */
    protected static class Path {
        //Fields
        public Terminus terminus;
        /**
         * Set once no direction around the terminus can take a new space.
         */
        public boolean terminated = false; //no space or further paths to add

    }  //end protected static class Path


    /**
     * Terminus of the path.
     * Used attached to a Path.<p>
     */
    protected static class Terminus {
        //Fields
        public Rectangle rectangle;
        /**
         * Reported as fromSpace when the next space is added.
         */
        public Rectangle spaceRectangle; //the whole space last added, while rectangle may be shrunk to the end of a hallway
        public boolean checkedForNewPaths = false;

        //Constructors
        public Terminus() {
        }

        public Terminus(Terminus terminus) {
            // The rectangles are copied so a branch growing its terminus does not move the
            // original. checkedForNewPaths is not copied and is left for the caller to set.
            rectangle = new Rectangle(terminus.rectangle);
            // A null spaceRectangle falls back to a copy of the rectangle.
            spaceRectangle = new Rectangle(terminus.spaceRectangle != null ? terminus.spaceRectangle : rectangle);
        }

    } //end protected static class Terminus

    /**
     * Listeners receive a SpaceCreated for every space, in the order spaces are filled.
     */
    public void doAddListener(Listener listener) {
        reporter.doAddListener(listener);
    }


    public static class SpaceCreated extends Event {

        public Rectangle space;
        /**
         * Null for the first space created.
         */
        public Rectangle fromSpace;
        public MapTileLocation doorway;
        /**
         * True when the two doorway tiles are stacked vertically, meaning the addition lies left
         * or right.
         */
        public boolean doorwayVertical;

        public SpaceCreated(Rectangle space, Rectangle fromSpace, MapTileLocation doorway, boolean doorwayVertical) {
            this.space = space;
            this.fromSpace = fromSpace;
            this.doorway = doorway;
            this.doorwayVertical = doorwayVertical;
        }

        public static final EventType spaceCreated = new EventType();
        public EventType getType() {
            return spaceCreated;
        }

    }

} //end public final class MapGenerator
