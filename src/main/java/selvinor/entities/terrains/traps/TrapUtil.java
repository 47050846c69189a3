/*
 * Marks as detected each trap the map reports in line of sight from a pixel location, through
 * Trap.onDetected so sound and appearance update too.
 */
package selvinor.entities.terrains.traps;

import java.util.List;

import selvinor.map.Map;
import selvinor.map.MapPixelLocation;

public class TrapUtil {
    public static void doDetectTrapsInLOS(final Map map, final MapPixelLocation location) {
        final List traps = map.getTrapsInLOS(location, null);
        final int numTraps = traps.size();
        for (int i = 0; i < numTraps; ++i) {
            final Trap trap = (Trap) traps.get(i);
            trap.onDetected();
        }
    }
}
