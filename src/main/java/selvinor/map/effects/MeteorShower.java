/*
 * Drops a fireball near each being in line of sight of the location that matches the target group:
 * monsters when targetMonsters is set, otherwise players only.
 */
package selvinor.map.effects;

import java.util.List;

import selvinor.entities.beings.Being;
import selvinor.map.Map;
import selvinor.map.MapPixelLocation;
import selvinor.tiles.TileSize;
import selvinor.util.Random;

public class MeteorShower implements TileSize
{
	public static void doShower(Map map, MapPixelLocation location, boolean targetMonsters, int strength)
	{
		List beings = map.getBeingsInLOS(location, null);
		for(int i=0, size=beings.size(); i<size; i++)
		{
			Being being = (Being)beings.get(i);
			if((targetMonsters && being.isMonster()) || (!targetMonsters && being.isPlayer()))
			{
				MapPixelLocation spot = new MapPixelLocation(being.getLocation());
				// Each axis is shifted by up to one tile in a random direction, so the fireball
				// lands near the being rather than on its location.
				spot.x += Random.getInt(0, tileSize.width) * (Random.getBoolean() ? 1 : -1);
				spot.y += Random.getInt(0, tileSize.height) * (Random.getBoolean() ? 1 : -1);

				Fireball.doFireball(map, null, spot, strength);
			}
		}
	}
}
