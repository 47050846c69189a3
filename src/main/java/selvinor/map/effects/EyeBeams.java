/*
 * Shows eye beams as a laser line, then resolves them on the first being at the target; the caller
 * decides hit or miss through wouldHit.
 */
package selvinor.map.effects;

import selvinor.Sound;
import selvinor.entities.beings.Being;
import selvinor.map.Map;
import selvinor.map.MapPixelLocation;
import selvinor.util.Random;

/**
    * Used to effect a being's eye beams.
    */
public class EyeBeams {
    
    public static void doBeams(Map map, MapPixelLocation fromLocation, MapPixelLocation toLocation, boolean wouldHit) {
        map.onSoundIssued(Sound.laser,fromLocation);
        Laser.doLaser(map,fromLocation,toLocation);
        Being beingTarget = map.getFirstBeingAt(toLocation);
        if (beingTarget != null) {
            int damage = 0;
            if (wouldHit) {
                // A hit deals a bell-curve random amount.
                damage = Random.getBellCurveInt(1,2,6);
                beingTarget.onHitByEyeBeams(damage);
            } else {
                // A miss still tells the target it was attacked.
                beingTarget.onAttackedAndMissed();
            }
        }
    }
    
}
