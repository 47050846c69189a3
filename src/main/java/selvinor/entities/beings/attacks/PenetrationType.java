package selvinor.entities.beings.attacks;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the penetration value that a weapon attack has.
 * The penetration value of a defense is provided by the armor.
 */
public final class PenetrationType
{
   protected int rank;
   public static List types = new ArrayList();
   
   public PenetrationType(int rank)
   {
      this.rank = rank;
      // Each new instance registers itself, so getType works only while ranks match the order of
      // creation, starting at 0.
      types.add(this);
   }
   
   
   public int getRank()
   { return this.rank; }
   
   /**
    * This overloads rather than overrides Object.equals, so collections still compare by identity.
    */
   public boolean equals(PenetrationType type)
   { return type.rank == this.rank; }
   
   public static PenetrationType normal = new PenetrationType(0);
   public static PenetrationType firearm = new PenetrationType(1);
   public static PenetrationType laser = new PenetrationType(2);
   
   /**
    * Throws for a rank that has no registered type.
    */
   public static PenetrationType getType(int rank)
   { return (PenetrationType)types.get(rank); }
}
