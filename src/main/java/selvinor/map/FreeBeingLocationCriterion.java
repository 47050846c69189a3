/*
 * Accepts a pixel location when no being covers it and a one-pixel walking probe there is passible
 * with beings counted, which finds an unoccupied spot for a being.
 */
package selvinor.map;

import selvinor.entities.beings.MovementType;

class FreeBeingLocationCriterion
        implements Map.FindNearbyLocationCriterion
{
    private final Map map;

    FreeBeingLocationCriterion(Map map)
    {
    	this.map = map;
	}

    public boolean isAMatch(MapPixelLocation location){
        if(map.getFirstBeingAt(location) == null &&
                map.isRectanglePassible(location, Map.onePixelRectangle, MovementType.walking, true, null, null, false).passible){
                return true;
            }
        return false;
        }
    }
