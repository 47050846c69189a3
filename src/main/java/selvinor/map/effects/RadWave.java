/*
 * Plays a square ring of effects growing outward from a location, one ring per strength step, then
 * hits beings within strength tiles of it. Each ring is added and removed inside grouped map
 * changes and stays up about 30 ms, so the call blocks for the whole animation.
 */
package selvinor.map.effects;

import java.util.ArrayList;
import java.util.List;

import selvinor.Sound;
import selvinor.entities.beings.Being;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.tiles.TileSize;
import selvinor.util.ThreadUtil;

public class RadWave implements TileSize
{	
	public static void doWave(Map map, MapPixelLocation location, int strength)
	{	map.onSoundIssued(Sound.radWave, location);
		List effects = new ArrayList();
		String imageName = "radWave";
		
	// Each step draws a square ring of effects i tiles out from the location, centered on it.
		for(int i=1; i<=strength; i++)
		{	effects.clear();
			map.onGroupOfChangesToOccur();
			
			// Add the top and bottom sides
			for(int x=-i; x<=i; x++)
			{	for(int y=-1; y<=1; y+=2)
				{	VisualEffect effect = new VisualEffect(imageName);
					map.doAddEntity(effect, new MapPixelLocation(location.x + x*tileSize.width, location.y + y*i*tileSize.height));
					effects.add(effect);
				}
			}
			// Add the left and right sides, without the corners
			for(int x=-i+1; x<=i-1; x++)
			{	for(int y=-1; y<=1; y+=2)
				{	VisualEffect effect = new VisualEffect(imageName);
					map.doAddEntity(effect, new MapPixelLocation(location.x + y*i*tileSize.width, location.y + x*tileSize.height));
					effects.add(effect);
				}
			}
			map.onGroupOfChangesOccurred();
			
			ThreadUtil.doSleep(30);
			map.onGroupOfChangesToOccur();
			
			// Remove the ring
			for(int effectNum=0, numEffects=effects.size(); effectNum<numEffects; effectNum++)
			{	VisualEffect effect = (VisualEffect)effects.get(effectNum);
				map.doRemoveEntity(effect);
			}
			
			map.onGroupOfChangesOccurred();
		}
		
		List beings = map.getBeingsInRange(location, new MapPixelDistance(strength*tileSize.width), null);
		for(int beingNum=0, numBeings=beings.size(); beingNum<numBeings; beingNum++)
		{	Being being = (Being)beings.get(beingNum);
			// A being whose area contains the center location is skipped, so the one standing
			// there is not hit.
			if(!being.getContains(location))
				being.onHitByRadWave(strength);
		}
	}
}
