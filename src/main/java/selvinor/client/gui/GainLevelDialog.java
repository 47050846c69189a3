/*
 * Builds a modal dialog in which the player picks which class to advance after earning a level.
 * The constructor stacks a message, a heading row and one row for each entry of
 * PlayerClass.classes. Each row shows the class name and then either a button titled with the
 * player's next earnable level in that class, or a "None Left!" label when getNextEarnableLevel
 * returns null. Clicking a button passes that captured level to player.onPlayerLevelChosen and
 * hides the dialog.
 */
package selvinor.client.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import selvinor.entities.beings.player.Player;
import selvinor.entities.beings.player.PlayerClass;
import selvinor.entities.beings.player.PlayerLevel;
import selvinor.gui.Fonts;
import selvinor.gui.widgets.Button;
import selvinor.gui.widgets.Label;
import selvinor.gui.widgets.TextArea;
import selvinor.util.WindowUtil;

final public class GainLevelDialog extends JDialog {

    public GainLevelDialog(final JFrame parent, final Player player) {

        super(parent);

        Container contentPane = getContentPane();
        // The background is copied from the parent so the dialog matches it, which means parent
        // must not be null here even though super(parent) would accept null.
        contentPane.setBackground(parent.getContentPane().getBackground());
        setTitle("Gain Level");
        setModal(true);
        setSize(300,320);
        setResizable(false);
        contentPane.setLayout(new BorderLayout());
        WindowUtil.doCenterWindow(this);
        // The window's close control is ignored, so the dialog stays up until one of the level
        // buttons hides it.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        //dlg pick class, power
        final JPanel mainPanel = new JPanel();
        mainPanel.setBorder(new EmptyBorder(5,5,5,5));
        mainPanel.setOpaque(false);
        mainPanel.setLayout(new BoxLayout(mainPanel,BoxLayout.Y_AXIS));
        contentPane.add(mainPanel,BorderLayout.CENTER);
        //message
        TextArea textArea = new TextArea("You have earned enough experience to advance a level!  You must choose which level you wish to gain from the following choices:");
        textArea.setFont(Fonts.medium);
        textArea.setRows(4);
        textArea.setBorder(new EmptyBorder(5,5,5,5));
        mainPanel.add(textArea);

        // A 5-pixel gap separates the message from the class list.
        mainPanel.add(Box.createRigidArea(new Dimension(0,5)));

        JPanel classesPanel = new JPanel();
        classesPanel.setOpaque(false);
        classesPanel.setLayout(new BoxLayout(classesPanel,BoxLayout.Y_AXIS));
        mainPanel.add(classesPanel);

        // Vertical glue below the class list takes up the leftover height of the fixed 300x320
        // window, so the rows stay packed under the message.
        mainPanel.add(Box.createVerticalGlue());

        //column headings
        JPanel headingsPanel = new JPanel();
        headingsPanel.setOpaque(false);
        headingsPanel.setLayout(new BoxLayout(headingsPanel,BoxLayout.X_AXIS));
        classesPanel.add(headingsPanel);
        // The heading row and every class row use the same 50-pixel pads at both ends, so the
        // headings line up with the names and buttons below them.
        headingsPanel.add(Box.createRigidArea(new Dimension(50,0)));

        JLabel headingLabel = new Label("Class",Fonts.medium);
        Font headingsPanelFont = new Font("sans-serif",Font.BOLD,15);
        headingLabel.setFont(headingsPanelFont);
        // An alignment of 0 keeps this heading at the left and 1 keeps the next one at the right,
        // matching the name labels and buttons in the rows.
        headingLabel.setAlignmentX(0);
        headingsPanel.add(headingLabel);

        headingsPanel.add(Box.createHorizontalGlue());

        headingLabel = new Label("Next Level",Fonts.medium);
        headingLabel.setFont(headingsPanelFont);
        headingLabel.setAlignmentX(1);
        headingsPanel.add(headingLabel);
        headingsPanel.add(Box.createRigidArea(new Dimension(50,0)));

        //items
        final Font buttonFont = new Font("sans-serif",Font.BOLD,13);
        // Rows follow the order of PlayerClass.classes, and each element is cast to PlayerClass.
        final int numClasses = PlayerClass.classes.size();
        for(int i=0;i<numClasses;i++)
            {
            final PlayerClass playerClass = (PlayerClass) PlayerClass.classes.get(i);
            classesPanel.add(Box.createRigidArea(new Dimension(0,5)));

            JPanel panel = new JPanel();
            panel.setOpaque(false);
            panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
            classesPanel.add(panel);
            panel.add(Box.createRigidArea(new Dimension(50,0)));
            //name of class
            JLabel label = new Label(playerClass.getName(),Fonts.medium);
            label.setAlignmentX(0);
            panel.add(label);
            //button with name of next power, unless class is used up
            panel.add(Box.createHorizontalGlue());
            // Declared final so the button's listener can capture this row's level; null means the
            // class has no earnable level left.
            final PlayerLevel	next = player.getNextEarnableLevel(playerClass);
            if (next == null)
                {//class achieved its max level
                label = new Label("None Left!",Fonts.medium);
                label.setAlignmentX(1);
                panel.add(label);
                }
            else
                {
                final Button button = new Button(" "+next.getName()+" ");
                button.setFont(buttonFont);
                button.setAlignmentX(1);
                panel.add(button);
                //called when user clicks button
                button.addActionListener(
                    new ActionListener() {
                        @Override
						public void actionPerformed(final ActionEvent e)
                            {
                            player.onPlayerLevelChosen(next);
                            // Because the dialog is modal, hiding it returns control to the code
                            // that showed it, after the chosen level has been passed on.
                            setVisible(false);
                            }
                        });
                }
            panel.add(Box.createRigidArea(new Dimension(50,0)));
            }//end for each class
        }
}
