/*
 * Builds the main window. It applies the stored theme's stylesheet, then loads the Replay Browser
 * view at once and shows it. The Replay Details and Settings views are loaded from their FXML only
 * the first time their button is used. Every view switch goes through show, which selects the
 * matching toggle and leaves that view's root as the stack pane's only child. The browser
 * controller gets a reference back to this controller, and setParameters, which needs that
 * controller loaded by initialize, hands it a replay named on the command line.
 */
package obrivex.gui.fxml;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javafx.application.Application;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.StackPane;

import obrivex.main.ObriVexPreferences;
import obrivex.model.ReplayFile;
import obrivex.tasks.ReplayBrowserParsingCallable;

/**
 * Controller for the main window: its toggle buttons switch the stack pane between the Replay
 * Browser, Replay Details and Settings views.
 */
public class MainController implements Initializable {

    private static final Logger SCRCHARTLOGGER = Logger.getLogger(Logger.GLOBAL_LOGGER_NAME);

    /**
     * Indexed by the stored theme: 0 is SC, 1 is Normal.
     */
    private static final String[] THEME_STYLESHEETS = { "/obrivex/gui/css/sc.css", "/obrivex/gui/css/normal.css" };

    @FXML
    private AnchorPane anchorPaneRoot;
    @FXML
    ToggleGroup toggleGroupButtons;
    @FXML
    private ToggleButton buttonReplayBrowser;
    @FXML
    ToggleButton buttonReplayDetails;
    @FXML
    private ToggleButton buttonSettings;
    @FXML
    StackPane stackPane;

    private Parent replayBrowserRootPane;
    ReplayBrowserController replayBrowserController;
    Parent replayDetailsRootPane;
    ReplayDetailsController replayDetailsController;
    private Parent settingsRootPane;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Any stored value other than 1 maps to 0, so the array index stays in range; a stored 7,
        // for example, selects sc.css.
        int theme = ObriVexPreferences.getTheme() == 1 ? 1 : 0;
        anchorPaneRoot.getStylesheets().add(getClass().getResource(THEME_STYLESHEETS[theme]).toExternalForm());

        try {
            // Loaded eagerly because both the first view shown and setParameters use this
            // controller.
            FXMLLoader loader = new FXMLLoader(getClass().getResource("ReplayBrowser.fxml"));
            replayBrowserRootPane = loader.load();
            replayBrowserController = loader.getController();
            replayBrowserController.setMainController(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
        onActionReplayBrowser();
    }

    /**
     * Opens the first .rep file among the unnamed command-line parameters in Replay Details.
     */
    public void setParameters(Application.Parameters parameters) {
        // The extension test ignores case, so "Game.REP" counts; the return after the first match
        // means later .rep parameters are never opened, whether or not the first one parsed.
        for (String parameter : parameters.getUnnamed()) {
            if (parameter.toLowerCase().endsWith(".rep")) {
                try {
                    // call() runs directly, so parsing happens on the calling thread before this
                    // method returns.
                    ReplayFile replayFile = new ReplayBrowserParsingCallable(new File(parameter)).call();
                    if (replayFile != null) {
                        replayBrowserController.switchToReplayDetails(replayFile);
                    }
                } catch (Exception e) {
                    SCRCHARTLOGGER.severe("Could not open replay " + parameter + ": " + e.getMessage());
                }
                return;
            }
        }
    }

    public void onActionReplayBrowser() {
        show(replayBrowserRootPane, buttonReplayBrowser);
    }

    public void onActionReplayDetails() {
        // Loaded once and then kept, so every later switch returns to the same view and controller
        // with whatever they show.
        if (replayDetailsRootPane == null) {
            try {
                FXMLLoader loader = new FXMLLoader(getClass().getResource("ReplayDetails.fxml"));
                replayDetailsRootPane = loader.load();
                replayDetailsController = loader.getController();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        show(replayDetailsRootPane, buttonReplayDetails);
    }

    public void onActionSettings() {
        if (settingsRootPane == null) {
            try {
                FXMLLoader loader = new FXMLLoader(getClass().getResource("Settings.fxml"));
                settingsRootPane = loader.load();
                ((SettingsController) loader.getController()).setMainController(this);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        show(settingsRootPane, buttonSettings);
    }

    /**
     * Keeps the pressed button selected, as a toggle group would otherwise let a second click
     * leave no view chosen.
     */
    private void show(Parent pane, ToggleButton button) {
        toggleGroupButtons.selectToggle(button);
        stackPane.getChildren().clear();
        stackPane.getChildren().add(pane);
    }
}
