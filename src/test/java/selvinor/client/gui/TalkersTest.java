/*
 * Exercises the talkers' dialogs for buying, selling, donating, identifying, repairing and
 * healing, through the same client calls the play window makes when a nearby talker or terrain is
 * clicked. Each click runs on a thread of its own, held in the talk field, because the client call
 * waits until its dialog closes; doClose hides a dialog and joins that thread. Items in a dialog
 * are found by walking its component tree and clicked with mouse events posted to the event
 * thread, and the effects are polled with TestGui.waitFor. Gold expectations are written as 20
 * plus gains minus prices, counting on the 20 gold a new player holds.
 */
package selvinor.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import selvinor.Sound;
import selvinor.TestGames;
import selvinor.TestGui;
import selvinor.client.Client;
import selvinor.entities.beings.player.Player;
import selvinor.entities.beings.player.events.PlayerEvents;
import selvinor.entities.beings.talkerBeings.TalkerBeing;
import selvinor.entities.beings.talkerBeings.TalkerBeingFactory;
import selvinor.entities.beings.talkerBeings.TalkerBeingType;
import selvinor.entities.damage.Damage;
import selvinor.entities.damage.DamageForm;
import selvinor.entities.items.Item;
import selvinor.entities.items.ItemCondition;
import selvinor.entities.items.ItemFactory;
import selvinor.entities.items.types.ItemType;
import selvinor.entities.items.weapons.WeaponType;
import selvinor.entities.talkers.ItemFixer;
import selvinor.entities.terrains.Terrain;
import selvinor.entities.terrains.TerrainFactory;
import selvinor.entities.terrains.TerrainType;
import selvinor.map.Map;
import selvinor.map.MapPixelLocation;
import selvinor.tiles.TileSize;

/** The talkers' dialogs (issue 9, jobs 7 to 13), opened as the client opens them on a click. */
public class TalkersTest {
    private Player player;
    private Client client;
    private Map map;
    /** The thread that clicked a talker, as the play window's commands thread does. */
    private Thread talk;

    @BeforeEach
    void setUp(@TempDir final File folder) {
        player = TestGames.doCreatePlayer(folder);
        client = TestGames.doJoinClient(player);
        map = player.getMap();
    }

    @AfterEach
    void tearDown() {
        TestGui.doDisposeWindows();
    }

    @Test
    void buyFromStorekeeper() {
        // Gold goes onto the pack's gold stack; the expected 20 + 1000 - 30 means a long sword
        // sells for 30.
        player.getInventory().getItemOfGroupableType(ItemType.gold).doAddQuantity(1000);
        final Window dialog = doTalkTo(getTalker(TalkerBeingType.topsideStorekeeper), "Buy items");
        final List offered = getItemTypes(dialog);
        // Every listed weapon type must be on offer; the type's name labels any failure.
        for (final WeaponType type : new WeaponType[] {WeaponType.dagger, WeaponType.club, WeaponType.mace,
                WeaponType.greatMace, WeaponType.staff, WeaponType.shortSword, WeaponType.longSword,
                WeaponType.twoHandedSword, WeaponType.sling, WeaponType.bow, WeaponType.crossbow}) {
            assertTrue(offered.contains(type), type.getName());
        }
        doClickItem(dialog, WeaponType.longSword);
        TestGui.waitFor(() -> player.getInventory().getFirstItemOfType(WeaponType.longSword) != null);
        assertEquals(20 + 1000 - 30, player.getGold());
    }

    /** Issue 8 item 3: the machine's dialog is followed by its onTalkedTo, and a broken one greets. */
    @Test
    void buyFromVendingMachineUntilItBreaks() {
        final Terrain machine = TerrainFactory.doCreateTerrain(TerrainType.vendingMachine);
        // One tile to the right, so the machine is beside the player.
        map.doAddEntity(machine, getBesidePlayer());
        final Window dialog = doClickTerrain(machine, "Buy items");
        // The first try is refused; after 5 more gold the same bullet buy succeeds and leaves
        // exactly 0 gold.
        doClickItem(dialog, ItemType.pistolBullet);
        TestGui.getWindowWith("You don't have enough gold!");
        TestGui.doClick(" Ok ");
        player.getInventory().getItemOfGroupableType(ItemType.gold).doAddQuantity(5);
        doClickItem(dialog, ItemType.pistolBullet);
        TestGui.waitFor(() -> player.getInventory().getFirstItemOfType(ItemType.pistolBullet) != null);
        assertEquals(0, player.getGold());
        doClose(dialog);
        // Talking again and again wears the machine out; once it is gone from the map the loop
        // stops, and the limit of 40 keeps the loop finite.
        for (int i = 0; i < 40 && machine.getMap() != null; i++) {
            doClose(doClickTerrain(machine, "Buy items"));
        }
        // The terrain now at the machine's spot is clicked with no dialog title awaited, since it
        // only answers with the broken message.
        doClickTerrain(map.getFirstTerrainAt(machine.getLocation()), null);
        TestGui.getWindowWith("This machine appears to be broken.");
        TestGui.doClick(" Ok ");
    }

