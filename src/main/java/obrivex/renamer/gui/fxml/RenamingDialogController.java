/*
 * Drives a dialog where the user types a file-name pattern for a set of replay files, watches a
 * preview table of old and new names, and then renames or cancels. After FXML loading has run
 * initialize, the caller hands over the files through setReplayFilesToRename, which builds one
 * PreviewElement per file and shows them in the table. Each edit of the pattern field resets
 * RenameOptionCounter and recomputes every preview name with the shared Renamer. Placeholder
 * buttons insert tokens into that field, and Rename passes the same file list and the pattern text
 * to the Renamer, then closes the window.
 */
package obrivex.renamer.gui.fxml;

import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

import org.apache.commons.io.FilenameUtils;

import obrivex.model.ReplayFile;
import obrivex.renamer.RenameOptionCounter;
import obrivex.renamer.Renamer;

public class RenamingDialogController implements Initializable {

    /**
     * Kept by reference as given; the preview rows and the final rename both work from this same
     * list.
     */
    private List<ReplayFile> replayFilesToRename;
    /**
     * Replaced with a fresh list on every fillPreviewTable call and null before the first one; the
     * pattern listener iterates it, so editing the pattern before files are set throws a
     * NullPointerException.
     */
    private ObservableList<PreviewElement> previewElements;
    private Renamer renamer;

    // Description
    private static final String DESCRIPTION =  "Enter a pattern which describes how to rename the replay files " +
            "you selected.\n" +
            "You can use the placeholders below to add different information from the replay to the file name.";

    //Gui Controls
    @FXML
    GridPane gridPane;
    @FXML
    Label labelTitle;
    @FXML
    Label labelDescription;
    @FXML
    Label labelRenamingPattern;
    @FXML
    TextField textFieldRenamingPattern;
    @FXML
    Label labelPlaceholders;
    @FXML
    Button buttonPlaceholderStartTimeYear;
    @FXML
    Button buttonPlaceholderStartTimeMonth;
    @FXML
    Button buttonPlaceholderStartTimeDay;
    @FXML
    Button buttonPlaceholderStartTimeHour;
    @FXML
    Button buttonPlaceholderStartTimeMinute;
    @FXML
    Button buttonPlaceholderStartTimeSeconds;
    @FXML
    Button buttonPlaceholderPlayer1Name;
    @FXML
    Button buttonPlaceholderPlayer1Race;
    @FXML
    Button buttonPlaceholderPlayer2Name;
    @FXML
    Button buttonPlaceholderPlayer2Race;
    @FXML
    Button buttonPlaceholderMap;
    @FXML
    Button buttonPlaceholderCounter;
    @FXML
    Label labelPreview;
    @FXML
    TableView<PreviewElement> tableViewPreview;
    @FXML
    TableColumn<PreviewElement, ReplayFile> preViewTableColumnOriginal;
    @FXML
    TableColumn<PreviewElement, String> preViewTableColumnNew;
    @FXML
    Button buttonRename;
    @FXML
    Button buttonCancel;

