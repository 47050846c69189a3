/*
 * Builds a graph of map spaces as the generator reports them, and answers whether one pixel
 * location can reach another within a distance. Each generated space becomes a Space whose
 * rectangle is grown by one tile. Each doorway to the space it grew from becomes a Link held by
 * both spaces. A query finds the space holding each point through the list sorted by left edge,
 * clears every searched flag, then walks links depth-first, spending the distance budget leg by
 * leg. The searched flags and a scratch distance live on the spaces and on the instance, so each
 * query overwrites the state of the one before.
 */
package selvinor.map.adjacency;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import selvinor.events.Event;
import selvinor.events.Listener;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapPixelLocationUtil;
import selvinor.map.generation.MapGenerator;
import selvinor.tiles.TileSize;
import selvinor.tiles.TileSizeUtil;

/**
    * Maintains a map of which spaces are accessible from which spaces for fast determination of whether
    * one space is adjacent to another given a set of doors/passages.
    */
public final class AdjacencyMap implements TileSize, Serializable {
    
    /**
     * Spaces and links are filled in only by the listener registered here, so the graph grows only
     * as the generator reports spaces.
     */
    public AdjacencyMap(Map map, MapGenerator generator) {
        this.map = map;
        generator.doAddListener(new MapGeneratorListener());
    }
    
    public static class GetPathExistsResult {
        public GetPathExistsResult(boolean pathExists) {
            this.pathExists = pathExists;
        }
        /**
         * Set true only once a route within the budget is found; pathLength accumulates the leg
         * lengths as the recursion unwinds.
         */
        public boolean pathExists = false;
        public MapPixelDistance pathLength = new MapPixelDistance();
    }

    public static class Link implements Serializable {
        public Space space1,space2;
        public boolean usesDoors;
        public MapPixelLocation intersection1,intersection2;
    }
    
    /**
     * The straight-line check rejects pairs too far apart before any search; on success pathLength
     * holds the summed leg lengths, or the straight line within one space, and it stays false
     * when either point lies outside every space.
     */
    public GetPathExistsResult getPathExists(MapPixelLocation from, MapPixelLocation to, MapPixelDistance maxLength, boolean allowDoors) {
        GetPathExistsResult result = new GetPathExistsResult(false);
        if (!MapPixelLocationUtil.isDistanceAtMost(from,to,maxLength))
            return result;
        Space fromSpace = getContainingSpace(from);
        Space toSpace = getContainingSpace(to);
        if (fromSpace != null && toSpace != null) {
            //reset all spaces to unsearched
            int numSpaces = spaces.size();
            // Flags left by an earlier query are cleared so every space can be visited again.
            for (int i=0;i<numSpaces;i++) {
                Space space = (Space)spaces.get(i);
                space.searched = false;
            }
            // The start space is marked so that links leading back to it are never followed.
            fromSpace.searched = true;
            // When both points lie in one space, the path is the straight line, which the first
            // check already held within maxLength.
            if (fromSpace.equals(toSpace)) {
                result.pathExists = true;
                MapPixelLocationUtil.getDistance(from,to,result.pathLength);
            } else {
                //do actual search
                getPathExists(fromSpace,toSpace,from,to,maxLength,result,allowDoors);
            }
        }
        return result;    
    }

