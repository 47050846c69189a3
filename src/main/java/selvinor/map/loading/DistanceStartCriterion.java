package selvinor.map.loading;

import selvinor.entities.beings.player.Player;
import selvinor.entities.terrains.Terrain;
import selvinor.entities.terrains.Terrains;
import selvinor.tiles.TileSize;

/**
 * This criterion is met when the player is at least eight rows of map tiles
 * beyond the row that the summoner occupies.
 */
class DistanceStartCriterion implements Terrains.Summoner.StartCriterion
{
    /**
     * With 32-pixel tiles this needs player y at or below summoner y minus 256; y decreases
     * northward.
     */
    public boolean getCanStart(Terrain terrain, Player player)
    {
        return player.getLocation().y <= (terrain.getLocation().y - 8 *
                                          TileSize.tileSize.height);
    }
}
