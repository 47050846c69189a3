/*
 * Runs the player-facing Swing side of the game for one player, built around a Server.
 * onPlayerCreated blocks the caller through name entry, attribute editing and the story. Along the
 * way setPlayer builds the PlayFrame and the long-lived dialogs, registers a PlayerListener and
 * starts a CommandsThread. After that, player events are dispatched to display refreshes, dialogs,
 * sounds and the playerCanAct flag. The flag is mirrored into the frame's enabled state. Map
 * events reach the MapView through a MapListener that is attached whenever the player arrives at a
 * map. Most public methods use playFrame or the dialogs, so they need setPlayer to have run first.
 */
package selvinor.client;

import java.awt.Color;
import java.util.List;

import javax.swing.JFrame;

import selvinor.Sound;
import selvinor.client.gui.BuyDialog;
import selvinor.client.gui.DonateDialog;
import selvinor.client.gui.GainLevelDialog;
import selvinor.client.gui.HandsConfigDialog;
import selvinor.client.gui.HelpDialog;
import selvinor.client.gui.IdentifyDialog;
import selvinor.client.gui.LocationSelection;
import selvinor.client.gui.LocationSelection.MeleeAttack;
import selvinor.client.gui.LocationSelection.RangedAttack;
import selvinor.client.gui.ModifyAttributesFrame;
import selvinor.client.gui.PlayFrame;
import selvinor.client.gui.PlayerAttributesDialog;
import selvinor.client.gui.PowersDialog;
import selvinor.client.gui.RepairDialog;
import selvinor.client.gui.SellDialog;
import selvinor.client.gui.ServicesDialog;
import selvinor.client.gui.StoryFrame;
import selvinor.client.gui.UseOrDropItemsDialog;
import selvinor.entities.beings.player.Player;
import selvinor.entities.beings.player.Player.LocationalMessageType;
import selvinor.entities.beings.player.Player.MessageType;
import selvinor.entities.beings.player.PlayerPower;
import selvinor.entities.beings.player.events.PlayerEventType;
import selvinor.entities.beings.player.events.PlayerEvents;
import selvinor.entities.beings.talkerBeings.TalkerBeing;
import selvinor.entities.beings.talkerBeings.TalkerBeingType;
import selvinor.entities.beings.talkerBeings.TalkerBeings;
import selvinor.entities.items.weapons.Weapon;
import selvinor.entities.talkers.ItemFixer;
import selvinor.entities.talkers.ItemSeller;
import selvinor.entities.talkers.Talker;
import selvinor.entities.talkers.ServiceSeller;
import selvinor.entities.terrains.Terrain;
import selvinor.entities.terrains.TerrainType;
import selvinor.entities.terrains.Terrains;
import selvinor.events.Event;
import selvinor.events.Listener;
import selvinor.game.Game;
import selvinor.game.events.GameEvents;
import selvinor.gui.dialogs.InputIntDialog;
import selvinor.gui.dialogs.InputStringDialog;
import selvinor.gui.dialogs.MessageDialog;
import selvinor.gui.dialogs.OkCancelDialog;
import selvinor.gui.dialogs.InputStringPanel;
import selvinor.gui.tooltips.TooltipManager;
import selvinor.map.Map;
import selvinor.map.MapLevel;
import selvinor.map.MapPixelLocation;
import selvinor.map.events.MapEventType;
import selvinor.map.events.MapEvents;
import selvinor.server.Server;
import selvinor.util.ThreadUtil;

public final class Client {
		
	/**
	 * Only setPlayerCanAct writes this, and it keeps it in step with playFrame's enabled state. It
	 * is true after atMap or canActAgain, and false after mustWaitToAct or map loading.
	 */
	private boolean playerCanAct;
	private UseOrDropItemsDialog useOrDropItemsDialog ;
	private PlayerAttributesDialog playerAttributesDialog;
	/**
	 * Package-private so that the anonymous powers listener in setPlayer and PlayerListener can
	 * reach it.
	 */
	PowersDialog powersDialog;
	private ServicesDialog servicesDialog;
	/**
	 * The buy, sell, donate, identify and repair dialogs stay null until the first matching click,
	 * and each new click replaces them. The last one created keeps receiving inventory and
	 * equipment refreshes, which is why every refresh null-checks them.
	 */
	private DonateDialog donateDialog;
	private IdentifyDialog identifyDialog;
	private RepairDialog repairDialog;
	private BuyDialog buyDialog;
	private SellDialog sellDialog;
	private HandsConfigDialog handsConfigDialog;
	
