package selvinor.map.effects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import selvinor.Sound;
import selvinor.entities.beings.Being;
import selvinor.entities.damage.DamageForm;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapPixelLocationUtil;
import selvinor.map.MapTileDistance;
import selvinor.tiles.TileSize;
import selvinor.util.ThreadUtil;

/**
    * Used to effect breath from a dragon.
    */
public class DragonBreath implements TileSize {
    
    public static void doBreath(Map map, MapPixelLocation fromLocation, MapPixelLocation toLocation, DamageForm damageFormGenerated, MapTileDistance range, int strength, int damage, Being breather) {
        //calculate center point of spread on side of cone
        List lineThroughTarget = MapPixelLocationUtil.getLineLocations(fromLocation,toLocation,tileSize.width,new MapPixelDistance(range.distance * tileSize.width),0);
        MapPixelLocation end = (MapPixelLocation)lineThroughTarget.get(lineThroughTarget.size() - 1);
        //get lines to the spots around that center point
        int radius = 1;
        // Range 8+ uses radius 3 (7x7 spots), range 5 to 7 uses radius 2, shorter ranges use
        // radius 1.
        if (range.distance >= 8) radius = 3;
        else if (range.distance >= 5) radius = 2;
        List lines = new ArrayList();
        MapPixelLocation pixelLocation = new MapPixelLocation();
        for (int i=-radius;i<=radius;i++) {
            for (int j=-radius;j<=radius;j++) {
                pixelLocation.move(end.x + i*tileSize.width,end.y + j*tileSize.height);
                MapPixelDistance spotRange = MapPixelLocationUtil.getDistance(fromLocation,pixelLocation);
                // Only spots within one tile of the full range are kept, so the far edge forms an
                // arc.
                if (spotRange.distance >= (range.distance-1)*tileSize.width && spotRange.distance <= (range.distance+1)*tileSize.width)
                    lines.add(MapPixelLocationUtil.getLineLocations(fromLocation,pixelLocation,tileSize.width,new MapPixelDistance(range.distance * tileSize.width),0));
            }
        }
        //build the cone from the lines
        HashMap visited = new HashMap();
        List coneLocations = new ArrayList();
        // Stepping all lines together puts the cone locations in order of distance from the
        // breather, which the display pauses rely on.
        for (int i=0;i<range.distance;i++) { //advance all lines one step at a time
            int numLines = lines.size();
            for (int j=0;j<numLines;j++) {
                List line = (List)lines.get(j);
                if (i < line.size()) {
                    MapPixelLocation location = (MapPixelLocation)line.get(i);
                    // Locations shared by several lines are added once; this relies on
                    // MapPixelLocation equality and hashing.
                    if (visited.get(location) == null) {
                        coneLocations.add(location);
                        visited.put(location,location);
                    }
                    if (map.getTile(location).getBlocksLOS())
                        line.clear(); //the breath goes no further along this line, because it hit a wall
                }
            }
        }
        //display breath
        map.onSoundIssued(Sound.dragonBreathed,fromLocation);
        map.onGroupOfChangesToOccur();
        String imageName = (damageFormGenerated.equals(DamageForm.acid)) ? "acidDragonBreath":"redDragonBreath";
        List effects = new ArrayList();
        MapPixelLocation lastLocation = null;
        MapPixelDistance newArcIndicatorDistance = new MapPixelDistance(2 * tileSize.width);
        int numConeLocations = coneLocations.size();
        for (int i=0;i<numConeLocations;i++) {
            MapPixelLocation location = (MapPixelLocation)coneLocations.get(i);
            // A jump of more than 2 tiles between consecutive locations means the next arc of the
            // cone has started.
            if (lastLocation != null && !MapPixelLocationUtil.isDistanceAtMost(lastLocation,location,newArcIndicatorDistance)) { //show pause for each arc of the cone (indicator of starting a new sweep)
                map.onGroupOfChangesOccurred();
                ThreadUtil.doSleep(30);
                map.onGroupOfChangesToOccur();
            }
            // Every eighth effect also casts light, limiting the number of light sources.
            VisualEffect effect = (i % 8 == 0) ? 
                new LightSourceVisualEffect(imageName,new MapPixelDistance(new MapTileDistance(5))):
                new VisualEffect(imageName);
            map.doAddEntity(effect,location);
            effects.add(effect);
            lastLocation = location;
        }
        map.onGroupOfChangesOccurred();
        ThreadUtil.doSleep(400);
        map.onGroupOfChangesToOccur();
        int numEffects = effects.size();
        for (int j=0;j<numEffects;j++) { //remove in same order as added
            VisualEffect effect = (VisualEffect)effects.get(j);
            map.doRemoveEntity(effect);
        }
        map.onGroupOfChangesOccurred();
        //damage anybody caught in the breath
        List beingsCaught = new ArrayList();
        numConeLocations = coneLocations.size();
        for (int i=0;i<numConeLocations;i++) {
            MapPixelLocation location = (MapPixelLocation)coneLocations.get(i);
            List beings = map.getBeingsAt(location);
            int numBeings = beings.size();
            for (int j=0;j<numBeings;j++) {
                Being being = (Being)beings.get(j);
                // Beings standing on several cone locations are still hit once.
                if (being != breather && !beingsCaught.contains(being)) { //don't let the breather be caught in its own breath
                    being.onHitByDragonBreath(damageFormGenerated,strength,damage);
                    beingsCaught.add(being); //each being can at most be hit once
                }
            }
        }
    }
    
}
