/*
 * Shows the player's attributes in a small dialog: a bordered PlayerAttributesDisplay with a small
 * hint label under it. The dialog is sized by packing and placed centred, or at the position
 * remembered in WindowArrangement. That position is recorded only when the user closes the window.
 * getAttributesDisplay exposes the inner display to whoever owns the dialog.
 */
package selvinor.client.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import selvinor.entities.beings.player.Player;
import selvinor.gui.Fonts;
import selvinor.gui.widgets.Label;
import selvinor.util.WindowUtil;

/**
 * A dialog that displays the player's attributes.
 */
public final class PlayerAttributesDialog extends JDialog {
    /**
     * Built once in the constructor and returned unchanged by getAttributesDisplay.
     */
    private PlayerAttributesDisplay playerAttributesDisplay;

    public PlayerAttributesDialog(Frame frame, Player player) {
        super(frame, "Attributes");

        setSize(375, 200);

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.setBackground(Color.black);

        JPanel rootPanel = new JPanel();
        rootPanel.setOpaque(false);
        rootPanel.setLayout(new BoxLayout(rootPanel, BoxLayout.Y_AXIS));
        contentPane.add(rootPanel, BorderLayout.CENTER);

        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        rootPanel.add(panel);

        playerAttributesDisplay = new PlayerAttributesDisplay(player);
        // From the outside in: a 5-pixel gap, a 1-pixel light grey line, then 5 pixels of padding
        // around the attribute content.
        playerAttributesDisplay.setBorder(
            new CompoundBorder(
                new CompoundBorder(
                    new EmptyBorder(5, 5, 5, 5),
                    new LineBorder(Color.lightGray, 1)
                ),
                new EmptyBorder(5, 5, 5, 5)
            )
        );
        panel.add(playerAttributesDisplay);
        rootPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        Label label = new Label("mouseover for info", Fonts.small);
        rootPanel.add(label);
        rootPanel.add(Box.createRigidArea(new Dimension(0, 10)));

        // The frame is packed first, so the content's preferred size replaces the 375×200 set
        // above, and is centred at that size. The centered position is then overridden by any
        // remembered location.
        pack();
        WindowUtil.doCenterWindow(this);

        // A remembered location moves the window but keeps the packed size.
        Point location = WindowArrangement.getInstance().playerAttributesDialogLocation;
        if (location != null) {
            setLocation(location);
        }

        // Only windowClosing records the position. Hiding or disposing the dialog by code leaves
        // the last stored location in place.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                WindowArrangement wa = WindowArrangement.getInstance();
                wa.playerAttributesDialogLocation = getLocation();
            }
        });
    }

    /**
     * Returns the attributes display contained in this dialog.
     */
    public PlayerAttributesDisplay getAttributesDisplay() {
        return playerAttributesDisplay;
    }
}
