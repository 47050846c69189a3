/*
 * Builds and drives the main gameplay window: a map view with a status line under it, and a
 * right-hand column with the player's name, vital stats, action buttons, the hands display and the
 * hands-configuration buttons. A mouse release on the map is queued on the client's command
 * thread, which then calls onMapClicked. That method picks exactly one action from the click, in
 * this order: a pending location selection, a ranged or melee attack, talking, taking an item,
 * terrain use, shutting a door, or moving. The pending LocationSelection is shared state. It is
 * set through setLocationSelection and cleared by onMapClicked; while it is non-null, most panel
 * buttons do nothing. The frame's bounds are stored in WindowArrangement when it is hidden and
 * reapplied when it is next constructed.
 */
package selvinor.client.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.MatteBorder;

import selvinor.Debug;
import selvinor.Images;
import selvinor.client.Client;
import selvinor.client.MapView;
import selvinor.entities.beings.Being;
import selvinor.entities.beings.monsters.Monster;
import selvinor.entities.beings.monsters.MonsterFactory;
import selvinor.entities.beings.monsters.MonsterType;
import selvinor.entities.beings.player.ExperienceNeededForLevels;
import selvinor.entities.beings.player.Player;
import selvinor.entities.beings.talkerBeings.TalkerBeing;
import selvinor.entities.items.Item;
import selvinor.entities.items.ItemFactory;
import selvinor.entities.items.types.ItemType;
import selvinor.entities.items.weapons.Weapon;
import selvinor.entities.talkers.Talker;
import selvinor.entities.terrains.Terrain;
import selvinor.game.Game;
import selvinor.gui.Fonts;
import selvinor.gui.dialogs.InputIntDialog;
import selvinor.gui.dialogs.OkCancelDialog;
import selvinor.gui.widgets.Button;
import selvinor.gui.widgets.Label;
import selvinor.map.Map;
import selvinor.map.MapPixelLocation;
import selvinor.tiles.Tile;
import selvinor.tiles.TileSize;
import selvinor.tiles.TileSizeUtil;
import selvinor.util.ImageUtil;
import selvinor.util.ThreadUtil;
import selvinor.util.WindowUtil;

/**
 * The application's main frame during gameplay.
 */
public final class PlayFrame extends JFrame implements TileSize {
    /**
     * Gives access to the player, the server and the dialogs that the buttons open.
     */
    private Client client;
    /**
     * These buttons are kept as fields only so that setUIEnabled can switch them all on and off
     * together.
     */
    private Button itemsButton;
    private Button powersButton;
    private Button attributesButton;
    private Button gameButton;
    private Button passButton;
    private Button homeViewButton;
    private Button previousHandsConfigButton;
    private Button useHandsConfigButton;
    private Button setHandsConfigButton;
    /**
     * The button listeners and onMapClicked read this field; onMapClicked sets it back to null
     * when it accepts a selection.
     */
    private LocationSelection locationSelection; // when the user has clicked on an icon or ability that requires
    // him to click a location on the map next; null if there's no such action "pending" on the part of the user
    private HandsItemsDisplay handsItemsDisplay;
    /**
     * This is package-visible. Its clicks go through the listener in the constructor and reach
     * onMapClicked on the command thread.
     */
    MapView mapView;
    private PlayerVitalStatsDisplay playerVitalStatsDisplay;
    /**
     * Its blank state is two spaces rather than "", so the label keeps a non-zero text height.
     */
    JLabel statusLine;
    /**
     * Built by doBuildGamePopup at the end of the constructor and shown by the Game button.
     */
    private JPopupMenu gamePopup;
    /**
     * Loaded once in the constructor. setLocationSelection installs it on the map view while a
     * selection is pending.
     */
    private Cursor crosshairsCursor;

