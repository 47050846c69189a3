/*
 * Draws a laser as a line of image entities a quarter tile apart from source to target, holds it
 * for 400 ms, then removes every one. The additions and the removals are each bracketed by
 * onGroupOfChangesToOccur and onGroupOfChangesOccurred, so each batch is reported to the map
 * together.
 */
package selvinor.map.effects;

import java.util.ArrayList;
import java.util.List;

import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapPixelLocationUtil;
import selvinor.map.MapTileDistance;
import selvinor.tiles.TileSize;
import selvinor.util.ThreadUtil;

/**
    * Used to effect a laser.
    */
public class Laser implements TileSize {

    public static void doLaser(Map map, MapPixelLocation fromLocation, MapPixelLocation toLocation) {
        List locations = MapPixelLocationUtil.getLineLocations(fromLocation,toLocation,TileSize.tileSize.width / 4,null,0);
        map.onGroupOfChangesToOccur();
        List effects = new ArrayList();
        String imageName = "laser";
        int numLocations = locations.size();
        for (int i=0;i<numLocations;i++) {
            MapPixelLocation location = (MapPixelLocation)locations.get(i);
            // Every eighth point, starting with the first, is a light source with a two-tile
            // radius, so a 20-point line has lights at points 0, 8 and 16.
            VisualEffect effect = (i % 8 == 0) ? 
                new LightSourceVisualEffect("laser",new MapPixelDistance(new MapTileDistance(2))) :
                new VisualEffect("laser");
            map.doAddEntity(effect,location);
            effects.add(effect);
        }
        map.onGroupOfChangesOccurred();
        ThreadUtil.doSleep(400);
        map.onGroupOfChangesToOccur();
        int numEffects = effects.size();
        for (int i=0;i<numEffects;i++) {
            VisualEffect effect = (VisualEffect)effects.get(i);
            map.doRemoveEntity(effect);
        }
        map.onGroupOfChangesOccurred();
    }
    
}
