/*
 * Plays a power discharge at the location, then confuses each being in line of sight and within
 * strength tiles of it, picking monsters only or non-monsters only depending on affectMonsters.
 */
package selvinor.map.effects;

import java.util.List;

import selvinor.entities.beings.Being;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.tiles.TileSize;

/** Mass confusion affects all beings in LOS and in range: either only monsters or only non-monsters. */
public class MassConfusion implements TileSize
{
	public static void doConfusion(Map map, MapPixelLocation location, int strength, boolean affectMonsters)
	{
		PowerDischarge.doDischarge(map, location);
		
		// The range is strength tiles in pixels; with a 32-pixel tile width, strength 3 reaches 96
		// pixels.
		List beings = map.getBeingsInLOSAndRange(location, new MapPixelDistance(strength*tileSize.width), map.getBeings());
		for(int beingNum=0, numBeings=beings.size(); beingNum<numBeings; beingNum++)
		{
			Being being = (Being)beings.get(beingNum);
			if((affectMonsters && being.isMonster()) || (!affectMonsters && !being.isMonster()))
				being.onMassConfusion(strength);
		}
	}
}
