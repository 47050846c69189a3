/*
 * Models the player character on top of Being: attributes, experience level and chosen class
 * levels, inventory and equipped items, magic and clerical points, poison, disease and timed power
 * effects. Small inner classes each wrap one value. Their setters report a PlayerEvent through the
 * shared reporter and call doUpdate on the values that depend on them, so one change cascades: a
 * base attribute updates the effective attributes, which update max encumbrance, max points, max
 * hit points and defenses. Each turn doAct resets the per-turn counters, continues any pending
 * move and runs the periodic checks. The turn ends through doEndTurn, which flips ActedThisTurn
 * and notifies the game. For serialization the chosen levels are written as names and the
 * transient list is rebuilt on read.
 */
package selvinor.entities.beings.player;

import java.awt.Dimension;
import java.awt.Point;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import selvinor.Debug;
import selvinor.Sound;
import selvinor.client.gui.HandsItemsDialog;
import selvinor.entities.LightSource;
import selvinor.entities.MapEntity;
import selvinor.entities.MapEntityUtil;
import selvinor.entities.beings.Being;
import selvinor.entities.beings.BeingUtil;
import selvinor.entities.beings.Confusion;
import selvinor.entities.beings.MovementType;
import selvinor.entities.beings.attacks.AttackType;
import selvinor.entities.beings.attacks.PenetrationType;
import selvinor.entities.beings.attacks.RangedAttackUtil;
import selvinor.entities.beings.monsters.Monster;
import selvinor.entities.beings.monsters.MonsterAttack;
import selvinor.entities.beings.monsters.Monsters;
import selvinor.entities.beings.player.events.InventoryEventType;
import selvinor.entities.beings.player.events.InventoryEvents;
import selvinor.entities.beings.player.events.PlayerEvent;
import selvinor.entities.beings.player.events.PlayerEvents;
import selvinor.entities.beings.talkerBeings.TalkerBeings;
import selvinor.entities.damage.Damage;
import selvinor.entities.damage.DamageForm;
import selvinor.entities.items.EquipLocation;
import selvinor.entities.items.Item;
import selvinor.entities.items.ItemCondition;
import selvinor.entities.items.ItemFactory;
import selvinor.entities.items.ItemValueContext;
import selvinor.entities.items.Items;
import selvinor.entities.items.types.ItemType;
import selvinor.entities.items.weapons.Weapon;
import selvinor.entities.items.weapons.WeaponFactory;
import selvinor.entities.items.weapons.WeaponType;
import selvinor.entities.talkers.Service;
import selvinor.entities.talkers.ServiceSeller;
import selvinor.entities.talkers.Talker;
import selvinor.entities.terrains.Terrain;
import selvinor.entities.terrains.TerrainFactory;
import selvinor.entities.terrains.TerrainType;
import selvinor.entities.terrains.Terrains;
import selvinor.entities.terrains.traps.Trap;
import selvinor.entities.terrains.traps.TrapUtil;
import selvinor.events.Event;
import selvinor.events.Listener;
import selvinor.events.Reporter;
import selvinor.game.Game;
import selvinor.map.Map;
import selvinor.map.MapLevel;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapPixelLocationUtil;
import selvinor.map.MapTileDistance;
import selvinor.map.PathFinder;
import selvinor.map.effects.Attack;
import selvinor.map.effects.BoulderThrow;
import selvinor.map.effects.DeathFog;
import selvinor.map.effects.EyeBeams;
import selvinor.map.effects.Fireball;
import selvinor.map.effects.LightSourceVisualEffect;
import selvinor.map.effects.LightningBolt;
import selvinor.map.effects.LivingDeadRepel;
import selvinor.map.effects.MeteorShower;
import selvinor.map.effects.PowerDischarge;
import selvinor.map.effects.RadWave;
import selvinor.map.effects.Teleport;
import selvinor.map.effects.VisualEffect;
import selvinor.tiles.Tile;
import selvinor.tiles.TileSize;
import selvinor.tiles.TileSizeUtil;
import selvinor.util.ArrayUtil;
import selvinor.util.FloatPoint;
import selvinor.util.ListUtil;
import selvinor.util.PointUtil;
import selvinor.util.Random;
import selvinor.util.ThreadUtil;

public final class Player extends Being implements TileSize, RangedAttackUtil.RangedAttacker, LightSource {

	/**
	 * Each class level counts as two casting levels. If the latest magic-user level in levels is
	 * that class's second level, getMagicUserCastingLevel returns (1 + 1) * 2 = 4.
	 */
	private final int castingLevelsPerClassLevel = 2;
	/**
	 * Shared event channel for the whole object, inner classes included. Every setter below
	 * reports through it, and outside listeners join through doAddListener.
	 */
	protected final Reporter reporter = new Reporter();
	/**
	 * Hit-point roll for each experience level, indexed by level. Level.set grows it so the
	 * current level's index exists, and entries are never removed, so losing and regaining a level
	 * reuses the same roll.
	 */
	private final List hitPointsByLevel = new ArrayList();
	/**
	 * A pending move with x set to -1 means no move is pending. doMove sets it when movement
	 * points run out, doAct continues it next turn, and damage, teleporting or a finished move
	 * clear it.
	 */
	private final MapPixelLocation pendingMoveDestination = new MapPixelLocation(-1, -1);
	private final Level level = new Level();
	/**
	 * Chosen PlayerLevel for each experience level from startingLevel up. Index 0 belongs to level
	 * 5, index i to level 5 + i. The list is transient, so writeObject and readObject carry it
	 * through levelNames.
	 */
	private transient List levels = new ArrayList();
	/**
	 * Filled with the level names only in writeObject, just before default serialization, and read
	 * back in readObject to rebuild levels.
	 */
	private String[] levelNames;

	/**
	 * Turns inventory add and remove events into player events and keeps encumbrance current. The
	 * constructor registers it, and readObject registers it again after loading.
	 */
	protected class InventoryListener implements Listener, Serializable {
		public void onEvent(Event event) {
			if (event.isOfType(InventoryEventType.itemAdded)) {
				InventoryEvents.ItemAdded itemAdded = (InventoryEvents.ItemAdded) event;
				onItemAdded(itemAdded.item);
			} else if (event.isOfType(InventoryEventType.itemRemoved)) {
				InventoryEvents.ItemRemoved itemRemoved = (InventoryEvents.ItemRemoved) event;
				onItemRemoved(itemRemoved.item);
			}
		}
		private void onItemAdded(Item item) {
			// Marks the player as holder. onItemLost clears it again for non-groupable items or
			// emptied stacks.
			item.setHolder(Player.this);
			reporter.doReport(new PlayerEvents.ItemAddedToInventory(Player.this, item));
			encumbrance.doUpdate();
		}
		public void onItemRemoved(Item item) {
			reporter.doReport(new PlayerEvents.ItemRemovedFromInventory(Player.this, item));
			encumbrance.doUpdate();
		}
	}

	/**
	 * Shared bare-hands weapon, returned by getWeapon and getOffhandWeapon when no hand holds a
	 * weapon. It is static, so every player refers to the one instance set up in the static block.
	 */
	private static final Weapon hand = new Weapon();
	static {
		hand.onCreated(WeaponType.hand);
	}

	/**
	 * Four saved left/right hand pairs. numHandsConfigs is a constant variable, so its value is
	 * already fixed here even though it is declared on the next line.
	 */
	private final HandsConfig[] handsConfigs = new HandsConfig[numHandsConfigs];
	private static final int numHandsConfigs = 4;
	/**
	 * previousHandsConfigUsedIndex starts at -1, meaning no previous configuration.
	 * doUsePreviousHandsConfig checks for this before switching.
	 */
	private int handsConfigUsedIndex, previousHandsConfigUsedIndex = -1;
	private final Inventory inventory = new Inventory();
	private final EquippedItems equippedItems = new EquippedItems();
	private final List diseaseAfflictions = new ArrayList();
	/**
	 * Counts levels drained by doLoseExperienceLevel. onLevelsRestored gives that many back, and
	 * the restore service refuses while it is zero.
	 */
	private int numLevelsLost = 0;
	/**
	 * Reset in doAct. doAttack compares them with getAttacksPerTurn to decide whether another
	 * attack, main or off-hand, is allowed this turn.
	 */
	private int attacksMadeThisTurn, offhandAttacksMadeThisTurn;
	/**
	 * Tells doAttack and getRangedToHitModifier which hand's weapon the next attack uses. doAttack
	 * switches it to true once the main-hand attacks are used up.
	 */
	private boolean currentAttackOffhand;
	/**
	 * Turn counters for timed powers. They are set from the casting level when the power is used
	 * and counted down once per doAct.
	 */
	private int retributiveShieldTurnsLeft = 0;
	private int bionicStrengthTurnsLeft = 0;
	public final static int bionicStrengthModifier = 6;
	/**
	 * Divisor turning intelligence into a cyborg bonus for ranged to-hit, damage and accuracy.
	 * Intelligence 17 gives 17 / 4 = +4.
	 */
	public final static int cyborgIntelligencePerBonus = 4;
	private int quickenSelfTurnsLeft = 0;
	/**
	 * Set by damage above 2 that is not exertion. doLayHands heals only while this is true and
	 * then clears it.
	 */
	private boolean damagedSinceLayHands;
	private String name;
	/**
	 * Every third exposure resets the counter and adds one point of radiationDamage, which
	 * doUpdateMaxHitPoints subtracts from max hit points.
	 */
	private int radiationExposures = 0, radiationDamage = 0;
	private final MemorizedLocations memorizedLocations = new MemorizedLocations();
	private final BaseAttributes baseAttributes = new BaseAttributes();
	private final Attributes attributes = new Attributes();
	private final MaxEncumbrance maxEncumbrance = new MaxEncumbrance();
	private final Encumbrance encumbrance = new Encumbrance();
	private final Experience experience = new Experience();
	private final MaxMagicPoints maxMagicPoints = new MaxMagicPoints();
	private final MagicPoints magicPoints = new MagicPoints();
	private final MaxClericalPoints maxClericalPoints = new MaxClericalPoints();
	private final ClericalPoints clericalPoints = new ClericalPoints();
	private final PoisonLevel poisonLevel = new PoisonLevel();
	private final Defenses defenses = new Defenses();
	private final Stealthy stealthy = new Stealthy();
	private final MoveTowardsGoalListener moveTowardsGoalListener = new MoveTowardsGoalListener();
	private final ActedThisTurn actedThisTurn = new ActedThisTurn();
	private final TurnsOfLightLeft turnsOfLightLeft = new TurnsOfLightLeft();
	private static final String removeCursedItemMessage = "The equipped item is cursed and won't allow you to remove it!";
	private static final String notEnoughGoldMessage = "You don't have enough gold!<br><br>(Note that gold at your location also counts towards your total.)";
	/**
	 * Experience level that maps to index 0 of levels. getHasGainedLevel, getPowers, getSize and
	 * the casting-level scans all subtract it from the current level.
	 */
	private static final int startingLevel = 5;

	/**
	 * The order matters. Hands configs and the inventory listener come first so that starting
	 * items get a holder and encumbrance is updated. Attributes, experience and level follow, then
	 * the first class level, and only then hit points and spell points, whose maxima derive from
	 * level and attributes.
	 */
	public Player() {
		for (int i = 0;i < handsConfigs.length;i++)
			handsConfigs[i] = new HandsConfig();
		// Registered before any item is created, so each starting item added below goes through
		// onItemAdded.
		inventory.doAddListener(new InventoryListener());
		int numAttributes = PlayerAttribute.attributes.size();
		for (int i = 0;i < numAttributes;i++)
			baseAttributes.set(i, 10);
		if (Debug.isOn()) {
		}
		// Experience 100 short of level 6. Experience.set calls Level.doUpdate. Because the level
		// is still 0, Level.set treats this as initialization: no sound, message or level choice,
		// just the hit-point rolls and derived maxima.
		experience.set(ExperienceNeededForLevels.getExperienceNeededForLevel(6) - 100);
		// squire fills index 0, the entry for the starting level.
		levels.add(PlayerLevel.squire);
		// The player starts at full hit points, magic and clerical points, read from maxima
		// already computed by the level update.
		setHitPoints(getMaxHitPoints());
		magicPoints.set(maxMagicPoints.get());
		clericalPoints.set(maxClericalPoints.get());
		// Starting kit. The quantity argument is applied only when the type is groupable, so each
		// torch needs its own call.
		doCreateInventoryItem(ItemType.torch);
		doCreateInventoryItem(ItemType.torch);
		doCreateInventoryItem(ItemType.torch);
		doCreateInventoryItem(ItemType.ration, 2);
		doCreateInventoryItem(ItemType.gold, 20);
		doCreateInventoryItem(WeaponType.dagger, 20);
		if (Debug.isOn()) {
		}
		// Final pass so the effective attributes reflect everything set up above. Only values that
		// differ are re-set and reported.
		attributes.doUpdate();
	}

	/**
	 * Items worn, indexed by EquipLocation index. doEquipItem stores a two-handed item in both the
	 * right- and left-hand slots, so the same object can appear twice in the array.
	 */
	public class EquippedItems implements Serializable {
		private Item[] equippedItems = new Item[EquipLocation.locations.size()];
		public Item get(EquipLocation equipLocation) {
			return equippedItems[equipLocation.getIndex()];
		}
		public Item get(int index) {
			return equippedItems[index];
		}
		/**
		 * Lists each equipped item once. The left-hand copy of a two-handed item is skipped, so
		 * modifiers, defenses and encumbrance count it a single time.
		 */
		protected List getCompressedList() {
			List items = new ArrayList();
			for (int i = 0;i < equippedItems.length;i++) {
				Item item = equippedItems[i];
				if (item == null)
					continue;
				if (item.getType().getTakesTwoHands() && i == EquipLocation.leftHand.getIndex())
					continue;
				items.add(item);
			}
			return items;
		}
		/**
		 * Compares by identity and returns the location of the first matching slot in index order,
		 * or null when the item is not equipped.
		 */
		public EquipLocation getItemEquipLocation(Item item) {
			for (int i = 0;i < equippedItems.length;i++) {
				if (item == equippedItems[i]) {
					return EquipLocation.getLocation(i);
				}
			}
			return null;
		}
		public boolean isEquipped(Item item) {
			return (getItemEquipLocation(item) != null);
		}
		/**
		 * Changes only the given slot; callers clear or fill the partner slot of a two-handed item
		 * themselves. After each change attributes, defenses, encumbrance and stealth are
		 * recomputed.
		 */
		public void set(Item item, EquipLocation equipLocation) {
			equippedItems[equipLocation.getIndex()] = item;
			reporter.doReport(new PlayerEvents.ItemEquipped(Player.this, item, equipLocation));
			attributes.doUpdate();
			defenses.doUpdate();
			encumbrance.doUpdate();
			stealthy.doUpdate();
		}
		protected boolean getContains(ItemType type) {
			return (getItemOfType(type) != null);
		}
		/**
		 * Scans every slot in index order and returns the first item of the type. A two-handed
		 * item is found at whichever of its two slots comes first.
		 */
		protected Item getItemOfType(ItemType type) {
			int numEquipLocations = EquipLocation.locations.size();
			for (int i = 0;i < numEquipLocations;i++) {
				Item item = get(i);
				if (item == null || !item.isOfType(type))
					continue;
				return item;
			}
			return null;
		}
	}

	/**
	 * The right hand takes precedence over the left. With no weapon in either hand, the bare-hands
	 * weapon is used, so the result is never null.
	 */
	public Weapon getWeapon() {
		Item rightHandItem = equippedItems.get(EquipLocation.rightHand);
		if (rightHandItem != null && rightHandItem.isWeapon())
			return (Weapon)rightHandItem;
		Item leftHandItem = equippedItems.get(EquipLocation.leftHand);
		if (leftHandItem != null && leftHandItem.isWeapon())
			return (Weapon)leftHandItem;
		return hand;
	}

	/**
	 * Cases: the same item in both hands (two-handed) gives null. Weapons in both hands give the
	 * left one. One weapon with the other hand empty, or both hands empty, gives bare hands.
	 * Anything else, such as a non-weapon item in one hand, gives null. A sword in the right hand
	 * with the left empty yields bare hands as the off-hand attack.
	 */
	public Weapon getOffhandWeapon() {
		Item leftHandItem = equippedItems.get(EquipLocation.leftHand);
		Item rightHandItem = equippedItems.get(EquipLocation.rightHand);
		if (leftHandItem == rightHandItem && leftHandItem != null) {
			return null;
		} else if (leftHandItem != null && leftHandItem.isWeapon() && rightHandItem != null && rightHandItem.isWeapon()) {
			return (Weapon)leftHandItem;
		} else if ((leftHandItem != null && leftHandItem.isWeapon() && rightHandItem == null) ||
				(rightHandItem != null && rightHandItem.isWeapon() && leftHandItem == null) ||
				(leftHandItem == null && rightHandItem == null)) {
			return hand;
		} else {
			return null;
		}
	}

	/**
	 * Ranged to-hit uses the same modifier as melee for whichever hand is making the current
	 * attack.
	 */
	public int getRangedToHitModifier(Being target) {
		return getToHitModifier(currentAttackOffhand, target);
	}

	/**
	 * Adds figurines, the weapon type's bonus, class bonuses and attribute modifiers. Melee uses
	 * strength and ranged uses agility. For example, a melee weapon with type bonus 0 and strength
	 * 14, with no class levels, gives (14 - 10) / 2 = +2.
	 */
	protected int getToHitModifier(boolean offhand, Being victim) {
		int modifier = 0;
		if (equippedItems.getContains(ItemType.blessedFigurine))
			modifier++;
		if (equippedItems.getContains(ItemType.cursedFigurine))
			modifier--;
		Weapon weapon = (!offhand ? getWeapon() : getOffhandWeapon());
		modifier += weapon.getWeaponType().getToHitModifier();
		if (weapon.isOfType(WeaponType.strengthBow))
			modifier += getStandardModifier(getStrength());
		if (getHasGainedLevel(PlayerLevel.monk) && weapon.isOfType(WeaponType.hand))
			modifier += level.get()/3;
		if (getHasGainedLevel(PlayerLevel.archer) && weapon.getType().isDescendedFromType(WeaponType.bow))
			modifier += level.get()/5;
		if (getHasGainedLevel(PlayerLevel.cyborg) && weapon.getWeaponType().isRanged())
			modifier += getIntelligence()/cyborgIntelligencePerBonus;
		if (getHasGainedLevel(PlayerLevel.paladin) && victim.isEvil())
			modifier += 2;
		// Having any off-hand attacks means fighting with two weapons, which adds the
		// agility-based penalty to both hands; the off-hand gets it doubled.
		if (getAttacksPerTurn(true) > 0)
			modifier += getToHitWithTwoWeaponsModifierForAgility(offhand);
		if (!weapon.getWeaponType().isRanged())
			modifier += getToHitModifierForStrength();
		else
			modifier += getRangedAttackToHitModifierForAgility();
		return modifier;
	}

