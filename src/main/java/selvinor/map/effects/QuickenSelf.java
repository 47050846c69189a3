/*
 * Shows four short power discharges in a row at the location, each with a 20 ms frame delay.
 */
package selvinor.map.effects;

import selvinor.map.Map;
import selvinor.map.MapPixelLocation;

public class QuickenSelf 
{
	public static void doQuickenSelf(Map map, MapPixelLocation location)
	{
		final int numSubdivisions = 4;
		for(int i = 0; i < numSubdivisions; i++)
			PowerDischarge.doDischarge(map, location, 20);
	}
}
