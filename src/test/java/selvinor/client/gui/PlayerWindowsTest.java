/*
 * Drives the play window's own dialogs end to end through Swing: using, equipping, removing and
 * dropping items, hand configurations, powers, attributes and level gains. Before each test a
 * player is made in a temporary folder, joined to a client, and the play frame is found; after
 * each test every window is disposed. The tests act as a user would. They click buttons by label,
 * find item displays by walking the component tree, and post mouse events on the event thread.
 * Game effects land asynchronously, so results are polled with TestGui.waitFor instead of asserted
 * at once. Clicks that open a dialog which waits for an answer are made from a thread of their
 * own, so the test thread stays free to answer it.
 */
package selvinor.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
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
import selvinor.entities.beings.monsters.MonsterFactory;
import selvinor.entities.beings.monsters.MonsterType;
import selvinor.entities.beings.player.Player;
import selvinor.entities.beings.player.PlayerAttribute;
import selvinor.entities.beings.player.PlayerLevel;
import selvinor.entities.beings.player.events.PlayerEvents;
import selvinor.entities.damage.Damage;
import selvinor.entities.damage.DamageForm;
import selvinor.entities.items.EquipLocation;
import selvinor.entities.items.Item;
import selvinor.entities.items.ItemCondition;
import selvinor.entities.items.ItemFactory;
import selvinor.entities.items.types.ItemType;
import selvinor.entities.items.weapons.WeaponType;
import selvinor.entities.terrains.TerrainType;
import selvinor.map.Map;
import selvinor.map.MapPixelLocation;
import selvinor.tiles.TileSize;

/** The player's own windows: items, hands, powers, attributes and levels (issue 9, jobs 17 to 21). */
class PlayerWindowsTest {
    /**
     * A new player for each test; its map, inventory and equipped items are the state the
     * assertions read.
     */
    private Player player;
    private Client client;
    /**
     * Taken from the player once in setUp; tests add monsters to it, move the player on it and
     * read dropped items and terrain from it.
     */
    private Map map;
    private PlayFrame frame;

    @BeforeEach
    void setUp(@TempDir final File folder) {
        player = TestGames.doCreatePlayer(folder);
        client = TestGames.doJoinClient(player);
        map = player.getMap();
        // The play frame is the window whose texts include " Items ", its items button label; its
        // mapView is used to aim powers and its texts to read hit points.
        frame = (PlayFrame) TestGui.getWindowWith(" Items ");
    }

    @AfterEach
    void tearDown() {
        // Without this, dialogs left by one test could be found by title in the next.
        TestGui.doDisposeWindows();
    }

    @Test
    void itemsDialogUsesEquipsRemovesAndDrops() {
        final Item torch = player.getInventory().getFirstItemOfType(ItemType.torch);
        // Each use reopens the Items dialog, because doOpenItems first waits for any showing one
        // to close; a left click uses the item, and the waits check each effect (light, strength
        // 11, a land mine terrain).
        doClickItem(doOpenItems(), torch, false);
        TestGui.waitFor(player::isEmittingLight);
        doClickItem(doOpenItems(), doGive(ItemType.potionOfStrength), false);
        TestGui.waitFor(() -> player.getStrength() == 11);
        doClickItem(doOpenItems(), doGive(ItemType.landMine), false);
        // getFirstTerrainAt is null until the mine is laid, so the wait must come before the type
        // check.
        TestGui.waitFor(() -> map.getFirstTerrainAt(player.getLocation()) != null);
        assertTrue(map.getFirstTerrainAt(player.getLocation()).isOfType(TerrainType.landMine));

        final Window items = doOpenItems();
        final Item armor = doGive(ItemType.leatherArmor);
        // On one dialog, a left click wears the armour in the body slot, and a right click on the
        // worn armour puts it back in the pack.
        doClickItem(items, armor, false);
        TestGui.waitFor(() -> player.getEquippedItems().get(EquipLocation.body) == armor);
        doClickItem(items, armor, true);
        TestGui.waitFor(() -> player.getInventory().getContains(armor));
        assertFalse(player.getEquippedItems().isEquipped(armor));

        final Item rations = player.getInventory().getFirstItemOfType(ItemType.ration);
        // A right click on the ration stack asks for a quantity; Min then Ok drops the least, and
        // the test expects one left in the pack and a stack of one on the floor.
        doClickItem(items, rations, true);
        TestGui.getWindowWith("Drop how many of this item?");
        TestGui.doClick(" Min ");
        TestGui.doClick(" Ok ");
        TestGui.waitFor(() -> rations.getQuantity() == 1 && map.getFirstItemAt(player.getLocation()) != null);
        assertEquals(1, map.getFirstItemAt(player.getLocation()).getQuantity());
    }

