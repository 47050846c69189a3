/*
 * Defines the map's terrain fixtures as static nested subclasses of Terrain, each reacting through
 * hooks such as onBeingArrival, onBeingHere, doAct or onInteractionWithPlayer. Many keep a
 * one-shot flag (visited, used, functioned) so only the first trigger has an effect and later ones
 * just print a message. Others store the game turn of their first act in a field that starts at
 * zero and measure elapsed turns from it. Effects are made by asking the map to add, remove or
 * move entities and issue sounds, by item, monster and terrain factories, and by map effects such
 * as PowerDischarge, Teleport and Fireball.
 */
package selvinor.entities.terrains;

import java.awt.Dimension;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import selvinor.Sound;
import selvinor.entities.LightSource;
import selvinor.entities.MapEntity;
import selvinor.entities.beings.Being;
import selvinor.entities.beings.MovementType;
import selvinor.entities.beings.monsters.Monster;
import selvinor.entities.beings.monsters.MonsterFactory;
import selvinor.entities.beings.monsters.MonsterType;
import selvinor.entities.beings.monsters.MonsterUtil;
import selvinor.entities.beings.player.Player;
import selvinor.entities.items.Item;
import selvinor.entities.items.ItemFactory;
import selvinor.entities.items.ItemValueContext;
import selvinor.entities.items.types.ItemType;
import selvinor.entities.talkers.ItemFixer;
import selvinor.entities.talkers.ItemSeller;
import selvinor.entities.talkers.ItemSellerUtil;
import selvinor.entities.talkers.Talker;
import selvinor.entities.terrains.traps.Trap;
import selvinor.entities.types.EntityType;
import selvinor.game.Game;
import selvinor.map.Map;
import selvinor.map.MapLevel;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapPixelLocationUtil;
import selvinor.map.MapTileDistance;
import selvinor.map.MapTileLocation;
import selvinor.map.effects.Fireball;
import selvinor.map.effects.Moat;
import selvinor.map.effects.PowerDischarge;
import selvinor.map.effects.Teleport;
import selvinor.tiles.Tile;
import selvinor.tiles.TileSize;
import selvinor.tiles.TileSizeUtil;
import selvinor.util.FloatPoint;
import selvinor.util.ListUtil;
import selvinor.util.Random;
import selvinor.util.ThreadUtil;

/**
 * A holder only: every terrain kind is a static nested class, so each can be created without an
 * instance of this outer class.
 */
public class Terrains {
	
	/**
	 * After a troll was killed, its carcass becomes this entity, which 
	 * brings the troll back to life after a while.
	 */
	public static class TrollCarcass extends Terrain {
		/**
		 * doAct needs this to be set through setTroll; the same monster object is revived rather
		 * than a new one.
		 */
		private Monster troll;
		/**
		 * Zero means doAct has not run yet, so the countdown starts at the first act, not at
		 * construction; if the game turn is itself 0 on that act, it is stored again on the next
		 * one.
		 */
		private int turnCreated = 0;
		private int duration;
		
		public void setTroll(Monster troll) {
			this.troll = troll;
			// Overkill lengthens the wait: hit points of -8 give (1+8)/3+1 = 4 turns, while 0
			// gives 1/3+1 = 1 turn.
			this.duration = (1-troll.getHitPoints())/3+1;
		}
		
		public void doAct() {
			Game game = Game.getCurrentGame();
			if (this.turnCreated == 0) {
				this.turnCreated = game.getTurn();
			}
			// The test is strictly greater, so with turnCreated 10 and duration 4 revival is first
			// tried on turn 15.
			if (game.getTurn()-this.turnCreated > this.duration) {
				// The carcass is removed only if revival reports success; otherwise it stays and
				// tries again on every later act.
				if (this.troll.onBroughtBackToLife(this.map, this.location)) {
					this.map.doRemoveEntity(this);
				}
			}
		}
	}
	
	
	
	////////////
	
	
	/**
	 * Entity which prevents creatures from moving.
	 */
	public static class Web extends Terrain {
		private Being spinner;
		/**
		 * One start turn per web, not per being; it is set by the first onBeingHere call and this
		 * class never clears it.
		 */
		private int turnBeingFirstStuck = 0;
		
		public boolean onBeingArrival(Being being) {
			// The spinner and ethereal beings pass through unaffected, and false is returned; true
			// means the being was caught.
			if (being.equals(this.spinner)) {return false;}
			if (being.getMovementType().equals(MovementType.ethereal) == true) {return false;}
			this.getMap().onSoundIssued(Sound.inWeb, this.getLocation());
			// Arrival always reports zero turns stuck; onBeingHere reports the count that has
			// built up since then.
			being.onStuckInWeb(this, 0);
			return true;
		}
		
		public void onBeingHere(Being being) {
			//keeps the being stuck, tracking how long it has been stuck
			if (being.equals(this.spinner)) {return;}
			if (being.getMovementType().equals(MovementType.ethereal) == true) {return;}
			
			Game game = Game.getCurrentGame();
			if (this.turnBeingFirstStuck == 0) {this.turnBeingFirstStuck = game.getTurn();}
			// For example, first held on turn 20 and checked on turn 23, the being is told it has
			// been stuck for 3 turns.
			int turnsStuck = game.getTurn()-this.turnBeingFirstStuck;
			being.onStuckInWeb(this, turnsStuck);
		}
		
		public void setSpinner(Being spinner) {this.spinner = spinner;}
		
		/**
		 * Matches the ethereal exemption in the arrival hooks; the spinner exemption is not part
		 * of this test.
		 */
		public boolean isHarmfulTo(Monster monster) {
			return (monster.getMovementType().equals(MovementType.ethereal) == false);
		}
	}
	
	
	
