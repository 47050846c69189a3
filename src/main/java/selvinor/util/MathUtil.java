/*
 * Float base-10 logarithm computed as ln(d)/ln(10), e.g. 100 gives about 2.
 */
package selvinor.util;

public class MathUtil
{
	
	
	public static float log10 (float d) {
		return (float)(Math.log(d) / Math.log(10));
	}
	
	
}
