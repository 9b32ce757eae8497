/*
 * Checks the replay browser table of the running program: the rows it lists from the test folder
 * and its subfolder, its filters and sorting, the folder watcher, and copying rows from its
 * context menu. All tests share one table, fetched once after start-up, and compare rows through
 * the joined first-player names. Each filter or sort change is undone before the next assertion,
 * so every check starts from the default three rows, newest first. JUnit gives no fixed test
 * order, so each test leaves the table, selection and folder as it found them.
 */
package obrivex.gui;

import static obrivex.ObriVexTestSupport.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.*;
import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javafx.collections.ObservableList;
import javafx.scene.control.*;
import javafx.scene.input.Clipboard;

import org.junit.BeforeClass;
import org.junit.Test;

import obrivex.ObriVexTestSupport;
import obrivex.model.ReplayFile;
import zenmenia.header.GameType;

public class ReplayBrowserTest {

    /**
     * Shared by every test and set once in startProgram, so any test that changes it must restore
     * it.
     */
    private static TableView<ReplayFile> table;

    @BeforeClass
    public static void startProgram() throws Exception {
        ObriVexTestSupport.start();
        table = browser();
    }

    private static String firstPlayers() {
        // Player 1 of each visible row in table order, joined by spaces; with no filter this is
        // "Charlie Alpha Echo", the games sorted by start date, newest first.
        return table.getItems().stream().map(ReplayFile::getPlayer1).collect(Collectors.joining(" "));
    }

    @Test
    public void listsParsedReplaysOfFolderAndSubfolderNewestFirst() throws Exception {
        // Each row becomes its column cell values joined by "|", with the folder prefix cut so
        // file paths compare as relative ones; "sub" and its separator stay, proving the subfolder
        // replay is listed. Length cells compare as Duration text such as PT14M.
        fx(() -> assertEquals(Arrays.asList(
                "charlie_alpha.rep|2025-01-10T12:00:00Z|One on One|Charlie|Protoss|Alpha|Zerg|Python|PT14M",
                "alpha_bravo.rep|2024-03-01T12:00:00Z|Melee|Alpha|Zerg|Bravo|Terran|Fighting Spirit|PT7M",
                "sub" + File.separator + "echo_delta.rep|2023-06-01T12:00:00Z|Melee|Echo|Protoss|Delta|Terran|Circuit Breaker|PT3M30S"),
                IntStream.range(0, table.getItems().size()).mapToObj(row -> table.getColumns().stream()
                        .map(column -> String.valueOf(column.getCellData(row)).replace(folder + File.separator, ""))
                        .collect(Collectors.joining("|"))).collect(Collectors.toList())));
    }

    /** The first players of the rows while the change holds; the undo runs before the result is judged. */
    private static String rowsWhile(Runnable change, Runnable undo) {
        // The change runs before the rows are read, so firstPlayers sees the filtered or re-sorted
        // list.
        change.run();
        try {
            return firstPlayers();
        } finally {
            // The undo runs even when reading fails, so a broken check does not leave a filter on
            // the shared table.
            undo.run();
        }
    }

