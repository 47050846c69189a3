/*
 * Drives player attacks the way the play window does, by calling LocationSelection's melee and
 * ranged handlers with a monster's location. It then checks hit points, ammunition, weapon
 * effects, saving, the moldy skeleton's gas and the sense-creatures power. Each test builds a
 * fresh player in the JUnit temporary folder through TestGames. Monsters are placed a given number
 * of tiles east with doPlaceMonster, which rerolls a monster toward at least 30 maximum hit points
 * so one blow leaves it alive to be measured. doAttackWith wields one weapon at a time and removes
 * each victim from the map after its blow.
 */
package selvinor.entities.beings.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import selvinor.TestGames;
import selvinor.client.gui.LocationSelection;
import selvinor.entities.beings.attacks.PenetrationType;
import selvinor.entities.beings.attacks.RangedAttackUtil;
import selvinor.entities.beings.monsters.Monster;
import selvinor.entities.beings.monsters.MonsterFactory;
import selvinor.entities.beings.monsters.MonsterType;
import selvinor.entities.items.types.ItemType;
import selvinor.entities.items.weapons.WeaponType;
import selvinor.game.Game;
import selvinor.game.GameUtil;
import selvinor.map.Map;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapTileDistance;
import selvinor.tiles.Tile;

/**
 * Attacks through the player as the play window makes them (issue 5, job 5 of issue 9), and the
 * moldy skeleton's gas and the sense-creatures power (issue 6). The player starts on topside with
 * open ground to the east. Strength and agility of 34 give +12 to hit, so every d20 roll hits.
 */
class CombatTest {
    /**
     * A fresh directory for each test; the game is saved here and read back from its "game" file.
     */
    @TempDir
    File folder;

    @Test
    void meleeAttacksWithAWeaponAndBareHanded() {
        final Player player = doCreateStrongPlayer();
        final Monster hydra = doPlaceMonster(player, MonsterType.hydra, 1);
        // Hit points before the blow; any hit lowers them, and the rerolled monster should live
        // through it.
        final int hitPoints = hydra.getHitPoints();
        // The new player's pack already holds a dagger, so equipping it makes this blow a weapon
        // attack.
        player.doEquipItem(player.getInventory().getFirstItemOfType(WeaponType.dagger));
        new LocationSelection.MeleeAttack().onSelection(hydra.getLocation(), player);
        assertTrue(hydra.getHitPoints() < hitPoints);

        // Taking the weapon off leaves the hand weapon in use, so the second blow goes through the
        // bare-handed path.
        player.doUnequipItem(player.getWeapon(), false, false);
        // Read again, since the first blow has already lowered them.
        final int hitPointsLeft = hydra.getHitPoints();
        new LocationSelection.MeleeAttack().onSelection(hydra.getLocation(), player);
        assertTrue(hydra.getHitPoints() < hitPointsLeft);
    }

    @Test
    void rangedAttackUsesUpAmmunition() {
        final Player player = doCreateStrongPlayer();
        final List messages = TestGames.getMessages(player);
        player.doEquipItem(player.doCreateInventoryItem(WeaponType.bow));
        // Exactly one arrow, so the first shot uses the stack up and the second finds none.
        player.doCreateInventoryItem(ItemType.arrow, 1);
        final Monster hydra = doPlaceMonster(player, MonsterType.hydra, 3);
        final int hitPoints = hydra.getHitPoints();
        new LocationSelection.RangedAttack().onSelection(hydra.getLocation(), player);
        assertTrue(hydra.getHitPoints() < hitPoints);
        // getFirstItemOfType gives null once none of the type remains, which shows the single
        // arrow was spent.
        assertNull(player.getInventory().getFirstItemOfType(ItemType.arrow));

        new LocationSelection.RangedAttack().onSelection(hydra.getLocation(), player);
        // Only the message is checked for the second shot.
        assertEquals("Out of ammunition!", messages.get(messages.size() - 1));
    }

    /** A shot that misses a being widely flies on through it, rolled against once. */
    @Test
    void wideMissPassesThroughABeingAfterOneRoll() {
        final Player player = TestGames.doCreatePlayer(folder);
        final Monster hydra = doPlaceMonster(player, MonsterType.hydra, 2);
        final int[] rolls = new int[1];
        // Stub attacker: it counts rolls against the hydra and returns -1000 for every target, a
        // miss by a wide margin, so the shot is expected to fly on.
        final RangedAttackUtil.RangedAttacker attacker = target -> {
            if (target == hydra) {
                rolls[0]++;
            }
            return -1000;
        };
        // The hydra stands two tiles (64 pixels) east, so aiming 64 pixels past it puts the end
        // four tiles from the player, with the hydra's tile on the line.
        final MapPixelLocation beyond = new MapPixelLocation(hydra.getLocation().x + 64, hydra.getLocation().y);
        // A range of 5 tiles covers the whole four-tile flight.
        RangedAttackUtil.doMakeRangedAttack(attacker, player.getMap(), player.getLocation(), beyond,
                new MapTileDistance(5), PenetrationType.normal, 0);
        assertEquals(1, rolls[0]);
    }

