package selvinor.map;

/**
 * Matches locations with no being there that are passible in the map's default sense.
 */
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
                map.isPassible(location)){
                return true;
            }
        return false;
        }
    }
