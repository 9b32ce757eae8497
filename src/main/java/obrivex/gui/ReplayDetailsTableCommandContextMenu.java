/*
 * Context menu for a table of TableCommand rows that either copies every row to the system
 * clipboard or writes every row to a file picked in a save dialog. All three paths build their
 * text with createExport. The copy and the text-file export use tab separators and no header. The
 * csv export uses commas and adds a header line. The table and entity name are fixed in the
 * constructor and only read later, so each action reflects the table's items at the moment it
 * runs.
 */
package obrivex.gui;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.stage.FileChooser;

import obrivex.gui.fxml.ReplayDetailsController.TableCommand;
import obrivex.main.GeneralUtils;

/**
 * The command tables' counterpart of {@link ReplayDetailsChatListContextMenu}: copies all rows of
 * the table, or exports them to a text or csv file.
 */
public class ReplayDetailsTableCommandContextMenu extends ContextMenu {

    private TableView<TableCommand> table;
    private String entityName;

    public ReplayDetailsTableCommandContextMenu(TableView<TableCommand> table, String entityName) {
        this.table = table;
        this.entityName = entityName;
        initialize();
    }

    private void initialize() {
        MenuItem copyItem = new MenuItem("Copy all " + entityName + " information to clipboard");
        copyItem.setOnAction(e -> {
            ClipboardContent clipboardContent = new ClipboardContent();
            clipboardContent.putString(createExport("\t"));
            Clipboard.getSystemClipboard().setContent(clipboardContent);
        });
        Menu menu = new Menu("Export entire " + entityName + " information");
        menu.getItems().add(getMenuItemExport("text file", "Text Files", "*.txt", "\t", ""));
        // With entityName "units" the header reads TIME,PLAYER,UNITS and ends with the platform
        // line separator, matching the three fields createExport writes per row.
        menu.getItems().add(getMenuItemExport("csv file", "comma-separated values files", "*.csv", ",",
                "TIME,PLAYER," + entityName.toUpperCase() + System.lineSeparator()));
        getItems().add(copyItem);
        getItems().add(menu);
    }

    private MenuItem getMenuItemExport(String fileKind, String filterName, String extension, String separator, String header) {
        MenuItem menuItem = new MenuItem("Export entire " + entityName + " information to " + fileKind);
        menuItem.setOnAction(e -> {
            FileChooser fileChooser = new FileChooser();
            fileChooser.setTitle("Export " + entityName + " information");
            fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter(filterName, extension));
            // Null when the dialog is cancelled.
            File file = fileChooser.showSaveDialog(getOwnerWindow());
            if (file != null) { // An actual file has been selected.
                try {
                    // The header comes first, then all rows; a file already at the chosen path is
                    // replaced, since Files.write creates or truncates by default.
                    Files.write(file.toPath(), (header + createExport(separator)).getBytes());
                } catch (IOException e1) {
                    e1.printStackTrace();
                    GeneralUtils.showError("Could not export " + entityName + " information", e1);
                }
            }
        });
        return menuItem;
    }

    /**
     * One line per row: time, player and entity joined by the separator. In a csv line the player
     * name is a quoted field where it needs to be.
     */
    String createExport(String separator) {
        StringBuilder stringBuilder = new StringBuilder();
        for (TableCommand command : table.getItems()) {
            // Only the comma separator switches to csv mode, so only the csv export quotes player
            // names.
            String playerName = separator.equals(",") ? GeneralUtils.csvField(command.getPlayerName()) : command.getPlayerName();
            stringBuilder.append(command.getTime()).append(separator).append(playerName).append(separator)
                    .append(command.getEntity()).append(System.lineSeparator());
        }
        return stringBuilder.toString();
    }
}