	public int getRangedAttackToHitModifierForAgility() {
		return getStandardModifier(getAgility());
	}

	public int getToHitWithTwoWeaponsModifierForAgility(boolean offhand) {
		// Agility 15 gives (23 - 15) / 4 = 2, so -2 for the main hand and -4 for the off-hand.
		// Agility 23 or more removes the penalty.
		return -(Math.max(0, 23 - getAgility())/4) * (offhand ? 2 : 1);
	}

	/**
	 * Integer division truncates toward zero. Score 15 gives +2, score 7 gives -3 / 2 = -1.
	 */
	private int getStandardModifier(int score) {
		return (score - 10)/2;
	}

	/**
	 * The werewolf (0 to 6) and minotaur (1 to 4) bonuses are rolled on each call, so two calls
	 * can differ. A strength bow adds strength minus 15: strength 18 gives +3, strength 12 gives
	 * -3. Ranged weapons get no standard strength modifier.
	 */
	protected int getDamageModifier(boolean offhand) {
		int modifier = 0;
		Weapon weapon = (!offhand ? getWeapon() : getOffhandWeapon());
		modifier += weapon.getWeaponType().getDamageModifier();
		if (weapon.isOfType(WeaponType.strengthBow))
			modifier += getStrength() - 15;
		if (getHasGainedLevel(PlayerLevel.monk) && weapon.isOfType(WeaponType.hand))
			modifier += level.get()/3;
		if (getHasGainedLevel(PlayerLevel.archer) && weapon.getType().isDescendedFromType(WeaponType.bow))
			modifier += level.get()/5;
		if (getHasGainedLevel(PlayerLevel.cyborg) && weapon.getWeaponType().isRanged())
			modifier += getIntelligence()/cyborgIntelligencePerBonus;
		if (getHasGainedLevel(PlayerLevel.werewolf) && weapon.isOfType(WeaponType.hand))
			modifier += Random.getInt(0, 6);
		if (!weapon.getWeaponType().isRanged()) {
			if (getHasGainedLevel(PlayerLevel.minotaur))
				modifier += Random.getInt(1, 4);
			modifier += getDamageModifierForStrength();
		}
		return modifier;
	}

	public int getDefenseModifierForAgility() {
		return getStandardModifier(getAgility());
	}

	/**
	 * Roll needed to hit defense zero: 11 minus the experience level, so 6 at level 5. doAttack
	 * subtracts it from the roll plus modifiers.
	 */
	protected int getNumberToHitZeroDefense() {
		return 11 - level.get();
	}

	/**
	 * A class level counts only if its index in levels is within the range unlocked by the current
	 * experience level. At level 7, indices 0 to 2 count, so a level chosen earlier but later lost
	 * to a drain stops counting until experience returns.
	 */
	public boolean getHasGainedLevel(PlayerLevel level) {
		int index = levels.indexOf(level);
		return (index >= 0 && index <= this.level.get() - getStartingLevel());
	}

	/**
	 * Starts from the Being value and subtracts each equipped item's avoidance modifier once
	 * (two-handed items included once) and the agility modifier.
	 */
	public int getAvoidance() {
		int avoidance = super.getAvoidance();
		List items = equippedItems.getCompressedList();
		int numItems = items.size();
		for (int j = 0;j < numItems;j++) {
			Item item = (Item)items.get(j);
			avoidance -= item.getType().getAvoidanceModifier();
		}
		avoidance -= getAvoidanceModifierForAgility();
		return avoidance;
	}

	public int getAvoidanceModifierForAgility() {
		return getStandardModifier(getAgility());
	}

	/**
	 * Dead players ignore further damage. Kangadillo halves damage that a tough exterior lessens,
	 * rounding up: 7 becomes 3 + 1 = 4.
	 */
	public void doTakeDamage(Damage damage) {
		if (isDead())
			return;
		if (getHasGainedLevel(PlayerLevel.kangadillo) && damage.form.isLessenedByToughExterior())
			damage.amount = damage.amount/2 + damage.amount%2;
		super.doTakeDamage(damage);
	}

	/**
	 * Notes damage for lay hands and cancels any pending move. It reflects the full amount back to
	 * an adjacent foe while the retributive shield lasts. Item-affecting damage hits ceil(amount /
	 * 5) random picks: 12 damage gives 3 picks, which may repeat or be null.
	 */
	protected void onDamaged(Damage damage) {
		if (damage.amount > 2 && !damage.form.equals(DamageForm.exertion))
			damagedSinceLayHands = true;
		pendingMoveDestination.x = -1;
		if (damage.foe != null && retributiveShieldTurnsLeft > 0 && isNextTo(damage.foe))
			damage.foe.onHitByRetributiveShield(damage.amount);
		if (damage.form.getAffectsItems()) {
			int numItemsAffected = (int)Math.ceil(damage.amount/5.0f);
			for (int i = 0;i < numItemsAffected;i++) {
				Item item = getRandomItem();
				if (item != null)
					item.onHolderDamaged(damage);
			}
		}
	}

	/**
	 * Barbarians regain one hit point on every third game turn while injured.
	 */
	private void doCheckForBarbarianQuickHealing() {
		Game game = Game.getCurrentGame();
		if (getHasGainedLevel(PlayerLevel.barbarian) && (game.getTurn() % 3) == 0 && isInjured())
			setHitPoints(getHitPoints() + 1);
	}

	private void doCheckForTrollRegeneration() {
		if (getHasGainedLevel(PlayerLevel.troll) && isInjured()) {
			setHitPoints(getHitPoints() + 1);
		}
	}

	/**
	 * Records the turn of infection so doCheckForDiseaseEffects can time its periodic effects from
	 * it.
	 */
	private class DiseaseAffliction implements Serializable {
		public Disease disease;
		public int turnAfflicted;
	}

	/**
	 * Paladins cure every affliction at once, each cure playing its own animation. Otherwise an
	 * affliction fires when the turns elapsed modulo its interval equals interval - 1. With
	 * interval 10 and infection on turn 100, it fires on turns 109, 119 and so on.
	 */
	private void doCheckForDiseaseEffects() {
		int numDiseaseAfflictions = diseaseAfflictions.size();
		if (numDiseaseAfflictions > 0 && getHasGainedLevel(PlayerLevel.paladin)) {
			while (!diseaseAfflictions.isEmpty()) {
				onCureDiseaseReceived();
			}
			return;
		}
		Game game = Game.getCurrentGame();
		for (int i = 0;i < numDiseaseAfflictions;i++) {
			DiseaseAffliction affliction = (DiseaseAffliction)diseaseAfflictions.get(i);
			Disease disease = affliction.disease;
			int interval = disease.getTurnInterval();
			if (Math.abs(affliction.turnAfflicted - game.getTurn()) % interval == interval - 1) {
				onMessage("DISEASE!");
				// The mutated-rat disease is a gamble on one random attribute: 55 in 100 rolls
				// take a point, the rest add one. Other diseases always take from their own
				// attribute.
				if (disease.equals(Disease.mutatedRat)) {
					PlayerAttribute attribute = PlayerAttribute.getRandomAttribute();
					if (Random.getInt(1, 100) <= 55)
						doDecrementBaseAttribute(attribute);
					else
						doIncrementBaseAttribute(attribute);
				} else {
					doDecrementBaseAttribute(disease.getAttributeAffected());
				}
			}
		}
	}

	private void doCheckForNecklaceOfChokingEffects() {
		if (equippedItems.getContains(ItemType.necklaceOfChoking)) {
			onMessage("CHOKING!");
			doTakeDamage(new Damage(1, DamageForm.choking));
		}
	}

	/**
	 * Superheroes are cured outright. Otherwise poison deals 1 damage every max(1, 10 / level)
	 * turns: level 1 every 10 turns, level 3 every 3 turns, level 10 or more every turn.
	 */
	private void doCheckForPoisonEffects() {
		Game game = Game.getCurrentGame();
		if (isPoisoned()) {
			if (getHasGainedLevel(PlayerLevel.superhero)) {
				while (isPoisoned())
					onCurePoisonReceived();
				return;
			}
			if ((game.getTurn() % Math.max(1, 10/poisonLevel.get())) == 0) {
				onMessage("POISON!");
				doTakeDamage(new Damage(1, DamageForm.poison));
			}
		}
	}

	/**
	 * On every 200th game turn one ration is eaten. With none left, starvation deals a tenth of
	 * current hit points, so 45 hit points lose 4.
	 */
	private void doCheckForRationConsumption() {
		int eatingInterval = 200;
		Game game = Game.getCurrentGame();
		if ((game.getTurn() % eatingInterval) == 0) {
			if (!doLoseRation(ItemLostReason.used)) {
				onMessage("STARVATION!");
				doTakeDamage(new Damage(getHitPoints()/10, DamageForm.starvation));
			} else {
				onMessage("You consume a ration.");
			}
		}
	}

	/**
	 * Wizards regain one magic point every fifth turn. MagicPoints.set caps it at the maximum.
	 */
	private void doCheckForMagicPointRecharge() {
		if (getHasGainedLevel(PlayerLevel.wizard)) {
			int magicRechargeInterval = 5;
			Game game = Game.getCurrentGame();
			if ((game.getTurn() % magicRechargeInterval) == 0)
				magicPoints.setOneMore();
		}
	}

	/**
	 * Clerics regain one clerical point every fifth turn, capped by ClericalPoints.set.
	 */
	private void doCheckForClericalPointRecharge() {
		if (getHasGainedLevel(PlayerLevel.cleric)) {
			int clericalRechargeInterval = 5;
			Game game = Game.getCurrentGame();
			if ((game.getTurn() % clericalRechargeInterval) == 0)
				clericalPoints.setOneMore();
		}
	}

	private void doCheckForRetributiveShieldDrain() {
		if (retributiveShieldTurnsLeft > 0)
			retributiveShieldTurnsLeft--;
	}

	/**
	 * When the count reaches zero, attributes are recomputed so the bionic strength bonus drops
	 * out of strength.
	 */
	private void doCheckForBionicStrengthDrain() {
		if (bionicStrengthTurnsLeft > 0) {
			bionicStrengthTurnsLeft--;
			if (bionicStrengthTurnsLeft == 0) {
				attributes.doUpdate();
				onMessage("Your bionic strength has ended.");
			}
		}
	}

	/**
	 * When quickening ends, the change is reported so movement and attack counts can be re-read.
	 * Half the time it also costs a point of base endurance.
	 */
	private void doCheckForQuickenSelfDrain() {
		if (quickenSelfTurnsLeft > 0) {
			quickenSelfTurnsLeft--;
			if (quickenSelfTurnsLeft == 0) {
				reporter.doReport(new PlayerEvents.QuickenedChanged(this));
				onMessage("You are no longer quickened.");
				if (Random.getInt(1, 2) == 1)
					doDecrementBaseAttribute(PlayerAttribute.endurance);
			}
		}
	}

	/**
	 * Called once per game turn for the player. Order: clear per-turn state and refill movement
	 * points, carry on any pending move, then apply terrain effects and the periodic checks.
	 * Finally either tell listeners the player may act, or end the turn for a paralyzed player.
	 */
	public void doAct() {
		actedThisTurn.set(false);
		currentAttackOffhand = false;
		attacksMadeThisTurn = offhandAttacksMadeThisTurn = 0;
		setMovementPoints(getMaxMovementPoints());
		// A pending move continues without new input unless the player is paralyzed. When not
		// moving, the inherited movement sound counter is reset.
		if (pendingMoveDestination.x >= 0 && !isParalyzed())
			doMove(pendingMoveDestination);
		else
			movementSoundCounter = 0;
		doInformTerrainsOfPresence();
		doCheckForBarbarianQuickHealing();
		doCheckForTrollRegeneration();
		doCheckForDiseaseEffects();
		doCheckForNecklaceOfChokingEffects();
		doCheckForPoisonEffects();
		doCheckForRationConsumption();
		doCheckForMagicPointRecharge();
		doCheckForClericalPointRecharge();
		doCheckForRetributiveShieldDrain();
		doCheckForBionicStrengthDrain();
		doCheckForQuickenSelfDrain();
		boolean paralyzed = isParalyzed();
		// If the pending move or a check already ended the turn, neither branch runs. A dead
		// player gets no CanActAgain.
		if (!actedThisTurn.get() && !isDead() && !paralyzed)
			reporter.doReport(new PlayerEvents.CanActAgain(this));
		else if (!actedThisTurn.get() && paralyzed)
			doEndTurn();
	}

	/**
	 * Number of complete turns left of light source
	 */
	private class TurnsOfLightLeft implements Serializable {
		/**
		 * Turns of light remaining. A value of 0 or below counts as unlit.
		 */
		private int turnsLeft = 0;
		public int get() {
			return turnsLeft;
		}
		protected void set(int turns) {
			// Sounds play only when crossing between lit and unlit. set(5) from 0 plays the
			// torch-lit sound, 1 to 0 plays the goes-out sound, and 3 to 2 is silent.
			boolean becameLightSource = turns > 0 && turnsLeft <= 0;
			boolean lightSourceRanOut = turns <= 0 && turnsLeft > 0;
			turnsLeft = turns;
			if (becameLightSource)
				Player.this.getMap().onSoundIssued(Sound.torchLit, Player.this.getLocation());
			if (lightSourceRanOut)
				Player.this.getMap().onSoundIssued(Sound.torchGoesOut, Player.this.getLocation());
		}
		public void setOneLess() {
			set(get() - 1);
		}
	}

	/**
	 * Current experience level. Experience.set drives it through doUpdate. Each change recomputes
	 * max hit points, spell points, defenses and stealth.
	 */
	public class Level implements Serializable {
		private int level;
		public int get() {
			return level;
		}
		public void set(int level) {
			// Setting the same level, or a value below 1, does nothing.
			if (level == this.level || level < 1)
				return;
			// A stored level of 0 means the first call from the constructor. That call skips the
			// level-gain and appearance-change handling.
			boolean forInit = (this.level == 0);
			if (level < this.level) {
				getMap().onSoundIssued(Sound.levelLost, getLocation());
				onMessage("You lose a level!");
			} else if (level > this.level && !forInit) {
				// levels must hold one entry per level from startingLevel up, so a gain to level 7
				// needs size 3. With only the first entry present, wizard is added automatically.
				// Otherwise MustChooseLevelGained is reported, and the loop ends only after
				// listeners add levels through onPlayerLevelChosen during that report.
				while (levels.size() < level - getStartingLevel() + 1) {
					if (levels.size() == 1) {
						onPlayerLevelChosen(PlayerLevel.wizard);
					} else {
						reporter.doReport(new PlayerEvents.MustChooseLevelGained(Player.this));
					}
				}
				onMessage("You gain a level!");
				PowerDischarge.doDischarge(Player.this);
			}
			this.level = level;
			if (!forInit) {
				onImageToChange();
				getMap().onEntityChangedAppearance(Player.this);
				reporter.doReport(new PlayerEvents.LevelChanged(Player.this));
			}
			// Adds rolls until the new level's index exists. The first five entries are a fixed 6
			// each and later ones are random 1 to 10. Existing rolls are never replaced.
			while (level >= hitPointsByLevel.size()) {
				final int maxHitPointsPerLevel = 10;
				final int averageHitPointsPerLevel = 6;
				int amount;
				if (hitPointsByLevel.size() < 5)
					amount = averageHitPointsPerLevel;
				else
					amount = Random.getInt(1, maxHitPointsPerLevel);
				hitPointsByLevel.add(new Integer(amount));
			}
			doUpdateMaxHitPoints();
			maxMagicPoints.doUpdate();
			maxClericalPoints.doUpdate();
			defenses.doUpdate();
			stealthy.doUpdate();
		}
		/**
		 * Recomputes the level from total experience, so gains and losses both go through set.
		 */
		public void doUpdate() {
			set(ExperienceNeededForLevels.getLevelForExperience(experience.get()));
		}
	}

	/**
	 * Base 5 plus strength and agility modifiers (at least 1), scaled by the unencumbered
	 * fraction, then class and item multipliers. Example: strength 14, agility 10 gives 6;
	 * carrying 100 of 200 gives 3; barbarian makes 4.5, which rounds to 5. The result is at least
	 * 1.
	 */
	public int getMaxMovementPoints() {
		float points = (5.0f +
				getMaxMovementPointsModifierForStrength() + getMaxMovementPointsModifierForAgility());
		points = Math.max(points, 1);
		float fractionNotEncumbered = 1.0f - (float)encumbrance.get()/maxEncumbrance.get();
		points *= fractionNotEncumbered;
		if (getHasGainedLevel(PlayerLevel.barbarian))
			points = (points*3)/2;
		if (quickenSelfTurnsLeft > 0)
			points *= 2;
		if (equippedItems.getContains(ItemType.bootsOfQuickness))
			points = (points*3)/2;
		if (equippedItems.getContains(ItemType.bootsOfLethargy))
			points /= 2;
		return Math.max(1, Math.round(points));
	}

	/**
	 * Strength 14 gives (14 - 10) / 4 = 1. Strength 9 gives -1 / 4 = 0, since integer division
	 * truncates.
	 */
	public int getMaxMovementPointsModifierForStrength() {
		return ((getStrength() - 10)/4);
	}

	public int getMaxMovementPointsModifierForAgility() {
		return ((getAgility() - 10)/4);
	}

	/**
	 * Whether the player has acted this turn
	 */
	private class ActedThisTurn implements Serializable {
		private boolean actedThisTurn;
		public boolean get() {
			return actedThisTurn;
		}
		/**
		 * Only a false-to-true change notifies the game and reports MustWaitToAct, so further
		 * doEndTurn calls in the same turn do nothing. doAct resets it to false without notifying.
		 */
		public void set(boolean acted) {
			boolean changedToTrue = acted && !actedThisTurn;
			actedThisTurn = acted;
			if (changedToTrue) {
				Game game = Game.getCurrentGame();
				game.onPlayerHasFinishedTurn();
				reporter.doReport(new PlayerEvents.MustWaitToAct(Player.this));
			}
		}
	}

	/**
	 * Player experience
	 */
	private class Experience implements Serializable {
		private int experience;
		public int get() {
			return experience;
		}
		/**
		 * Every change recomputes the level, which can trigger level-gain choices or level-loss
		 * messages.
		 */
		public void set(int amount) {
			experience = amount;
			level.doUpdate();
		}
	}

