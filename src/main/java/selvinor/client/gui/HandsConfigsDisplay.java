package selvinor.client.gui;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import selvinor.entities.beings.player.Player;
import selvinor.events.Event;
import selvinor.events.EventType;
import selvinor.events.Listener;
import selvinor.events.Reporter;

/**
 * Panel with one row per hands configuration of the player; a click on either hand of a row
 * reports a ConfigSelected event carrying that row's index.
 */
final public class HandsConfigsDisplay extends JPanel {
    private Player player;
    Reporter reporter = new Reporter();
    private ConfigPanel configPanels[];
    
    public HandsConfigsDisplay(final Player player) {
        this.player = player;
        setOpaque(false);
        setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
        //create configs panels
        final int numConfigs = player.getHandsConfigs().length;
        // The number of rows is fixed when the panel is built; onConfigChanged does not add rows
        // if the player's config count changes later.
        this.configPanels = new ConfigPanel[numConfigs];
        for(int i=0;i<numConfigs;i++) {
            final ConfigPanel panel = new ConfigPanel(this,i);
            configPanels[i] = panel;
            add(panel);
            add(Box.createRigidArea(new Dimension(0,5)));
            }

        // Fills the rows once at construction so the items show before any change is reported.
        onConfigChanged();
        }
    
    /**
	A ConfigPanel is a panel with two ItemDisplays for a hands configuration.
	*/
    static class ConfigPanel extends JPanel {
        /** index of config this panel is for.*/
        private int configIndex;
        private ItemDisplay leftDisplay,rightDisplay;
        //the parent display
        final HandsConfigsDisplay display;

        public ConfigPanel(final HandsConfigsDisplay display,final int configIndex) {
            this.display = display;
            this.configIndex = configIndex;

            setOpaque(false);
            setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
            add(Box.createRigidArea(new Dimension(1,0)));
            leftDisplay = new ItemDisplay();
            // Empty hand slots also report clicks, so a configuration with no items in it can
            // still be selected.
            leftDisplay.setReportNoItemClicks(true);
            leftDisplay.setBorder(new LineBorder(Color.white,1));
            add(leftDisplay);

            final Listener itemDisplayListener = new Listener() {
                @Override
				public void onEvent(final Event event) {
                    if (event.isOfType(ItemDisplay.ItemClicked.itemClicked)) {
                        // The index captured at construction is reported, so both hands of a row
                        // select the same configuration.
                        display.reporter.doReport(new ConfigSelected(configIndex));
                        }
                    }
                };
            // One listener is shared by both hand displays of this row.
            leftDisplay.doAddListener(itemDisplayListener);

            add(Box.createRigidArea(new Dimension(1,0)));
            rightDisplay = new ItemDisplay();
            rightDisplay.setReportNoItemClicks(true);
            rightDisplay.setBorder(new LineBorder(Color.white,1));
            add(rightDisplay);

            rightDisplay.doAddListener(itemDisplayListener);
            }

        /**
		Sets the items shown from this panel's hands configuration.
		*/
        public void onItemsChanged() {
            // Reads the player's configs fresh on every call, so the indexes must still be valid
            // in the current array.
            final Player.HandsConfig config = display.player.getHandsConfigs()[configIndex];
            leftDisplay.setItem(config.leftItem);
            rightDisplay.setItem(config.rightItem);
            }
        
        /**
		Updates each item display in list, so changed icons hilite properly.
		*/
        public void doUpdateItems() {
            leftDisplay.repaint();
            rightDisplay.repaint();
            }
        }//end class ConfigPanel
	
	// Events ----------------------------------------------------------
    
    /**
	An event carrying the index of a hands configuration.
	*/
    public static class ConfigSelectedEvent extends Event {
        /**
         * Holds an index like ConfigSelected but defines no type of its own; the dialog listens
         * for ConfigSelected.
         */
        int configIndex;
        
        public ConfigSelectedEvent(int configIndex) {
            this.configIndex = configIndex;
        }
    }//end class ConfigSelectedEvent


	/** 
	Reported when a hands configuration is selected.
	*/                            
    static public class ConfigSelected extends Event {
        /**
         * A single shared type instance, so listeners can match events with isOfType.
         */
        public static final EventType configSelected = new EventType();

        /** index of the hands config that was selected */
        int configIndex;

        public ConfigSelected(int configIndex ) {
            this.configIndex = configIndex;
        }

        @Override
        public EventType getType()
            {
            return configSelected;
            }

    }

	/** 
	Adds a listener for the events reported by this display.
	*/                            
    public void doAddListener(Listener listener)
        {
        reporter.doAddListener(listener);
        }

    /**
	Sets the items shown for each hands configuration.
	*/
    public void onConfigChanged() {
        // Call this after the player's hands configurations change; it reloads the items into
        // every row.
        for(int i=0;i<configPanels.length;i++)  configPanels[i].onItemsChanged();
        //update colors
        repaint();
    }
        
    /**
	Updates each item display, so changed icons hilite properly.
	*/
    public void doUpdateItems() {
        for(int i=0;i<configPanels.length;i++) configPanels[i].doUpdateItems();
        }
    }//end class HandsConfigsDisplay
