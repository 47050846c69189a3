/*
 * Wraps a HandsConfigsDisplay in a small black dialog where the player picks one of their hands
 * configurations. doShow records whether a pick should set or use a configuration, retitles the
 * heading to match and shows the dialog. The listener added in the constructor reads that flag
 * when a ConfigSelected event arrives, calls player.setHandsConfig or player.doUseHandsConfig with
 * the selected index, and then hides the dialog.
 */
package selvinor.client.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import selvinor.entities.beings.player.Player;
import selvinor.events.Event;
import selvinor.events.Listener;
import selvinor.gui.Fonts;
import selvinor.gui.widgets.Label;
import selvinor.util.WindowUtil;

final public class HandsConfigDialog extends JDialog {
    //if in this mode the player's hands config is set corresponding to the selected panel
    private boolean inSetMode;
    private Label headingLabel;
    private HandsConfigsDisplay handsConfigsDisplay;
    
    public HandsConfigDialog(final Frame parent, final Player player) {
        super(parent);
        setSize(100,275);
        WindowUtil.doCenterWindow(this);
        final Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.setBackground(Color.black);
        
        JPanel mainPanel = new JPanel();
        mainPanel.setOpaque(false);
        mainPanel.setBorder(new EmptyBorder(5,5,5,5));
        mainPanel.setLayout(new BoxLayout(mainPanel,BoxLayout.Y_AXIS));
        contentPane.add(mainPanel,BorderLayout.CENTER);

        // This placeholder contains a line break, so the label is already two lines tall before
        // doShow writes the real heading.
        headingLabel = new Label("<html><p style='color:white;text-align:center'> <br> ",Fonts.medium);
        mainPanel.add(headingLabel);

        mainPanel.add(Box.createRigidArea(new Dimension(0,5)));

        //create configs panels
        handsConfigsDisplay = new HandsConfigsDisplay(player);
        mainPanel.add(handsConfigsDisplay);
        handsConfigsDisplay.doAddListener(
            new Listener() {
                @Override
				public void onEvent(final Event event) {
                    // Events of any other type are ignored and leave the dialog open.
                    if (event.isOfType(HandsConfigsDisplay.ConfigSelected.configSelected)) {
                        HandsConfigsDisplay.ConfigSelected configSelectedEvent = (HandsConfigsDisplay.ConfigSelected)event;
                        final int configIndex = configSelectedEvent.configIndex;
                        // The flag is read at click time, so the most recent doShow call decides
                        // which player method runs.
                        if (!inSetMode)
                            player.doUseHandsConfig(configIndex);
                        else
                            player.setHandsConfig(configIndex);
                        //dismiss
                        setVisible(false);
                        }
                    }
                }
            );
        
        //line about mouseover and click
        mainPanel.add(Box.createRigidArea(new Dimension(0,10)));
        JLabel label = new Label("mouseover for info,",Fonts.small);
        mainPanel.add(label);
        label = new Label("click to select",Fonts.small);
        mainPanel.add(label);
        }

    /**
	@return a HandsConfigsDisplay which is the GUI for this panel
	*/
    public HandsConfigsDisplay getHandsConfigsDisplay()
        {
        // Gives callers direct access to the display, so they can refresh it when the player's
        // configurations change.
        return handsConfigsDisplay;
        }

    /**
	Displays config panel.
	@param inSetMode whether the selected config is set rather than used
	*/
    public void doShow(final boolean inSetMode)
        {
        this.inSetMode = inSetMode;

		// For example, doShow(true) yields the heading "Set Hands" with "Configuration" on a
		// second line.
		final String heading = inSetMode ? "Set " : "Use ";
        this.headingLabel.setText("<html><p style='color:white;text-align:center'>"+heading+"Hands<br>Configuration");
        setVisible(true);
        }
    }
