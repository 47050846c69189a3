/*
 * Each motif bundles a name, a tech flag and one tile image per Tile index, loaded eagerly by
 * ImageUtil from the "tiles/" path when the motif is constructed. The constructor also registers
 * the motif under its name so getMotif can find it; a later motif with the same name replaces the
 * earlier mapping. The ten static motifs are built during class initialization, so the first use
 * of the class loads all their images. MapLevel reads isTech to decide which levels are self-lit.
 */
package selvinor.map;

import java.awt.Image;
import java.util.HashMap;

import selvinor.tiles.Tile;
import selvinor.util.ImageUtil;

public final class MapMotif   {

   private String name;

   /** Indices must match those of <code>Tile</code> constants. */
   private Image[] tileImages;

   /** Indices must match those of <code>Tile</code> constants. */
   private String[] tileImageNames;

   private boolean tech;

   /**
    * Declared before the static motifs so the map exists when their constructors call put.
    */
   private static HashMap motifsMap = new HashMap();

   /**
    * Returns null for a name never registered.
    */
   public static MapMotif getMotif( String name) {
      return ((MapMotif) motifsMap.get( name));
   }

   public MapMotif( String name_, String[] tileImageNames_, boolean tech_) {
      name = name_;
      tileImageNames = tileImageNames_;
      tech = tech_;
      motifsMap.put( name, this);
      // Runs last, after the name array is stored, since loading reads it.
      doLoadTileImages();
   }

   protected void doLoadTileImages() {

      // Sized to the name array, so motifs with shorter arrays have no slots for higher tile
      // indices.
      tileImages = new Image[ tileImageNames.length];

      for (int i = 0; i < tileImageNames.length; ++i) {

         // A null name leaves its slot null.
         if (tileImageNames[i] != null)
            tileImages[i] = ImageUtil.doLoadImage( "tiles/"
               + tileImageNames[i]);
      }

      // Done after the loop so secret doors always show the wall image, overriding anything loaded
      // at that index. The array must reach all four Tile indices involved, or this throws
      // ArrayIndexOutOfBoundsException.
      tileImages[ Tile.secretDoor.getIndex()]
       = tileImages[ Tile.wall.getIndex()];

      tileImages[ Tile.roomSecretDoor.getIndex()]
       = tileImages[ Tile.roomWall.getIndex()];
   }

   public boolean equals( MapMotif motif) {
      // Checks identity first, then name equality; a null argument fails on motif.name. Overloads
      // rather than overrides Object.equals.
      return motif == this || motif.name.equals( name);
   }

   /** Indices must match those of <code>Tile</code> constants. */
   private static String[] topsideTileImageNames = {
      "ground0", "darkness", "roomFloor0", "roomWall0", "door0", null,
      null, "openDoor0", null, null, "water", "waterNW", "waterNE", "waterSW",
      "waterSE", "road", "roadNW", "roadNE", "roadSW", "roadSE",
      "roomWindow0"
   };

   /** Indices must match those of <code>Tile</code> constants. */
   private static String[] dungeonATileImageNames = {
      "floor11", "wall11", "roomFloor11", "roomWall11", "door11", null,
      null, "openDoor11", "openSecretDoor11", "openRoomSecretDoor11",
      "water"
   };

   /** Indices must match those of <code>Tile</code> constants. */
   private static String[] swampTileImageNames = {
      "floor21", "wall21", "roomFloor21", "roomWall21", "door21", null,
      null, "openDoor21", "openSecretDoor21", "openRoomSecretDoor21", "water",
      null, null, null,
      null, null, null, null, null, null, null, "slow21"
   };

   /** Indices must match those of <code>Tile</code> constants. */
   private static String[] cityTileImageNames = {
      "floor31", "wall31", "roomFloor31", "roomWall31", "door31", null,
      null, "openDoor31", "openSecretDoor31", "openRoomSecretDoor31",
      "water", null, null, null, null, "road31", null,
      null, null, null, "roomWindow31"
   };

   /** Indices must match those of <code>Tile</code> constants. */
   private static String[] dungeonBTileImageNames = {
      "floor12", "wall12", "roomFloor12", "roomWall12", "door12", null,
      null, "openDoor12", "openSecretDoor12", "openRoomSecretDoor12",
      "water"
   };

   /** Indices must match those of <code>Tile</code> constants. */
   private static String[] ruinsTileImageNames = {
      "floor22", "wall22", "roomFloor22", "roomWall22", "door22", null,
      null, "openDoor22", "openSecretDoor22", "openRoomSecretDoor22",
      "water"
   };

   /** Indices must match those of <code>Tile</code> constants. */
   private static String[] baseTileImageNames = {
      "floor32", "wall32", "roomFloor32", "roomWall32", "door32", null,
      null, "openDoor32", "openSecretDoor32", "openRoomSecretDoor32",
      "water"
   };

   /** Indices must match those of <code>Tile</code> constants. */
   private static String[] dungeonCTileImageNames = {
      "floor13", "wall13", "roomFloor13", "roomWall13", "door13", null,
      null, "openDoor13", "openSecretDoor13", "openRoomSecretDoor13",
      "water"
   };

   /** Indices must match those of <code>Tile</code> constants. */
   private static String[] daveDungeonTileImageNames = {
      "floor23", "wall23", "roomFloor23", "roomWall23", "door23", null,
      null, "openDoor23", "openSecretDoor23", "openRoomSecretDoor23",
      "water"
   };

   /** Indices must match those of <code>Tile</code> constants. */
   private static String[] moonTileImageNames = {
      "floor33", "wall33", "roomFloor33", "roomWall33", "door33", null,
      null, "openDoor33", "openSecretDoor33", "openRoomSecretDoor33",
      "water"
   };

   /**
    * Static fields initialize in textual order, so the name arrays above already hold values here;
    * moving a motif above its array would pass null and fail on tileImageNames.length.
    */
   public static MapMotif topside = new MapMotif( "topside",
      topsideTileImageNames, false);

   public static MapMotif dungeonA = new MapMotif( "dungeonA",
      dungeonATileImageNames, false);

   public static MapMotif swamp = new MapMotif( "swamp", swampTileImageNames,
      false);

   /**
    * City, base and moon are the shown motifs with the tech flag set.
    */
   public static MapMotif city = new MapMotif( "city", cityTileImageNames, true);

   public static MapMotif dungeonB = new MapMotif( "dungeonB",
      dungeonBTileImageNames, false);

   public static MapMotif ruins = new MapMotif( "ruins", ruinsTileImageNames,
      false);

   public static MapMotif base = new MapMotif( "base", baseTileImageNames,
      true);

   public static MapMotif dungeonC = new MapMotif( "dungeonC",
      dungeonCTileImageNames, false);

   public static MapMotif daveDungeon = new MapMotif( "daveDungeon",
      daveDungeonTileImageNames, false);

   public static MapMotif moon = new MapMotif( "moon", moonTileImageNames,
      true);

   public boolean isTech() {
      return tech;
   }

   public String getName() {
      return name;
   }

   public Image[] getTileImages() {
      // Returns the internal array itself, so a caller writing into it changes the images for
      // every level using this motif.
      return tileImages;
   }
}