	////////////
	
	
	public static class Bones extends Terrain {
		/**
		 * Stays null until onAssociatedWithPlayer is called.
		 */
		private Player player;
		public void onAssociatedWithPlayer(Player player) {this.player = player;}
		
		/**
		 * Brings the player back to life.
		 */
		public void onPhylacteryOfResurrectionApplied() {
			// Bones with no associated player ignore the phylactery and remain on the map.
			if (this.player != null) {
				this.player.onBroughtBackToLife(this.getMap(), this.getLocation());
				this.getMap().doRemoveEntity(this);
			}
		}
	}
	
	
	
	////////////
	
	
	public static class RepairMachine extends Terrain implements ItemFixer {
		public String getGreeting() {return "This machine whirs to life: \"What may I fix for you?\"";}
		/**
		 * Repairs are charged at the normal price, with no markup or discount.
		 */
		public int getAdjustedItemPrice(Item item, int normalPrice) {return normalPrice;}
		/**
		 * Only tech items that cannot be grouped qualify, so stacks of tech items are refused.
		 */
		public boolean getCanFixItem(Item item) {return item.getType().isTech() && !item.getType().isGroupable();}
		public void onTalkedTo() {}
		public void onGreetingHeardByPlayer(Player player) {}
	}
	
	
	
	////////////
	
	
	public static class Fountain extends Terrain {
		/**
		 * Players who have drunk here; each player gets at most one effect from a given fountain.
		 */
		private List drinkers = new ArrayList();
		private boolean beneficial;
		/**
		 * The outcome is rolled on the first drink and kept, so every later new drinker gets the
		 * same kind of effect.
		 */
		private boolean beneficialDetermined = false;
		
		/**
		 * Gives the player a beneficial or detrimental effect, decided once per fountain.
		 */
		public void onPlayerDrinks(Player player) {
			if (this.drinkers.contains(player)) {
				player.onMessage("Nothing happens.");
				return;
			}
			this.drinkers.add(player);
			
			if (beneficialDetermined == false) {beneficial = Random.getBoolean();beneficialDetermined = true;}
			
			// The discharge plays for each first-time drinker, before the effect is applied.
			PowerDischarge.doDischarge(this);
			if (beneficial) {
				player.onBeneficialDrinkFromFountain();
			} else {
				player.onDetrimentalDrinkFromFountain();
			}
		}
	}
	
	
	
	////////////
	
	
	public static class Statue extends Terrain {
		private boolean used = false;
		
		/**
		 * Creates a random item.
		 */
		public void onGoldInserted(int gold) {
			// The flag is set on every insertion; this method does not check it itself, so callers
			// use isUsed to refuse a second use.
			this.used = true;
			
			Item item = null;
			// Draws random item types until one has a placement value no higher than 50 times the
			// gold; 4 gold allows values up to 200. The loop ends only once some type falls within
			// that bound.
			while (item == null) {
				ItemType type = ItemType.getRandomType();
				if (type.getPlacementValue() <= (50*gold)) {
					item = ItemFactory.doCreateItem(type);
				}
			}
			// The spot is sized for the new item and searched as if for a walkingNoHands mover
			// near the statue.
			MapPixelLocation location = this.map.getNearbyPassibleRectangleLocation(this.getLocation(), item.getSize(), MovementType.walkingNoHands);
			PowerDischarge.doDischarge(this.map, this.getLocation());
			this.map.doAddEntity(item, location);
		}
		
		public boolean isUsed() {return this.used;}
	}
	
	
	
	////////////
	
	
	public static class Garden extends Terrain {
		/**
		 * Pool for the rarer buried-item outcome; one entry is picked at random.
		 */
		private static final ItemType[] itemTypes = new ItemType[] {
			ItemType.potionOfStrength,ItemType.potionOfIntelligence,ItemType.potionOfJudgement,
			ItemType.potionOfAgility,ItemType.potionOfEndurance,ItemType.pearl,ItemType.aquamarineGemstone,
			ItemType.peridotGemstone,ItemType.opalGemstone };
		private boolean visited = false;
		
		public boolean onBeingArrival(Being being) {
			// Non-players and any visit after the first return false and do nothing.
			if (!being.isPlayer() || this.visited) {return false;}
			Player player = (Player)being;
			
			this.visited = true;
			// The branches take 1 to 3 as food, 4 as a buried item, and anything else as a scum
			// shamble spawned beside the garden.
			int random = Random.getInt(1,5);
			if (random <= 3) {
				Item item = ItemFactory.doCreateItem(ItemType.ration);
				MapPixelLocation nearby = this.map.getNearbyPassibleRectangleLocation(this.location, item.getSize(), MovementType.walkingNoHands);
				this.map.doAddEntity(item, nearby);
				player.onMessage("You glean some food from this garden!", Player.MessageType.important);
			} else if (random == 4) {
				Item item = ItemFactory.doCreateItem(itemTypes[Random.getInt(0, itemTypes.length-1)]);
				MapPixelLocation nearby = this.map.getNearbyPassibleRectangleLocation(this.location, item.getSize(), MovementType.walkingNoHands);
				this.map.doAddEntity(item, nearby);
				player.onMessage("You find an item buried in this garden!", Player.MessageType.important);
			} else {
				Monster monster = MonsterFactory.doCreateMonster(MonsterType.scumShamble);
				MapPixelLocation nearby = this.map.getNearbyPassibleRectangleLocation(this.location, monster.getSize(), monster.getMovementType());
				this.map.doAddEntity(monster, nearby);
				player.onMessage("Hidden within this garden is a scum shamble!", Player.MessageType.important);
			}
			return true;
		}
	}
	
	
	
