/*
 * Window that lets the player change attributes. It stacks a label, the player's
 * PlayerAttributesDisplay built with true as its second argument, a mouseover hint and an Ok
 * button. Unlike the dialog form it is not modal, and it is sized from its content before being
 * centred.
 */
package selvinor.client.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import selvinor.Images;
import selvinor.entities.beings.player.Player;
import selvinor.gui.Fonts;
import selvinor.gui.widgets.Button;
import selvinor.gui.widgets.Label;
import selvinor.util.FrameUtil;
import selvinor.util.WindowUtil;

/** A window which allows the player to modify his attributes. */
public final class ModifyAttributesFrame extends JFrame {
	
	
	/**
	 * The window's close button does nothing, so Ok is the way to dismiss the frame. Ok only hides
	 * it, so the same frame can be shown again.
	 */
	public ModifyAttributesFrame(Player player) {
		super("Selvinor");
		setIconImage(Images.iconImage);
		setResizable(false);
		setSize(200, 240);
		Container pane = getContentPane();
        pane.setLayout(new BorderLayout());
        pane.setBackground(Color.black);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(5, 5, 5, 5));
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        pane.add(panel, BorderLayout.CENTER);
        JLabel label = new Label("Modify your attributes", Fonts.medium);
        panel.add(label);
        panel.add(Box.createRigidArea(new Dimension(0, 5)));
        final PlayerAttributesDisplay display = new PlayerAttributesDisplay(player, true);
        // Keeps the display's existing border inside the etched one instead of replacing it.
        display.setBorder(new CompoundBorder(new EtchedBorder(Color.white, Color.lightGray), display.getBorder()));
        panel.add(display);
        panel.add(Box.createRigidArea(new Dimension(0, 5)));
        Label label2 = new Label("mouseover for info", Fonts.small);
        panel.add(label2);
        
        panel.add(Box.createRigidArea(new Dimension(0,15)));
		JButton button = new Button(" Ok ");
        panel.add(button);
        button.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		setVisible(false);
        	}
        });
        
        panel.add(Box.createRigidArea(new Dimension(0, 10)));
        
        // pack() replaces the earlier fixed 200x240 size with one fitted to the content, so the
        // frame is centred only at that size.
        pack();
        // Sizing runs after pack and before centring, since centring uses the current size.
        FrameUtil.doSizeToPreferredSize(this);
        WindowUtil.doCenterWindow(this);
        
	}

}