    @Test
    void specialWeaponsAddTheirEffectOnAHit() {
        final Player player = doCreateStrongPlayer();
        final List messages = TestGames.getMessages(player);

        // The victim starts one tile (32 pixels) east, so ending more than 32 pixels past the
        // player means the club knocked it back.
        Monster victim = doAttackWith(player, WeaponType.clubOfImpact, MonsterType.hydra);
        assertTrue(victim.getLocation().x > player.getLocation().x + 32, "knocked back");
        victim = doAttackWith(player, WeaponType.stunWhip, MonsterType.hydra);
        assertTrue(victim.isParalyzed());

        // Parallel arrays, where weapon i strikes a new monster of type i. The mace of purity
        // appears twice, once against a hydra and once against a giant zombie.
        final WeaponType[] weapons = {WeaponType.energySaber, WeaponType.staffOfHarming,
                WeaponType.maceOfPurity, WeaponType.maceOfPurity};
        final MonsterType[] victims = {MonsterType.hydra, MonsterType.hydra, MonsterType.hydra,
                MonsterType.giantZombie};
        // each blow of damage shows its number over the victim
        final int[] hits = {2, 2, 1, 2};
        // The expected counts differ for the mace: one number on a hydra but two on the giant
        // zombie, so its added effect shows on that type alone.
        for (int i = 0; i < weapons.length; i++) {
            // Cleared so that only this blow's messages are counted.
            messages.clear();
            doAttackWith(player, weapons[i], victims[i]);
            // A message of digits alone is a damage number; the failure text names the pair and
            // lists every message.
            assertEquals(hits[i], messages.stream().filter(m -> String.valueOf(m).matches("\\d+")).count(),
                    weapons[i].getName() + " on " + victims[i].getName() + ": " + messages);
        }
    }

    @Test
    void savedGameKeepsItsWeapons() {
        final Player player = TestGames.doCreatePlayer(folder);
        player.doEquipItem(player.doCreateInventoryItem(WeaponType.bow));
        assertTrue(Game.getCurrentGame().doSave());

        // Loads the save from the same folder and takes its player.
        final Player loaded = GameUtil.doLoad(new File(folder, "game").getPath()).getPlayer();
        // The loaded weapon has to resolve to the very same WeaponType object.
        assertSame(WeaponType.bow, loaded.getWeapon().getWeaponType());
        assertNotNull(loaded.getInventory().getFirstItemOfType(WeaponType.dagger));
    }

    @Test
    void moldySkeletonStruckNextToThePlayerPoisonsHim() {
        final Player player = doCreateStrongPlayer();
        // the lowest agility: the player can't avoid the gas
        player.getBaseAttributes().set(PlayerAttribute.agility, 1);
        player.doEquipItem(player.getInventory().getFirstItemOfType(WeaponType.dagger));
        final Monster skeleton = doPlaceMonster(player, MonsterType.moldySkeleton, 1);
        // Checked first, so the poisoning can only come from the strike below.
        assertFalse(player.isPoisoned());
        new LocationSelection.MeleeAttack().onSelection(skeleton.getLocation(), player);
        assertTrue(player.isPoisoned());
    }

    @Test
    void senseCreaturesNeedsAPathToACreature() {
        final Player player = TestGames.doCreatePlayer(folder);
        final List messages = TestGames.getMessages(player);
        final Map map = player.getMap();
        // Four tiles east, close enough to be sensed once a path reaches it.
        final Monster hydra = doPlaceMonster(player, MonsterType.hydra, 4);
        final MapPixelLocation at = hydra.getLocation();
        // Walls the eight tiles around the hydra and leaves its own tile alone, so that no path
        // reaches it.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                if (dx != 0 || dy != 0) {
                    map.setTile(new MapPixelLocation(at.x + dx * 32, at.y + dy * 32), Tile.wall);
                }
            }
        }
        player.doUsePower(PlayerPower.senseCreatures);
        assertEquals("You sense no creatures nearby.", messages.get(messages.size() - 1));

        // The player stands to the west, so opening the hydra's west neighbour gives a path.
        map.setTile(new MapPixelLocation(at.x - 32, at.y), Tile.floor);
        player.doUsePower(PlayerPower.senseCreatures);
        assertEquals("You sense one or more creatures nearby", messages.get(messages.size() - 1));
    }

    private Player doCreateStrongPlayer() {
        final Player player = TestGames.doCreatePlayer(folder);
        player.getBaseAttributes().set(PlayerAttribute.strength, 34);
        player.getBaseAttributes().set(PlayerAttribute.agility, 34);
        return player;
    }

    /** Wields the weapon alone and strikes a new monster of the type next to the player. */
    private Monster doAttackWith(final Player player, final WeaponType weapon, final MonsterType type) {
        if (!player.getWeapon().isOfType(WeaponType.hand)) {
            player.doUnequipItem(player.getWeapon(), false, false);
        }
        player.doEquipItem(player.doCreateInventoryItem(weapon));
        final Monster victim = doPlaceMonster(player, type, 1);
        new LocationSelection.MeleeAttack().onSelection(victim.getLocation(), player);
        // Removed so that the next call can place its victim on the same tile. The returned
        // monster is still read for its location afterwards.
        player.getMap().doRemoveEntity(victim);
        return victim;
    }

    /**
     * An awake monster of the type the given number of tiles east of the player, with enough hit
     * points to live through a first hit (hit points are rolled: a bounded number of tries).
     */
    private static Monster doPlaceMonster(final Player player, final MonsterType type, final int tilesEast) {
        // Rerolls up to 100 times while maximum hit points are under 30; if every roll stays low,
        // the last monster is used anyway.
        Monster monster = MonsterFactory.doCreateMonster(type);
        for (int i = 0; i < 100 && monster.getMaxHitPoints() < 30; i++) {
            monster = MonsterFactory.doCreateMonster(type);
        }
        final MapPixelLocation location = player.getLocation();
        // Tiles are taken as 32 pixels, on the player's own row.
        player.getMap().doAddEntity(monster, new MapPixelLocation(location.x + tilesEast * 32, location.y));
        monster.doActivate();
        return monster;
    }
}
