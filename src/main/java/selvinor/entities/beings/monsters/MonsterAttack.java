/*
 * Holds one monster attack: description, damage range, tile range, accuracy and damage form, plus
 * a table of shared static entries built from literal arguments. getAttackType and
 * getPenetrationType classify an attack by comparing this object against particular table entries.
 * Those comparisons go by reference, so only the listed static instances get their special
 * results, and every other instance falls back on its range and the default penetration.
 * getAttackType calls getPenetrationType for ranged attacks, so adding a special entry can mean
 * editing both methods.
 */
package selvinor.entities.beings.monsters;

import selvinor.entities.beings.attacks.AttackType;
import selvinor.entities.beings.attacks.PenetrationType;
import selvinor.entities.damage.DamageForm;
import selvinor.map.MapTileDistance;
import selvinor.tiles.TileSize;

/**
 * Final, with no equals override, so every equals call below is Object's reference identity.
 */
public final class MonsterAttack implements TileSize
{
    private String description;
    private int minDamage;
    private int maxDamage;
    /**
     * Built from the constructor's maxTileRange; getAttackType reads its distance field and treats
     * any value above 1 as a ranged attack.
     */
    private MapTileDistance maxRange;
    /**
     * Holds twice the constructor's halfAccuracy, so it is always even. For example, deathbotRay
     * passes 9 and gets 18, and every entry built with range 0 passes 0 and gets 0.
     */
    private int accuracy;
    private DamageForm damageForm;

    /**
     * maxTileRange and halfAccuracy are converted rather than stored as given. Damage bounds and
     * damageForm are stored with no range or null check.
     */
    public MonsterAttack(String description, int minDamage, int maxDamage, int maxTileRange, int halfAccuracy,
            DamageForm damageForm)
    {
        this.description = description;
        this.minDamage = minDamage;
        this.maxDamage = maxDamage;
        this.maxRange = new MapTileDistance(maxTileRange);
        this.accuracy = halfAccuracy * 2;
        this.damageForm = damageForm;
    }

    /**
     * Specific table entries are checked first, by reference, because the generic path would
     * classify them differently. sentryborgStunRay, deathbotRay and livingDeadWizard2VortexBeam
     * have laser penetration, and orcCrossbow has firearm penetration. Only after these checks
     * does range choose between melee and ranged.
     */
    public AttackType getAttackType()
    {
        // weirdThingZap is in neither penetration list, so without this check its result would
        // come from its range and normal penetration.
        if (this.equals(MonsterAttack.weirdThingZap) || this.equals(MonsterAttack.sentryborgStunRay))
        {
            return AttackType.electricity;
        }
        else if (this.equals(MonsterAttack.deathbotRay))
        {
            return AttackType.deathRay;
        }
        else if (this.equals(MonsterAttack.orcCrossbow))
        {
            return AttackType.oldProjectile;
        }
        else if (this.equals(MonsterAttack.livingDeadWizard2VortexBeam))
        {
            return AttackType.vortexBeam;
        }
        else
        // melee attack or projectile
        {
            // The test is strictly greater than 1, so a distance of 0 or 1 counts as melee. Most
            // table entries are built with tile range 0.
            if (this.maxRange.distance > 1) // range attack
            {
                // Penetration is consulted only on the ranged path. A melee-range entry in the
                // firearm or laser list, such as sentryborgPincer or deathbotGrasp, still gets
                // meleeAttack.
                PenetrationType pType = getPenetrationType();
                // Example: grenadierPistol is firearm and not singled out above, so on this path
                // it becomes bullet. warlockDarts is normal and becomes oldProjectile.
                if (pType.equals(PenetrationType.laser))
                {
                    return AttackType.laserCell;
                }
                else if (pType.equals(PenetrationType.firearm))
                {
                    return AttackType.bullet;
                }
                else
                {
                    return AttackType.oldProjectile;
                }
            }
            else
            {
                return AttackType.meleeAttack;
            }
        }
    }

    public int getMinDamage()
    {
        return this.minDamage;
    }

    public String getDescription()
    {
        return this.description;
    }

    public int getMaxDamage()
    {
        return this.maxDamage;
    }

