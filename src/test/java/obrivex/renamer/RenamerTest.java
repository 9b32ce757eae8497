/*
 * Checks Renamer on real replay files in a temporary folder. Each replay is written with game(...)
 * and parsed into a ReplayFile. Renamer then renames the files by a pattern of tokens. The checks
 * cover both the folder listing and the paths held by the ReplayFile objects. When a target name
 * already exists, the test checks that an alert appears and that both files and the stored path
 * stay as they were.
 */
package obrivex.renamer;

import static obrivex.ObriVexTestSupport.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import obrivex.ObriVexTestSupport;
import obrivex.model.ReplayFile;
import obrivex.tasks.ReplayBrowserParsingCallable;

public class RenamerTest {

    private static final String PATTERN = "*p1name*(*p1race*)_vs_*p2name*(*p2race*)_*counter*";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @BeforeClass
    public static void startToolkit() throws Exception {
        // Renamer shows its alerts on the FX thread of the running program.
        ObriVexTestSupport.start();
    }

    private ReplayFile replay(String fileName, String p1, int race1, String p2, int race2) throws Exception {
        // The canonical root makes the parsed path match the canonical paths the assertions build.
        File file = new File(dir.getRoot().getCanonicalFile(), fileName);
        game(p1, race1, p2, race2, "Destination", 1700000000L, 2000).write(file.toPath());
        // The parsing task is called directly on this thread, not submitted to an executor.
        return new ReplayBrowserParsingCallable(file).call();
    }

    private String[] files() {
        // list() gives no order, so the names are sorted before comparing.
        String[] names = dir.getRoot().list();
        Arrays.sort(names);
        return names;
    }

    @Test
    public void renamesFilesWithEachPlayersOwnRaceAndACounter() throws Exception {
        ReplayFile first = replay("a.rep", "Alpha", 0, "Bravo", 1);
        ReplayFile second = replay("b.rep", "Charlie", 2, "Delta", 0);

        // Race codes 0, 1 and 2 come out as Z, T and P, each player with their own race. The
        // counter goes 1, 2 in list order.
        onFx(() -> new Renamer().renameReplayFiles(Arrays.asList(first, second), PATTERN));

        assertArrayEquals(new String[] { "Alpha(Z)_vs_Bravo(T)_1.rep", "Charlie(P)_vs_Delta(Z)_2.rep" }, files());
        File root = dir.getRoot().getCanonicalFile();
        // The rename also updates the path stored in the ReplayFile.
        assertEquals(new File(root, "Alpha(Z)_vs_Bravo(T)_1.rep").getPath(), first.getFilePath());
        assertEquals(new File(root, "Charlie(P)_vs_Delta(Z)_2.rep").getPath(), second.getFilePath());
    }

    @Test
    public void existingNameLeavesTheFileAsItIs() throws Exception {
        ReplayFile replay = replay("a.rep", "Alpha", 0, "Bravo", 1);
        // A one-byte marker, so an overwrite would be seen.
        Files.write(dir.getRoot().toPath().resolve("taken.rep"), new byte[] { 7 });
        String path = replay.getFilePath();

        // A pattern with no tokens names the target taken.rep, which already exists.
        onFx(() -> new Renamer().renameReplayFiles(Arrays.asList(replay), "taken"));

        // The clash shows an alert whose text contains "already exists"; it is closed so the
        // program can go on.
        closeAlert("already exists");
        assertArrayEquals(new String[] { "a.rep", "taken.rep" }, files());
        assertArrayEquals(new byte[] { 7 }, Files.readAllBytes(dir.getRoot().toPath().resolve("taken.rep")));
        assertEquals(path, replay.getFilePath());
    }
}
