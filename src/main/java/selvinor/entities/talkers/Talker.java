/*
 * Base contract for anything the player can talk to: a greeting, plus talked-to and greeting-heard
 * callbacks.
 */
package selvinor.entities.talkers;

import selvinor.entities.beings.player.Player;

public interface Talker
	{
	String getGreeting();
	void onTalkedTo();
	void onGreetingHeardByPlayer(Player player);
	}
