/*
 * Resolves a thrown boulder. It first plays the flight with Attack, then moves the boulder terrain
 * along the throw line from the target onward and rolls hits against beings at each bounce point.
 * The thrower's strength sets both the range penalty and the strength passed to each being hit.
 */
package selvinor.map.effects;

import java.awt.Point;
import java.util.List;

import selvinor.Sound;
import selvinor.entities.beings.Being;
import selvinor.entities.beings.attacks.AttackType;
import selvinor.entities.beings.attacks.RangedAttackUtil;
import selvinor.entities.terrains.Terrain;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapPixelLocationUtil;
import selvinor.tiles.TileSize;
import selvinor.util.PointUtil;
import selvinor.util.Random;

/**
    * Used to effect a boulder throw.
    */
public class BoulderThrow implements TileSize {
    
    /**
        * Handles the throwing and potential bouncing of a boulder.
        */
    public static void doThrow(Map map, Terrain boulder, MapPixelLocation fromLocation, MapPixelLocation toLocation, int strength, int hitModifier) {
        Attack.doAttack(map,fromLocation,toLocation,AttackType.boulder);
        MapPixelDistance range = MapPixelLocationUtil.getDistance(fromLocation,toLocation);
        // Strength sets the reference range: strength 8 with 32-pixel tiles gives 8 / 2 * 32 = 128
        // pixels.
        int rangePenalty = RangedAttackUtil.getPenaltyForRange(range,new MapPixelDistance(strength / 2 * tileSize.width)); //penalty depends on range and strength of thrower
        // A 300-pixel throw with 32-pixel tiles bounces 100 + 32 = 132 pixels further, so the line
        // is extended to 432.
        MapPixelDistance bounceDistance = new MapPixelDistance(range.distance / 3 + tileSize.width); //bounces a third of the range plus one tile further
        List line = MapPixelLocationUtil.getLineLocations(fromLocation,toLocation,tileSize.width / 2,new MapPixelDistance(range.distance + bounceDistance.distance),0);
        // Bouncing starts at the line point nearest the target; if that point already blocks
        // sight, the boulder is not moved at all.
        int toIndex = PointUtil.getIndexOfNearestPoint(toLocation,line);
        MapPixelLocation finalLocation = new MapPixelLocation((Point)line.get(toIndex));
        int numBounces = line.size();
        for (int i=toIndex;i<numBounces;i++) {
            MapPixelLocation bounce = new MapPixelLocation((Point)line.get(i));
            // A tile that blocks line of sight stops the bounce, leaving the boulder at the last
            // open point.
            if (map.getTile(bounce).getBlocksLOS())
                break;
            finalLocation.setLocation(bounce);
            map.doMoveEntity(boulder,finalLocation);
            map.onSoundIssued(Sound.damage,finalLocation);
            List beings = map.getEntitiesInRectangle(bounce,boulder.getSize(),map.getBeings(),null,null,null,null);
            int numBeings = beings.size();
            for (int j=0;j<numBeings;j++) {
                Being being = (Being)beings.get(j);
                int roll = Random.getInt(1,20);
                // Each being in the boulder's footprint rolls separately between 1 and 20, and a
                // roll at or below hitModifier plus rangePenalty hits; a being under several
                // bounce points can be hit at each one.
                if (roll <= hitModifier + rangePenalty) {
                    int damage = Random.getBellCurveInt(1,10,4);
                    being.onHitByBoulder(strength,damage);
                }
            }
        }
    }
    
}
