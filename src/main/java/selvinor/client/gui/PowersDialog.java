/*
 * Shows the player's powers in a scrolling list grouped under level headings, and reports which
 * power the player chooses to use. The constructor builds the frame and calls
 * doCreatePowersWidgets, which onPowersChanged reruns to rebuild the rows from player.getPowers().
 * Each power whose isActiveUse is true gets a Use button; its click hides the dialog and sends a
 * PowerSelected event through the reporter to the listeners added with doAddListener. The dialog's
 * screen position is kept in the shared WindowArrangement instance, read at construction and
 * written on closing or deactivation.
 */
package selvinor.client.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import selvinor.entities.beings.player.Player;
import selvinor.entities.beings.player.PlayerLevel;
import selvinor.entities.beings.player.PlayerPower;
import selvinor.events.Event;
import selvinor.events.EventType;
import selvinor.events.Listener;
import selvinor.events.Reporter;
import selvinor.gui.widgets.Button;
import selvinor.util.DialogUtil;
import selvinor.util.WindowUtil;

public final class PowersDialog extends JDialog {
	/**
	 * Source of the powers list, which is read again on every rebuild.
	 */
	private Player player;

	/**
	 * Holds the listeners added through doAddListener; a Use click is passed to them as a
	 * PowerSelected event.
	 */
	private Reporter reporter = new Reporter();
	/**
	 * Cleared and refilled by doCreatePowersWidgets; it sits inside the scroll pane, so rows
	 * beyond the capped height scroll.
	 */
	private JPanel powersPanel;

