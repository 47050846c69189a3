/*
 * Matches any entity whose isMonster flag is set.
 */
package selvinor.map;

import selvinor.entities.MapEntity;

class MonsterCriterion implements
        Map.EntityCriterion
{
    public boolean isAMatch(MapEntity entity){
        return entity.isMonster();
        }
    }
