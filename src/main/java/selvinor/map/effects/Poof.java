package selvinor.map.effects;

import java.awt.Dimension;

import selvinor.Sound;
import selvinor.map.Map;
import selvinor.map.MapPixelLocation;
import selvinor.tiles.TileSize;
import selvinor.util.ThreadUtil;

/** A Poof is a small puff shown briefly at a location, sized to the given dimensions. */
public class Poof implements TileSize
{	
	public static void doPoof(Map map, MapPixelLocation location, Dimension size)
	{	int width = size.width;
		int height = size.height;
		String imageName;
		// Both sides must exceed a tile for a bigger image; e.g. above 1.5 tiles on both sides
		// gives poofHuge.
		if(width > tileSize.width && height > tileSize.height)
		{	if(width > tileSize.width * 3/2 && height > tileSize.height * 3/2)
				imageName = "poofHuge";
			else
				imageName = "poofBig";
		}
		else
			imageName = "poof";
		VisualEffect effect = new VisualEffect(imageName);
		// The effect is always removed before returning; the pause only happens if some player can
		// see it.
		map.doAddEntity(effect, location);
		map.onSoundIssued(Sound.poof, location);
		// Only pause to show the poof if at least one player can see it:
		if(!map.getPlayersInLOS(location, null).isEmpty())
			ThreadUtil.doSleep(500);
		map.doRemoveEntity(effect);
	}
}