	/**
	 * Attributes
	 */
	public class Attributes implements Serializable {
		/**
		 * Effective attribute values: base values plus equipped-item modifiers plus strength
		 * effects, indexed by PlayerAttribute index.
		 */
		private int[] attributes = new int[PlayerAttribute.attributes.size()];
		public int get(int index) {
			return attributes[index];
		}
		public int get(PlayerAttribute attribute) {
			return attributes[attribute.getIndex()];
		}
		private void set(int index, int value) {
			set(PlayerAttribute.getAttribute(index), value);
		}
		/**
		 * Reports the change and refreshes the values derived from that attribute. Endurance feeds
		 * hit points, max encumbrance and both spell-point maxima. Agility feeds defenses.
		 */
		private void set(PlayerAttribute attribute, int value) {
			attributes[attribute.getIndex()] = value;
			reporter.doReport(new PlayerEvents.AttributeChanged(Player.this, attribute));
			if (attribute.equals(PlayerAttribute.strength)) {
				maxEncumbrance.doUpdate();
			} else if (attribute.equals(PlayerAttribute.intelligence)) {
				maxMagicPoints.doUpdate();
			} else if (attribute.equals(PlayerAttribute.judgement)) {
				maxClericalPoints.doUpdate();
			} else if (attribute.equals(PlayerAttribute.endurance)) {
				doUpdateMaxHitPoints();
				maxEncumbrance.doUpdate();
				maxMagicPoints.doUpdate();
				maxClericalPoints.doUpdate();
			} else if (attribute.equals(PlayerAttribute.agility)) {
				defenses.doUpdate();
			}
		}
		/**
		 * For each attribute, adds the modifiers of each compressed equipped item to the base
		 * value. Example: base strength 12 with a +2 item gives 14. The ogre-strength necklace
		 * raises strength to 19 when below it, but not while bionic strength (+6) is active. Only
		 * changed values are set.
		 */
		public void doUpdate() {
			List items = equippedItems.getCompressedList();
			int numAttributes = PlayerAttribute.attributes.size();
			for (int i = 0;i < numAttributes;i++) {
				int newValue = baseAttributes.get(i);
				int numItems = items.size();
				for (int j = 0;j < numItems;j++) {
					Item item = (Item)items.get(j);
					newValue += item.getType().getAttributeModifiers()[i];
				}
				if (i == PlayerAttribute.strength.getIndex()) {
					if (Player.this.bionicStrengthTurnsLeft > 0)
						newValue += bionicStrengthModifier;
					else if (newValue < 19 && Player.this.equippedItems.getContains(ItemType.necklaceOfOgreStrength))
						newValue = 19;
				}
				if (get(i) != newValue) {
					set(i, newValue);
					// An effective attribute at zero or below deals damage equal to current hit
					// points.
					if (newValue <= 0)
						doTakeDamage(new Damage(getHitPoints(), DamageForm.attributeAtZero));
				}
			}
		}
	}

	/**
	 * Base attributes
	 */
	public class BaseAttributes implements Serializable {
		private int[] attributes = new int[PlayerAttribute.attributes.size()];
		public int get(int index) {
			return attributes[index];
		}
		public int get(PlayerAttribute attribute) {
			return attributes[attribute.getIndex()];
		}
		public void set(int index, int value) {
			set(PlayerAttribute.getAttribute(index), value);
		}
		/**
		 * Any base change triggers a full recompute of the effective attributes.
		 */
		public void set(PlayerAttribute attribute, int value) {
			attributes[attribute.getIndex()] = value;
			Player.this.attributes.doUpdate();
		}
		public void doAdd(int index, int amount) {
			set(index, get(index) + amount);
		}
	}

	/**
	 * Max encumbrance
	 */
	public class MaxEncumbrance implements Serializable {
		/**
		 * Holds 100 only until the first strength or endurance update replaces it through
		 * doUpdate.
		 */
		private int maxEncumbrance = 100;
		public int get() {
			return maxEncumbrance;
		}
		public void set(int amount) {
			maxEncumbrance = amount;
			reporter.doReport(new PlayerEvents.MaxEncumbranceChanged(Player.this));
		}
		/**
		 * 200 plus ten per point of strength and of endurance above 10, and never below 0.
		 * Strength 14 with endurance 12 gives 200 + 40 + 20 = 260.
		 */
		public void doUpdate() {
			set(Math.max(0, 200 + getMaxEncumbranceModifierForStrength() + getMaxEncumbranceModifierForEndurance()));
		}
	}
	
	public int getMaxEncumbranceModifierForStrength() {
		return (getStrength() - 10)*10;
	}

	public int getMaxEncumbranceModifierForEndurance() {
		return (getEndurance() - 10)*10;
	}

	/**
	 * Current player encumbrance due to items in hand and inventory
	 */
	public class Encumbrance implements Serializable {
		private int encumbrance;
		public int get() {
			return encumbrance;
		}
		public void set(int amount) {
			encumbrance = amount;
			reporter.doReport(new PlayerEvents.EncumbranceChanged(Player.this));
		}
		/**
		 * Sums encumbrance of equipped items (a two-handed item once, via the compressed list) and
		 * of inventory items, then reports the total.
		 */
		public void doUpdate() {
			int newValue = 0;
			List items = equippedItems.getCompressedList();
			int numItems = items.size();
			for (int i = 0;i < numItems;i++) {
				Item item = (Item)items.get(i);
					newValue += item.getEncumbrance();
			}
			items = inventory.getItems();
			numItems = items.size();
			for (int i = 0;i < numItems;i++) {
				Item item = (Item)items.get(i);
				newValue += item.getEncumbrance();
			}
			set(newValue);
		}
	}

	/**
	 * Magic Points class
	 */
	public class MagicPoints implements Serializable {
		private int magicPoints;
		public int get() {
			return magicPoints;
		}
		/**
		 * Values above the current maximum are capped. No lower bound is applied here.
		 */
		protected void set(int value) {
			value = Math.min(value, maxMagicPoints.get());
			magicPoints = value;
			reporter.doReport(new PlayerEvents.MagicPointsChanged(Player.this));
		}
		public void setOneMore() {
			set(get() + 1);
		}
	}

	/**
	 * MaxMagicPoints class
	 */
	public class MaxMagicPoints implements Serializable {
		private int maxMagicPoints;
		public int get() {
			return maxMagicPoints;
		}
		protected void set(int value) {
			maxMagicPoints = value;
			reporter.doReport(new PlayerEvents.MaxMagicPointsChanged(Player.this));
			// Lowering the maximum pulls current magic points down with it. Raising it leaves them
			// unchanged.
			magicPoints.set(Math.min(magicPoints.get(), value));
		}
		/**
		 * Casting level times (3 + dampened intelligence + dampened endurance), at least 0.
		 * Casting level 4, intelligence 16 (modifier 3, dampened 9 / 5 = 1) and endurance 10 gives
		 * 4 * 4 = 16.
		 */
		public void doUpdate() {
			set(Math.max(0, (getMagicUserCastingLevel() * (3 +
					getMagicPointsModifierForIntelligence() + getMagicPointsModifierForEndurance()))));
		}
	}

	public int getMagicPointsModifierForIntelligence() {
		return getDampenedStandardModifier(getIntelligence());
	}
	/**
	 * Three-fifths of the standard modifier, truncated. Score 18 gives 4, then 12 / 5 = 2.
	 */
	private int getDampenedStandardModifier(int score) {
		return (getStandardModifier(score)*3)/5;
	}
	public int getMagicPointsModifierForEndurance() {
		return getDampenedStandardModifier(getEndurance());
	}


	/**
	 * Clerical Points class
	 */
	public class ClericalPoints implements Serializable {
		private int clericalPoints;
		public int get() {
			return clericalPoints;
		}
		/**
		 * Values above the current maximum are capped, as with magic points.
		 */
		protected void set(int value) {
			value = Math.min(value, maxClericalPoints.get());
			clericalPoints = value;
			reporter.doReport(new PlayerEvents.ClericalPointsChanged(Player.this));
		}
		public void setOneMore() {
			set(get() + 1);
		}
	}

	/**
	 * MaxClericalPoints class
	 */
	public class MaxClericalPoints implements Serializable {
		private int maxClericalPoints;
		public int get() {
			return maxClericalPoints;
		}
		protected void set(int value) {
			maxClericalPoints = value;
			reporter.doReport(new PlayerEvents.MaxClericalPointsChanged(Player.this));
			// Lowering the maximum pulls current clerical points down with it.
			clericalPoints.set(Math.min(clericalPoints.get(), value));
		}
		/**
		 * Same formula as magic points, with the clerical casting level and judgement in place of
		 * intelligence.
		 */
		public void doUpdate() {
			set(Math.max(0, (getClericalCastingLevel() * (3 +
					getClericalPointsModifierForJudgement() + getClericalPointsModifierForEndurance()))));
		}
	}

	public int getClericalPointsModifierForJudgement() {
		return getDampenedStandardModifier(getJudgement());
	}
	public int getClericalPointsModifierForEndurance() {
		return getDampenedStandardModifier(getEndurance());
	}


	/**
	 * PoisonLevel class
	 */
	private class PoisonLevel implements Serializable {
		private int poisonLevel;
		public int get() {
			return poisonLevel;
		}
		protected void set(int value) {
			// Reports each change into or out of being poisoned, including a jump such as 0 to 5.
			boolean changed = (poisonLevel > 0) != (value > 0);
			poisonLevel = value;
			if (changed)
				reporter.doReport(new PlayerEvents.PoisonedChanged(Player.this));
		}
	}

	/**
	 * Defenses
	 */
	private class Defenses implements Serializable {
		/**
		 * Defense per penetration type, indexed by the type's rank.
		 */
		private int[] defenses = new int[PenetrationType.types.size()];
		public int get(PenetrationType penetration) {
			// Paralysis costs 10 defense at read time. It is not stored, so it disappears as soon
			// as paralysis ends.
			int defense = defenses[penetration.getRank()];
			if (isParalyzed())
				defense -= 10;
			return defense;
		}
		public void set(int index, int value) {
			set(PenetrationType.getType(index), value);
		}
		public void set(PenetrationType penetration, int value) {
			defenses[penetration.getRank()] = value;
			reporter.doReport(new PlayerEvents.DefenseChanged(Player.this));
		}
		/**
		 * For each penetration type, sums item modifiers and the agility modifier. Monks add level
		 * / 2 for each type their body armor gives nothing against, or for all types without body
		 * armor. A level 8 monk with no armor and agility 14 gets 4 + 2 = 6.
		 */
		public void doUpdate() {
			int numTypes = PenetrationType.types.size();
			for (byte i = 0;i < numTypes;i++) {
				int defense = 0;
				if (getHasGainedLevel(PlayerLevel.monk)) {
					Item item = equippedItems.get(EquipLocation.body);
					if (item == null || item.getType().getDefenseModifiers()[i] == 0)
						defense += level.get()/2;
				}
				List items = equippedItems.getCompressedList();
				int numItems = items.size();
				for (int j = 0;j < numItems;j++) {
					Item item = (Item)items.get(j);
					defense += item.getType().getDefenseModifiers()[i];
				}
				defense += getDefenseModifierForAgility();
				set(i, defense);
			}
		}
	}

	/**
	 * Paladins get +2 against evil attackers. A null attacker gets no bonus.
	 */
	public int getDefense(PenetrationType penetration, Being attacker) {
		int defense = defenses.get(penetration);
		if (getHasGainedLevel(PlayerLevel.paladin) && attacker != null && attacker.isEvil())
			defense += 2;
		return defense;
	}

	/**
	 * Stealthy
	 */
	private class Stealthy implements Serializable {
		private boolean stealthy = false;
		public boolean get() {
			return stealthy;
		}
		/**
		 * Any noisy item in any slot makes the player non-stealthy. The value matters only for
		 * ninjas, through isBeingStealthy.
		 */
		public void doUpdate() {
			int numEquipLocations = EquipLocation.locations.size();
			for (byte i = 0;i < numEquipLocations;i++) {
				Item item = equippedItems.get(i);
				if (item == null)
					continue;
				if (item.getType().isNoisy()) {
					stealthy = false;
					return;
				}
			}
			stealthy = true;
		}
	}

	/**
	 * Agility 14 and intelligence 12 give (14 + 12) / 4 = 6.
	 */
	public int getStealthAvoidancePenalty() {
		return (getAgility() + getIntelligence())/4;
	}

	public int getPowerRating() {
		return level.get();
	}

	/**
	 * MemorizedLocations
	 */
	private class MemorizedLocations implements Serializable {
		/**
		 * One stored location per map level, indexed by the level's index. Unmemorized levels hold
		 * null.
		 */
		private List memorizedLocations = new ArrayList();
		public MapPixelLocation get(MapLevel level) {
			if (level.getIndex() >= memorizedLocations.size())
				return null;
			return (MapPixelLocation)memorizedLocations.get(level.getIndex());
		}
		/**
		 * Pads the list with nulls up to the level's index before storing. doMemorizeLocation
		 * passes MapPixelLocation values, which get casts back.
		 */
		public void set(MapLevel level, Point location) {
			while (memorizedLocations.size() <= level.getIndex()) {
				memorizedLocations.add(null);
			}
			memorizedLocations.set(level.getIndex(), location);
		}
	}
	/**
	 * Stores a new MapPixelLocation object built from the player's location for the current level.
	 * doTeleportToLevel prefers it as a destination.
	 */
	private void doMemorizeLocation() {
		PowerDischarge.doDischarge(this);
		memorizedLocations.set(map.getLevel(), new MapPixelLocation(location));
	}

	public int getGold() {
		return getGold(false);
	}
	/**
	 * Counts the pack's gold stack and, if asked, gold items on the map within the inherited
	 * tileDistance of the player.
	 */
	public int getGold(boolean countItemsUnderneath) {
		Item goldItem = inventory.getItemOfGroupableType(ItemType.gold);
		int gold = (goldItem != null ? goldItem.getQuantity() : 0);
		if (countItemsUnderneath) {
			List items = map.getItemsInRange(location, tileDistance, null);
			int numItems = items.size();
			for (int i = 0;i < numItems;i++) {
				Item item = (Item)items.get(i);
				if (item.isOfType(ItemType.gold))
					gold += item.getQuantity();
			}
		}
		return gold;
	}
	/**
	 * Creates an empty gold stack in the pack when none exists, then adds to it.
	 */
	private void doAddGold(int amount) {
		Item gold = inventory.getItemOfGroupableType(ItemType.gold);
		if (gold == null) {
			gold = ItemFactory.doCreateItem(ItemType.gold);
			gold.setQuantity(0);
			inventory.doAddItem(gold);
		}
		gold.doAddQuantity(amount);
	}
	/**
	 * Spends pack gold first, then gold piles on the ground in range. Example: paying 30 while
	 * holding 20 empties the pack stack, leaving 10, which a ground pile of 15 supplies. Callers
	 * check getGold(true) before calling.
	 */
	protected void doRemoveGold(int amount) {
		Item gold = inventory.getItemOfGroupableType(ItemType.gold);
		final int held = (gold != null ? gold.getQuantity() : 0);
		if (gold != null)
			gold.doRemoveQuantity(Math.min(amount, held));
		int remainder = amount - held;
		if (remainder <= 0)
			return;
		List items = map.getItemsInRange(location, tileDistance, null);
		int numItems = items.size();
		for (int i = 0;i < numItems;i++) {
			Item item = (Item)items.get(i);
			if (!item.isOfType(ItemType.gold))
				continue;
			int itemQuantity = item.getQuantity();
			int newRemainder = remainder - itemQuantity;
			item.doRemoveQuantity(Math.min(remainder, itemQuantity));
			remainder = newRemainder;
			if (remainder <= 0)
				return;
		}
	}

	/**
	 * Walks back from the newest unlocked class level. The first one that belongs to the
	 * magic-user class gives (its position in that class + 1) * 2. No such level gives 0. The loop
	 * is also bounded by the size of levels.
	 */
	protected int getMagicUserCastingLevel() {
		int numLevels = levels.size();
		for (int i = level.get() - getStartingLevel();i >= 0 && i < numLevels;i--) {
			PlayerLevel level = (PlayerLevel)levels.get(i);
			int index = ArrayUtil.getIndexOf(level, PlayerClass.magicUser.getLevels());
			if (index >= 0)
				return ((index + 1)*castingLevelsPerClassLevel);
		}
		return 0;
	}
	/**
	 * Same walk as the magic-user version, over the cleric class's levels.
	 */
	protected int getClericalCastingLevel() {
		int numLevels = levels.size();
		for (int i = level.get() - getStartingLevel();i >= 0 && i < numLevels;i--) {
			PlayerLevel level = (PlayerLevel)levels.get(i);
			int index = ArrayUtil.getIndexOf(level, PlayerClass.cleric.getLevels());
			if (index >= 0)
				return ((index + 1)*castingLevelsPerClassLevel);
		}
		return 0;
	}

	/**
	 * Plays a blocking cure animation (nine frames of 240 ms, about 2.2 seconds), then removes the
	 * most recent affliction. DiseasedChanged is reported only when the last affliction is gone.
	 */
	protected void onCureDiseaseReceived() {
		if (!diseaseAfflictions.isEmpty()) {
			map.onSoundIssued(Sound.cureDisease, location);
			VisualEffect effect = new LightSourceVisualEffect(null, new MapPixelDistance(new MapTileDistance(4)));
			map.doAddEntity(effect, location);
			for (int i = 1;i <= 9;i++) {
				// Frames rise and fall: i from 1 to 5 shows frames 1 to 5, and i from 6 to 9 shows
				// 4 down to 1.
				int frame = (i <= 5) ? i : 10 - i;
				effect.setImageName("cureDisease" + frame);
				ThreadUtil.doSleep(240);
			}
			map.doRemoveEntity(effect);
			diseaseAfflictions.remove(diseaseAfflictions.size() - 1);
			if (diseaseAfflictions.isEmpty())
				reporter.doReport(new PlayerEvents.DiseasedChanged(this));
		}
	}

	/**
	 * Paladins are immune, and a disease already present is ignored. Only the first affliction
	 * reports DiseasedChanged; later ones just join the list.
	 */
	protected void onStruckByDisease(Disease disease) {
		if (getHasGainedLevel(PlayerLevel.paladin))
			return;
		int numDiseaseAfflictions = diseaseAfflictions.size();
		for (int i = 0;i < numDiseaseAfflictions;i++) {
			DiseaseAffliction affliction = (DiseaseAffliction)diseaseAfflictions.get(i);
			if (affliction.disease.equals(disease))
				return;
		}
		DiseaseAffliction affliction = new DiseaseAffliction();
		affliction.disease = disease;
		affliction.turnAfflicted = Game.getCurrentGame().getTurn();
		diseaseAfflictions.add(affliction);
		if (diseaseAfflictions.size() == 1)
			reporter.doReport(new PlayerEvents.DiseasedChanged(this));
	}

