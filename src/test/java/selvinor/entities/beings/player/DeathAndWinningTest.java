/*
 * Plays out the two ends of a game with a client joined, so the play window and its blocking
 * dialogs are real and TestGui answers them by button text. The death test runs the game's turn
 * loop, onStarting, on a thread with the game thread's name and waits for it to end after the
 * death window is dismissed. The winning test kills the arch-enemy on a thread of its own, because
 * the level-up and story windows hold that call until they are clicked. The helpers find monsters
 * by type and windows by class or text through Window.getWindows.
 */
package selvinor.entities.beings.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import selvinor.Names;
import selvinor.TestGames;
import selvinor.TestGui;
import selvinor.client.gui.PlayFrame;
import selvinor.entities.beings.monsters.Monster;
import selvinor.entities.beings.monsters.MonsterType;
import selvinor.entities.damage.Damage;
import selvinor.entities.damage.DamageForm;
import selvinor.entities.items.types.ItemType;
import selvinor.entities.terrains.TerrainType;
import selvinor.game.Game;
import selvinor.map.Map;
import selvinor.map.MapLevel;
import selvinor.map.MapPixelLocation;

/**
 * The two ends of a game (jobs 22 and 23 of issue 9), with the client's play window joined.
 */
class DeathAndWinningTest {
    @TempDir
    File folder;

    @Test
    void phylacteryInThePackSavesThePlayerElseHeDies() throws Exception {
        final Player player = TestGames.doCreatePlayer(folder);
        TestGames.doJoinClient(player);
        final PlayFrame playFrame = getPlayFrame();
        player.doCreateInventoryItem(ItemType.phylacteryOfResurrection);
        // Damage equal to all current hit points would kill him; instead the phylactery is spent
        // and hit points return to full.
        player.doTakeDamage(new Damage(player.getHitPoints(), DamageForm.crushing));
        assertFalse(player.isDead());
        assertEquals(player.getMaxHitPoints(), player.getHitPoints());
        assertNull(player.getInventory().getFirstItemOfType(ItemType.phylacteryOfResurrection));

        // Without one, poison takes his last hit point on the next turn of the game thread.
        player.doTakeDamage(new Damage(player.getHitPoints() - 1, DamageForm.crushing));
        player.onPoisoned(10);
        final Map map = player.getMap();
        // A copy taken before turns run, so the spot checked for bones stays where he fell.
        final MapPixelLocation location = new MapPixelLocation(player.getLocation());
        final Thread gameThread = new Thread(Game.getCurrentGame()::onStarting, Names.gameThreadName);
        gameThread.start();
        // Blocks until the death window shows; pressing Ok lets the turn loop end.
        TestGui.getWindowWith("You are dead!");
        TestGui.doClick(" Ok ");
        // The turns stop, so Server's onStarting returns and shows the start window again.
        gameThread.join(15000);
        // The loop has returned within the 15-second join.
        assertFalse(gameThread.isAlive());
        // The dead player leaves bones terrain where he stood.
        assertTrue(map.getFirstTerrainAt(location).isOfType(TerrainType.bones));
        assertFalse(playFrame.isVisible());
    }

    @Test
    void robotGeneratorAndArchEnemyDestroyedEndTheGameWithTheClosingStory() throws Exception {
        final Player player = TestGames.doCreatePlayer(folder);
        final Game game = Game.getCurrentGame();
        // The last level, built directly: the registration check stands before it.
        final Map map = new Map(MapLevel.moonEnd.getIndex());
        // the player in the generator's hall, out of reach of the arch-enemy's last explosions
        player.getMap().doRemoveEntity(player);
        // Tile 9,11 with 32-pixel tiles, plus 16 to reach the tile's centre.
        map.doAddEntity(player, new MapPixelLocation(9 * 32 + 16, 11 * 32 + 16));
        TestGames.doJoinClient(player);
        final PlayFrame playFrame = getPlayFrame();
        final List messages = TestGames.getMessages(player);

        // The generator dies first, and its death puts the arch-enemy's speech in the message
        // list.
        doKill(getMonster(map, MonsterType.robotGenerator));
        assertTrue(messages.contains("\"You have destroyed my precious machine!"), messages.toString());

        final Monster archEnemy = getMonster(map, MonsterType.livingDeadWizard2);
        // The kill runs off this thread because it waits on the level and story windows that the
        // test clicks.
        final Thread killer = new Thread(() -> doKill(archEnemy));
        killer.start();
        // its death is worth a level
        TestGui.getWindowWith("advance a level");
        // Answers the advance-level prompt by choosing Fighter.
        TestGui.doClick(" Fighter ");
        // Polls every 100 ms, for up to 60 seconds, for the closing story to show.
        final long end = System.currentTimeMillis() + 60000;
        while (!getStoryShowing() && System.currentTimeMillis() < end) {
            TestGui.sleep(100);
        }
        assertTrue(getStoryShowing());
        assertFalse(playFrame.isVisible());
        TestGui.doClick(" Ok ");
        killer.join(15000);
        assertFalse(killer.isAlive());
        // The game is finished: its turn loop returns at once.
        assertTimeoutPreemptively(Duration.ofSeconds(5), game::onStarting);
    }

    private static void doKill(final Monster monster) {
        // Damage equal to the monster's current hit points, enough to bring them to zero.
        monster.doTakeDamage(new Damage(monster.getHitPoints(), DamageForm.bluntImpact));
    }

    private static Monster getMonster(final Map map, final MonsterType type) {
        // The monster list is raw, hence the casts; the first monster of the type is returned.
        for (final Object monster : map.getMonsters()) {
            if (((Monster) monster).isOfType(type)) {
                return (Monster) monster;
            }
        }
        // Fails the test when the level holds no monster of the type.
        throw new AssertionError("No " + type.getName());
    }

    private static boolean getStoryShowing() {
        for (final Window window : Window.getWindows()) {
            if (window.isShowing() && TestGui.getTexts(window).contains("thanks for playing!")) {
                return true;
            }
        }
        return false;
    }

    /** The play window the client just built. */
    private static PlayFrame getPlayFrame() {
        // Keeps the last PlayFrame in the order Window.getWindows gives.
        PlayFrame playFrame = null;
        for (final Window window : Window.getWindows()) {
            if (window instanceof PlayFrame) {
                playFrame = (PlayFrame) window;
            }
        }
        assertTrue(playFrame.isVisible());
        return playFrame;
    }
}