	private Color backgroundColor = new Color(0, 0, 0);
	private Server server;
	private HelpDialog helpDialog;
	private PlayFrame playFrame;
	private Player player;
	private CommandsThread commandsThread;
	/**
	 * The same listener instance is attached to each map the player arrives at in onPlayerAtMap.
	 */
	private MapListener mapListener = new MapListener();
	
	/**
	 * Only stores the server; the player and every UI object are created later by setPlayer.
	 */
	public Client(Server server) {		
		this.server = server;
	}
	
	public void doShowPowers() {
		powersDialog.setVisible(true);
	}
	
	public void doDisplayHelp() {
		helpDialog.show();
	}
	
	/**
	 * Blocks until the user chooses a name.
	 */
	private void doHaveUserChoosePlayerName(Player player) {
		String name = null;
		while (name == null || name.equals("")) {
			name = InputStringPanel.Frame.doShow("Enter your character's name:");
		}
		player.setName(name);
	}
	
	/**
	 * Blocks until player modifies attributes.
	 */
	public void onPlayerCreated(Player player) {
		// choose player's name
		doHaveUserChoosePlayerName(player);
		
		// set player here so that client has a player instance to use as parameters in
		// constructing dialogs
		setPlayer(player);
				
		// have player modify attributes
		JFrame frame = new ModifyAttributesFrame(player);
		frame.setVisible(true);
				
		// Polls instead of using a modal dialog; this thread stays held here until the frame is
		// hidden.
		while (frame.isVisible()) {
			ThreadUtil.doSleep(100);
		}
		
		// show story
		doShowStory();
	}
	
	public void doShowStory() {
		// show story
		JFrame frame = new StoryFrame(false);
		frame.setVisible(true);
		
		while (frame.isVisible()) {
			ThreadUtil.doSleep(100);
		}		
	}
	
	public Color getBackgroundColor() {
		return backgroundColor;
	}
	
	public Player getPlayer() {
		return player;
	}
	
	/**
	 * A null or empty answer sends nothing.
	 */
	public void doSayCommand() {
		String text =
			InputStringDialog.doShow(playFrame, "Say to those within sight:");
		if (text != null && !text.equals("")) {
			player.doSay(text);
		}
	}
	
	public Server getServer() {
		return server;
	}
	
	/**
	 * Undoes onMapLoading. The view gets its map and viewpoint before it is switched on, and
	 * acting is re-enabled only once the map listener is attached.
	 */
	public void onPlayerAtMap() {
		MapView mapView = playFrame.getMapView();
		Map map = player.getMap();
		mapView.setMap(map);
		mapView.setViewpointEntity(player);
		map.doAddListener(mapListener);
		playFrame.doClearStatusLine();
		mapView.setViewOn(true);
		setPlayerCanAct(true);
		Sound.atMap.doPlay();
	}
	