    public MapTileDistance getMaxRange()
    {
        return this.maxRange;
    }

    public int getAccuracy()
    {
        // Already doubled, so this is twice the halfAccuracy passed to the constructor.
        return this.accuracy;
    }

    /**
     * Membership is tested by reference against fixed table entries. A new instance built with the
     * same arguments as a listed entry still gets normal. Penetration is independent of damage
     * form: sentryborgPincer counts as firearm and deathbotGrasp as laser, although both pass
     * DamageForm.pierce.
     */
    public PenetrationType getPenetrationType()
    {
        if (this.equals(orcCrossbow) || this.equals(grenadierPistol) || this.equals(mercenaryAssaultRifle)
                || this.equals(sentryborgPincer) || this.equals(mutatedWarriorPistol))
        {
            return PenetrationType.firearm;
        }
        else if (this.equals(sentryborgStunRay) || this.equals(deathbotGrasp) || this.equals(deathbotRay)
                || this.equals(livingDeadWizard2VortexBeam))
        {
            return PenetrationType.laser;
        }
        // Default for every entry not listed, including electricity and acid attacks such as
        // weirdThingZap and slimeChuckerSlime.
        return PenetrationType.normal;
    }

    public DamageForm getDamageForm()
    {
        return this.damageForm;
    }

    // This is a big bunch O data. Be grateful for a break in the monster
    // descriptions etc.

    public static MonsterAttack giantRatBite = new MonsterAttack("bite", 1, 3, 0, 0, DamageForm.pierce);

    /**
     * Arguments in order are description, min damage, max damage, tile range, half accuracy and
     * damage form. Every entry built with tile range 0 also passes half accuracy 0.
     */
    public static MonsterAttack batBite = new MonsterAttack("bite", 1, 1, 0, 0, DamageForm.pierce);

    public static MonsterAttack orcSword = new MonsterAttack("long sword", 1, 8, 0, 0, DamageForm.slash);

    /**
     * Tile range 20 and half accuracy 6 give accuracy 12. getAttackType reports oldProjectile for
     * it by reference, even though getPenetrationType lists it as firearm.
     */
    public static MonsterAttack orcCrossbow = new MonsterAttack("crossbow", 1, 4, 20, 6, DamageForm.pierce);

    public static MonsterAttack goblinSword = new MonsterAttack("short sword", 1, 6, 0, 0, DamageForm.slash);

    public static MonsterAttack skeletonSword = new MonsterAttack("short sword", 1, 6, 0, 0, DamageForm.slash);

    public static MonsterAttack reptileManClaw = new MonsterAttack("claw", 1, 2, 0, 0, DamageForm.slash);

    public static MonsterAttack reptileManBite = new MonsterAttack("bite", 1, 8, 0, 0, DamageForm.pierce);

    public static MonsterAttack floatingSpheroidBite = new MonsterAttack("bite", 1, 6, 0, 0, DamageForm.pierce);

    public static MonsterAttack zombieRend = new MonsterAttack("rend", 1, 8, 0, 0, DamageForm.slash);

    public static MonsterAttack slimeOoze = new MonsterAttack("ooze", 1, 8, 0, 0, DamageForm.acid);

    public static MonsterAttack warlockDagger = new MonsterAttack("dagger", 1, 4, 0, 0, DamageForm.pierce);

    /**
     * Ranged, but in neither penetration list, so its penetration is normal; half accuracy 7
     * becomes accuracy 14.
     */
    public static MonsterAttack warlockDarts = new MonsterAttack("dart", 1, 2, 8, 7, DamageForm.pierce);

    public static MonsterAttack transparentGelatinoidAcid = new MonsterAttack("acid", 2, 8, 0, 0, DamageForm.acid);

    public static MonsterAttack ogreFist = new MonsterAttack("fist", 1, 10, 0, 0, DamageForm.bluntImpact);

    /**
     * Damage range 0 to 0; rusterAntenna is the only other entry whose max damage is 0.
     */
    public static MonsterAttack munchkinGrab = new MonsterAttack("grab", 0, 0, 0, 0, DamageForm.pierce);

    public static MonsterAttack berzerkerSword = new MonsterAttack("long sword", 1, 8, 0, 0, DamageForm.slash);