    @Test
    void itemTooltipShowsTheConditionInItsColour() {
        final Item armor = doGive(ItemType.leatherArmor);
        armor.setCondition(ItemCondition.good);
        final StringBuffer text = new StringBuffer();
        // The tooltip text is HTML built into the buffer; the second argument prints the whole
        // text if the colour or word is not found.
        getItemDisplay(doOpenItems(), armor).doAppendItemTooltipText(text);
        assertTrue(text.toString().contains("<font color='#008c00'>good</font>"), text.toString());
    }

    /** Too weak to use, a cursed item stuck on, and armour neither put on nor off with a monster in sight. */
    @Test
    void itemsDialogRefuses() {
        final Window items = doOpenItems();
        final Item plate = doGive(ItemType.plateMail);
        // Each refusal is a message window that must be answered with Ok before the next click, or
        // the next getWindowWith would still see it.
        doClickItem(items, plate, false);
        TestGui.getWindowWith("You need a 13 strength to use this item.");
        TestGui.doClick(" Ok ");
        final Item figurine = doGive(ItemType.cursedFigurine);
        doClickItem(items, figurine, false);
        // The figurine goes on like any item; only taking it off is refused.
        TestGui.waitFor(() -> player.getEquippedItems().isEquipped(figurine));
        doClickItem(items, figurine, true);
        TestGui.getWindowWith("The equipped item is cursed");
        TestGui.doClick(" Ok ");
        final Item armor = doGive(ItemType.leatherArmor);
        doClickItem(items, armor, false);
        TestGui.waitFor(() -> player.getEquippedItems().isEquipped(armor));

        // A giant rat three tiles to the right counts as a monster in sight, which blocks both
        // removing worn armour and putting on other armour.
        map.doAddEntity(MonsterFactory.doCreateMonster(MonsterType.giantRat), getBesidePlayer(3));
        doClickItem(items, armor, true);
        TestGui.getWindowWith("You cannot remove armor right now.");
        TestGui.doClick(" Ok ");
        final Item otherArmor = doGive(ItemType.leatherArmor);
        doClickItem(items, otherArmor, false);
        TestGui.getWindowWith("You cannot put on armor with monsters in sight.");
        TestGui.doClick(" Ok ");
        // After the four refusals only the figurine and the first leather armour are worn.
        assertTrue(player.getEquippedItems().isEquipped(figurine) && player.getEquippedItems().isEquipped(armor));
        assertFalse(player.getEquippedItems().isEquipped(plate) || player.getEquippedItems().isEquipped(otherArmor));
    }

    @Test
    void handsConfigurationsSetUseAndPrev() {
        final Item sword = doGive(WeaponType.longSword);
        player.doEquipItem(sword);
        // Set on row 0 stores what is held now; the displays come two to a row, so display 1 is
        // the second one of row 0 and must show the sword.
        final Window hands = doChooseHandsConfig(" Set ", 0);
        assertSame(sword, ((ItemDisplay) getItemDisplays(hands).get(1)).item);
        player.doUnequipItem(sword, false, false);
        // Row 1 is stored with empty hands; Use on row 0 then puts the sword back in the right
        // hand, and Prev goes back to the empty hands, returning the sword to the pack.
        doChooseHandsConfig(" Set ", 1);
        doChooseHandsConfig(" Use ", 0);
        assertSame(sword, player.getEquippedItems().get(EquipLocation.rightHand));
        TestGui.doClick(" Prev ");
        assertFalse(player.getEquippedItems().isEquipped(sword));
        assertTrue(player.getInventory().getContains(sword));
    }

    /** A configuration forgets an item the player has lost, so using it equips nothing from the floor. */
    @Test
    void handsConfigurationsForgetLostItems() {
        final Item sword = doGive(WeaponType.longSword);
        player.doEquipItem(sword);
        final Window hands = doChooseHandsConfig(" Set ", 0);
        player.doUnequipItem(sword, false, false);
        // Once the sword lies on the map, row 0 must show no item, and using it must leave the
        // right hand empty while the sword stays on the floor.
        player.doDropItem(sword, 1);
        assertNull(((ItemDisplay) getItemDisplays(hands).get(1)).item);
        doChooseHandsConfig(" Use ", 0);
        assertNull(player.getEquippedItems().get(EquipLocation.rightHand));
        assertSame(sword, map.getFirstItemAt(player.getLocation()));
    }