	/**
	 * Tests run in this order and the first match wins. For example, a being that is both an
	 * ItemSeller and a ServiceSeller opens only the buy dialog. The goldPorter check is by type,
	 * while the others are by class. Only the fallback greeting branch calls
	 * doProceedWithTalkerBeyondGreeting.
	 */
	public void onNearbyTalkerBeingClicked(TalkerBeing being) {
		
		if (being instanceof ItemSeller) {
			
			ItemSeller seller = (ItemSeller) being;
			
			buyDialog = new BuyDialog(playFrame, player, seller);
			buyDialog.setVisible(true);
			
		} else if (being instanceof ServiceSeller) {
			
			ServiceSeller seller = (ServiceSeller) being;
			
			servicesDialog =
				new ServicesDialog(playFrame, player, seller, seller.getGreeting());
			servicesDialog.setVisible(true);
			
		} else if (being.getType().equals(TalkerBeingType.goldPorter)) {
			
			donateDialog = new DonateDialog(playFrame, player, being.getGreeting());
			donateDialog.setVisible(true);
			
		} else if (being instanceof TalkerBeings.ItemIdentifier) {
			
			identifyDialog =
				new IdentifyDialog(playFrame, player, (TalkerBeings.ItemIdentifier)being);
			identifyDialog.setVisible(true);
			
		} else if (being instanceof TalkerBeings.Buyer) {
			
			sellDialog =
				new SellDialog(playFrame, player, (TalkerBeings.Buyer)being,
						being.getGreeting());
			sellDialog.setVisible(true);
			
		} else if (being instanceof ItemFixer) {
			
			repairDialog =
				new RepairDialog(playFrame, player, (ItemFixer)being);
			repairDialog.setVisible(true);
			
		} else {			
			MessageDialog.doShow(playFrame, being.getGreeting());
			player.doProceedWithTalkerBeyondGreeting(being);
		}

		// Runs after whichever branch was taken, once its setVisible or message call returns.
		being.onTalkedTo();
	}
	
	/**
	 * Returns true when the click was handled as an action: chest opened, fountain or mine acted
	 * on, or any statue prompt other than a used statue. The fallback branch returns whatever the
	 * player's own interaction reports.
	 */
	public boolean onNearbyTerrainClicked(Terrain terrain) {
		
		if (terrain.getType().equals(TerrainType.chest)) {
			
			// A chest opens with no prompt.
			Terrains.Chest chest = (Terrains.Chest)terrain;
			chest.doOpen(player);
			return true;
			
		} else if (terrain.getType().equals(TerrainType.fountain)) {
			
			// The action runs, and true is returned, only when doShow returns false. Any other
			// result falls through to the end of the method.
			if (OkCancelDialog.doShow(playFrame, "Drink from this fountain?") == false) {
				player.doDrinkFromFountain((Terrains.Fountain)terrain);				
				return true;
			}

		} else if (terrain.getType().equals(TerrainType.mine)) {
			
			if (OkCancelDialog.doShow(playFrame, "Enter this dark, old mining shaft?") == false) {
				player.doEnterMine((Terrains.Mine)terrain);
				return true;
			}
			
		} else if (terrain.getType().equals(TerrainType.statue)) {
			
			Terrains.Statue statue = (Terrains.Statue)terrain;
			
			// A used statue gives a message located at the statue and counts as not handled.
			if (statue.isUsed()) {
				player.onMessage(
						"This statue is non-descript.",
						new LocationalMessageType(
								terrain.getLocation()));
				return false;
			}
			
			// The same convention as above applies: a false return from doShow leads into the gold
			// flow.
			if (!OkCancelDialog.doShow(playFrame,
"An inscription on this statue reads, \"Insert gold into my mouth, and I will reward you with an item!\" Do so?")) {
				int playerGold = player.getGold();
				if (playerGold < 1) {
					MessageDialog.doShow(playFrame, "You have no gold!");
					return true;
				} else {
					// Allows 0 up to all the gold and presets all of it. With 40 gold, the range
					// is 0–40 and 40 is filled in.
					InputIntDialog.Result result =
						InputIntDialog.doShow(playFrame, "How much gold do you wish to insert?", 0,
								playerGold, playerGold);
					// Cancelling or entering 0 inserts nothing, yet the branch still returns true.
					if (!result.cancelled && result.valueEntered > 0) {
						player.doInsertGoldIntoStatue(result.valueEntered,
								statue);
					}
				}

				return true;
			}
			
			// A statue prompt that returns true also counts as handled.
			return true;
			
		} else if (terrain instanceof ItemSeller) {
			
			ItemSeller seller = (ItemSeller)terrain;
			
			buyDialog = new BuyDialog(playFrame, player, seller);
			buyDialog.setVisible(true);

		} else if (terrain instanceof ItemFixer) {
			
			repairDialog =
				new RepairDialog(playFrame, player, (ItemFixer)terrain);
			repairDialog.setVisible(true);
			
		} else if (terrain instanceof Talker) {
			
			MessageDialog.doShow(playFrame, ((Talker)terrain).getGreeting());
			
		} else {
			
			// Terrain of any other kind is left to the player, whose result is returned directly.
			return player.doInteractWithTerrain(terrain);
			
		}
		
		// As for a talker being, the talker is told it was talked to after its dialog.
		if (terrain instanceof Talker) {
			((Talker)terrain).onTalkedTo();
		}
		
		// Only the talker branches, and a declined fountain or mine prompt, reach this point, so
		// each returns false even when a dialog was shown.
		return false;
	}
		