    public static MonsterAttack berzerkerDagger = new MonsterAttack("dagger", 1, 4, 0, 0, DamageForm.pierce);

    public static MonsterAttack poisonousSnakeFangs = new MonsterAttack("fangs", 1, 3, 0, 0, DamageForm.pierce);

    public static MonsterAttack atomanFist = new MonsterAttack("fist", 1, 6, 0, 0, DamageForm.bluntImpact);

    public static MonsterAttack atomanBite = new MonsterAttack("bite", 2, 12, 0, 0, DamageForm.pierce);

    public static MonsterAttack gargoyleClaw = new MonsterAttack("claw", 1, 3, 0, 0, DamageForm.slash);

    public static MonsterAttack gargoyleBite = new MonsterAttack("bite", 1, 6, 0, 0, DamageForm.pierce);

    public static MonsterAttack gargoyleTail = new MonsterAttack("tail", 1, 4, 0, 0, DamageForm.pierce);

    public static MonsterAttack rusterAntenna = new MonsterAttack("antenna", 0, 0, 0, 0, DamageForm.pierce);

    public static MonsterAttack blobAcid = new MonsterAttack("acid", 1, 10, 0, 0, DamageForm.acid);

    public static MonsterAttack pretegClaw = new MonsterAttack("claw", 1, 8, 0, 0, DamageForm.slash);

    public static MonsterAttack minotaurFistHornCombo = new MonsterAttack("fist/horn combo", 3, 5, 0, 0,
            DamageForm.bluntImpact);

    public static MonsterAttack dopplegangerFist = new MonsterAttack("fist", 1, 12, 0, 0, DamageForm.bluntImpact);

    public static MonsterAttack gremlinSwipe = new MonsterAttack("swipe", 1, 1, 0, 0, DamageForm.slash);
    
    public static MonsterAttack ghoulClaw = new MonsterAttack("claw", 1, 3, 0, 0, DamageForm.slash);

    public static MonsterAttack ghoulBite = new MonsterAttack("bite", 1, 6, 0, 0, DamageForm.pierce);

    public static MonsterAttack redDragonClaw = new MonsterAttack("claw", 1, 8, 0, 0, DamageForm.slash);

    public static MonsterAttack redDragonBite = new MonsterAttack("bite", 3, 30, 0, 0, DamageForm.pierce);

    public static MonsterAttack medusaSnakes = new MonsterAttack("snakes", 1, 4, 0, 0, DamageForm.pierce);

    public static MonsterAttack trollRake = new MonsterAttack("rake", 5, 8, 0, 0, DamageForm.slash);

    public static MonsterAttack trollBite = new MonsterAttack("bite", 2, 12, 0, 0, DamageForm.pierce);

    public static MonsterAttack negadeadClaw = new MonsterAttack("claw", 1, 4, 0, 0, DamageForm.slash);

    public static MonsterAttack assassinSword = new MonsterAttack("long sword", 1, 8, 0, 0, DamageForm.slash);

    public static MonsterAttack killerTreeLimb = new MonsterAttack("limb", 2, 16, 0, 0, DamageForm.bluntImpact);

    public static MonsterAttack mummyArm = new MonsterAttack("arm", 1, 12, 0, 0, DamageForm.bluntImpact);

    public static MonsterAttack hulksterClaw = new MonsterAttack("claw", 3, 12, 0, 0, DamageForm.slash);

    public static MonsterAttack hulksterMandibles = new MonsterAttack("mandibles", 2, 10, 0, 0, DamageForm.pierce);

    public static MonsterAttack earthElementalFist = new MonsterAttack("fist", 4, 32, 0, 0, DamageForm.bluntImpact);

    public static MonsterAttack ferrousGolemSword = new MonsterAttack("huge sword", 4, 40, 0, 0, DamageForm.slash);

    public static MonsterAttack darkKnightSword = new MonsterAttack("two-handed sword", 7, 20, 0, 0, DamageForm.slash);

    public static MonsterAttack stalkinFist = new MonsterAttack("fist", 4, 16, 0, 0, DamageForm.bluntImpact);

