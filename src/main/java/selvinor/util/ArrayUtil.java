package selvinor.util;

public class ArrayUtil
{
	
	/**
	 * Returns -1 when the element is not in the array.
	 */
	public static int getIndexOf (Object element, Object[] array) {
		// The first match wins. Null matches null; anything else is compared with equals.
		for ( int i=0; i < array.length; i++ )
			if ( array[i] == null ? element == null : array[i].equals(element) ) return i;
		return -1;
	}
	
	public static boolean getContains (Object[] array, Object element) {
		// Arguments come in the opposite order to getIndexOf.
		return getIndexOf(element, array) >= 0;
	}
	
}
