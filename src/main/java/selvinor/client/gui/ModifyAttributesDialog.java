/*
 * Modal dialog showing the player's PlayerAttributesDisplay, built with true as its second
 * argument, under a heading, with an Ok button that hides it.
 */
package selvinor.client.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import selvinor.entities.beings.player.Player;
import selvinor.gui.widgets.Button;
import selvinor.gui.widgets.HeadingLabel;
import selvinor.util.WindowUtil;

/** A modal dialog which allows the player to modify his attributes. */
public class ModifyAttributesDialog extends JDialog {
	
	
	/**
	 * The dialog is sized to a fixed 200x240 and centred before content is added. The window's
	 * close button does nothing, so Ok is the way out, and hiding a modal dialog returns control
	 * to the code that showed it.
	 */
	public ModifyAttributesDialog(Frame parent, Player player) {
		super(parent, "Selvinor");
		setModal(true);
		setResizable(false);
		setSize(200, 240);
		WindowUtil.doCenterWindow(this);
		Container pane = getContentPane();
        pane.setLayout(new BorderLayout());
        pane.setBackground(Color.black);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(5, 5, 5, 5));
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        pane.add(panel, BorderLayout.CENTER);
        panel.add(new HeadingLabel("Modify your attributes"));
        final PlayerAttributesDisplay display = new PlayerAttributesDisplay(player, true);
        display.setBorder(new EtchedBorder(Color.white, Color.lightGray));
        panel.add(display);
        panel.add(Box.createRigidArea(new Dimension(0, 10)));
        // Vertical glue takes the spare height, so the button sits near the bottom with a fixed
        // gap below it.
        panel.add(Box.createVerticalGlue());
		JButton button = new Button(" Ok ");
        panel.add(button);
        button.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		setVisible(false);
        	}
        });
        panel.add(Box.createRigidArea(new Dimension(0, 10)));
        
	}

}