	////////////
	
	
	public static class Library extends Terrain {
		private boolean visited = false;
		
		public boolean onBeingArrival(Being being) {
			if (!being.isPlayer()) {return false;}
			Player player = (Player)being;
			
			// A revisit only prints a message and returns false; the reading bonus is given once
			// per library.
			if (this.visited) {
				player.onMessage("There's a lot of valuable knowledge in these books, but who has time to read them?", Player.MessageType.important);
				return false;
			} else {
				PowerDischarge.doDischarge(this);
				this.visited = true;
				player.onReadFromLibrary();
				return true;
			}
		}
	}
	
	
	
	////////////
	
	
	public static class Sphinx extends Terrain {
		private boolean visited = false;
		
		/**
		 * If the user has high judgement, they are teleported to the most valuable item; otherwise, to the most powerful monster.
		 */
		public boolean onBeingArrival(Being being) {
			if (!being.isPlayer()) {return false;}
			Player player = (Player)being;
		
			if (this.visited) {
				player.onMessage("This sphinx is silent.");
				return false;
			}
			
			// The sphinx is marked visited before the empty-map checks, so an empty map still uses
			// it up.
			this.visited = true;
			PowerDischarge.doDischarge(this);
			
			// Judgement of 11 or more leads to the item branch; 10 or less leads to the monster
			// branch.
			if (player.getJudgement() > 10) {
				List items = this.map.getItems();
				if (items.isEmpty()) {
					player.onMessage("This sphinx is silent.");
					return false;
				}
				Item mostValuable = null;
				int numItems = items.size();
				for (int i=0;i<numItems;i++) {
					Item item = (Item)items.get(i);
					// Strict comparison of sell values, so on a tie the item earliest in the map's
					// list wins.
					if (mostValuable==null || item.getValue(ItemValueContext.sell)>mostValuable.getValue(ItemValueContext.sell)) {mostValuable = item;}
				}
				player.onMessage("The sphinx bellows, \"You have shown good judgement.  Reap thy reward!\"", Player.MessageType.important);
				// A teleport effect with the true flag plays at the departure spot, the player is
				// moved, then the effect with the false flag plays at the arrival spot.
				Teleport.doTeleport(this.map, player.getLocation(), true, false);
				// The player lands on a passable spot sized for them near the chosen item, not on
				// the item's own location.
				MapPixelLocation nearby = this.map.getNearbyPassibleRectangleLocation(mostValuable.getLocation(), player.getSize(), player.getMovementType());
				this.map.doMoveEntity(player, nearby);
				Teleport.doTeleport(this.map, nearby, false, false);
				return true;
			} else {
				List monsters = this.map.getMonsters();
				if (monsters.isEmpty()) {
					player.onMessage("This sphinx is silent.");
					return false;
				}
				Monster mostPowerful = null;
				int numMonsters = monsters.size();
				for (int i=0;i<numMonsters;i++) {
					Monster monster = (Monster)monsters.get(i);
					// isMorePowerfulThan decides; on equal power the first monster in the list is
					// kept.
					if (mostPowerful==null || monster.isMorePowerfulThan(mostPowerful)) {mostPowerful = monster;}
				}
				player.onMessage("The sphinx bellows, \"I have found you lacking in judgement.  Face thy enemy!\"", Player.MessageType.important);
				Teleport.doTeleport(this.map, player.getLocation(), true, false);
				MapPixelLocation nearby = this.map.getNearbyPassibleRectangleLocation(mostPowerful.getLocation(), player.getSize(), player.getMovementType());
				this.map.doMoveEntity(player, nearby);
				Teleport.doTeleport(this.map, nearby, false, false);
				return true;
			}
		}
	}
	
	
	
	////////////
	
	
	public static class MirroredBall extends Terrain {
		private boolean visited = false;
		
		/**
		 * First use triggers the discharge and the player's effect and returns true; later uses
		 * only show the reflection message and return false.
		 */
		public boolean onInteractionWithPlayer(Player player) {
			if (this.visited) {
				player.onMessage("You see nothing but your own reflection in this mirrored ball.", Player.MessageType.important);
				return false;
			}
			PowerDischarge.doDischarge(this);
			this.visited = true;
			player.onLookedIntoMirroredBall();
			return true;
		}
	}
	
	
	
	////////////
	
	
	public static class Mine extends Terrain {
		private static final ItemType[] gemstoneTypes = new ItemType[] {
			ItemType.emerald,ItemType.sapphire,ItemType.ruby,ItemType.diamond,ItemType.jacinthGemstone,
			ItemType.largeEmerald,ItemType.largeSapphire,ItemType.largeRuby,ItemType.largeDiamond,
			ItemType.largeJacinthGemstone };
		/**
		 * Set on the first entry, whatever the roll, so each mine yields at most one outcome.
		 */
		private boolean visited = false;
		
		public void onPlayerEnters(Player player) {
			if (this.visited) {
				player.onMessage("This mine is empty.");
				return;
			}
			
			this.visited = true;
			// The branches take 1 to 4 as empty, 5 to 7 as a gemstone dropped nearby, and 8 to 10
			// as a giant worm or acid dragon chosen by a coin flip.
			int random = Random.getInt(1,10);
			if (random <= 4) {
				player.onMessage("This mine is empty.");
			} else if (random <= 7) {
				player.onMessage("You find a precious gemstone!", Player.MessageType.important);
				Item item = ItemFactory.doCreateItem(gemstoneTypes[Random.getInt(0, gemstoneTypes.length-1)]);
				MapPixelLocation nearby = this.map.getNearbyPassibleRectangleLocation(this.location, item.getSize(), MovementType.walkingNoHands);
				this.map.doAddEntity(item, nearby);
			} else {
				player.onMessage("This mine is the lair of a powerful creature!", Player.MessageType.important);
				MonsterType type = Random.getBoolean()?MonsterType.giantWorm:MonsterType.acidDragon;
				Monster monster = MonsterFactory.doCreateMonster(type);
				MapPixelLocation nearby = this.map.getNearbyPassibleRectangleLocation(this.location, monster.getSize(), monster.getMovementType());
				this.map.doAddEntity(monster, nearby);
			}
		}
	}
	
	
	
