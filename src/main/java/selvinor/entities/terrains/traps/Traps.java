/*
 * Concrete traps, each overriding doSpring with one effect: blunt damage, a random teleport within
 * the map, a death fog, a lightning bolt, a fireball at the trap, or a gust of wind handled by the
 * player. Damage and strengths are read from the current map's level, so each level sets its own
 * values.
 */
package selvinor.entities.terrains.traps;

import selvinor.entities.beings.BeingUtil;
import selvinor.entities.beings.player.Player;
import selvinor.entities.damage.Damage;
import selvinor.entities.damage.DamageForm;
import selvinor.map.MapPixelLocation;
import selvinor.map.effects.DeathFog;
import selvinor.map.effects.Fireball;
import selvinor.map.effects.LightningBolt;
import selvinor.tiles.TileSize;
import selvinor.util.Random;

public class Traps {
    public static class DamageTrap extends Trap {
        protected void doSpring(final Player player) {
            // The amount is read from the level when the trap fires, not when it is placed.
            player.doTakeDamage(new Damage(getMap().getLevel().getDamageTrapDamage(), DamageForm.bluntImpact));
        }
    }

    public static class TeleportTrap extends Trap {
        protected void doSpring(final Player player) {
            BeingUtil.doTeleportRandomlyWithinMap(player, getMap());
        }
    }

    public static class GasserTrap extends Trap {
        protected void doSpring(final Player player) {
            // The fog starts at the trap's own location, not at the player's.
            DeathFog.doFog(map, location, map.getLevel().getGasserTrapStrength());
        }
    }

    public static class LightningBoltTrap extends Trap {
        protected void doSpring(final Player player) {
            // the bolt is aimed one tile away diagonally, in a random direction
            final MapPixelLocation targetLocation = new MapPixelLocation(
                    location.x + (Random.getBoolean() ? TileSize.tileSize.width : -TileSize.tileSize.width),
                    location.y + (Random.getBoolean() ? TileSize.tileSize.height : -TileSize.tileSize.height));
            // Example: with 32-pixel tiles and the trap at (100, 100), the target is one of (132,
            // 132), (68, 132), (132, 68) or (68, 68).
            LightningBolt.doBolt(map, location, targetLocation,
                    map.getLevel().getLightningBoltTrapStrength(), true);
        }
    }

    public static class FireballTrap extends Trap {
        protected void doSpring(final Player player) {
            Fireball.doFireball(map, null, location, map.getLevel().getFireballTrapStrength());
        }
    }

    public static class GustOfWindTrap extends Trap {
        protected void doSpring(final Player player) {
            player.onGustOfWindTrap();
        }
    }
}
