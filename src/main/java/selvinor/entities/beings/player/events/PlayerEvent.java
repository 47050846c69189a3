package selvinor.entities.beings.player.events;

import selvinor.entities.beings.player.Player;
import selvinor.events.Event;

/**
 * This class represents any event that occurs to players.
 */
public abstract class PlayerEvent extends Event {
	
	/**
	 * The player the event happened to. It is public and not final, and the constructor does no
	 * null check.
	 */
	public Player source;
	/**
	 * Every player event gets its source through this constructor. Subclasses add their own
	 * payload fields after this call.
	 */
	public PlayerEvent(Player src) { 
		source = src;
	}
	
}
