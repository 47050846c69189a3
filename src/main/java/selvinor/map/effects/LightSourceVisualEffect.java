package selvinor.map.effects;

import selvinor.entities.LightSource;
import selvinor.map.MapPixelDistance;

/** A LightSourceVisualEffect is a VisualEffect that also emits light so must implement LightSource. This is very lightweight; it does not create an additional thread */
public final class LightSourceVisualEffect extends VisualEffect  implements LightSource
{	
	/**
	 * Fixed at construction; the effect itself never changes it.
	 */
	private MapPixelDistance lightRadius;

	/** @param imageName The name of the image to show; may be null for an invisible light source */
	public LightSourceVisualEffect(String imageName, MapPixelDistance lightRadius)
	{	
		super(imageName);
		this.lightRadius = lightRadius;
	}
	
	/** Published so that the map can tell whether this entity should still be emitting light or not. */
	public boolean isEmittingLight(){return true;}
	public MapPixelDistance getLightRadius()
	{	
		return lightRadius;
	}
	public boolean isLightSource(){return true;}
}
