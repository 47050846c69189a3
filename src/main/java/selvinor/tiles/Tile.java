package selvinor.tiles;

import java.io.Serializable;

import selvinor.entities.beings.MovementType;

/**A Tile is a basic building block of the environment.*/
public final class Tile implements Serializable
{
   /**
    * Walking movement is governed by this flag; the other movement types are checked first in
    * isPassible.
    */
   private boolean passible;         // can something walk on this terrain
   private boolean blocksLOS;        // does this terrain block line of sight
   private byte index;
   static private byte lastIndex = 0;
   
   public Tile(boolean passible, boolean blocksLOS)
   {
      this.passible = passible;
      this.blocksLOS = blocksLOS;
      
      // Each Tile gets the next index in creation order, and equality compares only indexes, so
      // the order of the constants below fixes every Tile's identity; a byte holds at most 256
      // distinct values before the numbers wrap.
      index = lastIndex++;
   }
   
   /**Returns true if a Being can walk on this Tile.*/
   public boolean isPassible(MovementType movementType)
   {
      // beings without hands can't pass Tiles that block line of sight
      if((movementType == MovementType.walkingNoHands || movementType == MovementType.flyingNoHands) && blocksLOS)
         return(false);
      
      // flying beings can pass anything passible or not blocking line of sight
      if(movementType == MovementType.flying || movementType == MovementType.flyingNoHands)
         return(passible || !blocksLOS);
      
      // earthing and ethereal beings can pass anything
      if(movementType == MovementType.earthing || movementType == MovementType.ethereal)
         return(true);
      
      return(passible);
   }
   
   final static public Tile floor = new Tile(true, false);
   final static public Tile wall = new Tile(false, true);
   final static public Tile roomFloor = new Tile(true, false);
   final static public Tile roomWall = new Tile(false, true);
   /**
    * Doors are passible yet block sight: closed doors stop only what the checks above let them
    * stop.
    */
   final static public Tile door = new Tile(true, true);
   final static public Tile secretDoor = new Tile(true, true);
   final static public Tile roomSecretDoor = new Tile(true, true);
   final static public Tile openDoor = new Tile(true, false);
   final static public Tile openSecretDoor = new Tile(true, false);
   final static public Tile openRoomSecretDoor = new Tile(true, false);
   final static public Tile water = new Tile(false, false);
   final static public Tile waterNW = new Tile(true, false);
   final static public Tile waterNE = new Tile(true, false);
   final static public Tile waterSW = new Tile(true, false);
   final static public Tile waterSE = new Tile(true, false);
   final static public Tile road = new Tile(true, false);
   final static public Tile roadNW = new Tile(true, false);
   final static public Tile roadNE = new Tile(true, false);
   final static public Tile roadSW = new Tile(true, false);
   final static public Tile roadSE = new Tile(true, false);
   final static public Tile roomWindow = new Tile(false, false);
   final static public Tile slow = new Tile(true, false);
   
   /**Returns true if this Tile and <b>tile</b> have the same index.*/
   public boolean equals(Tile tile)
   {
      // Equal indexes mean equal Tiles, even for a deserialized copy that is a different object.
      return(index == tile.getIndex());
   }
   
   /**Returns how expensive this Tile is to move on.*/
   public int getMovementCost()
   {
      if(equals(slow))
         return(3);
      else
         return(1);
   }
   
   /**Returns true if this Tile represents a closed door.*/
   public boolean isDoor()
   {
      return(equals(door) || equals(secretDoor) || equals(roomSecretDoor));
   }
   
   /**Returns true if this Tile represents an open door.*/
   public boolean isOpenDoor()
   {
      return(equals(openDoor) || equals(openSecretDoor) || equals(openRoomSecretDoor));
   }
   
   /**Returns the open door Tile associated with this Tile if it's a closed door.
Returns null if there is no associated open door.*/
   public Tile getAssociatedOpenDoor()
   {
      if(equals(door))
         return(openDoor);
      if(equals(secretDoor))
         return(openSecretDoor);
      if(equals(roomSecretDoor))
         return(openRoomSecretDoor);
      return(null);
   }

   /**Returns the closed door Tile associated with this Tile if it's an open door.
Returns null if there is no associated door.*/
   public Tile getAssociatedDoor()
   {
      if(equals(openDoor))
         return(door);
      if(equals(openSecretDoor))
         return(secretDoor);
      if(equals(openRoomSecretDoor))
         return(roomSecretDoor);
      return(null);
   }
   
   /**Returns this Tile's index.*/
   public final byte getIndex() { return(index); }
   /**Returns true if this Tile is passible.*/
   public final boolean isPassible() { return(passible); }
   /**Returns true if this Tile blocks line of sight from passing through.*/
   public final boolean getBlocksLOS() { return(blocksLOS); }
}