	/**
	 * Poison degrees stack, so two hits of 1 give level 2. Superheroes are immune.
	 */
	protected void onPoisoned(int degree) {
		if (getHasGainedLevel(PlayerLevel.superhero))
			return;
		poisonLevel.set(poisonLevel.get() + degree);
	}

	/**
	 * Lowers poison by one level per call after a one-second blocking animation. Callers loop on
	 * isPoisoned to cure fully.
	 */
	protected void onCurePoisonReceived() {
		if (isPoisoned()) {
			map.onSoundIssued(Sound.curePoison, location);
			VisualEffect effect = new LightSourceVisualEffect(null, new MapPixelDistance(new MapTileDistance(5)));
			map.doAddEntity(effect, location);
			for (int i = 1;i <= 5;i++) {
				effect.setImageName("curePoison" + i);
				ThreadUtil.doSleep(200);
			}
			map.doRemoveEntity(effect);
			poisonLevel.set(poisonLevel.get() - 1);
		}
	}

	public boolean isPoisoned() {
		return (poisonLevel.get() > 0);
	}

	/**
	 * Neon knights and wearers of a lead-lined cloak ignore exposure.
	 */
	public void onRadiationExposure() {
		if (getHasGainedLevel(PlayerLevel.neonKnight))
			return;
		if (equippedItems.getContains(ItemType.leadLinedCloak))
			return;
		if (++radiationExposures >= 3) {
			radiationExposures = 0;
			radiationDamage++;
			doUpdateMaxHitPoints();
			onMessage("RADIATION SICKNESS!");
		}
	}

	/**
	 * Lets the weapon apply its own effects, then bare-hand class effects. Subvampires heal half
	 * the damage if a d20 roll is at most agility. Demons disintegrate a surviving victim at
	 * strength level - 4 on a d20 roll of at most endurance. Pixies apply their touch at the
	 * current level.
	 */
	protected void onAttackHitVictim(Being victim, int damage, boolean offhand) {
		Weapon weapon = (!offhand ? getWeapon() : getOffhandWeapon());
		weapon.onHitVictim(victim, this, damage);
		if (getHasGainedLevel(PlayerLevel.subvampire) && weapon.isOfType(WeaponType.hand)) {
			int roll = Random.getInt(1, 20);
			if (roll <= attributes.get(PlayerAttribute.agility))
				onHealed(damage/2);
		}
		if (getHasGainedLevel(PlayerLevel.demon) && !victim.isDead() && weapon.isOfType(WeaponType.hand)) {
			int roll = Random.getInt(1, 20);
			if (roll <= attributes.get(PlayerAttribute.endurance))
				victim.onHitByDisintegration(level.get() - 4);
		}
		if (getHasGainedLevel(PlayerLevel.pixie) && !victim.isDead() && weapon.isOfType(WeaponType.hand))
			victim.onHitByPixieTouch(level.get());
	}

	/**
	 * Only thieves disarm. The chance is a d20 roll against the average of intelligence and
	 * agility: intelligence 12 and agility 14 need 13 or less, 65 percent.
	 */
	public boolean getDisarmsTrap(Trap trap) {
		if (!getHasGainedLevel(PlayerLevel.thief))
			return false;
		if (Random.getInt(1, 20) <= (getIntelligence() + getAgility())/2) {
			onMessage("You disarmed a trap!");
			return true;
		}
		return false;
	}

	/**
	 * Checks undetected traps within one and a half tiles, each with a d20 chance against
	 * (intelligence + agility) / 4. A true result makes the move listener stop the player.
	 */
	protected boolean doDetectTraps() {
		if (!getHasGainedLevel(PlayerLevel.thief))
			return false;
		List traps = map.getTrapsInRange(location, new MapPixelDistance(3*tileSize.width/2), null);
		boolean trapsFound = false;
		int numTraps = traps.size();
		for (int i = 0;i < numTraps;i++) {
			Trap trap = (Trap)traps.get(i);
			if (!trap.isDetected() && Random.getInt(1, 20) <= (getIntelligence() + getAgility())/4) {
				trap.onDetected();
				onMessage("You detect a trap!");
				trapsFound = true;
			}
		}
		return trapsFound;
	}

	/**
	 * Items in the pack are removed directly. Equipped items go through unequip first, which can
	 * refuse, for example for a curse. The loss is reported as destroyed or used according to the
	 * item's state.
	 */
	public void doRemoveItem(Item item) {
		boolean removed = inventory.doRemoveItem(item);
		// An equipped item is taken off into the pack, and then out of it.
		if (!removed && equippedItems.isEquipped(item))
			removed = doUnequipItem(item, false, false) && inventory.doRemoveItem(item);
		if (removed)
			onItemLost(item, 0, item.isDestroyed() ? ItemLostReason.destroyed : ItemLostReason.used);
	}

	/**
	 * Removes one ration from the stack and reports it. Returns false when the pack holds no
	 * rations.
	 */
	protected boolean doLoseRation(ItemLostReason reason) {
		Item rations = inventory.getItemOfGroupableType(ItemType.ration);
		if (rations != null) {
			rations.doRemoveOne();
			onItemLost(rations, 1, reason);
			return true;
		}
		return false;
	}

	/**
	 * Returns true whenever a gold stack exists, even if less than asked was taken.
	 */
	protected boolean doLoseGold(int quantity, ItemLostReason reason) {
		Item gold = inventory.getItemOfGroupableType(ItemType.gold);
		if (gold != null) {
			// No more than is held can be lost, and the message tells what was.
			quantity = Math.min(quantity, gold.getQuantity());
			gold.doRemoveQuantity(quantity);
			onItemLost(gold, quantity, reason);
			return true;
		}
		return false;
	}

	/**
	 * A phylactery of resurrection in the pack prevents death: it is destroyed, the player is
	 * fully healed, and the Being death handling never runs. Otherwise bones mark the spot, Dead
	 * is reported and the game is stopped.
	 */
	protected void doDie(Damage damage) {
		Map map = getMap();
		map.onSoundIssued(Sound.playerDead, location);
		Item phylactery = inventory.getFirstItemOfType(ItemType.phylacteryOfResurrection);
		if (phylactery != null) {
			onMessage("phylactery of resurrection!");
			map.onSoundIssued(Sound.phylacteryOfResurrection, location);
			phylactery.doDestroy(false);
			onHealedFully();
			return;
		}
		super.doDie(damage);
		Terrain bones = TerrainFactory.doCreateTerrain(TerrainType.bones);
		map.doAddEntity(bones, location);
		reporter.doReport(new PlayerEvents.BecameBones(this, bones));
		reporter.doReport(new PlayerEvents.Dead(this));
		Game.getCurrentGame().onStopping();
	}

	/**
	 * Sets experience to exactly the next level's threshold, raising the level by one.
	 */
	protected void doGainExperienceLevel() {
		experience.set(ExperienceNeededForLevels.getExperienceNeededForLevel(level.get() + 1));
	}

	/**
	 * Level 1 cannot be lost, and a necklace of essence absorbs the drain. Otherwise experience
	 * moves to halfway between the current and previous level thresholds: if level 6 needs 2000
	 * and level 7 needs 4000, a level 7 player drops to 3000, which is level 6.
	 */
	protected void doLoseExperienceLevel() {
		if (level.get() <= 1)
			return;
		if (equippedItems.getContains(ItemType.necklaceOfEssence)) {
			Item item = equippedItems.getItemOfType(ItemType.necklaceOfEssence);
			item.onWorked();
			return;
		}
		experience.set((ExperienceNeededForLevels.getExperienceNeededForLevel(level.get()) +
				ExperienceNeededForLevels.getExperienceNeededForLevel(level.get() - 1))/2);
		numLevelsLost++;
	}

	/**
	 * Changing a base attribute recomputes every effective attribute and its dependants through
	 * BaseAttributes.set.
	 */
	protected void doIncrementBaseAttribute(PlayerAttribute attribute) {
		map.onSoundIssued(Sound.attributeGained, location);
		baseAttributes.set(attribute, baseAttributes.get(attribute) + 1);
		onMessage("You gain a point of " + attribute.getName() + "!");
	}

	protected void doDecrementBaseAttribute(PlayerAttribute attribute) {
		map.onSoundIssued(Sound.attributeLost, location);
		baseAttributes.set(attribute, baseAttributes.get(attribute) - 1);
		onMessage("You lose a point of " + attribute.getName() + "!");
	}

	public void setName(String name) {
		this.name = name;
	}

	protected void onHitPointsChange() {
		reporter.doReport(new PlayerEvents.HitPointsChanged(this));
	}

	protected void onMaxHitPointsChange() {
		reporter.doReport(new PlayerEvents.MaxHitPointsChanged(this));
	}

	/**
	 * Each pass sets experience to the next threshold, regaining one level. The loop runs
	 * numLevelsLost times, then the count is cleared.
	 */
	protected void onLevelsRestored() {
		for (int i = 0;i < numLevelsLost;i++)
			experience.set(ExperienceNeededForLevels.getExperienceNeededForLevel(level.get() + 1));
		numLevelsLost = 0;
	}

	public void onMessage(String message) {
		onMessage(message, MessageType.normal);
	}
	public void onMessage(String message, MessageType type) {
		onMessage(message, type, 0);
	}
	/**
	 * The duration travels with the message event. Healing messages use it to pace the display.
	 */
	public void onMessage(String message, MessageType type, int duration) {
		reporter.doReport(new PlayerEvents.MessageReceived(this, message, type, duration));
	}

	/**
	 * Message categories compared by identity, so each shared instance is a distinct kind.
	 */
	public static class MessageType {
		public static MessageType normal = new MessageType();
		public static MessageType error = new MessageType();
		public static MessageType status = new MessageType();
		public static MessageType important = new MessageType();
		public static MessageType gameFinished = new MessageType();
	}
	/**
	 * Adds a map location to the message. doGetItem uses it to place pickup text where the item
	 * lay.
	 */
	public static class LocationalMessageType extends MessageType {
		public MapPixelLocation location;
		public LocationalMessageType(MapPixelLocation location) {
			this.location = location;
		}
	}
	/**
	 * Reason that an item was lost
	 */
	protected static class ItemLostReason {
		/**
		 * Reasons compared by identity in onItemLost. Only destroyed and stolen produce a message
		 * there.
		 */
		public static ItemLostReason dropped = new ItemLostReason();
		public static ItemLostReason used = new ItemLostReason();
		public static ItemLostReason destroyed = new ItemLostReason();
		public static ItemLostReason sold = new ItemLostReason();
		public static ItemLostReason donated = new ItemLostReason();
		public static ItemLostReason stolen = new ItemLostReason();
	}
	protected void onItemLost(Item item, ItemLostReason reason) {
		onItemLost(item, item.getQuantity(), reason);
	}
	/**
	 * Releases the holder unless the item is a groupable stack that still has units left. The item
	 * is cleared from every saved hands configuration, with one report per configuration changed.
	 * Destroyed and stolen losses produce a sound and a message such as "3 of your arrows are
	 * stolen!"; other reasons are silent.
	 */
	protected void onItemLost(Item item, int quantity, ItemLostReason reason) {
		if (!item.getType().isGroupable() || item.getQuantity() <= 0)
			item.setHolder(null);
		for (int i = 0;i < handsConfigs.length;i++) {
			HandsConfig config = handsConfigs[i];
			boolean removed = false;
			if (config.leftItem == item) {
				config.leftItem = null;
				removed = true;
			}
			if (config.rightItem == item) {
				config.rightItem = null;
				removed = true;
			}
			if (removed)
				reporter.doReport(new PlayerEvents.HandsConfigChanged(this));
		}
		String message;
		if (reason == ItemLostReason.destroyed) {
			if (!item.getType().isGroupable())
				message = "Your " + item.getName() + " is destroyed!";
			else
				message = "" + quantity + " of your " + item.getName() + " are destroyed!";
			getMap().onSoundIssued(Sound.itemDamaged, getLocation());
			getMap().onSoundIssued(Sound.itemLost, getLocation());
			onMessage(message);
		} else if (reason == ItemLostReason.stolen) {
			if (!item.getType().isGroupable())
				message = "Your " + item.getName() + " is stolen!";
			else
				message = "" + quantity + " of your " + item.getType().getPluralName() +
						" " + (quantity > 1 ? "are" : "is") + " stolen!";
			getMap().onSoundIssued(Sound.itemLost, getLocation());
			onMessage(message);
		}
		encumbrance.doUpdate();
	}

	public void doEndTurn() {
		actedThisTurn.set(true);
	}

	/**
	 * Like the other targeted powers, confusion may shift the target first. The fog strength is
	 * the clerical casting level.
	 */
	private void doConjureDeathFog(MapPixelLocation location) {
		PowerDischarge.doDischarge(this);
		if (isConfused())
			location = Confusion.getModifiedLocation(map, location, getLocation());
		DeathFog.doFog(map, location, getClericalCastingLevel());
	}

	/**
	 * Finds secret doors in line of sight within 10 tiles. Each is sensed if a d20 roll is at most
	 * intelligence minus a third of its tile distance: intelligence 14 and a door 6 tiles away
	 * need 12 or less. Sensed doors are marked for one blocking second.
	 */
	protected void doSenseSecretDoors() {
		PowerDischarge.doDischarge(this);
		List tiles = new ArrayList();
		tiles.add(Tile.secretDoor);
		tiles.add(Tile.roomSecretDoor);
		List locations = map.getLocationsOfTilesInLOSAndRange(tiles, location, new MapTileDistance(10));
		List sensed = new ArrayList();
		int numLocations = locations.size();
		for (int i = 0;i < numLocations;i++) {
			MapPixelLocation door = (MapPixelLocation)locations.get(i);
			int roll = Random.getInt(1, 20);
			MapTileDistance tileDistance = new MapTileDistance(MapPixelLocationUtil.getDistance(location, door));
			if (roll <= getIntelligence() - tileDistance.distance/3)
				sensed.add(door);
		}
		List effects = new ArrayList();
		int numSensed = sensed.size();
		for (int i = 0;i < numSensed;i++) {
			MapPixelLocation location = (MapPixelLocation)sensed.get(i);
			VisualEffect effect = new VisualEffect("mark");
			map.doAddEntity(effect, location);
			effects.add(effect);
			map.onSoundIssued(Sound.markLocation, location);
		}
		if (!sensed.isEmpty())
			ThreadUtil.doSleep(1000);
		int numEffects = effects.size();
		for (int i = 0;i < numEffects;i++) {
			VisualEffect effect = (VisualEffect)effects.get(i);
			map.doRemoveEntity(effect);
		}
	}

	/**
	 * BeingUtil decides whether the leap succeeds. On success the player moves on by a quarter of
	 * the leap distance in the same direction, so an 8-tile leap carries 2 tiles further. The
	 * direction and distance come from the position before the leap.
	 */
	private boolean doLeap(MapPixelLocation location) {
		if (isConfused())
			location = Confusion.getModifiedLocation(map, location, getLocation());
		FloatPoint direction = PointUtil.getUnitVector(Player.this.location, location);
		MapPixelDistance distance = MapPixelLocationUtil.getDistance(Player.this.location, location);
		boolean allowed = BeingUtil.doLeap(this, location, getStrength(), getAgility());
		if (allowed) {
			MapPixelLocation stopLocation = new MapPixelLocation(Player.this.location);
			final int inertiaMagnitude = distance.distance/4;
			stopLocation.x += inertiaMagnitude*direction.x;
			stopLocation.y += inertiaMagnitude*direction.y;
			doMove(stopLocation);
		}
		return allowed;
	}

	private void doEmitLightning(MapPixelLocation location) {
		PowerDischarge.doDischarge(this);
		if (isConfused())
			location = Confusion.getModifiedLocation(map, location, getLocation());
		LightningBolt.doBolt(map, getLocation(), location, getClericalCastingLevel(), false);
	}

	private void doPlaceVengefulSymbol(MapPixelLocation location) {
		PowerDischarge.doDischarge(this);
		Terrains.VengefulSymbol symbol = (Terrains.VengefulSymbol)TerrainFactory.doCreateTerrain(TerrainType.vengefulSymbol);
		symbol.setStrength(getClericalCastingLevel());
		if (isConfused())
			location = Confusion.getModifiedLocation(map, location, getLocation());
		map.doAddEntity(symbol, location);
	}

	/**
	 * missedBy = d20 + half the distance in tiles - (agility + 5). Agility 14, a target 12 tiles
	 * off and a roll of 15 give 15 + 6 - 19 = 2. The landing may then stray up to ceil(2 / 3) = 1
	 * tile, but never more than half the distance.
	 */
	private void doHurlFireball(MapPixelLocation to) {
		PowerDischarge.doDischarge(this);
		MapPixelLocation from = getLocation();
		if (isConfused())
			to = Confusion.getModifiedLocation(map, to, from);
		MapPixelDistance distance = MapPixelLocationUtil.getDistance(from, to);
		int roll = Random.getInt(1, 20);
		int missedBy = roll + (distance.distance/2)/tileSize.width - (getAgility() + 5);
		if (missedBy > 0) {
			MapPixelDistance maxError = new MapPixelDistance(
					Math.min(distance.distance/2, (int)Math.ceil(missedBy/3.0f)*tileSize.width));
			to = Fireball.getSkeweredTargetLocation(map, from, to, maxError);
		}
		Fireball.doFireball(map, from, to, getFireballStrength());
	}

	/**
	 * Spinning a web costs 1 exertion damage and ends the turn here, so doUsePower does not end it
	 * again.
	 */
	protected void doSpinWeb() {
		PowerDischarge.doDischarge(this);
		Terrains.Web web = (Terrains.Web)TerrainFactory.doCreateTerrain(TerrainType.web);
		web.setSpinner(this);
		map.doAddEntity(web, location);
		doTakeDamage(new Damage(1, DamageForm.exertion));
		doEndTurn();
	}

	/**
	 * Requires a boulder under the player's footprint and a d20 roll at most strength - 5:
	 * strength 15 succeeds half the time. Both failures send a message.
	 */
	public boolean getCanThrowBoulder() {
		MapPixelLocation from = getLocation();
		List terrains = map.getEntitiesInRectangle(from, getSize(), map.getTerrains(), null, null, null, null);
		int numTerrains = terrains.size();
		for (int i = 0;i < numTerrains;i++) {
			Terrain terrain = (Terrain)terrains.get(i);
			if (terrain.isOfType(TerrainType.boulder)) {
				int roll = Random.getInt(1, 20);
				if (roll > (getStrength() - 5)) {
					onMessage("You failed your strength check!");
					return false;
				}
				return true;
			}
		}
		onMessage("There's no boulder here.");
		return false;
	}
	/**
	 * Throws the first boulder found under the player. getCanThrowBoulder has already done the
	 * strength check.
	 */
	private void doThrowBoulder(MapPixelLocation to) {
		final MapPixelLocation from = getLocation();
		if (isConfused())
			to = Confusion.getModifiedLocation(map, to, from);
		List terrains = map.getEntitiesInRectangle(from, getSize(), map.getTerrains(), null, null, null, null);
		int numTerrains = terrains.size();
		for (int i = 0;i < numTerrains;i++) {
			Terrain terrain = (Terrain)terrains.get(i);
			if (terrain.isOfType(TerrainType.boulder)) {
				PowerDischarge.doDischarge(this);
				BoulderThrow.doThrow(map, terrain, from, to, getStrength(), getAgility());
				return;
			}
		}
	}

