/*
 * Loads the saved replay directory, theme and log setting into the controls, and each handler
 * writes one change back. Choosing a directory stores it as a canonical path and, once the replay
 * browser has been loaded, restarts the directory watcher and reparses all replays. The theme is
 * kept as a number, 0 or 1, and the log checkbox also updates the logger level right after saving.
 */
package obrivex.gui.fxml;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.ImageCursor;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.Image;
import javafx.scene.layout.GridPane;
import javafx.stage.DirectoryChooser;

import obrivex.directoryWatcher.DirectoryWatcherTask;
import obrivex.log.ObriVexLogger;
import obrivex.main.ObriVexPreferences;

/**
 * Settings view for the replay directory, the theme and log writing. Each change is saved to
 * ObriVexPreferences as soon as it is made.
 */
public class SettingsController implements Initializable {

	private MainController mainController;
	
    @FXML
    private GridPane gridPane;

    @FXML
    private Label labelDirectory;
    
    @FXML
    private DirectoryChooser directoryChooser;

    @FXML
    private TextField textFieldDirectory;

    @FXML
    private Button buttonChooseDirectory;

    @FXML
    private Label labelTheme;

    @FXML
    private ToggleGroup toggleGroupTheme;
    
    @FXML
    private RadioButton radioButtonThemeSC;

    @FXML
    private RadioButton radioButtonThemeNormal;
    
    @FXML
    private Label labelWriteLog;

    @FXML
    private CheckBox checkBoxWriteLog;
    
    public void setMainController(MainController mainController) {
    	this.mainController = mainController;
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {    	
    	// A new chooser replaces any injected one; it starts in the saved directory only if that
    	// path exists and is a folder.
    	directoryChooser = new DirectoryChooser();
    	directoryChooser.setTitle("StarCraft Replay folder");
    	
    	File startDir = new File(ObriVexPreferences.getDirectory());
    	if(startDir.exists() && startDir.isDirectory()) directoryChooser.setInitialDirectory(startDir);
    	
    	// Directory
    	textFieldDirectory.setText(ObriVexPreferences.getDirectory());
    	ImageCursor cursor = new ImageCursor(new Image("cursors/text_select.png"), 15, 15);
    	textFieldDirectory.setCursor(cursor);
    	
    	// Theme
    	toggleGroupTheme = new ToggleGroup();
    	toggleGroupTheme.getToggles().add(radioButtonThemeSC);
    	toggleGroupTheme.getToggles().add(radioButtonThemeNormal);
    	// Any stored theme other than 0 or 1 leaves both buttons unselected.
    	switch(ObriVexPreferences.getTheme()) {
    		case 0 : {
    			toggleGroupTheme.selectToggle(radioButtonThemeSC);
    			break;
    		}
    		case 1 : {
    			toggleGroupTheme.selectToggle(radioButtonThemeNormal);
    			break;
    		}
    		default: break;
    	}    	
    	
    	// Write Log
    	checkBoxWriteLog.setSelected(ObriVexPreferences.isWriteLog());
    }
    
    public void onActionChooseDirectory() {
    	try {
    		final String prevDir = ObriVexPreferences.getDirectory();
	    	// A cancelled dialog returns null, and then nothing is changed.
	    	File dir = directoryChooser.showDialog(gridPane.getScene().getWindow());
			if(dir == null) return;
	    	String path = dir.getCanonicalPath();
			if(path == null) return;
	    	// The canonical path lets the comparison ignore things like "." segments; picking the
	    	// folder already saved skips the costly reparse.
	    	if(!prevDir.equals(path)) {
	    		ObriVexPreferences.putDirectory(path);
	    		File startDir = new File(ObriVexPreferences.getDirectory());
		    	if(startDir.exists() && startDir.isDirectory()) directoryChooser.setInitialDirectory(startDir);
	    		textFieldDirectory.setText(ObriVexPreferences.getDirectory());
	    		// The browser is reloaded only if it already exists; the watcher is restarted
	    		// before parseReplays hands it the refilled list.
	    		if(mainController.replayBrowserController != null) {
		    		DirectoryWatcherTask.getInstance().restart();
		    		mainController.replayBrowserController.parseReplays();
	    		}
	    	}
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    public void onActionRadioButtonSC() {
    	ObriVexPreferences.putTheme(0);
    }
    
    public void onActionRadioButtonNormal() {
    	ObriVexPreferences.putTheme(1);
    }
    
    public void onActionCheckBoxWriteLog() {
    	if (checkBoxWriteLog.isSelected()) ObriVexPreferences.putWriteLog(true);
    	else ObriVexPreferences.putWriteLog(false);
    	// The level is updated after the setting is stored so that the logger uses the new value.
    	ObriVexLogger.updateLevel();
    }
}
