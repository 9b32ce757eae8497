/*
 * Checks the replay details view, reached by selecting a row in the browser and releasing Enter on
 * the table. Opening switches to the details toggle at once, while the data arrives later, so
 * values are read through awaitEquals until they match. One test reads every details tab for
 * alpha_bravo.rep. Another opens two replays back to back and checks that only the second one's
 * data stays shown. A third checks the comma export of the buildings table, including quoting of
 * awkward names.
 */
package obrivex.gui;

import static obrivex.ObriVexTestSupport.*;
import static org.junit.Assert.*;

import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.event.Event;
import javafx.scene.control.ListView;
import javafx.scene.control.TableView;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

import org.junit.BeforeClass;
import org.junit.Test;

import obrivex.ObriVexTestSupport;
import obrivex.gui.fxml.ReplayDetailsController.TableCommand;
import obrivex.model.ReplayFile;

public class ReplayDetailsTest {

    @BeforeClass
    public static void startProgram() throws Exception {
        ObriVexTestSupport.start();
    }

    /** Selects the replay in the browser and presses Enter on the table. */
    private static void open(TableView<ReplayFile> table, String fileName) {
        // Selects the last row whose path ends with the name; clearAndSelect leaves no other row
        // selected. If none matches, the selection stays as it was.
        for (int row = 0; row < table.getItems().size(); row++) {
            if (table.getItems().get(row).getFilePath().endsWith(fileName)) {
                table.getSelectionModel().clearAndSelect(row);
            }
        }
        // A released Enter fired straight at the table is what opens the selected replay here; no
        // pressed event is sent.
        Event.fireEvent(table, new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.ENTER, false, false, false, false));
    }

    /** Opens alpha_bravo.rep from the browser and waits for its buildings. */
    private static void openReplayWithCommands() throws Exception {
        TableView<ReplayFile> table = browser();
        fx(() -> {
            open(table, "alpha_bravo.rep");
            // Checked in the same block as the open, so the switch to the details view happens
            // before any data is read.
            assertTrue(((ToggleButton) lookup("buttonReplayDetails")).isSelected());
        });
        // Waiting for the buildings also waits for this replay's commands to load; times show as
        // m:ss.
        awaitEquals("0:04 Alpha Spawning Pool, 0:21 Bravo Barracks", () -> rows("tableViewBuildings"));
    }

    private static String rows(String tableId) {
        // Before the details view exists the lookup can be null; returning "" then lets
        // awaitEquals keep polling instead of failing.
        TableView<TableCommand> table = lookup(tableId);
        return table == null ? "" : table.getItems().stream()
                .map(row -> row.getTime() + " " + row.getPlayerName() + " " + row.getEntity())
                .collect(Collectors.joining(", "));
    }

    @Test
    public void enterOnARowShowsHeaderTabsAndMap() throws Exception {
        openReplayWithCommands();
        // Team 1 lists race before name, while team 2 lists name before race.
        awaitEquals("Zerg|Alpha|", () -> text(lookup("vBoxTeam1")));
        awaitEquals("Bravo|Terran|", () -> text(lookup("vBoxTeam2")));
        // The map field and duration are joined; PT7M shows as 7:00.
        awaitEquals("Fighting Spirit|7:00|", () -> text(lookup("textfieldMap")) + text(lookup("labelDuration")));
        awaitEquals("0:08 Bravo Marine", () -> rows("tableViewUnits"));
        awaitEquals("0:12 Bravo U-238 Shells", () -> rows("tableViewUpgrades"));
        awaitEquals("0:16 Alpha Assign Group 1", () -> rows("tableViewHotkeys"));
        // Six raw rows: two buildings, one unit, one upgrade, one hotkey and the chat line.
        awaitEquals(6, () -> ((TableView<?>) lookup("tableViewRawCommands")).getItems().size());
        // Each chat entry is a TextFlow; its Text pieces joined give time, tab, sender, colon and
        // message.
        awaitEquals("0:25\tAlpha: gl hf", () -> ((ListView<TextFlow>) lookup("listViewChat")).getItems().stream()
                .flatMap(flow -> flow.getChildren().stream()).map(node -> ((Text) node).getText())
                .collect(Collectors.joining()));
        awaitEquals("Fighting Spirit|64x64|Jungle|", () -> text(lookup("mapName")) + text(lookup("mapSize"))
                + text(lookup("mapTileSet")));
    }

    @Test
    public void openingAnotherReplayBeforeTheFirstIsReadShowsOnlyTheSecond() throws Exception {
        TableView<ReplayFile> table = browser();
        fx(() -> {
            // Both opens run in one block, so the second is issued before the first replay is
            // read.
            open(table, "charlie_alpha.rep");
            open(table, "alpha_bravo.rep");
        });
        awaitEquals("0:04 Alpha Spawning Pool, 0:21 Bravo Barracks", () -> rows("tableViewBuildings"));
        // Every task thread is named parse...; once none is left, their handlers have been queued.
        poll(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("parse")));
        // With the parse threads gone, any late result for charlie_alpha.rep would already show;
        // its values (Protoss, Charlie, Python) must not have replaced alpha_bravo's.
        fx(() -> {
            assertEquals("Zerg|Alpha|", text(lookup("vBoxTeam1")));
            assertEquals("Fighting Spirit|", text(lookup("textfieldMap")));
        });
    }

    @Test
    public void buildingsContextMenuExportsOneLinePerRow() throws Exception {
        openReplayWithCommands();
        // Exports the table through its context menu, using "," as the field separator.
        String export = onFx(() -> ((ReplayDetailsTableCommandContextMenu) ((TableView<?>) lookup("tableViewBuildings"))
                .getContextMenu()).createExport(","));
        // Every row, the last included, ends with the platform line separator.
        String nl = System.lineSeparator();
        assertEquals("0:04,Alpha,Spawning Pool" + nl + "0:21,Bravo,Barracks" + nl, export);

        // A name with a comma or a quote stays one csv field.
        TableCommand row = new TableCommand();
        row.setTime("0:04");
        row.setPlayerName("Al, \"pha\"");
        row.setEntity("Spawning Pool");
        // A standalone one-row table gives the export a name that has both a comma and quotes.
        export = onFx(() -> new ReplayDetailsTableCommandContextMenu(new TableView<>(FXCollections.observableArrayList(row)),
                "building").createExport(","));
        // The field is wrapped in quotes and each inner quote is doubled: Al, "pha" becomes "Al,
        // ""pha""".
        assertEquals("0:04,\"Al, \"\"pha\"\"\",Spawning Pool" + nl, export);
    }
}
