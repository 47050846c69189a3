/*
 * Exposes every player within ten tiles and in line of sight of a location to radiation, after a
 * discharge with the radiation sound; when no player qualifies, nothing happens at all, not even
 * the sound.
 */
package selvinor.map.effects;

import java.util.ArrayList;
import java.util.List;

import selvinor.Sound;
import selvinor.entities.beings.player.Player;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.tiles.TileSize;

public class Radiation implements TileSize
{	
	public static void doRadiation(Map map, MapPixelLocation location)
	{
		List players = map.getPlayersInLOSAndRange(location, new MapPixelDistance(10*tileSize.width), radiationPlayers);
		if(players.isEmpty())
			return;
		
		PowerDischarge.doDischarge(map, location, 0, Sound.radiation);
		
		for(int playerNum=0, numPlayers=players.size(); playerNum<numPlayers; playerNum++)
		{	Player player = (Player)players.get(playerNum);
			player.onRadiationExposure();
		}
	}

	private static List radiationPlayers = new ArrayList();	// Save some garbage collection
}
