package selvinor.util;

import java.awt.geom.Point2D;
import java.io.Serializable;

/**
 * Similar to a Point, but using doubles
 */
public class DoublePoint extends Point2D.Double implements Serializable
{
	
	/**
	 * Serializable is already inherited from Point2D.Double; the interface is only restated here.
	 */
	public DoublePoint (double x, double y) {
		super(x,y);
	}
	
}