    public static MonsterAttack warpDemonArm = new MonsterAttack("arm", 2, 8, 0, 0, DamageForm.bluntImpact);

    public static MonsterAttack vampireDrainStrike = new MonsterAttack("drain strike", 5, 10, 0, 0, DamageForm.pierce);

    public static MonsterAttack livingDeadWizardTouch = new MonsterAttack("touch", 1, 10, 0, 0, DamageForm.pierce);

    public static MonsterAttack livingDeadPirateGrab = new MonsterAttack("grab", 1, 4, 0, 0, DamageForm.pierce);

    public static MonsterAttack livingDeadPirateRake = new MonsterAttack("rake", 1, 8, 0, 0, DamageForm.slash);

    public static MonsterAttack painkillerInjection = new MonsterAttack("injection", 1, 4, 0, 0, DamageForm.pierce);

    public static MonsterAttack giantAntBite = new MonsterAttack("bite", 1, 6, 0, 0, DamageForm.pierce);

    public static MonsterAttack dreadedPansyNeedle = new MonsterAttack("needle", 1, 4, 10, 5, DamageForm.pierce);

    public static MonsterAttack scumShambleArm = new MonsterAttack("arm", 1, 8, 0, 0, DamageForm.bluntImpact);

    public static MonsterAttack giantWaspBite = new MonsterAttack("bite", 2, 8, 0, 0, DamageForm.pierce);

    public static MonsterAttack giantWaspSting = new MonsterAttack("sting", 1, 4, 0, 0, DamageForm.pierce);

    /**
     * getAttackType maps it to electricity along with sentryborgStunRay, but it is absent from
     * both penetration lists, so its penetration stays normal; its accuracy is 14.
     */
    public static MonsterAttack weirdThingZap = new MonsterAttack("zap", 1, 12, 7, 7, DamageForm.electricity);

    public static MonsterAttack hydraBite = new MonsterAttack("bite", 1, 10, 0, 0, DamageForm.pierce);

    public static MonsterAttack giantZombieBlow = new MonsterAttack("crushing blow", 2, 24, 0, 0,
            DamageForm.bluntImpact);

    public static MonsterAttack moldySkeletonRapier = new MonsterAttack("rapier", 1, 8, 0, 0, DamageForm.slash);

    public static MonsterAttack ghostTouch = new MonsterAttack("touch", 4, 12, 0, 0, DamageForm.pierce);

    public static MonsterAttack killerCorpseTouch = new MonsterAttack("touch", 1, 3, 0, 0, DamageForm.pierce);

    public static MonsterAttack giantSpiderBite = new MonsterAttack("bite", 2, 8, 0, 0, DamageForm.pierce);

    public static MonsterAttack ghastClaw = new MonsterAttack("claw", 1, 4, 0, 0, DamageForm.slash);

    public static MonsterAttack ghastBite = new MonsterAttack("bite", 1, 8, 0, 0, DamageForm.pierce);

    /**
     * The only entry built with DamageForm.swallow.
     */
    public static MonsterAttack giantWormBite = new MonsterAttack("bite", 2, 20, 0, 0, DamageForm.swallow);

    public static MonsterAttack acidDragonClaw = new MonsterAttack("claw", 1, 5, 0, 0, DamageForm.slash);

    public static MonsterAttack acidDragonBite = new MonsterAttack("bite", 3, 16, 0, 0, DamageForm.pierce);

    public static MonsterAttack visculoidTouch = new MonsterAttack("corrosive touch", 3, 21, 0, 0, DamageForm.acid);

    public static MonsterAttack mirroredArmorRam = new MonsterAttack("ramming attempt", 5, 10, 0, 0,
            DamageForm.bluntImpact);

    public static MonsterAttack guardianSwordSlash = new MonsterAttack("vorpal slash", 3, 30, 0, 0, DamageForm.slash);

    public static MonsterAttack landSharkBite = new MonsterAttack("bite", 2, 16, 0, 0, DamageForm.pierce);

    public static MonsterAttack cyclopsClub = new MonsterAttack("club", 3, 8, 0, 0, DamageForm.bluntImpact);

    public static MonsterAttack typhoidZombieRend = new MonsterAttack("rend", 1, 10, 0, 0, DamageForm.slash);

