package selvinor.entities;

import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;

/**
 * Classes implementing this interface are objects from which light may be
 * emitted.
 */
public interface LightSource {

    /**
     * @return Whether this object is currently emitting light.
     */
    public boolean isEmittingLight ();

    /**
     * The radius of the highest light emission point.
     */
    public MapPixelDistance getLightRadius ();

    /**
     * The location of the highest light emission point.
     */
    public MapPixelLocation getLocation ();
}
