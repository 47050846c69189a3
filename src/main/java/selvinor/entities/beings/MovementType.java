/*
 * Pairs two flags that describe how a being moves: whether the movement is quiet and whether it
 * allows working doors. Shared static instances cover each movement kind; walking and earthing
 * carry the same flags, as do flyingNoHands and ethereal, and the knockback and leap checks pass
 * walking.
 */
package selvinor.entities.beings;

/**
 * Defines how a being if a map entity can move.
 */
public final class MovementType
{
   private boolean quiet;
   private boolean allowsWorkingDoors;
 
   public MovementType(boolean quiet, boolean allowsWorkingDoors)
   {
      this.quiet = quiet;
      this.allowsWorkingDoors = allowsWorkingDoors;
   }
 
   public static MovementType walking = new MovementType(false, true);
   public static MovementType walkingNoHands = new MovementType(false, false);
   public static MovementType flying = new MovementType(true, true);
   public static MovementType flyingNoHands = new MovementType(true, false);
   public static MovementType earthing = new MovementType(false, true);
   public static MovementType ethereal = new MovementType(true, false);
   
   public boolean getAllowsWorkingDoors()
   { return allowsWorkingDoors; }
   
   public boolean isQuiet()
   { return quiet; }
}
