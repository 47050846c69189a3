package selvinor.map.loading;

import selvinor.Sound;
import selvinor.entities.terrains.Terrains;
import selvinor.tiles.Tile;

/**
 * When this event occurs, a door tile appears at the event marker's location.
 */
class DoorOpeningEvent implements Terrains.EventMarker.Event
{
    public void doOccur(Terrains.EventMarker trigger)
    {
        // The sound is issued before the tile changes, both at the marker's own location.
        trigger.getMap().onSoundIssued(Sound.doorAppears, trigger.getLocation());
        trigger.getMap().setTile(trigger.getLocation(), Tile.door);
    }
}
