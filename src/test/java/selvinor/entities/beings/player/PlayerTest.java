/*
 * Checks two Player rules directly, with no client: removing an equipped item takes it out of both
 * the equipped set and the pack, and one poisoning of several levels raises a single
 * PoisonedChanged event.
 */
package selvinor.entities.beings.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import selvinor.TestGames;
import selvinor.entities.beings.player.events.PlayerEvents;
import selvinor.entities.items.Item;
import selvinor.entities.items.ItemFactory;
import selvinor.entities.items.types.ItemType;
import selvinor.entities.items.weapons.WeaponType;

/** The player's own rules for the items he holds and for being poisoned. */
class PlayerTest {
    @TempDir
    File folder;

    @Test
    void removedItemIsHeldNowhereEvenWhenEquipped() {
        final Player player = TestGames.doCreatePlayer(folder);
        final Item dagger = player.getInventory().getFirstItemOfType(WeaponType.dagger);
        // Equipped first, so the removal has to clear both the equipped set and the inventory.
        player.doEquipItem(dagger);
        player.doRemoveItem(dagger);
        assertFalse(player.getEquippedItems().isEquipped(dagger));
        assertFalse(player.getInventory().getContains(dagger));
        // an item the player doesn't hold is passed over
        player.doRemoveItem(ItemFactory.doCreateItem(ItemType.torch));
    }

    @Test
    void poisonedBySeveralLevelsAtOnceIsReported() {
        final Player player = TestGames.doCreatePlayer(folder);
        // A raw list that gathers only the poison events the player reports.
        final List changes = new ArrayList();
        player.doAddListener(event -> {
            if (event instanceof PlayerEvents.PoisonedChanged) {
                changes.add(event);
            }
        });
        player.onPoisoned(3);
        assertTrue(player.isPoisoned());
        // Three levels at once still report one change.
        assertEquals(1, changes.size());
    }
}