    @Test
    void sellToConsortOnlyIdentifiedUncursedNotGold() {
        final Item unidentified = doGive(ItemType.ringOfStrength, false);
        final Item cursed = doGive(ItemType.cursedFigurine, true);
        final Item gold = player.getInventory().getItemOfGroupableType(ItemType.gold);
        doGive(WeaponType.longSword, true);
        doGive(ItemType.pistolBullet, true).setQuantity(10);
        final Window dialog = doTalkTo(getTalker(TalkerBeingType.dwarvenConsort), "Sell items");
        // Gold, the unidentified ring and the cursed figurine are clicked too, but the consort
        // must take only the long sword, for 22 gold.
        doClickItem(dialog, ItemType.gold);
        doClickItem(dialog, ItemType.ringOfStrength);
        doClickItem(dialog, ItemType.cursedFigurine);
        doClickItem(dialog, WeaponType.longSword);
        TestGui.waitFor(() -> player.getInventory().getFirstItemOfType(WeaponType.longSword) == null
                && player.getGold() == 20 + 22);
        assertTrue(player.getInventory().getContains(unidentified) && player.getInventory().getContains(cursed)
                && player.getInventory().getContains(gold));
        // A stack of 10 bullets asks for a quantity; Min sells one for 3 gold, leaving 9.
        doClickItem(dialog, ItemType.pistolBullet);
        TestGui.getWindowWith("Sell how many of this item?");
        TestGui.doClick(" Min ");
        TestGui.doClick(" Ok ");
        TestGui.waitFor(() -> player.getGold() == 20 + 22 + 3);
        assertEquals(9, player.getInventory().getFirstItemOfType(ItemType.pistolBullet).getQuantity());
    }

    @Test
    void sellOneItemToAlienBuyerWhoLeaves() {
        doGive(WeaponType.longSword, true);
        final TalkerBeing buyer = TalkerBeingFactory.doCreateTalkerBeing(TalkerBeingType.alienBuyer);
        map.doAddEntity(buyer, getBesidePlayer());
        // The alien buyer pays 2 * 22 for the sword, closes its dialog after that one sale and
        // then leaves the map.
        doClickItem(doTalkTo(buyer, "Sell items"), WeaponType.longSword);
        TestGui.waitFor(() -> TestGui.getShowingDialog("Sell items") == null);
        assertEquals(20 + 2 * 22, player.getGold());
        TestGui.waitFor(() -> !map.getBeings().contains(buyer));
    }

    @Test
    void priestPricesCurePoisonByNeed() {
        final TalkerBeing priest = getTalker(TalkerBeingType.topsidePriest);
        doTalkTo(priest, "Buy Services");
        // Unpoisoned, the cure is priced 0 and refused; after 100 poison gas it costs 160.
        TestGui.doClick("cure poison - 0 gold");
        TestGui.getWindowWith("You aren't poisoned!");
        TestGui.doClick(" Ok ");
        player.onPoisonGas(100);
        player.getInventory().getItemOfGroupableType(ItemType.gold).doAddQuantity(200);
        // The old dialog must close before talking again, so getDialog finds the new one with the
        // new price.
        TestGui.waitFor(() -> TestGui.getShowingDialog("Buy Services") == null);
        doTalkTo(priest, "Buy Services");
        TestGui.doClick("cure poison - 160 gold");
        TestGui.waitFor(() -> !player.isPoisoned());
        TestGui.waitFor(() -> player.getGold() == 20 + 200 - 160);
    }