    public void setReplayFilesToRename(List<ReplayFile> replayFilesToRename) {
        this.replayFilesToRename = replayFilesToRename;
        fillPreviewTable();
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {

        // One Renamer serves both the live preview and the final rename, so both use the same name
        // calculation.
        renamer = new Renamer();

        labelTitle.setStyle("-fx-font-size: \t32;");

        labelDescription.setText(DESCRIPTION);
        labelDescription.setStyle("-fx-font-size: \t18;");

        textFieldRenamingPattern.setFocusTraversable(false);
        // Runs on every text change, including each placeholder insertion; it reads the field's
        // current text, which equals newValue at this point.
        textFieldRenamingPattern.textProperty().addListener((observable, oldValue, newValue) -> {
            // renaming changed - all numbered counters start from the beginning
            RenameOptionCounter.resetCounter();
            // update the naming-table
            previewElements.stream().forEach(element -> {
                // Setting the property updates the New column cell, because that column's value
                // factory returns this very property.
                element.setNewName(renamer.calculateNewName(element.getReplayFile(), textFieldRenamingPattern.getText()));
            });
        });

        // set width for table-columns
        preViewTableColumnOriginal.prefWidthProperty().bind(tableViewPreview.widthProperty().multiply(0.5).subtract(5));
        // Both columns take half the table width minus 5, e.g. a 600-pixel table gives 295 each,
        // leaving 10 pixels spare.
        preViewTableColumnNew.prefWidthProperty().bind(tableViewPreview.widthProperty().multiply(0.5).subtract(5));

        // naming-table is not editable by user (user has to use the field with the renaming-pattern)
        tableViewPreview.setEditable(false);

        // The column holds the ReplayFile object itself; the cell factory below turns it into just
        // the file name.
        preViewTableColumnOriginal.setCellValueFactory(param -> {
            return param.getValue().replayFileProperty();
        });
        preViewTableColumnOriginal.setCellFactory(param -> {
            return new TableCell<PreviewElement, ReplayFile>() {
                @Override
                protected void updateItem(ReplayFile item, boolean empty) {
                    super.updateItem(item, empty);
                    // Cells are reused while scrolling, so an empty or null row must clear its
                    // text, otherwise a stale file name would stay. FilenameUtils.getName drops
                    // the directories, e.g. a path ending in games/match.rep shows match.rep.
                    if (item != null && !empty)  {
                        setText(FilenameUtils.getName(item.getFilePath()));
                    } else {
                        setText("");
                    }
                }
            };
        });
        // No cell factory is set here, so the default cell shows the string from newNameProperty
        // directly.
        preViewTableColumnNew.setCellValueFactory(param -> {
            return param.getValue().newNameProperty();
        });

    }

    /**
     * New names start empty and are only filled when the pattern text next changes; a pattern
     * already in the field is not applied here.
     */
    public void fillPreviewTable() {

        // create a new preview-element for each selected replay-file
        previewElements = FXCollections.observableArrayList();
        for (ReplayFile file : replayFilesToRename) {
            previewElements.add(new PreviewElement(file, ""));
        }

        // fill the table
        tableViewPreview.setItems(previewElements);

    }

    /**
     * Shared handler for all placeholder buttons; the source is matched by identity against the
     * injected buttons, and an unknown source inserts nothing but still refocuses the field.
     */
    public void onActionPlaceholder(ActionEvent event) {
        // get current position of the cursor in the text-field
        int caretPosition = textFieldRenamingPattern.getCaretPosition();

        // insert the placeholder at the correct position
        if (event.getSource() == buttonPlaceholderStartTimeYear) {
            textFieldRenamingPattern.insertText(caretPosition, "*date_year*");
        } else if (event.getSource() == buttonPlaceholderStartTimeMonth) {
            textFieldRenamingPattern.insertText(caretPosition, "*date_month*");
        } else if (event.getSource() == buttonPlaceholderStartTimeDay) {
            textFieldRenamingPattern.insertText(caretPosition, "*date_day*");
        } else if (event.getSource() == buttonPlaceholderStartTimeHour) {
            textFieldRenamingPattern.insertText(caretPosition, "*date_hour*");
        } else if (event.getSource() == buttonPlaceholderStartTimeMinute) {
            textFieldRenamingPattern.insertText(caretPosition, "*date_minute*");
        } else if (event.getSource() == buttonPlaceholderStartTimeSeconds) {
            textFieldRenamingPattern.insertText(caretPosition, "*date_second*");
        } else if (event.getSource() == buttonPlaceholderPlayer1Name) {
            textFieldRenamingPattern.insertText(caretPosition, "*p1name*");
        } else if (event.getSource() == buttonPlaceholderPlayer1Race) {
            textFieldRenamingPattern.insertText(caretPosition, "*p1race*");
        } else if (event.getSource() == buttonPlaceholderPlayer2Name) {
            textFieldRenamingPattern.insertText(caretPosition, "*p2name*");
        } else if (event.getSource() == buttonPlaceholderPlayer2Race) {
            textFieldRenamingPattern.insertText(caretPosition, "*p2race*");
        } else if (event.getSource() == buttonPlaceholderMap) {
            textFieldRenamingPattern.insertText(caretPosition, "*map*");
        } else if (event.getSource() == buttonPlaceholderCounter) {
            textFieldRenamingPattern.insertText(caretPosition, "*counter*");
        }

        // give the text-field-focus back to the text-field and set the cursor to the end
        // this way the user can just click on several placeholders without having to click into the text-field in between
        textFieldRenamingPattern.requestFocus();
        // end() moves the caret to the end of the text, so after an insertion in the middle the
        // next placeholder goes at the end: with text ab and caret 1, clicking the map button
        // gives a*map*b and the caret lands at 7.
        textFieldRenamingPattern.end();
    }

    /**
     * Renames with whatever text the field holds now, then closes the window holding the Rename
     * button; the cast requires that window to be a Stage.
     */
    public void onActionRename() {
        renamer.renameReplayFiles(replayFilesToRename, textFieldRenamingPattern.getText());
        ((Stage)buttonRename.getScene().getWindow()).close();
    }

    public void onActionCancel() {
        ((Stage)buttonCancel.getScene().getWindow()).close();
    }

    /**
     * Row model for the preview table; its values are JavaFX properties so the table refreshes as
     * soon as setNewName is called.
     */
    private class PreviewElement {

        private ObjectProperty<ReplayFile> replayFile;
        private StringProperty newName;

        public PreviewElement(ReplayFile replayFile, String newName) {
            this.replayFile = new SimpleObjectProperty<>(replayFile);
            this.newName = new SimpleStringProperty(newName);
        }

        public ReplayFile getReplayFile() {
            return replayFile.get();
        }

        public ObjectProperty<ReplayFile> replayFileProperty() {
            return this.replayFile;
        }

        public void setNewName(String newName) {
            this.newName.set(newName);
        }

        public StringProperty newNameProperty() {
            return this.newName;
        }

    }
}
