/*
 * Matches terrain whose type is impassible; every entity passed in must be a Terrain, or the cast
 * fails.
 */
package selvinor.map;

import selvinor.entities.MapEntity;
import selvinor.entities.terrains.Terrain;

class ImpassibleTerrainCriterion implements Map.EntityCriterion {

    public boolean isAMatch(MapEntity entity) {
        return !((Terrain) entity).getType().isPassible();
    }
}
