/*
 * Concrete talker beings as nested classes, each adding a trade role on top of TalkerBeing's
 * wandering. Some sell goods from a fixed list, sell services priced by the player's condition,
 * repair items, identify items or buy items. The Repairer subclasses narrow which items they
 * accept by ANDing extra rules onto the base identified check, and they scale the price with
 * integer arithmetic. Buyers scale their offer and may leave after a purchase. MedicalRobot either
 * heals the player or sounds an alarm, depending on a random flag.
 */
package selvinor.entities.beings.talkerBeings;

import selvinor.Sound;
import selvinor.entities.beings.player.Player;
import selvinor.entities.items.Item;
import selvinor.entities.items.types.ItemType;
import selvinor.entities.items.weapons.WeaponType;
import selvinor.entities.talkers.ItemFixer;
import selvinor.entities.talkers.ItemSellerUtil;
import selvinor.entities.talkers.Service;
import selvinor.entities.talkers.ServiceSeller;
import selvinor.map.Map;
import selvinor.map.effects.Teleport;
import selvinor.map.effects.VisualEffect;
import selvinor.util.Random;

public class TalkerBeings {

	public static class TopsideStorekeeper extends ItemSeller {
		
		/**
		 * Turned into items through ItemSellerUtil each time getItemsForSale is called.
		 */
		private static final ItemType[] itemTypesForSale = new ItemType[] {
				ItemType.ration,
				ItemType.torch,
				ItemType.arrow,
				ItemType.quarrel,
				ItemType.slingStone,
				WeaponType.dagger,
				WeaponType.club,
				WeaponType.mace,
				WeaponType.greatMace,
				WeaponType.staff,
				WeaponType.shortSword,
				WeaponType.longSword,
				WeaponType.twoHandedSword,
				WeaponType.sling,
				WeaponType.bow,
				WeaponType.crossbow,
				ItemType.leatherArmor,
				ItemType.chainMail,
				ItemType.plateMail,
				ItemType.smallShield,
				ItemType.largeShield,
				ItemType.greatShield,
		};
		
		public Item[] getItemsForSale() {
			return ItemSellerUtil.doCreateItemsForSaleFromTypes(itemTypesForSale);
		}
	}

	public static class TopsidePriest extends TalkerBeing implements ServiceSeller {

		private static final Service[] servicesForSale = new Service[] {
				Service.curePoison,
				Service.cureDisease,
				Service.removeCursedItems,
				Service.healWounds,
				Service.healFully,
				Service.restoreLevels
		};
		
		public Service[] getServicesForSale() {
			// Returns the shared static array itself, so a caller that changed it would change
			// every priest's list.
			return servicesForSale;
		}
		
		public int getServicePrice(Service service, Player forPlayer) {
			// Curing poison, curing disease and restoring levels cost the base price times the
			// player's count, so a count of 0 costs nothing. Removing cursed items costs the
			// larger of base times the number of cursed items and twice their unidentified
			// identification value: with a base of 50, 2 items and a value of 80, max(100, 160)
			// gives 160. The remaining services cost a flat base price.
			int price = 0;
			if (service.equals(Service.curePoison)) {				
				price = service.getPrice() * forPlayer.getPoisonLevel();
			} else if (service.equals(Service.cureDisease)) {				
				price = service.getPrice() * forPlayer.getNumDiseases();
			} else if (service.equals(Service.removeCursedItems)) {
				price = Math.max(service.getPrice() * forPlayer.getNumEquippedCursedItems(), forPlayer.getEquippedUnidentifiedCursedItemsTotalIdentificationValue() * 2);
			} else if (service.equals(Service.restoreLevels)) {
				price = service.getPrice() * forPlayer.getNumLevelsLost();
			} else {				
				price = service.getPrice();
			}
			return price;
		}
	}
	
	public static class GoldPorter extends TalkerBeing {
		
	}
	
	public static class DemonicWizard extends Repairer {

		@Override
		public int getAdjustedItemPrice(Item item, int normalPrice) {
			// Integer division truncates: a normal price of 12 gives 84 / 5 = 16.
			return 7 * normalPrice / 5;
		}

		@Override
		public boolean getCanFixItem(Item item) {
			// Accepts only identified magical items that are not weapons, armor or shields.
			return super.getCanFixItem(item)
				&& !item.isWeapon()
				&& !item.getType().isArmor()
				&& !item.getType().isShield()
				&& item.getType().isMagical();
		}
	}

	public static class Nightdwarf extends Repairer {

