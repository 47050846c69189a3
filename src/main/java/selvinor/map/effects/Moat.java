/*
 * Turns the square ring of tiles lying exactly tileDistance tiles from a center tile into water,
 * and can later put the old tiles back. doForm records each changed square with its previous tile
 * in a list that serves as the handle, and remove walks that list to restore them, so remove needs
 * the list doForm returned for the same map.
 */
package selvinor.map.effects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import selvinor.Sound;
import selvinor.entities.beings.MovementType;
import selvinor.map.Map;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapTileDistance;
import selvinor.map.MapTileLocation;
import selvinor.tiles.Tile;
import selvinor.tiles.TileSize;
import selvinor.tiles.TileSizeUtil;

/** This doesn't just create a pond of the given size; it puts a moat around the given tile. */
public class Moat implements TileSize
{	
	private static class MoatSquare implements Serializable
	{	public MapTileLocation location;
		public Tile oldTile;

		public MoatSquare(MapTileLocation location, Tile oldTile)
		{	this.location = location;
			this.oldTile = oldTile;
		}
	}

	/** @return A handle that can be given to remove() */
	public static List doForm(Map map, MapTileLocation location, MapTileDistance tileDistance)
	{	map.onSoundIssued(Sound.waterAppears, TileSizeUtil.getPixelLocation(location));
		List moat = new ArrayList();
		
		MapTileLocation spot = new MapTileLocation();
		MapPixelLocation pixelSpot = new MapPixelLocation();
		final int distance = tileDistance.distance;
		for(int x=-distance; x<=distance; x++)
		{	for(int y=-distance; y<=distance; y++)
			{	if(x == -distance || x == distance || y == -distance || y == distance)
				{	spot.move(location.x + x, location.y + y);
					Tile tile = map.getTile(spot);
					TileSizeUtil.getPixelLocation(spot, pixelSpot);
					// Squares that block line of sight or that a walker cannot pass stay as they
					// are and are not recorded, so remove never touches them.
					if(!tile.getBlocksLOS() && map.isRectanglePassible(pixelSpot, tileSize, MovementType.walking, true, null, null, false).passible)
					{	map.setTile(spot, Tile.water);
						// The location is copied because spot is moved on every pass.
						moat.add(new MoatSquare(new MapTileLocation(spot), tile));
					}
				}
			}
		}
		return moat;
	}
	
	public static void remove(Map map, List moat)
	{	if(moat.isEmpty())
			return;
		// The sound plays at the first recorded square.
		map.onSoundIssued(Sound.waterDisappears, TileSizeUtil.getPixelLocation(((MoatSquare)moat.get(0)).location));
		for(int squareNum=0, numSquares=moat.size(); squareNum<numSquares; squareNum++)
		{	MoatSquare square = (MoatSquare)moat.get(squareNum);
			map.setTile(square.location, square.oldTile);
		}
	}
}
