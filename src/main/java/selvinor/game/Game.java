/*
 * Holds one run of the game: maps indexed by dungeon level, the players, the turn count and each
 * player's deepest level, and saves itself by Java serialization to a file named after the game.
 * The turn loop runs on the calling thread: it acts every terrain, non-player being and item on
 * the maps players occupy, then each living player, and waits until every player reports its turn
 * finished. Exits move a player between adjacent maps, creating a new level and saving at each
 * descent.
 */
package selvinor.game;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import selvinor.Names;
import selvinor.entities.beings.Being;
import selvinor.entities.beings.player.Player;
import selvinor.entities.items.Item;
import selvinor.entities.items.types.ItemType;
import selvinor.entities.terrains.Terrain;
import selvinor.entities.terrains.TerrainType;
import selvinor.events.Listener;
import selvinor.events.Reporter;
import selvinor.map.Map;
import selvinor.map.MapPixelLocation;
import selvinor.tiles.TileSize;
import selvinor.util.FileUtil;
import selvinor.util.ThreadUtil;

public final class Game implements Serializable, TileSize {
    /**
     * Static, so serialization does not write it; the constructor and loading set it.
     */
    private static Game currentGame;
    private List maps = new ArrayList();
    private List players = new ArrayList();
    private int turn;
    private String name;
    /**
     * Volatile because other threads write it while the turn loop polls it.
     */
    private volatile boolean gameDone;
    private HashMap itemTypesIdentified = new HashMap();
    private int numPlayersFinishedTurn;
    private volatile boolean readyForNextTurn;
    private Reporter reporter = new Reporter();
    private HashMap playerToDungeonLevelReached = new HashMap();

    public Game(final String name) {
        this.name = name;
        currentGame = this;
    }

