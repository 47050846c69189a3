/*
 * Accepts a pixel location that no item covers and whose tiles and terrain let a one-pixel walking
 * probe pass. Beings are not counted, so the spot may hold one.
 */
package selvinor.map;

import selvinor.entities.beings.MovementType;

class FreeItemLocationCriterion
        implements Map.FindNearbyLocationCriterion
{
    private final Map map;

    FreeItemLocationCriterion(Map map)
    {
    	this.map = map;
	}

    public boolean isAMatch(MapPixelLocation location){
        if(map.getFirstItemAt(location) == null &&
                map.isRectanglePassible(location, Map.onePixelRectangle, MovementType.walking, false, null, null, false).passible){
                return true;
            }
        return false;
        }
    }
