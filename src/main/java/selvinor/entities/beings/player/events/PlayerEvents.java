package selvinor.entities.beings.player.events;

import java.util.List;

import selvinor.Sound;
import selvinor.entities.beings.player.Player;
import selvinor.entities.beings.player.PlayerAttribute;
import selvinor.entities.items.EquipLocation;
import selvinor.entities.items.Item;
import selvinor.entities.terrains.Terrain;
import selvinor.events.EventType;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;

/**
 * This class represents specific events that occur to players.
 */
public class PlayerEvents {

	// Can be called before or after the event has happen         //type = PlayerEventType.mapLoading
	public static class MapLoading extends PlayerEvent {
		/**
		 * This event can be raised before or after the map has loaded, so handlers should not
		 * assume the map is ready.
		 */
		public MapLoading(Player src) { super(src); }
		public EventType getType() { return PlayerEventType.mapLoading; }
	}

	// Is called after map has been started                 //type = PlayerEventType.atMap
	public static class AtMap extends PlayerEvent {
		public AtMap(Player src) { super(src); }
		public EventType getType() { return PlayerEventType.atMap; }
	}

	// Is called after the player can act                    //type = PlayerEventType.canActAgain
	public static class CanActAgain extends PlayerEvent {
		public CanActAgain(Player src) { super(src); }
		public EventType getType() { return PlayerEventType.canActAgain; }
	}

	// Is called after the torch has been lit
	public static class TorchLit extends PlayerEvent {
		/**
		 * There is no getType override here and no matching PlayerEventType constant. Whatever
		 * type it reports comes from Event.
		 */
		public TorchLit(Player src) { super(src); }
	}

	// Is called after the players must wait to act             //type = PlayerEventType.mustWaitToAct
	public static class MustWaitToAct extends PlayerEvent {
		public MustWaitToAct(Player src) { super(src); }
		public EventType getType() { return PlayerEventType.mustWaitToAct; }
	}

	// Is called after the torch has been put out
	public static class TorchWentOut extends PlayerEvent {
		/**
		 * Like TorchLit, this has no constant of its own in PlayerEventType and no getType
		 * override.
		 */
		public TorchWentOut(Player src) { super(src); }
	}

	// Is called after the item has been equipped             //type = PlayerEventType.itemEquipped
	public static class ItemEquipped extends PlayerEvent {
		public Item item;
		public EquipLocation equipLocation;
		/**
		 * The arguments are stored in a different order from the parameter list. Both are stored
		 * as given, so the order does not change the result.
		 */
		public ItemEquipped(Player src, Item itm, EquipLocation loc) { super(src); equipLocation = loc; item = itm; }
		public EventType getType() { return PlayerEventType.itemEquipped; }
	}

	// Is called after diseases have been changed               //type = PlayerEventType.diseasedChanged
	public static class DiseasedChanged extends PlayerEvent {
		public DiseasedChanged(Player src) { super(src); }
		public EventType getType() { return PlayerEventType.diseasedChanged; }
	}

	// Is called after max hit points have changed              //type = PlayerEventType.maxHitPointsChanged
	public static class MaxHitPointsChanged extends PlayerEvent {
		public MaxHitPointsChanged(Player src) { super(src); }
		public EventType getType() { return PlayerEventType.maxHitPointsChanged; }
	}

	// Is called after hit points have changed                   //type = PlayerEventType.hitPointsChanged
	public static class HitPointsChanged extends PlayerEvent {
		public HitPointsChanged(Player src) { super(src); }
		public EventType getType() { return PlayerEventType.hitPointsChanged; }
	}

	// Is called after max magic points have changed            //type = PlayerEventType.maxMagicPointsChanged
	public static class MaxMagicPointsChanged extends PlayerEvent {
		public MaxMagicPointsChanged(Player src) { super(src); }
		public EventType getType() { return PlayerEventType.maxMagicPointsChanged; }
	}

	// Is called after magic points changed                  //type = PlayerEventType.magicPointsChanged
	public static class MagicPointsChanged extends PlayerEvent {
		public MagicPointsChanged(Player src) { super(src); }
		public EventType getType() { return PlayerEventType.magicPointsChanged; }
	}

	// Is called after max clerical points have changed            //type = PlayerEventType.maxClericalPointsChanged
	public static class MaxClericalPointsChanged extends PlayerEvent {
		public MaxClericalPointsChanged(Player src) { super(src); }
		public EventType getType() { return PlayerEventType.maxClericalPointsChanged; }
	}

	// Is called after clerical points have changed                  //type = PlayerEventType.clericalPointsChanged
	public static class ClericalPointsChanged extends PlayerEvent {
		public ClericalPointsChanged(Player src) { super(src); }
		public EventType getType() { return PlayerEventType.clericalPointsChanged; }
	}

	// Is called after poisoned status has changed             //type = PlayerEventType.poisonedChanged
	public static class PoisonedChanged extends PlayerEvent {
		public PoisonedChanged(Player src) { super(src); }
		public EventType getType() { return PlayerEventType.poisonedChanged; }
	}

