/*
 * Shows the details of one replay across a header and a set of tabs (chat, buildings, units,
 * upgrades, APM, hotkeys, map, raw commands). FXML injects the controls, and initialize wires each
 * tab's columns, list filters and tooltips once. After setReplayFile, initializeReplay clears the
 * previous replay's data and parses the file on a background thread. When parsing succeeds it
 * fills the header and map labels directly, then starts one Task per tab; each task's success
 * handler runs on the JavaFX thread and adds its results to an observable list or chart series
 * that a view already shows. The list replayTasks and the map checkBoxListeners are shared between
 * loads, so a new load can detach the old handlers and listeners first.
 */
package obrivex.gui.fxml;

import java.awt.Color;
import java.net.URL;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.concurrent.Task;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.ImageCursor;
import javafx.scene.Node;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.TilePane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

import obrivex.gui.ReplayDetailsChatListContextMenu;
import obrivex.gui.ReplayDetailsTableCommandContextMenu;
import obrivex.gui.ObriVexToolTip;
import obrivex.main.GeneralUtils;
import obrivex.model.ReplayFile;
import obrivex.tasks.ReplayDetailsAPMTask;
import obrivex.tasks.ReplayDetailsBuildingsTask;
import obrivex.tasks.ReplayDetailsChatTask;
import obrivex.tasks.ReplayDetailsHotkeysTask;
import obrivex.tasks.ReplayDetailsMapTask;
import obrivex.tasks.ReplayDetailsParsingCallable;
import obrivex.tasks.ReplayDetailsRawCommandsTask;
import obrivex.tasks.ReplayDetailsUnitsTask;
import obrivex.tasks.ReplayDetailsUpgradesTask;

import zenmenia.header.PlayerColor;
import zenmenia.replaymodel.Player;

public class ReplayDetailsController implements Initializable {

    /**
     * Failures are logged to the global logger; a task's own exception is attached only where the
     * parse task logs it.
     */
    private static final Logger SCRCHARTLOGGER = Logger.getLogger(Logger.GLOBAL_LOGGER_NAME);

    /**
     * Makes a TextField look like a bold 24px label with no background or border, so the map name
     * and player names can be selected and copied. -color-label is a looked-up colour, so it must
     * be defined by the active stylesheet.
     */
    final static String COPYABLE_LABEL_STYLE = "-fx-background-color: \ttransparent; "
            + "-fx-background-insets: \t0px;"
            + "-fx-border-width: \t\t0;"
            + "-fx-font-size: \t\t\t24;"
            + "-fx-font-weight: \t\tbold;"
            + "-fx-text-fill: \t\t\t-color-label;";

    /**
     * Created in initializeHeaderPanel and shared by the map field and every player name field, so
     * it must exist before createPlayerHBox runs; initialize makes sure of that.
     */
    private ImageCursor textfieldCursorImage;

    @FXML
    private StackPane stackPaneRoot;
    @FXML
    private FlowPane flowPaneNothingHere;
    @FXML
    private Label labelNothingHere;
    @FXML
    private GridPane gridPaneHeader;
    /**
     * Built anew by createSimplePlayersPanel for each replay and stays null until then;
     * resetPreviousReplayData removes it from the header grid.
     */
    TilePane tilePanePlayersSimple;
    @FXML
    private VBox vBoxTeam1;
    @FXML
    private VBox vBoxTeam2;
    @FXML
    private Label labelVS;
    @FXML
    private Label labelDate;
    @FXML
    private TextField textfieldMap;
    @FXML
    private Label labelDuration;
    @FXML
    private BorderPane borderPaneContent;
    @FXML
    private TabPane tabPane;
    @FXML
    private Tab tabChat;
    @FXML
    private StackPane stackPaneChat;
    @FXML
    private FlowPane flowPaneFiltersChat;
    @FXML
    private CheckBox checkBoxShowObserverChat;
    @FXML
    private ProgressBar progressBarChat;
    @FXML
    private ListView<TextFlow> listViewChat;
    /**
     * Backing list for the chat; the ListView shows a FilteredList over it, so new messages are
     * added here, not to the view's items.
     */
    ObservableList<TextFlow> chatItems;
    @FXML
    private Tab tabBuildings;
    @FXML
    private StackPane stackPaneBuildings;
    @FXML
    private ProgressBar progressBarBuildings;
    @FXML
    private TableView<TableCommand> tableViewBuildings;
    @FXML
    private TableColumn<TableCommand, String> buildingsTableColumnTime;
    @FXML
    private TableColumn<TableCommand, String> buildingsTableColumnPlayerName;
    @FXML
    private TableColumn<TableCommand, String> buildingsTableColumnBuilding;
    /**
     * Filled only by the buildings task's success handler and emptied by resetPreviousReplayData.
     */
    ObservableList<TableCommand> buildingTableItems;
    @FXML
    private Tab tabUnits;
    @FXML
    private StackPane stackPaneUnits;
    @FXML
    private ProgressBar progressBarUnits;
    @FXML
    private TableView<TableCommand> tableViewUnits;
    @FXML
    private TableColumn<TableCommand, String> unitsTableColumnTime;
    @FXML
    private TableColumn<TableCommand, String> unitsTableColumnPlayerName;
    @FXML
    private TableColumn<TableCommand, String> unitsTableColumnUnit;
    ObservableList<TableCommand> unitTableItems;
    @FXML
    private Tab tabUpgrades;
    @FXML
    private StackPane stackPaneUpgrades;
    @FXML
    private ProgressBar progressBarUpgrades;
    @FXML
    private TableView<TableCommand> tableViewUpgrades;
    @FXML
    private TableColumn<TableCommand, String> upgradesTableColumnTime;
    @FXML
    private TableColumn<TableCommand, String> upgradesTableColumnPlayerName;
    @FXML
    private TableColumn<TableCommand, String> upgradesTableColumnUpgrade;
    ObservableList<TableCommand> upgradeTableItems;
    @FXML
    private Tab tabResources;
    @FXML
    private StackPane stackPaneResources;
    @FXML
    private ProgressBar progressBarResources;
    /**
     * Filled with fixed points by fillResourcesChart; initializeReplay removes this tab from the
     * pane.
     */
    @FXML
    private LineChart<Number, Number> lineChartResources;
    /**
     * Minerals and Vespene Gas over Time
     */
    NumberAxis lineChartResourcesAxisTime;
    NumberAxis lineChartResourcesAxisAmount;
    @FXML
    private Tab tabArmyValue;
    @FXML
    private StackPane stackPaneArmyValue;
    @FXML
    private ProgressBar progressBarArmyValue;
    @FXML
    private LineChart<Number, Number> lineChartArmyValue;
    /**
     * Army value over Time
     */
    NumberAxis lineChartArmyValueAxisTime;
    NumberAxis lineChartArmyValueAxisValue;
    @FXML
    private Tab tabAPM;
    @FXML
    private StackPane stackPaneAPM;
    @FXML
    private ProgressBar progressBarAPM;
    @FXML
    private FlowPane flowPaneFiltersAPM;
    @FXML
    private CheckBox checkBoxShowEffectiveAPM;
    List<CheckBox> apmPlayerCheckBoxesList;
    @FXML
    private LineChart<Number, Number> lineChartAPM;
    @FXML
    private NumberAxis lineChartAPMAxisTime;
    @FXML
    private NumberAxis lineChartAPMAxisValue;
    /**
     * Two rows per player: column 0 holds the name across both rows, and column 1 holds the
     * average APM in row 2i and the average eAPM in row 2i+1.
     */
    @FXML
    private GridPane gridPaneChartLegend;
    @FXML
    private Tab tabHotkeys;
    @FXML
    private StackPane stackPaneHotkeys;
    @FXML
    private ProgressBar progressBarHotkeys;
    @FXML
    private TableView<TableCommand> tableViewHotkeys;
    @FXML
    private TableColumn<TableCommand, String> hotkeysTableColumnTime;
    @FXML
    private TableColumn<TableCommand, String> hotkeysTableColumnPlayerName;
    @FXML
    private TableColumn<TableCommand, String> hotkeysTableColumnHotkey;
    ObservableList<TableCommand> hotkeysTableItems;
    @FXML
    private Tab tabMap;
    @FXML
    private StackPane stackPaneMap;
    @FXML
    private ProgressBar progressBarMap;
    @FXML
    private GridPane gridPaneMapInformation;
    @FXML
    private Label mapName;
    @FXML
    private Label mapVersion;
    @FXML
    private Label mapSize;
    @FXML
    private Label mapTileSet;
    @FXML
    private StackPane stackPaneMapImage;
    /**
     * Its scroll position is bound both ways to scrollPaneResources in initializeMapTab, so the
     * map canvas and the resources canvas pan together.
     */
    @FXML
    private ScrollPane scrollPaneMap;
    @FXML
    private ScrollPane scrollPaneResources;
    @FXML
    private Tab tabRawCommands;
    @FXML
    private StackPane stackPaneRawCommands;
    @FXML
    private ProgressBar progressBarRawCommands;
    @FXML
    private FlowPane flowPaneFiltersRawCommands;
    @FXML
    private TableView<TableCommand> tableViewRawCommands;
    @FXML
    private TableColumn<TableCommand, String> rawCommandsTableColumnTime;
    @FXML
    private TableColumn<TableCommand, String> rawCommandsTableColumnPlayerName;
    @FXML
    private TableColumn<TableCommand, String> rawCommandsTableColumnCommand;
    /**
     * After fillRawCommandsTable the table shows a FilteredList over this list instead of the list
     * itself, so items must still be added here.
     */
    ObservableList<TableCommand> rawCommandsTableItems;