	/**
	 * playFrame is created first because every dialog is parented to it. The frame also receives
	 * this client. The CommandsThread is started last, after the UI exists.
	 */
	public void setPlayer(Player player) {
		this.player = player;
		this.playFrame = new PlayFrame(this);
		this.helpDialog = new HelpDialog(playFrame);

		player.doAddListener(new PlayerListener());

		this.powersDialog = new PowersDialog(playFrame, player);
		
		// When onPowerSelected returns false, the power cannot be employed right now. The dialog
		// is then reopened after a pause on a separate thread so that this listener returns at
		// once.
		powersDialog.doAddListener(new Listener() {
			public void onEvent(Event event) {
				if (event.isOfType(PowersDialog.PowerSelected.powerSelected)) {
					boolean powerUsed =
						onPowerSelected(
								((PowersDialog.PowerSelected)event).power);
					if (!powerUsed) {
						// if didn't use power, show the powers dialog again
						new Thread() {
							public void run() {
								// sleep a bit before reopening
								ThreadUtil.doSleep(500);
								powersDialog.setVisible(true);
							}											
						}.start();

					}
				}
			}
		}
		);
		
		this.playerAttributesDialog =
				new PlayerAttributesDialog(playFrame, player);
		this.useOrDropItemsDialog = new UseOrDropItemsDialog(playFrame, player);
		// Seeds the displays with the new player's values before any change event arrives.
		playFrame.getPlayerVitalStatsDisplay().onAttributeValueChanged();
		playFrame.getHandsItemsDisplay().onItemsChanged();
		this.handsConfigDialog = new HandsConfigDialog(playFrame, player);
		
		commandsThread = new CommandsThread(this);
		commandsThread.start();
	}
	
	/**
	 * The use/drop dialog and the hands display always exist after setPlayer, so they are updated
	 * unconditionally. The buy dialog shows no equipped items and is skipped.
	 */
	private void onPlayerEquippedItemsChange() {
		useOrDropItemsDialog.getEquippedItemsDisplay().onEquippedItemsChanged();
		playFrame.getHandsItemsDisplay().onItemsChanged();
		if (sellDialog != null) {
			sellDialog.getEquippedItemsDisplay().onEquippedItemsChanged();
		}
		if (donateDialog != null) {
			donateDialog.getEquippedItemsDisplay().onEquippedItemsChanged();
		}
		if (repairDialog != null) {
			repairDialog.getEquippedItemsDisplay().onEquippedItemsChanged();
		}
		if (identifyDialog != null) {
			identifyDialog.getEquippedItemsDisplay().onEquippedItemsChanged();
		}
	}

	/**
	 * Covers the same dialogs as onPlayerEquippedItemsChange but calls doUpdateItems. The hands
	 * display is left to onPlayerHeldItemChanged.
	 */
	private void doUpdateEquippedItemDisplays() {
		useOrDropItemsDialog.getEquippedItemsDisplay().doUpdateItems();
		if (sellDialog != null) {
			sellDialog.getEquippedItemsDisplay().doUpdateItems();
		}
		if (donateDialog != null) {
			donateDialog.getEquippedItemsDisplay().doUpdateItems();
		}
		if (repairDialog != null) {
			repairDialog.getEquippedItemsDisplay().doUpdateItems();
		}
		if (identifyDialog != null) {
			identifyDialog.getEquippedItemsDisplay().doUpdateItems();
		}
	}

