/*
 * Applies in-place adjustments to a Damage, each scaling or zeroing its amount only when the
 * damage form or the weapon matches a condition.
 */
package selvinor.entities.damage;

public class DamageUtil {

	// if damage is of the specified form, multiply damage by factor
	public static void doAffectForm(DamageForm formToAffect, Damage damage, float factor) {
		// The compound assignment narrows back to int by truncation, so an amount of 7 scaled by
		// 0.5 becomes 3.
		if (damage.form.equals(formToAffect))
			damage.amount *= factor;
	}
	
	public static void doAffectNonAttacks(Damage damage, float factor) {
		if (!damage.form.equals(DamageForm.slash) &&
				!damage.form.equals(DamageForm.pierce) &&
				!damage.form.equals(DamageForm.bluntImpact))
			damage.amount *= factor;
	}
	
	public static void doAffectAttacks(Damage damage, float factor) {
		if (damage.form.equals(DamageForm.slash) ||
				damage.form.equals(DamageForm.pierce) ||
				damage.form.equals(DamageForm.bluntImpact))
			damage.amount *= factor;
		
	}
	
	/**
	 * Leaves the amount alone unless a positive plus is needed and a weapon is present; only then
	 * is it zeroed, when the weapon cannot hit at that plus.
	 */
	public static void doAffectByWeaponPlusNeededToHit(Damage damage, int plusNeeded) {
		if (plusNeeded > 0)
			if (damage.weapon != null) 
				if (!damage.weapon.getCanHit(plusNeeded))
					damage.amount = 0;
	}

	/**
	 * Rounds instead of truncating, so 7 scaled by 0.5 becomes 4; damage without a weapon is left
	 * untouched.
	 */
	public static void doAffectEdgedWeapons(Damage damage, float factor) {
		if (damage.weapon != null)
			if (damage.weapon.getWeaponType().isEdged())
				damage.amount = Math.round(damage.amount * factor);
	}
}