    /**
     * Lays out the window in this order: map and status line in the centre, then the right-hand
     * column. It then builds the popup and the cursor, and finally applies any saved bounds.
     */
    public PlayFrame(Client theClient) {
        super("Selvinor");
        client = theClient;
        Player player = theClient.getPlayer();
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        Color backgroundColor = theClient.getBackgroundColor();
        contentPane.setBackground(backgroundColor);

        setIconImage(Images.iconImage);
        // This default size and the centring are replaced further down when WindowArrangement
        // holds saved bounds.
        setSize(628, 500);
        WindowUtil.doCenterWindow(this);

        // handle the native close button
        addWindowListener(new WindowAdapter() {
            @Override
			public void windowActivated(WindowEvent event) {
                contentPane.repaint();
            }

            @Override
			public void windowClosing(WindowEvent event) {
                PlayFrame.this.onClosing(event);
            }
        });
        // This stops Swing from hiding the frame by itself, so onClosing alone decides whether the
        // close goes ahead.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        // map display
        JPanel mapPanel = new JPanel();
        mapPanel.setOpaque(false);
        mapPanel.setLayout(new BorderLayout());
        contentPane.add(mapPanel, BorderLayout.CENTER);
        mapView = new MapView();
        mapPanel.add(mapView, BorderLayout.CENTER);
        mapView.addMouseListener(new MouseAdapter() {
            @Override
			public void mouseReleased(final MouseEvent e) {
                // A consumed event, or a click while setUIEnabled(false) is in effect, is dropped
                // before anything is queued.
                if (e.isConsumed() || !mapView.isEnabled()) {
                    return;
                }
                // A null location means the point lies outside the map, and then no command is
                // queued.
                final MapPixelLocation location = mapView.getMapLocationAtPoint(e.getPoint());
                if (location != null) {
                    // the click is handled on the commands thread rather than the event thread
                    selvinor.client.CommandsThread.getInstance().doAddCommand(
                            new selvinor.client.CommandsThread.Command() {
                                @Override
								public void doExecute() {
                                    onMapClicked(location, e.isPopupTrigger(), e
                                            .isShiftDown());
                                }
                            });
                }
            }
        });

        // status line
        statusLine = new Label("  ", Fonts.medium);
        statusLine.setBorder(new MatteBorder(2, 0, 0, 0, Color.lightGray));
        mapPanel.add(statusLine, BorderLayout.SOUTH);

        JLabel label;

        // right hand panel
        JPanel rightPanel = new JPanel();
        rightPanel.setBackground(backgroundColor);
        rightPanel.setBorder(new MatteBorder(0, 5, 0, 0, Color.lightGray));
        rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));
        contentPane.add(rightPanel, BorderLayout.EAST);
        // the player's name
        label = new Label(player.getName(), Fonts.medium);
        rightPanel.add(label);
        // the vital stat display
        playerVitalStatsDisplay = new PlayerVitalStatsDisplay(player);
        rightPanel.add(playerVitalStatsDisplay);

        rightPanel.add(Box.createRigidArea(new Dimension(0, 20)));
        Button button = (itemsButton = new Button(" Items "));
        button.setAlignmentX(Component.CENTER_ALIGNMENT);
        rightPanel.add(button);
        button.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                // isEnabled here resolves to the PlayFrame itself, since ActionListener has no
                // such method. The Powers, Attributes, Pass and Game buttons use the same two
                // guards.
                if (!isEnabled()) {
                    return;
                }
                // While a map location is awaited, the button is ignored, so the selection cannot
                // be interrupted by a dialog.
                if (locationSelection == null) {
                    client.doShowItems();
                }
            }
        });
        setTooltip(button, "Displays your equipped items and inventory.");

        rightPanel.add(Box.createRigidArea(new Dimension(0, 3)));
        button = (powersButton = new Button(" Powers "));
        button.setAlignmentX(Component.CENTER_ALIGNMENT);
        rightPanel.add(button);
        button.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                if (!isEnabled()) {
                    return;
                }
                if (locationSelection == null) {
                    client.doShowPowers();
                }
            }
        });
        setTooltip(button, "Displays the active- and passive-use powers you possess.");

        rightPanel.add(Box.createRigidArea(new Dimension(0, 3)));
        button = (attributesButton = new Button(" Attributes "));
        button.setAlignmentX(Component.CENTER_ALIGNMENT);
        rightPanel.add(button);
        button.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                if (!isEnabled()) {
                    return;
                }
                if (locationSelection == null) {
                    client.doShowAttributes();
                }
            }
        });
        setTooltip(button, "Displays your attribute scores.");

        rightPanel.add(Box.createRigidArea(new Dimension(0, 3)));
        button = (passButton = new Button(" Pass "));
        button.setAlignmentX(Component.CENTER_ALIGNMENT);
        rightPanel.add(button);
        button.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                if (!isEnabled()) {
                    return;
                }
                if (locationSelection == null) {
                    // The turn ends directly on the event thread, not through the command queue.
                    client.getPlayer().doEndTurn();
                }
            }
        });
        setTooltip(button, "Manually ends your current game turn.");

        rightPanel.add(Box.createRigidArea(new Dimension(0, 3)));
        button = (homeViewButton = new Button(" Home view "));
        button.setAlignmentX(Component.CENTER_ALIGNMENT);
        rightPanel.add(button);
        button.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                // This button has no enabled or pending-selection guard, so it works even during a
                // selection.
                mapView.doHomeViewpoint();
            }
        });
        setTooltip(button, "Homes the view on you.");

        rightPanel.add(Box.createRigidArea(new Dimension(0, 3)));
        button = (gameButton = new Button(" Game "));
        // A final reference, so that the listener can open the popup anchored at the button's
        // top-left corner (0, 0).
        final JButton gameMenuButton = button;
        button.setAlignmentX(Component.CENTER_ALIGNMENT);
        rightPanel.add(button);
        button.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                if (!isEnabled()) {
                    return;
                }
                if (locationSelection == null) {
                    gamePopup.show(gameMenuButton, 0, 0);
                }
            }
        });
        setTooltip(button, "Displays a menu of game-related commands.");

        rightPanel.add(Box.createRigidArea(new Dimension(0, 3)));

        // The two debug buttons exist only when Debug.isOn() is true. Neither is held in a field,
        // so setUIEnabled leaves them alone.
        if (Debug.isOn()) {
            button = new Button(" Debug ");
            button.setAlignmentX(Component.CENTER_ALIGNMENT);
            rightPanel.add(button);
            button.addActionListener(new ActionListener() {
                @Override
				public void actionPerformed(ActionEvent e) {
                    selvinor.client.CommandsThread.getInstance().doAddCommand(
                            new selvinor.client.CommandsThread.Command() {
                                @Override
								public void doExecute() {
                                    Player player = client.getPlayer();
                                    // Grants the gap between the next level's threshold and the
                                    // current level's. For example, with thresholds of 300 and 600
                                    // the player gains 300.
                                    player
                                            .onExperienceGained(ExperienceNeededForLevels
                                                    .getExperienceNeededForLevel(player
                                                            .getLevel()
                                                            .get() + 1)
                                                    - ExperienceNeededForLevels
                                                    .getExperienceNeededForLevel(player
                                                            .getLevel()
                                                            .get()));

                                    MapPixelLocation location = new MapPixelLocation(player.getLocation());
                                    location.x -= tileSize.width;

                                    ItemFactory.doCreateItem(ItemType.necklaceOfOgreStrength);

                                }
                            });
                }
            });

            rightPanel.add(Box.createRigidArea(new Dimension(0, 3)));
            button = new Button(" Debug 2 ");
            button.setAlignmentX(Component.CENTER_ALIGNMENT);
            rightPanel.add(button);
            button.addActionListener(new ActionListener() {
                @Override
				public void actionPerformed(ActionEvent e) {
                    selvinor.client.CommandsThread.getInstance().doAddCommand(
                            new selvinor.client.CommandsThread.Command() {
                                @Override
								public void doExecute() {

                                    Player player = client.getPlayer();
                                    MapPixelLocation location = new MapPixelLocation(player.getLocation());
                                    // The monster below is placed two tile widths to the right of
                                    // the player's position.
                                    location.x += 2 * tileSize.width;

                                    ItemFactory.doCreateItem(ItemType.potionOfPoison);
                                    player.getMap()
                                            .doAddEntity(MonsterFactory
                                                    .doCreateMonster(MonsterType.acidDragon), location);

                                }
                            });
                }
            });
        }

        // The hands section: the items currently held, then the Prev/Use/Set controls laid out in
        // one horizontal row.
        rightPanel.add(Box.createRigidArea(new Dimension(0, 20)));
        label = new Label("hands:", Fonts.small);
        label.setAlignmentX(Component.CENTER_ALIGNMENT);
        rightPanel.add(label);
        rightPanel.add(Box.createRigidArea(new Dimension(0, 1)));
        handsItemsDisplay = new HandsItemsDisplay(player);
        handsItemsDisplay.setAlignmentX(Component.CENTER_ALIGNMENT);
        rightPanel.add(handsItemsDisplay);

        rightPanel.add(Box.createRigidArea(new Dimension(0, 10)));
        label = new Label("hands configs:", Fonts.small);
        label.setAlignmentX(Component.CENTER_ALIGNMENT);
        rightPanel.add(label);

        rightPanel.add(Box.createRigidArea(new Dimension(0, 1)));
        JPanel panel = new JPanel();
        panel.setBackground(backgroundColor);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        rightPanel.add(panel);
        button = (previousHandsConfigButton = new Button(" Prev "));
        button.setAlignmentX(Component.CENTER_ALIGNMENT);
        panel.add(button);
        button.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                // The Prev, Use and Set listeners have no frame or selection guard. They are
                // stopped only when setUIEnabled disables the buttons.
                client.getPlayer().doUsePreviousHandsConfig();
            }
        });
        setTooltip(button, "Employs the previously-selected hands configuration.");

        panel.add(Box.createRigidArea(new Dimension(3, 0)));
        button = (useHandsConfigButton = new Button(" Use "));
        button.setAlignmentX(Component.CENTER_ALIGNMENT);
        panel.add(button);
        button.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                client.doSelectHandsConfig();
            }
        });
        setTooltip(button, "Lets you select what items you have in your hands from the configurations you have specified using <I>"
                + "Set" + "</I>.");

        panel.add(Box.createRigidArea(new Dimension(3, 0)));
        button = (setHandsConfigButton = new Button(" Set "));
        button.setAlignmentX(Component.CENTER_ALIGNMENT);
        panel.add(button);
        button.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                client.doSelectHandsConfigToSet();
            }
        });
        setTooltip(button, "Lets you specify the items currently in your hands as a configuration which you may quickly reassume later by clicking <I>"
                + "Use" + "</I>.");
        rightPanel.add(Box.createRigidArea(new Dimension(0, 3)));

        // filler
        rightPanel.add(Box.createVerticalGlue());

        // Must run before the frame is shown, because the Game button dereferences gamePopup.
        doBuildGamePopup();

        // custom cursor
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        // The point (15, 15) is the hotspot inside the cursor image, the pixel that marks where a
        // click lands.
        crosshairsCursor = toolkit.createCustomCursor(
                ImageUtil.doLoadImage("crosshairsCursor"),
                new Point(15, 15), "");

        // Saved bounds replace both the default size and the centring done earlier.
        Rectangle bounds = WindowArrangement.getInstance().playFrameBounds;
        if (bounds != null) {
            setBounds(bounds);
        }
    }

    /**
     * Sets the hint text to be displayed if mouse "hovers" over the given button.
     */
    private void setTooltip(Button button, String tooltip) {
        button.getHasTooltipImpl().setTooltipText(tooltip, 25);
    }

    /**
     * Builds the popup that lets the user control certain game-related functions.
     */
    private void doBuildGamePopup() {
        // The popup holds two entries, Help and Say, each passing straight through to the client.
        gamePopup = new JPopupMenu();
        JMenuItem item = new PopupItem(this, "Help");
        gamePopup.add(item);
        item.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                client.doDisplayHelp();
            }
        });
        item = new PopupItem(this, "Say");
        gamePopup.add(item);
        item.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                client.doSayCommand();
            }
        });
    }

    /** A menu item styled for the game popup. */
    private static class PopupItem extends JMenuItem {
        @SuppressWarnings("unused")
		private final PlayFrame frame;

        public PopupItem(PlayFrame frame, String name) {
            super(name);
            this.frame = frame;
            // A fixed serif font, black text and a light orange background, independent of the
            // client's background colour.
            setFont(new Font("Serif", Font.PLAIN, 12));
            setForeground(Color.black);
            setBackground(new Color(253, 209, 128));
        }
    }

    /**
     * Called when the user requests quitting through the native window close button.
     *
     * @param e the triggering event
     */
    public void onClosing(WindowEvent e) {
        // Only a living player is asked to confirm. The method keeps the game running when doShow
        // returns true; a dead player quits without a prompt.
        if (!client.getPlayer().isDead()
                && OkCancelDialog
                    .doShow(
                            this,
                            "Quit, and lose all changes since the last save point?")) {
            return;
        }
        // The order is: tell the server, then hide the frame (which records its bounds through the
        // setVisible override), then stop the game.
        client.getServer().onClientQuit();
        setVisible(false);
        Game.getCurrentGame().onStopping();
    }

    /** Overridden to store the dimensions of the frame for use the next time it is created. */
    @Override
	public void setVisible(boolean isVisible) {
        // Bounds are recorded only on hiding, so the constructor can restore them on the next
        // frame.
        if (!isVisible) {
            // save the window's bounds for next time
            WindowArrangement wa = WindowArrangement.getInstance();
            wa.playFrameBounds = getBounds();
        }
        super.setVisible(isVisible);
    }

    /**
     * Runs on the command thread. The first matching case wins and returns, so the order of the
     * branches below sets the priority between selection, attack, talk, take, terrain, door and
     * move.
     */
    final void onMapClicked(MapPixelLocation location, boolean rightButton,
                            boolean shiftKey) {
        // The check is repeated because setUIEnabled applies later through invokeLater. The map
        // may have been disabled after this click was queued.
        if (!mapView.isEnabled()) {
            return;
        }
        Player player = client.getPlayer();
        // A paralysed player's clicks are ignored entirely; a pending selection stays pending.
        if (player.isParalyzed()) {
            return;
        }
        Map map = player.getMap();
        // Line of sight from the player to the click is computed once. Both the free-range
        // selection branch and the ranged-attack branch use it.
        boolean canSee = map.getCanSee(player.getLocation(), location, tileSize.width, true,
                false, null, null);

        // The selection is copied to a local and the field is cleared before onSelection runs. If
        // onSelection sets a new selection, that one is kept.
        LocationSelection locationSelection = this.locationSelection;
        // A selection that is not limited to nearby squares needs line of sight. A click on an
        // unseen spot is ignored and the selection stays pending.
        if (locationSelection != null && !locationSelection.isNearbyOnly()) {
            if (!canSee) {
                return;
            }
            mapView.doUseNormalCursor();
            doClearStatusLine();
            this.locationSelection = null;
            locationSelection.onSelection(location, player);
            return;
        }
        // A nearby-only selection accepts the click if the square is adjacent, or if a monster
        // standing there is adjacent. Otherwise it shows a 2000 ms message and keeps waiting.
        if (locationSelection != null && locationSelection.isNearbyOnly()) {
            Monster monsterClicked = map.getFirstMonsterAt(location);
            if (!player.isNextToLocation(location) && (monsterClicked == null || !player.isNextTo(monsterClicked))) {
                doDisplayStatusMessage("Location is too far away.", 2000);
                return;
            }
            mapView.doUseNormalCursor();
            doClearStatusLine();
            this.locationSelection = null;
            locationSelection.onSelection(location, player);
            return;
        }
        // No selection is pending, so the click triggers the default action for whatever is at
        // that location.
        Being being = map.getFirstBeingAt(location);
        Weapon weaponEquipped = player.getWeapon();
        // Against a monster, a ranged weapon fires only when the monster is visible; otherwise the
        // click does nothing. Without a ranged weapon, melee happens only when adjacent. A distant
        // monster falls through to the branches below, which can end in a move.
        if ((being instanceof Monster)) {
            if (weaponEquipped != null
                    && weaponEquipped.getWeaponType().isRanged()) {
                if (!canSee) {
                    return;
                }
                new LocationSelection.RangedAttack().onSelection(location,
                        player);
                return;
            } else if (player.isNextTo(being)) {
                new LocationSelection.MeleeAttack()
                        .onSelection(location, player);
                return;
            }
        }
        // Shift with a ranged weapon fires at any location, without the line-of-sight check.
        if (shiftKey && weaponEquipped != null
                && weaponEquipped.getWeaponType().isRanged()) {
            new LocationSelection.RangedAttack().onSelection(location, player);
            return;
        }
        // talkers
        if (being != null && being != player && player.isNextTo(being)) {
            if (being instanceof Talker) {
                TalkerBeing beingOpened = (TalkerBeing)being;
                client.onNearbyTalkerBeingClicked(beingOpened);
                return;
            }
        }
        Item item = map.getFirstItemAt(location);
        if (item != null && player.isNextTo(item)) {
            // get the item
            int quantity = item.getQuantity();
            // A stack prompts for a count from 1 to the stack size, preset to the full stack. For
            // a stack of 5, entering 2 takes 2. A single item is taken without asking, and taking
            // an item never also moves the player.
            if (quantity > 1) {
                // ask how many to get
                InputIntDialog.Result result = InputIntDialog.doShow(
                        this,
                        "Get how many of this item (" + item.getType().getPluralName() + ")?",
                        1,
                        quantity,
                        quantity);

                if (result.cancelled) {
                    return;
                }
                quantity = result.valueEntered;
            }
            player.doGetItem(item, quantity);
        } else {
            Terrain terrain = map.getFirstTerrainAt(location);
            if (terrain != null && player.isNextTo(terrain)) {
                // A true return means the client handled the terrain. A false one lets the click
                // go on to the door check and the move.
                if (client.onNearbyTerrainClicked(terrain)) {
                    return;
                }
            }
            Tile tile = map.getTile(location);
            // An adjacent open door is shut unless the player stands on the same tile. The tile
            // positions are compared rather than the pixel locations.
            if (tile.isOpenDoor() && player.isNextToLocation(location)
                    && !TileSizeUtil.getTileLocation(location).equals(
                            TileSizeUtil.getTileLocation(player.getLocation()))) // not if we're standing in the door
            {
                player.doShutDoor(location);
                // if it did shut, don't move
                if (map.getTile(location).isDoor()) {
                    return;
                }
            }
            // Reached when nothing above took the click, including after a door that did not shut.
            player.doMove(location);
        }
    }

    /**
     * Polls every 100 ms while its list is empty, and runs commands first-in, first-out by
     * removing each from the front before executing it. The code above names
     * selvinor.client.CommandsThread in full because this nested class shadows that name inside
     * PlayFrame.
     */
    private static class CommandsThread extends Thread {
        private List commands;
        @SuppressWarnings("unused")
		private final PlayFrame frame;

        private CommandsThread(PlayFrame frame) {
            this.frame = frame;
            commands = new ArrayList();
        }

        @Override
		public void run() {
            while (true) {
                if (commands.isEmpty()) {
                    ThreadUtil.doSleep(100);
                    continue;
                }
                Command command = (Command)commands.remove(0);
                command.doExecute();
            }
        }

        public void doAddCommand(Command command) {
            commands.add(command);
        }
    }

    /**
     * Displays the given message in the status line.
     */
    public void doDisplayStatusMessage(String message) {
        // A duration of 0 means the message stays until it is replaced or cleared.
        doDisplayStatusMessage(message, 0);
    }

    /**
     * Displays the given message in the status line and automatically clears it after the specified duration.
     */
    public void doDisplayStatusMessage(final String message, final int duration) {
        statusLine.setText(message);
        // Each timed message starts its own thread, which clears the line only if the text is
        // still the same. Example: "A" for 2000 ms, then "B" at 1000 ms; at 2000 ms the text is
        // "B", so it is kept. If the same text is shown again before the first timer ends, that
        // earlier timer still clears it.
        if (duration > 0) {
            new Thread() {
                @Override
				public void run() {
                    ThreadUtil.doSleep(duration);
                    if (statusLine.getText().equals(message)) {
                        // no other message has been displayed in the meantime
                        doClearStatusLine();
                    }
                }
            }.start();
        }
    }

    /**
     * Removes any message from the status line.
     */
    public void doClearStatusLine() {
        // Two spaces rather than an empty string, matching the initial text, so the line keeps its
        // height.
        statusLine.setText("  ");
    }

    public Client getClient() {
        return client;
    }

    /** Sets the pending selection of a map location that the player must choose before the requested operation can take place. */
    public void setLocationSelection(LocationSelection locationSelection) {
        this.locationSelection = locationSelection;
        // Only a non-null selection changes the cursor. onMapClicked restores the normal cursor
        // when it consumes a selection.
        if (locationSelection != null) {
            mapView.doUseCursor(crosshairsCursor);
        }
    }

    public MapView getMapView() {
        return mapView;
    }

    public PlayerVitalStatsDisplay getPlayerVitalStatsDisplay() {
        return playerVitalStatsDisplay;
    }

    public HandsItemsDisplay getHandsItemsDisplay() {
        return handsItemsDisplay;
    }

    /** Disable/enable the UI. */
    public void setUIEnabled(final boolean enable) {
        // The change is posted to the event thread, so callers on other threads, such as the
        // command thread, can use this method. It covers the map view and the nine buttons held in
        // fields.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
			public void run() {
                mapView.setEnabled(enable);
                itemsButton.setEnabled(enable);
                powersButton.setEnabled(enable);
                attributesButton.setEnabled(enable);
                gameButton.setEnabled(enable);
                passButton.setEnabled(enable);
                homeViewButton.setEnabled(enable);
                previousHandsConfigButton.setEnabled(enable);
                useHandsConfigButton.setEnabled(enable);
                setHandsConfigButton.setEnabled(enable);
            }
        });
    }

    /**
     * The contract for the nested CommandsThread. The anonymous commands above implement
     * selvinor.client.CommandsThread.Command instead.
     */
    private interface Command {
        void doExecute();
    }
}
