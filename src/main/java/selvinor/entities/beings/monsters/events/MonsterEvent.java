/*
 * An event type that carries the monster it concerns in a public field.
 */
package selvinor.entities.beings.monsters.events;

import selvinor.entities.beings.monsters.Monster;
import selvinor.events.Event;

public class MonsterEvent extends Event {
	public Monster source;

	public MonsterEvent(Monster source) {
		this.source = source;
	}

}
