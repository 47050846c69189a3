/*
 * Runs a web attack from one location to another, then places a new web terrain at the target and,
 * when a spinner is given, records it on the web.
 */
package selvinor.map.effects;

import selvinor.entities.beings.Being;
import selvinor.entities.beings.attacks.AttackType;
import selvinor.entities.terrains.TerrainFactory;
import selvinor.entities.terrains.TerrainType;
import selvinor.entities.terrains.Terrains;
import selvinor.map.Map;
import selvinor.map.MapPixelLocation;

/** Fires a web attack and leaves a web terrain at the target location. */
public class WebShot
{	
	public static void doShot(Map map, MapPixelLocation from, MapPixelLocation to, Being spinner)
	{	Attack.doAttack(map, from, to, AttackType.web);
		Terrains.Web web = (Terrains.Web)TerrainFactory.doCreateTerrain(TerrainType.web);
		map.doAddEntity(web, to);
		if(spinner != null)
			web.setSpinner(spinner);
	}
}