	/**
	 * Reports creatures only if some monster within 10 tiles can be reached by a flying path of at
	 * most 20 tiles. It stops at the first one found.
	 */
	protected void doSenseCreatures() {
		map.onSoundIssued(Sound.senseCreatures, location);
		final MapPixelDistance maxRange = new MapPixelDistance(10*tileSize.width);
		List inRange = map.getMonstersInRange(location, maxRange, null);
		PathFinder pathFinder = new PathFinder();
		final MapTileDistance maxPathLength = new MapTileDistance(20);
		int numInRange = inRange.size();
		for (int i = 0;i < numInRange;i++) {
			Monster monster = (Monster)inRange.get(i);
			List path = pathFinder.getPassiblePath(map, location, monster.getLocation(),
					this, monster, maxPathLength, MovementType.flying, false, false).path;
			if (path != null) {
				onMessage("You sense one or more creatures nearby");
				return;
			}
		}
		onMessage("You sense no creatures nearby.");
	}

	/**
	 * Costs 5 exertion damage and hands the effect to listeners through SuperVisionEmployed.
	 */
	protected void doEmploySuperVision() {
		PowerDischarge.doDischarge(this);
		final int damage = 5;
		doTakeDamage(new Damage(damage, DamageForm.exertion));
		onSoundHeard(Sound.superVision, getLocation());
		reporter.doReport(new PlayerEvents.SuperVisionEmployed(this));
	}
	/**
	 * The beams hit if a d20 roll plus half the tile distance is at most agility: agility 14 at 6
	 * tiles needs 11 or less. Each use costs 2 exertion damage.
	 */
	private void doFireEyeBeams(MapPixelLocation at) {
		PowerDischarge.doDischarge(this);
		MapPixelLocation from = getLocation();
		if (isConfused())
			at = Confusion.getModifiedLocation(map, at, from);
		MapTileDistance tileDistance = new MapTileDistance(MapPixelLocationUtil.getDistance(from, at));
		int roll = Random.getInt(1, 20);
		boolean willHit = (roll + tileDistance.distance/2) <= getAgility();
		EyeBeams.doBeams(map, from, at, willHit);
		final int damage = 2;
		doTakeDamage(new Damage(damage, DamageForm.exertion));
	}
	/**
	 * Needs at least half of max hit points and a d20 roll of at most endurance. The wave costs
	 * all hit points but 1 and its strength is the experience level.
	 */
	protected void doEmitRadWave() {
		if (getHitPoints() < (getMaxHitPoints()/2)) {
			onMessage("You don't have enough of your hit points left to do this.", MessageType.important);
			return;
		}
		int roll = Random.getInt(1, 20);
		if (roll > getEndurance()) {
			onMessage("You failed your endurance check!");
			return;
		}
		PowerDischarge.doDischarge(this);
		doTakeDamage(new Damage(getHitPoints() - 1, DamageForm.exertion));
		RadWave.doWave(map, getLocation(), level.get());
	}
	/**
	 * Strength is the better of the cleric casting level and half the level for paladins. Paladins
	 * also pay a fixed hit-point cost.
	 */
	protected void doRepelLivingDead() {
		PowerDischarge.doDischarge(this);
		boolean paladin = getHasGainedLevel(PlayerLevel.paladin);
		boolean cleric = getHasGainedLevel(PlayerLevel.cleric);
		int clericStrength = cleric ? getClericalCastingLevel() : 0;
		int paladinStrength = paladin ? level.get()/2 : 0;
		int strength = Math.max(clericStrength, paladinStrength);
		LivingDeadRepel.doRepel(this, strength);
		if (paladin)
			doTakeDamage(new Damage(PlayerPower.repelLivingDeadCostForPaladin, DamageForm.exertion));
	}
	/**
	 * Works only after qualifying damage since the last use, and heals 1 to level hit points.
	 */
	protected void doLayHands() {
		if (!damagedSinceLayHands) {
			onMessage("No effect");
			return;
		}
		PowerDischarge.doDischarge(this);
		doTakeHealing(Random.getInt(1, level.get()));
		damagedSinceLayHands = false;
	}
	/**
	 * Freezes the first being at the target with the magic-user casting level. An empty spot
	 * wastes the discharge.
	 */
	private void doFreezeBeing(MapPixelLocation at) {
		PowerDischarge.doDischarge(this);
		Being being = map.getFirstBeingAt(at);
		if (being == null)
			return;
		being.onFreezeAttack(getMagicUserCastingLevel());
	}
	protected void doFindExit() {
		PowerDischarge.doDischarge(this);
		Terrain exit = map.getTerrainOfType(TerrainType.downExit);
		if (exit != null)
			onMessage("The exit is to the " + PointUtil.getDirectionString(location, exit.getLocation()) + ".");
		else
			onMessage("You don't sense an exit!");
	}
	protected void doFindTreasure() {
		PowerDischarge.doDischarge(this);
		Item item = map.getNearestItem(location, 100);
		final String message = (item != null) ? ("The nearest treasure is to the " +
				PointUtil.getDirectionString(location, item.getLocation()) + ".") :
					"You sense no valuable items around here!";
		onMessage(message);
	}
	protected void doHealFully() {
		PowerDischarge.doDischarge(this);
		onHealedFully();
	}
	/**
	 * Heals 2 to 16 hit points, independent of level.
	 */
	protected void doHealWounds() {
		PowerDischarge.doDischarge(this);
		int healAmount = Random.getInt(2, 16);
		onHealed(healAmount);
	}
	protected void doCurePoison() {
		PowerDischarge.doDischarge(this);
		onCurePoisonReceived();
	}
	protected void doCureDisease() {
		PowerDischarge.doDischarge(this);
		onCureDiseaseReceived();
	}
	protected void doRevealTraps() {
		PowerDischarge.doDischarge(this);
		TrapUtil.doDetectTrapsInLOS(map, location);
	}
	protected void doSummonMeteorShower() {
		PowerDischarge.doDischarge(this);
		MeteorShower.doShower(map, getLocation(), true, getFireballStrength());
	}
	/**
	 * Casting level plus 1: casting level 4 gives strength 5. The meteor shower uses the same
	 * value.
	 */
	private int getFireballStrength() {
		final int modifier = -2;
		return (3 + getMagicUserCastingLevel() + modifier);
	}
	/**
	 * Plays a one-second blocking animation. The shield lasts (casting level / 2) * 5 turns, so 10
	 * turns at casting level 4.
	 */
	protected void doProjectRetributiveShield() {
		PowerDischarge.doDischarge(this);
		map.onSoundIssued(Sound.retributiveShieldProjection, location);
		VisualEffect effect = new LightSourceVisualEffect(null, new MapPixelDistance(new MapTileDistance(4)));
		map.doAddEntity(effect, location);
		int numSteps = 5;
		for (int i = 1;i <= numSteps;i++) {
			effect.setImageName("retributiveShieldProjection" + i);
			ThreadUtil.doSleep(200);
		}
		map.doRemoveEntity(effect);
		retributiveShieldTurnsLeft = (getMagicUserCastingLevel()/2)*5;
	}
	/**
	 * Lasts (casting level / 2) * 5 turns. Attributes are recomputed at once so the +6 strength
	 * applies immediately.
	 */
	protected void doAchieveBionicStrength() {
		PowerDischarge.doDischarge(this);
		getMap().onSoundIssued(Sound.bionicStrength, getLocation());
		bionicStrengthTurnsLeft = (getMagicUserCastingLevel()/2)*5;
		attributes.doUpdate();
		onMessage("Strengthened!");
	}
	/**
	 * Lasts (casting level / 2) * 2 turns, so 6 at casting level 6. While it lasts, movement
	 * points and attacks per turn double.
	 */
	protected void doQuickenSelf() {
		for (int i = 0;i < 3;i++)
			PowerDischarge.doDischarge(map, location, 50);
		quickenSelfTurnsLeft = (getMagicUserCastingLevel()/2)*2;
		reporter.doReport(new PlayerEvents.QuickenedChanged(this));
	}

	/**
	 * Looks the image up from the current level's class entry. The index is clamped at 0 so levels
	 * below the starting level use the first entry.
	 */
	public String getImageName() {
		PlayerLevel level = (PlayerLevel)levels.get(Math.max(this.level.get() - getStartingLevel(), 0));
		return PlayerImagePath.imagePath + level.getImageName();
	}

	protected Item doCreateInventoryItem(ItemType type) {
		return doCreateInventoryItem(type, 1);
	}
	/**
	 * Weapon types go through WeaponFactory and other types through ItemFactory. Quantity applies
	 * only to groupable types. Items created this way are identified.
	 */
	protected Item doCreateInventoryItem(ItemType type, int quantity) {
		Item item = ((type instanceof WeaponType) ? WeaponFactory.doCreateWeapon((WeaponType)type) : ItemFactory.doCreateItem(type));
		if (type.isGroupable())
			item.setQuantity(quantity);
		inventory.doAddItem(item);
		item.setIdentified(true);
		return item;
	}

	public int getToHitModifierForStrength() {
		return getStandardModifier(getStrength());
	}

	public int getDamageModifierForStrength() {
		return getStandardModifier(getStrength());
	}

	/**
	 * Linear, unlike the halved standard modifier: judgement 14 gives +4 to the success roll in
	 * doPowerUseSuccessCheck.
	 */
	public int getCastingModifierForJudgement() {
		return getJudgement() - 10;
	}
	public int getCastingModifierForIntelligence() {
		return getIntelligence() - 10;
	}

	/**
	 * Subvampires are immune to paralysis.
	 */
	public void doBecomeParalyzed(int duration) {
		if (getHasGainedLevel(PlayerLevel.subvampire))
			return;
		super.doBecomeParalyzed(duration);
	}

	/**
	 * Minotaurs are immune to confusion.
	 */
	public void doBecomeConfused(int duration) {
		if (getHasGainedLevel(PlayerLevel.minotaur))
			return;
		super.doBecomeConfused(duration);
	}

	/**
	 * Breaks free once turns stuck plus strength exceed 20: strength 16 frees the player on the
	 * fifth turn.
	 */
	protected boolean getBreaksOutOfWeb(int turnsStuck) {
		return ((turnsStuck + getStrength()) > 20);
	}

	/**
	 * One tile less than max movement points, at most 4 tiles: 6 points give 4 tiles, 3 points
	 * give 2.
	 */
	public MapPixelDistance getVacuumHoleSuckDistance() {
		return new MapPixelDistance(Math.min(4, getMaxMovementPoints() - 1)*tileSize.width);
	}

	/**
	 * Repeats until getFirstLitTorch finds no lit torch, so each spoiled torch must stop counting
	 * as lit.
	 */
	public void onGustOfWindTrap() {
		onMessage("A strong, wet gust of wind whips past you!");
		Items.Torch torch = null;
		while ((torch = inventory.getFirstLitTorch()) != null) {
			onMessage("Your torch is somehow spoiled!");
			torch.doSpoil();
		}
	}

	/**
	 * Each service returns false, with an error message, when there is nothing to fix, so
	 * doBuyService charges only for work done.
	 */
	protected boolean onCurePoisonService(MapEntity seller) {
		if (!isPoisoned()) {
			onMessage("You aren't poisoned!", MessageType.error);
			return false;
		}
		while (isPoisoned()) {
			PowerDischarge.doDischarge(seller);
			onCurePoisonReceived();
		}
		return true;
	}

	protected boolean onCureDiseaseService(MapEntity seller) {
		if (!isDiseased()) {
			onMessage("You aren't diseased!", MessageType.error);
			return false;
		}
		while (isDiseased()) {
			PowerDischarge.doDischarge(seller);
			onCureDiseaseReceived();
		}
		return true;
	}

	protected boolean onHealWoundsService(MapEntity seller) {
		if (!isInjured()) {
			onMessage("You aren't hurt!", MessageType.error);
			return false;
		}
		PowerDischarge.doDischarge(seller);
		final int healAmount = Random.getInt(1, 8);
		doTakeHealing(healAmount);
		return true;
	}

	protected boolean onHealFullyService(MapEntity seller) {
		if (!isInjured()) {
			onMessage("You aren't hurt!", MessageType.error);
			return false;
		}
		PowerDischarge.doDischarge(seller);
		onHealedFully();
		return true;
	}

	protected boolean onRestoreLevelsService(MapEntity seller) {
		if (numLevelsLost == 0) {
			onMessage("You haven't lost any levels!", MessageType.error);
			return false;
		}
		PowerDischarge.doDischarge(seller);
		onLevelsRestored();
		return true;
	}

	/**
	 * Removes every cursed equipped item, ignoring the curse. A two-handed item clears both hand
	 * slots on its first hit, so the second slot is empty by the time the loop reaches it.
	 */
	protected boolean onRemoveCursedItemsService(MapEntity seller) {
		boolean hadCursedItem = false;
		int numEquipLocations = EquipLocation.locations.size();
		for (int j = 0;j < numEquipLocations;j++) {
			Item item = equippedItems.get(j);
			if (item != null && item.getType().isCursed()) {
				PowerDischarge.doDischarge(seller);
				PowerDischarge.doDischarge(this);
				doUnequipItem(item, false, true);
				hadCursedItem = true;
			}
		}
		if (!hadCursedItem) {
			onMessage("You don't have any cursed items equipped!", MessageType.error);
			return false;
		}
		return true;
	}

	/**
	 * Cures all poison levels and diseases, each with its animation, then heals fully.
	 */
	public void onHealedByMedicalRobot() {
		while (isPoisoned())
			onCurePoisonReceived();
		while (isDiseased())
			onCureDiseaseReceived();
		onHealedFully();
	}

	public void onMedusaDeath() {
		doBecomeNotParalyzed();
	}

	/**
	 * Already paralyzed players are skipped. A failed avoid at half the gaze strength paralyzes
	 * for 1 to strength turns.
	 */
	public void onMedusaGaze(int strength) {
		if (isParalyzed())
			return;
		AvoidResult result = doAvoid(strength/2);
		if (!result.avoided)
			doBecomeParalyzed(Random.getInt(1, strength));
	}

	/**
	 * A failed avoid takes full damage, and acid breath also hits each equipped item once. A
	 * successful avoid halves the damage.
	 */
	public void onHitByDragonBreath(DamageForm breathType, int strength, int damage) {
		AvoidResult result = doAvoid(strength/2);
		if (!result.avoided) {
			if (breathType.equals(DamageForm.acid)) {
				List items = equippedItems.getCompressedList();
				int numItems = items.size();
				for (int i = 0;i < numItems;i++) {
					Item item = (Item)items.get(i);
					item.onHitByDragonBreath(breathType, strength);
				}
			}
		} else {
			damage /= 2;
		}
		doTakeDamage(new Damage(damage, breathType));
	}

	public void onHitByAssassinationBlow(int damage, DamageForm form) {
		onMessage("Assassination blow!!");
		doTakeDamage(new Damage(damage, form));
	}

	public void onPoisonGas(int strength) {
		AvoidResult result = doAvoid(strength/2);
		if (!result.avoided)
			onPoisoned(1);
	}

