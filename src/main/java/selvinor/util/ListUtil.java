/*
 * Picks or removes random list elements and sums the leading Integer entries of a list.
 */
package selvinor.util;

import java.util.List;

public class ListUtil
{
	
	public static Object getRandomElement (List list) {
		if ( list.isEmpty() ) return null;
		// getInt is inclusive at both ends, so size-1 is the highest index it can return.
		return list.get(Random.getInt(0, list.size()-1));
	}
	
	public static Object doRemoveRandomElement (List list) {
		return list.remove(Random.getInt(0, list.size()-1));
	}
	
	public static int getSumOfIntegerList (List list) {
		return getSumOfIntegerList(list, list.size());
	}
	
	/**
	 * upTo counts leading elements, and each one must be an Integer.
	 */
	public static int getSumOfIntegerList (List list, int upTo) {
		int sum = 0;
		for ( int i=0; i < upTo; i++ ) {
			Integer entry = (Integer)list.get(i);
			sum += entry.intValue();
		}
		return sum;
	}
	
}
