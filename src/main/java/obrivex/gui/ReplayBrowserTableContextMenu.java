/*
 * Builds the right-click menu for a table of replay files. It can copy rows to the clipboard, show
 * a file in Windows Explorer, rename one or many replays, copy files to a chosen folder, and
 * export header details as text or CSV. Each item's enabled state is bound to the live count of
 * selected rows. The action handlers instead work on selectedReplays, a copy of the selection
 * taken when the menu is shown, so clearing the table selection when the menu hides leaves that
 * copy intact. Only the clipboard copy reads the selected cells from the table itself.
 */
package obrivex.gui;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.control.TextInputDialog;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.paint.Color;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import obrivex.main.GeneralUtils;
import obrivex.model.ReplayFile;
import obrivex.renamer.gui.fxml.RenamingDialogController;

import zenmenia.replaymodel.Replay;

public class ReplayBrowserTableContextMenu extends ContextMenu {

    private TableView<ReplayFile> tableView;
    /**
     * Snapshot of the selected replays, refreshed each time the menu is shown. It is null until
     * the menu has been shown once and is read by every action except the clipboard copy.
     */
    private ObservableList<ReplayFile> selectedReplays;
    
    /**
     * Keeps the table so the bindings and handlers can read its selection model, then builds all
     * items at once, so the table must already be non-null here.
     */
    public ReplayBrowserTableContextMenu(TableView<ReplayFile> tableView) {
        this.tableView = tableView;
        initialize();
    }
    
    private void initialize() {        
        
        // Items appear in this order, with the two export items grouped under one submenu.
        getItems().add(getMenuItemCopyTableContentToClipbord());
        getItems().add(getMenuItemShowInFileExplorer());
        getItems().add(getMenuItemRenameReplay());
        getItems().add(getMenuItemRenameMultipleReplays());
        getItems().add(getMenuItemCopyReplaysToAnotherDirectory());
        getItems().add(createNewSubMenu("Export replay information", getMenuItemExportInfoToTextFile(), getMenuItemExportInfoToCsvFile()));
        
        // A new list copies the selected items, so later selection changes, including the clearing
        // on hide, leave the snapshot unchanged.
        this.setOnShown(e -> selectedReplays = FXCollections.observableArrayList(tableView.getSelectionModel().getSelectedItems()));
        // The selection is cleared whenever the menu closes, whether or not an item was chosen.
        this.setOnHidden(e -> tableView.getSelectionModel().clearSelection());
    }
    
    private Menu createNewSubMenu(String title, MenuItem ...items) {
        Menu menu = new Menu(title);
        menu.getItems().addAll(items);
        // The submenu is disabled while nothing is selected, and the binding keeps tracking the
        // selection for the menu's lifetime.
        menu.disableProperty().bind(Bindings.size(tableView.getSelectionModel().getSelectedItems()).lessThan(1));
        return menu;
    }
    
    private MenuItem getMenuItemCopyTableContentToClipbord() {
        MenuItem menuItem = new MenuItem("Copy table content to clipboard");
        menuItem.setOnAction(e -> copySelectionToClipboard());
        menuItem.disableProperty().bind(Bindings.size(tableView.getSelectionModel().getSelectedItems()).lessThan(1));
        return menuItem;
    }
    
    /**
     * Copies the selected rows as tab-separated text under a header line of column titles. Rows
     * come in ascending index order, and every column is included even when only some of a row's
     * cells are selected.
     */
    public void copySelectionToClipboard() {

        // Create sorted set of row indices
        Set<Integer> rows = new TreeSet<>();
        
        // A row with several selected cells adds its index only once, and the TreeSet also sorts,
        // so rows 5, 2, 5 become 2, 5.
        for (TablePosition tablePosition: tableView.getSelectionModel().getSelectedCells()) {
            rows.add(tablePosition.getRow());
        }

        
        StringBuilder stringBuilder = new StringBuilder();
        
        boolean firstRow = true;
        for (Integer row: rows) {
            // Separators go before every row but the first, so no line break follows the last row.
            if (!firstRow) {
                stringBuilder.append(System.lineSeparator());
            }
            firstRow = false;
            boolean firstCol = true;
            for (TableColumn<?, ?> column: tableView.getColumns()) {
                if (!firstCol) {
                    stringBuilder.append('\t');
                }
                firstCol = false;
                
                // Reads the column's value for that row index rather than the rendered cell text,
                // which is why some value types are formatted below.
                Object cellData = column.getCellData(row);
                
                if (cellData instanceof Instant) {
                    // Instants are shown in the system time zone without seconds, e.g. 2021-03-04
                    // 18:07.
                    stringBuilder.append(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneId.systemDefault()).format(((Instant)cellData)));
                } else if (cellData instanceof Duration) {
                    // Whole seconds become minutes and zero-padded seconds: 125 s gives 125/60 = 2
                    // and 125%60 = 5, so 2:05, and one hour shows as 60:00.
                    long seconds = ((Duration)cellData).getSeconds();
                    stringBuilder.append(String.format("%d:%02d", seconds / 60, seconds % 60));
                } else {
                    // An empty cell becomes an empty field, so every row keeps the same number of
                    // tabs.
                    stringBuilder.append(cellData == null ? "" : cellData.toString());
                }

            }
        }