	/**
	 * Werewolves and subvampires shrug off normal-penetration attacks from monsters rated 3 or
	 * less (6 or less for subvampires), treated as a miss. Otherwise Being handles the hit, then
	 * the attack's special effect follows, mostly behind an avoid roll whose difficulty comes from
	 * damage or hit margin.
	 */
	public void onHitByMonster(Monster monster, MonsterAttack attack, int damage, int hitBy) {
		boolean subvampire = getHasGainedLevel(PlayerLevel.subvampire);
		if ((getHasGainedLevel(PlayerLevel.werewolf) || subvampire) && attack != null &&
				monster.getPowerRating() <= (subvampire ? 6 : 3) &&
				attack.getPenetrationType().equals(PenetrationType.normal)) {
			onAttackedAndMissed();
			return;
		}
		super.onHitByMonster(monster, attack, damage, hitBy);
		if (attack == null)
			return;
		if (attack.equals(MonsterAttack.mummyArm)) {
			AvoidResult result = doAvoid(damage);
			if (!result.avoided)
				onStruckByDisease(Disease.mummy);
		} else if (attack.equals(MonsterAttack.ghoulClaw)) {
			AvoidResult result = doAvoid(hitBy);
			if (!result.avoided) {
				final int maxDuration = 5;
				// Paralysis is rint(5 * (20 - endurance) / 20) turns. Endurance 10 gives 2.5,
				// which rint rounds to the even value 2. Endurance 20 gives 0.
				int duration = (int)Math.rint(maxDuration*(20-getEndurance())/20.0);
				doBecomeParalyzed(duration);
			}
		} else if (attack.equals(MonsterAttack.rogueDagger)) {
			AvoidResult result = doAvoid(hitBy);
			if (!result.avoided)
				onPoisoned(3);
		} else if (attack.equals(MonsterAttack.cannibalBlowgunDart)) {
			AvoidResult result = doAvoid(hitBy);
			if (!result.avoided)
				onPoisoned(1);
		} else if (attack.equals(MonsterAttack.giantWaspSting)) {
			AvoidResult result = doAvoid(hitBy - 4);
			if (!result.avoided)
				onPoisoned(1);
		} else if (attack.equals(MonsterAttack.poisonousSnakeFangs)) {
			AvoidResult result = doAvoid(hitBy);
			if (!result.avoided)
				onPoisoned(1);
		} else if (attack.equals(MonsterAttack.livingDeadPirateGrab)) {
			AvoidResult result = doAvoid(hitBy);
			if (!result.avoided) {
				doLoseGold(Random.getInt(1, 20), ItemLostReason.stolen);
			}
		} else if (attack.equals(MonsterAttack.munchkinGrab)) {
			AvoidResult result = doAvoid(hitBy);
			if (!result.avoided) {
				doLoseRation(ItemLostReason.stolen);
				// The munchkin is told once the player has no rations left after the theft.
				if (inventory.getItemOfGroupableType(ItemType.ration) == null)
					((Monsters.Munchkin)monster).onNoRationsLeft(this);
			}
		} else if (attack.equals(MonsterAttack.rusterAntenna)) {
			onHitByRusterAntenna(hitBy);
		} else if (attack.equals(MonsterAttack.gremlinSwipe)) {
			AvoidResult result = doAvoid(hitBy);
			if (!result.avoided) {
				doLoseRandomNonGroupableInventoryItem(ItemLostReason.stolen);
				((Monsters.Gremlin)monster).onItemSwiped();
			}
		} else if (attack.equals(MonsterAttack.scumShambleArm)) {
			AvoidResult result = doAvoid(damage - 4);
			if (!result.avoided)
				onStruckByDisease(Disease.scumShamble);
		} else if (attack.equals(MonsterAttack.ghastClaw)) {
			AvoidResult result = doAvoid(hitBy - 6);
			if (!result.avoided)
				doDecrementBaseAttribute(PlayerAttribute.strength);
		} else if (attack.equals(MonsterAttack.negadeadClaw)) {
			AvoidResult result = doAvoid(hitBy - 4);
			if (!result.avoided)
				doLoseExperienceLevel();
		} else if (attack.equals(MonsterAttack.killerCorpseTouch)) {
			AvoidResult result = doAvoid(hitBy - 2);
			if (!result.avoided)
				doLoseExperienceLevel();
		} else if (attack.equals(MonsterAttack.typhoidZombieRend)) {
			AvoidResult result = doAvoid(damage - 2);
			if (!result.avoided) {
				onStruckByDisease(Disease.typhoidZombie1);
				onStruckByDisease(Disease.typhoidZombie2);
				onStruckByDisease(Disease.typhoidZombie3);
			}
		} else if (attack.equals(MonsterAttack.slimeChuckerSlime)) {
			AvoidResult result = doAvoid(hitBy);
			if (!result.avoided) {
				Item item = getRandomItem();
				if (item != null)
					item.onHitBySlime(hitBy);
			}
		} else if (attack.equals(MonsterAttack.vampireDrainStrike)) {
			AvoidResult result = doAvoid(hitBy);
			if (!result.avoided) {
				doLoseExperienceLevel();
				doLoseExperienceLevel();
				((Monsters.Vampire)monster).onDrainStrikeWorked();
			}
		} else if (attack.equals(MonsterAttack.batBite)) {
			Items.Torch torch = inventory.getFirstLitTorch();
			if (torch != null) {
				AvoidResult result = doAvoid(hitBy);
				if (!result.avoided) {
					onMessage("Your torch is extinguished!");
					torch.doExtinguish();
				}
			}
		} else if (attack.equals(MonsterAttack.minotaurFistHornCombo)) {
			// A hit that beats the target by 4 or more adds 1 to 4 piercing damage from the horns.
			int hornHitThreshold = 4;
			if (hitBy >= hornHitThreshold)
				doTakeDamage(new Damage(Random.getInt(1, 4), DamageForm.pierce));
		} else if (attack.equals(MonsterAttack.mutatedRatBite)) {
			AvoidResult result = doAvoid(hitBy);
			if (!result.avoided)
				onStruckByDisease(Disease.mutatedRat);
		} else if (attack.equals(MonsterAttack.giantRatBite)) {
			AvoidResult result = doAvoid(hitBy - 4);
			if (!result.avoided)
				onStruckByDisease(Disease.rat);
		} else if (attack.equals(MonsterAttack.deathbotGrasp)) {
			AvoidResult result = doAvoid(hitBy);
			if (!result.avoided) {
				Item item = getRandomEquippedItem();
				if (item != null)
					item.onHitByDeathbotGrasp(hitBy);
			}
		} else if (attack.equals(MonsterAttack.poltergeistTouch)) {
			AvoidResult result = doAvoid(hitBy);
			if (!result.avoided)
				doLoseExperienceLevel();
		} else if (attack.equals(MonsterAttack.livingDeadWizard2VortexBeam)) {
			AvoidResult result = doAvoid(hitBy);
			if (!result.avoided) {
				Item item = getRandomEquippedItem();
				if (item != null)
					item.onHitByVortexBeam(hitBy + 10);
			}
		} else if (attack.equals(MonsterAttack.mutividerRazorSwipe)) {
			// No avoid roll here. The mutivider is told only when a ration was actually taken.
			if (doLoseRation(ItemLostReason.stolen)) {
				((Monsters.Mutivider)monster).onRationTheftWorked();
			}
		} else if (attack.equals(MonsterAttack.medusaSnakes) || attack.equals(MonsterAttack.giantSpiderBite)) {
			AvoidResult result = doAvoid(hitBy);
			if (!result.avoided)
				onPoisoned(1);
		}
	}

	public void onGameFinished() {
		onMessage(null, MessageType.gameFinished);
	}

	public void onExperienceGained(int amount) {
		experience.set(experience.get() + amount);
	}

	public String getName() {
		return name;
	}

	/**
	 * Strength is the default, so any potion not listed below raises strength.
	 */
	protected void onPotionOfAttributeUsed(Item potion) {
		PlayerAttribute attribute = PlayerAttribute.strength;
		if (potion.isOfType(ItemType.potionOfIntelligence))
			attribute = PlayerAttribute.intelligence;
		else if (potion.isOfType(ItemType.potionOfJudgement))
			attribute = PlayerAttribute.judgement;
		else if (potion.isOfType(ItemType.potionOfAgility))
			attribute = PlayerAttribute.agility;
		else if (potion.isOfType(ItemType.potionOfEndurance))
			attribute = PlayerAttribute.endurance;
		PowerDischarge.doDischarge(this);
		doIncrementBaseAttribute(attribute);
	}

	public void onUsedItem(Item item) {
		if (item.isOfType(ItemType.potionOfPoison)) {
			onPoisoned(5);
			onMessage("Aack!!");
		} else if (item.isOfType(ItemType.potionOfStrength) || item.isOfType(ItemType.potionOfIntelligence) ||
				item.isOfType(ItemType.potionOfJudgement) || item.isOfType(ItemType.potionOfAgility) ||
				item.isOfType(ItemType.potionOfEndurance)) {
			onPotionOfAttributeUsed(item);
		}
		super.onUsedItem(item);
	}

	public void onBeneficialDrinkFromFountain() {
		doIncrementBaseAttribute(PlayerAttribute.getRandomAttribute());
	}

	public void onDetrimentalDrinkFromFountain() {
		doDecrementBaseAttribute(PlayerAttribute.getRandomAttribute());
	}

	public void onReadFromLibrary() {
		onMessage("This library imparts the knowledge it contains directly into your mind!", MessageType.important);
		doIncrementBaseAttribute(PlayerAttribute.intelligence);
	}

	/**
	 * Judgement of 13 or more is needed.
	 */
	public boolean isWiseEnoughForSphinx() {
		return attributes.get(PlayerAttribute.judgement) >= 13;
	}

	public void onLookedIntoMirroredBall() {
		onMessage("This mirrored ball shows you some of your mistakes in the near future, providing you with the judgement to not make them in the first place!",
				MessageType.important);
		doIncrementBaseAttribute(PlayerAttribute.judgement);
	}

	public boolean getCanUseRobotCommandInterface() {
		return (getIntelligence() >= 18);
	}

	public void onUsedHolographicTrainer() {
		onMessage("This holographic trainer teaches you the next evolution in your path!", MessageType.important);
		doGainExperienceLevel();
	}

	/**
	 * Tries the body armor first, then the weapons, then a random item.
	 */
	protected void onHitByRusterAntenna(int hitBy) {
		// Each item's handler returns true when the antenna affected it, which stops the chain.
		Item item = equippedItems.get(EquipLocation.body);
		if (item != null && item.onHitByRusterAntenna(hitBy))
			return;
		// getWeapon never returns null, so bare hands can be tried here. The off-hand lookup below
		// can be null.
		item = getWeapon();
		if (item != null && item.onHitByRusterAntenna(hitBy))
			return;
		item = getOffhandWeapon();
		if (item != null && item.onHitByRusterAntenna(hitBy))
			return;
		item = getRandomItem();
		if (item != null && item.onHitByRusterAntenna(hitBy))
			return;
	}

	/**
	 * Two times in three an equipped item is picked, otherwise a pack item. Callers check for
	 * null.
	 */
	protected Item getRandomItem() {
		Item item = null;
		if (Random.getInt(1, 3) > 1)
			item = getRandomEquippedItem();
		else
			item = inventory.getRandomItem();
		return item;
	}

	protected Item getRandomEquippedItem() {
		return (Item)ListUtil.getRandomElement(equippedItems.getCompressedList());
	}

	/**
	 * Takes the first non-groupable item in inventory order. Nothing happens when every item is
	 * groupable.
	 */
	protected void doLoseRandomNonGroupableInventoryItem(ItemLostReason reason) {
		List items = inventory.getItems();
		int numItems = items.size();
		for (int i = 0;i < numItems;i++) {
			Item item = (Item)items.get(i);
			if (item.getType().isGroupable())
				continue;
			inventory.doRemoveItem(item);
			onItemLost(item, 1, reason);
			return;
		}
	}

	/**
	 * Takes the whole amount from the first gold pile under the player's footprint that holds
	 * enough. Smaller piles are never combined.
	 */
	protected boolean doUseGoldUnderMe(int amount) {
		List items = map.getEntitiesInRectangle(location, getSize(), map.getItems(), null, null, null, null);
		int numItems = items.size();
		for (int i = 0;i < numItems;i++) {
			Item item = (Item)items.get(i);
			if (item == null || !item.isOfType(ItemType.gold) || item.getQuantity() < amount)
				continue;
			item.doRemoveQuantity(amount);
			return true;
		}
		return false;
	}

	/**
	 * A down exit on a hands-items level first asks for the hands items, and a null answer leaves
	 * the player in place. Both exits report MapLoading, hand control to the game and end the
	 * turn. Other terrains answer for themselves.
	 */
	public boolean doInteractWithTerrain(Terrain terrain) {
		if (terrain.isOfType(TerrainType.downExit)) {
			if (map.getLevel().isHandsItemsLevel()) {
				if (HandsItemsDialog.getHandsItems(this) == null)
					return true;
			}
			reporter.doReport(new PlayerEvents.MapLoading(this));
			Game game = Game.getCurrentGame();
			game.onPlayerAtDownExit(this);
			doEndTurn();
			return true;
		} else if (terrain.isOfType(TerrainType.upExit)) {
			reporter.doReport(new PlayerEvents.MapLoading(this));
			Game game = Game.getCurrentGame();
			game.onPlayerAtUpExit(this);
			doEndTurn();
			return true;
		} else {
			return terrain.onInteractionWithPlayer(this);
		}
	}

	public void doDonateItem(Item item) {
		doDonateItem(item, item.getQuantity());
	}
	/**
	 * Equipped items must be unequipped first. A partial quantity splits the stack: the original
	 * keeps the rest and a new item of the donated quantity is given. Experience gained equals the
	 * donated item's experience value.
	 */
	public void doDonateItem(Item item, int quantity) {
		if (equippedItems.isEquipped(item) && !doUnequipItem(item, false, false))
			return;
		if (item.getQuantity() > quantity) {
			item.doRemoveQuantity(quantity);
			item = ItemFactory.doCreateItem(item.getType());
			item.setQuantity(quantity);
		} else {
			inventory.doRemoveItem(item);
		}
		onItemLost(item, ItemLostReason.donated);
		getMap().onSoundIssued(Sound.itemDonated, getLocation());
		int gained = item.getValue(ItemValueContext.experience);
		onMessage("You gained " + gained + " experience points for your donation!", MessageType.important);
		experience.set(experience.get() + gained);
	}

	/**
	 * Snaps the target to its tile and closes the door only if that tile is passable, so nothing
	 * stands in the doorway.
	 */
	public void doShutDoor(MapPixelLocation location) {
		if (!map.isRectanglePassible(TileSizeUtil.getPixelLocation(TileSizeUtil.getTileLocation(location)),
				TileSize.tileSize, MovementType.walking, true, this, null, false).passible)
			return;
		map.doCloseDoor(location, true);
	}

	public void doSay(String whatToSay) {
		map.onSoundIssued(Sound.playerSaid, location);
		PlayerUtil.doSendMessageToPlayersInLOS(map, location, name + ": \"" + whatToSay + "\"");
	}

	public void doUsePower(PlayerPower power) {
		doUsePower(power, null);
	}

	/**
	 * Paralyzed players cannot use powers. Web and vengeful symbol leave the turn running, and a
	 * leap ends it only if it succeeded. Teleport reads the target level index from on.x.
	 */
	public void doUsePower(PlayerPower power, MapPixelLocation on) {
		if (isParalyzed())
			return;
		boolean turnUsed = true;
		if (power.equals(PlayerPower.healWounds)) {
			doHealWounds();
		} else if (power.equals(PlayerPower.curePoison)) {
			doCurePoison();
		} else if (power.equals(PlayerPower.cureDisease)) {
			doCureDisease();
		} else if (power.equals(PlayerPower.achieveBionicStrength)) {
			doAchieveBionicStrength();
		} else if (power.equals(PlayerPower.conjureDeathFog)) {
			doConjureDeathFog(on);
		} else if (power.equals(PlayerPower.emitLightning)) {
			doEmitLightning(on);
		} else if (power.equals(PlayerPower.emitRadWave)) {
			doEmitRadWave();
		} else if (power.equals(PlayerPower.employSuperVision)) {
			doEmploySuperVision();
		} else if (power.equals(PlayerPower.senseCreatures)) {
			doSenseCreatures();
		} else if (power.equals(PlayerPower.throwBoulder)) {
			doThrowBoulder(on);
		} else if (power.equals(PlayerPower.spinWeb)) {
			doSpinWeb();
			turnUsed = false;
		} else if (power.equals(PlayerPower.leap)) {
			turnUsed = doLeap(on);
		} else if (power.equals(PlayerPower.senseSecretDoors)) {
			doSenseSecretDoors();
		} else if (power.equals(PlayerPower.memorizeLocation)) {
			doMemorizeLocation();
		} else if (power.equals(PlayerPower.hurlFireball)) {
			doHurlFireball(on);
		} else if (power.equals(PlayerPower.healFully)) {
			doHealFully();
		} else if (power.equals(PlayerPower.revealTraps)) {
			doRevealTraps();
		} else if (power.equals(PlayerPower.placeVengefulSymbol)) {
			doPlaceVengefulSymbol(on);
			turnUsed = false;
		} else if (power.equals(PlayerPower.findTreasure)) {
			doFindTreasure();
		} else if (power.equals(PlayerPower.findExit)) {
			doFindExit();
		} else if (power.equals(PlayerPower.projectRetributiveShield)) {
			doProjectRetributiveShield();
		} else if (power.equals(PlayerPower.summonMeteorShower)) {
			doSummonMeteorShower();
		} else if (power.equals(PlayerPower.quickenSelf)) {
			doQuickenSelf();
		} else if (power.equals(PlayerPower.freezeBeing)) {
			doFreezeBeing(on);
		} else if (power.equals(PlayerPower.repelLivingDeadCleric)) {
			doRepelLivingDead();
		} else if (power.equals(PlayerPower.repelLivingDeadPaladin)) {
			doRepelLivingDead();
		} else if (power.equals(PlayerPower.fireEyeBeams)) {
			doFireEyeBeams(on);
		} else if (power.equals(PlayerPower.layHands)) {
			doLayHands();
		} else if (power.equals(PlayerPower.teleportSelf)) {
			doTeleportToLevel(on.x);
		} else if (power.equals(PlayerPower.transmuteGoldToBars)) {
			doTransmuteGoldToBars();
		} else if (power.equals(PlayerPower.transmuteBarsToGold)) {
			doTransmuteBarsToGold();
		}
		if (turnUsed)
			doEndTurn();
	}

	/**
	 * The cost is in magic points, or in clerical points when the magic cost is 0. A ring of power
	 * storage pays in place of the player. Otherwise a robe of magical energy cuts the cost to two
	 * thirds (5 becomes 3), and too few points refuse with a message.
	 */
	private boolean doIncurPowerCost(PlayerPower power) {
		boolean clerical = false;
		int cost = power.getMagicPointCost();
		if (cost == 0) {
			cost = power.getClericalPointCost();
			clerical = true;
		}
		if (cost > 0) {
			Item ring = equippedItems.getItemOfType(ItemType.ringOfPowerStorage);
			if (ring != null) {
				((Items.RingOfPowerStorage)ring).onSuppliedMagicPoints(cost);
			} else {
				if (equippedItems.getContains(ItemType.robeOfMagicalEnergy))
					cost = (2*cost)/3;
				if ((clerical && clericalPoints.get() < cost) || (!clerical && magicPoints.get() < cost)) {
					onMessage("You do not have enough " + (clerical ? "clerical" : "magic") + " points!");
					return false;
				}
				if (clerical)
					clericalPoints.set(clericalPoints.get() - cost);
				else
					magicPoints.set(magicPoints.get() - cost);
			}
		}
		return true;
	}

	/**
	 * Spells succeed on a d20 roll of at most 13 - cost + casting modifier. A cost-4 spell with
	 * intelligence 15 needs 13 - 4 + 5 = 14, 70 percent. Non-spell powers always pass.
	 */
	private boolean doPowerUseSuccessCheck(PlayerPower power) {
		int modifier = 0;
		if (power.isMagicUserSpell()) {
			modifier += -power.getMagicPointCost();
			modifier += getCastingModifierForIntelligence();
		} else if (power.isClericalSpell()) {
			modifier += -power.getClericalPointCost();
			modifier += getCastingModifierForJudgement();
		} else
			return true;
		int roll = Random.getInt(1, 20);
		return (roll <= 13 + modifier);
	}

	/**
	 * The destination is the memorized location for that level, else the up exit, else the down
	 * exit, moved to a nearby passable spot. Within the same map the player is moved directly;
	 * across maps it is removed and added with a MapLoading report.
	 */
	public void doTeleportToLevel(int levelIndex) {
		PowerDischarge.doDischarge(this);
		final Map fromMap = getMap();
		Game game = Game.getCurrentGame();
		final Map toMap = game.getMap(levelIndex);
		final boolean mapChanging = (toMap != fromMap);
		MapPixelLocation to = memorizedLocations.get(toMap.getLevel());
		if (to == null) {
			Terrain upExit = toMap.getTerrainOfType(TerrainType.upExit);
			if (upExit != null)
				to = upExit.getLocation();
			else {
				Terrain downExit = toMap.getTerrainOfType(TerrainType.downExit);
				to = downExit.getLocation();
			}
		}
		Teleport.doTeleport(fromMap, getLocation(), true, false);
		to = toMap.getNearbyPassibleRectangleLocation(to, getSize(), getMovementType());
		if (!mapChanging) {
			fromMap.doMoveEntity(this, to);
		} else {
			reporter.doReport(new PlayerEvents.MapLoading(this));
			fromMap.doRemoveEntity(this);
			toMap.doAddEntity(this, to);
		}
		Teleport.doTeleport(toMap, to, false, false);
	}

