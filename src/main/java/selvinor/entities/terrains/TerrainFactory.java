/*
 * Maps a TerrainType to a new Terrain instance. The first matching branch picks a special subclass
 * from Terrains or Traps, and a type with no branch, such as rocks or bones, gets a plain Terrain.
 * Matching uses TerrainType.equals, which accepts the same instance or a type with an equal name.
 * Each result then receives its type through onCreated, because the subclasses are built with no
 * arguments while Terrain reads the type for size, passability, visibility and image names.
 */
package selvinor.entities.terrains;

import selvinor.entities.terrains.traps.Traps;

public class TerrainFactory
	{
	public static Terrain doCreateTerrain(TerrainType type)
		{
		Terrain terrain = null;
			
		// brokenVendingMachine shares its image name with vendingMachine but still gets its own
		// subclass, because matching goes by type rather than by image.
		if(type.equals(TerrainType.trollCarcass))
			terrain = new Terrains.TrollCarcass();
		else if(type.equals(TerrainType.chest))
			terrain = new Terrains.Chest();
		else if(type.equals(TerrainType.web))
			terrain = new Terrains.Web();
		else if(type.equals(TerrainType.repairMachine))
			terrain = new Terrains.RepairMachine();
		else if(type.equals(TerrainType.fountain))
			terrain = new Terrains.Fountain();
		else if(type.equals(TerrainType.statue))
			terrain = new Terrains.Statue();
		else if(type.equals(TerrainType.garden))
			terrain = new Terrains.Garden();
		else if(type.equals(TerrainType.library))
			terrain = new Terrains.Library();
		else if(type.equals(TerrainType.sphinx))
			terrain = new Terrains.Sphinx();
		else if(type.equals(TerrainType.mirroredBall))
			terrain = new Terrains.MirroredBall();
		else if(type.equals(TerrainType.mine))
			terrain = new Terrains.Mine();
		else if(type.equals(TerrainType.brokenVendingMachine))
			terrain = new Terrains.BrokenVendingMachine();
		else if(type.equals(TerrainType.vendingMachine))
			terrain = new Terrains.VendingMachine();
		else if(type.equals(TerrainType.fire))
			terrain = new Terrains.Fire();
		else if(type.equals(TerrainType.landMine))
			terrain = new Terrains.LandMine();
		else if(type.equals(TerrainType.robotCommandInterface))
			terrain = new Terrains.RobotCommandInterface();
		else if(type.equals(TerrainType.holographicTrainer))
			terrain = new Terrains.HolographicTrainer();
		else if(type.equals(TerrainType.moatLever))
			terrain = new Terrains.MoatLever();
		else if(type.equals(TerrainType.monsterActivator))
			terrain = new Terrains.MonsterActivator();
		else if(type.equals(TerrainType.vacuumHole))
			terrain = new Terrains.VacuumHole();
		else if(type.equals(TerrainType.tempLightSource))
			terrain = new Terrains.TempLightSource();
		else if(type.equals(TerrainType.eventMarker))
			terrain = new Terrains.EventMarker();
		else if(type.equals(TerrainType.summoner))
			terrain = new Terrains.Summoner();
		else if(type.equals(TerrainType.vengefulSymbol))
			terrain = new Terrains.VengefulSymbol();
		else if(type.equals(TerrainType.deathFog))
			terrain = new Terrains.DeathFog();
		else if(type.equals(TerrainType.radiation))
			terrain = new Terrains.Radiation();
		else if(type.equals(TerrainType.fogPlacer))
			terrain = new Terrains.FogPlacer();
		else if(type.equals(TerrainType.crusher))
			terrain = new Terrains.Crusher();
		
		else if(type.equals(TerrainType.damageTrap))
			terrain = new Traps.DamageTrap();
		else if(type.equals(TerrainType.fireballTrap))
			terrain = new Traps.FireballTrap();
		else if(type.equals(TerrainType.teleportTrap))
			terrain = new Traps.TeleportTrap();
		else if(type.equals(TerrainType.gasserTrap))
			terrain = new Traps.GasserTrap();
		else if(type.equals(TerrainType.gustOfWindTrap))
			terrain = new Traps.GustOfWindTrap();
		else if(type.equals(TerrainType.lightningBoltTrap))
			terrain = new Traps.LightningBoltTrap();
		
		else terrain = new Terrain();
		
		// Without this the type field stays null, and calls such as getSize or isPassible would
		// throw NullPointerException.
		terrain.onCreated(type);
		return terrain;
		}
	}
