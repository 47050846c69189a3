/*
 * A modal dialog that lists a seller's services as one button per service, each labelled with the
 * price for this player. A click queues the purchase as a command on the shared CommandsThread and
 * hides the dialog at once, so the purchase runs later, off the event thread.
 */
package selvinor.client.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import selvinor.client.CommandsThread;
import selvinor.entities.beings.player.Player;
import selvinor.entities.talkers.Service;
import selvinor.entities.talkers.ServiceSeller;
import selvinor.gui.widgets.Button;
import selvinor.util.ArrayUtil;

public final class ServicesDialog extends JDialog
{	public ServicesDialog(
		JFrame parentFrame,
		final Player player,
		final ServiceSeller seller,
		String greeting )
	{	super( parentFrame );

			Container pane = getContentPane();
			// Takes the parent frame's background colour, since panelMain is transparent.
			pane.setBackground( parentFrame.getContentPane().getBackground() );

		setTitle( "Buy Services" );
		setModal(true);
		setSize( 300, 300 );

		pane.setLayout( new BorderLayout() );

		selvinor.util.WindowUtil.doCenterWindow( this );

			JPanel panelMain = new JPanel();
			panelMain.setBorder( new EmptyBorder( 5, 5, 5, 5 ) );
			panelMain.setOpaque( false );
			panelMain.setLayout( new BoxLayout( panelMain, BoxLayout.Y_AXIS ) );
			pane.add( panelMain, BorderLayout.CENTER );

				// The greeting area is optional; with a null greeting the list starts after the
				// spacer.
				if ( greeting != null )
				{	selvinor.gui.widgets.TextArea area = new selvinor.gui.widgets.TextArea( greeting );
					area.setFont( selvinor.gui.Fonts.medium );
					area.setRows( 4 );
					area.setBorder( new EmptyBorder( 5, 5, 5, 5 ) );
					panelMain.add( area );
				}

				panelMain.add( Box.createRigidArea( new Dimension( 0, 5 ) ) );

				javax.swing.JPanel panel = new javax.swing.JPanel();
				panel.setOpaque( false );
				// One column with as many rows as there are buttons and a 5 px gap between them.
				panel.setLayout( new GridLayout( 0, 1, 0, 5 ) );
				panelMain.add( panel );

			panelMain.add( Box.createVerticalGlue() );

		panel.removeAll();
			final Service[] services = seller.getServicesForSale();
			final Button buttons[] = new Button[ services.length ];
			for ( int i = 0; i < services.length; i++ )
			{	final Service service = services[ i ];
				// A price of 20 gives a label ending in " - 20 gold"; the price is fixed when the
				// dialog is built.
				final Button button = buttons[ i ] = new Button( service.getName() + " - "
					+ seller.getServicePrice( service, player ) + " gold" );
				panel.add( button );
				button.addActionListener( new ActionListener()
					{	public void actionPerformed( ActionEvent e )
						{	CommandsThread.getInstance().doAddCommand( new CommandsThread.Command()
								{	public void doExecute()
									{	int buttonIndex = ArrayUtil.getIndexOf( e.getSource(), buttons );
										player.doBuyService( services[ buttonIndex ], seller );
								}});
							ServicesDialog.this.setVisible(false);
						}
					} );
			}
	}
}
