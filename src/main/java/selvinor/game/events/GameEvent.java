/*
 * Event that carries the Game which raised it, in a public source field.
 */
package selvinor.game.events;

import selvinor.events.Event;
import selvinor.game.Game;

public class GameEvent extends Event 
{
public Game source;

public GameEvent(Game source) {
   this.source = source;
   }

}