    /**
     * Set by setReplayFile. initializeReplay reads its path and stores the parsed replay into it,
     * and every fill method and task reads the replay from here.
     */
    private ReplayFile replayFile;

    /**
     * The tasks started for the shown replay. Opening another replay detaches their handlers
     * first, so none of them fills the tabs with the earlier replay's data.
     */
    private List<Task<?>> replayTasks = new ArrayList<>();

    /**
     * Holds the listener that fillAPMChart attached to checkBoxShowEffectiveAPM, so that the next
     * load can remove it before adding a new one; in the shown code only that checkbox is ever a
     * key.
     */
    private Map<CheckBox, ChangeListener<? super Boolean>> checkBoxListeners = new HashMap<>();

    /**
     * Only stores the file; nothing loads until initializeReplay is called.
     */
    public void setReplayFile(ReplayFile replayFile) {
        this.replayFile = replayFile;
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Leaves only the hint label in the root; initializeReplay swaps it for the content pane
        // once a replay is opened.
        stackPaneRoot.getChildren().clear();
        stackPaneRoot.getChildren().add(labelNothingHere);
        labelNothingHere.setText("There is nothing here to display yet!\nStart by selecting a replay in the Replay Browser!");
        labelNothingHere.setStyle("-fx-font-size: 48;");

        initializeHeaderPanel();
        initializeChatTab();
        initializeBuildingsTab();
        initializeUnitsTab();
        initializeUpgradesTab();
        initializeAPMTab();
        initializeHotkeysTab();
        initializeMapTab();
        initializeRawCommandsTab();
    }

    private void initializeHeaderPanel() {
        // The image is loaded from the classpath, and its hotspot is placed at (15, 15) so the
        // pointer acts at the middle of the cursor image.
        textfieldCursorImage = new ImageCursor(new Image("cursors/text_select.png"), 15d, 15d);
        labelVS.setStyle("-fx-font-size:48;");
        textfieldMap.setStyle(COPYABLE_LABEL_STYLE);
        textfieldMap.setCursor(textfieldCursorImage);
    }

    /**
     * The chat filter is rebuilt whenever the observer checkbox changes. While the box is cleared,
     * a message is hidden if its Text children, joined in order, contain "Observer"; for example
     * Text "[Observer] " followed by Text "gg" gives "[Observer] gg", which is hidden.
     */
    private void initializeChatTab() {
        tabChat.setTooltip(ObriVexToolTip.HELP_CHAT.getTooltip());
        listViewChat.setContextMenu(new ReplayDetailsChatListContextMenu(listViewChat));
        chatItems = FXCollections.observableArrayList();

        ObjectProperty<Predicate<TextFlow>> filter = new SimpleObjectProperty<>();
        // The binding depends on the checkbox, so each toggle produces a new Predicate object;
        // FilteredList re-tests every item only when its predicate changes, and the isSelected
        // call inside is evaluated at test time.
        filter.bind(Bindings.createObjectBinding(() -> {
            return message -> {
                if (checkBoxShowObserverChat.isSelected()) {
                    return true;
                } else {
                    StringBuilder sb = new StringBuilder();
                    // Only Text nodes add to the searched string; other children of the TextFlow
                    // are skipped.
                    for (Node n : message.getChildren()) {
                        if (n instanceof Text) {
                            sb.append(((Text) n).getText());
                        }
                    }
                    if (sb.toString().contains("Observer")) {
                        return false;
                    }
                    return true;
                }
            };
        }, checkBoxShowObserverChat.selectedProperty()));

        // The accept-all predicate holds only until the binding below replaces it.
        FilteredList<TextFlow> filteredList = new FilteredList<>(chatItems, m -> true);
        filteredList.predicateProperty().bind(Bindings.createObjectBinding(() -> filter.get(), filter));

        listViewChat.setItems(filteredList);
    }

