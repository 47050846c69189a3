/*
 * Shows the items in the player's left and right hands side by side, each in an ItemDisplay with a
 * white border and a 1-pixel gap between them. The displays are filled only by onItemsChanged,
 * which reads the player's equipped items, so it must be called after construction and again after
 * each change of equipment.
 */
package selvinor.client.gui;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import selvinor.entities.beings.player.Player;
import selvinor.entities.items.EquipLocation;

/**
 * Shows the items in the player's hands.
*/
final public class HandsItemsDisplay extends JPanel {
    private Player player;
    private ItemDisplay leftDisplay,rightDisplay;

    public HandsItemsDisplay(final Player player) {
        this.player = player;
        setBackground(Color.black);
        setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
        
        leftDisplay = new ItemDisplay();
        leftDisplay.setBorder(new LineBorder(Color.white,1));
        add(leftDisplay);

        add(Box.createRigidArea(new Dimension(1,0)));

        rightDisplay = new ItemDisplay();
        rightDisplay.setBorder(new LineBorder(Color.white,1));
        add(rightDisplay);
    }

    /**
 * Sets the items on each hands
 */
    public void onItemsChanged() {
        leftDisplay.setItem(player.getEquippedItems().get(EquipLocation.leftHand));
        rightDisplay.setItem(player.getEquippedItems().get(EquipLocation.rightHand));
        //update colors
        repaint();
        }

    /**
     * Only repaints the two displays so that highlighting updates. It does not fetch the items
     * again, so onItemsChanged is needed when the equipment itself changes.
     */
    public void doUpdateItems() {
        leftDisplay.repaint();
        rightDisplay.repaint();
        }

    }//end class HandsItemsDisplay
