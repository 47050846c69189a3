package selvinor.map.effects;

import java.util.ArrayList;
import java.util.List;

import selvinor.Sound;
import selvinor.entities.beings.player.Player;
import selvinor.map.Map;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapTileDistance;
import selvinor.tiles.TileSize;

/**
    * Used to release poison gas.
    */
public class PoisonGas implements TileSize {

    /**
        * Releases a cloud of poison gas as rings of increasing distance around the location, out to
        * the given range; the corners of the outermost ring are left out. Each player in the cloud
        * is gassed once.
        */
    public static void doGas(Map map, MapPixelLocation location, int strength, MapTileDistance range) {
        // The sound plays even when no player is in reach.
        map.onSoundIssued(Sound.deathFog,location);
        int maxDistance = range.distance;
        // This list keeps a player who is found on more than one tile from being gassed again.
        List gassed = new ArrayList();
        // One location is reused and moved for every tile, instead of a new one per tile.
        MapPixelLocation pixelLocation = new MapPixelLocation();
        // Distance 0 is the centre tile, and ring d>0 has 8d tiles. A range of 2 covers 1 + 8 + 16
        // - 4 corners = 21 tiles.
        for (int distance=0;distance<=maxDistance;distance++) {
            for (int i=-distance;i<=distance;i++) {
                for (int j=-distance;j<=distance;j++) {
                    if (i != distance && i != -distance && j != distance && j != -distance) //only use the outline of the current ring
                        continue;
                    if (distance == maxDistance && (i == distance || i == -distance) && (j == distance || j == -distance)) //skip corners of the outermost ring
                        continue;
                    // Offsets are whole tiles from the pixel location. Tiles off the map are
                    // dropped by the next check.
                    pixelLocation.move(location.x + i*tileSize.width,location.y + j * tileSize.height);
                    if (map.getContainsLocation(pixelLocation)) {
                        List beings = map.getBeingsAt(pixelLocation);
                        for (int k=0;k<beings.size();k++) {
                            Object being = beings.get(k);
                            // Only players are gassed. Other beings in the cloud are ignored.
                            if (being instanceof Player && !gassed.contains(being)) {
                                gassed.add(being);
                                ((Player)being).onPoisonGas(strength);
                            }
                        }
                    }
                }
            }
        }
    }
}
