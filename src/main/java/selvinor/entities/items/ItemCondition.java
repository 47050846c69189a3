package selvinor.entities.items;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import selvinor.util.Random;

/**
 * Conditions ordered worst to best; a lower index means a worse condition.
 */
public final class ItemCondition implements Serializable {

	public static ItemCondition getCondition(int index) {
		return (ItemCondition) conditions.get(index);
	}
	public static ItemCondition getRandomCondition() {
		// Starts at index 1, so a randomly created item is never destroyed.
		return (ItemCondition) conditions.get(Random.getInt(1, conditions.size() - 1));
	}

	public ItemCondition(String name, Color color, float valueFraction) {
		this.name = name;
		this.color = color;
		this.valueFraction = valueFraction;
		conditions.add(this);
		index = conditions.size() - 1;
	}

	public int getIndex() { return index; }
	public String getName() { return name; }
	public Color getColor() { return color; }
	public float getValueFraction() { return valueFraction; }

	private int index;
	private String name;
	private Color color;
	private float valueFraction; 
	
	// returns a fraction of the total quantity of items
	// that have been oldCondition that are now this condition.
	// e.g. if this is fair and oldCondition is good, this
	// will return 1/3.
	public float getQuantityFractionalDifference(ItemCondition oldCondition) {
		// Example: fair (2) from good (3) gives 1/4 * 4/3, which is 1/3. The old index must not be
		// 0, since it is the divisor; callers pass a better old condition, so it is at least 1.
		float difference = ((float) oldCondition.getIndex() - index) /
				(conditions.size() - 1);
		// whatever percentage of items that were originally excellent
		// will now be destroyed!
		float excellentToOldRatio = (float) excellent.getIndex() /
				oldCondition.getIndex();
		return difference * excellentToOldRatio;
		
	}

    public boolean isWorseThan(ItemCondition condition) {
        return index < condition.index;
    }

    public boolean equals(ItemCondition condition) {
        return condition.index == index;
    }

    /**
     * Declared before the constants so the list exists when their constructors add to it.
     */
    public static List conditions = new ArrayList();
	
	/**
	 * Declaration order fixes the indexes: destroyed 0, poor 1, fair 2, good 3, excellent 4.
	 */
	public static ItemCondition destroyed = new ItemCondition("destroyed", Color.white, 0f);
	public static ItemCondition poor = new ItemCondition("poor", new Color(140,0,0), .25f);
	public static ItemCondition fair = new ItemCondition("fair", new Color(150,100,0), .5f);
	public static ItemCondition good = new ItemCondition("good", new Color(0,140,0), .75f);
	public static ItemCondition excellent = new ItemCondition("excellent", Color.black, 1f);
}