    /**
     * A refusal for want of points, then a power with no target, Teleport Self and one aimed at the
     * map; the Wizard's Use buttons are Teleport Self, Memorize Location, Hurl Fireball, Find Exit.
     */
    @Test
    void powersAreUsedFromTheirDialog() {
        final List messages = TestGames.getMessages(player);
        final List sounds = new ArrayList();
        // Sounds heard are collected so the fireball's effect can be checked by its blast sound.
        player.doAddListener(event -> {
            if (event instanceof PlayerEvents.SoundHeard) {
                sounds.add(((PlayerEvents.SoundHeard) event).sound);
            }
        });
        // 100 experience makes the player a Wizard, which gives the powers; Hurl Fireball at index
        // 2 is then refused for want of magic points, and the powers dialog shows again.
        player.onExperienceGained(100);
        final Window powers = doUsePower(2);
        TestGui.waitFor(() -> messages.contains("You do not have enough magic points!"));
        TestGui.waitFor(powers::isShowing);
        doNextTurn();
        // Six points added one at a time are the points the test counts on for the three powers
        // used below.
        for (int i = 0; i < 6; i++) {
            player.getMagicPoints().setOneMore();
        }

        final MapPixelLocation start = new MapPixelLocation(player.getLocation());
        // Memorize Location stores this spot; the player is then moved three tiles away, and
        // Teleport Self, answered with Ok on the level prompt, must bring it back to the stored
        // start.
        doUsePower(1);
        doNextTurn();
        map.doMoveEntity(player, getBesidePlayer(3));
        doUsePower(0);
        TestGui.getWindowWith("To which level do you wish to teleport?");
        TestGui.doClick(" Ok ");
        TestGui.waitFor(() -> player.getLocation().equals(start));
        doNextTurn();

        // Hurl Fireball waits for a target, so the map view is enabled for aiming; a release at
        // the view point of the tile four tiles to the right picks it.
        doUsePower(2);
        TestGui.waitFor(() -> frame.mapView.isEnabled());
        final Point target = frame.mapView.getViewLocationOfMapLocation(getBesidePlayer(4));
        // The event is dispatched on the event thread, as Swing components expect.
        TestGui.onEventThread(() -> frame.mapView.dispatchEvent(new MouseEvent(frame.mapView,
                MouseEvent.MOUSE_RELEASED, 0, 0, target.x, target.y, 1, false)));
        TestGui.waitFor(() -> sounds.contains(Sound.fireballBlast));
    }

    @Test
    void attributesVitalStatsHelpAndPass() {
        TestGui.doClick(" Attributes ");
        final Window attributes = TestGui.getDialog("Attributes");
        player.getBaseAttributes().set(PlayerAttribute.strength, 14);
        // The dialog must redraw with the new strength; waiting on its texts shows that the change
        // reached the window.
        TestGui.waitFor(() -> TestGui.getTexts(attributes).contains("14"));
        player.doTakeDamage(new Damage(3, DamageForm.bluntImpact));
        // The expected text is computed from the maximum at check time, e.g. 3 damage from a
        // maximum of 10 shows "7 / 10".
        TestGui.waitFor(() -> TestGui.getTexts(frame).contains(
                (player.getMaxHitPoints() - 3) + " / " + player.getMaxHitPoints()));

        TestGui.doClick(" Game ");
        // Help is clicked from a new thread because the hints window it opens would hold the
        // clicking thread until Ok is pressed.
        new Thread(() -> TestGui.doClick("Help")).start();
        TestGui.getWindowWith("Hints:");
        TestGui.doClick(" Ok ");
        // Pass spends the turn, so the client must no longer let the player act.
        TestGui.doClick(" Pass ");
        assertFalse(client.getPlayerCanAct());
    }

    @Test
    void gainingLevelsMakesAWizardThenAsks() {
        // The dialog is found before levelling so the same window is checked after the new powers
        // are added.
        final PowersDialog powers = getPowersDialog();
        // The first 100 experience makes a Wizard without asking; the next 2 * 1350 raise the Gain
        // Level dialog, whose call waits for the choice and so runs on its own thread.
        player.onExperienceGained(100);
        assertTrue(player.getHasGainedLevel(PlayerLevel.wizard));
        assertTrue(TestGui.getTexts(powers).contains("Teleport Self"));
        new Thread(() -> player.onExperienceGained(2 * 1350)).start();
        TestGui.getDialog("Gain Level");
        TestGui.doClick(" Cleric ");
        TestGui.waitFor(() -> TestGui.getTexts(powers).contains("Heal Wounds") && player.getLevel().get() == 7);
    }