        final ClipboardContent clipboardContent = new ClipboardContent();
        // Headers are each column's title in display order, matching the column order used for the
        // rows.
        String columnHeaders = tableView.getColumns().stream().<String>map(column -> column.getText()).collect(Collectors.joining("\t")); // Names of the columns
        // With no rows the clipboard still gets the header line followed by a line separator.
        clipboardContent.putString(columnHeaders + System.lineSeparator() + stringBuilder.toString());
        Clipboard.getSystemClipboard().setContent(clipboardContent);
    }
    
    private MenuItem getMenuItemShowInFileExplorer() {
        MenuItem menuItem = new MenuItem("Show replay in file explorer");
        menuItem.setOnAction(e -> {
            // The item is enabled only when exactly one row is selected, so the snapshot's first
            // entry is that row.
            ReplayFile replayFile = selectedReplays.get(0);
            try {
                // Asks Windows Explorer to open the containing folder with the file highlighted,
                // quoting the path so spaces survive. A failure only prints a stack trace.
                Runtime.getRuntime().exec("explorer.exe /select, \"" + Paths.get(replayFile.getFilePath()) + "\"");
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        });
        menuItem.disableProperty().bind(Bindings.size(tableView.getSelectionModel().getSelectedItems()).
                isNotEqualTo(1));
        return menuItem;
    } 
    
    private MenuItem getMenuItemRenameReplay() {
        MenuItem menuItem = new MenuItem("Rename replay...");
        menuItem.setOnAction(e -> {
            // Enabled only for a single selected row, so entry 0 is the replay to rename.
            ReplayFile replayFile = selectedReplays.get(0);
            String filePath = replayFile.getFilePath();
            File file = new File(filePath);
            // Splits the path, e.g. C:\r\game.rep gives directory C:\r\, extension rep and base
            // name game, which prefills the dialog.
            String dirString = FilenameUtils.getFullPath(filePath);
            String suffixString = FilenameUtils.getExtension(filePath);
            TextInputDialog inputDialog = new TextInputDialog(FilenameUtils.getBaseName(filePath));
            inputDialog.setTitle("Rename replay");
            inputDialog.setHeaderText("Rename replay");
            inputDialog.getDialogPane().setMinWidth(400.0);
            inputDialog.setResizable(true);
            inputDialog.setContentText("Please enter the replay file name:");

            Optional<String> result = inputDialog.showAndWait();
            // Cancelling yields an empty Optional and leaves the file untouched.
            if (result.isPresent()) {
                try {
                    // The typed text replaces only the base name, so entering final yields
                    // C:\r\final.rep in the same directory with the same extension.
                    String newFileName = dirString + result.get() + "." + suffixString;
                    // FileUtils.moveFile throws when the target already exists. The stored path
                    // changes only after the move succeeds, so the model keeps pointing at an
                    // existing file.
                    FileUtils.moveFile(file, new File(newFileName));
                    replayFile.setFilePath(newFileName);
                } catch (IOException e1) {
                    e1.printStackTrace();
                    GeneralUtils.showError("Could not rename replay", e1);
                }
            }

        });
        menuItem.disableProperty().bind(Bindings.size(tableView.getSelectionModel().getSelectedItems()).
                isNotEqualTo(1));
        return menuItem;
    }
    
    private MenuItem getMenuItemRenameMultipleReplays() {
        MenuItem menuItem = new MenuItem("Rename multiple replays...");
        menuItem.setOnAction(e -> {

            try {
                // Layout and controller come from the FXML resource, and the controller is only
                // available after load() has run.
                FXMLLoader loader = new FXMLLoader(getClass().getResource("/obrivex/renamer/gui/fxml/RenamingDialog.fxml"));
                Parent renameDialogRoot = loader.load();
                RenamingDialogController renameDialogController = loader.getController();
                // The controller receives its own list copied from the snapshot.
                renameDialogController.setReplayFilesToRename(new ArrayList<ReplayFile>(selectedReplays));
                // Example: an owner window of 1500 x 900 gives 1200 x 720, while 1000 x 700 gives
                // 800 x 560, which is raised to the 1000 x 650 minimum.
                Scene scene = new Scene(renameDialogRoot, Math.max((getOwnerWindow().getWidth() * 0.8), 1000), Math.max((getOwnerWindow().getHeight() * 0.8), 650), Color.TRANSPARENT); // 80 % of the main window, at least 1000 x 650
                Stage stage = new Stage();
                // The stage is application-modal and shown with showAndWait, so this handler
                // returns only after the rename dialog closes.
                stage.initModality(Modality.APPLICATION_MODAL);
                stage.initStyle(StageStyle.TRANSPARENT);
                stage.setScene (scene);
                stage.showAndWait();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            
        });
        
        // Needs at least two selected rows, since a single row has its own rename item.
        menuItem.disableProperty().bind(Bindings.size(tableView.getSelectionModel().getSelectedItems()).lessThan(2));
        return menuItem;
    }
    
    private MenuItem getMenuItemCopyReplaysToAnotherDirectory() {
        MenuItem menuItem = new MenuItem("Copy replays to another directory");
        menuItem.setOnAction(e -> {
            DirectoryChooser directoryChooser = new DirectoryChooser();
            directoryChooser.setTitle("Select directory to copy replays to");
            // Returns null when the chooser is cancelled.
            File targetDirectory = directoryChooser.showDialog(getOwnerWindow());
            if (targetDirectory != null) { // An actual directory has been selected.
                Path targetPath = targetDirectory.toPath();
                for (ReplayFile replayFile: selectedReplays) {
                    // Each copy keeps its source file's name inside the chosen directory.
                    Path targetFile = targetPath.resolve(new File(replayFile.getFilePath()).getName());
                    try {
                        // Without REPLACE_EXISTING an existing target file makes the copy throw;
                        // the error is printed and the loop continues with the next replay.
                        // COPY_ATTRIBUTES carries file attributes such as the modification time
                        // over to the copy.
                        Files.copy(Paths.get(replayFile.getFilePath()),targetFile, (StandardCopyOption.COPY_ATTRIBUTES));
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
        menuItem.disableProperty().bind(Bindings.size(tableView.getSelectionModel().getSelectedItems()).lessThan(1));
        return menuItem;
    }   
    
    private MenuItem getMenuItemExportInfoToTextFile() {
        MenuItem menuItem = new MenuItem("Export replay information to text file");
        menuItem.setOnAction(e -> {
            FileChooser fileChooser = new FileChooser();
            fileChooser.setTitle("Export replay information");
            fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("Text Files", "*.txt"));
            File file = fileChooser.showSaveDialog(getOwnerWindow());
            if (file != null) { // An actual file has been selected.
                Path path = file.toPath();
                try {
                    // Deleting and recreating the file empties any earlier content, so the APPEND
                    // writes below start from an empty file.
                    Files.deleteIfExists(path);
                    Files.createFile(path);

                    for (ReplayFile replayFile: selectedReplays) {

                        Replay replay = replayFile.getReplay();
                        // One block per replay: each line holds a label padded to 20 characters, a
                        // space and the value right-aligned in 50 characters, and a blank line
                        // separates replays.
                        String exportString = "";
                        exportString += String.format("%-20s %50s%n", "File path:", replayFile.getFilePath());
                        Instant instant = replay.getHeader().getStartTime();
                        exportString += String.format("%-20s %50s%n", "Start time:", DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneId.systemDefault()).format(instant));
                        exportString += String.format("%-20s %50s%n", "Title:", replay.getHeader().getTitle());
                        exportString += String.format("%-20s %50s%n", "Speed:", replay.getHeader().getSpeed());
                        exportString += String.format("%-20s %50s%n", "Type:", replay.getHeader().getType().getName());
                        // Players sit under their own label, one line each, with name, race and
                        // color right-aligned in 42, 10 and 15 characters and separated by tabs.
                        exportString += String.format("%-20s%n%-50s%n", "Players:", replay.getHeader().getPlayers().stream().
                                map(player -> String.format("%42s\t%10s\t%15s", player.getName(), player.getRace().getName(), player.getColor().getName())).
                                collect(Collectors.joining(System.lineSeparator()))); // one line per player with name, race and color
                        exportString += String.format("%-20s %50s%n", "Host:", replay.getHeader().getHost());
                        exportString += String.format("%-20s %50s%n", "Map:", replay.getHeader().getMap());
                        exportString += String.format("%-20s %50s%n", "Map width:", replay.getHeader().getMapWidth());
                        exportString += String.format("%-20s %50s%n", "Map height:", replay.getHeader().getMapHeight());
                        // The duration is derived from the header's frame count.
                        exportString += String.format("%-20s %50s%n", "Duration (mm:ss):", GeneralUtils.getDurationPretty(replay.getHeader().getFrameCount().getDuration()));
                        exportString += System.lineSeparator();
                        // Each block is appended as soon as it is built, so an IOException ends
                        // the loop but leaves earlier blocks in the file.
                        Files.write(path, exportString.getBytes(), StandardOpenOption.APPEND);
                    }

                } catch (IOException e1) {
                    e1.printStackTrace();
                    GeneralUtils.showError("Could not export replay information", e1);
                }
            }
        });
        menuItem.disableProperty().bind(Bindings.size(tableView.getSelectionModel().getSelectedItems()).lessThan(1));
        return menuItem;
    }
    
    
    private MenuItem getMenuItemExportInfoToCsvFile() {
        MenuItem menuItem = new MenuItem("Export replay information to csv file");
        menuItem.setOnAction(e -> {
            FileChooser fileChooser = new FileChooser();
            fileChooser.setTitle("Export replay information");
            fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("comma-separated values files", "*.csv"));
            File file = fileChooser.showSaveDialog(getOwnerWindow());
            if (file != null) { // An actual file has been selected.
                Path path = file.toPath();
                // column headers:
                String columnHeaders = "FILEPATH,STARTTIME,TITLE,SPEED,TYPE,PLAYERS,RACES,COLORS,HOST,MAP,MAPWIDTH,MAPHEIGHT,DURATION IN SECONDS";
                
                try {      
                    Files.write(path, (columnHeaders + System.lineSeparator()).getBytes(), StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.CREATE); // TRUNCATE_EXISTING empties an existing file, CREATE creates a missing one
                    for (ReplayFile replayFile: selectedReplays) {  
                        
                        StringBuilder stringBuilder = new StringBuilder();

                        Replay replay = replayFile.getReplay();
                        // Free-text fields go through GeneralUtils.csvField, while the date,
                        // speed, type, races, colors and numbers are written as they are.
                        stringBuilder.append(GeneralUtils.csvField(replayFile.getFilePath()) + ",");
                        Instant instant = replay.getHeader().getStartTime();
                        // Uses the same minute-precision, system-zone pattern as the clipboard and
                        // text exports.
                        stringBuilder.append(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneId.systemDefault()).format(instant) + ",");
                        stringBuilder.append(GeneralUtils.csvField(replay.getHeader().getTitle()) + ",");
                        stringBuilder.append(replay.getHeader().getSpeed().getName() + ",");
                        stringBuilder.append(replay.getHeader().getType().getName() + ",");
                        // Names, races and colors are three separate fields, each joined with
                        // semicolons in the same player order, so the nth entry of each describes
                        // the same player.
                        stringBuilder.append(GeneralUtils.csvField(replay.getHeader().getPlayers().stream().map(player -> player.getName()).collect(Collectors.joining(";"))) + ",");
                        stringBuilder.append(replay.getHeader().getPlayers().stream().map(player -> player.getRace().getName()).collect(Collectors.joining(";")) + ",");
                        stringBuilder.append(replay.getHeader().getPlayers().stream().map(player -> player.getColor().getName()).collect(Collectors.joining(";")) + ",");
                        stringBuilder.append(GeneralUtils.csvField(replay.getHeader().getHost()) + ",");                
                        stringBuilder.append(GeneralUtils.csvField(replay.getHeader().getMap()) + ",");
                        stringBuilder.append(replay.getHeader().getMapWidth() + ",");
                        stringBuilder.append(replay.getHeader().getMapHeight() + ",");
                        // The duration is written in whole seconds, e.g. 2:05 becomes 125.
                        long durationInSeconds = replay.getHeader().getFrameCount().getDuration().getSeconds();
                        stringBuilder.append(durationInSeconds);

                        // One row is appended per replay after the header, so an IOException ends
                        // the loop and keeps the rows written so far.
                        Files.write(path, (stringBuilder.toString() + System.lineSeparator()).getBytes(), StandardOpenOption.APPEND);
                    }

                } catch (IOException e1) {
                    e1.printStackTrace();
                    GeneralUtils.showError("Could not export replay information", e1);
                }
            }
        });
        menuItem.disableProperty().bind(Bindings.size(tableView.getSelectionModel().getSelectedItems()).lessThan(1));
        return menuItem;
    }


    
}
