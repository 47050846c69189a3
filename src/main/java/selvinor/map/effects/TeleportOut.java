package selvinor.map.effects;

import selvinor.Sound;
import selvinor.map.Map;
import selvinor.map.MapPixelLocation;
import selvinor.map.events.MapEvents;

/** This doesn't actually transport the player anywhere; it just issues the sound and event for leaving a location */
public class TeleportOut
{
	/**
	 * Gives no visual effect and no delay, only the sound and the event.
	 */
	public static void doTeleport(Map map, MapPixelLocation location)
	{
		map.onSoundIssued(Sound.teleportOut, location);

		map.doEmitEvent(new MapEvents.TeleportOut(map, location));
	}
}
