package selvinor.map.stocking;

import java.util.ArrayList;
import java.util.List;

import selvinor.entities.MapEntity;
import selvinor.entities.beings.monsters.MonsterType;
import selvinor.entities.beings.talkerBeings.TalkerBeingType;
import selvinor.entities.items.Item;
import selvinor.entities.items.types.ItemType;
import selvinor.entities.items.weapons.WeaponType;
import selvinor.entities.terrains.TerrainType;
import selvinor.entities.terrains.Terrains;
import selvinor.map.Map;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapSize;
import selvinor.util.Random;

/**A MapStocker can fill Maps with Stockables. Also, MapStockers can be created to stock certain goodies in certain locations (see doStockLocations).*/
public final class MapStocker implements MapSize
{
   private Map map;
   
   public MapStocker()
   {
   }
   
   /**Stocks the given <b>map</b> with goodies, scaled by the Map's size.*/
   public void doStockMap(Map map)
   {
      this.map = map;
      
      // The factor scales by map area relative to a 55-wide map: a 110-wide map gives 2 squared,
      // so 4 times the average counts, and a 27-wide map gives about 0.24.
      float mapSizeFactor = map.getSize().width / 55.0f;
      mapSizeFactor *= mapSizeFactor;
      
      // ITEMS
      final int averageNumItems = 20;
      // Each item category below takes a fixed share of this total: 20 on a 55-wide map yields 4
      // gold, 3 weapons, 1 ammo, 5 treasure, 2 armor, 2 shields and 3 misc.
      float numItems = averageNumItems * mapSizeFactor;
      
      final List types = new ArrayList(); 
      
      // gold
      types.add(ItemType.gold);
      doStockTypes(types, Math.round(numItems * 0.20f));
      
      // weapons
      doStockTypes(WeaponType.types, Math.round(numItems * 0.15f));
      
      // ammo
      doStockTypes(ItemType.ammoTypes, Math.round(numItems * 0.05f));
   
      // treasure
      doStockTypes(ItemType.treasureTypes, Math.round(numItems * 0.25f));
      
      // armor
      doStockTypes(ItemType.armorTypes, Math.round(numItems * 0.10f));
      
      // shields
      doStockTypes(ItemType.shieldTypes, Math.round(numItems * 0.10f));
    
      // misc
      doStockTypes(ItemType.nongroupableTypes, Math.round(numItems * 0.15f));
      
      // MONSTERS
      final int averageNumMonters = 30;
      // Monsters and the counts below truncate rather than round, so a small map can get zero of a
      // kind where items would round up to one.
      doStockTypes(MonsterType.types, (int)(averageNumMonters * mapSizeFactor));

      // MISC TERRAIN
      final int averageNumTerrains = 2;
      final List terrainsAndTalkerBeings = new ArrayList();
      terrainsAndTalkerBeings.addAll(TerrainType.nonTrapTypes);
      terrainsAndTalkerBeings.addAll(TalkerBeingType.types);
      doStockTypes(terrainsAndTalkerBeings, (int)(averageNumTerrains * mapSizeFactor));
      
      // chests (each one checks whether it becomes trapped)
      types.clear();
      types.add(TerrainType.chest);
      // With 20 items this asks for 5 chests, besides those that items placed themselves in as
      // they were stocked.
      List chests = doStockTypes(types, Math.round(0.50f * numItems / 2.0f));
      final int numChests = chests.size();
      for(int i = 0; i < numChests; ++i)
      {
         final Terrains.Chest chest = (Terrains.Chest)chests.get(i);
         // The trap check runs only after the chest is on the map, since doStockTypes adds each
         // entity before returning it.
         chest.doCheckForBeingTrapped();
      }
      
      // TRAPS
      final int averageNumTraps = 8;
      doStockTypes(TerrainType.trapTypes, (int)(averageNumTraps * mapSizeFactor));
      
      // BOULDER
      final int averageNumBoulders = 10;
      final List boulderList = new ArrayList();
      boulderList.add(TerrainType.boulder);
      doStockTypes(boulderList, (int)(averageNumBoulders * mapSizeFactor));
      
      // RADIATION
      final int averageNumRadiations = 14;
      final List radiationList = new ArrayList();
      radiationList.add(TerrainType.radiation);
      doStockTypes(radiationList, (int)(averageNumRadiations * mapSizeFactor));
   }   
   
   /**Returns a List of the Stockables in the given <b>stockables</b> List that are valid for this MapStocker's Map, each one added as many times as its frequency.*/
   private List doCullValidStockables(List stockables)
   {
      final List valids = new ArrayList();
      final int numStockables = stockables.size();
      for(int i = 0; i < numStockables; ++i)
      {
         final Stockable stockable = (Stockable)stockables.get(i);
         if(stockable.isValidForMap(map))
            for(int j = 0; j < stockable.getFrequency(); ++j)
               valids.add(stockable);
      }
      return(valids);
   }

   /**Stocks this MapStocker's Map with <b>numberToStock</b> instances of Stockables randomly chosen from the given <b>stockables</b> List.
Returns a List of the instances that were stocked.*/
   private List doStockTypes(List stockables, final int numberToStock)
   {
      final List stocked = new ArrayList();
      
      final List valids = doCullValidStockables(stockables);
      // No valid types means nothing is stocked and the empty list is returned, whatever
      // numberToStock was.
      if(valids.size() == 0)
         return(stocked);
      
      for(int i = 0; i < numberToStock; ++i)
      {
         // Each valid type appears as many times as its frequency, so this pick is weighted by
         // frequency; a frequency of zero or less makes the type never chosen.
         final Stockable stockable = (Stockable)valids.get(Random.getInt(0, valids.size() - 1));
         final MapEntity entity = stockable.doCreateStockInstance();

         // select a suitable location for the item
         MapPixelLocation location = null;
         // This loop never gives up: if no passible location passes the Stockable's check,
         // stocking hangs.
         do
         {
            location = map.getRandomPassibleRectangleLocation(entity.getSize());
         }while(location == null || !stockable.isPlacementLocationValid(map, location));
                  
         map.doAddEntity(entity, location);
         stocked.add(entity);

         onEntityStocked(entity);
      }
      
      return(stocked);
   }
   
   /**Stocks the given <b>map</b> with MapEntities such that one, valid Stockable from the given <b>stockables</b> List is stocked at 
each MapPixelLocation in the given <b>locations</b> List.*/
   public void doStockLocations(Map map, List locations, List stockables)
   {
      // Given locations are used as they stand, with no passability or placement check, one entity
      // per location.
      this.map = map;
      
      final List valids = doCullValidStockables(stockables);
      if(valids.size() == 0)
         return;
      
      int numLocations = locations.size();
      for(int i = 0; i < numLocations; ++i)
      {
         final MapPixelLocation location = (MapPixelLocation)locations.get(i);
         final Stockable stockable = (Stockable)valids.get(Random.getInt(0, valids.size() - 1));
         final MapEntity entity = stockable.doCreateStockInstance();
         
         map.doAddEntity(entity, location);
         
         onEntityStocked(entity);
      }
   }

   /**Called when a MapEntity is stocked to some map.*/
   private void onEntityStocked(MapEntity stocked)
   {
      // Every stocked entity goes through this hook, whether placed at random or at a given
      // location.
      if(stocked.isItem())
      {
         final Item item = (Item)stocked;

         // the item may put itself in a chest
         item.doCheckToPutSelfInChest();
      }
   }
}
