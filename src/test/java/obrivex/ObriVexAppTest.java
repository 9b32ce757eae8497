/*
 * Drives the running program through its JavaFX scene: the window setup, the replay named on the
 * command line, view switching, stored settings, the log file and the missing-folder alert.
 * Controls are fired by id through ObriVexTestSupport and checked on the FX thread against one
 * shared program instance.
 */
package obrivex;

import static obrivex.ObriVexTestSupport.*;
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ExecutionException;
import java.util.logging.Logger;

import javafx.scene.ImageCursor;
import javafx.scene.Parent;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;

import org.junit.BeforeClass;
import org.junit.Test;

import obrivex.log.ObriVexLogger;
import obrivex.main.ObriVexPreferences;
import obrivex.tasks.ReplayBrowserParsingMainTask;

public class ObriVexAppTest {

    @BeforeClass
    public static void startProgram() throws Exception {
        ObriVexTestSupport.start();
    }

    @Test
    public void windowOpensWithTitleIconSizeCursorThemeAndTooltipDelays() throws Exception {
        // Shows the browser first so the checks do not depend on which view an earlier test left
        // open.
        fire("buttonReplayBrowser");
        fx(() -> {
            assertTrue(stage.getTitle(), stage.getTitle().startsWith("ObriVex"));
            assertFalse(stage.getIcons().isEmpty());
            assertEquals(1040, stage.getMinWidth(), 0);
            assertEquals(700, stage.getMinHeight(), 0);
            assertTrue(stage.getScene().getCursor() instanceof ImageCursor);
            Parent root = stage.getScene().getRoot();
            assertEquals("pane", root.getId());
            assertEquals(1, root.getStylesheets().size());
            assertTrue(root.getStylesheets().get(0), root.getStylesheets().get(0).endsWith("/css/sc.css"));
            TextField players = lookup("filterTextFieldPlayers");
            assertEquals(500, players.getTooltip().getShowDelay().toMillis(), 0);
            assertEquals(8000, players.getTooltip().getHideDelay().toMillis(), 0);
        });
    }

    @Test
    public void replayNamedOnTheCommandLineOpensInDetails() throws Exception {
        // startHeader was captured right after launch, from the details view of the command-line
        // replay.
        assertTrue(startHeader, startHeader.contains("Charlie") && startHeader.contains("Alpha"));
        fire("buttonReplayDetails");
        // assertSame checks that the details view is the very node shown at start, not a rebuilt
        // one.
        fx(() -> assertSame(startView, ((Parent) lookup("stackPane")).getChildrenUnmodifiable().get(0)));
    }

    @Test
    public void toggleButtonsSwitchTheViewAndStaySelected() throws Exception {
        // Settings is fired twice to check that firing an already selected toggle keeps it
        // selected and its view in place.
        String[][] views = { { "buttonSettings", "checkBoxWriteLog" }, { "buttonSettings", "checkBoxWriteLog" },
                { "buttonReplayDetails", "stackPaneRoot" }, { "buttonReplayBrowser", "tableView" } };
        for (String[] view : views) {
            fire(view[0]);
            fx(() -> {
                Parent stackPane = lookup("stackPane");
                assertEquals(1, stackPane.getChildrenUnmodifiable().size());
                assertNotNull(view[1], stackPane.getChildrenUnmodifiable().get(0).lookup("#" + view[1]));
                assertTrue(view[0], ((ToggleButton) lookup(view[0])).isSelected());
            });
        }
    }

    @Test
    public void settingsStoreTheThemeAndSwitchTheLogFile() throws Exception {
        fire("buttonSettings");
        fire("radioButtonThemeNormal");
        assertEquals(1, ObriVexPreferences.getTheme());
        fire("radioButtonThemeSC");
        assertEquals(0, ObriVexPreferences.getTheme());

        // nanoTime makes each message unique, so lines from earlier runs in the same log cannot
        // match.
        String whileOn = "while on " + System.nanoTime();
        String afterOff = "after off " + System.nanoTime();
        // The assertions below require the first fire to turn logging on and the second to turn it
        // off.
        fire("checkBoxWriteLog");
        Logger.getLogger("global").info(whileOn);
        fire("checkBoxWriteLog");
        Logger.getLogger("global").info(afterOff);
        String log = new String(Files.readAllBytes(Paths.get(ObriVexLogger.LOG_FILE)));
        assertTrue(log.contains(whileOn));
        assertFalse(log.contains(afterOff));
    }

    @Test
    public void missingReplayFolderFailsTheScanWithAnAlert() throws Exception {
        String directory = ObriVexPreferences.getDirectory();
        ObriVexPreferences.putDirectory(folder.resolve("missing").toString());
        try {
            ReplayBrowserParsingMainTask task = new ReplayBrowserParsingMainTask();
            // Runs the task on this thread, so get below does not wait, and the task's failure
            // surfaces as ExecutionException.
            task.run();
            try {
                task.get();
                fail("the scan of a missing folder succeeded");
            } catch (ExecutionException expected) {
                // Files.walk of the missing folder fails the task.
            }
            closeAlert("Can't find replay folder!");
        } finally {
            // Restores the folder so that later tests still scan the written replays.
            ObriVexPreferences.putDirectory(directory);
        }
    }
}
