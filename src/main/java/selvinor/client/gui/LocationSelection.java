/*
 * Defines what happens when the player picks a map location for a pending action. Each subclass
 * turns the chosen pixel location into one player call, either a plain attack or one specific
 * power. isNearbyOnly tells callers whether the choice is limited to nearby locations. It defaults
 * to false and is overridden to true by MeleeAttack and PlaceVengefulSymbol.
 */
package selvinor.client.gui;

import java.awt.Dimension;

import selvinor.entities.beings.MovementType;
import selvinor.entities.beings.player.Player;
import selvinor.entities.beings.player.PlayerPower;
import selvinor.map.Map;
import selvinor.map.MapPixelLocation;

public abstract class LocationSelection {
	public abstract void onSelection(MapPixelLocation location, Player player);

	/**
	 * Default for actions that can target any location; adjacent-only actions override it to
	 * return true.
	 */
	public boolean isNearbyOnly() {
		return false;
	}

	public static class MeleeAttack extends LocationSelection {
		public void onSelection(MapPixelLocation location, Player player) {
			player.doAttack(location);
		}
		public boolean isNearbyOnly() {
			return true;
		}
	}

	/**
	 * Makes the same call as MeleeAttack; only the nearby restriction differs.
	 */
	public static class RangedAttack extends LocationSelection {
		public void onSelection(MapPixelLocation location, Player player) {
			player.doAttack(location);
		}
	}

	public static class FireEyeBeams extends LocationSelection {
		public void onSelection(MapPixelLocation location, Player player) {
			player.doUsePower(PlayerPower.fireEyeBeams, location);
		}
	}

	/**
	 * Checks that a walking rectangle of the player's size is passable at the target before using
	 * the power. If it is not, the player gets a message and no power is used.
	 */
	public static class Leap extends LocationSelection {
		public void onSelection(MapPixelLocation location, Player player) {
			final Map map = player.getMap();
			final Dimension playerSize = player.getSize();
			if (!map.isRectanglePassible(location, playerSize, MovementType.walking, true, null, null, false).passible) {
				player.onMessage("You cannot leap there.");
				return;
			}
			player.doUsePower(PlayerPower.leap, location);
		}
	}

	public static class EmitLightning extends LocationSelection {
		public void onSelection(MapPixelLocation location, Player player) {
			player.doUsePower(PlayerPower.emitLightning, location);
		}
	}

	public static class ConjureDeathFog extends LocationSelection {
		public void onSelection(MapPixelLocation location, Player player) {
			player.doUsePower(PlayerPower.conjureDeathFog, location);
		}
	}

	public static class PlaceVengefulSymbol extends LocationSelection {
		public void onSelection(MapPixelLocation location, Player player) {
			player.doUsePower(PlayerPower.placeVengefulSymbol, location);
		}
		public boolean isNearbyOnly() {
			return true;
		}
	}

	public static class ThrowBoulder extends LocationSelection {
		public void onSelection(MapPixelLocation location, Player player) {
			player.doUsePower(PlayerPower.throwBoulder, location);
		}
	}

	public static class FreezeBeing extends LocationSelection {
		public void onSelection(MapPixelLocation location, Player player) {
			player.doUsePower(PlayerPower.freezeBeing, location);
		}
	}

	public static class HurlFireball extends LocationSelection {
		public void onSelection(MapPixelLocation location, Player player) {
			player.doUsePower(PlayerPower.hurlFireball, location);
		}
	}

}