	////////////
	
	
	public static class BrokenVendingMachine extends Terrain implements Talker {
		/**
		 * The replacement that VendingMachine leaves when it breaks; it greets but sells nothing.
		 */
		public String getGreeting() {return "This machine appears to be broken.";}
		public void onGreetingHeardByPlayer(Player player) {}
		public void onTalkedTo() {}
	}
	public static class VendingMachine extends Terrain implements ItemSeller {
		private static final ItemType[] fireArmItemTypesForSale = new ItemType[] {
			ItemType.pistolBullet,ItemType.shotgunShell,ItemType.assaultRifleBullet,ItemType.landMine };
		private static final ItemType[] laserItemTypesForSale = new ItemType[] {
			ItemType.laserPistolCell,ItemType.laserAssaultRifleCell };
		
		public String getGreeting() {return "This machine lights up, and then speaks: \"Please use correct change when purchasing items.  Thank you.\"";}
		public void onGreetingHeardByPlayer(Player player) {}
		/**
		 * Whenever the roll of 1 to 10 is 7 or less, this machine is swapped for a broken one at
		 * the same location; the broken one is added before this one is removed.
		 */
		public void onTalkedTo() {
			//vending machine sometimes turns out to be broken
			if (Random.getInt(1,10) <= 7) {
				this.map.doAddEntity(TerrainFactory.doCreateTerrain(TerrainType.brokenVendingMachine), this.location);
				this.map.doRemoveEntity(this);
			}
		}
		/**
		 * Levels with an index below the moon level stock firearm ammunition and land mines; the
		 * moon level and later stock laser cells.
		 */
		public Item[] getItemsForSale() {return ItemSellerUtil.doCreateItemsForSaleFromTypes(this.getMap().getLevel().getIndex()<MapLevel.moon.getIndex()?fireArmItemTypesForSale:laserItemTypesForSale);}
		public int getAdjustedItemPrice(Item item, int normalPrice) {return normalPrice;}
	}
	
	
	
	////////////
	
	
	public static class Fire extends Terrain implements LightSource {
		/**
		 * Seven tiles, converted to pixels once and shared by every fire.
		 */
		private static final MapPixelDistance lightRadius = new MapPixelDistance(new MapTileDistance(7));
		
		/**
		 * Every being is told it is in fire, with no movement-type exemption; the hook always
		 * returns false.
		 */
		public boolean onBeingArrival(Being being) {
			being.onInFire();
			return false;
		}
		
		/**
		 * Reuses the arrival behaviour, so a being standing in the fire is burned again each time
		 * this hook runs.
		 */
		public void onBeingHere(Being being) {this.onBeingArrival(being);}
		
		public MapPixelDistance getLightRadius() {return Fire.lightRadius;}
		public boolean isEmittingLight() {return true;}
		
		/**
		 * Monsters treat fire as harmful only if they are affected by it.
		 */
		public boolean isHarmfulTo(Monster monster) {return monster.isAffectedByFire();}
		
		public boolean isLightSource() {return true;}
	}
	
	
	
	////////////
	
	
	public static class LandMine extends Terrain {
		/**
		 * Any being sets it off, monsters included; the fireball has no source being and size 7,
		 * and the mine removes itself, so it fires once.
		 */
		public boolean onBeingArrival(Being being) {
			Fireball.doFireball(this.map, null, this.location, 7);
			this.map.doRemoveEntity(this);
			return true;
		}
	}
	
	
	
	////////////
	
	
	public static class RobotCommandInterface extends Terrain {
		private boolean getCanPlayerUseThis(Player player) {
			// Intelligence of 15 or more is needed for both the arrival message and the ongoing
			// effect.
			return player.getIntelligence() >= 15;
		}
		
		public boolean onBeingArrival(Being being) {
			if (!being.isPlayer()) {return false;}
			Player player = (Player)being;
			
			if (this.getCanPlayerUseThis(player)) {
				player.onMessage("With your high intelligence, you are able understand this command interface just enough to temporarily shut down nearby robots!", Player.MessageType.important);
				// Runs the effect at once, so nearby robots are affected on the arrival turn as
				// well as later turns.
				this.onBeingHere(player);
			} else {
				player.onMessage("Whatever this device is, it seems beyond your limited understanding...", Player.MessageType.important);
			}
			return true;
		}
		
		public void onBeingHere(Being being) {
			if (!being.isPlayer()) {return;}
			Player player = (Player)being;
			
			if (this.getCanPlayerUseThis(player)) {
				// Every monster in line of sight of the interface is notified; each monster
				// decides how to react, so non-robots may ignore it.
				List monsters = this.map.getMonstersInLOS(this.location, null);
				int numMonsters = monsters.size();
				for (int i=0;i<numMonsters;i++) {
					Monster monster = (Monster)monsters.get(i);
					monster.onAffectedByRobotCommandInterface();
                }
            }
        }
    }
    
    
    