	private void onPlayerInventoryChange() {
		// Every inventory display is given this same list object from the player's inventory.
		List items = player.getInventory().getItems();
		useOrDropItemsDialog.getInventoryDisplay().setItems(items);
		if (sellDialog != null) {
			sellDialog.getInventoryDisplay().setItems(items);
		}
		if (donateDialog != null) {
			donateDialog.getInventoryDisplay().setItems(items);
		}
		if (repairDialog != null) {
			repairDialog.getInventoryDisplay().setItems(items);
		}
		if (buyDialog != null) {
			buyDialog.getInventoryDisplay().setItems(items);
		}
		if (identifyDialog != null) {
			identifyDialog.getInventoryDisplay().setItems(items);
		}
	}

	/**
	 * Refreshes the existing item lists of every inventory display without replacing them; it is
	 * used when a held item changes.
	 */
	private void doUpdateInventoryDisplays() {
		useOrDropItemsDialog.getInventoryDisplay().doUpdateItems();
		if (sellDialog != null) {
			sellDialog.getInventoryDisplay().doUpdateItems();
		}
		if (donateDialog != null) {
			donateDialog.getInventoryDisplay().doUpdateItems();
		}
		if (repairDialog != null) {
			repairDialog.getInventoryDisplay().doUpdateItems();
		}
		if (buyDialog != null) {
			buyDialog.getInventoryDisplay().doUpdateItems();
		}
		if (identifyDialog != null) {
			identifyDialog.getInventoryDisplay().doUpdateItems();
		}
	}

	/**
	 * Returns false only when the player cannot employ the power now. Every other path returns
	 * true, including a blocked or cancelled teleport. Powers that need a target hand their
	 * LocationSelection to the frame. The rest are queued on the commands thread with a null
	 * location, except teleportSelf.
	 */
	final boolean onPowerSelected(final PlayerPower power) {
		if (player.getCanEmployPowerNow(power) == false) {
			return false;
		}
		LocationSelection locationSelection = power.getLocationSelection();
		if (locationSelection != null) {
			playFrame.setLocationSelection(locationSelection);
			return true;
		} else {
			MapPixelLocation location = null;
			if (power.equals(PlayerPower.teleportSelf)) {
				MapLevel level = player.getMap().getLevel();
				// teleporting is blocked on these levels
				if (level.equals(MapLevel.dungeonCEnd) ||
					level.equals(MapLevel.moonEnd)) {
					player.onMessage(
							"Your attempt to teleport is blocked!");
					return true;
				}

				// With the furthest level at 5, teleporting from level index 0 presets 5. From
				// index 3 the preset is 0, and the allowed range is 0–5 in both cases.
				int maxLevel = Game.getCurrentGame().getFurthestLevelReachedByPlayer(player);
				// if teleporting from level index 0, default to the
				// furthest level reached
				int defaultLevel = (level.getIndex() == 0 ? maxLevel : 0);
								
				InputIntDialog.Result result =
					InputIntDialog.doShow(
							playFrame, "To which level do you wish to teleport?",
							0, maxLevel, defaultLevel);
				if (result.cancelled) {
					return true;
				}				
				
				// The chosen level number travels in the location's first coordinate, with 0 as
				// the second.
				location = new MapPixelLocation(result.valueEntered, 0);				
			}
			// The anonymous command can capture only a final local, hence this copy.
			final MapPixelLocation finalLocation = location; 
			// Execution is deferred to the commands thread. This method returns before the power
			// is actually used.
			CommandsThread.getInstance().doAddCommand(new CommandsThread.Command() {
				public void doExecute() {
					player.doUsePower(power, finalLocation);
				}
			});
			return true;
		}
	}
	
	/**
	 * The message is shown before the frame is hidden, so it is still parented to a visible
	 * window.
	 */
	private void onPlayerDead() {
		MessageDialog.doShow(playFrame, "You are dead!");
		playFrame.setVisible(false);
	}
	
