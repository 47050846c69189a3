package selvinor.entities.items.weapons;

import selvinor.entities.beings.Being;
import selvinor.entities.beings.BeingUtil;

/**
 * The magical weapons. Each adds its effect on a hit, after the damage, and only while the victim
 * still lives.
 */
public class Weapons {

  /**
   * Knocks the victim away from the wielder; a collision on the way deals half the hit's damage.
   */
  public static class ClubOfImpact extends Weapon {

    /**
     * Knock-back force is half the damage, rounded down, so a hit of 7 pushes with 3. A hit of 1
     * pushes with 0.
     */
    public void onHitVictim(Being victim, Being victimizer, int damage) {
      // The check matters because the hook is still called when the hit itself has killed the
      // victim.
      if (!victim.isDead()) {
        BeingUtil.doKnockBeingBack(victim, victimizer.getLocation(), damage / 2, 0);
      }
    }
  }

  /**
   * Adds an electric jolt of half the hit's damage, which the victim may avoid.
   */
  public static class EnergySaber extends Weapon {

    /**
     * The jolt gets the full damage and half of it. A hit of 9 passes 9 and 4.
     */
    public void onHitVictim(Being victim, Being victimizer, int damage) {
      if (!victim.isDead()) {
        victim.onHitByElectricityDischarge(damage, damage / 2);
      }
    }
  }

  /**
   * Paralyzes the victim for a few turns.
   */
  public static class StunWhip extends Weapon {

    public void onHitVictim(Being victim, Being victimizer, int damage) {
      if (!victim.isDead()) {
        victim.onHitByStunWhip();
      }
    }
  }

  /**
   * Adds holy-power damage.
   */
  public static class StaffOfHarming extends Weapon {

    public void onHitVictim(Being victim, Being victimizer, int damage) {
      if (!victim.isDead()) {
        victim.onHitByStaffOfHarming();
      }
    }
  }

  /**
   * Adds holy-power damage to the living dead; other victims are unharmed by it.
   */
  public static class MaceOfPurity extends Weapon {

    public void onHitVictim(Being victim, Being victimizer, int damage) {
      if (!victim.isDead()) {
        victim.onHitByMaceOfPurity();
      }
    }
  }
}
