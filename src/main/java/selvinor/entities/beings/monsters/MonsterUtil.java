package selvinor.entities.beings.monsters;

import java.util.List;

import selvinor.entities.beings.player.PlayerUtil;
import selvinor.game.Game;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapTileDistance;
import selvinor.map.effects.PowerDischarge;
import selvinor.tiles.TileSize;

public class MonsterUtil implements TileSize
{

    // <summary>
    // Activate all monsters in a specified range.
    // </summary>

    public static void doActivateMonstersInRange(Map map, MapPixelLocation location, MapTileDistance range)
    {
        // Tile range becomes pixels using tile width only. For example, range 5 gives 5 times the
        // tile width; tile height is not used.
        doActivateMonsters(map.getMonstersInRange(location, new MapPixelDistance(range.distance
                * TileSize.tileSize.width), null));
    }

    // <summary>
    // Activate all monsters in a list.
    // </summary>

    public static void doActivateMonsters(List monsters)
    {
        // Every element must be a Monster, or the cast throws ClassCastException. An empty list
        // does nothing.
        int numMonsters = monsters.size();
        for (int i = 0; i < numMonsters; i++)
        {
            Monster monster = (Monster) monsters.get(i);
            monster.doActivate();
        }
    }

    // <summary>
    // Activate monsters in LOS of a location.
    // </summary>

    public static void doActivateMonstersInLOS(Map map, MapPixelLocation location)
    {
        doActivateMonsters(map.getMonstersInLOS(location, null));
    }

    // <summary>
    // Generates a monster if it is time for generation. Makes the message.
    // </summary>
    public static boolean doGenerateMonster(Map map, MapPixelLocation location, MonsterType generateType, int interval)
    {
        Game game = Game.getCurrentGame();
        // interval must not be 0, or the modulo throws ArithmeticException. With interval 5,
        // generation happens on turns 0, 5, 10 and so on.
        if (game.getTurn() % interval == 0)
        {
            doCreateMonster(map, location, generateType, CreateMonsterReason.generation);
            return true;
        }
        else
        {
            return false;
        }
    }

    // <summary>
    // An enumeration of reasons a monster is being created:
    // generation, summoning and split.
    // </summary>

    public static class CreateMonsterReason
    {
        private String message;

        public CreateMonsterReason(String message)
        {
            this.message = message;
        }

        /**
         * Shared reason instances; the message is sent as is to players in line of sight.
         */
        public static CreateMonsterReason generation = new CreateMonsterReason("generates!");
        public static CreateMonsterReason summoning = new CreateMonsterReason("summons!");
        public static CreateMonsterReason split = new CreateMonsterReason("splits!");

        public String getMessage()
        {
            return this.message;
        }

    }

    // <summary>
    // Creates an instance of a specified type and adds it to a map.
    // The origin location is the requested location of the new monster;
    // it is placed at a nearby passable location. May return null.
    // </summary>

    private static MapPixelDistance createMonsterPlacementDistance = new MapPixelDistance(3 * TileSize.tileSize.width);

    public static Monster doCreateMonster(Map map, MapPixelLocation location, MonsterType type, CreateMonsterReason reason)
    {
        // The monster is built, and onCreated has run, before placement is checked. If no location
        // is found it is dropped and null is returned.
        Monster newMonster = MonsterFactory.doCreateMonster(type);
        MapPixelLocation createLocation = map.getNearbyPassibleRectangleLocation(location, newMonster.getSize(),
                type.getMovementType(), createMonsterPlacementDistance);
        // With no room, nothing is discharged, added or announced.
        if (createLocation == null)
        {
            return null;
        }

        // Discharge and message use the requested location, not the location the monster was
        // placed at.
        PowerDischarge.doDischarge(map, location);
        map.doAddEntity(newMonster, createLocation);
        PlayerUtil.doSendMessageToPlayersInLOS(map, location, reason.getMessage());
        return newMonster;
    }

}
