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
import selvinor.map.MapUtil;
import selvinor.tiles.TileSize;
import selvinor.util.ThreadUtil;

/** A lightning bolt is a zigzagging, moving collection of VisualEffects, some of which are light sources and some of which are not. This class is not instantiable, but the static method doBolt() will run until that bolt has finished affecting the map. doBolt() adds and removes VisualEffects from the map. */
public class LightningBolt implements TileSize
{	
	/** The bolt bounces off tiles that block line of sight until its length is used up. */
	public static void doBolt(Map map, MapPixelLocation from, MapPixelLocation to, int strength, boolean affectFromLocation)
	{	List locations = new ArrayList();
		List beings = new ArrayList();
		
		if(affectFromLocation)
		{	locations.add(from);
			Being being = map.getFirstBeingAt(from);
			if(being != null)
				beings.add(being);
		}
			
		MapPixelLocation nextLocation;

		// Total steps the bolt may travel across all bounces; e.g. strength 3 gives 15 locations
		// at most, counting blocked tiles.
		int lengthLeft = 12+strength;
		
		MapPixelLocation bearingFrom = new MapPixelLocation(from);
		MapPixelLocation bearingTo = new MapPixelLocation(to);
		// Also stops if a bounce leaves the bearing's start and end equal, which would yield an
		// empty line and never consume length.
		while(lengthLeft > 0 && !bearingFrom.equals(bearingTo))
		{	List line = MapPixelLocationUtil.getLineLocations(bearingFrom, bearingTo, tileSize.width, null, lengthLeft);
			MapPixelLocation lastNewLocation = bearingFrom;
				// Add locations from the bearing until collision:
			locationsInBearingLoop: for(int locationNum=0, numLocations=line.size(); locationNum<numLocations; locationNum++)
			{	nextLocation = (MapPixelLocation)line.get(locationNum);
				
				// Charged before the blocking check, so hitting a wall also costs one step and the
				// loop always ends.
				lengthLeft--;
				if(map.getTile(nextLocation).getBlocksLOS())
				{	bearingTo = MapUtil.getLineBearingAfterCollision(map, bearingFrom, nextLocation, lastNewLocation);
					// Restart from the last open location, never from inside the blocking tile.
					bearingFrom = lastNewLocation;
					break locationsInBearingLoop;
				}
				
				locations.add(nextLocation);
				List beingsAt = map.getBeingsAt(nextLocation);
				for(int beingNum=0, numBeingsAt=beingsAt.size(); beingNum<numBeingsAt; beingNum++)
				{	Being being = (Being)beingsAt.get(beingNum);
					// A being crossed more than once, or also at the from location, is added each
					// time and so is hit once per entry.
					beings.add(being);
				}
				
				lastNewLocation = nextLocation;
			}
		}
		
		map.onSoundIssued(selvinor.Sound.lightning, from);

			// Generate VisualEffects:
		List effects = new ArrayList();
		String imageName = "lightning";
		VisualEffect effect;
		// One effect per location, in path order, so effects and locations share indices below.
		for(int locationNum=0, numLocations=locations.size(); locationNum<numLocations; locationNum++)
		{	if(locationNum%4 == 0)
				effect = new LightSourceVisualEffect(imageName, new MapPixelDistance(new MapTileDistance(4)));
			else
				effect = new VisualEffect(imageName);
			effects.add(effect);
		}

			// Animate VisualEffects:
		final int effectsAtOnce = 5;	// The number of effects to have on the map at once
		// The extra effectsAtOnce frames let the tail drain off the end; with 10 effects and 5 at
		// once there are 15 frames.
		for(int frame=0; frame<effects.size()+effectsAtOnce; frame++)
		{	map.onGroupOfChangesToOccur();
			// Sliding window of at most 5 effects: frame 7 shows effects 3 to 7.
			int first = Math.max(0, frame-effectsAtOnce+1);
			// Once frame passes the last effect, first exceeds last and the frame adds nothing,
			// only waiting as the window empties.
			int last = Math.min(effects.size()-1, frame);
			for(int effectNum=first; effectNum<=last; effectNum++)
			{	map.doAddEntity((VisualEffect)effects.get(effectNum), (MapPixelLocation)locations.get(effectNum));
			}
			map.onGroupOfChangesOccurred();
			ThreadUtil.doSleep(50);
			// The removal group is closed either by the next frame's first call or, after the last
			// frame, by the call below.
			map.onGroupOfChangesToOccur();
			for(int effectNum=first; effectNum<=last; effectNum++)
			{	map.doRemoveEntity((VisualEffect)effects.get(effectNum));
			}
		}
		map.onGroupOfChangesOccurred();

			// Inform beings of its hit(s):
		for(int beingNum=0, numBeings=beings.size(); beingNum<numBeings; beingNum++)
		{	Being being = (Being)beings.get(beingNum);
			// Damage is applied only after the animation has finished.
			being.onHitByLightningBolt(strength);
		}
	}
}