    ////////////
	
	
	/**
	 * Either trains the player, or overloads and destroys itself.
	 */
	public static class HolographicTrainer extends Terrain {
		/**
		 * Set only after a successful training; an overload removes the trainer instead, so the
		 * flag stays false in that case.
		 */
		private boolean functioned = false;
		
		public boolean onBeingArrival(Being being) {
			if (!being.isPlayer()) {return false;}
			Player player = (Player)being;
			
			if (!this.functioned) {
				// A roll of 1 out of 1 to 3 trains the player; 2 or 3 overload it, removing the
				// trainer and starting a size 12 fireball on its location.
				int random = Random.getInt(1,3);
				if (random == 1) {
					player.onUsedHolographicTrainer();
					this.functioned = true;
				} else {
					player.onMessage("This holographic trainer overloads!");
					this.map.doRemoveEntity(this);
					Fireball.doFireball(player.getMap(), null, this.location, 12);
				}
				return true;
			} else {
				player.onMessage("This holographic trainer is burnt out.");
				return false;
			}
		}
	}
	
	
	
	////////////
	
	
	public static class MoatLever extends Terrain {
		private boolean turnedOn = false;
		/**
		 * The tiles returned by Moat.doForm, kept so that the next pull can remove exactly that
		 * moat.
		 */
		private List moat;
		
		public boolean onInteractionWithPlayer(Player player) {
			if (!this.turnedOn) {
				this.turnedOn = true;
				player.onMessage("Working this lever causes a moat to appear!");
				// The moat forms two tiles out from the tile holding the lever.
				this.moat = Moat.doForm(this.map, TileSizeUtil.getTileLocation(this.location), new MapTileDistance(2));
			} else {
				// Each pull toggles: odd pulls form a moat and even pulls remove the one stored
				// from the previous pull.
				this.turnedOn = false;
				Moat.remove(this.map, this.moat);
			}
			return true;
		}
	}
	
	
	
	////////////
	
		
	public static class MonsterActivator extends Terrain {
		public boolean onBeingArrival(Being being) {
			// Any arriving being wakes monsters within 50 tiles, and then the activator removes
			// itself, so it fires only once.
			MonsterUtil.doActivateMonstersInRange(this.map, this.location, new MapTileDistance(50));
			this.map.doRemoveEntity(this);
			return false;
		}
	}
	
	
	
	////////////
	
	
	public static class VacuumHole extends Terrain {
		public void doAct() {
			PowerDischarge.doDischarge(this);
			this.map.onSoundIssued(Sound.vacuumHole, this.location, true);
			// Only beings in line of sight of the hole are pulled.
			List beings = this.map.getBeingsInLOS(this.location, null);
			int numBeings = beings.size();
			for (int i=0;i<numBeings;i++) {
				Being being = (Being)beings.get(i);
				MapPixelDistance suckDistance = being.getVacuumHoleSuckDistance();
				MapPixelLocation beingLocation = new MapPixelLocation(being.getLocation());
				MapPixelDistance range = MapPixelLocationUtil.getDistance(beingLocation, this.location);
				// Beyond 25 tiles the pull is zero.
				float maxRange = 25*TileSize.tileSize.width;
				// The pull falls off linearly with distance: a being 10 tiles away keeps
				// (25-10)/25 = 0.6 of its base distance, so 100 pixels become 60.
				suckDistance.distance *= Math.max(0, (maxRange-range.distance)/maxRange);
				// Capped at the current distance so a being is never pulled past the hole.
				suckDistance.distance = Math.min(suckDistance.distance, range.distance);
				if (suckDistance.distance <= 0 || beingLocation.equals(this.location)) {continue;}
				if (being.isPlayer()) {
					Player player = (Player)being;
					player.onMessage("A vacuum hole sucks you towards it!");
				}
				// Points along the line from the being toward the hole, covering at most the
				// scaled pull distance.
				List locations = MapPixelLocationUtil.getLineLocations(beingLocation, this.location, 2, suckDistance, 0);
				int numLocations = locations.size();
				for (int j=0;j<numLocations;j++) {
					MapPixelLocation spot = (MapPixelLocation)locations.get(j);
					Dimension beingSize = being.getSize();
					// The being advances point by point and stops at the first spot that is not
					// passable for walking, whatever its own movement type.
					if (this.map.isRectanglePassible(spot, beingSize, MovementType.walking, true, being, null, false).passible == false) {break;}
					this.map.doMoveEntity(being, spot);
                }
            }
        }
    }
    
    
    
    ////////////
    
    
    public static class EventMarker extends Terrain {
    	/**
    	 * Serializable so the event can be stored along with the marker.
    	 */
    	public static interface Event extends Serializable {
    		public void doOccur(EventMarker marker);
    	}
    	
    	private Event event;
    	
    	public void setEvent(Event event) {this.event = event;}
    	
    	/**
    	 * setEvent must be called first; the event runs once and the marker then removes itself.
    	 */
    	public void onTriggered() {
    		this.event.doOccur(this);
    		this.getMap().doRemoveEntity(this);
    	}
    }
    
    
    
    ////////////
    
    
    /**
     * Summons entities.
     */
    public static class Summoner extends Terrain {
    	public static interface StartCriterion extends Serializable {
    		public boolean getCanStart(Terrain summoner, Player player);
        }
        public static interface DoneListener {
        	public void onDone(Terrain summoner);
        }
    	
    	/**
    	 * Not serialized; it is looked up again by summonTypeName when needed, which is why the
    	 * name is the field that setSummoningParameters stores.
    	 */
    	private transient EntityType summonType;
    	private String summonTypeName;
    	private MapPixelLocation summonLocation;
    	private int summonQuantity;
    	private int summonInterval;
    	private StartCriterion startCriterion;
    	private boolean started;
    	private int numSummoned = 0;
    	private DoneListener doneListener;
    	
