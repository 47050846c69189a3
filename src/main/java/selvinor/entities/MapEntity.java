package selvinor.entities;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.Serializable;

import selvinor.Images;
import selvinor.Sound;
import selvinor.entities.beings.MovementType;
import selvinor.map.Map;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapTileLocation;
import selvinor.tiles.TileSize;
import selvinor.tiles.TileSizeUtil;
import selvinor.util.RectangleUtil;

/**
 * An object that can change locations on the map.
 */
public abstract class MapEntity implements Serializable, TileSize {

    static final long serialVersionUID = 4680769021145295914L;

    protected Map map;

    protected final MapPixelLocation location = new MapPixelLocation();// Current
    // location
    // on
    // the
    // map.
    protected final Bounds bounds = new Bounds();// Collision area.

    protected transient int movementSoundCounter = 0;

    protected int movementSoundInterval = 0;

    private transient Image image;

    /**
     * Empty constructor.
     */
    public MapEntity () {
    }

    /**
     * Called by levels every iteration. Subclasses should override if they need
     * a time slice.
     */
    public void doAct () {
    }

    /**
     * @return The map on which this entity is currently residing.
     */
    public final Map getMap () {
        return map;
    }

    /**
     * Override and return true for all subclasses that implement interface
     * LightSource.
     * 
     * @return Whether this instance is an instance of type LightSource.
     */
    public boolean isLightSource () {
        return false;
    }

    /**
     * @return This entity's size.
     */
    public abstract Dimension getSize ();

    /**
     * This default implementation tests the entity's collision area.
     * 
     * @param location
     *            Point to test.
     * @return Whether this entity contains the specified point.
     */
    public boolean getContains (MapPixelLocation location) {
        return this.bounds.get().contains(location);
    }

    /**
     * @return Location.
     */
    public final MapPixelLocation getLocation () {
        return this.location;
    }

    /**
     * @param location
     *            New location. Note that this does not indicate movement to the
     *            map; that must be done by the map. This is used internally
     *            mostly.
     */
    public void setLocation (MapPixelLocation location) {
        this.location.setLocation(location);
        // The bounds follow the location, so the location has to be stored before doUpdate
        // recomputes the rectangle from it.
        this.bounds.doUpdate();
    }

    /**
     * @param map
     *            The map on which this entity was just put.
     */
    public void setMap (Map map) {
        this.map = map;
    }

    /**
     * @return Whether this entity's bounds is very near (within 6 pixels)
     *         another's along either or both axes and has the same map as that
     *         of the specified entity.
     */
    public boolean isNextTo (MapEntity entity) {
        // Entities on different maps are never next to each other, whatever their coordinates.
        if (this.map != entity.getMap()) {
            return false;
        }
        Rectangle bounds = this.bounds.get();
        Rectangle entityBounds = entity.getBounds();
        // The union is no wider than the two widths combined plus the tolerance only when the
        // rectangles overlap or leave a gap of at most 6 pixels. Two 10-wide rectangles 5 pixels
        // apart give a union 25 wide, which passes against a limit of 26.
        Rectangle union = bounds.union(entityBounds);
        // Amount by which the union area bounds each dimension is compared to
        // the sum of both bounds along that dimension.
        final int tolerance = 6;
        return union.width <= bounds.width + entityBounds.width + tolerance
                && union.height <= bounds.height + entityBounds.height
                        + tolerance;
    }

    /**
     * @return Whether this entity is located very near the specified tile
     *         location.
     */
    public boolean isNextToLocation (MapTileLocation location) {
        return isNextToLocation(TileSizeUtil.getPixelLocation(location));
    }

    /**
     * @return Whether this entity is located very near the specified pixel
     *         location.
     */
    public boolean isNextToLocation (MapPixelLocation location) {
        // The collision rectangle is scaled by 2.75 before the point test, so "near" depends on
        // the entity's size.
        Rectangle rect = RectangleUtil.getEnlargedVersion(getBounds(), 2.75f);
        return rect.contains(location);
    }

    /**
     * @return The image to represent this entity.
     */
    public Image getImage () {
        // The image is loaded lazily and cached. The field is transient, so after deserialization
        // it is rebuilt here on first use. A null image name leaves it null, and the lookup is
        // retried on every call.
        if (this.image == null) {
            String imageName = getImageName();
            if (imageName != null) {
                this.image = Images.getImage(imageName);
            }
        }
        return this.image;
    }

    /**
     * @return The specific image name use to obtain this entity's image.
     */
    protected abstract String getImageName ();

    /**
     * @return This entity's collision area.
     */
    public Rectangle getBounds () {
        return this.bounds.get();
    }

    /**
     * @return The area of this entity that is impassible. This implementation
     *         returns the collision area.
     */
    public Rectangle getImpassibleBounds () {
        return getBounds();
    }

    /**
     * @return Whether this entity should be rendered above all others.
     */
    public boolean getShouldDrawOnTop () {
        return false;
    }