    @Test
    void donateToPorterForExperience() throws InterruptedException {
        final Item sword = doGive(WeaponType.longSword, true);
        doClickItem(doTalkTo(getTalker(TalkerBeingType.goldPorter), "Donate items"), WeaponType.longSword);
        // The donation gives 3 experience, and the Donate dialog stays open for more.
        TestGui.getWindowWith("You gained 3 experience points for your donation!");
        TestGui.doClick(" Ok ");
        assertFalse(player.getInventory().getContains(sword));
        TestGui.waitFor(() -> TestGui.getShowingDialog("Donate items") != null);
        // the click that opened the dialog still waits on it
        talk.join(1000);
        // The clicking thread is still alive after a one second join, since the dialog it waits on
        // is open.
        assertTrue(talk.isAlive());
    }

    @Test
    void identifyAtSage() {
        final Item ring = doGive(ItemType.ringOfStrength, false);
        doGive(WeaponType.longSword, true);
        player.getInventory().getItemOfGroupableType(ItemType.gold).doAddQuantity(1000);
        final Window dialog = doTalkTo(getTalker(TalkerBeingType.sage), "Identify items");
        doClickItem(dialog, WeaponType.longSword);
        doClickItem(dialog, ItemType.ringOfStrength);
        // Only the ring is charged, 550 gold; the long sword clicked first is already identified.
        TestGui.waitFor(() -> ring.isIdentified() && player.getGold() == 20 + 1000 - 550);
    }

    @Test
    void repairAtBlacksmith() {
        final Item sword = doGive(WeaponType.longSword, true);
        sword.setCondition(ItemCondition.poor);
        doClickItem(doTalkTo(getTalker(TalkerBeingType.topsideBlacksmith), "Repair items"), WeaponType.longSword);
        // Raising the sword from poor to excellent costs 7 gold.
        TestGui.waitFor(() -> sword.getCondition().equals(ItemCondition.excellent) && player.getGold() == 20 - 7);
    }

    /** Each fixer's skill (sword, magic weapon, magic ring, tech pistol, unidentified ring) and markup. */
    @Test
    void repairersWorkWithinTheirSkill() {
        // The order matters: getSkill writes one letter per item in this order and prices the
        // first item, the plain sword.
        final Item[] items = {doGive(WeaponType.longSword, true), doGive(WeaponType.clubOfImpact, true),
            doGive(ItemType.ringOfStrength, true), doGive(WeaponType.pistol, true), doGive(ItemType.ringOfStrength, false)};
        // The blacksmith handles only the plain sword and prices a repair worth 100 at 50; the
        // others show their own skills and markups.
        assertEquals("YNNNN 50", getSkill(TalkerBeingFactory.doCreateTalkerBeing(TalkerBeingType.topsideBlacksmith), items));
        assertEquals("YYNNN 120", getSkill(TalkerBeingFactory.doCreateTalkerBeing(TalkerBeingType.nightdwarf), items));
        assertEquals("NNYNN 140", getSkill(TalkerBeingFactory.doCreateTalkerBeing(TalkerBeingType.demonicWizard), items));
        assertEquals("NNNYN 100", getSkill(TerrainFactory.doCreateTerrain(TerrainType.repairMachine), items));
    }

    @Test
    void medicalRobotHealsOrSoundsTheAlarm() {
        player.onPoisonGas(100);
        player.doTakeDamage(new Damage(3, DamageForm.bluntImpact));
        // A null title awaits no named dialog; the robot's greeting is answered with Ok, and this
        // robot must cure both poison and injury.
        doTalkTo(getMedicalRobot("alleviate"), null);
        TestGui.doClick(" Ok ");
        TestGui.waitFor(() -> !player.isPoisoned() && !player.isInjured());
        final List sounds = new ArrayList();
        player.doAddListener(event -> {
            if (event instanceof PlayerEvents.SoundHeard) {
                sounds.add(((PlayerEvents.SoundHeard) event).sound);
            }
        });
        doTalkTo(getMedicalRobot("Security alert"), null);
        TestGui.doClick(" Ok ");
        TestGui.waitFor(() -> sounds.contains(Sound.alarm));
    }

    private MapPixelLocation getBesidePlayer() {
        return new MapPixelLocation(player.getLocation().x + TileSize.tileSize.width, player.getLocation().y);
    }

