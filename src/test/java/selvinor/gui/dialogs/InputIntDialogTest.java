package selvinor.gui.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

import selvinor.TestGui;

class InputIntDialogTest {
    @Test
    void okTakesTheTypedAmountEvenBeforeTheFieldCommitsIt() throws Exception {
        final JFrame owner = new JFrame("Selvinor");
        TestGui.onEventThread(() -> owner.setVisible(true));
        final String prompt = "How much gold do you wish to insert?";
        final InputIntDialog.Result[] result = new InputIntDialog.Result[1];
        // doShow blocks until the dialog closes, so it runs on its own thread while this one
        // answers it.
        final Thread asking = new Thread(() -> result[0] = InputIntDialog.doShow(owner, prompt, 0, 3035, 3035));
        asking.start();
        // Sets the spinner's text and presses Ok in one event, so the field has no focus change or
        // Return to commit the text by itself.
        TestGui.doEnter(prompt, "500");
        // A dialog that never closes leaves result[0] null after five seconds, failing the test
        // instead of hanging it.
        asking.join(5000);

        assertFalse(result[0].cancelled);
        assertEquals(500, result[0].valueEntered);
        TestGui.onEventThread(() -> owner.dispose());
    }
}