	public PowersDialog( Frame parentFrame, Player player )
	{	super( parentFrame, "Powers" );

		this.player = player;

		Container pane = getContentPane();
		pane.setLayout( new BorderLayout() );
		pane.setBackground( Color.black );

			JPanel panel = new JPanel();
			panel.setOpaque( false );

			panel.setBorder( new EmptyBorder( 5, 5, 5, 5 ) );
			panel.setLayout( new BoxLayout( panel, BoxLayout.Y_AXIS ) );
			pane.add( panel, BorderLayout.CENTER );

				powersPanel = new JPanel();
				powersPanel.setBackground( Color.black );
				powersPanel.setLayout( new BoxLayout( powersPanel, BoxLayout.Y_AXIS ) );
				powersPanel.setBorder( new EmptyBorder( 5, 5, 5, 5 ) );
				JScrollPane scrollPane = new JScrollPane( powersPanel );
				scrollPane.setBorder( new LineBorder( Color.lightGray, 1 ) );
				scrollPane.setOpaque( false );
				scrollPane.setHorizontalScrollBarPolicy( javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
			panel.add( scrollPane, BorderLayout.CENTER );

			panel.add( Box.createRigidArea( new Dimension( 0, 10 ) ) );

				panel.add( new selvinor.gui.widgets.Label( "mouseover for info", selvinor.gui.Fonts.small ) );

			panel.add( Box.createRigidArea( new Dimension( 0, 10 ) ) );

		// Widgets are built before centering, because doCreatePowersWidgets packs the dialog and
		// centering needs the packed size.
		doCreatePowersWidgets();

		WindowUtil.doCenterWindow( this );

		// A remembered location overrides the centering; it is null until this dialog has once
		// been closed or deactivated.
		Point powersDialogLocation = WindowArrangement.getInstance().powersDialogLocation;
		if ( powersDialogLocation != null )
			setLocation ( powersDialogLocation );

		//remember where the dialog was last placed
		addWindowListener( new WindowAdapter()
			{
			public void windowClosing( WindowEvent e )
				{
				{
				WindowArrangement wa = WindowArrangement.getInstance();
				wa.powersDialogLocation = getLocation();
				}
				}
			// Reuses windowClosing so the position is also saved when the dialog loses activation,
			// not only when it is closed.
			public void windowDeactivated( WindowEvent e )
				{
				windowClosing(e);
				}
			} );
	}

	/**
	 * Rows are grouped by comparing each power's level object by identity with the previous one,
	 * so the list must keep powers of one level next to each other. For levels A, A, B this gives
	 * header A, two rows, a 5 px spacer, header B, one row. If a level appears again after
	 * another, it gets a second header.
	 */
	private void doCreatePowersWidgets()
	{	powersPanel.removeAll();

		List powers = player.getPowers();
		// Starting at null makes the first power open a header whenever its level is non-null.
		PlayerLevel level = null;
		int numPowers = powers.size();
		for ( int i = 0; i < numPowers; i++ )
		{	final PlayerPower power = (PlayerPower) powers.get(i);

			if ( power.getLevel() != level )
			{	level = power.getLevel();

				// The gap goes only between groups, never above the first header.
				if ( i != 0 )
					powersPanel.add( Box.createRigidArea( new Dimension( 0, 5 ) ) );

				selvinor.gui.widgets.Label label = new selvinor.gui.widgets.Label( level.getName(), selvinor.gui.Fonts.mediumBold );
				label.setHorizontalAlignment( SwingConstants.LEFT );
				powersPanel.add( label );
			}

			JPanel panel = new JPanel();
			panel.setOpaque( false );
			panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ) );
			powersPanel.add( panel );

				selvinor.gui.widgets.Label label = new selvinor.gui.widgets.Label( power.getName(), selvinor.gui.Fonts.medium );
				panel.add( label );
				label.getHasTooltipImpl().setTooltipText( power.getTooltipText(), 0 );

			panel.add( Box.createRigidArea( new Dimension( 5, 0 ) ) );

				// Active powers get a Use button, and others get a gray PASSIVE label in the same
				// slot.
				if ( power.isActiveUse() )
				{	Button button = new Button( " Use " );
					panel.add( button );
					button.addActionListener( new java.awt.event.ActionListener()
						{
						// Hides the dialog before reporting, so a listener that reacts to the
						// choice works with the dialog already hidden; power is the final copy
						// captured for this row.
						public void actionPerformed( ActionEvent e )
							{	PowersDialog.this.setVisible( false );
								reporter.doReport( new PowerSelected( power ) );
							}
						} );
				}
				else
				{	label = new selvinor.gui.widgets.Label( "PASSIVE", selvinor.gui.Fonts.medium );
					label.setForeground( Color.gray );
					panel.add( label );
					label.getHasTooltipImpl().setTooltipText( "This power is always in effect.", 0 );
				}

			panel.add( Box.createRigidArea( new Dimension( 5, 0 ) ) );

				{	int cost = power.getMagicPointCost();
					if ( cost > 0 )
					{	label = new selvinor.gui.widgets.Label( "mp:" + cost, selvinor.gui.Fonts.small );
						panel.add( label );
						label.getHasTooltipImpl().setTooltipText( "This power costs<br>" + cost + " magic points to use.", 0 );
					}
				}
				{	int cost = power.getClericalPointCost();
					if ( cost > 0 )
					{	label = new selvinor.gui.widgets.Label( "cp:" + cost, selvinor.gui.Fonts.small );
						panel.add( label );
						label.getHasTooltipImpl().setTooltipText( "This power costs<br>" + cost + " clerical points to use.", 0 );
					}
				}

			// The glue takes the spare width, keeping the row's items packed to the left.
			panel.add( Box.createHorizontalGlue() );

			powersPanel.add( Box.createRigidArea( new Dimension( 0, 2 ) ) );
		}

		// The loop added nothing in this case, so this message is the panel's only content.
		if ( powers.isEmpty() )
		{	powersPanel.add(
				new selvinor.gui.widgets.Label( "No powers currently possessed.", selvinor.gui.Fonts.medium ) );
		}

		pack();

