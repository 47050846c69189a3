/*
 * Defines the game's levels as static instances. Each constructor appends its level to a shared
 * list and takes the list position as its index, so the order of the static field declarations
 * fixes every index: topside is 0, dungeonA1 is 1, and so on up to moonEnd at 21. The index drives
 * the gold, item-value and trap formulas. Levels given a map file name are paired with a
 * translator by getMapTranslator; the others are randomly generated. Intros are attached afterward
 * in the static block.
 */
package selvinor.map;

import java.util.ArrayList;
import java.util.List;

import selvinor.map.loading.MapTranslator;
import selvinor.util.Random;

public final class MapLevel   {

   private int index;

   private MapMotif motif;

   /** may be <code>null</code> if this level is randomly generated */
   private String mapFileName;

   /**
    * Set only in the static block below; stays null for levels it does not name, such as dungeonA2
    * and every end level.
    */
   private String intro;

   /**
    * Declared before the static level fields because Java runs static initializers in textual
    * order; a later declaration would still be null when their constructors call add.
    */
   private static List levels = new ArrayList();

   /**
    * List.get throws IndexOutOfBoundsException for an index outside 0 to size minus one.
    */
   public static MapLevel getLevel( int index) {
      return (MapLevel) levels.get( index);
   }

   public MapLevel( MapMotif motif, String mapFileName) {
      this.motif = motif;
      this.mapFileName = mapFileName;
      // Adding before reading size makes the index the new entry's position, e.g. the first level
      // constructed gets 1 - 1 = 0.
      levels.add( this);
      this.index = levels.size() - 1;
   }

   public MapLevel( MapMotif motif) {
      this( motif, null);
   }

   /**
    * Compares by index only. This overloads rather than overrides Object.equals, so code calling
    * equals(Object) gets identity comparison. A null argument throws NullPointerException.
    */
   public boolean equals( MapLevel level) {
      return level.index == index;
   }

   public MapMotif getMotif() {
      return motif;
   }

   /** may be <code>null</code> if this level is randomly generated */
   public String getMapFileName() {
      return mapFileName;
   }

   public int getIndex() {
      return index;
   }

   public static MapLevel topside = new MapLevel (
      MapMotif.topside, "0");

   public static MapLevel dungeonA1 = new MapLevel( MapMotif.dungeonA);

   public static MapLevel dungeonA2 = new MapLevel( MapMotif.dungeonA);

   public static MapLevel dungeonAEnd = new MapLevel( MapMotif.dungeonA,
      "11e");

   public static MapLevel swamp1 = new MapLevel( MapMotif.swamp);

   public static MapLevel swamp2 = new MapLevel( MapMotif.swamp);

   public static MapLevel swampEnd = new MapLevel( MapMotif.swamp, "21e");

   public static MapLevel city = new MapLevel (MapMotif.city);

   public static MapLevel cityEnd = new MapLevel (MapMotif.city, "31e");

   public static MapLevel dungeonB1 = new MapLevel( MapMotif.dungeonB);

   public static MapLevel dungeonB2 = new MapLevel( MapMotif.dungeonB);

   public static MapLevel dungeonBEnd = new MapLevel( MapMotif.dungeonB,
      "12e");

   public static MapLevel ruins = new MapLevel( MapMotif.ruins);

   public static MapLevel ruinsEnd = new MapLevel( MapMotif.ruins, "22e");

   public static MapLevel base = new MapLevel (MapMotif.base);

   public static MapLevel baseEnd = new MapLevel ( MapMotif.base, "32e");

   public static MapLevel dungeonC = new MapLevel( MapMotif.dungeonC);

   public static MapLevel dungeonCEnd = new MapLevel( MapMotif.dungeonC,
      "13e");

   public static MapLevel daveDungeon = new MapLevel( MapMotif.daveDungeon);

   public static MapLevel daveDungeonEnd = new MapLevel( MapMotif.daveDungeon,
      "23e");

   public static MapLevel moon = new MapLevel (MapMotif.moon);

   public static MapLevel moonEnd = new MapLevel (MapMotif.moon, "33e");