    /**
     * Returns false on an IOException, which is also printed. The file is closed on that path
     * too.
     */
    public boolean doSave() {
        try {
            FileOutputStream fileStream = new FileOutputStream(name);
            try {
                ObjectOutputStream objectStream = new ObjectOutputStream(fileStream);
                // Writes the whole object graph reachable from this game, so maps, players and the
                // reporter are saved with it and must be serializable.
                objectStream.writeObject(this);
                objectStream.flush();
                objectStream.close();
            } finally {
                fileStream.close();
            }
            return true;
        } catch (final IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public int getTurn() {
        return turn;
    }

    public void onPlayerAtDownExit(final Player player) {
        Map map = player.getMap();
        // Only leaving the deepest level created so far makes a new level. The game is first saved
        // under the name plus "_end", e.g. "hero_end", by swapping the name field that doSave
        // reads and then restoring it.
        if (map.getLevel().getIndex() == maps.size() - 1) {
            // this is the last level created so far; save a game end
            final String temp = name;
            name = name + "_end";
            doSave();
            name = temp;
            // then, create the next level
            doCreateLevel();
        }

        map.doRemoveEntity(player);
        // indexOf finds the map by equals; the next position exists here because the deepest case
        // created it above.
        map = (Map) maps.get(maps.indexOf(map) + 1);

        final Terrain upExit = map.getTerrainOfType(TerrainType.upExit);
        // The player is placed on a free spot near the new map's up exit that fits its size and
        // movement type.
        final MapPixelLocation location = map.getNearbyPassibleRectangleLocation(
                upExit.getLocation(), player.getSize(), player.getMovementType());
        map.doAddEntity(player, location);
        // Only descending calls this, so intros appear when the player reaches a deeper level.
        onPlayerAtMap(player, map);

        // save at every down exit
        player.onMessage("Saving your progress...");
        final boolean saved = doSave();

        if (saved) {
            // also, a backup ("_copy" added) is made
            FileUtil.doCopyFile(name, name + "_copy");
            player.onMessage("Your progress has been saved.");
        } else {
            // the game could not be saved!
            player.onMessage("Your progress could not be saved!  Please contact the author.",
                    Player.MessageType.important);
        }
    }

    public void onPlayerAtUpExit(final Player player) {
        Map map = player.getMap();
        map.doRemoveEntity(player);
        map = (Map) maps.get(maps.indexOf(map) - 1);

        final Terrain downExit = map.getTerrainOfType(TerrainType.downExit);
        final MapPixelLocation location = map.getNearbyPassibleRectangleLocation(
                downExit.getLocation(), player.getSize(), player.getMovementType());
        map.doAddEntity(player, location);
    }

    public void onPlayerAtMap(final Player player, final Map map) {
        // display any intro if this is the first time the player has
        // been on this map/level
        final Integer levelReached =
                (Integer) playerToDungeonLevelReached.get(player);
        final int levelNum = map.getLevel().getIndex();
        // The intro shows only for a level deeper than any this player reached before; e.g. having
        // reached 2, returning to 1 shows nothing, while entering 3 shows its intro.
        if (levelReached == null || levelReached.intValue() < levelNum) {
            playerToDungeonLevelReached.put(player, new Integer(levelNum));
            final String intro = map.getLevel().getIntro();
            if (intro != null) {
                player.onMessage(intro, Player.MessageType.important);
            }
        }
    }

    protected void doCreateLevel() {
        // The new map's level index equals its list position, which holds because
        // onBeginningLevelSpecified fills the earlier positions with nulls first.
        final int levelNum = maps.size();
        final Map map = new Map(levelNum);
        maps.add(map);
    }

    protected void onStartOfTurn() {
        ++turn;
        numPlayersFinishedTurn = 0;
        int i;
        final int numPlayers = players.size();
        Player player;
        for (i = 0; i < numPlayers; ++i) {
            player = (Player) players.get(i);
            // Dead players count as finished up front, so onPlayerHasFinishedTurn can still reach
            // players.size().
            if (player.isDead()) {
                numPlayersFinishedTurn++;
            }
        }

        // every map occupied by a player
        List occupiedMaps = getPlayerOccupiedMaps();
        List terrains, beings, items;
        // Maps without a player do not act this turn.
        int j, numMaps = occupiedMaps.size();
        Map map;
        Terrain terrain;
        Being being;
        Item item;
        for (i = 0; i < numMaps; ++i) {
            map = (Map) occupiedMaps.get(i);

            // every terrain
            terrains = map.getTerrains();
            // The size is re-read on each pass, so the bound follows changes an actor makes to the
            // list.
            for (j = 0; j < terrains.size(); ++j) {
                terrain = (Terrain) terrains.get(j);
                terrain.doAct();
            }

            // every non-player being
            beings = map.getBeings();
            for (j = 0; j < beings.size(); ++j) {
                being = (Being) beings.get(j);
                if (!being.isPlayer()) {
                    being.doAct();
                    being.onTurnOver();
                }
            }

            // every item
            items = map.getItems();
            for (j = 0; j < items.size(); ++j) {
                item = (Item) items.get(j);
                item.doAct();
            }
        }

        // Players act only after every occupied map has acted.
        for (i = 0; i < players.size(); ++i) {
            player = (Player) players.get(i);
            if (!player.isDead()) {
                player.doAct(); // do player things
                player.onTurnOver();
            }
        }
    }

    public Player getPlayer() {
        // The first player added; throws if none has been added.
        return (Player) players.get(0);
    }

    private void doProcessGameTurns() {
        try {
            int sleepTime = 100;
            while (!gameDone) {
                try {
                    // Cleared before the turn starts, so a signal left from the previous turn
                    // cannot end this turn's wait.
                    readyForNextTurn = false;
                    onStartOfTurn();
                    // Polls every 100 ms until all players finish or the game is done.
                    while (!readyForNextTurn && !gameDone) {
                        if (!readyForNextTurn) {
                            ThreadUtil.doSleep(sleepTime);
                        }
                    }
                } catch (final Exception e) {
                    // Stop goes to the outer catch to end the loop; any other exception is printed
                    // and the next turn starts.
                    if (e instanceof Stop) {
                        throw (Stop) e;
                    }
                    e.printStackTrace();
                }
            }
        } catch (final Stop stop) {
            /* the game was stopped */
        }
    }

    /**
     * Unchecked, so onStopping can throw it through any caller on the game thread without
     * declaring it.
     */
    private static class Stop extends RuntimeException {
        private final Game game;

        private Stop(final Game game) {
            this.game = game;
        }
    }

    public List getMaps() {
        return maps;
    }

    public List getPlayerOccupiedMaps() {
        final List maps = new ArrayList();
        final int numPlayers = players.size();
        Player player;
        for (int i = 0; i < numPlayers; ++i) {
            player = (Player) players.get(i);
            final Map map = player.getMap();
            // Distinct maps in player order; maps of dead players are included, since isDead is
            // not checked here.
            if (!maps.contains(map)) {
                maps.add(map);
            }
        }
        return maps;
    }

    public List getPlayers() {
        return players;
    }

    public boolean isItemTypeIdentified(final ItemType type) {
        // Types with no unidentified name count as identified; otherwise a type counts once its
        // name is recorded, so types sharing a name share the result.
        return type.getUnidentifiedName() == null
                || itemTypesIdentified.get(type.getName()) != null;
    }

    public void onItemTypeIdentified(final ItemType type) {
        itemTypesIdentified.put(type.getName(), type.getName());
    }

    public void onStopping() {
        gameDone = true;
        // to 'stop' the thread running the game, it is allowed to throw a Stop
        // exception to itself
        if (Thread.currentThread().getName().equals(Names.gameThreadName)) {
            throw new Stop(this);
        }
    }

    public void onFinished() {
        gameDone = true;
    }

    public Map getMap(final int levelIndex) {
        return (Map) maps.get(levelIndex);
    }

    public synchronized void onPlayerHasFinishedTurn() {
        ++numPlayersFinishedTurn;
        // Example: with two players of whom one is dead, the turn starts at 1 and the living
        // player's call makes it 2, ending the wait.
        if (numPlayersFinishedTurn >= players.size()) {
            readyForNextTurn = true;
            numPlayersFinishedTurn = 0;
        }
    }

    public void onBeginning() {
        doCreateLevel();
    }

    public void onPlayerAdded(final Player player) {
        players.add(player);
    }

    public void onStarting() {
        // start the turns (which also means starting doing things)
        doProcessGameTurns();
    }

    public void onBeginningLevelSpecified(final int levelNum) {
        // placeholders for the levels before the starting one
        for (int i = 0; i < levelNum; i++) {
            // Example: starting at level 3 adds nulls at positions 0 to 2, so the next
            // doCreateLevel builds Map(3) at position 3.
            maps.add(null);
        }
    }

    public int getFurthestLevelReachedByPlayer(final Player player) {
        final Integer reachedInt = (Integer) playerToDungeonLevelReached.get(player);
        // 0 when the player has never entered a map through onPlayerAtMap.
        return (reachedInt != null ? reachedInt.intValue() : 0);
    }

    public int getFurthestLevelReached() {
        // Counts null placeholders as levels, and gives -1 before any level exists.
        return maps.size() - 1;
    }

    public void doAddListener(final Listener listener) {
        reporter.doAddListener(listener);
    }

    public static Game getCurrentGame() {
        return currentGame;
    }

    public static void setCurrentGame(final Game currentGame) {
        Game.currentGame = currentGame;
    }

    public void setName(final String name) {
        this.name = name;
    }
}
