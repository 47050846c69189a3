/*
 * Defines a fixed set of damage kinds, each tagged with whether it can harm carried items and
 * whether a tough exterior reduces it. Each instance takes the next value of a static counter as
 * its index. The equality check compares only that index, so callers test a damage's kind by
 * calling equals against one of the static forms below.
 */
package selvinor.entities.damage;

public final class DamageForm {

	public DamageForm(boolean affectsItems, boolean lessenedByToughExterior) {
		this.affectsItems = affectsItems;
		this.lessenedByToughExterior = lessenedByToughExterior;
		// The static forms below are built in declaration order, so pierce gets index 0 and
		// crushing gets index 19.
		index = maxIndex++;
	}

	/**
	 * Compares by index alone, so two forms with identical flags but different indices are
	 * unequal; a null argument throws.
	 */
	public boolean equals(DamageForm form) {
		return form.index == index;
	}

	public static DamageForm pierce = new DamageForm(true, true);
	public static DamageForm slash = new DamageForm(true, true);
	public static DamageForm bluntImpact = new DamageForm(true, true);
	public static DamageForm electricity = new DamageForm(true, false);
	public static DamageForm fire = new DamageForm(true, false);
	public static DamageForm explosion = new DamageForm(true, true);
	public static DamageForm swallow = new DamageForm(false, false);
	public static DamageForm acid = new DamageForm(true, true);
	public static DamageForm decapitation = new DamageForm(false, false);
	public static DamageForm deathFog = new DamageForm(true, false);
	public static DamageForm exertion = new DamageForm(false, false);
	public static DamageForm choking = new DamageForm(false, false);
	public static DamageForm poison = new DamageForm(false, false);
	public static DamageForm starvation = new DamageForm(false, false);
	public static DamageForm attributeAtZero = new DamageForm(false, false);
	public static DamageForm holyPower = new DamageForm(true, false);
	public static DamageForm disintegration = new DamageForm(false, false);
	public static DamageForm laser = new DamageForm(true, true);
	public static DamageForm radiation = new DamageForm(false, false);
	public static DamageForm crushing = new DamageForm(false, false);

	public int getIndex() {
		return index;
	}

	public boolean getAffectsItems() {
		return affectsItems;
	}

	public boolean isLessenedByToughExterior() {
		return lessenedByToughExterior;
	}

	private boolean lessenedByToughExterior;
	private boolean affectsItems;
	private int index;
	private static int maxIndex = 0;
}
