package selvinor.tiles;

import java.awt.Dimension;

import selvinor.map.MapPixelDistance;

/**The TileSize interface defines the size of each Tile in the Map.*/
public interface TileSize
{
   // tileSize -- the size of all tiles in the tiled maps
   public static final Dimension tileSize = new Dimension(32, 32);
   
   // tileDistance -- just like tileSize, but casted to a MapPixelDistance for convenience 
   public static final MapPixelDistance tileDistance = new MapPixelDistance(tileSize.width);
   
   // halfTileDistance -- is simply tileDistance / 2
   public static final MapPixelDistance halfTileDistance = new MapPixelDistance(tileSize.width / 2);
}
