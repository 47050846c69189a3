/*
 * Drives the server's start window through real windows: creating a game by answering its prompts
 * and then quitting, resuming a saved game after a missing and an unreadable file, and exiting the
 * program. Helpers start the program with Server.main and take the newest window, answer the file
 * dialog a start button opens with a file in the temporary folder, find the game thread by name,
 * and close the play window through its confirmation. Between steps the tests check which windows
 * show and whether the game thread runs.
 */
package selvinor.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.FileDialog;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.security.Permission;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import selvinor.Names;
import selvinor.TestGames;
import selvinor.TestGui;
import selvinor.entities.beings.player.Player;
import selvinor.entities.terrains.TerrainType;
import selvinor.game.Game;
import selvinor.map.Map;

class ServerTest {
    /**
     * A fresh folder per test holds the chosen and saved files.
     */
    @TempDir
    File folder;

    /** The start window, as main shows it. */
    private Window doStart() {
        // The window main shows is taken to be the last one Window.getWindows returns.
        Server.main(new String[0]);
        final Window[] windows = Window.getWindows();
        final Window frame = windows[windows.length - 1];
        TestGui.waitFor(() -> frame.isShowing());
        return frame;
    }

    /** Answers the file dialog that a start button opens with a file in the folder. */
    private FileDialog doChooseFile(final Window startFrame, final String button, final String file) {
        TestGui.doClick(startFrame, button, 0);
        final FileDialog[] dialog = new FileDialog[1];
        // Polls every window until a showing FileDialog is found; if several show, the last in the
        // list wins.
        TestGui.waitFor(() -> {
            final Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++) {
                if (windows[i] instanceof FileDialog && windows[i].isShowing()) {
                    dialog[0] = (FileDialog) windows[i];
                }
            }
            return dialog[0] != null;
        });
        // Setting directory and file and then hiding the dialog ends its wait with that file as
        // the choice.
        dialog[0].setDirectory(folder.getPath());
        dialog[0].setFile(file);
        dialog[0].setVisible(false);
        return dialog[0];
    }

    /**
     * The game thread is recognised only by its name, Names.gameThreadName.
     */
    private static boolean isGameThreadAlive() {
        return Thread.getAllStackTraces().keySet().stream()
                .anyMatch(thread -> thread.getName().equals(Names.gameThreadName));
    }

    /** Closes the play window and answers the confirmation with the button. */
    private static void doClosePlayWindow(final Window playFrame, final String answer) {
        // The close is dispatched later on the event thread so that the test thread stays free to
        // answer the confirmation it brings up.
        java.awt.EventQueue.invokeLater(() -> playFrame.dispatchEvent(
                new WindowEvent(playFrame, WindowEvent.WINDOW_CLOSING)));
        TestGui.doClick(TestGui.getWindowWith("Quit, and lose all changes"), answer, 0);
    }

    @Test
    void createAGameThroughItsPromptsThenQuit() {
        final Window startFrame = doStart();
        final FileDialog fileDialog = doChooseFile(startFrame, "Create a game", "saved");
        assertSame(startFrame, fileDialog.getOwner());
        // Choosing a file starts the game thread.
        assertTrue(isGameThreadAlive());

        TestGui.doEnter("Enter your character's name:", "Ann");
        final Window attributes = TestGui.getWindowWith("Modify your attributes");
        // no point is free until one is taken from another score
        TestGui.doClick(attributes, " + ", 3);
        // Dismisses the warning that the first " + " brings up.
        TestGui.doClick(TestGui.getWindowWith("You must first subtract"), " Ok ", 0);
        // One point is taken from the first score and given to the fourth, which the later checks
        // read as 9 and 11: each score started at 10.
        TestGui.doClick(attributes, " - ", 0);
        TestGui.doClick(attributes, " + ", 3);
        TestGui.doClick(attributes, " Ok ", 0);
        TestGui.doClick(TestGui.getWindowWith("upon his passing"), " Ok ", 0);
        TestGui.doClick(TestGui.getWindowWith("You arrive at the ruins of the tower"), " Ok ", 0);

        final File save = new File(folder, "saved");
        // The game is saved under the chosen file name.
        TestGui.waitFor(() -> save.exists());
        assertFalse(startFrame.isShowing());
        final Player player = Game.getCurrentGame().getPlayer();
        assertEquals("Ann", player.getName());
        assertEquals(9, player.getBaseAttributes().get(0));
        assertEquals(11, player.getBaseAttributes().get(3));
        // A fresh topside map gives the up-exit location, where a new character starts.
        final Map topside = new Map(0);
        assertEquals(topside.getTerrainOfType(TerrainType.upExit).getLocation(), player.getLocation());

        final Window playFrame = TestGui.getWindowWith(" Items ");
        // Cancelling keeps the play window and game thread; the sleep of 300 ms gives a close time
        // to act before the check.
        doClosePlayWindow(playFrame, " Cancel ");
        TestGui.sleep(300);
        assertTrue(playFrame.isShowing());
        assertTrue(isGameThreadAlive());
        doClosePlayWindow(playFrame, " Ok ");
        // Confirming ends the game thread and brings the start window back.
        TestGui.waitFor(() -> startFrame.isShowing() && !isGameThreadAlive());
        assertFalse(playFrame.isShowing());
        startFrame.setVisible(false);
    }

    @Test
    void resumeASavedGameFromAnotherFolder() throws Exception {
        final Player saved = TestGames.doCreatePlayer(folder);
        // Saves the game as "game" in the folder, beside the text file written next.
        Game.getCurrentGame().doSave();
        final FileWriter writer = new FileWriter(new File(folder, "notes"));
        writer.write("not a saved game");
        writer.close();
        final Window startFrame = doStart();

        // A missing file and a non-save file each bring up their own message, after which the
        // start window shows again.
        doChooseFile(startFrame, "Resume a game", "missing");
        TestGui.doClick(TestGui.getWindowWith("File not found."), " Ok ", 0);
        doChooseFile(startFrame, "Resume a game", "notes");
        TestGui.doClick(TestGui.getWindowWith("Error loading saved game."), " Ok ", 0);
        TestGui.waitFor(() -> startFrame.isShowing());

        doChooseFile(startFrame, "Resume a game", "game");
        final Window playFrame = TestGui.getWindowWith(" Items ");
        // Waits until the current player is a different object from the saved one, that is, until
        // the game has been loaded anew.
        TestGui.waitFor(() -> Game.getCurrentGame().getPlayer() != saved);
        // The loaded player stands where the saved one stood.
        assertEquals(saved.getLocation(), Game.getCurrentGame().getPlayer().getLocation());
        assertFalse(startFrame.isShowing());
        doClosePlayWindow(playFrame, " Ok ");
        TestGui.waitFor(() -> startFrame.isShowing() && !isGameThreadAlive());
        startFrame.setVisible(false);
    }

    @Test
    void exitEndsTheProgramAndWritesTheLayout() {
        // Deleting the layout file first means its existence later shows this run wrote it.
        final File layout = new File("layout");
        layout.delete();
        final int[] status = {-1};
        // This manager allows every permission but records the exit code and throws, so
        // System.exit stops without ending the test's process; the status stays -1 until exit is
        // called.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(final Permission permission) {
            }

            public void checkExit(final int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            final Window startFrame = doStart();
            TestGui.doClick(startFrame, "Exit", 0);
            // Exit code 0 is the normal end.
            TestGui.waitFor(() -> status[0] == 0);
            assertFalse(startFrame.isShowing());
            assertTrue(layout.exists());
        } finally {
            // Removing the manager in finally keeps later tests free to run without it, even when
            // an assertion fails.
            System.setSecurityManager(null);
        }
    }
}