	/**
	 * Picks the offhand weapon when the current attack is offhand. For example, the status can
	 * read "Attacking with Dagger (offhand)". A ranged weapon type selects RangedAttack, and
	 * anything else selects MeleeAttack.
	 */
	private void onPlayerCanMakeAttack() {
		boolean offhand = player.isCurrentAttackOffhand();
		Weapon weapon =
			(!offhand ? player.getWeapon() : player.getOffhandWeapon());
		playFrame.doDisplayStatusMessage("Attacking with " + 
				weapon.getName() +
				(offhand ? " (offhand)" : ""));
		playFrame.setLocationSelection(weapon.getWeaponType().isRanged() ?
				new RangedAttack() :
					new MeleeAttack());
	}
	
	/**
	 * Checks the event type in a fixed chain; the first match wins and types not listed are
	 * ignored. It runs on whatever thread delivers player events, so blocking handlers below hold
	 * that thread.
	 */
	private class PlayerListener implements Listener {

		public void onEvent(Event event) {
			
			if (event.isOfType(PlayerEventType.mustWaitToAct)) {
				
				Client.this.setPlayerCanAct(false);
				
			} else if (event.isOfType(PlayerEventType.canActAgain)) {
				
				Client.this.setPlayerCanAct(true);
				
			} else if (event.isOfType(PlayerEventType.soundHeard)) {
				
				PlayerEvents.SoundHeard soundEvent
						= (PlayerEvents.SoundHeard)event;
				// The second argument is the horizontal offset from the player. For example, a
				// sound at x=120 heard by a player at x=100 gives 20.
				soundEvent.sound.doPlay(
						soundEvent.distance,
						soundEvent.location.x - player.getLocation().x);
			
			} else if (event.isOfType(PlayerEventType.messageReceived)) {
				
				Client.this.onPlayerReceivedMessage(
						(PlayerEvents.MessageReceived)event);
				
			} else if (event.isOfType(PlayerEventType.maxHitPointsChanged) ||
					event.isOfType(PlayerEventType.hitPointsChanged) ||
					event.isOfType(PlayerEventType.maxMagicPointsChanged) ||
					event.isOfType(PlayerEventType.magicPointsChanged) ||
					event.isOfType(PlayerEventType.maxClericalPointsChanged) ||
					event.isOfType(PlayerEventType.clericalPointsChanged) ||
					event.isOfType(PlayerEventType.confused) ||
					event.isOfType(PlayerEventType.paralyzed) ||
					event.isOfType(PlayerEventType.notConfused) ||
					event.isOfType(PlayerEventType.notParalyzed) ||
					event.isOfType(PlayerEventType.poisonedChanged) ||
					event.isOfType(PlayerEventType.diseasedChanged) ||
					event.isOfType(PlayerEventType.maxEncumbranceChanged) ||
					event.isOfType(PlayerEventType.encumbranceChanged) ||
					event.isOfType(PlayerEventType.levelChanged) ||
					event.isOfType(PlayerEventType.defenseChanged) ||
					event.isOfType(PlayerEventType.quickenedChanged)) {
				
				// All of these status and point changes refresh the vital stats. A level change
				// also refreshes the powers dialog, since the powers available can depend on
				// level.
				playFrame.getPlayerVitalStatsDisplay().onAttributeValueChanged();
				if (event.isOfType(PlayerEventType.levelChanged)) {
					Client.this.powersDialog.onPowersChanged();					
				}
				
			} else if (event.isOfType(PlayerEventType.attributeChanged)) {
				
				PlayerEvents.AttributeChanged attributeEvent
						= (PlayerEvents.AttributeChanged)event;
				Client.this.playerAttributesDialog.getAttributesDisplay()
						.onAttributeChanged(attributeEvent.attribute);
				
			} else if (event.isOfType(PlayerEventType.itemEquipped)) {
				
				PlayerEvents.ItemEquipped equippedEvent
						= (PlayerEvents.ItemEquipped)event;
				// An equip event with a null item means something was taken off.
				Sound sound = (equippedEvent.item != null ?
						Sound.itemEquipped : Sound.itemUnequipped);
				sound.doPlay();
				Client.this.onPlayerEquippedItemsChange();
				
			} else if (event.isOfType(PlayerEventType.itemAddedToInventory) ||
						event.isOfType(PlayerEventType.itemRemovedFromInventory)) {
				
				Client.this.onPlayerInventoryChange();
				
			} else if (event.isOfType(PlayerEventType.dead)) {
				
				Client.this.onPlayerDead();
				
			} else if (event.isOfType(PlayerEventType.canMakeAttack)) {
				
				Client.this.onPlayerCanMakeAttack();
				
			} else if (event.isOfType(PlayerEventType.superVisionEmployed)) {
				
				Client.this.onPlayerEmployedSuperVision(
						(PlayerEvents.SuperVisionEmployed)event);

			} else if (event.isOfType(PlayerEventType.usedImmediateEffectItem)) {
				
				useOrDropItemsDialog.setVisible(false);
				
			} else if (event.isOfType(PlayerEventType.buyerLeft)) {
				
				sellDialog.setVisible(false);
				
			} else if (event.isOfType(PlayerEventType.mapLoading)) {
				
				onMapLoading();
				
			} else if (event.isOfType(PlayerEventType.heldItemChanged)) {
				
				Client.this.onPlayerHeldItemChanged();
				
			} else if (event.isOfType(PlayerEventType.handsConfigSet) ||
					event.isOfType(PlayerEventType.handsConfigChanged)) {
				
				handsConfigDialog.getHandsConfigsDisplay().onConfigChanged();
				
				if (event.isOfType(PlayerEventType.handsConfigSet)) {
					Sound.handsConfigSet.doPlay();
				}
				
			} else if (event.isOfType(PlayerEventType.becameBones)) {
				
				// The view keeps following the player's bones instead of the player.
				playFrame.getMapView().setViewpointEntity(
						((PlayerEvents.BecameBones)event).bones);
				
			} else if (event.isOfType(PlayerEventType.atMap)) {
				
				Client.this.onPlayerAtMap();
				
			} else if (event.isOfType(PlayerEventType.mustChooseLevelGained)) {
				
				// A new dialog is built for every such event.
				GainLevelDialog dialog =
					new GainLevelDialog(playFrame, player);
				dialog.setVisible(true);
				
			}
			
		}
	
	};
	
