package selvinor.map.effects;

import selvinor.Sound;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapTileDistance;
import selvinor.util.ThreadUtil;

/** This doesn't actually transport the player anywhere; it just does the fancy graphics and sound teleporting might a) follow (meaning the player goes there) or b) precede (meaning the player arrives there). */
public class Teleport
{	
	/** @return The finished VisualEffect iff leaveFinalFrame is true */
	public static VisualEffect doTeleport(Map map, MapPixelLocation location, boolean out, boolean leaveFinalFrame)
	{	map.onSoundIssued(out ? Sound.teleportOut : Sound.teleportIn, location);
		
		// No image until the first frame; a light source with a 6 tile radius while it runs.
		VisualEffect effect = new LightSourceVisualEffect(null, new MapPixelDistance(new MapTileDistance(6)));
		map.doAddEntity(effect, location);
		final int numFrames = 5;
		for(int frame=1; frame<=numFrames; frame++)
		{	effect.setImageName("teleport" + (out ? frame : numFrames+1-frame));
			ThreadUtil.doSleep(200);
		}
		if(leaveFinalFrame)
			return effect;
		else
		{	map.doRemoveEntity(effect);
			return null;
		}
	}
}
