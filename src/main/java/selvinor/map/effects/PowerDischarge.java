/*
 * Plays a sound at a location and, only if some player can see it, shows an invisible light of
 * eight tiles radius through five frames there, blocking the calling thread meanwhile. The shorter
 * overloads supply the entity's map and location, a zero delay and the power-circle sound.
 */
package selvinor.map.effects;

import selvinor.Sound;
import selvinor.entities.MapEntity;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapTileDistance;
import selvinor.util.ThreadUtil;

public class PowerDischarge
{
	public static void doDischarge(MapEntity entity)
	{	doDischarge(entity.getMap(), entity.getLocation());
	}
	public static void doDischarge(Map map, MapPixelLocation location)
	{	doDischarge(map, location, 0);
	}

	/** A convenience method */
	public static void doDischarge(Map map, MapPixelLocation location, int frameDelay)
	{	doDischarge(map, location, frameDelay, Sound.powerCircle);
	}
	
	/** If frameDelay is 0, this will use the default delay */
	public static void doDischarge(Map map, MapPixelLocation location, int frameDelay, Sound sound)
	{	map.onSoundIssued(sound, location);
		// The sound is issued even when no player sees the spot; only the animation is skipped.
		if(map.getPlayersInLOS(location, null).isEmpty())
			return;
		
		if(frameDelay == 0)
			frameDelay = 150;

		VisualEffect effect = new LightSourceVisualEffect(null, new MapPixelDistance(new MapTileDistance(8)));
		map.doAddEntity(effect, location);
		// With the default delay of 150 ms the five frames take about 750 ms.
		for(int frame=1; frame<=5; frame++)
		{	effect.setImageName("powerUsed" + frame);
			ThreadUtil.doSleep(frameDelay);
		}
		map.doRemoveEntity(effect);
	}
}