    /** A new item of the type in the player's pack, in excellent condition. */
    private Item doGive(final ItemType type, final boolean identified) {
        final Item item = ItemFactory.doCreateItem(type);
        item.setCondition(ItemCondition.excellent);
        item.setIdentified(identified);
        player.getInventory().doAddItem(item);
        return item;
    }

    /** A medical robot beside the player whose greeting holds the text. */
    private TalkerBeing getMedicalRobot(final String greeting) {
        // Makes up to 100 robots until one greets with the text, since robots of one type can
        // greet differently; fails the test if none does.
        for (int i = 0; i < 100; i++) {
            final TalkerBeing robot = TalkerBeingFactory.doCreateTalkerBeing(TalkerBeingType.medicalRobot);
            if (robot.getGreeting().contains(greeting)) {
                map.doAddEntity(robot, getBesidePlayer());
                return robot;
            }
        }
        throw new AssertionError(greeting);
    }

    /** Y or N for each item the fixer can fix, then its price for a repair worth 100. */
    private static String getSkill(final Object fixer, final Item[] items) {
        final StringBuilder skill = new StringBuilder();
        for (final Item item : items) {
            // The fixer is cast to ItemFixer, so both talker beings and terrain can be passed.
            skill.append(((ItemFixer) fixer).getCanFixItem(item) ? 'Y' : 'N');
        }
        return skill.append(' ').append(((ItemFixer) fixer).getAdjustedItemPrice(items[0], 100)).toString();
    }

    private TalkerBeing getTalker(final TalkerBeingType type) {
        // Returns the first talker of the type on the player's map; the tests count on the shop
        // talkers being there from the start.
        for (final Object being : map.getBeings()) {
            if (being instanceof TalkerBeing && ((TalkerBeing) being).getType().equals(type)) {
                return (TalkerBeing) being;
            }
        }
        throw new AssertionError(type.getName());
    }

    /** Clicks the talker as the play window does, on a thread of its own, and returns its dialog. */
    private Window doTalkTo(final TalkerBeing being, final String title) {
        // The client call waits until the talker's dialog closes, so it runs on its own thread; a
        // null title means no dialog is awaited.
        talk = new Thread(() -> client.onNearbyTalkerBeingClicked(being));
        talk.start();
        return title == null ? null : TestGui.getDialog(title);
    }

    private Window doClickTerrain(final Terrain terrain, final String title) {
        talk = new Thread(() -> client.onNearbyTerrainClicked(terrain));
        talk.start();
        return title == null ? null : TestGui.getDialog(title);
    }

    /** Closes the talker's dialog and waits for the click to be done. */
    private void doClose(final Window window) {
        // The dialog is hidden on the event thread, then the join lets the click's thread finish
        // before anything else is clicked.
        TestGui.onEventThread(() -> window.setVisible(false));
        try {
            talk.join();
        } catch (final InterruptedException e) {
            // Rethrown unchecked so callers need not declare the interruption.
            throw new RuntimeException(e);
        }
    }

    /** The types of the items the window shows. */
    private static List getItemTypes(final Window window) {
        final List types = new ArrayList();
        for (final Object display : getItemDisplays(window, new ArrayList())) {
            types.add(((ItemDisplay) display).item.getType());
        }
        return types;
    }

    private static List getItemDisplays(final Container container, final List found) {
        for (final Component child : container.getComponents()) {
            // Displays holding no item are skipped, so getItemTypes and doClickItem can read item
            // without a null check.
            if (child instanceof ItemDisplay && ((ItemDisplay) child).item != null) {
                found.add(child);
            } else if (child instanceof Container) {
                getItemDisplays((Container) child, found);
            }
        }
        return found;
    }

    /** Clicks the first item of the type that the window shows, as the mouse does. */
    private static void doClickItem(final Window window, final ItemType type) {
        for (final Object found : getItemDisplays(window, new ArrayList())) {
            final ItemDisplay display = (ItemDisplay) found;
            if (display.item.getType().equals(type)) {
                // The click is posted to the event thread and may be handled after this returns,
                // so callers poll for its effect.
                SwingUtilities.invokeLater(() -> display.dispatchEvent(new MouseEvent(display,
                        MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false)));
                return;
            }
        }
        // Fails the test when no display of the type is shown, instead of clicking nothing.
        throw new AssertionError("No " + type.getName() + " shown");
    }
}
