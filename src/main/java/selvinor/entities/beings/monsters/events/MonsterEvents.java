package selvinor.entities.beings.monsters.events;

import selvinor.entities.beings.monsters.Monster;
import selvinor.entities.beings.monsters.MonsterAttack;

/**
 * Holds the Monster event types as static nested classes. Each one passes its monster to
 * MonsterEvent.
 */
public class MonsterEvents {
	
	public static class RepelledAsLivingDead extends MonsterEvent {
	/** RepelledAsLivingDead event (a MonsterEvent).
	 * <ul>
	 * <li>Reported upon a <code>Monster</code> being repelled by the
	 * <code>Player</code> as if it were undead.  </li></ul>
	 */
		public RepelledAsLivingDead(Monster source) {
			super(source);
		}

	}

	public static class AttackMade extends MonsterEvent {
	/** AttackMade event (a MonsterEvent).
	 * <ul>
	 * <li>Reported upon a <code>Monster</code> making an attack. </li></ul>
	 */
		public MonsterAttack attack;

		/**
		 * Both the monster and the attack are stored as given. Neither is checked for null.
		 */
		public AttackMade(Monster source, MonsterAttack attack) {
			super(source);
			this.attack = attack;
		}

	}

}