   static {

      topside.intro = "You arrive at the ruins of the tower.  Makeshift"
       + " structures house a few brave souls willing to sell their wares to"
       + " adventurers like yourself...";

      dungeonA1.intro = "The musty, dust-filled air of the dungeons enters"
       + " your lungs...  If you cannot see, use a torch!";

      swamp1.intro = "You feel an odd sort of queasiness that passes"
       + " abruptly.  The air becomes far more humid, and it reeks of"
       + " putrescent gases.  Perhaps you are entering some sort of swamp...";

      city.intro = "Another odd sensation sweeps over you.  Your surroundings"
       + " come to resemble a strange-looking town that has experienced some"
       + " sort of catastrophic event, one which affected living things but"
       + " left structures intact...";

      dungeonB1.intro = "You feel something like a hard tug on your very"
       + " essence.  The dungeons resume a more normal appearance...";

      ruins.intro = "After another bizarre sense of shifting fades, you"
       + " arrive in what appears to be the forgotten ruins of an ancient"
       + " temple...";

      base.intro = "A violent shift sends you to some sort of fortified military"
       + " complex...";

      dungeonC.intro = "Another tug at your being brings you back to more-familiar"
       + " dungeon surroundings.  However, you begin to sense the proximity of a very"
       + " dark presence...";

      daveDungeon.intro = "At this point the dungeon's appearance gains an"
       + " almost regal elegance that seems very much out of place"
       + " down here...";

      moon.intro = "A massive, almost paralyzing wave of disorientation passes"
       + " through you.  The scenery becomes stark and barren, almost"
       + " otherworldly in its coldness...";
   }

   public boolean isSelfLit() {
      // True for topside and for any level whose motif has the tech flag; among the shown motifs
      // those are city, base and moon.
      return equals( topside) || motif.isTech();
   }

   public int getAverageGoldItemQuantity() {
      // Grows linearly: index 0 gives 50, index 3 gives 200.
      return 50 * (index + 1);
   }

   public int getMaxItemPlacementValue() {
      // Indices 0 and 1 both give 1000 because of the max; index 5 gives 5000.
      return 1000 * Math.max( index, 1);
   }

   /** @return a random damage amount between 1 and a level-dependent maximum. */
   public int getDamageTrapDamage() {
      // Integer division raises the upper bound by one every three levels: index 7 passes 1 and 8.
      return Random.getInt( 1, 6 + index / 3);
   }

   public int getFireballTrapStrength() {
      // Index 11 gives 4 + 1 = 5; the lightning bolt trap uses the same formula.
      return 4 + index / 6;
   }

   public int getGasserTrapStrength() {
      // Grows twice as fast as the fireball formula: index 11 gives 4 + 3 = 7.
      return 4 + index / 3;
   }

   public int getLightningBoltTrapStrength() {
      return 4 + index / 6;
   }

   public String getIntro() {
      return intro;
   }

   public boolean isHandsItemsLevel( ) {
      // True only for dungeonBEnd, index 11.
      return equals( dungeonBEnd);
   }

   public MapTranslator getMapTranslator() {

      // Each of the ten levels with a file name maps to its own translator, created fresh on every
      // call; every other level shown, all randomly generated, gets null.
      if (equals( topside))
         return new MapTranslator.TopsideTranslator();
      if (equals( dungeonAEnd))
         return new MapTranslator.DungeonAEndTranslator();
      if (equals( swampEnd))
         return new MapTranslator.SwampEndTranslator();
      if (equals( cityEnd))
         return new MapTranslator.CityEndTranslator();
      if (equals( dungeonBEnd))
         return new MapTranslator.DungeonBEndTranslator();
      if (equals( ruinsEnd))
         return new MapTranslator.RuinsEndTranslator();
      if (equals( baseEnd)) 
         return new MapTranslator.BaseEndTranslator();
      if (equals( dungeonCEnd))
         return new MapTranslator.DungeonCEndTranslator();
      if (equals( daveDungeonEnd))
         return new MapTranslator.DaveDungeonEndTranslator();
      if (equals( moonEnd))
         return new MapTranslator.MoonEndTranslator();

      return null;
   }

   public boolean isRandomlyGenerated() {
      // Follows from the constructor used: the one-argument form passes a null file name.
      return mapFileName == null;
   }
}
