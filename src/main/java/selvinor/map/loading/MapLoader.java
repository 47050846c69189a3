package selvinor.map.loading;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;

import selvinor.map.Map;
import selvinor.map.MapTileLocation;
import selvinor.tiles.TileSize;
import selvinor.util.ImageUtil;

/**
 * A utility class that translates an image file (created with some map editing
 * program) into a <code>Map</code> suitable for use while playing the game.
 */
public final class MapLoader implements TileSize
{
    /**
     * Load the map specified by the image file at filename into the
     * Map object at map, using translator to convert colors into game objects.
     * @param map The map into which the image is loaded.
     * @param filename The name of the image.
     * @param translator An object that translates colors into game objects.
     */
    public void doLoadMap(Map map, String filename, MapTranslator translator)
    {
        // Load image file into the bufImage
        BufferedImage bufImage = ImageUtil.doLoadImage(filename, false);
        // Set map size
        int width = bufImage.getWidth();
        int height = bufImage.getHeight();
        map.setSize(new Dimension(width, height));
        // Load the map
        translator.setMap(map);
        MapTileLocation location = new MapTileLocation();
        // Columns are walked outermost, so every pixel in column x-1 is translated before column
        // x; mappings with a null tile rely on this to copy the tile on their left.
        for (int x = 0; x < width; ++x)
        {
            for (int y = 0; y < height; ++y)
            {
                location.setLocation(x, y);
                // getRGB returns packed sRGB with alpha; the Color built from it is opaque, so
                // lookups match only mappings declared with alpha 255.
                translator.doTranslate(
                    new Color(bufImage.getRGB(x, y)), location);
            }
        }
        // Called once, after every pixel has been translated, so subclasses can act on the whole
        // map.
        translator.onMapTranslated();
    }
}
