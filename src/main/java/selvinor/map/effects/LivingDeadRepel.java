package selvinor.map.effects;

import java.util.List;

import selvinor.entities.beings.monsters.Monster;
import selvinor.entities.beings.player.Player;

/** Tells every monster in the repeller's line of sight that it is being repelled. */
public class LivingDeadRepel 
{	
	public static void doRepel(Player repeller, int strength)
	{
		// Every monster in sight is told, whatever its kind; each one's onLivingDeadRepel decides
		// how it reacts.
		List monsters = repeller.getMap().getMonstersInLOS(repeller.getLocation(), null);
		for(int monsterNum=0, numMonsters=monsters.size(); monsterNum<numMonsters; monsterNum++)
		{
			Monster monster = (Monster)monsters.get(monsterNum);
			monster.onLivingDeadRepel(repeller, strength);
		}
	}
}
