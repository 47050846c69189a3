/*
 * Accepts a pixel location that no terrain entity covers and where a one-pixel walking probe
 * passes the tiles and terrain. A being standing there does not disqualify it.
 */
package selvinor.map;

import selvinor.entities.beings.MovementType;

class FreeTerrainLocationCriterion
        implements Map.FindNearbyLocationCriterion
{
    private final Map map;

    FreeTerrainLocationCriterion(Map map)
    {
    	this.map = map;
	}

    public boolean isAMatch(MapPixelLocation location){
        if(map.getFirstTerrainAt(location) == null &&
                map.isRectanglePassible(location, Map.onePixelRectangle, MovementType.walking, false, null, null, false).passible){
                return true;
            }
        return false;
        }
    }