	// Is called after player has sensed secret doors
	public static class SecretDoorsSensed extends PlayerEvent {
		/**
		 * This is a raw List, so its element type is not checked. Handlers must cast each element
		 * to whatever location type the sender put in.
		 */
		public List locations;
		/**
		 * The list reference is kept, not copied, so later changes to that list are visible
		 * through this event.
		 */
		public SecretDoorsSensed(Player src, List loc) { super(src); locations = loc;	}
	}

	// Is called after the item has been added                   //type = PlayerEventType.itemAddedToInventory
	public static class ItemAddedToInventory extends PlayerEvent {
		public Item item;
		/**
		 * The source is the player, not the inventory. Handlers that need the inventory itself
		 * should listen for InventoryEvents.ItemAdded.
		 */
		public ItemAddedToInventory(Player src, Item itm) { super(src); item = itm;	}
		public EventType getType() { return PlayerEventType.itemAddedToInventory; }
	}

	// Is called after the item has been removed                  //type = PlayerEventType.itemRemovedFromInventory
	public static class ItemRemovedFromInventory extends PlayerEvent {
		public Item item;
		public ItemRemovedFromInventory(Player src, Item itm) { super(src); item = itm;	}
		public EventType getType() { return PlayerEventType.itemRemovedFromInventory; }
	}

	// Is called after a message has been received               //type = PlayerEventType.messageReceived
	public static class MessageReceived extends PlayerEvent {
		/**
		 * The message text, stored as given. Its meaning depends on the type field.
		 */
		public String message;
		public Player.MessageType type;
		/**
		 * The duration is stored unchecked. Zero or negative values are passed on to handlers
		 * unchanged.
		 */
		public int duration;
		/**
		 * Sets the player first, then the text, the message type and the duration, all as passed
		 * in.
		 */
		public MessageReceived(Player src, String msg, Player.MessageType typ, int dur) {
			super(src); message = msg; type = typ; duration = dur;
		}
		public EventType getType() { return PlayerEventType.messageReceived; }
	}

	// Is called after hands config has changed                //type = PlayerEventType.handsConfigChanged
	public static class HandsConfigChanged extends PlayerEvent {
		public HandsConfigChanged(Player src) { super(src); }
		public EventType getType() { return PlayerEventType.handsConfigChanged; }
	}

	// Is called after supervision has been employed             //type = PlayerEventType.superVisionEmployed
	public static class SuperVisionEmployed extends PlayerEvent {
		public SuperVisionEmployed(Player src) { super(src); }
		public EventType getType() { return PlayerEventType.superVisionEmployed; }
	}

	// Is called after the player can buy items                  //type = PlayerEventType.canBuyItems
	public static class CanBuyItems extends PlayerEvent {
		public CanBuyItems(Player src) { super(src); }
		public EventType getType() {
			return PlayerEventType.canBuyItems;
		}
	}

	// Is called after the player can make an attack              //type = PlayerEventType.canMakeAttack
	public static class CanMakeAttack extends PlayerEvent {
		public CanMakeAttack(Player src) { super(src); }
		public EventType getType() {
			return PlayerEventType.canMakeAttack;
		}
	}

	// Is called after the player has used item with immediate effect   //type = PlayerEventType.usedImmediateEffectItem
	public static class UsedImmediateEffectItem extends PlayerEvent {
		public UsedImmediateEffectItem(Player src) { super(src); }
		public EventType getType() {
			return PlayerEventType.usedImmediateEffectItem;
		}
	}

	// Is called after the player's hands config has been set               //type = PlayerEventType.handsConfigSet
	public static class HandsConfigSet extends PlayerEvent {
		/**
		 * The index is paired with the config below. Both are stored unchecked, so any range rules
		 * are up to the sender and the handlers.
		 */
		public int index;
		public Player.HandsConfig config;
		/**
		 * The config parameter is assigned before the index. The order has no effect because the
		 * two fields are independent.
		 */
		public HandsConfigSet(Player src, int inde, Player.HandsConfig conf) {
			super(src); config = conf; index = inde;
		}
		public EventType getType() {
			return PlayerEventType.handsConfigSet;
		}
	}

	// Is called after the buyer has left              //type = PlayerEventType.buyerLeft
	public static class BuyerLeft extends PlayerEvent {
		public BuyerLeft(Player src) { super(src); }
		public EventType getType() {
			return PlayerEventType.buyerLeft;
		}
	}

	// Is called after the player's max encumbrance has changed             //type = PlayerEventType.maxEncumbranceChanged
	public static class MaxEncumbranceChanged extends PlayerEvent {
		public MaxEncumbranceChanged(Player src) { super(src); }
		public EventType getType() { return PlayerEventType.maxEncumbranceChanged; }
	}

	// Is called after the player's encumbrance has change                //type = PlayerEventType.encumbranceChanged
	public static class EncumbranceChanged extends PlayerEvent {
		public EncumbranceChanged(Player src) { super(src); }
		public EventType getType() { return PlayerEventType.encumbranceChanged; }
	}