    /** Two levels at once: the first is still the Wizard, and only the second is chosen. */
    @Test
    void twoLevelsAtOnceStillMakeAWizardFirst() {
        // Both gains arrive in one call: the Wizard level is given first without a dialog, and
        // only the second level asks for Cleric, ending at level 7.
        new Thread(() -> player.onExperienceGained(100 + 2 * 1350)).start();
        TestGui.doClick(" Cleric ");
        TestGui.waitFor(() -> player.getLevel().get() == 7);
        assertTrue(player.getHasGainedLevel(PlayerLevel.wizard) && player.getHasGainedLevel(PlayerLevel.cleric));
    }

    /**
     * Returns the new item so tests can compare by identity what the dialogs show or the player
     * wears.
     */
    private Item doGive(final ItemType type) {
        final Item item = ItemFactory.doCreateItem(type);
        player.getInventory().doAddItem(item);
        return item;
    }

    /**
     * Moves along the row by whole tiles, e.g. 3 tiles gives x + 3 * tileSize.width at the same y.
     */
    private MapPixelLocation getBesidePlayer(final int tilesAcross) {
        return new MapPixelLocation(player.getLocation().x + tilesAcross * TileSize.tileSize.width,
                player.getLocation().y);
    }

    /** Ends the turn's wait for its last action, then starts the next turn, as the game does. */
    private void doNextTurn() {
        // The wait ensures the last action has been taken before doAct starts the next turn.
        TestGui.waitFor(() -> !client.getPlayerCanAct());
        player.doAct();
    }

    private static Window doOpenItems() {
        // Waits for any earlier Items dialog to close, so getDialog returns a freshly opened one
        // and not the one going away.
        TestGui.waitFor(() -> TestGui.getShowingDialog("Items") == null);
        TestGui.doClick(" Items ");
        return TestGui.getDialog("Items");
    }

    /** Opens the hands window with the button and clicks the configuration's row; returns the window. */
    private static Window doChooseHandsConfig(final String button, final int index) {
        TestGui.doClick(button);
        final Window hands = TestGui.getWindowWith("Hands<br>Configuration");
        // Row index i starts at display 2 * i; clicking it chooses the row, and the window closing
        // shows the choice was taken.
        doClick((ItemDisplay) getItemDisplays(hands).get(2 * index), false);
        TestGui.waitFor(() -> !hands.isShowing());
        return hands;
    }

    /** Opens the powers with the play window's button and presses the index-th Use, as the user would. */
    private static Window doUsePower(final int index) {
        TestGui.doClick(" Powers ");
        final Window powers = TestGui.getDialog("Powers");
        // A power may open prompts or wait for a map target before returning, so Use is pressed
        // from its own thread; the method returns once the dialog has hidden.
        new Thread(() -> TestGui.doClick(powers, " Use ", index)).start();
        TestGui.waitFor(() -> !powers.isShowing());
        return powers;
    }

    /**
     * Picks, from all live windows, the powers dialog owned by this test's play frame, so dialogs
     * of other frames are never taken.
     */
    private PowersDialog getPowersDialog() {
        for (final Window window : Window.getWindows()) {
            if (window instanceof PowersDialog && window.getOwner() == frame) {
                return (PowersDialog) window;
            }
        }
        throw new AssertionError("No powers dialog");
    }

    /**
     * Depth-first in component order, so list indexes follow the layout order that
     * doChooseHandsConfig and the hands checks rely on.
     */
    private static List getItemDisplays(final Container container) {
        final List found = new ArrayList();
        for (final Component child : container.getComponents()) {
            if (child instanceof ItemDisplay) {
                found.add(child);
            } else if (child instanceof Container) {
                found.addAll(getItemDisplays((Container) child));
            }
        }
        return found;
    }

    /** Clicks the display of the item in the window, once it shows it. */
    private static void doClickItem(final Window window, final Item item, final boolean rightClick) {
        doClick(getItemDisplay(window, item), rightClick);
    }

    /** The display of the item in the window, once it shows it. */
    private static ItemDisplay getItemDisplay(final Window window, final Item item) {
        // A one-element array lets the lambda pass out the match; the search repeats on each poll
        // until the item is shown, and the last matching display wins.
        final ItemDisplay[] shown = new ItemDisplay[1];
        TestGui.waitFor(() -> {
            for (final Object display : getItemDisplays(window)) {
                if (((ItemDisplay) display).item == item) {
                    shown[0] = (ItemDisplay) display;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    /** Presses and clicks the mouse on the display, as the user does; a right click is the popup trigger. */
    private static void doClick(final ItemDisplay display, final boolean rightClick) {
        // Both events are dispatched later on the event thread, so this returns before they are
        // handled; only the press carries the popup flag.
        SwingUtilities.invokeLater(() -> {
            display.dispatchEvent(new MouseEvent(display, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, rightClick));
            display.dispatchEvent(new MouseEvent(display, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        });
    }
}
