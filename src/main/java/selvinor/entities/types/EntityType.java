/*
 * Describes a kind of entity by name and image, and registers itself in a shared name-keyed table
 * when constructed. Its pixel size comes from doDetmSize, which reads the image file's dimensions
 * or falls back to one tile. Placement checks then test the four corners of that size around a
 * center point through the subclass's presence rule, so a type is placeable only where all four
 * corners are.
 */
package selvinor.entities.types;

import java.awt.Dimension;
import java.awt.Image;
import java.util.HashMap;

import selvinor.map.Map;
import selvinor.map.MapPixelLocation;
import selvinor.map.stocking.Stockable;
import selvinor.tiles.TileSize;
import selvinor.util.ImageUtil;
import selvinor.util.PointUtil;

/**
 * Named template for constructing Entities.
 */
public abstract class EntityType implements Cloneable, Stockable, TileSize {
    protected String imageName;
    protected String name;
    protected Image image;
    protected Dimension size;
    protected int frequency;
    /**
     * Filled by each constructor; a second type with the same name replaces the first in this
     * table.
     */
    public final static HashMap typesMap = new HashMap();

    public EntityType(final String name, final String imageName) {
        this.name = name;
        this.imageName = imageName;

        if (imageName != null) {
            // getImagePath runs here, inside the constructor, before any subclass field
            // initializers have run.
            image = ImageUtil.doLoadImage(getImagePath() + imageName);
        }

        typesMap.put(name, this);
    }

    public boolean isPlacementLocationValid(final Map map,
            final MapPixelLocation mapPixelLocation) {
        // size must already be set by doDetmSize. Example: a 32x32 size centered at (100, 100)
        // gives x and y from 84 to 115; an odd size loses a pixel, since 33/2 is 16.
        final int x1 = mapPixelLocation.x - size.width / 2;
        final int x2 = mapPixelLocation.x + size.width / 2 - 1;
        final int y1 = mapPixelLocation.y - size.height / 2;
        final int y2 = mapPixelLocation.y + size.height / 2 - 1;
        // the actual corners are checked, not just the center or entire
        // rectangle
        final MapPixelLocation test = new MapPixelLocation();
        // The same test point is reused for each corner, and the checks stop at the first invalid
        // one.
        return isPresenceLocationValid(map, (MapPixelLocation) PointUtil.set(
                test, x1, y1))
                && isPresenceLocationValid(map, (MapPixelLocation) PointUtil
                        .set(test, x2, y2))
                && isPresenceLocationValid(map, (MapPixelLocation) PointUtil
                        .set(test, x2, y1))
                && isPresenceLocationValid(map, (MapPixelLocation) PointUtil
                        .set(test, x1, y2));
    }

    protected abstract boolean isPresenceLocationValid(final Map map,
            final MapPixelLocation mapPixelLocation);

    /**
     * Reads only the image's dimensions, not the image itself; a type without an image is one tile
     * in size.
     */
    protected void doDetmSize() {
        if (imageName != null) {
            size = ImageUtil
                    .getSizeWithoutLoading(getImagePath() + imageName);
        } else {
            size = tileSize;
        }
    }

    protected abstract String getImagePath();

    public final int getFrequency() {
        return frequency;
    }

    public final String getImageName() {
        return imageName;
    }

    public final String getName() {
        return name;
    }

    public final Dimension getSize() {
        return size;
    }

    public final Image getImage() {
        return image;
    }
}