	// Is called after the player has changed levels                 //type = PlayerEventType.levelChanged
	public static class LevelChanged extends PlayerEvent {
		public LevelChanged(Player src) { super(src); }
		public EventType getType() { return PlayerEventType.levelChanged; }
	}

	// Is called after an attribute has changed                  //type = PlayerEventType.attributeChanged
	public static class AttributeChanged extends PlayerEvent {
		/**
		 * The attribute that changed. The new value is not carried here, so handlers must read it
		 * from the player.
		 */
		public PlayerAttribute attribute;
		public AttributeChanged(Player src, PlayerAttribute attr) { super(src); attribute = attr; }
		public EventType getType() { return PlayerEventType.attributeChanged; }
	}

	// Is called after player can see surroundings has changed
	public static class CanSeeSurroundingsChanged extends PlayerEvent {
		/**
		 * There is no getType override and no matching PlayerEventType constant for this event.
		 */
		public CanSeeSurroundingsChanged(Player src) { super(src); }
	}

	// Is called after defense has changed                    //type = PlayerEventType.defenseChanged
	public static class DefenseChanged extends PlayerEvent {
		public DefenseChanged(Player src) { super(src); }
		public EventType getType() { return PlayerEventType.defenseChanged; }
	}

	// Is called after a sound is detected by the player             //type = PlayerEventType.soundHeard
	public static class SoundHeard extends PlayerEvent {
		public Sound sound;
		/**
		 * The point the sound came from and its distance from the player, both given by the
		 * sender. Neither is checked against the other here.
		 */
		public MapPixelLocation location;
		public MapPixelDistance distance;
		/**
		 * The location is assigned before the sound. All three values are stored as passed in.
		 */
		public SoundHeard(Player src, Sound snd, MapPixelLocation loc, MapPixelDistance dst) {
			super(src); location = loc; sound = snd; distance = dst;
		}
		public EventType getType() { return PlayerEventType.soundHeard; }
	}

	// Is called after player's held item changes                   //type = PlayerEventType.heldItemChanged
	public static class HeldItemChanged extends PlayerEvent {
		public HeldItemChanged(Player src) { super(src); }
		public EventType getType() { return PlayerEventType.heldItemChanged; }
	}

	// Is called after player becomes a bones pile                    //type = PlayerEventType.becameBones
	public static class BecameBones extends PlayerEvent {
		/**
		 * The terrain the player became. It is supplied by the sender and stored unchecked.
		 */
		public Terrain bones;
		public BecameBones(Player src, Terrain bon) { super(src); bones = bon; }
		public EventType getType() { return PlayerEventType.becameBones; }
	}

	// Is called after player indicated that it must choose a new level to gain     //type = PlayerEventType.mustChooseLevelGained
	public static class MustChooseLevelGained extends PlayerEvent {
		/**
		 * This only says a choice is pending. It carries no options, so handlers must get them
		 * from the player.
		 */
		public MustChooseLevelGained(Player src) { super(src); }
		public EventType getType() { return PlayerEventType.mustChooseLevelGained; }
	}

	// Is called after player has died                       //type = PlayerEventType.dead
	public static class Dead extends PlayerEvent {
		public Dead(Player src) { super(src); }
		public EventType getType() { return PlayerEventType.dead; }
	}

	// Is called after player has started to be confused                     //type = PlayerEventType.confused
	public static class Confused extends PlayerEvent {
		/**
		 * This is paired with NotConfused. Each one marks one edge of the state, so handlers that
		 * track the state need both.
		 */
		public Confused(Player src) { super(src); }
		public EventType getType() { return PlayerEventType.confused; }
	}

	// Is called after player has started to be paralyzed            //type = PlayerEventType.paralyzed
	public static class Paralyzed extends PlayerEvent {
		/**
		 * This is paired with NotParalyzed, in the same way as Confused and NotConfused.
		 */
		public Paralyzed(Player src) { super(src); }
		public EventType getType() { return PlayerEventType.paralyzed; }
	}

	// Is called after player is no longer paralyzed              //type = PlayerEventType.notParalyzed
	public static class NotParalyzed extends PlayerEvent {
		public NotParalyzed(Player src) { super(src); }
		public EventType getType() { return PlayerEventType.notParalyzed; }
	}

	// Is called after player is no longer confused            //type = PlayerEventType.notConfused
	public static class NotConfused extends PlayerEvent {
		public NotConfused(Player src) { super(src); }
		public EventType getType() { return PlayerEventType.notConfused; }
	}

	// Is called after player's quickened status has changed              //type = PlayerEventType.quickenedChanged
	public static class QuickenedChanged extends PlayerEvent {
		/**
		 * Unlike confused and paralyzed, the quickened state uses a single changed event. Handlers
		 * must read the current state from the player.
		 */
		public QuickenedChanged(Player src) { super(src); }
		public EventType getType() { return PlayerEventType.quickenedChanged; }
	}
	
}
