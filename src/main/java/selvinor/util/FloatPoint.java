package selvinor.util;

import java.awt.geom.Point2D;
import java.io.Serializable;

/**
 * similar to a Point, but using floats
 */
public class FloatPoint extends Point2D.Float implements Serializable
{
	/**
	 * Creates a new empty floating point.
	 */
	public FloatPoint () {}
	
	/**
	 * Creates a new floating point from two float values
	 */
	public FloatPoint (float x, float y) {
		// The no-argument constructor leaves both coordinates at zero, which getUnitVector relies
		// on before filling them in.
		super(x, y);
	}
	
}
