package selvinor.map.stocking;

import selvinor.entities.MapEntity;
import selvinor.map.Map;
import selvinor.map.MapPixelLocation;

/**A Stockable creates MapEntities to be automatically placed on a Map.*/
public interface Stockable
{
   /**Returns true if this Stockable should be stocked to the given <b>map</b>.*/
   public boolean isValidForMap(Map map);
   
   /**Returns how many of the Stockable should be put on the Map.*/
   public int getFrequency();
   
   /**Returns true if the given <b>location</b> on the given <b>map</b> is good enough for this type of Stockable.*/
   public boolean isPlacementLocationValid(Map map, MapPixelLocation location);
   
   /**Returns a new instance of the type of MapEntity to stock this Stockable's Map with.*/
   public MapEntity doCreateStockInstance();
}