    /**
     * A ranged acid attack with tile range 5; half accuracy 8 gives accuracy 16, and its
     * penetration is normal.
     */
    public static MonsterAttack slimeChuckerSlime = new MonsterAttack("slime", 1, 4, 5, 8, DamageForm.acid);

    public static MonsterAttack cannibalSpear = new MonsterAttack("spear", 3, 7, 0, 0, DamageForm.pierce);

    public static MonsterAttack cannibalBlowgunDart = new MonsterAttack("blowgun dart", 1, 2, 5, 5, DamageForm.pierce);

    public static MonsterAttack giantCentipedeBite = new MonsterAttack("bite", 1, 6, 0, 0, DamageForm.pierce);

    public static MonsterAttack rogueDagger = new MonsterAttack("dagger", 1, 4, 0, 0, DamageForm.pierce);

    /**
     * Firearm penetration and not special-cased in getAttackType, so on the ranged path it is
     * classified as bullet; its accuracy is 16.
     */
    public static MonsterAttack grenadierPistol = new MonsterAttack("pistol", 1, 5, 20, 8, DamageForm.pierce);

    public static MonsterAttack maniacKnife = new MonsterAttack("knife", 1, 4, 0, 0, DamageForm.slash);

    public static MonsterAttack mercenaryAssaultRifle = new MonsterAttack("assault rifle", 1, 7, 30, 7,
            DamageForm.pierce);

    /**
     * In the firearm penetration list despite tile range 0; getAttackType uses penetration only
     * when the distance exceeds 1.
     */
    public static MonsterAttack sentryborgPincer = new MonsterAttack("pincer", 5, 20, 0, 0, DamageForm.pierce);

    /**
     * Damage fixed at 1. It has laser penetration, yet getAttackType reports electricity because
     * its reference check comes first.
     */
    public static MonsterAttack sentryborgStunRay = new MonsterAttack("stun ray", 1, 1, 10, 8, DamageForm.electricity);

    public static MonsterAttack mutividerRazorSwipe = new MonsterAttack("razor swipe", 1, 8, 0, 0, DamageForm.slash);

    public static MonsterAttack mutatedRatBite = new MonsterAttack("bite", 4, 12, 0, 0, DamageForm.pierce);

    public static MonsterAttack dragonmanBite = new MonsterAttack("bite", 1, 12, 0, 0, DamageForm.pierce);

    public static MonsterAttack cethargFist = new MonsterAttack("fist", 3, 14, 0, 0, DamageForm.bluntImpact);

    public static MonsterAttack mutatedWarriorSabre = new MonsterAttack("sabre", 4, 11, 0, 0, DamageForm.slash);

    public static MonsterAttack mutatedWarriorDagger = new MonsterAttack("dagger", 4, 7, 0, 0, DamageForm.pierce);

    /**
     * Same arguments as grenadierPistol, but a separate instance. It needs its own place in the
     * firearm list, because matching is by reference and equal arguments are not enough.
     */
    public static MonsterAttack mutatedWarriorPistol = new MonsterAttack("pistol", 1, 5, 20, 8, DamageForm.pierce);

    /**
     * Listed as laser penetration although its damage form is pierce.
     */
    public static MonsterAttack deathbotGrasp = new MonsterAttack("crushing grasp", 10, 30, 0, 0, DamageForm.pierce);

    /**
     * The largest tile range in the table, at 50, with accuracy 18. The reference check reports
     * deathRay before its laser penetration could lead to laserCell.
     */
    public static MonsterAttack deathbotRay = new MonsterAttack("death ray", 10, 30, 50, 9, DamageForm.laser);

    public static MonsterAttack poltergeistTouch = new MonsterAttack("touch", 1, 8, 0, 0, DamageForm.pierce);

    /**
     * Max damage 40 ties ferrousGolemSword for the highest in the table. Its reference check
     * yields vortexBeam ahead of the laser branch, and its accuracy is 18.
     */
    public static MonsterAttack livingDeadWizard2VortexBeam = new MonsterAttack("vortex beam", 10, 40, 40, 9,
            DamageForm.laser);

}
