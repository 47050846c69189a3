/*
 * Sends a text message to every player that map.getPlayersInLOS returns for a location, with
 * shorter overloads supplying the normal message type and a duration of 0.
 */
package selvinor.entities.beings.player;

import java.util.List;

import selvinor.map.Map;
import selvinor.map.MapPixelLocation;

public class PlayerUtil
{
   public static void doSendMessageToPlayersInLOS(Map map, MapPixelLocation location, String message)
   {
      doSendMessageToPlayersInLOS(map, location, message, Player.MessageType.normal, 0 );
   }
   public static void doSendMessageToPlayersInLOS(Map map, MapPixelLocation location, String message,  int duration)
   {
      doSendMessageToPlayersInLOS( map, location, message, Player.MessageType.normal, duration);
   }
   public static void doSendMessageToPlayersInLOS(Map map, MapPixelLocation location, String message, Player.MessageType type, int duration)
   {
      List players = map.getPlayersInLOS( location, null );
      int numPlayers = players.size();
      for( int i = 0; i < numPlayers; i++ )
      {
         Player player = (Player) players.get( i );
         // A normal message is rewrapped as a LocationalMessageType carrying the source location;
         // any other type is passed through unchanged.
         player.onMessage( message, type.equals( Player.MessageType.normal )
            ? new Player.LocationalMessageType( location ) : type, duration);
      }
   }
}