    /**
     * Maintain instances of this class to manage collision. This base class
     * represents a rectangle with the same location and size as the entity's
     * image. Entities should override the bounds as they see fit, returning
     * this or a new class implementing this class.
     */
    public class Bounds implements Serializable { // MapEntity.Bounds

        private Rectangle bounds = new Rectangle();

        protected Bounds () {
        }

        /**
         * Return the rectangle of this bounds. Do not modify its contents.
         */
        public Rectangle get () {
            return this.bounds;
        }

        /**
         * Update this class's location and size. Call when necessary to update
         * this entity's location and size with map. Call when location changes.
         * When changing sizes, at the end of the change call.
         */
        public void doUpdate () {
            Dimension size = MapEntity.this.getSize();
            // Centers the rectangle on the entity's location, so the location is the middle point
            // and not the top-left corner. A 32x48 entity at (100,100) gets a top-left corner of
            // (84,76).
            this.bounds.setLocation(MapEntity.this.location.x - size.width / 2,
                    MapEntity.this.location.y - size.height / 2);
            this.bounds.setSize(MapEntity.this.getSize());
            // Runs only after the rectangle is fully set, so a subclass hook always sees the final
            // position and size.
            MapEntity.this.onBoundsChanged();
        }
    }

    /**
     * @return How this entity moves. This implementation returns walking
     *         without hands.
     */
    public MovementType getMovementType () {
        return MovementType.walkingNoHands;
    }

    /**
     * Class used in maintaining a subset of an instance of MapEntity.Bounds.
     */
    private class CoreBounds implements Serializable { // MapEntity.CoreBounds

        private Rectangle coreBounds;

        private CoreBounds () {
            this.coreBounds = new Rectangle();
        }

        /**
         * Return the rectangle of this class. Do not modify its contents.
         */
        public Rectangle get () {
            return this.coreBounds;
        }

        /**
         * Update this class's location and size. Call when necessary to update
         * this entity's location and size with the corresponding value in map.
         * Call when location changes. When changing sizes, at the end of the
         * change call.
         */
        public void doUpdate () {
            // Recomputed from the current bounds, so the outer bounds must be updated before this
            // runs.
            this.coreBounds.setBounds(MapEntity.this.bounds.get());
            // Shrinks the rectangle to its middle half on each axis. A 32x32 box at (0,0) becomes
            // 16x16 at (8,8).
            this.coreBounds.x += this.coreBounds.width / 4;
            this.coreBounds.y += this.coreBounds.height / 4;
            this.coreBounds.width /= 2;
            this.coreBounds.height /= 2;
        }
    }

    /**
     * Inform this entity that it's image will be changed. Clear your image
     * reference and rebuild the image to use the next time you obtain it.
     */
    public void onImageToChange () {
        // Only clears the cache; the next getImage call fetches the image by name again.
        this.image = null;
    }

    /**
     * @return The sound made by this entity while moving. Return null if not
     *         making a sound. This (base) implementation returns the footsteps
     *         sound, unless the movement type is a quiet type (such as flying
     *         or swimming).
     */
    public Sound getMovementSound () {
        return getMovementType().isQuiet() ? null : Sound.movement;
    }

    /**
     * Called code is called when the bounds of this entity have changed. This
     * implementation does nothing.
     */
    protected void onBoundsChanged () {
    }

    /**
     * Type checks.
     */
    public boolean isBeing () {
        return false;
    }

    public boolean isPlayer () {
        return false;
    }

    public boolean isMonster () {
        return false;
    }

    public boolean isTerrain () {
        return false;
    }

    public boolean isItem () {
        return false;
    }

    public boolean isTrap () {
        return false;
    }

    public boolean isVisualEffect () {
        return false;
    }

    /**
     * @return Whether this entity should be rendered on maps. This
     *         implementation returns true.
     */
    public boolean isVisible () {
        return true;
    }

    /**
     * Called when the turn has ended and a new turn has just begun.
     */
    public void onTurnOver () {
    }

    /**
     * Called by subclasses in the doAct() method to determine if they should
     * issue a sound for their movement.
     */
    public void doCheckForMovementSound () {
        // A sound is issued only on the step where the counter wraps to zero, so footsteps are
        // spaced out instead of playing on every step.
        if (this.movementSoundCounter == 0) {
            Sound sound = getMovementSound();
            if (sound != null) {
                // The last argument is true for everything except the player.
                this.map.onSoundIssued(sound, location, !isPlayer());
            }
        }

        // The interval is computed lazily on first use and then kept. The player gets 3/4 of a
        // tile width and others a full tile width. With a 32-pixel tile that is 24 for the player
        // and 32 for others.
        if (this.movementSoundInterval == 0) {
            this.movementSoundInterval = (isPlayer() ? 3 : 4)
                    * TileSize.tileSize.width / 4;
        }

        // The counter cycles from 0 to interval-1. It is transient and starts at 0, so the first
        // step after loading makes a sound.
        this.movementSoundCounter = this.movementSoundCounter >= this.movementSoundInterval - 1 ? 0
                : this.movementSoundCounter + 1;
    }

}
