/*
 * Loads each fixed level by beginning a new game at that level's index, gathers the types of every
 * being and terrain on its map into one set, and checks them. Every level must have an up exit, a
 * down exit exactly when the case says so, and each listed special type. levels() gives each case
 * a file label that only names the test run, the level, the down-exit flag and the expected types.
 */
package selvinor.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

import selvinor.entities.beings.monsters.Monster;
import selvinor.entities.beings.monsters.MonsterType;
import selvinor.entities.beings.talkerBeings.TalkerBeing;
import selvinor.entities.beings.talkerBeings.TalkerBeingType;
import selvinor.entities.terrains.Terrain;
import selvinor.entities.terrains.TerrainType;
import selvinor.game.Game;

/** Each fixed level's map file loads through its translator, with its exits and special things. */
class MapFilesTest {
    /**
     * Each case's four arguments must keep the order of the test method's parameters. An empty
     * list checks only the exits; dungeonCEnd and moonEnd are the cases with no down exit.
     */
    static Stream levels() {
        return Stream.of(
                Arguments.of("0", MapLevel.topside, true, Arrays.asList(
                        TalkerBeingType.topsideStorekeeper, TalkerBeingType.topsidePriest,
                        TalkerBeingType.topsideBlacksmith, TalkerBeingType.dwarvenConsort,
                        TalkerBeingType.goldPorter, TalkerBeingType.sage)),
                Arguments.of("11e", MapLevel.dungeonAEnd, true,
                        Arrays.asList(TalkerBeingType.nightdwarf, MonsterType.gargoyle)),
                Arguments.of("21e", MapLevel.swampEnd, true, Arrays.asList()),
                Arguments.of("31e", MapLevel.cityEnd, true, Arrays.asList()),
                Arguments.of("12e", MapLevel.dungeonBEnd, true, Arrays.asList()),
                Arguments.of("22e", MapLevel.ruinsEnd, true, Arrays.asList(
                        TalkerBeingType.demonicWizard, TerrainType.library,
                        TerrainType.vacuumHole, MonsterType.acidDragon)),
                Arguments.of("32e", MapLevel.baseEnd, true,
                        Arrays.asList(TerrainType.repairMachine)),
                Arguments.of("13e", MapLevel.dungeonCEnd, false,
                        Arrays.asList(TerrainType.throne, TerrainType.summoner)),
                Arguments.of("23e", MapLevel.daveDungeonEnd, true,
                        Arrays.asList(TerrainType.crusher, TerrainType.fogPlacer)),
                Arguments.of("33e", MapLevel.moonEnd, false,
                        Arrays.asList(MonsterType.robotGenerator)));
    }

    /**
     * The run is named by the first argument, the file label.
     */
    @ParameterizedTest(name = "{0}")
    @MethodSource("levels")
    void fixedLevelHoldsItsExitsAndSpecialThings(final String file, final MapLevel level,
            final boolean hasDownExit, final List things) {
        // As the game makes a level: its gold is sized by the deepest level the game holds.
        final Game game = new Game("unsaved");
        // The level is specified before onBeginning, and its map is then read back by the same
        // index.
        game.onBeginningLevelSpecified(level.getIndex());
        game.onBeginning();
        final Map map = game.getMap(level.getIndex());
        // Monster, talker and terrain types go into one set; it only records presence, so
        // duplicates do not matter.
        final Set types = new HashSet();
        // Each being is taken as a Monster or else a TalkerBeing; any other class would fail the
        // cast with a ClassCastException.
        for (final Object being : map.getBeings()) {
            types.add(being instanceof Monster ? ((Monster) being).getType()
                    : ((TalkerBeing) being).getType());
        }
        for (final Object terrain : map.getTerrains()) {
            types.add(((Terrain) terrain).getType());
        }
        assertTrue(types.contains(TerrainType.upExit), "up exit");
        // Equality, so a down exit where none is expected fails as well as a missing one.
        assertEquals(hasDownExit, types.contains(TerrainType.downExit), "down exit");
        // containsAll with an empty list is always true.
        assertTrue(types.containsAll(things), "special things");
    }
}
