package obrivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.*;
import java.util.concurrent.*;
import java.util.prefs.Preferences;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.*;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.apache.commons.io.FileUtils;

import obrivex.main.ObriVex;
import obrivex.main.ObriVexPreferences;
import obrivex.model.ReplayFile;
import zenmenia.ReplayBytes;

/**
 * Starts the real program once per JVM, as a user would, on a folder of written replays:
 * charlie_alpha.rep (newest, One on One, also named on the command line), alpha_bravo.rep (with
 * build, train, upgrade, hotkey and chat commands), sub/echo_delta.rep and old.rep (pre-1.18).
 */
public final class ObriVexTestSupport {

    public static Path folder;
    public static Stage stage;
    /** The stack pane's child and the details header's texts just after the start. */
    public static Node startView;
    public static String startHeader;

    public static synchronized void start() throws Exception {
        if (stage != null) {
            return;
        }
        folder = Paths.get(System.getProperty("user.home"), "replays").toAbsolutePath();
        FileUtils.deleteDirectory(folder.toFile());
        Files.createDirectories(folder.resolve("sub"));
        int[] chat = new int[83];
        System.arraycopy(new int[] { 0, 0x5C, 0, 'g', 'l', ' ', 'h', 'f' }, 0, chat, 0, 8);
        game("Alpha", 0, "Bravo", 1, "Fighting Spirit", 1709294400L, 10000)
                .commands(100, 0, 0x0C, 0x1E, 10, 0, 20, 0, 142, 0).commands(200, 1, 0x1F, 0, 0)
                .commands(300, 1, 0x32, 16).commands(400, 0, 0x13, 0, 1)
                .commands(500, 1, 0x0C, 0x1E, 30, 0, 40, 0, 111, 0).commands(600, chat)
                .mapSection("VER ", ReplayBytes.le(2, 0xCD)).mapSection("ERA ", ReplayBytes.le(2, 4))
                .write(folder.resolve("alpha_bravo.rep"));
        Path commandLine = game("Charlie", 2, "Alpha", 0, "Python", 1736510400L, 20000).gameType(4)
                .write(folder.resolve("charlie_alpha.rep"));
        game("Echo", 2, "Delta", 1, "Circuit Breaker", 1685620800L, 5000).write(folder.resolve("sub/echo_delta.rep"));
        Files.write(folder.resolve("old.rep"), game("Old", 1, "Timer", 1, "Lost Temple", 1767225600L, 900).toBytes(true));

        Preferences.userRoot().node(ObriVexPreferences.NODE).clear();
        ObriVexPreferences.putDirectory(folder.toString());
        Thread launcher = new Thread(() -> Application.launch(ObriVex.class, commandLine.toString()));
        launcher.setDaemon(true);
        launcher.start();
        assertTrue("the window did not show", poll(() -> (stage = (Stage) Window.getWindows().stream()
                .filter(w -> w instanceof Stage && w.isShowing()).findFirst().orElse(null)) != null));
        startView = onFx(() -> ((Parent) lookup("stackPane")).getChildrenUnmodifiable().get(0));
        // The start's own tests judge what these find.
        poll(() -> text(lookup("gridPaneHeader")).contains("Charlie"));
        startHeader = onFx(() -> text(lookup("gridPaneHeader")));
        browser();
        poll(() -> ((TableView<?>) lookup("tableView")).getItems().size() >= 3);
    }

    /** A Melee 1v1 on a 64x64 map: player 1 in slot 0 (team 1), player 2 in slot 1 (team 2). */
    public static ReplayBytes game(String p1, int race1, String p2, int race2, String map, long start, int frames) {
        return new ReplayBytes(frames, start, map, 64, 64).player(0, 0, race1, 1, p1, 0).player(1, 1, race2, 2, p2, 1);
    }

    public static <T> T onFx(Callable<T> callable) throws Exception {
        if (Platform.isFxApplicationThread()) {
            return callable.call();
        }
        FutureTask<T> task = new FutureTask<>(callable);
        Platform.runLater(task);
        try {
            return task.get(20, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    public static void fx(Runnable action) throws Exception {
        onFx(() -> {
            action.run();
            return null;
        });
    }

    /** Tries the condition on the FX thread every 50 ms for up to 20 s; exceptions count as false. */
    public static boolean poll(Callable<Boolean> condition) throws InterruptedException {
        for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20); System.nanoTime() < end; Thread.sleep(50)) {
            try {
                if (onFx(condition)) {
                    return true;
                }
            } catch (Exception notYet) {
                // e.g. the toolkit or a skin is not up yet.
            }
        }
        return false;
    }

    public static void awaitEquals(Object expected, Callable<Object> actual) throws Exception {
        poll(() -> expected.equals(actual.call()));
        assertEquals(expected, onFx(actual));
    }

    @SuppressWarnings("unchecked")
    public static <T extends Node> T lookup(String id) {
        return (T) stage.getScene().lookup("#" + id);
    }

    public static void fire(String buttonId) throws Exception {
        fx(() -> ((ButtonBase) lookup(buttonId)).fire());
    }

    /** Shows the Replay Browser; its table is found once the split pane has its skin. */
    public static TableView<ReplayFile> browser() throws Exception {
        fire("buttonReplayBrowser");
        poll(() -> lookup("tableView") != null);
        return onFx(() -> lookup("tableView"));
    }

    /** The texts of the labels and text fields at and below the node, each followed by '|'. */
    public static String text(Node node) {
        StringBuilder text = new StringBuilder();
        if (node instanceof Labeled) {
            text.append(((Labeled) node).getText()).append('|');
        }
        if (node instanceof TextInputControl) {
            text.append(((TextInputControl) node).getText()).append('|');
        }
        if (node instanceof Parent) {
            ((Parent) node).getChildrenUnmodifiable().forEach(child -> text.append(text(child)));
        }
        return text.toString();
    }

    /** Waits for a shown alert whose header or content holds the text, and presses its OK. */
    public static void closeAlert(String part) throws Exception {
        assertTrue("no alert showing " + part, poll(() -> {
            for (Window window : Window.getWindows()) {
                Parent root = window.getScene() == null ? null : window.getScene().getRoot();
                if (root instanceof DialogPane
                        && (((DialogPane) root).getHeaderText() + ((DialogPane) root).getContentText()).contains(part)) {
                    ((Button) ((DialogPane) root).lookupButton(ButtonType.OK)).fire();
                    return true;
                }
            }
            return false;
        }));
    }
}