    private void initializeBuildingsTab() {
        tabBuildings.setTooltip(ObriVexToolTip.HELP_BUILDINGS.getTooltip());
        // The context menu receives the table and the word "building", and the same menu class
        // serves the units, upgrades and hotkeys tables with their own word.
        tableViewBuildings.setContextMenu(new ReplayDetailsTableCommandContextMenu(tableViewBuildings, "building"));
        // The names given to PropertyValueFactory must match the getters of TableCommand (getTime,
        // getPlayerName, getEntity).
        buildingsTableColumnTime.setCellValueFactory(new PropertyValueFactory<>("time"));
        buildingsTableColumnPlayerName.setCellValueFactory(new PropertyValueFactory<>("playerName"));
        buildingsTableColumnBuilding.setCellValueFactory(new PropertyValueFactory<>("entity"));

        buildingTableItems = FXCollections.observableArrayList();
        tableViewBuildings.setItems(buildingTableItems);

        // The header row is looked up whenever the table's width changes. The visibility check
        // means the first call collapses it to zero height and hides it, and later width changes
        // find it hidden and do nothing.
        tableViewBuildings.widthProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> ov, Number t, Number t1) {
                Pane header = (Pane) tableViewBuildings.lookup("TableHeaderRow");
                if (header.isVisible()) {
                    header.setMaxHeight(0);
                    header.setMinHeight(0);
                    header.setPrefHeight(0);
                    header.setVisible(false);
                }
            }
        });
    }

    /**
     * Same wiring as the buildings table; the context menu gets the word "unit".
     */
    private void initializeUnitsTab() {
        tabUnits.setTooltip(ObriVexToolTip.HELP_UNITS.getTooltip());
        tableViewUnits.setContextMenu(new ReplayDetailsTableCommandContextMenu(tableViewUnits, "unit"));
        unitsTableColumnTime.setCellValueFactory(new PropertyValueFactory<>("time"));
        unitsTableColumnPlayerName.setCellValueFactory(new PropertyValueFactory<>("playerName"));
        unitsTableColumnUnit.setCellValueFactory(new PropertyValueFactory<>("entity"));

        unitTableItems = FXCollections.observableArrayList();
        tableViewUnits.setItems(unitTableItems);

        tableViewUnits.widthProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> ov, Number t, Number t1) {
                Pane header = (Pane) tableViewUnits.lookup("TableHeaderRow");
                if (header.isVisible()) {
                    header.setMaxHeight(0);
                    header.setMinHeight(0);
                    header.setPrefHeight(0);
                    header.setVisible(false);
                }
            }
        });
    }

    /**
     * Same wiring as the buildings table; the context menu gets the word "upgrade".
     */
    private void initializeUpgradesTab() {
        tabUpgrades.setTooltip(ObriVexToolTip.HELP_UPGRADES.getTooltip());
        tableViewUpgrades.setContextMenu(new ReplayDetailsTableCommandContextMenu(tableViewUpgrades, "upgrade"));
        upgradesTableColumnTime.setCellValueFactory(new PropertyValueFactory<>("time"));
        upgradesTableColumnPlayerName.setCellValueFactory(new PropertyValueFactory<>("playerName"));
        upgradesTableColumnUpgrade.setCellValueFactory(new PropertyValueFactory<>("entity"));

        upgradeTableItems = FXCollections.observableArrayList();
        tableViewUpgrades.setItems(upgradeTableItems);

        tableViewUpgrades.widthProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> ov, Number t, Number t1) {
                Pane header = (Pane) tableViewUpgrades.lookup("TableHeaderRow");
                if (header.isVisible()) {
                    header.setMaxHeight(0);
                    header.setMinHeight(0);
                    header.setPrefHeight(0);
                    header.setVisible(false);
                }
            }
        });
    }

    /**
     * Only the tooltip is set here; the series, player checkboxes and legend depend on the
     * players, so fillAPMChart builds them for each replay.
     */
    private void initializeAPMTab() {
        tabAPM.setTooltip(ObriVexToolTip.HELP_APM.getTooltip());
    }

    /**
     * Same wiring as the buildings table; the context menu gets the word "hotkey".
     */
    private void initializeHotkeysTab() {
        tabHotkeys.setTooltip(ObriVexToolTip.HELP_HOTKEYS.getTooltip());
        tableViewHotkeys.setContextMenu(new ReplayDetailsTableCommandContextMenu(tableViewHotkeys, "hotkey"));
        hotkeysTableColumnTime.setCellValueFactory(new PropertyValueFactory<>("time"));
        hotkeysTableColumnPlayerName.setCellValueFactory(new PropertyValueFactory<>("playerName"));
        hotkeysTableColumnHotkey.setCellValueFactory(new PropertyValueFactory<>("entity"));

        hotkeysTableItems = FXCollections.observableArrayList();
        tableViewHotkeys.setItems(hotkeysTableItems);

        tableViewHotkeys.widthProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> ov, Number t, Number t1) {
                Pane header = (Pane) tableViewHotkeys.lookup("TableHeaderRow");
                if (header.isVisible()) {
                    header.setMaxHeight(0);
                    header.setMinHeight(0);
                    header.setPrefHeight(0);
                    header.setVisible(false);
                }
            }
        });
    }

    private void initializeMapTab() {
        tabMap.setTooltip(ObriVexToolTip.HELP_MAP.getTooltip());

        // Binding in both directions keeps the two panes on the same scroll position whichever one
        // the user drags.
        scrollPaneMap.vvalueProperty().bindBidirectional(scrollPaneResources.vvalueProperty());
        scrollPaneMap.hvalueProperty().bindBidirectional(scrollPaneResources.hvalueProperty());
    }

    /**
     * No context menu is set here. The items list set below is replaced by a FilteredList over it
     * in fillRawCommandsTable.
     */
    private void initializeRawCommandsTab() {
        tabRawCommands.setTooltip(ObriVexToolTip.HELP_RAW_COMMANDS.getTooltip());
        rawCommandsTableColumnTime.setCellValueFactory(new PropertyValueFactory<>("time"));
        rawCommandsTableColumnPlayerName.setCellValueFactory(new PropertyValueFactory<>("playerName"));
        rawCommandsTableColumnCommand.setCellValueFactory(new PropertyValueFactory<>("entity"));

        rawCommandsTableItems = FXCollections.observableArrayList();
        tableViewRawCommands.setItems(rawCommandsTableItems);

        tableViewRawCommands.widthProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> ov, Number t, Number t1) {
                Pane header = (Pane) tableViewRawCommands.lookup("TableHeaderRow");
                if (header.isVisible()) {
                    header.setMaxHeight(0);
                    header.setMinHeight(0);
                    header.setPrefHeight(0);
                    header.setVisible(false);
                }
            }
        });
    }

    public void initializeReplay() {
        // A task may have finished already with its handler still queued, so the handlers are
        // detached rather than the tasks cancelled.
        for (Task<?> task : replayTasks) {
            // With both handlers null, a task from the earlier replay can still finish but adds
            // nothing to the lists, which now belong to the new replay. For example, opening
            // replay B while A's chat task runs leaves chatItems holding only B's messages.
            task.setOnSucceeded(null);
            task.setOnFailed(null);
        }
        // Once detached, the old tasks are no longer needed; the tasks started below take their
        // place.
        replayTasks.clear();
        // Must run before any new task starts, or the new results could be cleared along with the
        // old ones.
        resetPreviousReplayData();

        // Parsing runs off the JavaFX thread; its handlers below run on the JavaFX thread, so they
        // may change controls directly.
        ReplayDetailsParsingCallable parseReplayTask = new ReplayDetailsParsingCallable(replayFile.getFilePath());
        parseReplayTask.setOnSucceeded((event) -> {
            // The task gives null for a replay that the parser could not read, and logs why.
            if (parseReplayTask.getValue() == null) {
                showParsingFailed();
                return;
            }
            // Stored before any fill method runs, because every per-tab task is given replayFile
            // and reads the parsed replay from it.
            replayFile.setReplay(parseReplayTask.getValue());
            fillHeaderPanel();
            fillChatList();
            fillBuildingsTable();
            fillUnitsTable();
            fillUpgradesTable();
            // These two tabs are removed on each load; removing a tab that is already gone changes
            // nothing.
            tabPane.getTabs().remove(tabResources);
            tabPane.getTabs().remove(tabArmyValue);
            fillAPMChart();
            fillHotkeysTable();
            fillMapPanel();
            fillRawCommandsTable();
        });
        parseReplayTask.setOnFailed((event) -> {
            SCRCHARTLOGGER.log(Level.SEVERE, "Parsing failed", parseReplayTask.getException());
            showParsingFailed();
        });
        // Tracked so the next call to initializeReplay can detach its handlers too.
        replayTasks.add(parseReplayTask);
        new Thread(parseReplayTask, "parseReplayTask").start();

        // The content is shown at once; each tab shows its progress bar placeholder until its task
        // finishes.
        stackPaneRoot.getChildren().clear();
        stackPaneRoot.getChildren().add(borderPaneContent);
    }

    /**
     * Shows the label in place of the tabs, whose placeholders would otherwise wait for data that
     * never comes, and names the replay that could not be read.
     */
    private void showParsingFailed() {
        // The path is shown on a second line so the user can see which file failed.
        labelNothingHere.setText("Could not read this replay!\n" + replayFile.getFilePath());
        stackPaneRoot.getChildren().clear();
        stackPaneRoot.getChildren().add(labelNothingHere);
    }

    /**
     * The header layout is chosen by the number of distinct team ids. Teams [1, 1, 2, 2] give {1,
     * 2}, two ids, so the versus layout is used; teams [0, 0, 0, 0] give {0}, one id, so every
     * player goes into a single row.
     */
    private void fillHeaderPanel() {
        Set<Integer> uniqueTeamIds = new HashSet<>();

        for (Player p : replayFile.getReplay().getHeader().getPlayers()) {
            uniqueTeamIds.add(p.getTeam());
        }

        if (uniqueTeamIds.size() == 2) { // exactly two teams
            createVersusPlayerPanel();
        } else {
            createSimplePlayersPanel();
        }

        // Formatted as year-month-day and 24-hour time in the system default time zone.
        labelDate.setText(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                .withZone(ZoneId.systemDefault())
                .format(replayFile.getDate()));

        textfieldMap.setText(replayFile.getMap());
        labelDuration.setText(GeneralUtils.getDurationPretty(replayFile.getDuration()));
    }

    /**
     * Used when the team ids do not split into exactly two, so the left/VS/right nodes are taken
     * out and replaced by one tile pane.
     */
    private void createSimplePlayersPanel() {
        gridPaneHeader.getChildren().remove(vBoxTeam1);
        gridPaneHeader.getChildren().remove(vBoxTeam2);
        gridPaneHeader.getChildren().remove(labelVS);
        tilePanePlayersSimple = new TilePane();
        // Four columns is a preferred size only; with more players the tile pane wraps to further
        // rows.
        tilePanePlayersSimple.setPrefColumns(4);
        tilePanePlayersSimple.setPrefRows(1);
        tilePanePlayersSimple.setTileAlignment(Pos.CENTER);
        tilePanePlayersSimple.setAlignment(Pos.CENTER);

        for (Player p : replayFile.getReplay().getHeader().getPlayers()) {
            // Every player uses the left-side layout here, so race, colour and name read in the
            // same order in each tile.
            tilePanePlayersSimple.getChildren().add(createPlayerHBox(p, true));
        }

        // Spans all three columns of row 0, the space the two team boxes and the VS label use in
        // the versus layout.
        gridPaneHeader.add(tilePanePlayersSimple, 0, 0, 3, 1);
    }

    /**
     * Team 1 goes left and team 2 right; team 0 players alternate by their index among all
     * players, not among team 0. Example: teams [0, 1, 0, 2] put indexes 0, 1 and 2 on the left
     * and index 3 on the right. A player with any other team id is placed in neither box.
     */
    private void createVersusPlayerPanel() {
        int i = 0;
        for (Player p : replayFile.getReplay().getHeader().getPlayers()) {
            if (p.getTeam() == 1 || (p.getTeam() == 0 && i % 2 == 0)) {
                vBoxTeam1.getChildren().add(createPlayerHBox(p, true));
            } else if (p.getTeam() == 2 || (p.getTeam() == 0 && i % 2 == 1)) {
                vBoxTeam2.getChildren().add(createPlayerHBox(p, false));
            }
            i++;
        }

        // The three nodes were removed by resetPreviousReplayData, so adding them again does not
        // add a child twice.
        gridPaneHeader.add(vBoxTeam1, 0, 0);
        gridPaneHeader.add(labelVS, 1, 0);
        gridPaneHeader.add(vBoxTeam2, 2, 0);
    }

    /**
     * leftSide decides the order of the children and the alignment: race, colour, name on the left
     * and the mirror order on the right, so both names sit next to the VS label.
     */
    private HBox createPlayerHBox(Player player, boolean leftSide) {
        HBox hBox = new HBox(10);
        // The box is sized from its content.
        hBox.setMinWidth(Region.USE_COMPUTED_SIZE);
        hBox.setPrefWidth(Region.USE_COMPUTED_SIZE);
        hBox.setMaxWidth(Region.USE_COMPUTED_SIZE);
        hBox.setAlignment(Pos.CENTER);

        Label raceLabel = new Label(player.getRace().getName());
        raceLabel.setMinWidth(100);
        // Aligned toward the colour box, so the race text hugs the middle of the row on either
        // side.
        raceLabel.setAlignment((leftSide) ? Pos.CENTER_RIGHT : Pos.CENTER_LEFT);

        // The colour is rebuilt from its red, green and blue values only, so any alpha of the AWT
        // colour is dropped.
        Color awtColor = player.getColor().getColor();
        javafx.scene.paint.Color playerColor = javafx.scene.paint.Color.rgb(awtColor.getRed(), awtColor.getGreen(), awtColor.getBlue());
        Rectangle playerColorBox = new Rectangle(32d, 32d, playerColor);
        playerColorBox.setArcWidth(10d);
        playerColorBox.setArcHeight(10d);
        Tooltip playerColorBoxTooltip = new Tooltip(player.getColor().getName());
        // A Rectangle is a Shape with no setTooltip, so the box is wrapped in a ScrollPane, a
        // Control that can carry the tooltip naming the colour.
        ScrollPane playerColorBoxScrollPane = new ScrollPane(playerColorBox);
        playerColorBoxScrollPane.setTooltip(playerColorBoxTooltip);
        playerColorBoxScrollPane.setPadding(new Insets(5, 0, 0, 0));

        // Not editable, but selectable with the text cursor so the name can be copied; the
        // preferred width fits about ten characters.
        TextField playerNameTextField = new TextField(player.getName());
        playerNameTextField.setStyle(COPYABLE_LABEL_STYLE);
        playerNameTextField.setAlignment((leftSide) ? Pos.CENTER_LEFT : Pos.CENTER_RIGHT);
        playerNameTextField.setEditable(false);
        playerNameTextField.setCursor(textfieldCursorImage);
        playerNameTextField.setMinWidth(Region.USE_COMPUTED_SIZE);
        playerNameTextField.setPrefWidth(Region.USE_COMPUTED_SIZE);
        playerNameTextField.setMaxWidth(Region.USE_COMPUTED_SIZE);
        playerNameTextField.setPrefColumnCount(10);

        if (leftSide) {
            hBox.getChildren().addAll(raceLabel, playerColorBoxScrollPane, playerNameTextField);
        } else {
            hBox.getChildren().addAll(playerNameTextField, playerColorBoxScrollPane, raceLabel);
        }
        return hBox;
    }

    /**
     * Empties everything the previous replay filled so the fill methods can add to empty lists.
     * The header nodes are removed because the two panel builders add them to the grid again.
     */
    private void resetPreviousReplayData() {
        gridPaneHeader.getChildren().remove(tilePanePlayersSimple);
        gridPaneHeader.getChildren().remove(vBoxTeam1);
        gridPaneHeader.getChildren().remove(vBoxTeam2);
        gridPaneHeader.getChildren().remove(labelVS);
        vBoxTeam1.getChildren().clear();
        vBoxTeam2.getChildren().clear();
        chatItems.clear();
        buildingTableItems.clear();
        unitTableItems.clear();
        upgradeTableItems.clear();
        lineChartResources.getData().clear();
        lineChartAPM.getData().clear();
        // The old listener refers to the previous replay's series and checkboxes, so it is removed
        // before fillAPMChart adds a new one.
        ChangeListener<? super Boolean> oldCheckBoxListener = checkBoxListeners.get(checkBoxShowEffectiveAPM);
        if (oldCheckBoxListener != null) {
            checkBoxShowEffectiveAPM.selectedProperty().removeListener(oldCheckBoxListener);
        }
        // Clearing the filter pane also drops the old per-player checkboxes; the effective-APM
        // checkbox is an FXML node in the same pane, so it is put back.
        flowPaneFiltersAPM.getChildren().clear();
        flowPaneFiltersAPM.getChildren().add(checkBoxShowEffectiveAPM);
        gridPaneChartLegend.getChildren().clear();
        // Shown again because the effective APM success handlers hide it.
        progressBarAPM.setVisible(true);
        // Unbound so the bar is free until fillAPMChart binds it to a new task's progress.
        progressBarAPM.progressProperty().unbind();
        hotkeysTableItems.clear();
        // Drops the previous players' raw-command checkboxes; fillRawCommandsTable adds one per
        // player of the new replay.
        flowPaneFiltersRawCommands.getChildren().clear();
        rawCommandsTableItems.clear();
    }

    /**
     * Starts the chat task and shows its progress bar as the list placeholder while the list is
     * empty. On success the messages are added and the placeholder becomes a text label, which is
     * what appears when the replay has no chat. On failure the error is only logged.
     */
    private void fillChatList() {
        ReplayDetailsChatTask parseChatTask = new ReplayDetailsChatTask(replayFile);
        parseChatTask.setOnSucceeded((event) -> {
            chatItems.addAll(parseChatTask.getValue());
            listViewChat.setPlaceholder(new Label("No chat found"));
        });
        parseChatTask.setOnFailed((event) -> {
            SCRCHARTLOGGER.severe("Chat parsing failed");
        });
        replayTasks.add(parseChatTask);
        new Thread(parseChatTask, "parseChatDetailsTask").start();
        // Binding right after start still catches all progress, because a Task posts its progress
        // updates to the JavaFX thread, which is running this method.
        progressBarChat.progressProperty().bind(parseChatTask.progressProperty());
        listViewChat.setPlaceholder(progressBarChat);
        // Refreshed so the new placeholder shows at once.
        listViewChat.refresh();
    }

    /**
     * Follows the same task, progress and placeholder steps as fillChatList, with the table
     * showing "No buildings found" when the result is empty.
     */
    private void fillBuildingsTable() {
        ReplayDetailsBuildingsTask parseBuildingsTask = new ReplayDetailsBuildingsTask(replayFile);
        parseBuildingsTask.setOnSucceeded((event) -> {
            buildingTableItems.addAll(parseBuildingsTask.getValue());
            tableViewBuildings.setPlaceholder(new Label("No buildings found"));
        });
        parseBuildingsTask.setOnFailed((event) -> {
            SCRCHARTLOGGER.severe("Buildings parsing failed");
        });
        replayTasks.add(parseBuildingsTask);
        new Thread(parseBuildingsTask, "parseBuildingsDetailsTask").start();
        progressBarBuildings.progressProperty().bind(parseBuildingsTask.progressProperty());
        tableViewBuildings.setPlaceholder(progressBarBuildings);
        tableViewBuildings.refresh();
    }

    /**
     * Same steps as fillBuildingsTable, for units.
     */
    private void fillUnitsTable() {
        ReplayDetailsUnitsTask parseUnitsTask = new ReplayDetailsUnitsTask(replayFile);
        parseUnitsTask.setOnSucceeded((event) -> {
            unitTableItems.addAll(parseUnitsTask.getValue());
            tableViewUnits.setPlaceholder(new Label("No units found"));
        });
        parseUnitsTask.setOnFailed((event) -> {
            SCRCHARTLOGGER.severe("Units parsing failed");
        });
        replayTasks.add(parseUnitsTask);
        new Thread(parseUnitsTask, "parseUnitsDetailsTask").start();
        progressBarUnits.progressProperty().bind(parseUnitsTask.progressProperty());
        tableViewUnits.setPlaceholder(progressBarUnits);
        tableViewUnits.refresh();
    }

    /**
     * Same steps as fillBuildingsTable, for upgrades.
     */
    private void fillUpgradesTable() {
        ReplayDetailsUpgradesTask parseUpgradesTask = new ReplayDetailsUpgradesTask(replayFile);
        parseUpgradesTask.setOnSucceeded((event) -> {
            upgradeTableItems.addAll(parseUpgradesTask.getValue());
            tableViewUpgrades.setPlaceholder(new Label("No upgrades found"));
        });
        parseUpgradesTask.setOnFailed((event) -> {
            SCRCHARTLOGGER.severe("Upgrades parsing failed");
        });
        replayTasks.add(parseUpgradesTask);
        new Thread(parseUpgradesTask, "parseUpgradesDetailsTask").start();
        progressBarUpgrades.progressProperty().bind(parseUpgradesTask.progressProperty());
        tableViewUpgrades.setPlaceholder(progressBarUpgrades);
        tableViewUpgrades.refresh();
    }

    /**
     * Builds four series of fixed values, minerals and vespene gas for getPlayer1 and getPlayer2,
     * at x from 0 to 70 in steps of 10; the tab and its two series names join the kind and the
     * player name with tabs.
     */
    private void fillResourcesChart() {
        lineChartResources.getData().clear();

        XYChart.Series<Number, Number> mineralsSeries1 = new XYChart.Series<>();
        mineralsSeries1.setName("Minerals\t\t" + replayFile.getPlayer1());
        mineralsSeries1.getData().add(new XYChart.Data<>(0, 50));
        mineralsSeries1.getData().add(new XYChart.Data<>(10, 2800));
        mineralsSeries1.getData().add(new XYChart.Data<>(20, 6500));
        mineralsSeries1.getData().add(new XYChart.Data<>(30, 12400));
        mineralsSeries1.getData().add(new XYChart.Data<>(40, 23300));
        mineralsSeries1.getData().add(new XYChart.Data<>(50, 34800));
        mineralsSeries1.getData().add(new XYChart.Data<>(60, 48750));
        mineralsSeries1.getData().add(new XYChart.Data<>(70, 58300));
        lineChartResources.getData().add(mineralsSeries1);

        XYChart.Series<Number, Number> mineralsSeries2 = new XYChart.Series<>();
        mineralsSeries2.setName("Minerals\t\t" + replayFile.getPlayer2());
        mineralsSeries2.getData().add(new XYChart.Data<>(0, 50));
        mineralsSeries2.getData().add(new XYChart.Data<>(10, 3900));
        mineralsSeries2.getData().add(new XYChart.Data<>(20, 8100));
        mineralsSeries2.getData().add(new XYChart.Data<>(30, 13400));
        mineralsSeries2.getData().add(new XYChart.Data<>(40, 21800));
        mineralsSeries2.getData().add(new XYChart.Data<>(50, 28800));
        mineralsSeries2.getData().add(new XYChart.Data<>(60, 33750));
        mineralsSeries2.getData().add(new XYChart.Data<>(70, 39800));
        lineChartResources.getData().add(mineralsSeries2);

        XYChart.Series<Number, Number> vespeneGasSeries1 = new XYChart.Series<>();
        vespeneGasSeries1.setName("Vespene Gas\t" + replayFile.getPlayer1());
        vespeneGasSeries1.getData().add(new XYChart.Data<>(0, 0));
        vespeneGasSeries1.getData().add(new XYChart.Data<>(10, 1600));
        vespeneGasSeries1.getData().add(new XYChart.Data<>(20, 4200));
        vespeneGasSeries1.getData().add(new XYChart.Data<>(30, 7600));
        vespeneGasSeries1.getData().add(new XYChart.Data<>(40, 11400));
        vespeneGasSeries1.getData().add(new XYChart.Data<>(50, 18000));
        vespeneGasSeries1.getData().add(new XYChart.Data<>(60, 25100));
        vespeneGasSeries1.getData().add(new XYChart.Data<>(70, 32200));
        lineChartResources.getData().add(vespeneGasSeries1);

        XYChart.Series<Number, Number> vespeneGasSeries2 = new XYChart.Series<>();
        vespeneGasSeries2.setName("Vespene Gas\t" + replayFile.getPlayer2());
        vespeneGasSeries2.getData().add(new XYChart.Data<>(0, 0));
        vespeneGasSeries2.getData().add(new XYChart.Data<>(10, 2150));
        vespeneGasSeries2.getData().add(new XYChart.Data<>(20, 5600));
        vespeneGasSeries2.getData().add(new XYChart.Data<>(30, 7800));
        vespeneGasSeries2.getData().add(new XYChart.Data<>(40, 11200));
        vespeneGasSeries2.getData().add(new XYChart.Data<>(50, 16600));
        vespeneGasSeries2.getData().add(new XYChart.Data<>(60, 19300));
        vespeneGasSeries2.getData().add(new XYChart.Data<>(70, 22200));
        lineChartResources.getData().add(vespeneGasSeries2);

        // Nothing runs in the background here, so the progress bar is hidden as soon as the series
        // are added.
        progressBarResources.setVisible(false);
    }

    private void fillArmyValueChart() {

        progressBarArmyValue.setVisible(false);
    }

    /**
     * For each player in header order this adds an APM and an effective APM series to the chart
     * and starts one task for each, adds a legend name and a checkbox. The series are added in the
     * order APM 0, eAPM 0, APM 1, eAPM 1 and so on, so chart series 0 is player 0's APM. The
     * global effective checkbox listener is added last, because it needs the full lists.
     */
    private void fillAPMChart() {
        List<CheckBox> apmCheckBoxes = new ArrayList<>();
        List<XYChart.Series<Number, Number>> apmSeriesList = new ArrayList<>();
        List<XYChart.Series<Number, Number>> eAPMSeriesList = new ArrayList<>();
        List<ReplayDetailsAPMTask> apmTasks = new ArrayList<>();
        List<ReplayDetailsAPMTask> eAPMTasks = new ArrayList<>();

        int i = 0;
        for (Player p : replayFile.getReplay().getHeader().getPlayers()) {
            // A final copy of the loop index for use in the success handlers, which run after the
            // loop has moved on.
            final int j = i;

            Label playerNameLabel = new Label(p.getName());
            playerNameLabel.setStyle("-fx-font-size: 18");
            gridPaneChartLegend.add(playerNameLabel, 0, i * 2, 1, 2);

            XYChart.Series<Number, Number> apmSeries = new XYChart.Series<>();
            // The average in the series name comes from the replay header and is truncated by the
            // int cast, not taken from the task result below.
            apmSeries.setName("APM \t\t" + p.getName() + String.format(" (Avg: %d)", (int) p.getAdditionalPlayerData().getAverageApm()));
            apmSeriesList.add(apmSeries);
            lineChartAPM.getData().add(apmSeries);
            ReplayDetailsAPMTask parseAPMTask = new ReplayDetailsAPMTask(replayFile, p, false);
            parseAPMTask.setOnSucceeded((event) -> {
                apmSeries.getData().addAll(parseAPMTask.getValue());

                // Averages only points whose x value is above 2. Points (1, 300), (3, 100) and (4,
                // 200) give (100 + 200) / 2 = 150. If none remain the result is NaN, and the int
                // cast turns it into 0, so the label reads "Average APM: 0".
                double average = parseAPMTask.getValue().stream().filter(d -> {
                    return d.getXValue().doubleValue() > 2D;
                }).mapToDouble((d) -> d.getYValue().doubleValue()).average().orElse((Double.NaN));

                Label averageAPMLabel = new Label("Average APM: " + (int) average);
                averageAPMLabel.setStyle("-fx-font-size: 18");
                gridPaneChartLegend.add(averageAPMLabel, 1, j * 2);
                // The first player's APM series is the chart's series 0, which the zoom reads.
                if (j == 0) {
                    // Scrolling bounds are taken from this series' first and last points, so it is
                    // set up only after its data has been added.
                    enableScrolling(lineChartAPM);
                }
                // Colours are applied after addAll, because the series line node and the data
                // symbol nodes must exist for the style lookups.
                updateAPMChartColors(apmSeries, p, false);
            });
            parseAPMTask.setOnFailed((event) -> {
                SCRCHARTLOGGER.severe("player " + p.getId() + " APM parsing failed");
            });
            apmTasks.add(parseAPMTask);
            replayTasks.add(parseAPMTask);
            new Thread(parseAPMTask, "parsePlayer" + p.getId() + "APMDetailsTask").start();

            XYChart.Series<Number, Number> eAPMSeries = new XYChart.Series<>();
            eAPMSeries.setName("Effective APM \t" + p.getName());
            eAPMSeriesList.add(eAPMSeries);
            lineChartAPM.getData().add(eAPMSeries);
            ReplayDetailsAPMTask parseEffectiveAPMTask = new ReplayDetailsAPMTask(replayFile, p, true);
            parseEffectiveAPMTask.setOnSucceeded((event) -> {
                // The same steps as the APM handler, but the label goes in the player's second
                // legend row, j * 2 + 1, and the series gets the darker colour.
                eAPMSeries.getData().addAll(parseEffectiveAPMTask.getValue());

                double average = parseEffectiveAPMTask.getValue().stream().filter(d -> {
                    return d.getXValue().doubleValue() > 2D;
                }).mapToDouble((d) -> d.getYValue().doubleValue()).average().orElse((Double.NaN));

                Label averageEAPMLabel = new Label("Average eAPM: " + (int) average);
                averageEAPMLabel.setStyle("-fx-font-size: 18");
                gridPaneChartLegend.add(averageEAPMLabel, 1, j * 2 + 1);
                updateAPMChartColors(eAPMSeries, p, true);
                // Any player's effective APM success hides the shared progress bar, so it can
                // disappear while other players' tasks are still running.
                progressBarAPM.setVisible(false);
            });
            parseEffectiveAPMTask.setOnFailed((event) -> {
                SCRCHARTLOGGER.severe("Player " + p.getId() + " effective APM parsing failed");
            });
            eAPMTasks.add(parseEffectiveAPMTask);
            replayTasks.add(parseEffectiveAPMTask);
            new Thread(parseEffectiveAPMTask, "parsePlayer" + p.getId() + "EffectiveAPMDetailsTask").start();

            CheckBox playerCheckBox = new CheckBox("Show " + p.getName() + " apm");
            playerCheckBox.setPadding(new Insets(5));
            playerCheckBox.setSelected(true);
            // Shows or hides this player's APM line and its symbols. The effective line is shown
            // only if this box and the global effective box are both selected: player on and
            // effective off shows APM and hides eAPM.
            ChangeListener<? super Boolean> playerCheckBoxListener = (ov, t, t1) -> {
                apmSeries.getNode().setVisible(t1);
                for (XYChart.Data<Number, Number> seriesData : apmSeries.getData()) {
                    // Symbol nodes exist only when the chart creates symbols, so null nodes are
                    // skipped.
                    if (seriesData.getNode() != null) {
                        seriesData.getNode().setVisible(t1);
                    }
                }
                eAPMSeries.getNode().setVisible(t1 && checkBoxShowEffectiveAPM.isSelected());
                for (XYChart.Data<Number, Number> seriesData : eAPMSeries.getData()) {
                    if (seriesData.getNode() != null) {
                        seriesData.getNode().setVisible(t1 && checkBoxShowEffectiveAPM.isSelected());
                    }
                }
            };
            playerCheckBox.selectedProperty().addListener(playerCheckBoxListener);
            apmCheckBoxes.add(playerCheckBox);
            flowPaneFiltersAPM.getChildren().add(playerCheckBox);
            i++;
        }
        // The bar follows only the progress of the last player's effective APM task.
        progressBarAPM.progressProperty().bind(eAPMTasks.get(eAPMTasks.size() - 1).progressProperty());
        // Pairs eAPMSeriesList and apmCheckBoxes by index; both were filled in the same player
        // order in the loop above, so index j is the same player in both.
        ChangeListener<? super Boolean> checkBoxShowEffectiveAPMListener = (ov, t, t1) -> {
            for (int j = 0; j < eAPMSeriesList.size(); j++) {
                eAPMSeriesList.get(j).getNode().setVisible(t1 && apmCheckBoxes.get(j).isSelected());
                for (XYChart.Data<Number, Number> seriesData : eAPMSeriesList.get(j).getData()) {
                    if (seriesData.getNode() != null) {
                        seriesData.getNode().setVisible(t1 && apmCheckBoxes.get(j).isSelected());
                    }
                }
            }
        };
        checkBoxShowEffectiveAPM.selectedProperty().addListener(checkBoxShowEffectiveAPMListener);
        // Kept so resetPreviousReplayData can remove this listener when the next replay is loaded.
        checkBoxListeners.put(checkBoxShowEffectiveAPM, checkBoxShowEffectiveAPMListener);
    }

    private void updateAPMChartColors(XYChart.Series<Number, Number> series, Player player, boolean effective) {
        // Effective series use a duller, darker form of the player's colour, so the two lines of
        // one player share a hue but can be told apart.
        final PlayerColor color = player.getColor();
        final String chartLineColor = (effective) ? formatToHex(desaturateAndDarken(color.getColor())) : formatToHex(color.getColor());

        // Set line color
        final String linestyle = String.format("-fx-stroke: %s;", chartLineColor);
        // An inline style on the series line node overrides the colour the chart's stylesheet
        // would give that series.
        series.getNode().lookup(".chart-series-line").setStyle(linestyle);

        // Set dot color
        if (lineChartAPM.getCreateSymbols()) {
            // The symbol style must match the line colour, or the dots would keep the default
            // palette colour.
            final String symbolstyle = String.format("-fx-background-color: %s;", chartLineColor);
            for (XYChart.Data<Number, Number> seriesData : series.getData()) {
                seriesData.getNode().lookup(".chart-line-symbol").setStyle(symbolstyle);
            }
        }
    }

    /**
     * Writes each channel as two lowercase hex digits; RGB (255, 128, 0) gives "#ff8000".
     */
    private String formatToHex(Color awtColor) {
        return String.format("#%02x%02x%02x",
                awtColor.getRed(),
                awtColor.getGreen(),
                awtColor.getBlue());
    }

    /**
     * Works in HSB: the hue is kept, saturation is halved and brightness is cut to three quarters.
     * Pure red, HSB (0, 1, 1), becomes (0, 0.5, 0.75), which is RGB (191, 96, 96), "#bf6060".
     */
    private Color desaturateAndDarken(Color awtColor) {
        float[] hsb = Color.RGBtoHSB(awtColor.getRed(), awtColor.getGreen(), awtColor.getBlue(), null);
        float saturationReductionFactor = 0.5f;
        float brightnessReductionFactor = 0.75f;
        return Color.getHSBColor(hsb[0], hsb[1] * saturationReductionFactor, hsb[2] * brightnessReductionFactor);
    }

    /**
     * Fixes the X axis to the range of series 0 and zooms by one axis unit per scroll step. The
     * starting bounds are kept as the limits for zooming out. setOnScroll replaces the chart's
     * previous handler, so calling this again for a new replay does not stack handlers.
     */
    private void enableScrolling(LineChart<Number, Number> chart) {
        final NumberAxis axis = (NumberAxis) chart.getXAxis();
        // Auto-ranging would reset the bounds the scroll handler sets, so it is turned off first.
        axis.setAutoRanging(false);

        XYChart.Series<Number, Number> series = chart.getData().get(0);
        // Takes the first and last data points as the lowest and highest x, which holds when the
        // series is in ascending x order.
        axis.setLowerBound(series.getData().get(0).getXValue().doubleValue());
        axis.setUpperBound(series.getData().get(series.getData().size() - 1).getXValue().doubleValue());

        final double lowerX = axis.getLowerBound();
        final double upperX = axis.getUpperBound();

        chart.setOnScroll(new EventHandler<ScrollEvent>() {

            @Override
            public void handle(ScrollEvent t) {
                final double lower = axis.getLowerBound();
                final double upper = axis.getUpperBound();
                final double center = lower + (upper - lower) / 2;
                final double mouseX = t.getX();
                final double mousePositionOnXAxis = axis.getValueForDisplay(mouseX).doubleValue();
                // Zooming in cuts one unit from the side away from the pointer. With bounds 0 to
                // 20 the centre is 10, so a pointer mapped to 15 moves the lower bound to 1,
                // giving 1 to 20.
                if (t.getDeltaY() > 0) // Zoom in
                {
                    // Stops once the range is one unit or less, so the lower bound can never pass
                    // the upper bound.
                    if (upper - lower <= 1D) {
                        return;
                    }
                    if (mousePositionOnXAxis > center) {
                        axis.setLowerBound(lower + 1D);
                    } else {
                        axis.setUpperBound(upper - 1D);
                    }
                } else // Zoom out
                {
                    // Zooming out widens both sides by one unit but never past the starting range:
                    // from 1 to 20 with limits 0 and 20 it gives 0 to 20.
                    double newLower = lower - 1D;
                    newLower = Math.max(lowerX, newLower);
                    axis.setLowerBound(newLower);

                    double newUpper = upper + 1D;
                    newUpper = Math.min(upperX, newUpper);
                    axis.setUpperBound(newUpper);
                }
            }
        });
    }

    /**
     * Same task, progress and placeholder steps as fillBuildingsTable, with the table showing "No
     * hotkeys found" when the result is empty.
     */
    private void fillHotkeysTable() {
        ReplayDetailsHotkeysTask parseHotkeysTask = new ReplayDetailsHotkeysTask(replayFile);
        parseHotkeysTask.setOnSucceeded((event) -> {
            hotkeysTableItems.addAll(parseHotkeysTask.getValue());
            tableViewHotkeys.setPlaceholder(new Label("No hotkeys found"));
        });
        parseHotkeysTask.setOnFailed((event) -> {
            SCRCHARTLOGGER.severe("Hotkeys parsing failed");
        });
        replayTasks.add(parseHotkeysTask);
        new Thread(parseHotkeysTask, "parseHotkeysDetailsTask").start();
        progressBarHotkeys.progressProperty().bind(parseHotkeysTask.progressProperty());
        tableViewHotkeys.setPlaceholder(progressBarHotkeys);
        tableViewHotkeys.refresh();
    }

    /**
     * The text labels come straight from the parsed replay on the JavaFX thread; only the map
     * images are built by a background task.
     */
    private void fillMapPanel() {
        mapName.setText(replayFile.getReplay().getHeader().getMap());
        mapVersion.setText(replayFile.getReplay().getMapDataSection().getVersion().getName());
        mapSize.setText(replayFile.getReplay().getHeader().getMapWidth() + "x" + replayFile.getReplay().getHeader().getMapHeight());
        mapTileSet.setText(replayFile.getReplay().getMapDataSection().getTileset().getName());
        fillMapGrid();
    }

    /**
     * Runs the map task and, on success, puts its two canvases into the linked scroll panes. The
     * progress bar is bound but not used as a placeholder; it is hidden when the task succeeds.
     */
    private void fillMapGrid() {
        ReplayDetailsMapTask parseMapTask = new ReplayDetailsMapTask(replayFile);
        parseMapTask.setOnSucceeded((event) -> {
            // Binding the maximum size to the root's size keeps the image area from growing past
            // the visible view, so a large canvas scrolls inside its pane instead.
            stackPaneMapImage.maxWidthProperty().bind(stackPaneRoot.widthProperty());
            stackPaneMapImage.maxHeightProperty().bind(stackPaneRoot.heightProperty());
            scrollPaneMap.setContent(parseMapTask.getValue().getMapCanvas());
            scrollPaneResources.setContent(parseMapTask.getValue().getResourcesCanvas());

            final ImageCursor moveCursor = new ImageCursor(new Image("cursors/move.png"), 15, 15);
            final ImageCursor selectCursor = new ImageCursor(new Image("cursors/normal_select.png"));

            // The move cursor is shown while dragging, and the select cursor returns when the drag
            // ends or drops.
            scrollPaneMap.setOnDragDetected(e -> {
                scrollPaneMap.setCursor(moveCursor);
            });
            scrollPaneResources.setOnDragDetected(e -> {
                scrollPaneResources.setCursor(moveCursor);
            });
            scrollPaneMap.setOnDragDone(e -> {
                scrollPaneMap.setCursor(selectCursor);
            });
            scrollPaneResources.setOnDragDone(e -> {
                scrollPaneResources.setCursor(selectCursor);
            });
            scrollPaneMap.setOnDragDropped(e -> {
                scrollPaneMap.setCursor(selectCursor);
            });
            scrollPaneResources.setOnDragDropped(e -> {
                scrollPaneResources.setCursor(selectCursor);
            });

            progressBarMap.setVisible(false);
        });
        parseMapTask.setOnFailed((event) -> {
            SCRCHARTLOGGER.severe("Map parsing failed");
        });
        replayTasks.add(parseMapTask);
        new Thread(parseMapTask, "parseMapDetailsTask").start();
        progressBarMap.progressProperty().bind(parseMapTask.progressProperty());
    }

    /**
     * Uses the same task, progress and placeholder steps as the other tables, then adds one
     * checkbox per player that decides whether that player's commands appear.
     */
    private void fillRawCommandsTable() {
        ReplayDetailsRawCommandsTask parseRawCommandsTask = new ReplayDetailsRawCommandsTask(replayFile);
        parseRawCommandsTask.setOnSucceeded((event) -> {
            rawCommandsTableItems.addAll(parseRawCommandsTask.getValue());
            tableViewRawCommands.setPlaceholder(new Label("No commands found"));
        });
        parseRawCommandsTask.setOnFailed((event) -> {
            SCRCHARTLOGGER.severe("Raw commands parsing failed");
        });
        replayTasks.add(parseRawCommandsTask);
        new Thread(parseRawCommandsTask, "parseRawCommandsDetailsTask").start();
        progressBarRawCommands.progressProperty().bind(parseRawCommandsTask.progressProperty());
        tableViewRawCommands.setPlaceholder(progressBarRawCommands);

        // Built with no predicate, so every command shows until the combined predicate below is
        // bound.
        FilteredList<TableCommand> filteredCommands = new FilteredList<>(rawCommandsTableItems);
        ObservableList<ObjectProperty<Predicate<TableCommand>>> filter = FXCollections.observableArrayList();

        // Replaces the items set in initializeRawCommandsTable; the task still adds to
        // rawCommandsTableItems, and the filtered view follows it.
        tableViewRawCommands.setItems(filteredCommands);

        for (Player p : replayFile.getReplay().getHeader().getPlayers()) {
            CheckBox playerCheckBox = new CheckBox("Show " + p.getName() + " commands");
            playerCheckBox.setPadding(new Insets(5));
            playerCheckBox.setSelected(true);

            ObjectProperty<Predicate<TableCommand>> filterProperty = new SimpleObjectProperty<>();
            filterProperty.bind(Bindings.createObjectBinding(() -> {
                // Accepts a command only if its player name equals this player's name and the box
                // is selected. Objects.equals makes a null name on the command compare as false
                // instead of throwing.
                return command -> {
                    if (Objects.equals(command.getPlayerName(), p.getName())
                            && playerCheckBox.isSelected()) {
                        return true;
                    } else {
                        return false;
                    }
                };
            }, playerCheckBox.selectedProperty()));

            filter.add(filterProperty);
            flowPaneFiltersRawCommands.getChildren().add(playerCheckBox);
        }

        // A command is shown if any player's filter accepts it
        filteredCommands.predicateProperty().bind(Bindings.createObjectBinding(() -> {
            // Starts from a predicate that rejects everything and ORs in each player's filter.
            // With players A and B and A's box cleared, a command by A is rejected by both filters
            // and hidden; a command whose player name matches no player is never shown.
            Predicate<TableCommand> combined = command -> false;
            for (ObjectProperty<Predicate<TableCommand>> playerFilter : filter) {
                combined = combined.or(playerFilter.get());
            }
            return combined;
        }, filter.toArray(new Observable[0])));

        // Refreshed so the placeholder and the filtered rows show at once.
        tableViewRawCommands.refresh();
    }

    /**
     * Row model shared by the buildings, units, upgrades, hotkeys and raw-command tables. It has
     * getters and setters but no xxxProperty methods, so PropertyValueFactory reads each cell
     * through the getter, and the table does not see later setter calls until it refreshes.
     */
    public static class TableCommand {

        private SimpleStringProperty time = new SimpleStringProperty();
        private SimpleStringProperty playerName = new SimpleStringProperty();
        private SimpleStringProperty entity = new SimpleStringProperty();

        public String getTime() {
            return time.get();
        }

        public void setTime(String time) {
            this.time.set(time);
        }

        public String getPlayerName() {
            return playerName.get();
        }

        public void setPlayerName(String playerName) {
            this.playerName.set(playerName);
        }

        public String getEntity() {
            return entity.get();
        }

        public void setEntity(String entity) {
            this.entity.set(entity);
        }
    }
}