    /**
     * Scratch distance reused by every recursive call for the last leg, so it is meaningful only
     * right after getDistance fills it.
     */
    private MapPixelDistance getPathExists_lastDistance = new MapPixelDistance();
    /**
     * Depth-first search from one space: for each link it takes the space on the other side and
     * marks it searched so cycles end. It then either finishes when that space is the target or
     * goes on from a corner of that space, lowering the budget by the leg taken. For example, with
     * a budget of 100 and a corner 40 away, the deeper call gets 60; if it reaches the target 25
     * from the link point, pathLength gains 25 and then 40.
     */
    private void getPathExists(Space from, Space to, MapPixelLocation fromLocation, MapPixelLocation toLocation, MapPixelDistance maxLength, GetPathExistsResult result, boolean allowDoors) {
        MapPixelDistance lastDistance = getPathExists_lastDistance;
        int numLinks = from.links.size();
        for (int i=0;i<numLinks;i++) {
            Link link = (Link)from.links.get(i);
            // A link is skipped only when doors are disallowed, the link uses doors, and both
            // intersection tiles are doors right now.
            if (allowDoors || !link.usesDoors || !map.getTile(link.intersection1).isDoor() || !map.getTile(link.intersection2).isDoor()) {
                Space next = (link.space1.equals(from) ? link.space2:link.space1);
                if (!next.searched) {
                    next.searched = true;
                    if (next.equals(to)) {
                        // The last leg is measured from the link's first intersection to the
                        // destination; if it exceeds the remaining budget, this call ends without
                        // trying its other links.
                        MapPixelLocationUtil.getDistance(link.intersection1,toLocation,lastDistance);
                        if (lastDistance.distance > maxLength.distance)
                            return;
                        result.pathExists = true;
                        result.pathLength.distance += lastDistance.distance;
                        return;
                    }
                    for (int j=0;j<next.vertices.length;j++) {
                        // A cheap per-axis check filters corners before the exact distance is
                        // computed.
                        if (MapPixelLocationUtil.areOrthogonalDistancesAtMost(fromLocation,next.vertices[j],maxLength)) {
                            MapPixelDistance distanceToNext = MapPixelLocationUtil.getDistance(fromLocation,next.vertices[j]);
                            if (distanceToNext.distance <= maxLength.distance) {
                                getPathExists(next,to,next.vertices[j],toLocation,new MapPixelDistance(maxLength.distance - distanceToNext.distance),result,allowDoors);
                                if (result.pathExists) {
                                    result.pathLength.distance += distanceToNext.distance;
                                    return;
                                }
                                // Only the first corner within budget is tried; whether or not it
                                // reached the target, the other corners of this space are skipped.
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Guesses a list index from the location's share of the map width, then checks alternately one
     * step back and one step forward from it. For example, x 250 on a 1000-pixel map with 8 spaces
     * gives index 2, so the order is 2, 3, 1, 4, 0, 5 and so on. The first grown rectangle holding
     * the point wins; null when none does.
     */
    private Space getContainingSpace(MapPixelLocation location) {
        //start at the estimated position in the left-to-right list, then move outward in both directions
        int mapPixelWidth = map.getSize().width*TileSize.tileSize.width;
        int index = (int)(((float)location.x / mapPixelWidth) * spaces.size());
        int back = index;
        int forward = (index+1);
        while (back >= 0 || forward < spaces.size()) {
            if (back >= 0) {
                Space space = (Space)spaces.get(back--);
                if (space.rect.contains(location))
                    return space;
            }
            if (forward < spaces.size()) {
                Space space = (Space)spaces.get(forward++);
                if (space.rect.contains(location))
                    return space;
            }
        }
        return null;
    }

    /**
     * Keeps spaces ordered by left edge, which getContainingSpace relies on; a space goes before
     * the first one with a strictly larger x, so equal x values keep insertion order, and it is
     * appended when none is larger.
     */
    private void doAddSpace(Space space) {
        boolean added = false;
        int numSpaces = spaces.size();
        for (int i=0;i<numSpaces;i++) {
            Space inList = (Space)spaces.get(i);
            if (space.rect.x < inList.rect.x) { //left-to-right
                spaces.add(i,space);
                added = true;
                break;
            }
        }
        if (!added)
            spaces.add(space);
    }
    
    public static class Space implements Serializable {
        public Space() {
            for (int i=0;i<vertices.length;i++)
                vertices[i] = new MapPixelLocation();
        }
        /**
         * Corners are 0 top-left, 1 top-right, 2 bottom-left and 3 bottom-right; later edits to
         * rect do not move them, so after the listener grows rect they stay at the ungrown
         * corners.
         */
        public void setRect(Rectangle to) {
            rect.setBounds(to);
            vertices[0].move(rect.x,rect.y);
            vertices[1].move(rect.x+rect.width,rect.y);
            vertices[2].move(rect.x,rect.y+rect.height);
            vertices[3].move(rect.x+rect.width,rect.y+rect.height);
        }
        public List links = new ArrayList();
        private Rectangle rect = new Rectangle();
        public MapPixelLocation[] vertices = new MapPixelLocation[4];
        /**
         * Cleared for all spaces at the start of each query and set as the search reaches a space.
         */
        private boolean searched; //used during search
    }

    private class MapGeneratorListener implements Listener {
        public void onEvent(Event event) {
            if (event.isOfType(MapGenerator.SpaceCreated.spaceCreated)) {
                MapGenerator.SpaceCreated spaceCreated = (MapGenerator.SpaceCreated)event;
                Space space = new Space();
                // The tile rectangle is converted to pixels and grown by one tile before it
                // becomes the lookup key.
                space.setRect(TileSizeUtil.getPixelRectangle(spaceCreated.space));
                doAddOneTileBorder(space.rect);
                spacesByRect.put(space.rect,space);
                if (spaceCreated.fromSpace != null) {
                    // The parent's rectangle is rebuilt the same way so it equals, by value, the
                    // key stored when the parent was reported.
                    Rectangle fromRect = TileSizeUtil.getPixelRectangle(spaceCreated.fromSpace);
                    doAddOneTileBorder(fromRect);
                    Space fromSpace = (Space)spacesByRect.get(fromRect);
                    Link link = new Link();
                    link.space1 = space;
                    link.space2 = fromSpace;
                    // The two intersections are the doorway tile and the tile one step further
                    // down for a vertical doorway, or to the right otherwise.
                    MapPixelLocation doorway = TileSizeUtil.getPixelLocation(spaceCreated.doorway);
                    link.intersection1 = doorway;
                    link.intersection2 = new MapPixelLocation(doorway);
                    if (spaceCreated.doorwayVertical)
                        link.intersection2.y += tileSize.height;
                    else
                        link.intersection2.x += tileSize.width;
                    // Door use is fixed here from the tile at the first intersection; the search
                    // also checks both tiles at query time.
                    link.usesDoors = map.getTile(link.intersection1).isDoor();
                    // The same Link is held by both spaces, so the search can cross it from either
                    // side.
                    space.links.add(link);
                    fromSpace.links.add(link);
                }
                doAddSpace(space);
            }
        }
    }
    
    private Map map;
    private List spaces = new ArrayList();
    /**
     * Keyed by each space's grown pixel rectangle; used only to find a new space's parent.
     */
    private HashMap spacesByRect = new HashMap();

    //have to make rectangles slightly bigger, because tile geometries are touching instead of overlapping like room/space rectangles
    private void doAddOneTileBorder(Rectangle rect) {
        // With 32-pixel tiles, a rectangle at x 64 with width 96 becomes x 32 with width 160.
        rect.x -= tileSize.width;
        rect.y -= tileSize.height;
        rect.width += 2*tileSize.width;
        rect.height += 2*tileSize.height;
    }
}