	/**
	 * The normal type is matched by equality before the locational check, so only non-normal types
	 * reach the instanceof test.
	 */
	private void onPlayerReceivedMessage(PlayerEvents.MessageReceived event) {
		
		if (event.type.equals(MessageType.normal)) {
			
			playFrame.getMapView().doDisplayMessage(
					event.message, null, event.duration);
			
		} else if (event.type instanceof LocationalMessageType) {
			
			playFrame.getMapView().doDisplayMessage(
					event.message,
					((LocationalMessageType)event.type).location,
					event.duration);
			
		} else if (event.type.equals(MessageType.important) ||
				event.type.equals(MessageType.error)) {
			
			MessageDialog.doShow(playFrame, event.message);
			
		} else if (event.type.equals(MessageType.status)) {
			
			// The status line keeps the message for the duration argument of 5000.
			playFrame.doDisplayStatusMessage(event.message, 5000);
			
		} else if (event.type.equals(MessageType.gameFinished)) {
			
			// The play frame is hidden first, then this thread is held polling until the final
			// story frame closes.
			playFrame.setVisible(false);
			
			// show story
			JFrame frame = new StoryFrame(true);
			frame.setVisible(true);

			while (frame.isVisible()) {
				ThreadUtil.doSleep(100);
			}
			
		}
		
	}
	