    	public void setSummoningParameters(EntityType summonType, int summonQuantity, int summonInterval, StartCriterion startCriterion, DoneListener doneListener) {
    		// A null location makes doAct choose a random passable spot in line of sight within 10
    		// tiles of the summoner.
    		this.setSummoningParameters(summonType, null, summonQuantity, summonInterval, startCriterion, doneListener);
        }
    	
    	public void setSummoningParameters(EntityType summonType, MapPixelLocation summonLocation, int summonQuantity, int summonInterval, StartCriterion startCriterion, DoneListener doneListener) {
    		this.summonTypeName = summonType.getName();
    		this.summonLocation = summonLocation;
    		this.summonQuantity = summonQuantity;
    		this.summonInterval = summonInterval;
    		this.startCriterion = startCriterion;
    		this.doneListener = doneListener;
        }
    	
    	public void doAct() {
    		// Starting is a latch: once any player in line of sight meets the criterion, the
    		// summoner stays started.
    		if (!this.started) {
                List players = this.map.getPlayersInLOS(this.location, null);
                int numPlayers = players.size();
                for (int i=0;i<numPlayers;i++) {
                    Player player = (Player)players.get(i);
                    if (this.startCriterion.getCanStart(this, player)) {
                        this.started = true;
                        break;
                    }
                }   
            }
			
			Game game = Game.getCurrentGame();
    		// Summons only on turns that are multiples of summonInterval, which must therefore be
    		// nonzero; with interval 5, turns 5, 10 and 15 each summon one entity.
    		if (this.started && game.getTurn()%this.summonInterval==0) {
    			// Resolves the type by name on the first summon and again after deserialization
    			// clears the transient field.
    			if (this.summonType==null) {this.summonType = (EntityType)EntityType.typesMap.get(this.summonTypeName);}
    			MapEntity entity = this.summonType.doCreateStockInstance();
    			MapPixelLocation nearby;
    			if (this.summonLocation != null) {
    				nearby = this.map.getNearbyPassibleRectangleLocation(this.summonLocation, entity.getSize(), entity.getMovementType());
                } else {
    			    nearby = this.map.getRandomPassibleRectangleLocationInLOSAndRange(this.location, entity.getSize(), new MapPixelDistance(10*TileSize.tileSize.width), 50, MovementType.walkingNoHands, true);
                }
    			// Teleport effects bracket the arrival, so the entity appears between the two
    			// effects.
    			Teleport.doTeleport(this.map, nearby, true, false);
    			this.map.doAddEntity(entity, nearby);
    			Teleport.doTeleport(this.map, nearby, false, false);
    			
    			this.numSummoned++;
    			// Checked after counting, so at least one entity is always summoned; with quantity
    			// 3 the listener fires and the summoner vanishes after the third.
    			if (this.numSummoned >= this.summonQuantity) {
    				if (this.doneListener != null) {this.doneListener.onDone(this);}
    				this.map.doRemoveEntity(this);
    			}
    		}
    	}
    }
    
    
    
    ////////////
    
    
    public static class VengefulSymbol extends Terrain {
    	private int strength;
    	
    	public void setStrength(int strength) {this.strength = strength;}
    	
    	public boolean onBeingArrival(Being being) {
    		if (being.isMonster()) {
    			// Only monsters are checked; the symbol weakens only when the monster reports that
    			// the touch took effect.
    			if (((Monster)being).onTouchedVengefulSymbol(this.strength)) {
    				// Integer halving: strength 8 goes 4, 2, 1, 0, so it lasts four effective
    				// touches before removal.
    				this.strength /= 2;
    				if (this.strength==0) {
    					this.getMap().doRemoveEntity(this);
    				}
    				return true;
    			}
    		}
    		return false;
    	}
    }
    
    
    
    ////////////
    
    
    public static class DeathFog extends Terrain {
    	private int strength;
    	/**
    	 * Zero until the first act, which stores the current turn as the fog's start.
    	 */
    	private int startTurn;
    	private FloatPoint driftDirection;
    	
    	public void setStrength(int strength) {this.strength = strength;}
    	
    	public void setDriftDirection(FloatPoint driftDirection) {this.driftDirection = driftDirection;}
    	
    	public boolean onBeingArrival(Being being) {
    		//take effect right away rather than waiting for the next turn
    		this.onBeingHere(being);
    		return false;
    	}
    	
    	public void onBeingHere(Being being) {
    		being.onInDeathFog(this.strength);
    	}
    	
    	public void doAct() {
    		Game game = Game.getCurrentGame();
    		if (this.startTurn==0) {this.startTurn = game.getTurn();}
    		
    		// After more than seven turns, each act has a 1 in 4 chance (0 out of 0 to 3) of
    		// dissipating the fog.
    		if (game.getTurn()-this.startTurn>7) {
    			if (Random.getInt(0, 3) == 0) {
	    			this.getMap().doRemoveEntity(this);
	    			return;
	    		}
    		}
    		
    		//on some turns, drift in the set direction
    		if (this.driftDirection != null) {
    		    // On about half of the acts, the fog moves four pixels times the drift direction.
    		    if (Random.getInt(0, 1) == 1) {
    		        int driftMagnitude = 4;
    		        MapPixelLocation driftTo = new MapPixelLocation(this.location);
    		        driftTo.x += this.driftDirection.x*driftMagnitude;
    		        driftTo.y += this.driftDirection.y*driftMagnitude;
    		        
    		        // Passability is checked as for a flyer with no moving being, so walls stop
    		        // the drift but creatures do not.
    		        if (!this.map.isRectanglePassible(driftTo, this.getSize(), MovementType.flying, false, null, null, false).passible) {
    		            //can't drift into an impassible spot
    		        } else {
    		            this.map.doMoveEntity(this, driftTo);
    		        }
    		    }
    		}
    	}
    	
