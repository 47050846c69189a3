/*
 * Holds the two terms that Item.getValue reads for each pricing context: a value multiplier and a
 * flag that makes cursed items worthless. The contexts are shared static instances, and without an
 * equals override they are compared by reference.
 */
package selvinor.entities.items;

/*
 * Store terms affecting the value of items in various contexts.
 */
public final class ItemValueContext {

	public ItemValueContext(float valueFraction, boolean zeroValueIfCursed) {
		this.valueFraction = valueFraction;
		this.zeroValueIfCursed = zeroValueIfCursed;
	}

	private float valueFraction;
	private boolean zeroValueIfCursed;

	public float getValueFraction() { return valueFraction; }
	public boolean isZeroValueIfCursed() { return zeroValueIfCursed; }

	public static ItemValueContext placement = new ItemValueContext(1.0f, false);
	public static ItemValueContext buy = new ItemValueContext(1.0f, true);
	public static ItemValueContext sell = new ItemValueContext(0.75f, true);
	/**
	 * In repair, getValue applies this fraction to the lost condition value of one unit rather
	 * than of the whole stack.
	 */
	public static ItemValueContext repair = new ItemValueContext(0.7f, false);
	/**
	 * This context also drops gold's face value, so gold is priced here like any other type.
	 */
	public static ItemValueContext experience = new ItemValueContext(0.1f, true);
	public static ItemValueContext identify = new ItemValueContext(0.1f, false);
}
