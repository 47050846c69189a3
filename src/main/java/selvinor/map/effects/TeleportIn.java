package selvinor.map.effects;

import selvinor.Sound;
import selvinor.map.Map;
import selvinor.map.MapPixelLocation;
import selvinor.map.events.MapEvents;

/** This doesn't actually transport the player anywhere; it just issues the sound and event for arriving at a location */
public class TeleportIn
{	
	/**
	 * Gives no visual effect and no delay, only the sound and the event.
	 */
	public static void doTeleport(Map map, MapPixelLocation location)
	{	map.onSoundIssued(Sound.teleportIn, location);
		
		map.doEmitEvent(new MapEvents.TeleportIn(map, location));
	}
}