	/**
	 * Turns off line-of-sight blocking in the view, then holds the calling thread in
	 * ThreadUtil.doSleep(7000) before turning it back on. Other events on that thread wait
	 * meanwhile.
	 */
	public void onPlayerEmployedSuperVision(PlayerEvents.SuperVisionEmployed event) {

		MapView mapView = playFrame.getMapView();		

		mapView.setUseLOSBlocking(false);
		
		ThreadUtil.doSleep(7000);
		
		mapView.setUseLOSBlocking(true);
		
	}

	
	/**
	 * The loading sound plays only when the view already had a map, so the first level loads
	 * silently. Acting stays disabled until the atMap event arrives.
	 */
	private void onMapLoading() {
		playFrame.getMapView().setViewOn(false);
		playFrame.setVisible(true);
		if (playFrame.getMapView().getMap() != null) {
			Sound.loadingLevel.doPlay();
		}
		playFrame.doDisplayStatusMessage("Loading level...");
		setPlayerCanAct(false);
	}
	
	/**
	 * Refreshes every item-related display and the vital stats. It also refreshes the shared
	 * tooltip so that one already showing reflects the new held item.
	 */
	private void onPlayerHeldItemChanged() {
		doUpdateInventoryDisplays();
		doUpdateEquippedItemDisplays();
		handsConfigDialog.getHandsConfigsDisplay().doUpdateItems();
		playFrame.getHandsItemsDisplay().doUpdateItems();
		playFrame.getPlayerVitalStatsDisplay().onAttributeValueChanged();
		
		TooltipManager.getSharedInstance().doRefreshTooltip();
	}
	
	public void doShowAttributes() {
		playerAttributesDialog.setVisible(true);
	}
	
	public void doShowItems() {
		useOrDropItemsDialog.setVisible(true);
	}

	public boolean getPlayerCanAct() {
		return playerCanAct;
	}
	
	/**
	 * Requires playFrame, so it cannot be called before setPlayer.
	 */
	private void setPlayerCanAct(boolean canAct) {
		playerCanAct = canAct;
		playFrame.setUIEnabled(canAct);
	}
	
	/**
	 * Places the dialog flush with the frame's bottom-right corner. A frame at (100,50) sized
	 * 800×600 with a 200×150 dialog puts it at (700,500). The doShow argument is false here and
	 * true in doSelectHandsConfigToSet.
	 */
	public void doSelectHandsConfig() {
		handsConfigDialog.setLocation(
				playFrame.getX() + playFrame.getWidth() - handsConfigDialog.getWidth(),
				playFrame.getY() + playFrame.getHeight() - handsConfigDialog.getHeight());
		handsConfigDialog.doShow(false);
	}

	public void doSelectHandsConfigToSet() {
		handsConfigDialog.setLocation(
				playFrame.getX() + playFrame.getWidth() - handsConfigDialog.getWidth(),
				playFrame.getY() + playFrame.getHeight() - handsConfigDialog.getHeight());
		handsConfigDialog.doShow(true);
	}

	/**
	 * Forwards map changes to the view. The two group events bracket a batch of changes, so the
	 * view is told when a batch begins and ends.
	 */
	private class MapListener implements Listener {
		
		public void onEvent(Event event) {
			if (event.isOfType(MapEventType.entityPresenceChange)) {
				playFrame.getMapView().onEntityPresenceChange( (MapEvents.EntityPresenceChange)event);
			} else if (event.isOfType(MapEventType.tileChanged)) {
				playFrame.getMapView().onTileChange();
			} else if (event.isOfType(MapEventType.entityChangedAppearance)) {
				playFrame.getMapView().repaint();
			} else if (event.isOfType(MapEventType.groupOfChangesToOccur)) {
				playFrame.getMapView().setGroupOfChangesOccurring(true);
			} else if (event.isOfType(MapEventType.groupOfChangesOccurred)) {
				playFrame.getMapView().setGroupOfChangesOccurring(false);
			}
		}
			
	}

	/**
	 * Attaches a separate new MapListener to each map reported as created.
	 */
	private class GameListener implements Listener {
		
		public void onEvent(Event event) {
			if (event instanceof GameEvents.MapCreated) {
				((GameEvents.MapCreated)event).map.doAddListener(new MapListener());
			}
		}
			
	}
	
}
