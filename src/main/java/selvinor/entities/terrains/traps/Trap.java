/*
 * A hidden terrain that fires on a player who steps onto it or interacts with it, and that leaves
 * the map afterwards whether or not it fired. Detection makes it visible and switches its image.
 * Subclasses supply the effect by overriding doSpring.
 */
package selvinor.entities.terrains.traps;

import selvinor.Sound;
import selvinor.entities.beings.Being;
import selvinor.entities.beings.player.Player;
import selvinor.entities.terrains.Terrain;
import selvinor.entities.terrains.Terrains;

public class Trap extends Terrain {
    private boolean detected = false;
    private Terrains.Chest chest;

    public boolean isTrap() {
        return true;
    }

    public void doAttemptToSpring(final Player player) {
        // A detected trap fires only if the player fails to disarm it; for an undetected one
        // getDisarmsTrap is not called and it always fires.
        if (!detected || !player.getDisarmsTrap(this)) {
            map.onSoundIssued(Sound.trapSprung, location);
            player.onMessage("You sprung a trap!");
            doSpring(player);
        }
        // Removal comes after doSpring, so the effect can still use this trap's map and location.
        map.doRemoveEntity(this);
    }

    protected void doSpring(final Player player) {
    }

    public String getImageName() {
        return isDetected() ? "detectedTrap" : super.getImageName();
    }

    public boolean isVisible() {
        return isDetected();
    }

    public boolean isDetected() {
        return detected;
    }

    public void onDetected() {
        detected = true;
        map.onSoundIssued(Sound.trapDetected, location);
        onImageToChange();
        map.onEntityChangedAppearance(this);
    }

    public boolean onBeingArrival(final Being being) {
        // Arrival fires only for a player and only while no chest is attached; true is returned
        // just in that case.
        if (being.isPlayer() && chest == null) {
            doAttemptToSpring((Player) being);
            return true;
        }
        return false;
    }

    public boolean onInteractionWithPlayer(final Player player) {
        doAttemptToSpring(player);
        return false;
    }

    public Terrains.Chest getChest() {
        return chest;
    }

    public void setChest(final Terrains.Chest chest) {
        this.chest = chest;
    }
}
