/*
 * Defines the keys that player events report through getType(): each constant is a separate
 * PlayerEventType instance created once when the class loads. Each event class in PlayerEvents
 * that overrides getType() returns one of these constants, so code holding only an EventType can
 * tell which kind of player event it has.
 */
package selvinor.entities.beings.player.events;

import selvinor.events.EventType;

/**
 * This class represents all possible events that occur to players.
 */
public class PlayerEventType extends EventType {

	/**
	 * MapLoading returns this key, and its comment says it may fire before or after the change,
	 * unlike the after-the-fact events below.
	 */
	public static final PlayerEventType mapLoading = new PlayerEventType();
	public static final PlayerEventType atMap = new PlayerEventType();
	public static final PlayerEventType canActAgain = new PlayerEventType();
	public static final PlayerEventType mustWaitToAct = new PlayerEventType();
	/**
	 * The matching ItemEquipped event also carries the item and its EquipLocation.
	 */
	public static final PlayerEventType itemEquipped = new PlayerEventType();
	public static final PlayerEventType diseasedChanged = new PlayerEventType();
	public static final PlayerEventType maxHitPointsChanged = new PlayerEventType();
	public static final PlayerEventType hitPointsChanged = new PlayerEventType();
	public static final PlayerEventType maxMagicPointsChanged = new PlayerEventType();
	public static final PlayerEventType magicPointsChanged = new PlayerEventType();
	public static final PlayerEventType maxClericalPointsChanged = new PlayerEventType();
	public static final PlayerEventType clericalPointsChanged = new PlayerEventType();
	public static final PlayerEventType poisonedChanged = new PlayerEventType();
	/**
	 * This key and itemRemovedFromInventory tag events whose source is the Player.
	 * InventoryEventType.itemAdded and itemRemoved tag events whose source is the Inventory.
	 */
	public static final PlayerEventType itemAddedToInventory = new PlayerEventType();
	public static final PlayerEventType itemRemovedFromInventory = new PlayerEventType();
	public static final PlayerEventType messageReceived = new PlayerEventType();
	/**
	 * HandsConfigChanged carries only the player, while handsConfigSet events also carry an index
	 * and a Player.HandsConfig.
	 */
	public static final PlayerEventType handsConfigChanged = new PlayerEventType();
	public static final PlayerEventType superVisionEmployed = new PlayerEventType();
	public static final PlayerEventType canBuyItems = new PlayerEventType();
	public static final PlayerEventType canMakeAttack = new PlayerEventType();
	public static final PlayerEventType usedImmediateEffectItem = new PlayerEventType();
	public static final PlayerEventType handsConfigSet = new PlayerEventType();
	public static final PlayerEventType buyerLeft = new PlayerEventType();
	public static final PlayerEventType maxEncumbranceChanged = new PlayerEventType();
	public static final PlayerEventType encumbranceChanged = new PlayerEventType();
	public static final PlayerEventType levelChanged = new PlayerEventType();
	public static final PlayerEventType attributeChanged = new PlayerEventType();
	public static final PlayerEventType defenseChanged = new PlayerEventType();
	public static final PlayerEventType soundHeard = new PlayerEventType();
	public static final PlayerEventType heldItemChanged = new PlayerEventType();
	/**
	 * BecameBones also carries the Terrain the player turned into.
	 */
	public static final PlayerEventType becameBones = new PlayerEventType();
	public static final PlayerEventType mustChooseLevelGained = new PlayerEventType();
	public static final PlayerEventType dead = new PlayerEventType();
	public static final PlayerEventType confused = new PlayerEventType();
	/**
	 * Paired with notParalyzed, just as confused is paired with notConfused, so start and end are
	 * separate keys.
	 */
	public static final PlayerEventType paralyzed = new PlayerEventType();
	public static final PlayerEventType notParalyzed = new PlayerEventType();
	public static final PlayerEventType notConfused = new PlayerEventType();
	public static final PlayerEventType quickenedChanged = new PlayerEventType();
	
}
