/*
 * Plays an attack as a projectile: it issues the attack's sound at the source, adds one image
 * entity there, moves it through points a quarter tile apart toward the target, then removes it.
 * Attack types with a positive light radius get a light-emitting effect instead of a plain one.
 * The call blocks for the whole flight.
 */
package selvinor.map.effects;

import java.util.List;

import selvinor.entities.beings.attacks.AttackType;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapPixelLocationUtil;
import selvinor.map.MapTileDistance;
import selvinor.tiles.TileSize;
import selvinor.util.ThreadUtil;

/**
    * Used to effect an attack.
    */
public class Attack implements TileSize {

    /**
        * Moves a visual effect along the line between the from and to locations.
        */
    public static void doAttack(Map map, MapPixelLocation fromLocation, MapPixelLocation toLocation, AttackType attackType) {
        // Identical endpoints produce no sound and no effect.
        if (fromLocation.equals(toLocation))
            return;
            
        List lineLocations = MapPixelLocationUtil.getLineLocations(fromLocation,toLocation,TileSize.tileSize.width / 4,null,0);
        map.onSoundIssued(attackType.sound,fromLocation);
        VisualEffect effect;
        if (attackType.lightTileRadius > 0)
            effect = new LightSourceVisualEffect(attackType.imageName,new MapPixelDistance(new MapTileDistance(attackType.lightTileRadius)));
        else
            effect = new VisualEffect(attackType.imageName);
        map.doAddEntity(effect,fromLocation);
        int numLocations = lineLocations.size();
        for (int i=0;i<numLocations;i++) {
            MapPixelLocation location = (MapPixelLocation)lineLocations.get(i);
            long startTime = System.currentTimeMillis();
            map.doMoveEntity(effect,location);
            long timeTaken = System.currentTimeMillis() - startTime;
            // If a move takes 4 ms, the loop sleeps 11 more, so each step lasts at least 15 ms.
            int minimumMovementStepTime = 15;
            if (timeTaken < minimumMovementStepTime)
                ThreadUtil.doSleep(minimumMovementStepTime - timeTaken);
        }
        map.doRemoveEntity(effect);
    }

}
