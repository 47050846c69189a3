/*
 * Tests two text prompts, the start-up name prompt and the in-game say dialog. Each doShow blocks
 * until answered, so it runs on its own thread while the test types the answer, joins the asker
 * for up to five seconds and checks the returned text and which windows still show.
 */
package selvinor.gui.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

import selvinor.TestGui;

class InputStringPanelTest {
    @Test
    void namePromptReturnsWhatWasTypedAndClosesItsWindow() throws Exception {
        final String prompt = "Enter your character's name:";
        final String[] name = new String[1];
        final Thread asking = new Thread(() -> name[0] = InputStringPanel.Frame.doShow(prompt));
        asking.start();
        // The window is fetched before answering so that it can be checked as closed afterwards.
        final Window window = TestGui.getWindowWith(prompt);
        TestGui.doEnter(prompt, "Tester");
        // If the asker has not finished within five seconds, the array slot stays null and the
        // assertion below fails.
        asking.join(5000);

        assertEquals("Tester", name[0]);
        assertFalse(window.isShowing());
    }

    @Test
    void inGamePromptClosesItselfNotItsOwner() throws Exception {
        final JFrame owner = new JFrame("Selvinor");
        TestGui.onEventThread(() -> owner.setVisible(true));
        final String prompt = "Say to those within sight:";
        final String[] said = new String[1];
        final Thread asking = new Thread(() -> said[0] = InputStringDialog.doShow(owner, prompt));
        asking.start();
        final Window dialog = TestGui.getWindowWith(prompt);
        TestGui.doEnter(prompt, "Hello");
        asking.join(5000);

        assertEquals("Hello", said[0]);
        assertFalse(dialog.isShowing());
        // Only the dialog closes; the frame that owns it stays up.
        assertTrue(owner.isShowing());
        TestGui.onEventThread(() -> owner.dispose());
    }
}
