/*
 * Opens an info dialog with an attribute row's HTML summary, owned by the frame that holds the
 * row's display, and places it at the on-screen position of the button that was clicked.
 */
package selvinor.client.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import selvinor.gui.dialogs.InfoDialog;
import selvinor.gui.widgets.Button;
import selvinor.util.ComponentUtil;

	class InfoButtonListener implements ActionListener {

		private final Button button;
		private final PlayerAttributesDisplay.AttributePanel panel;

		InfoButtonListener(PlayerAttributesDisplay.AttributePanel panel, Button button) {
			this.panel = panel;
			this.button = button;
		};

		public void actionPerformed(ActionEvent e) {
			JDialog dialog = new InfoDialog(ComponentUtil.getParentFrame(panel.display),
				panel.getAttributeInfo());
			// getLocationOnScreen needs the button to be showing on screen; otherwise Swing throws
			// IllegalComponentStateException.
			dialog.setLocation( button.getLocationOnScreen() );
			dialog.setVisible(true);
		}
	}