		@Override
		public int getAdjustedItemPrice(Item item, int normalPrice) {
			// A normal price of 10 gives 60 / 5 = 12.
			return 6 * normalPrice / 5;
		}

		@Override
		public boolean getCanFixItem(Item item) {
			// Accepts identified weapons, armor and shields, magical ones included, but not tech
			// items.
			return super.getCanFixItem(item)
				&& (item.isWeapon() || item.getType().isArmor() || item.getType().isShield())
				&& !item.getType().isTech();
		}
	}

	public static class TopsideBlacksmith extends Repairer {

		@Override
		public int getAdjustedItemPrice(Item item, int normalPrice) {
			// Half price, truncated, so 7 becomes 3.
			return normalPrice / 2;
		}

		@Override
		public boolean getCanFixItem(Item item) {
			// Same item classes as Nightdwarf, but magical items are also refused.
			return super.getCanFixItem(item)
				&& (item.isWeapon() || item.getType().isArmor() || item.getType().isShield())
				&& !item.getType().isMagical() && !item.getType().isTech();
		}
	}

	public static class MedicalRobot extends TalkerBeing {

		/**
		 * True when Random.getInt(1, 10) returns 4 or less; it is decided when the robot is
		 * constructed.
		 */
		protected boolean alerting = shouldAlert();
		
		private boolean shouldAlert() {			
			return Random.getInt(1, 10) <= 4;
		}
		
		public String getGreeting() {
			return !alerting ? "This robot drones, \"Please remain still, that I may alleviate your ailments.\""
							 : "This robot drones, \"You are not one of us...  Security alert!  Security alert!\"";
		}

		/**
		 * A calm robot heals the player; an alerting one issues an alarm sound at its location.
		 */
		public void onGreetingHeardByPlayer(Player player) {
			if (!alerting) {				
				player.onHealedByMedicalRobot();
			} else {
				getMap().onSoundIssued(Sound.alarm, getLocation());
			}
			// The OR keeps alerting true once set, and each greeting heard gives another chance to
			// switch into alarm.
			alerting |= shouldAlert();
		}
		
		public Sound getMovementSound() {			
			// The robot's own sound is used when Random.getInt(1, 2) returns 1; otherwise the
			// inherited movement sound is used.
			if (Random.getInt(1, 2) == 1) {				
				return Sound.medicalRobot;
			}
			return super.getMovementSound();
		}
	}

	public static class ItemIdentifier extends TalkerBeing {
		
		public int getAdjustedItemPrice(Item item, int normalPrice) {
			return normalPrice;
		}
		
	}
	
	/**
	 * Gives item sellers the unchanged price; concrete sellers supply getItemsForSale.
	 */
	protected static abstract class ItemSeller extends TalkerBeing implements selvinor.entities.talkers.ItemSeller {
		
		@Override
		public int getAdjustedItemPrice(Item item, int normalPrice) {
			return normalPrice;
		}
	}
	
	public static class Repairer extends TalkerBeing implements ItemFixer {
		
		@Override
		public int getAdjustedItemPrice(Item item, int normalPrice) {
			return normalPrice;
		}

		@Override
		public boolean getCanFixItem(Item item) {
			// Subclasses call this first, so unidentified items are never repairable by any
			// Repairer shown here.
			return item.isIdentified();
		}
	}
	
	public static class Buyer extends TalkerBeing {
		
		/**
		 * The plain buyer offers the unchanged value and stays on the map after buying.
		 */
		public int getAdjustedItemOffering(Item item, int normalOffering) {
			return normalOffering;
		}

		public void onItemBought() {}

		public boolean getLeavesAfterPurchase() {
			return false;
		}
	}
	
	public static class AlienBuyer extends Buyer {

		public int getAdjustedItemOffering(Item item, int normalOffering) {
			// Doubles the offer, so 40 becomes 80.
			return 2 * normalOffering;
		}

		@Override
		public void onItemBought() {
			
			// The teleport runs on a new thread, so onItemBought returns at once; once doTeleport
			// returns, the buyer and the effect's final frame are removed from the map.
			new Thread() {

				public void run() {
					Map map = getMap();
					VisualEffect finalFrame = Teleport.doTeleport(getMap(), getLocation(), true, true);
					map.doRemoveEntity(AlienBuyer.this);
					map.doRemoveEntity(finalFrame);										
				}
			}.start();
		}
		
		/**
		 * Reports that this buyer leaves, which matches its removal in onItemBought.
		 */
		public boolean getLeavesAfterPurchase() {
			return true;
		}
	}
}
