/*
 * Maps a MonsterType to a new Monster. A fixed chain of type comparisons picks a specific Monsters
 * subclass for each listed type. Unlisted types get LightSourceMonster when getLightRadius is
 * non-null, and a plain Monster otherwise. Every result then has onCreated called with the same
 * type before it is returned; nothing here adds it to a map.
 */
package selvinor.entities.beings.monsters;

public class MonsterFactory
{
    public static Monster doCreateMonster(MonsterType type)
    {
        // Assigned in exactly one branch of the chain below, so it is always set by the time
        // onCreated runs.
        Monster monster;
        // A null type throws NullPointerException here, since equals is called on it. Comparisons
        // run in order and the first match wins. Each type appears once, so order matters only
        // relative to the light-radius test at the end.
        if (type.equals(MonsterType.acidDragon))
        {
            monster = new Monsters.AcidDragon();
        }
        else if (type.equals(MonsterType.assassin))
        {
            monster = new Monsters.Assassin();
        }
        else if (type.equals(MonsterType.blob))
        {
            monster = new Monsters.Blob();
        }
        else if (type.equals(MonsterType.robotGenerator))
        {
            monster = new Monsters.RobotGenerator();
        }
        else if (type.equals(MonsterType.cetharg))
        {
            monster = new Monsters.Cetharg();
        }
        else if (type.equals(MonsterType.grenadier))
        {
            monster = new Monsters.Grenadier();
        }
        else if (type.equals(MonsterType.giantSpider))
        {
            monster = new Monsters.GiantSpider();
        }
        else if (type.equals(MonsterType.vortex))
        {
            monster = new Monsters.Vortex();
        }
        else if (type.equals(MonsterType.bones))
        {
            monster = new Monsters.Bones();
        }
        else if (type.equals(MonsterType.grave))
        {
            monster = new Monsters.Grave();
        }
        else if (type.equals(MonsterType.giantAnt))
        {
            monster = new Monsters.GiantAnt();
        }
        else if (type.equals(MonsterType.darkKnight))
        {
            monster = new Monsters.DarkKnight();
        }
        else if (type.equals(MonsterType.hulkster))
        {
            monster = new Monsters.Hulkster();
        }
        else if (type.equals(MonsterType.medusa))
        {
            monster = new Monsters.Medusa();
        }
        else if (type.equals(MonsterType.warlock))
        {
            monster = new Monsters.Warlock();
        }
        else if (type.equals(MonsterType.troll))
        {
            monster = new Monsters.Troll();
        }
        else if (type.equals(MonsterType.scumShamble))
        {
            // The scumShamble type builds Monsters.Hider, whose name differs from the type, so a
            // search by matching class name will miss this mapping.
            monster = new Monsters.Hider();
        }
        else if (type.equals(MonsterType.casket))
        {
            monster = new Monsters.Casket();
        }
        else if (type.equals(MonsterType.doppleganger))
        {
            monster = new Monsters.Doppleganger();
        }
        else if (type.equals(MonsterType.dragonman))
        {
            monster = new Monsters.Dragonman();
        }
        else if (type.equals(MonsterType.atoman))
        {
            monster = new Monsters.Atoman();
        }
        else if (type.equals(MonsterType.redDragon))
        {
            monster = new Monsters.RedDragon();
        }
        else if (type.equals(MonsterType.moldySkeleton))
        {
            monster = new Monsters.MoldySkeleton();
        }
        else if (type.equals(MonsterType.maniac))
        {
            monster = new Monsters.Maniac();
        }
        else if (type.equals(MonsterType.mirroredArmor))
        {
            monster = new Monsters.MirroredArmor();
        }
        else if (type.equals(MonsterType.visculoid))
        {
            monster = new Monsters.Visculoid();
        }
        else if (type.equals(MonsterType.dreadedPansy))
        {
            monster = new Monsters.DreadedPansy();
        }
        else if (type.equals(MonsterType.floatingSpheroid))
        {
            monster = new Monsters.FloatingSpheroid();
        }
        else if (type.equals(MonsterType.ferrousGolem))
        {
            monster = new Monsters.FerrousGolem();
        }
        else if (type.equals(MonsterType.mummy))
        {
            monster = new Monsters.Mummy();
        }
        else if (type.equals(MonsterType.killerTree))
        {
            monster = new Monsters.KillerTree();
        }
        else if (type.equals(MonsterType.slime))
        {
            monster = new Monsters.Slime();
        }
        else if (type.equals(MonsterType.transparentGelatinoid))
        {
            monster = new Monsters.TransparentGelatinoid();
        }
        else if (type.equals(MonsterType.stalkin))
        {
            monster = new Monsters.Stalkin();
        }
        else if (type.equals(MonsterType.poltergeist))
        {
            monster = new Monsters.Poltergeist();
        }
        else if (type.equals(MonsterType.munchkin))
        {
            monster = new Monsters.Munchkin();
        }
        else if (type.equals(MonsterType.gremlin))
        {
            monster = new Monsters.Gremlin();
        }
        else if (type.equals(MonsterType.vampire))
        {
            monster = new Monsters.Vampire();
        }
        else if (type.equals(MonsterType.gammaVampire))
        {
            // gammaVampire gets its own class, separate from the vampire branch above.
            monster = new Monsters.GammaVampire();
        }
        else if (type.equals(MonsterType.mutivider))
        {
            monster = new Monsters.Mutivider();
        }
        else if (type.equals(MonsterType.livingDeadWizard))
        {
            monster = new Monsters.LivingDeadWizard();
        }
        else if (type.equals(MonsterType.livingDeadWizard2))
        {
            // livingDeadWizard2 has a class distinct from livingDeadWizard.
            monster = new Monsters.LivingDeadWizard2();
        }

        else if (type.getLightRadius() != null) // a light source
        {
            monster = new Monsters.LightSourceMonster();
        }
        else
        {
            // Fallback for every remaining type: the plain base class that all other branches are
            // assigned as.
            monster = new Monster();
        }
        // Every subclass constructor here takes no arguments, so the requested type reaches the
        // instance only through this call, made once per created monster.
        monster.onCreated(type);
        return monster;
    }
}
