package selvinor.map.effects;

import java.awt.Dimension;
import java.util.HashMap;

import selvinor.entities.MapEntity;
import selvinor.util.ImageUtil;

/** An entity which occupies space and can be seen by the player. Doesn't move. */
public class VisualEffect extends MapEntity
{
	protected String imageName;
	
	/** Cache of image sizes, keyed by image name. */
	private final static HashMap sizes = new HashMap();
	private Dimension size;

    /**
     * The size reported while no size is known
     */
    private static final Dimension nominalSize = new Dimension(0, 0);
	
	/** @param imageName The name of the image to show; may be null for an invisible effect */
	public VisualEffect(String imageName)
	{
		// The map is not yet set here, so the constructor must not call setImageName().
		super();
		this.imageName = imageName;
		// The image may be set later through setImageName().
		if(imageName != null)
			doDetmSize();
	}
	
	protected String getImageName(){return imageName;}
	public void setImageName(String imageName)
	{	this.imageName = imageName;
		// The size must be known before listeners are told the image changed.
		doDetmSize();
		onImageToChange();
		// Needs the effect to be on a map, since map is used directly.
		map.onEntityChangedAppearance(this);
	}
	
	/** @return The size of the current image, or an empty size if none is known; this may change at a later time. */
	public Dimension getSize()
	{	return size != null ? size : nominalSize;
	}

	public boolean isVisualEffect(){return true;}
	
	private void doDetmSize()
	{	size = (Dimension)sizes.get(imageName);
		if(size == null)
		{
			size = ImageUtil.getSizeWithoutLoading(imageName);
			// A null result is cached as well and then found again as missing, so it is looked up
			// every time.
			sizes.put(imageName, size);
		}
	}

	/** An entity whose image is null is invisible on the Map but can be used for invisible light sources and other effects */
	public boolean isVisible(){	return imageName != null;	}
}
