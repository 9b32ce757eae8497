package obrivex.gui;

import static obrivex.ObriVexTestSupport.*;
import static org.junit.Assert.*;

import java.util.stream.Collectors;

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

    /** Selects alpha_bravo.rep in the browser, presses Enter on the table, waits for its buildings. */
    private static void openReplayWithCommands() throws Exception {
        TableView<ReplayFile> table = browser();
        fx(() -> {
            for (int row = 0; row < table.getItems().size(); row++) {
                if (table.getItems().get(row).getFilePath().endsWith("alpha_bravo.rep")) {
                    table.getSelectionModel().clearAndSelect(row);
                }
            }
            Event.fireEvent(table, new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.ENTER, false, false, false, false));
            assertTrue(((ToggleButton) lookup("buttonReplayDetails")).isSelected());
        });
        awaitEquals("0:04 Alpha Spawning Pool, 0:21 Bravo Barracks", () -> rows("tableViewBuildings"));
    }

    private static String rows(String tableId) {
        TableView<TableCommand> table = lookup(tableId);
        return table == null ? "" : table.getItems().stream()
                .map(row -> row.getTime() + " " + row.getPlayerName() + " " + row.getEntity())
                .collect(Collectors.joining(", "));
    }

    @Test
    public void enterOnARowShowsHeaderTabsAndMap() throws Exception {
        openReplayWithCommands();
        awaitEquals("Zerg|Alpha|", () -> text(lookup("vBoxTeam1")));
        awaitEquals("Bravo|Terran|", () -> text(lookup("vBoxTeam2")));
        awaitEquals("Fighting Spirit|7:00|", () -> text(lookup("textfieldMap")) + text(lookup("labelDuration")));
        awaitEquals("0:08 Bravo Marine", () -> rows("tableViewUnits"));
        awaitEquals("0:12 Bravo U-238 Shells", () -> rows("tableViewUpgrades"));
        awaitEquals("0:16 Alpha Assign Group 1", () -> rows("tableViewHotkeys"));
        awaitEquals(6, () -> ((TableView<?>) lookup("tableViewRawCommands")).getItems().size());
        awaitEquals("0:25\tAlpha: gl hf", () -> ((ListView<TextFlow>) lookup("listViewChat")).getItems().stream()
                .flatMap(flow -> flow.getChildren().stream()).map(node -> ((Text) node).getText())
                .collect(Collectors.joining()));
        awaitEquals("Fighting Spirit|64x64|Jungle|", () -> text(lookup("mapName")) + text(lookup("mapSize"))
                + text(lookup("mapTileSet")));
    }

    @Test
    public void buildingsContextMenuExportsOneLinePerRow() throws Exception {
        openReplayWithCommands();
        String export = onFx(() -> ((ReplayDetailsTableCommandContextMenu) ((TableView<?>) lookup("tableViewBuildings"))
                .getContextMenu()).createExport(","));
        String nl = System.lineSeparator();
        assertEquals("0:04,Alpha,Spawning Pool" + nl + "0:21,Bravo,Barracks" + nl, export);
    }
}
