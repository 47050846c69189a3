/*
 * Shows flash effects on the tile-spaced points within strength tiles of a location that the
 * location can see, holds them about 100 ms, then removes them and stuns the beings in line of
 * sight and range except the emitter. Each batch of additions and removals sits inside grouped map
 * changes.
 */
package selvinor.map.effects;

import java.util.ArrayList;
import java.util.List;

import selvinor.Sound;
import selvinor.entities.beings.Being;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapPixelLocationUtil;
import selvinor.map.MapTileDistance;
import selvinor.tiles.TileSize;
import selvinor.util.ThreadUtil;

/** An explosion of bright pixels at the specified location and with the specified radius. */
public class StunFlash implements TileSize
{	
	/** @param emitter The stun flash won't affect the being that emitted it. This is allowed to be null. */
	public static void doFlash(Map map, MapPixelLocation location, int strength, Being emitter)
	{
		map.onGroupOfChangesToOccur();
		MapPixelLocation spot = new MapPixelLocation();
		MapTileDistance range = new MapTileDistance(strength);
		MapPixelDistance pixelDistance = new MapPixelDistance(range.distance*tileSize.width);
		List effects = new ArrayList();
		String imageName = "flash";
		VisualEffect effect;
		// The loops scan a square of 2*strength+1 points per side and the distance test trims it
		// to a circle; strength 2 scans 25 points.
		for(int x=-range.distance; x<=range.distance; x++)
		{	for(int y=-range.distance; y<=range.distance; y++)
			{	spot.move(location.x + x*tileSize.width, location.y + y*tileSize.height);
				if(MapPixelLocationUtil.isDistanceAtMost(location, spot, pixelDistance)
				&& map.getCanSee(location, spot, tileSize.width, false, false, null, null)
				)
				{	if((x+y)%8 == 0)
						effect = new LightSourceVisualEffect(imageName, new MapPixelDistance(new MapTileDistance(2)));
					else
						effect = new VisualEffect(imageName);
					map.doAddEntity(effect, spot);
					effects.add(effect);
				}
			}
		}
		
		map.onGroupOfChangesOccurred();
		map.onSoundIssued(Sound.flash, location);
		ThreadUtil.doSleep(100);

		map.onGroupOfChangesToOccur();
		for(int effectNum=0, numEffects=effects.size(); effectNum<numEffects; effectNum++)
		{	effect = (VisualEffect)effects.get(effectNum);
			map.doRemoveEntity(effect);
		}
		map.onGroupOfChangesOccurred();
		
		List beings = map.getBeingsInLOSAndRange(location, new MapPixelDistance(strength*tileSize.width), null);
		for(int beingNum=0, numBeings=beings.size(); beingNum<numBeings; beingNum++)
		{	Being being = (Being)beings.get(beingNum);
			// The emitter is matched with equals; a null emitter lets every being in range be hit.
			if(!(emitter != null && being.equals(emitter)))
				being.onHitByStunFlash(strength);
		}
	}
}