    	public boolean getShouldDrawOnTop() {return true;}
    	
    	public boolean isHarmfulTo(Monster monster) {return monster.isAffectedByDeathFog();}
    }
    
    
    
    ////////////

    
    public static class Radiation extends Terrain {
    	public void doAct() {
    		// Emits a radiation effect on about one act in fifteen; the full name is needed
    		// because this nested class has the same simple name.
    		if (Random.getInt(1, 15)==1) {
    			selvinor.map.effects.Radiation.doRadiation(this.getMap(), this.getLocation());
    		}
    	}
    }
    
    
    
    ////////////
    
    
    public static class Crusher extends Terrain {
    	/**
    	 * Latches on the first act that finds a player in line of sight; after that, every act
    	 * runs the full crush cycle.
    	 */
    	private boolean activated = false;
    	
    	public void doAct() {
    		if (!this.activated) {
    			List players = this.map.getPlayersInLOS(this.location, null);
    			if (players.isEmpty()) {return;}
    			this.activated = true;
    		}
    		
    		// The crush area is 4 tiles wide and 14 rows tall, starting at this tile.
    		MapTileLocation tileLocation = TileSizeUtil.getTileLocation(this.location);
    		
    		int crushTileHeight = 7;
    		int crushTileWidth = 4;
    		
    		// Sounds play just outside the left and right edges of the area, at row 7, where the
    		// walls meet.
    		MapPixelLocation leftSoundLocation = TileSizeUtil.getPixelLocation(new MapTileLocation(tileLocation.x-1,tileLocation.y+crushTileHeight));
    		MapPixelLocation rightSoundLocation = TileSizeUtil.getPixelLocation(new MapTileLocation(tileLocation.x+crushTileWidth,tileLocation.y+crushTileHeight));
    		
    		this.map.onSoundIssued(Sound.wallsClosing, leftSoundLocation);
    		this.map.onSoundIssued(Sound.wallsClosing, rightSoundLocation);
    		
    		MapTileLocation wall = new MapTileLocation();
    		for (int j=0;j<crushTileHeight;j++) {
    			for (int i=0;i<crushTileWidth;i++) {
    				wall.setLocation(tileLocation.x+i,tileLocation.y+j);
    				this.putWall(wall);
    				// Mirrors the top row into the bottom half: j = 0 fills rows 0 and 13, and j =
    				// 6 fills rows 6 and 7, so the walls close toward the middle.
    				wall.setLocation(tileLocation.x+i,tileLocation.y+crushTileHeight*2-j-1);
    				this.putWall(wall);
    			}
    			
    			// No pause after the last pair, so the shut sound follows straight away.
    			if (j<crushTileHeight-1) {
    				this.pauseForUsersToSee(100);
    			}
    		}
    		
    		this.map.onSoundIssued(Sound.wallsShut, leftSoundLocation);
    		this.map.onSoundIssued(Sound.wallsShut, rightSoundLocation);
    		
    		// The whole cycle blocks the calling thread for about 6*100 + 1000 + 7*250 = 3350 ms.
    		this.pauseForUsersToSee(1000);
    		
    		this.map.onSoundIssued(Sound.wallsOpening, leftSoundLocation);
    		this.map.onSoundIssued(Sound.wallsOpening, rightSoundLocation);
    		
    		// Reuses the same location object; every opened tile becomes plain floor, whatever it
    		// held before the crush.
    		MapTileLocation floor = wall;
    		for (int j=0;j<crushTileHeight;j++) {
    			for (int i=0;i<crushTileWidth;i++) {
    				// Floor is restored from the middle outward: rows 6-j and 7+j, so every row
    				// from 0 to 13 is reset.
    				floor.setLocation(tileLocation.x+i,tileLocation.y+crushTileHeight-j-1);
    				this.map.setTile(floor, Tile.floor);
    				floor.setLocation(tileLocation.x+i,tileLocation.y+crushTileHeight+j);
    				this.map.setTile(floor, Tile.floor);
    			}
    			
    			this.pauseForUsersToSee(250);
    		}
    	}
		
		/**
		 * Protected, so subclasses can change or remove the delays.
		 */
		protected void pauseForUsersToSee(int length) {
			ThreadUtil.doSleep(length);
		}
		
		/**
		 * Each placed wall tile also hits every being overlapping that tile, so a being can be hit
		 * once per wall placed on it.
		 */
		protected void putWall(MapTileLocation location) {
			this.map.setTile(location, Tile.roomWall);
			List beings = this.map.getEntitiesInRectangle(TileSizeUtil.getPixelLocation(location), TileSize.tileSize, this.map.getBeings(), null, null, null, null);
			int numBeings = beings.size();
			for (int i=0;i<numBeings;i++) {
				Being being = (Being)beings.get(i);
				being.onHitByCrusher();
			}
		}
    }
    
    
    
    ////////////
    
    
    public static class FogPlacer extends Terrain {
    	public void doAct() {
    		// The fog changes are grouped between this call and onGroupOfChangesOccurred at the
    		// end.
    		this.map.onGroupOfChangesToOccur();
    		MapTileLocation placerTileLocation = TileSizeUtil.getTileLocation(this.getLocation());
    		//scan room/hallway for where to place fog
    		MapTileLocation spot = new MapTileLocation(placerTileLocation);
    		// Moves one column right at a time while the tile on the placer's row does not block
    		// line of sight; each column is scanned upward from the row above, then downward from
    		// the placer's row.
    		while (!map.getTile(spot).getBlocksLOS()) {
    			spot.y--;	//up
    			while (!map.getTile(spot).getBlocksLOS()) {
    				this.doProcessFogSpot(spot);
    				spot.y--;
    			}
    			spot.y = placerTileLocation.y;
    			
    			while (!map.getTile(spot).getBlocksLOS()) {
    				this.doProcessFogSpot(spot);
    				spot.y++;	//down
    			}
    			spot.x++;
    			spot.y = placerTileLocation.y;
    		}
    		this.map.onGroupOfChangesOccurred();
    	}
    	
