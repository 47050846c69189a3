package selvinor.util;

/**
 * A simple random number generator that hides details.
 */
public class Random
{
	protected static java.util.Random random = new java.util.Random();


	/**
	 * Returns a random integer between the min and max, inclusive.
	 * If min >= max, just returns max.
	 */
	public static int getInt (int min, int max) {
		if ( min >= max ) return max;
		// The remainder is taken before Math.abs, so it never falls below min; the range is
		// assumed not to overflow int.
		return min + Math.abs(random.nextInt() % (max - min + 1));
	}   


	/**
	 * Returns a random integer near the given base, centered
	 * on the base.  The range is base - maxDelta to base + maxDelta.
	 */
	public static int getIntNear (int base, int maxDelta) {
		// A negative maxDelta makes min exceed max, so base - maxDelta is returned.
		return getInt(base - maxDelta, base + maxDelta);
	}


	
	/**
	 * Typically used for rolling multiple dice with
	 * different results in an individual roll.
	 */
	public static int getBellCurveInt (int minPerRoll, int maxPerRoll, int numRolls) {
		int total = 0;
		// Summing several uniform rolls clusters the results around the middle, for example 3
		// rolls of 1..6 give 3..18 with most near 10 or 11.
		for ( int i=0; i < numRolls; i++ )
    		total += getInt(minPerRoll, maxPerRoll);
    	return total;
	}

	
    public static float getFloat () {
    	return random.nextFloat();
    }
    
    
    public static boolean getBoolean () {
    	// A negative odd value gives -1 here, so only even values count as true.
    	return random.nextInt() % 2 == 0;
    }
    
        
}
