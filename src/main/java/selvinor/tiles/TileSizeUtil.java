package selvinor.tiles;

import java.awt.Rectangle;

import selvinor.map.MapPixelLocation;
import selvinor.map.MapTileLocation;

public class TileSizeUtil implements TileSize
{
   /**Returns a MapTileLocation equivalent to the tile location the given <b>pixelLocation</b> is in.*/
   public static MapTileLocation getTileLocation(MapPixelLocation pixelLocation)
   {
      final MapTileLocation result = new MapTileLocation();
      TileSizeUtil.getTileLocation(pixelLocation, result);
      return(result);
   }

   /**Store the tile location the given <b>pixelLocation</b> is in in the given <b>use</b> MapTileLocation.*/
   public static void getTileLocation(MapPixelLocation pixelLocation, MapTileLocation use)
   {
      // Integer division gives the containing tile: pixel 70 with 32-pixel tiles is tile 2.
      // Negative pixels round toward zero, so -5 maps to tile 0.
      use.move(pixelLocation.x / tileSize.width, pixelLocation.y / tileSize.height);
   }

   /**Returns a MapPixelLocation equivalent to the middle pixel location of the given <b>tileLocation</b> Tile.*/
   public static MapPixelLocation getPixelLocation(MapTileLocation tileLocation)
   {
      final MapPixelLocation result = new MapPixelLocation();
      TileSizeUtil.getPixelLocation(tileLocation, result);
      return(result);
   }

   /**Stores the middle pixel location of the given <b>tileLocation</b> Tile in the given <b>use</b> MapPixelLocation.*/
   public static void getPixelLocation(MapTileLocation tileLocation, MapPixelLocation use)
   {
      // Tile 2 has its middle at 2 * 32 + 16 = 80.
      use.move(tileLocation.x * tileSize.width  + tileSize.width  / 2,
               tileLocation.y * tileSize.height + tileSize.height / 2);
   }

   /**Returns a MapPixelLocation that is in the top-left corner of the given <b>tileLocation</b> Tile.*/
   public static MapPixelLocation getUpperLeftPixelLocation(MapTileLocation tileLocation)
   {
      final MapPixelLocation result = new MapPixelLocation();
      TileSizeUtil.getUpperLeftPixelLocation(tileLocation, result);
      return(result);
   }

   /**Stores the top-left corner pixel location of the given <b>tileLocation</b> Tile in the given <b>use</b> MapPixelLocation.*/
   public static void getUpperLeftPixelLocation(MapTileLocation tileLocation, MapPixelLocation use)
   {
      TileSizeUtil.getPixelLocation(tileLocation, use);
      // Going back half a tile from the middle gives the corner: tile 2 starts at 64.
      use.translate(-tileSize.width / 2, -tileSize.height / 2);
   }

   /**Returns the pixel Rectangle covered by the tiles of the given <b>tileRect</b>.*/
   public static Rectangle getPixelRectangle(Rectangle tileRect)
   {
      final MapPixelLocation location = getUpperLeftPixelLocation(new MapTileLocation(tileRect.x, tileRect.y));
      // A rectangle of 3 by 2 tiles at tile (1, 1) covers pixels from (32, 32), 96 wide and 64
      // high.
      return(new Rectangle(location.x, location.y, tileRect.width * tileSize.width, tileRect.height * tileSize.height));
   }
      
   /**Sets the <b>use</b> MapPixelLocation to the corner of the Tile in the direction to get to the <b>from</b> 
MapPixelLocation from the <b>of</b> MapPixelLocation.*/
   public static MapPixelLocation getNearestTileCorner(MapPixelLocation of, MapPixelLocation from, MapPixelLocation use)
   {
      // Pixel 70 towards a larger x gives 64 + 31 = 95, the far edge of its tile; otherwise 64.
      // For negative x, the absolute remainder moves away from the tile start.
      use.x = of.x - Math.abs(of.x % tileSize.width ) + (of.x < from.x ? (tileSize.width  - 1 ) : 0);
      use.y = of.y - Math.abs(of.y % tileSize.height) + (of.y < from.y ? (tileSize.height - 1 ) : 0);
      return(use);
   }
}
