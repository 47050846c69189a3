/*
 * Carries one hit as a mutable record: an amount, a form, and an optional foe, weapon and monster
 * attack. The shorter constructors chain down to the full one and leave each source they omit
 * null. Damage modifiers then rewrite the amount in place on this shared instance.
 */
package selvinor.entities.damage;

import selvinor.entities.beings.Being;
import selvinor.entities.beings.monsters.MonsterAttack;
import selvinor.entities.items.weapons.Weapon;

public final class Damage {

	public Damage(int amount, DamageForm form) {
		this(amount, form, null);
	}
	public Damage(int amount, DamageForm form, Being foe) {
		this(amount, form, foe, null);
	}
	public Damage(int amount, DamageForm form, Being foe, Weapon weapon) {
		this(amount, form, foe, weapon, null);
	}
	public Damage(int amount, DamageForm form, Being foe, Weapon weapon, MonsterAttack attack) {
		this.amount = amount;
		this.form = form;
		this.foe = foe;
		this.weapon = weapon;
		this.attack = attack;
	}
	
	/**
	 * Public and non-final so that modifiers such as those in DamageUtil can scale it directly.
	 */
	public int amount;
	public DamageForm form;
	public Being foe;
	public Weapon weapon;
	public MonsterAttack attack;
}
