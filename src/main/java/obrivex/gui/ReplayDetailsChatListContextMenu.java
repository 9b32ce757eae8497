/*
 * Builds the right-click menu for a replay's chat list, whose entries are TextFlow lines made of
 * Text pieces. The clipboard copy and the text-file export both use createTextExport, which
 * concatenates each line's pieces and ends each line with a line separator. The CSV export instead
 * splits each line into time, player and message fields. No item has an enabled binding, so on an
 * empty list they produce empty text or a header-only file.
 */
package obrivex.gui;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Iterator;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.ListView;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.stage.FileChooser;

import obrivex.main.GeneralUtils;

public class ReplayDetailsChatListContextMenu extends ContextMenu {

    /**
     * The chat lines read by every export, in the list's current item order.
     */
    private ListView<TextFlow> listView;
    
    public ReplayDetailsChatListContextMenu(ListView<TextFlow> listView) {
        this.listView = listView;
        initialize();
    }
    
    private void initialize() {
        getItems().add(getMenuItemCopyChatToClipbord());
        // The two file exports share one submenu, while the clipboard copy stays at the top level.
        getItems().add(createNewSubMenu("Export entire chat information", getMenuItemExportInfoToTextFile(), getMenuItemExportInfoToCsvFile()));
    }
    
    private Menu createNewSubMenu(String title, MenuItem ...items) {
        Menu menu = new Menu(title);
        menu.getItems().addAll(items);
        return menu;
    }
    
    
    private MenuItem getMenuItemCopyChatToClipbord() {
        MenuItem menuItem = new MenuItem("Copy entire chat to clipboard");
        menuItem.setOnAction(e -> {
            // Builds the same text as the text-file export, so both outputs match.
            String exportString = createTextExport();
            ClipboardContent clipboardContent = new ClipboardContent();
            clipboardContent.putString(exportString);
            Clipboard.getSystemClipboard().setContent(clipboardContent);
        });
        return menuItem;
    }
    
    private MenuItem getMenuItemExportInfoToTextFile() {
        MenuItem menuItem = new MenuItem("Export entire chat information to text file");
        menuItem.setOnAction(e -> {
            FileChooser fileChooser = new FileChooser();
            fileChooser.setTitle("Export chat information");
            fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("Text Files", "*.txt"));
            File file = fileChooser.showSaveDialog(getOwnerWindow());
            if (file != null) { // An actual file has been selected.
                Path path = file.toPath();
                try {
                    // Deleting and recreating the file empties earlier content, so the single
                    // APPEND write holds only this chat.
                    Files.deleteIfExists(path);
                    Files.createFile(path);
                    String exportString = createTextExport();
                    Files.write(path, exportString.getBytes(), StandardOpenOption.APPEND);
                } catch (IOException e1) {
                    e1.printStackTrace();
                    GeneralUtils.showError("Could not export chat information", e1);
                }
            }
        });
        return menuItem;
    }
    
    /**
     * Joins every Text child of each line in order with nothing between pieces, then ends the
     * line, so an empty list gives an empty string. Every child must be a Text node or the cast
     * throws a ClassCastException.
     */
    private String createTextExport() {
        String exportString = "";
        Iterator<TextFlow> it = listView.getItems().iterator();
        while (it.hasNext()) {
            for (Node textNode: it.next().getChildren()) {
                exportString += ((Text)textNode).getText();
            }
            exportString += System.lineSeparator();
        }
        return exportString;
    }
    
    private MenuItem getMenuItemExportInfoToCsvFile() {
        MenuItem menuItem = new MenuItem("Export entire chat information to csv file");
        menuItem.setOnAction(e -> {
            FileChooser fileChooser = new FileChooser();
            fileChooser.setTitle("Export chat information");
            fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("comma-separated values files", "*.csv"));
            File file = fileChooser.showSaveDialog(getOwnerWindow());
            if (file != null) { // An actual file has been selected.
                Path path = file.toPath();
                // column headers:
                String columnHeaders = "TIME,PLAYER,MESSAGE";
                
                try {
                    Files.write(path, (columnHeaders + System.lineSeparator()).getBytes(), StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.CREATE); // TRUNCATE_EXISTING empties an existing file, CREATE creates a missing one
                    Iterator<TextFlow> it = listView.getItems().iterator();
                    while (it.hasNext()) {
                        TextFlow textFlow = it.next();
                        // Each line must hold at least three Text children, in the order time,
                        // player and message; any further children are ignored.
                        ObservableList<Node> list = textFlow.getChildren();
                        
                        StringBuilder stringBuilder = new StringBuilder();
                        // The time text must not be empty, or substring throws with an end index
                        // of -1.
                        stringBuilder.append(((Text)(list.get(0))).getText().substring(0, ((Text)(list.get(0))).getText().length()-1) + ","); // time without its last character
                        // The player text needs at least two characters, and only the shortened
                        // name is passed through csvField.
                        stringBuilder.append(GeneralUtils.csvField(((Text)(list.get(1))).getText().substring(0, ((Text)(list.get(1))).getText().length()-2)) + ","); // player without its last two characters
                        // The message is quoted when it holds a comma, a quote or a line break, so
                        // it stays one field.
                        stringBuilder.append(GeneralUtils.csvField(((Text)(list.get(2))).getText())); // message
                        
                        // One row is appended per chat line, so an IOException stops the loop but
                        // keeps the rows already written.
                        Files.write(path, (stringBuilder.toString() + System.lineSeparator()).getBytes(), StandardOpenOption.APPEND);
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                    GeneralUtils.showError("Could not export chat information", e1);
                }
            }
        });
        return menuItem;
    }
 
}
