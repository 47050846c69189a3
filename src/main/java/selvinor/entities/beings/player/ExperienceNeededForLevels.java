package selvinor.entities.beings.player;

public class ExperienceNeededForLevels {
	
	private static int maxNumLevels = 50;
	private static final int experienceNeededToGainFirstPlayerLevel = 1350;
	private static int[] experienceNeededForLevels;
	static { // static init
		// startingLevel must be at least 1 because it is a divisor, and below 50. Index 0 is
		// always 0.
		doDetmExperienceNeededForLevels(Player.getStartingLevel());
	}

	private static void doDetmExperienceNeededForLevels(int startingLevel) {
	// start level counting at 1
		experienceNeededForLevels = new int[maxNumLevels];
		int[] amounts = experienceNeededForLevels;
		for(int i=1; i<=startingLevel; i++)
		// for levels up but not past the starting level
			amounts[i] = amounts[i-1] + (int)(experienceNeededToGainFirstPlayerLevel * ( (float)(i-1) / startingLevel));
		for(int i=startingLevel+1; i<amounts.length; i++)
		// for levels up past the starting level
			amounts[i] = amounts[i-1] + (i-startingLevel)*experienceNeededToGainFirstPlayerLevel;
	}


	public static int getExperienceNeededForLevel(int level) {
	// level counting starts at 1
		if(level>=maxNumLevels)
			return Integer.MAX_VALUE;
		// A negative level throws ArrayIndexOutOfBoundsException.
		return experienceNeededForLevels[level];
	}

	public static int getLevelForExperience(int experience) {
	// level counting starts at 1
		for(int i=0; i<maxNumLevels; i++){
			if(experience<getExperienceNeededForLevel(i)) {
				// Experience 0 returns 1 when index 1 is also 0. Negative experience returns -1.
				return i - 1;
			}
		}
		// The last level in the table is the highest that can be reached.
		return maxNumLevels - 1;
	}

}
