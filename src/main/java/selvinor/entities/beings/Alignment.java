/*
 * Declares three shared constant instances with no state, so they can only be told apart by
 * reference.
 */
package selvinor.entities.beings;

public final class Alignment {
	public static final Alignment good = new Alignment();
	public static final Alignment neutral = new Alignment();
	public static final Alignment evil = new Alignment();
}