	/**
	 * One attack with the current hand. It also decides whether another main-hand or off-hand
	 * attack follows, or the turn ends.
	 */
	public void doAttack(MapPixelLocation on) {
		MapPixelLocation from = getLocation();
		Map map = getMap();
		// Clicking on oneself ends the turn without attacking.
		if (map.getFirstBeingAt(on) == this) {
			doEndTurn();
			return;
		}
		if (isConfused())
			on = Confusion.getModifiedLocation(map, on, from);
		boolean offhand = currentAttackOffhand;
		Weapon weapon = (!offhand ? getWeapon() : getOffhandWeapon());
		// Ammunition is used before the shot resolves. Running out returns without ending the
		// turn.
		if (weapon.getRequiresAmmo()) {
			Item ammo = weapon.getAmmo(inventory);
			if (ammo == null) {
				onMessage("Out of ammunition!", MessageType.status);
				return;
			}
			ammo.doRemoveOne();
			onItemLost(ammo, 1, ItemLostReason.used);
		}
		// Attacking uses up any movement left this turn.
		if (getMovementPoints() > 0)
			setMovementPoints(0);
		Being being = null;
		boolean hit = false;
		AttackType attackType = AttackType.meleeAttack;
		if (!weapon.getWeaponType().isRanged()) {
			being = map.getFirstMonsterAt(on);
			if (being != null && isNextTo(being)) {
				int roll = Random.getInt(1, 20);
				// Melee hits need an adjacent monster at the target spot. The hit value is the d20
				// roll plus to-hit modifiers minus the roll needed to hit defense zero.
				hit = being.isAMeleeHit(roll + getToHitModifier(offhand, being) - getNumberToHitZeroDefense(),
						weapon.getWeaponType().getPenetrationType(), this).hit;
			}
		} else {
			attackType = weapon.getWeaponType().getAttackType();
			final MapTileDistance maxRange = weapon.getWeaponType().getMaxRange();
			on = RangedAttackUtil.doModifyTarget(from, on, maxRange, getAccuracy(offhand));
			RangedAttackUtil.DoMakeRangedAttackResult result = RangedAttackUtil.doMakeRangedAttack(this, map, from,
					on, maxRange, weapon.getWeaponType().getPenetrationType(), getNumberToHitZeroDefense());
			hit = result.hit;
			being = result.beingImpacted;
			on = result.impactLocation;
		}
		if (on != null)
			Attack.doAttack(map, from, on, attackType);
		if (being != null) {
			int damage = 0;
			if (hit) {
				// Damage is a weapon-range roll plus modifiers, but at least 1 on any hit.
				damage = Random.getInt(weapon.getWeaponType().getMinDamage(), weapon.getWeaponType().getMaxDamage());
				damage += getDamageModifier(offhand);
				damage = Math.max(damage, 1);
				being.onHitByWeapon(weapon, this, damage);
				onAttackHitVictim(being, damage, offhand);
			} else if (being != null) {
				being.onAttackedAndMissed();
			}
		}
		if (on != null)
			map.onSoundIssued(attackType.alertSound, from);
		// Main-hand attacks come first, then off-hand attacks, then the turn ends. With 2 main and
		// 1 off-hand: the first attack asks for another main; the second exhausts main and
		// switches to off-hand; the third exhausts off-hand and ends the turn.
		final int attacksPerTurn = getAttacksPerTurn(false);
		if (!offhand && ++attacksMadeThisTurn < attacksPerTurn) {
			currentAttackOffhand = false;
			reporter.doReport(new PlayerEvents.CanMakeAttack(this));
			return;
		}
		final int offhandAttacksPerTurn = getAttacksPerTurn(true);
		if (offhand || attacksMadeThisTurn >= attacksPerTurn) {
			if (offhand)
				offhandAttacksMadeThisTurn++;
			if (offhandAttacksMadeThisTurn < offhandAttacksPerTurn) {
				currentAttackOffhand = true;
				reporter.doReport(new PlayerEvents.CanMakeAttack(this));
				return;
			}
		}
		// Ends the turn only when both hands have used all their attacks.
		if (attacksMadeThisTurn >= attacksPerTurn && offhandAttacksMadeThisTurn >= offhandAttacksPerTurn)
			doEndTurn();
	}

	/**
	 * A null off-hand weapon gives 0 attacks. Bare off-hand attacks are allowed only when the main
	 * hand is also bare. Class levels, the weapon type, and a helm for melee add attacks, and
	 * quickening doubles the total.
	 */
	protected int getAttacksPerTurn(boolean offhand) {
		int attacks = 0;
		Weapon weapon = (!offhand ? getWeapon() : getOffhandWeapon());
		if (weapon == null)
			return 0;
		boolean hand = weapon.isOfType(WeaponType.hand);
		if (offhand && hand && !getWeapon().isOfType(WeaponType.hand))
			return 0;
		if (getHasGainedLevel(PlayerLevel.fighter) && !weapon.getWeaponType().isRanged())
			attacks++;
		if (getHasGainedLevel(PlayerLevel.monk) && hand)
			attacks++;
		if (getHasGainedLevel(PlayerLevel.archer) && (weapon.getType().isDescendedFromType(WeaponType.bow) ||
				weapon.getType().isDescendedFromType(WeaponType.crossbow)))
			attacks++;
		attacks += weapon.getWeaponType().getNumAttacks();
		if (equippedItems.getContains(ItemType.helmOfCombatMastery) && !weapon.getWeaponType().isRanged())
			attacks++;
		if (quickenSelfTurnsLeft > 0)
			attacks *= 2;
		return attacks;
	}

	/**
	 * Used by ranged targeting: agility plus the weapon's to-hit bonus, the cyborg bonus for any
	 * weapon, and the archer bonus for bows.
	 */
	protected int getAccuracy(boolean offhand) {
		int accuracy = getAgility();
		Weapon weapon = (!offhand ? getWeapon() : getOffhandWeapon());
		accuracy += weapon.getWeaponType().getToHitModifier();
		if (getHasGainedLevel(PlayerLevel.cyborg))
			accuracy += getIntelligence()/cyborgIntelligencePerBonus;
		if (getHasGainedLevel(PlayerLevel.archer) && weapon.getType().isDescendedFromType(WeaponType.bow))
			accuracy += level.get()/5;
		return accuracy;
	}

	/**
	 * Confusion can shift the target. Movement runs through MapEntityUtil with the listener below.
	 */
	public void doMove(MapPixelLocation to) {
		float movementPoints = getMovementPoints();
		float oldMovementPoints = movementPoints;
		if (movementPoints <= 0)
			return;
		if (isConfused())
			to = Confusion.getModifiedLocation(map, to, getLocation());
		MapEntityUtil.MoveTowardsGoalResult result = MapEntityUtil.doMoveTowardsGoal(this, to, getMovementPoints(), moveTowardsGoalListener);
		// Running out of points remembers the destination, so doAct continues the walk next turn.
		if (result.notEnoughMovementPoints)
			pendingMoveDestination.setLocation(to);
		else
			pendingMoveDestination.x = -1;
		// The result's leftover points are stored only if the move helper did not change them
		// itself. Reaching zero ends the turn.
		if (oldMovementPoints == getMovementPoints()) {
			setMovementPoints(result.movementPointsLeft);
			if (getMovementPoints() <= 0)
				doEndTurn();
		}
	}

	/**
	 * Answers MapEntityUtil's per-step questions. A trap without a chest, a trap newly detected on
	 * entering a tile, or the player's death each yield false.
	 */
	private class MoveTowardsGoalListener implements MapEntityUtil.MoveTowardsGoalListener, Serializable {
		public boolean onAtTerrain(Terrain terrain) {
			if (terrain.isTrap() && ((Trap)terrain).getChest() == null)
				return false;
			return true;
		}
		public boolean onMovedOntoNewTile(Tile tile) {
			if (doDetectTraps())
				return false;
			return true;
		}
		public boolean getShouldContinue(MapPixelLocation oldLocation) {
			if (isDead())
				return false;
			return true;
		}
	}

	public void doGetItem(Item item) {
		doGetItem(item, item.getQuantity());
	}
	/**
	 * Takes as many as fit: free capacity 30 with 4 per unit allows 7. A whole pile leaves the
	 * map; otherwise the pile shrinks and a new item of the taken quantity goes into the pack.
	 */
	public void doGetItem(Item item, int quantity) {
		int canCarry = (int)Math.floor((maxEncumbrance.get() - encumbrance.get())/item.getType().getEncumbrance());
		if (canCarry < 1) {
			onMessage("You cannot carry " + (quantity > 1 ? "any more of " : "") + "this item.");
			return;
		}
		int quantityToGet = (quantity > canCarry) ? canCarry : quantity;
		MapPixelLocation itemLocation = item.getLocation();
		if (quantityToGet == item.getQuantity()) {
			map.doRemoveEntity(item);
		} else {
			item.doRemoveQuantity(quantityToGet);
			item = ItemFactory.doCreateItem(item.getType());
			item.setQuantity(quantityToGet);
		}
		inventory.doAddItem(item);
		onMessage((quantityToGet > 1 ? ("" + quantityToGet + " ") : "") + item.getName(), new LocationalMessageType(itemLocation));
	}

	/**
	 * Armor cannot be put on with monsters in sight. A one-handed item or a ring moves to the left
	 * slot when the right is taken and the left is free. Two-handed items are refused if either
	 * hand holds a cursed item.
	 */
	public void doEquipItem(Item item) {
		if (item.getType().isArmor() && !getMap().getMonstersInLOS(getLocation(), null).isEmpty()) {
			onMessage("You cannot put on armor with monsters in sight.", MessageType.error);
			return;
		}
		EquipLocation equipLocation = item.getType().getEquipLocation();
		if (equipLocation.equals(EquipLocation.rightHand) &&
				!item.getType().getTakesTwoHands() &&
				equippedItems.get(EquipLocation.rightHand) != null &&
				equippedItems.get(EquipLocation.leftHand) == null)
			equipLocation = EquipLocation.leftHand;
		if (equipLocation.equals(EquipLocation.rightRing) &&
				equippedItems.get(EquipLocation.rightRing) != null &&
				equippedItems.get(EquipLocation.leftRing) == null)
			equipLocation = EquipLocation.leftRing;
		Item leftItem = equippedItems.get(EquipLocation.leftHand);
		Item rightItem = equippedItems.get(EquipLocation.rightHand);
		if (item.getType().getTakesTwoHands() && ((leftItem != null && equippedItems.get(EquipLocation.leftHand).getType().isCursed()) ||
				(rightItem != null && equippedItems.get(EquipLocation.rightHand).getType().isCursed()))) {
			onMessage(removeCursedItemMessage, MessageType.important);
			return;
		}
		Weapon leftWeapon = (leftItem != null && leftItem.isWeapon() ? (Weapon)leftItem : null);
		Weapon rightWeapon = (rightItem != null && rightItem.isWeapon() ? (Weapon)rightItem : null);
		final float pistolSize = WeaponType.pistol.getEncumbrance();
		// Only one weapon larger than a pistol may be held one-handed. If a large one-handed
		// weapon is already held, the new one replaces it, the right hand's if it has one, else
		// the left's.
		if (item.isWeapon() && !item.getType().getTakesTwoHands() && item.getType().getEncumbrance() > pistolSize) {
			boolean leftPistolSize = (leftWeapon != null ? (leftWeapon.getType().getEncumbrance() <= pistolSize) : false);
			boolean rightPistolSize = (rightWeapon != null ? (rightWeapon.getType().getEncumbrance() <= pistolSize) : false);
			boolean leftTwoHands = (leftWeapon != null ? leftWeapon.getType().getTakesTwoHands() : false);
			boolean rightTwoHands = (rightWeapon != null ? rightWeapon.getType().getTakesTwoHands() : false);
			if ((leftWeapon != null && !leftTwoHands && !leftPistolSize) ||
					(rightWeapon != null && !rightTwoHands && !rightPistolSize)) {
				if (rightWeapon != null && !rightTwoHands && !rightPistolSize) {
					equipLocation = EquipLocation.rightHand;
				} else if (leftWeapon == null || leftTwoHands || leftPistolSize) {
					onMessage("When equipping two weapons, one of them must be a dagger or other small weapon.",
							MessageType.important);
					return;
				} else {
					equipLocation = EquipLocation.leftHand;
				}
			}
		}
		// The current occupant goes back to the pack unless it is cursed. A two-handed occupant is
		// cleared from both hand slots.
		Item currentItem = equippedItems.get(equipLocation);
		if (currentItem != null) {
			if (currentItem.getType().isCursed()) {
				onMessage(removeCursedItemMessage, MessageType.important);
				return;
			}
			if (currentItem.getType().getTakesTwoHands()) {
				equippedItems.set(null, EquipLocation.rightHand);
				equippedItems.set(null, EquipLocation.leftHand);
			}
			inventory.doAddItem(currentItem);
		}
		inventory.doRemoveItem(item);
		equippedItems.set(item, equipLocation);
		// A two-handed item also fills the left slot. A different item displaced from there
		// returns to the pack.
		if (item.getType().getTakesTwoHands()) {
			Item offhandItem = equippedItems.get(EquipLocation.leftHand);
			if (offhandItem != null && offhandItem != currentItem)
				inventory.doAddItem(offhandItem);
			equippedItems.set(item, EquipLocation.leftHand);
		}
	}

	/**
	 * Expects an equipped item. Paralysis, armor with monsters in sight (when checked) and curses
	 * (unless ignored) each refuse. A two-handed item clears both hand slots, and the item returns
	 * to the pack.
	 */
	public boolean doUnequipItem(Item item, boolean checkForMonstersInLOS, boolean ignoreCurse) {
		if (isParalyzed())
			return false;
		if (checkForMonstersInLOS && item.getType().isArmor() && !getMap().getMonstersInLOS(getLocation(), null).isEmpty()) {
			onMessage("You cannot remove armor right now.", MessageType.error);
			return false;
		}
		if (!ignoreCurse && item.getType().isCursed()) {
			onMessage(removeCursedItemMessage, MessageType.error);
			return false;
		}
		EquipLocation equipLocation = equippedItems.getItemEquipLocation(item);
		equippedItems.set(null, equipLocation);
		if (item.getType().getTakesTwoHands()) {
			equippedItems.set(null, EquipLocation.rightHand);
			equippedItems.set(null, EquipLocation.leftHand);
		}
		inventory.doAddItem(item);
		return true;
	}

	/**
	 * Compares each attribute requirement with the effective value, and reports the first one not
	 * met.
	 */
	private boolean getHasAttributesToUseItem(Item item) {
		int numAttributes = PlayerAttribute.attributes.size();
		for (int i = 0;i < numAttributes;i++) {
			PlayerAttribute attribute = PlayerAttribute.getAttribute(i);
			int requirement = item.getType().getAttributeRequirement(attribute);
			if (requirement > attributes.get(i)) {
				onMessage("You need a " + requirement + " " + attribute.getName() + " to use this item.",
						MessageType.important);
				return false;
			}
		}
		return true;
	}

	/**
	 * Unequips ignoring curses, then removes the item. The null reason means onItemLost shows no
	 * message.
	 */
	public void onItemRemoved(Item item) {
		if (equippedItems.isEquipped(item))
			doUnequipItem(item, false, true);
		inventory.doRemoveItem(item);
		onItemLost(item, null);
	}

	/**
	 * Pack items with an equip location are equipped. Lighting a torch is refused with monsters
	 * within 3 tiles. Other items take effect if usable.
	 */
	public void doUseItem(Item item) {
		if (isParalyzed())
			return;
		if (!getHasAttributesToUseItem(item))
			return;
		boolean inInventory = inventory.getContains(item);
		if (inInventory && item.getType().getEquipLocation() != null) {
			doEquipItem(item);
		} else if (item.getType().equals(ItemType.torch) &&
				!getMap().getMonstersInLOSAndRange(getLocation(),
						new MapPixelDistance(3*tileSize.width), null).isEmpty()) {
			onMessage("You cannot do that during close combat.", MessageType.error);
			return;
		} else if ((inInventory && item.getType().getEquipLocation() == null) || !inInventory) {
			if (!(item instanceof Item.Usable)) {
				onMessage("No effect!", MessageType.important);
			} else {
				reporter.doReport(new PlayerEvents.UsedImmediateEffectItem(this));
				((Item.Usable)item).onUsed(this);
			}
		}
	}

	/**
	 * A partial drop splits the stack, and the new item of the dropped quantity is placed at the
	 * player's location.
	 */
	public void doDropItem(Item item, int quantity) {
		if (isParalyzed())
			return;
		if (item.getQuantity() > quantity) {
			item.doRemoveQuantity(quantity);
			item = ItemFactory.doCreateItem(item.getType());
			item.setQuantity(quantity);
		} else {
			inventory.doRemoveItem(item);
		}
		map.doAddEntity(item, location);
		onItemLost(item, ItemLostReason.dropped);
	}

	public static class HandsConfig implements Serializable {
		public Item leftItem;
		public Item rightItem;
	}

	/**
	 * Checks curses and attribute requirements before changing anything. It returns the current
	 * hand items to the pack (a two-handed item once), takes the configured items out, and fills
	 * both hand slots. Cleared entries leave that hand empty.
	 */
	public void doUseHandsConfig(int index) {
		HandsConfig config = handsConfigs[index];
		Item leftItem = config.leftItem, rightItem = config.rightItem;
		Item currentLeftItem = equippedItems.get(EquipLocation.leftHand);
		Item currentRightItem = equippedItems.get(EquipLocation.rightHand);
		if ((currentLeftItem != null && currentLeftItem.getType().isCursed()) ||
				(currentRightItem != null && currentRightItem.getType().isCursed())) {
			onMessage("You have a cursed item equipped that you cannot unequip!", MessageType.error);
			return;
		}
		if ((leftItem != null && !getHasAttributesToUseItem(leftItem)) ||
				(rightItem != null && !getHasAttributesToUseItem(rightItem)))
			return;
		previousHandsConfigUsedIndex = handsConfigUsedIndex;
		handsConfigUsedIndex = index;
		if (currentLeftItem != null)
			inventory.doAddItem(currentLeftItem);
		if (currentRightItem != null && currentRightItem != currentLeftItem)
			inventory.doAddItem(currentRightItem);
		if (leftItem != null)
			inventory.doRemoveItem(leftItem);
		if (rightItem != null)
			inventory.doRemoveItem(rightItem);
		equippedItems.set(leftItem, EquipLocation.leftHand);
		equippedItems.set(rightItem, EquipLocation.rightHand);
	}

	/**
	 * Saves what the hands now hold into the chosen slot and makes it the current configuration.
	 */
	public void setHandsConfig(int index) {
		HandsConfig config = handsConfigs[index];
		config.leftItem = equippedItems.get(EquipLocation.leftHand);
		config.rightItem = equippedItems.get(EquipLocation.rightHand);
		previousHandsConfigUsedIndex = handsConfigUsedIndex;
		handsConfigUsedIndex = index;
		reporter.doReport(new PlayerEvents.HandsConfigSet(this, index, config));
	}

