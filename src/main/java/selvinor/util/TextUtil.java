/*
 * Adds an explicit sign, e.g. 3 gives "+3", 0 gives "+0", -2 gives "-2".
 */
package selvinor.util;

public class TextUtil
{
	
	
	public static String doFormatModifier (int mod) {
		return "" + (mod >= 0 ? "+" : "") + mod;
	}
	
	
}