    @Test
    public void filtersNarrowTheRowsAndSortingFollowsTheColumn() throws Exception {
        fx(() -> {
            TextField players = lookup("filterTextFieldPlayers");
            TextField fileName = lookup("filterTextFieldFileName");
            TextField map = lookup("filterTextFieldMap");
            ChoiceBox<String> matchup = lookup("filterChoiceBoxMatchup");
            ChoiceBox<GameType> type = lookup("filterChoiceBoxType");
            ObservableList<TableColumn<ReplayFile, ?>> sortOrder = table.getSortOrder();
            // The default sort column, kept so the sort can be restored after sorting by map.
            TableColumn<ReplayFile, ?> date = sortOrder.get(0);
            // Index 7 is the Map column, in the column order File name, Date, Type, Player 1, Race
            // 1, Player 2, Race 2, Map, Length.
            TableColumn<ReplayFile, ?> mapColumn = table.getColumns().get(7);
            // "alpha" matches either player slot and ignores case: Charlie's game has Alpha as
            // player 2.
            assertEquals("Charlie Alpha", rowsWhile(() -> players.setText("alpha"), players::clear));
            // All comma-separated names must be in the game: only alpha_bravo has both, and
            // Charlie's game lacks Bravo.
            assertEquals("Alpha", rowsWhile(() -> players.setText("alpha, BRAVO"), players::clear));
            assertEquals("Echo", rowsWhile(() -> fileName.setText("echo"), fileName::clear));
            assertEquals("Charlie", rowsWhile(() -> map.setText("python"), map::clear));
            // The Echo game is Protoss against Terran yet matches "TvP", so the race order of the
            // matchup does not count. The undo picks the first choice.
            assertEquals("Echo", rowsWhile(() -> matchup.setValue("TvP"), matchup.getSelectionModel()::selectFirst));
            assertEquals("Charlie", rowsWhile(() -> type.setValue(GameType.ONE_ON_ONE), type.getSelectionModel()::selectFirst));
            // With every undo done, all three rows are back in date order.
            assertEquals("Charlie Alpha Echo", firstPlayers());
            // Sorted by map name: Circuit Breaker (Echo), Fighting Spirit (Alpha), Python
            // (Charlie).
            assertEquals("Echo Alpha Charlie", rowsWhile(() -> sortOrder.setAll(mapColumn), () -> sortOrder.setAll(date)));
        });
    }

    @Test
    public void watcherListsAnAddedReplayAndDropsItWhenDeleted() throws Exception {
        // More changes at once than a watch key queues end in an overflow event; the watcher
        // must go on after the timer has met it.
        for (int i = 0; i < 600; i++) {
            // The burst files are .txt, and the row checks below show they never become rows.
            Files.createFile(folder.resolve("burst" + i + ".txt"));
        }
        // Leaves time for the burst and its overflow to be handled before the replay appears, so
        // the later row shows the watcher kept working.
        Thread.sleep(4000);
        // Placed in the subfolder, so the watch must cover subfolders too.
        Path added = folder.resolve("sub").resolve("foxtrot_golf.rep");
        // Its start time is older than the other three, so its row sorts last.
        game("Foxtrot", 1, "Golf", 2, "Match Point", 1600000000L, 3000).write(added);
        try {
            awaitEquals("Charlie Alpha Echo Foxtrot", ReplayBrowserTest::firstPlayers);
        } finally {
            // Deleted even when the wait fails, so no extra row reaches other tests.
            Files.delete(added);
        }
        awaitEquals("Charlie Alpha Echo", ReplayBrowserTest::firstPlayers);
        // Removes the burst so later tests see the folder as it was.
        for (int i = 0; i < 600; i++) {
            Files.delete(folder.resolve("burst" + i + ".txt"));
        }
    }

    @Test
    public void contextMenuCopiesTheSelectedRowsBelowTheHeader() throws Exception {
        fx(() -> {
            // Only rows 0 and 2, Charlie and Echo, are to be copied.
            table.getSelectionModel().clearSelection();
            table.getSelectionModel().selectIndices(0, 2);
            // Finds the menu item by its text prefix and fires it as a click would.
            table.getContextMenu().getItems().stream().filter(item -> item.getText().startsWith("Copy table"))
                    .findFirst().get().fire();
            // Cleared again so the shared table keeps no selection.
            table.getSelectionModel().clearSelection();
            // Split on any line break, so the check holds for both LF and CRLF.
            String[] lines = Clipboard.getSystemClipboard().getString().split("\\R");
            assertEquals(3, lines.length);
            assertEquals("File name\tDate\tType\tPlayer 1\tRace 1\tPlayer 2\tRace 2\tMap\tLength", lines[0]);
            // Copied text differs from the cell data: the file cell is the full path, and the
            // length is m:ss, so PT14M becomes 14:00.
            assertTrue(lines[1], lines[1].startsWith(folder.resolve("charlie_alpha.rep") + "\t")
                    && lines[1].endsWith("\tOne on One\tCharlie\tProtoss\tAlpha\tZerg\tPython\t14:00"));
            assertTrue(lines[2], lines[2].endsWith("\tMelee\tEcho\tProtoss\tDelta\tTerran\tCircuit Breaker\t3:30"));
        });
    }
}
