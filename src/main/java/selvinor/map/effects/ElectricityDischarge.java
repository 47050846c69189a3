/*
 * Plays the electricity sound and a laser line from source to target, then applies the strength
 * and damage to the first being at the target, if any; beings along the line are not hit.
 */
package selvinor.map.effects;

import selvinor.Sound;
import selvinor.entities.beings.Being;
import selvinor.map.Map;
import selvinor.map.MapPixelLocation;

/**
    * Used to effect an electricity discharge.
    */
public class ElectricityDischarge {
    
    public static void doDischarge(Map map, MapPixelLocation fromLocation, MapPixelLocation toLocation, int strength, int damage) {
        map.onSoundIssued(Sound.electricity,fromLocation);
        Laser.doLaser(map,fromLocation,toLocation);
        Being being = map.getFirstBeingAt(toLocation);
        if (being != null) {
            being.onHitByElectricityDischarge(strength,damage);
        }
    }
    
}
