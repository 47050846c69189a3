package selvinor.map.effects;

import selvinor.Sound;
import selvinor.entities.terrains.TerrainFactory;
import selvinor.entities.terrains.TerrainType;
import selvinor.entities.terrains.Terrains;
import selvinor.map.Map;
import selvinor.map.MapPixelLocation;
import selvinor.tiles.TileSize;
import selvinor.util.FloatPoint;

/**
    * Used to generate death fog.
    */
public class DeathFog implements TileSize {

    /**
        * Generates a cloud of death fog as rings of increasing distance around the center location.
        * Fog outside the center drifts outward; the corners of the outermost ring are left out.
        */
    public static void doFog(Map map, MapPixelLocation centerLocation, int centerStrength) {
        map.onSoundIssued(Sound.deathFog,centerLocation);
        int maxDistance = 2;
        MapPixelLocation pixelLocation = new MapPixelLocation();
        for (int distance=0;distance<=maxDistance;distance++) {
            for (int i=-distance;i<=distance;i++) {
                for (int j=-distance;j<=distance;j++) {
                    // Interior points were already covered by smaller rings, so each cell is
                    // visited only once.
                    if (i != distance && i != -distance && j != distance && j != -distance) //only use the outline of the current ring
                        continue;
                    if (distance == maxDistance && (i == distance || i == -distance) && (j == distance || j == -distance)) //skip corners of the outermost ring
                        continue;
                    pixelLocation.move(centerLocation.x + i*tileSize.width,centerLocation.y + j * tileSize.height);
                    if (map.getContainsLocation(pixelLocation)) {
                        Terrains.DeathFog fog = (Terrains.DeathFog)TerrainFactory.doCreateTerrain(TerrainType.deathFog);
                        map.doAddEntity(fog,pixelLocation);
                        fog.setStrength(centerStrength);
                        // The center does not drift; e.g. i=2, j=1 at ring 2 gives drift (2/3*2,
                        // 1/3*2), pointing away from the center and scaled by ring distance.
                        if (distance != 0) {
                            int absI = Math.abs(i);
                            int absJ = Math.abs(j);
                            fog.setDriftDirection(new FloatPoint((float)i / (absI+absJ) * distance,(float)j / (absI+absJ) * distance));
                        }
                    }
                }
            }
        }
    }
}
