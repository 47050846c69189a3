/*
 * Bundles the presentation data of an attack: the image name, the sound for the attack, an alert
 * sound, and a light radius in tiles. The constructor's activation sound is stored as the alert
 * sound. Shared static instances cover each attack kind, and the fields are public and assigned
 * only in the constructor. Laser, electricity, death ray and vortex beam use a radius of 1,
 * fireball uses 2, and the rest use 0.
 */
package selvinor.entities.beings.attacks;

import selvinor.Sound;

/**
 * We use an object, instead of enumeration int, for attack type beause sometimes
 * the attack sound and animation cannot be inferred from parent object.
 */
public final class AttackType
{
   public AttackType(String imageName, Sound sound, Sound activateSound, int lightRadius)
   {
      this.sound = sound;
      this.alertSound = activateSound;
      this.imageName = imageName;
      this.lightTileRadius = lightRadius;
   }
   
   public static AttackType meleeAttack = new AttackType("meleeAttack", Sound.meleeAttack, Sound.meleeAttackAlert, 0);
   public static AttackType oldProjectile = new AttackType("oldProjectile", Sound.oldProjectile, Sound.oldProjectileAlert, 0);
   public static AttackType bullet = new AttackType("bullet", Sound.bullet, Sound.bulletAlert, 0);
   public static AttackType laserCell = new AttackType("laser", Sound.laserCell, Sound.laserCellAlert, 1);
   public static AttackType web = new AttackType("terrain/web", Sound.web, Sound.webAlert, 0);
   public static AttackType fireball = new AttackType("fireball", Sound.fireballWhoosh, Sound.fireballWhooshAlert, 2);
   public static AttackType electricity = new AttackType("electricity", Sound.electricity, Sound.electricityAlert, 1);
   public static AttackType deathRay = new AttackType("deathRay", Sound.deathRay, Sound.deathRayAlert, 1);
   public static AttackType vortexBeam = new AttackType("vortexBeam", Sound.vortexBeam, Sound.vortexBeamAlert, 1);
   /**
    * The boulder has no sound of its own and reuses the grunt pair; like the web, its image name
    * carries the terrain/ prefix.
    */
   public static AttackType boulder = new AttackType("terrain/boulder", Sound.grunt, Sound.gruntAlert, 0);
      
   public Sound sound;
   public Sound alertSound;
   public String imageName;
   public int lightTileRadius;
}
