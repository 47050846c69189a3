/*
 * Plays and resolves a fireball, and picks a scattered aim point for one. doFireball can show the
 * flight, then flashes a two-frame blast with a wide light at the target. It then hits every item,
 * terrain and being within one and a half tiles. getSkeweredTargetLocation tries up to five random
 * spots near the target that can be seen from the source, and otherwise keeps the original target.
 */
package selvinor.map.effects;

import java.util.List;

import selvinor.Sound;
import selvinor.entities.beings.Being;
import selvinor.entities.beings.MovementType;
import selvinor.entities.beings.attacks.AttackType;
import selvinor.entities.items.Item;
import selvinor.entities.terrains.Terrain;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapPixelLocationUtil;
import selvinor.map.MapTileDistance;
import selvinor.tiles.TileSize;
import selvinor.util.ThreadUtil;

/**
    * Used to effect a fireball.
    */
public class Fireball implements TileSize {
    
    public static void doFireball(Map map, MapPixelLocation fromLocation, MapPixelLocation toLocation, int strength) {
        // A null source skips the flight, so the blast appears directly at the target.
        if (fromLocation != null)
            Attack.doAttack(map,fromLocation,toLocation,AttackType.fireball);
        // The blast lights 15 tiles around and shows two frames for 400 ms each, about 800 ms in
        // all.
        VisualEffect effect = new LightSourceVisualEffect(null,new MapPixelDistance(new MapTileDistance(15)));
        map.doAddEntity(effect,toLocation);
        map.onSoundIssued(Sound.fireballBlast,toLocation);
        for (int i=1;i<=2;i++) {
            effect.setImageName("fireball" + i);
            ThreadUtil.doSleep(400);
        }
        map.doRemoveEntity(effect);
        //everything within one and a half tiles of the blast is hit
        List itemList = map.getItemsInRange(toLocation,new MapPixelDistance(3 * tileSize.width / 2),null);
        int numItems = itemList.size();
        for (int i=0;i<numItems;i++) {
            Item item = (Item)itemList.get(i);
            item.onHitByFireball(strength);
        }
        List terrainList = map.getTerrainsInRange(toLocation,new MapPixelDistance(3 * tileSize.width / 2),null);
        int numTerrains = terrainList.size();
        for (int i=0;i<numTerrains;i++) {
            Terrain terrain = (Terrain)terrainList.get(i);
            terrain.onHitByFireball(strength);
        }
        List beings = map.getBeingsInRange(toLocation,new MapPixelDistance(3 * tileSize.width / 2),null);
        int numBeings = beings.size();
        for (int i=0;i<numBeings;i++) {
            Being being = (Being)beings.get(i);
            being.onHitByFireball(strength);
        }
    }
    
    public static MapPixelLocation getSkeweredTargetLocation(Map map, MapPixelLocation fromLocation, MapPixelLocation targetLocation, MapPixelDistance maxSkewer) {
        MapPixelDistance range = MapPixelLocationUtil.getDistance(fromLocation,targetLocation);
        // The scatter is capped at the target's own distance: a target 60 pixels away with
        // maxSkewer 100 scatters at most 60.
        if (maxSkewer.distance > range.distance)
            maxSkewer = range;
        MapPixelLocation skewered; //target location if skewered
        for (int i=0;i<5;i++) {
            skewered = map.getRandomPassibleRectangleLocationInLOSAndRange(targetLocation,tileSize,maxSkewer,50,MovementType.flyingNoHands,false);
            // A spot counts only if one was found and the map reports it visible from the source;
            // after five failures the original target is returned.
            if (skewered != null && map.getCanSee(fromLocation,skewered,tileSize.width,false,false,null,null)) {
                targetLocation = skewered;
                break;
            }
        }
        return targetLocation;
    }
    
}
