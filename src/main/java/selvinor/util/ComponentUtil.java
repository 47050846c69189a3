/*
 * Walks up the component's parent chain and returns the first ancestor, or the component itself,
 * that is a Frame.
 */
package selvinor.util;

import java.awt.Component;
import java.awt.Frame;

public class ComponentUtil
{
	
	public static Frame getParentFrame (Component comp) {
		Component parent = comp;
		while (!(parent instanceof Frame)) parent = parent.getParent();
		return (Frame)parent;
	}
	
}
