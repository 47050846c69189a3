/*
 * Groups game event types; MapCreated carries the newly made Map along with the Game that produced
 * it.
 */
package selvinor.game.events;

import selvinor.game.Game;
import selvinor.map.Map;

public class GameEvents 
{

    public static class MapCreated extends GameEvent {
       public Map map;
   
       public MapCreated(Game source, Map map) {
          super(source);
          this.map = map; 
          }
       }

}