	/**
	 * Gold on the ground counts toward the price, and doRemoveGold spends pack gold before ground
	 * gold.
	 */
	public void doIdentifyItem(Item item, int price) {
		if (getGold(true) < price) {
			onMessage(notEnoughGoldMessage,
					MessageType.error);
			return;
		}
		getMap().onSoundIssued(Sound.itemIdentified, getLocation(), true);
		item.setIdentified(true);
		doRemoveGold(price);
	}

	public void doRepairItem(Item item, int price) {
		if (getGold(true) < price) {
			onMessage(notEnoughGoldMessage,
					MessageType.error);
			return;
		}
		item.onRepaired();
		doRemoveGold(price);
	}

	public void doSellItem(Item item, TalkerBeings.Buyer buyer) {
		doSellItem(item, buyer, item.getQuantity());
	}
	/**
	 * Unequips first if needed, splits partial quantities, then pays the buyer's adjusted offer
	 * for the sold portion's sell value.
	 */
	public void doSellItem(Item item, TalkerBeings.Buyer buyer, int quantity) {
		if (equippedItems.isEquipped(item) && !doUnequipItem(item, false, false))
			return;
		if (item.getQuantity() > quantity) {
			item.doRemoveQuantity(quantity);
			item = ItemFactory.doCreateItem(item.getType());
			item.setQuantity(quantity);
		} else {
			inventory.doRemoveItem(item);
		}
		int price = buyer.getAdjustedItemOffering(item, item.getValue(ItemValueContext.sell));
		doAddGold(price);
		onItemLost(item, ItemLostReason.sold);
		getMap().onSoundIssued(Sound.itemSold, getLocation());
		if (buyer.getLeavesAfterPurchase())
			reporter.doReport(new PlayerEvents.BuyerLeft(this));
		buyer.onItemBought();
	}

	/**
	 * The capacity check uses the whole item's encumbrance. The pack receives a new item of the
	 * same type, quantity and condition; the offered item itself is not moved.
	 */
	public void doBuyItem(Item item, int price) {
		if (getGold(true) < price) {
			onMessage(notEnoughGoldMessage,
					MessageType.error);
			return;
		}
		if (item.getEncumbrance() > (maxEncumbrance.get() - encumbrance.get())) {
			onMessage("You can't carry that!", MessageType.error);
			return;
		}
		if (price > 0)
			doRemoveGold(price);
		Item clone = ItemFactory.doCreateItem(item.getType());
		clone.setQuantity(item.getQuantity());
		clone.setCondition(item.getCondition());
		inventory.doAddItem(clone);
		getMap().onSoundIssued(Sound.itemBought, getLocation());
	}

	public void doUsePreviousHandsConfig() {
		if (previousHandsConfigUsedIndex >= 0)
			doUseHandsConfig(previousHandsConfigUsedIndex);
	}

	public MapPixelDistance getLightRadius() {
		return Items.Torch.torchLightRadius;
	}

	public boolean isEmittingLight() {
		return (inventory.getFirstLitTorch() != null);
	}

	public boolean isUsingNightVision() {
		return (!isEmittingLight() && getHasGainedLevel(PlayerLevel.werewolf));
	}

	public boolean isLightSource() {
		return true;
	}

	public void doEnterMine(Terrains.Mine mine) {
		mine.onPlayerEnters(this);
	}

	public void doWasteMagicPoints(int amount) {
		magicPoints.set(magicPoints.get() - amount);
	}

	public void doWasteClericalPoints(int amount) {
		clericalPoints.set(clericalPoints.get() - amount);
	}

	public void doDrinkFromFountain(Terrains.Fountain fountain) {
		fountain.onPlayerDrinks(this);
	}

	public void doProceedWithTalkerBeyondGreeting(Talker talker) {
		talker.onGreetingHeardByPlayer(this);
	}

	public void doInsertGoldIntoStatue(int gold, Terrains.Statue statue) {
		doRemoveGold(gold);
		statue.onGoldInserted(gold);
	}

	/**
	 * Gold on the ground counts toward the price check, and payment is taken only if the service
	 * was performed.
	 */
	public boolean doBuyService(Service service, ServiceSeller seller) {
		int price = seller.getServicePrice(service, this);
		if (getGold(true) < price) {
			onMessage(notEnoughGoldMessage,
					MessageType.error);
			return false;
		}
		boolean performed = false;
		MapEntity sellerEntity = (MapEntity)seller;
		if (service.equals(Service.healWounds)) {
			performed = onHealWoundsService(sellerEntity);
		} else if (service.equals(Service.healFully)) {
			performed = onHealFullyService(sellerEntity);
		} else if (service.equals(Service.curePoison)) {
			performed = onCurePoisonService(sellerEntity);
		} else if (service.equals(Service.cureDisease)) {
			performed = onCureDiseaseService(sellerEntity);
		} else if (service.equals(Service.removeCursedItems)) {
			performed = onRemoveCursedItemsService(sellerEntity);
		} else if (service.equals(Service.restoreLevels)) {
			performed = onRestoreLevelsService(sellerEntity);
		}
		if (performed)
			doRemoveGold(price);
		return performed;
	}

	public static int getStartingLevel() {
		return startingLevel;
	}

	public static int getNumHandsConfigs() {
		return numHandsConfigs;
	}

	public Attributes getAttributes() {
		return attributes;
	}

	public BaseAttributes getBaseAttributes() {
		return baseAttributes;
	}

	public EquippedItems getEquippedItems() {
		return equippedItems;
	}

	public HandsConfig[] getHandsConfigs() {
		return handsConfigs;
	}

	public Level getLevel() {
		return level;
	}
	public MagicPoints getMagicPoints() {
		return magicPoints;
	}

	public ClericalPoints getClericalPoints() {
		return clericalPoints;
	}
	public MaxClericalPoints getMaxClericalPoints() {
		return maxClericalPoints;
	}
	public MaxMagicPoints getMaxMagicPoints() {
		return maxMagicPoints;
	}

	/**
	 * Collects powers from each unlocked class level in order. A power offered by two levels
	 * appears twice.
	 */
	public List getPowers() {
		List powers = new ArrayList();
		for (int i = 0;i < level.get() - getStartingLevel() + 1;i++) {
			PlayerLevel level = (PlayerLevel)levels.get(i);
			PlayerPower[] levelPowers = level.getPowers();
			for (int j = 0;j < levelPowers.length;j++) {
				PlayerPower power = levelPowers[j];
				powers.add(power);
			}
		}
		return powers;
	}

	public Encumbrance getEncumbrance() {
		return encumbrance;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public void setMap(Map map) {
		super.setMap(map);
		if (map != null)
			reporter.doReport(new PlayerEvents.AtMap(this));
	}
	public void onSoundHeard(Sound sound, MapPixelLocation location, MapPixelDistance distance) {
		reporter.doReport(new PlayerEvents.SoundHeard(this, sound, location, distance));
	}
	public void doEmitEvent(PlayerEvent event) {
		reporter.doReport(event);
	}
	public MovementType getMovementType() {
		return MovementType.walking;
	}
	public MaxEncumbrance getMaxEncumbrance() {
		return maxEncumbrance;
	}

	/**
	 * Appends the next class level. Level.set waits on this while it reports
	 * MustChooseLevelGained.
	 */
	public void onPlayerLevelChosen(PlayerLevel level) {
		levels.add(level);
	}

	/**
	 * Finds the newest chosen level that belongs to the class and returns the class's next level.
	 * It returns null at the end of the class and the first level when none was chosen.
	 */
	public PlayerLevel getNextEarnableLevel(PlayerClass playerClass) {
		for (int i = levels.size() - 1;i >= 0;i--) {
			PlayerLevel level = (PlayerLevel)levels.get(i);
			PlayerLevel[] levels = playerClass.getLevels();
			int index = ArrayUtil.getIndexOf(level, levels);
			if (index < 0)
				continue;
			if (index == levels.length - 1)
				return null;
			return levels[index + 1];
		}
		return playerClass.getLevels()[0];
	}

	public Sound getMovementSound() {
		if (isBeingStealthy()) {
			return null;
		}
		return super.getMovementSound();
	}

	/**
	 * Only ninjas can be stealthy, and then only when no noisy item is equipped.
	 */
	public boolean isBeingStealthy() {
		if (getHasGainedLevel(PlayerLevel.ninja))
			return stealthy.get();
		return false;
	}

	public int getPoisonLevel() {
		return poisonLevel.get();
	}

	public int getNumDiseases() {
		return diseaseAfflictions.size();
	}

	public boolean isDiseased() {
		return !diseaseAfflictions.isEmpty();
	}

	public int getNumEquippedCursedItems() {
		List items = equippedItems.getCompressedList();
		int numCursed = 0;
		int numItems = items.size();
		for (int j = 0;j < numItems;j++) {
			Item item = (Item)items.get(j);
			if (item.getType().isCursed())
				numCursed++;
		}
		return numCursed;
	}

	public int getEquippedUnidentifiedCursedItemsTotalIdentificationValue() {
		List items = equippedItems.getCompressedList();
		int totalCost = 0;
		int numItems = items.size();
		for (int j = 0;j < numItems;j++) {
			Item item = (Item)items.get(j);
			if (!item.isIdentified() && item.getType().isCursed())
				totalCost += item.getValue(ItemValueContext.identify);
		}
		return totalCost;
	}

	public int getNumLevelsLost() {
		return numLevelsLost;
	}

	public void doAddListener(Listener listener) {
		reporter.doAddListener(listener);
	}

	protected void onParalyzedStatusChange(boolean nowParalyzed) {
		reporter.doReport(nowParalyzed ? new PlayerEvents.Paralyzed(this) :
				new PlayerEvents.NotParalyzed(this));
	}

	protected void onConfusedStatusChange(boolean nowConfused) {
		reporter.doReport(nowConfused ? new PlayerEvents.Confused(this) :
				new PlayerEvents.NotConfused(this));
	}

	/**
	 * Monsters reachable within 17 tiles force a success check, just as monsters in sight do.
	 */
	private static MapPixelDistance getCanEmployPowerNow_range = new MapPixelDistance(17*tileSize.width);
	/**
	 * The boulder check comes first, then points are paid, then a success roll only if monsters
	 * are in sight or in range. Points spent stay spent if the roll fails. Any failure ends the
	 * turn.
	 */
	public boolean getCanEmployPowerNow(PlayerPower power) {
		boolean canEmploy = true;
		if (canEmploy && power.equals(PlayerPower.throwBoulder) && !getCanThrowBoulder())
			canEmploy = false;
		if (canEmploy && !doIncurPowerCost(power))
			canEmploy = false;
		if (canEmploy && (!map.getMonstersInLOS(location, null).isEmpty() ||
				!map.getMonstersInPassibleRange(location, getCanEmployPowerNow_range, null).isEmpty()) &&
				!doPowerUseSuccessCheck(power)) {
			onMessage("Power use failed!");
			canEmploy = false;
		}
		if (!canEmploy)
			doEndTurn();
		return canEmploy;
	}
	/**
	 * Pools pack gold and ground gold within 2 tiles. Bars are made from the last listed condition
	 * down to the second, each worth the bar's placement value times its condition fraction. Any
	 * remainder is dropped as a gold pile. With a bar worth 100 at fraction 1.0, 250 gold makes
	 * two bars, and 50 moves on to the next condition.
	 */
	private void doTransmuteGoldToBars() {
		PowerDischarge.doDischarge(this);
		int gold = 0;
		Item held = inventory.getItemOfGroupableType(ItemType.gold);
		if (held != null) {
			gold += held.getQuantity();
			doRemoveItem(held);
		}
		List items = map.getItemsInRange(location, new MapPixelDistance(tileSize.width*2), null);
		int numItems = items.size();
		for (int i = 0;i < numItems;i++) {
			Item item = (Item)items.get(i);
			if (item.isOfType(ItemType.gold)) {
				gold += item.getQuantity();
				map.doRemoveEntity(item);
			}
		}
		int barValue = ItemType.goldBar.getPlacementValue();
		List conditions = ItemCondition.conditions;
		boolean barMade = false;
		for (int i = conditions.size()-1;i > 0;i--) {
			ItemCondition condition = (ItemCondition)conditions.get(i);
			int conditionBarValue = (int)(barValue*condition.getValueFraction());
			while (gold >= conditionBarValue) {
				gold -= conditionBarValue;
				Item bar = ItemFactory.doCreateItem(ItemType.goldBar);
				bar.setCondition(condition);
				inventory.doAddItem(bar);
				barMade = true;
			}
		}
		if (!barMade) {
			onMessage("There's not enough gold in or around your location for you to productively use this power.", MessageType.error);
		}
		if (gold > 0) {
			Item goldItem = ItemFactory.doCreateItem(ItemType.gold);
			goldItem.setQuantity(gold);
			map.doAddEntity(goldItem, location);
		}
	}
	public class CanSeeSurroundings implements Serializable {
		private boolean canSeeSurroundings = true;
		public boolean get() {
			return canSeeSurroundings;
		}
		/**
		 * The player can see if alive and the level is self-lit, light turns remain, or they are a
		 * werewolf. A report goes out only when this changes.
		 */
		public void doUpdate() {
			Map map = getMap();
			boolean canSee = !isDead() && (map.getLevel().isSelfLit() || turnsOfLightLeft.get() > 0 || getHasGainedLevel(PlayerLevel.werewolf));
			if (canSee == canSeeSurroundings)
				return;
			canSeeSurroundings = canSee;
			reporter.doReport(new PlayerEvents.CanSeeSurroundingsChanged(Player.this));
		}
	}
	/**
	 * Turns every gold bar in the pack into one gold pile at the player's feet, each bar adding
	 * its placement value.
	 */
	private void doTransmuteBarsToGold() {
		PowerDischarge.doDischarge(this);
		if (inventory.getFirstItemOfType(ItemType.goldBar) == null) {
			onMessage("You don't have any gold bars!", MessageType.important);
			return;
		}
		Item gold = null;
		Item bar;
		while ((bar = inventory.getFirstItemOfType(ItemType.goldBar)) != null) {
			if (gold == null) {
				gold = ItemFactory.doCreateItem(ItemType.gold);
				gold.setQuantity(0);
			}
			inventory.doRemoveItem(bar);
			gold.doAddQuantity(bar.getValue(ItemValueContext.placement));
		}
		map.doAddEntity(gold, location);
	}

	public boolean isQuickened() {
		return (quickenSelfTurnsLeft > 0);
	}

	public void onHeldItemChanged() {
		encumbrance.doUpdate();
		doEmitEvent(new PlayerEvents.HeldItemChanged(this));
	}

	public boolean isCurrentAttackOffhand() {
		return currentAttackOffhand;
	}

	public int getStrength() {
		return attributes.get(PlayerAttribute.strength);
	}
	public int getIntelligence() {
		return attributes.get(PlayerAttribute.intelligence);
	}
	public int getJudgement() {
		return attributes.get(PlayerAttribute.judgement);
	}
	public int getAgility() {
		return attributes.get(PlayerAttribute.agility);
	}
	public int getEndurance() {
		return attributes.get(PlayerAttribute.endurance);
	}

	/**
	 * Minotaurs shake off confusion at the end of each turn.
	 */
	public void onTurnOver() {
		super.onTurnOver();
		doInformTorchesOfEndOfTurn();
		if (isConfused() && getHasGainedLevel(PlayerLevel.minotaur))
			confusedTurnsLeft.set(0);
	}

	/**
	 * A torch may burn out and leave the pack during onEndOfTurn. When its holder is cleared, the
	 * index and count step back so the next item is not skipped.
	 */
	private void doInformTorchesOfEndOfTurn() {
		List items = inventory.getItems();
		int numItems = items.size();
		for (int i = 0;i < numItems;i++) {
			Item item = (Item)items.get(i);
			if (item.isOfType(ItemType.torch)) {
				Items.Torch torch = (Items.Torch)item;
				torch.onEndOfTurn();
				if (item.getHolder() == null) {
					numItems--;
					i--;
				}
			}
		}
	}

	/**
	 * Lets each terrain under the player's footprint act on the player once per doAct.
	 */
	private void doInformTerrainsOfPresence() {
		List terrains = map.getEntitiesInRectangle(location, getSize(), map.getTerrains(), null, null, null, null);
		int numTerrains = terrains.size();
		for (int i = 0;i < numTerrains;i++) {
			Terrain terrain = (Terrain)terrains.get(i);
			terrain.onBeingHere(this);
		}
	}

	/**
	 * The footprint comes from the current class level, with the index clamped at 0 like
	 * getImageName.
	 */
	public Dimension getSize() {
		PlayerLevel currentLevel = (PlayerLevel)levels.get(Math.max(level.get() - getStartingLevel(), 0));
		return currentLevel.getSize();
	}

	protected void doTakeHealingHook1(int healAmount, int pausePerHitPoint) {
		onMessage("" + healAmount, MessageType.normal, healAmount*pausePerHitPoint);
	}

	/**
	 * Hit-point rolls up to the current level, minus radiation damage, plus level times the
	 * endurance modifier, at least 1. Rolls totalling 40, radiation 2 and endurance 14 at level 6
	 * give 40 - 2 + 6 * 2 = 50.
	 */
	protected void doUpdateMaxHitPoints() {
		int max = ListUtil.getSumOfIntegerList(hitPointsByLevel, level.get());
		max -= radiationDamage;
		max += level.get()*getHitPointsModifierForEndurance();
		maxHitPoints.set(Math.max(1, max));
	}

	public int getHitPointsModifierForEndurance() {
		return getStandardModifier(getEndurance());
	}

	public boolean isPlayer() {
		return true;
	}

	/**
	 * After the default fields load, the inventory listener is registered again and the transient
	 * levels list is rebuilt from the saved names through PlayerLevel.getLevel.
	 */
	private void readObject(ObjectInputStream s) throws IOException {
		try {
			s.defaultReadObject();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		inventory.doAddListener(new InventoryListener());
		levels = new ArrayList();
		for (int i = 0;i < levelNames.length;i++) {
			levels.add(PlayerLevel.getLevel(levelNames[i]));
		}
	}
	/**
	 * Copies level names into levelNames before the default write, so the transient list can be
	 * restored on load.
	 */
	private void writeObject(ObjectOutputStream s) throws IOException {
		levelNames = new String[levels.size()];
		for (int i = 0;i < levelNames.length;i++)
			levelNames[i] = ((PlayerLevel)levels.get(i)).getName();
		s.defaultWriteObject();
	}
	/**
	 * Clears any pending move, so next turn the player does not walk from the new spot toward the
	 * old target.
	 */
	public void onTeleported() {
		pendingMoveDestination.x = -1;
	}
}