		// Caps the packed height: a packed height of 620 becomes 500 and the scroll pane scrolls
		// the rest. The parent of powersPanel is revalidated so the new size is laid out again.
		final int maxDialogHeight = 500;
		if ( getHeight() > maxDialogHeight )
		{	setSize( getWidth(), maxDialogHeight );
			((JComponent)powersPanel.getParent()).revalidate();
		}
	}

	/**
	 * Reports a preferred height no taller than its maximum height, keeping the width the default
	 * one.
	 */
	private static class ScrollPane extends JScrollPane
	{	private final PowersDialog outer;
		public ScrollPane( PowersDialog outer, Component scrollableComponent )
		{	super( scrollableComponent );
			this.outer = outer;
		}
		public Dimension getPreferredSize()
		{	return new Dimension(
				super.getPreferredSize().width,
				Math.min( super.getPreferredSize().height, getMaximumSize().height ) );
		}
	};
	private static class PowersList extends JList
	{	private final PowersDialog outer;
		private PowersList( PowersDialog outer )
		{	this.outer = outer;
		}
		/**
		 * Places the tooltip 10 px right of and 10 px below the pointer; a pointer at (40, 60)
		 * gives (50, 70).
		 */
		public Point getToolTipLocation( MouseEvent e )
		{	Point locationRel = e.getPoint();
			return new Point( locationRel.x + 10, locationRel.y + 10 );
		}
	};
	private static class DimmingCellRenderer extends JLabel
		implements javax.swing.ListCellRenderer
	{	private final PowersDialog outer;
		private DimmingCellRenderer( PowersDialog outer )
		{	this.outer = outer;
		}
		/**
		 * One label is reused for every cell: each call resets text, font and colour, white for
		 * active powers and gray for passive ones. Each list value must be a PlayerPower, or the
		 * cast fails.
		 */
		public Component getListCellRendererComponent(
			JList list,
			Object value,
			int index,
			boolean isSelected,
			boolean cellHasFocus )
		{
			setText( value.toString() );
			setFont( outer.powersPanel.getFont() );

			PlayerPower power = (PlayerPower) value;
			setForeground( power.isActiveUse() ? Color.white : Color.gray );

			return(this);
		}
	};
	/**
	 * A modal, undecorated pale-yellow popup that shows info in an HTML label; info is joined into
	 * the markup as it is, so any tags in it are rendered. A click on the label hides it.
	 */
	static class InfoDialog extends JDialog
	{	private final PowersDialog outer;
		public InfoDialog( PowersDialog outer, String info )
		{	super( outer, true );
			this.outer = outer;

			setUndecorated( true );

			Container pane = getContentPane();
			pane.setLayout( new BorderLayout() );
			pane.setBackground( new Color( 255, 255, 208 ) );

				JPanel panel = new JPanel();
				panel.setOpaque( false );

				panel.setBorder( new EmptyBorder( 5, 5, 5, 5 ) );
				panel.setLayout( new BoxLayout( panel, BoxLayout.Y_AXIS ) );
				pane.add( panel, BorderLayout.CENTER );

					javax.swing.JLabel label = new javax.swing.JLabel(
						"<html><p style='color:black;font:12pt sansserif;text-align:left'>" + info + "<br><font style='font:10pt'>(click to dismiss)" );
					label.setAlignmentX( Component.CENTER_ALIGNMENT );
					panel.add( label );
					label.addMouseListener( new java.awt.event.MouseAdapter()
						{
						public void mouseClicked( MouseEvent e )
							{
							setVisible( false );
							}
						} );

			// Packs, sizes to the preferred size and then centers, so the centering uses the final
			// size.
			pack();
			DialogUtil.doSizeToPreferredSize( this );
			WindowUtil.doCenterWindow( this );
		}
	};

	/**
	 * Call this after the player's powers change; it repacks the dialog, so the height may change,
	 * again capped at 500.
	 */
	public void onPowersChanged()
	{	doCreatePowersWidgets();
	}

	public void doAddListener( Listener listener )
	{	reporter.doAddListener( listener );
	}

	public static class PowerSelectedEvent
	{	public PowerSelectedEvent( PlayerPower power ) { this.power = power; }
		public PlayerPower power;
	};

	public static class PowerSelected extends Event
	{	public PowerSelected( PlayerPower power )
		{	this.power = power;
		}
		public EventType getType() { return powerSelected; }
		/**
		 * One EventType instance is shared by every PowerSelected event, so listeners can tell
		 * these events apart by their type.
		 */
		public static final EventType powerSelected = new EventType(); 

		public PlayerPower power;
	};
}
