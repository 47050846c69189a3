/*
 * Matches entities that are Monster instances, checked by class rather than flag.
 */
package selvinor.map;

import selvinor.entities.MapEntity;
import selvinor.entities.beings.monsters.Monster;

class MonsterInstanceCriterion implements Map.EntityCriterion {

    public boolean isAMatch(MapEntity entity) {
        return (entity instanceof Monster);
    }
}
