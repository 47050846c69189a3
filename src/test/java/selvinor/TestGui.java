package selvinor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Drives the game's windows from a test, as a person would: waits for a showing window and
 * presses its buttons or types into it, on the Swing event thread.
 */
public final class TestGui {
    /**
     * Every wait here gives up after 15 seconds.
     */
    private static final long timeout = 15000;

    /** Waits for a showing window that holds the text (a button's or a label's), and returns it. */
    public static Window getWindowWith(final String text) {
        final long end = System.currentTimeMillis() + timeout;
        while (System.currentTimeMillis() < end) {
            final Window[] windows = Window.getWindows();
            // The scan runs last to first, so a later window wins over an earlier one holding the
            // same text.
            for (int i = windows.length - 1; i >= 0; i--) {
                if (windows[i].isShowing() && find(windows[i], text, Component.class) != null) {
                    return windows[i];
                }
            }
            sleep(50);
        }
        throw new AssertionError("No window showing \"" + text + "\"");
    }

    /** Waits for a showing window with the button, and clicks it. */
    public static void doClick(final String buttonText) {
        // The match is a substring match, and the first matching button found depth first is used.
        final AbstractButton button =
                (AbstractButton) find(getWindowWith(buttonText), buttonText, AbstractButton.class);
        onEventThread(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    /** Clicks the index-th button with the text in the window (0 for the first). */
    public static void doClick(final Window window, final String buttonText, final int index) {
        // Unlike find, this needs an exact text match. An index past the count throws
        // IndexOutOfBoundsException.
        final List buttons = new ArrayList();
        findAll(window, buttonText, buttons);
        final AbstractButton button = (AbstractButton) buttons.get(index);
        onEventThread(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    /** Types the text into the window that shows the prompt, and presses its Ok. */
    public static void doEnter(final String prompt, final String text) {
        final Window window = getWindowWith(prompt);
        // A null text matches any, so this takes the window's first text field.
        final JTextField field = (JTextField) find(window, null, JTextField.class);
        onEventThread(new Runnable() {
            public void run() {
                // One event-thread task sets the text and presses Ok, so Ok always sees the new
                // text.
                field.setText(text);
                ((AbstractButton) find(window, " Ok ", AbstractButton.class)).doClick();
            }
        });
    }

    /** Waits for a showing dialog with the title, and returns it. */
    public static Window getDialog(final String title) {
        // The condition is read on the event thread, then the dialog is looked up again for the
        // result.
        waitFor(() -> getShowingDialog(title) != null);
        return getShowingDialog(title);
    }

    /** The showing dialog with the title, or null when none shows. */
    public static Window getShowingDialog(final String title) {
        final Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            // The title must match exactly.
            if (windows[i].isShowing() && windows[i] instanceof java.awt.Dialog
                    && title.equals(((java.awt.Dialog) windows[i]).getTitle())) {
                return windows[i];
            }
        }
        return null;
    }

    /** Disposes of every window, so that none is left to the next test. */
    public static void doDisposeWindows() {
        onEventThread(new Runnable() {
            public void run() {
                final Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++) {
                    windows[i].dispose();
                }
            }
        });
    }

    /**
     * Waits until the condition holds. It is read on the event thread, where the dialogs change
     * what it reads, so a list is not read while a click there changes it.
     */
    public static void waitFor(final java.util.function.BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + timeout;
        // This is an array so the lambda can write the result back.
        final boolean[] holds = new boolean[1];
        while (true) {
            try {
                // invokeAndWait throws an Error if called on the event thread, so waitFor must be
                // called from another thread.
                SwingUtilities.invokeAndWait(() -> holds[0] = condition.getAsBoolean());
            } catch (final Exception e) {
                throw new RuntimeException(e);
            }
            if (holds[0]) {
                return;
            }
            // Time is checked after a read, so the condition is read at least once.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out");
            }
            sleep(50);
        }
    }

    /** Every text of buttons and labels in the window, for asserting what it shows. */
    public static String getTexts(final Window window) {
        final List found = new ArrayList();
        collect(window, found);
        return found.toString();
    }

    /**
     * Runs the action on the event thread and waits until it is done, or until it shows a modal
     * dialog (whose own loop then runs the events that follow).
     */
    public static void onEventThread(final Runnable runnable) {
        // invokeAndWait on the action itself would block until a modal dialog it opens had closed.
        // The empty task instead runs after the action, or inside the dialog's own loop.
        SwingUtilities.invokeLater(runnable);
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
        } catch (final Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * An interrupt becomes unchecked and fails the test.
     */
    public static void sleep(final long ms) {
        try {
            Thread.sleep(ms);
        } catch (final InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static Component find(final Container container, final String text, final Class type) {
        final Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            final Component child = children[i];
            if (type.isInstance(child)
                    && (text == null || (getText(child) != null && getText(child).contains(text)))) {
                return child;
            }
            // The search is depth first, in component order.
            if (child instanceof Container) {
                final Component inner = find((Container) child, text, type);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    private static void findAll(final Container container, final String text, final List found) {
        final Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            // The text must not be null here.
            if (children[i] instanceof AbstractButton && text.equals(getText(children[i]))) {
                found.add(children[i]);
            }
            if (children[i] instanceof Container) {
                findAll((Container) children[i], text, found);
            }
        }
    }

    /**
     * Other components count as having no text.
     */
    private static String getText(final Component component) {
        if (component instanceof AbstractButton) {
            return ((AbstractButton) component).getText();
        }
        if (component instanceof JLabel) {
            return ((JLabel) component).getText();
        }
        if (component instanceof javax.swing.text.JTextComponent) {
            return ((javax.swing.text.JTextComponent) component).getText();
        }
        return null;
    }

    /**
     * Texts are collected depth first, in component order.
     */
    private static void collect(final Container container, final List found) {
        final Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (getText(children[i]) != null) {
                found.add(getText(children[i]));
            }
            if (children[i] instanceof Container) {
                collect((Container) children[i], found);
            }
        }
    }
}