    	/**
    	 * Scratch objects reused by every doProcessFogSpot call; their contents are valid only
    	 * until the next call.
    	 */
    	private MapPixelLocation doProcessFogSpot_pixelSpot = new MapPixelLocation();
    	private List doProcessFogSpot_terrains = new ArrayList();
    	
    	private void doProcessFogSpot(MapTileLocation spot) {
    		MapPixelLocation pixelSpot = this.doProcessFogSpot_pixelSpot;
			TileSizeUtil.getPixelLocation(spot,pixelSpot);
			List terrains = this.doProcessFogSpot_terrains;
			this.map.getEntitiesAt(pixelSpot, this.map.getTerrains(), terrains);
			boolean fogRemoved = false;
			int numTerrains = terrains.size();
			for (int i=0;i<numTerrains;i++) {
				Terrain terrain = (Terrain)terrains.get(i);
				// On a tile with fog there is a 1 in 2 chance that one fog is removed, and a
				// removal means no new fog is placed there.
				if (terrain.isOfType(TerrainType.deathFog)) {
					//sometimes remove existing fog
					if (Random.getInt(1,2)==1) {
						this.map.doRemoveEntity(terrain);
						fogRemoved = true;
						break;
					}
				}
			}
			// Otherwise a coin flip places new fog, so a tile that kept its fog can gain a second
			// one.
			if (!fogRemoved && Random.getInt(1,2)==1) {
				//otherwise, sometimes place new fog
				DeathFog fog = (DeathFog)TerrainFactory.doCreateTerrain(TerrainType.deathFog);
				// Fog strength is tied to the ferrous golem's power rating divided by 5.
				fog.setStrength(MonsterType.ferrousGolem.getPowerRating()/5);
				this.map.doAddEntity(fog, pixelSpot);
				// Only about 1 in 50 placements makes a sound, which keeps a large fill from
				// playing one sound per tile.
				if (Random.getInt(1, 50)==1) {
					this.map.onSoundIssued(Sound.deathFog, pixelSpot);
				}
			}
    	}
    }
    
    
    
    ////////////
    
    
    public static class Chest extends Terrain {
        private Item item;
        private Trap trap;
        
        public Item getItem() {return this.item;}
        
        public void setItem(Item item) {this.item = item;}
        
        public Trap getTrap() {return this.trap;}
        
        public void doCheckForBeingTrapped() {
            // The chance grows with item value: if the level maximum is 400 the divisor is 100, so
            // an item worth 50 gives 0.5 and one worth 100 or more makes a trap certain; an empty
            // chest uses 0.5.
            float chanceOfTrap = this.item!=null?this.item.getValue(ItemValueContext.placement)/(this.map.getLevel().getMaxItemPlacementValue()/4.f):.5f;
            if (Random.getFloat() < chanceOfTrap) {
                // Redraws trap types until one is not a gust-of-wind trap and is valid for this
                // map; an existing trap is never replaced.
                while (this.trap == null) {
                    TerrainType trapType = (TerrainType)ListUtil.getRandomElement(TerrainType.trapTypes);
                    if (!trapType.equals(TerrainType.gustOfWindTrap) && trapType.isValidForMap(this.map)) {
                        this.trap = (Trap)TerrainFactory.doCreateTerrain(trapType);
                        // The trap is linked back to the chest and placed at the chest's location.
                        this.trap.setChest(this);
                        this.map.doAddEntity(this.trap, this.getLocation());
                    }
                }
            }
        }
        
        public void doOpen(Player player) {
            this.map.onSoundIssued(Sound.chestOpens, this.location);
			Map map = this.getMap();
			if (this.trap != null) {
			    // The trap is given this map and location before springing, so it acts at the
			    // chest even if its own were changed.
			    this.trap.setMap(map);
			    this.trap.setLocation(this.location);
                this.trap.doAttemptToSpring(player);
                this.trap = null;
            }
			// The chest leaves the map before its item is dropped on the same spot; the reference
			// is then cleared so the item cannot be dropped twice.
			map.doRemoveEntity(this);
			if (this.item!=null) {
				map.doAddEntity(this.item, this.location);
				this.item = null;
			}
        }
        
        /**
         * Drops the item where the chest stood and tells it how far avoidance failed; removing the
         * chest itself is not done here.
         */
        protected void onDestroyed(int avoidanceFailedBy) {
            if (this.item != null) {
                this.map.doAddEntity(this.item, this.location);
				this.item.onContainngChestDestroyed(avoidanceFailedBy);
				this.item = null;
            }
        }
    }
    
    
    
    ////////////
	
	public static class TempLightSource extends Terrain implements LightSource {
		/**
		 * Null until setLightRadius is called, and getLightRadius returns whatever was set.
		 */
		private MapPixelDistance lightRadius;
		
		public void setLightRadius(MapPixelDistance lightRadius) {this.lightRadius = lightRadius;}
		
		public boolean isEmittingLight() {return true;}
		
		public MapPixelDistance getLightRadius() {return this.lightRadius;}
		
		public boolean isLightSource() {return true;}
	}
}
