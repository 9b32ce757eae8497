/*
 * Shows the replay library as a filterable, sortable table and opens the replay details view when
 * a row is chosen. parseReplays fills replayFileItems from a parsing task run on its own thread,
 * then hands that same list to a periodic directory watcher. The table never shows replayFileItems
 * directly: it sees a FilteredList whose predicate is the AND of five filter properties, each
 * rebuilt from one filter control, wrapped in a SortedList that follows the table's sort order.
 * Double-click or Enter on a selected row loads the details view into the main controller's stack
 * pane.
 */
package obrivex.gui.fxml;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.function.Predicate;
import java.util.logging.Logger;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.ImageCursor;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.util.StringConverter;

import obrivex.directoryWatcher.DirectoryWatcherTask;
import obrivex.gui.ReplayBrowserTableContextMenu;
import obrivex.gui.ObriVexToolTip;
import obrivex.main.GeneralUtils;
import obrivex.main.ObriVexPreferences;
import obrivex.model.ReplayFile;
import obrivex.tasks.ReplayBrowserParsingMainTask;

import zenmenia.header.GameType;
import zenmenia.replaymodel.Player;

public class ReplayBrowserController implements Initializable {
	
	/**
	 * Writes to the JVM's global logger rather than a logger named after this class.
	 */
	private final static Logger SCRCHARTLOGGER = Logger.getLogger(Logger.GLOBAL_LOGGER_NAME);

	/**
	 * Must be set through setMainController before a row is opened, because switchToReplayDetails
	 * reads and writes the details pane, its controller, the toggle buttons and the stack pane
	 * through it.
	 */
	private MainController mainController;

    @FXML
    private SplitPane splitPane;

    @FXML
    private GridPane gridPaneFilter;

    @FXML
    private TextField filterTextFieldPlayers;

    @FXML
    private TextField filterTextFieldFileName;

    @FXML
    private TextField filterTextFieldMap;

    @FXML
    private ChoiceBox<String> filterChoiceBoxMatchup;
    /**
     * "ALL" stays first so selectFirst picks it, and the matchup filter lets every replay through
     * for that value.
     */
    ObservableList<String> matchupItems = FXCollections.observableArrayList();
    
    @FXML
    private ChoiceBox<GameType> filterChoiceBoxType;
    /**
     * Holds null first, which the converter shows as "ALL" and the type filter treats as no
     * filtering.
     */
    ObservableList<GameType> typeItems = FXCollections.observableArrayList();

    @FXML
    private CheckBox checkBoxShowWinners;

    @FXML
    private TableView<ReplayFile> tableView;

    @FXML
    private TableColumn<ReplayFile, String> tableColumnFilename;

    @FXML
    private TableColumn<ReplayFile, Instant> tableColumnDate;

    @FXML
    private TableColumn<ReplayFile, String> tableColumnType;

    @FXML
    private TableColumn<ReplayFile, String> tableColumnPlayer1;

    @FXML
    private TableColumn<ReplayFile, String> tableColumnRace1;

    @FXML
    private TableColumn<ReplayFile, String> tableColumnPlayer2;

    @FXML
    private TableColumn<ReplayFile, String> tableColumnRace2;

    @FXML
    private TableColumn<ReplayFile, String> tableColumnMap;

    @FXML
    private TableColumn<ReplayFile, Duration> tableColumnDuration;
    
    /**
     * The only list that parsing and the directory watcher change; the filtered and sorted lists
     * are views built on it.
     */
    private ObservableList<ReplayFile> replayFileItems;
    
    private FilteredList<ReplayFile> filteredReplayFileItems;
    private SortedList<ReplayFile> sortedReplayFileItems;
    
    private ProgressBar progressBar;
    private Timer timer;
	
	public void setMainController(MainController mainController) {
		this.mainController = mainController;
	}
	
	/**
	 * The list is created here, before the FXML fields are injected and initialize runs, so
	 * initialize and the filter setup can wrap it at once.
	 */
	public ReplayBrowserController() {
        replayFileItems = FXCollections.observableArrayList();
	}

    @Override
    public void initialize(URL location, ResourceBundle resources) {
    	SCRCHARTLOGGER.info("Initializing ReplayBrowser");
    	    	
    	// Parsing starts before the columns and filters are set up; rows added later still appear
    	// because the FilteredList wraps this same list.
    	parseReplays();
    	
    	// Text filters
    	ImageCursor cursor = new ImageCursor(new Image("cursors/text_select.png"), 15, 15);
    	filterTextFieldPlayers.setCursor(cursor);
    	filterTextFieldPlayers.setTooltip(ObriVexToolTip.FILTER_PLAYERNAMES.getTooltip());
    	filterTextFieldFileName.setCursor(cursor);
    	filterTextFieldFileName.setTooltip(ObriVexToolTip.FILTER_FILEPATH.getTooltip());
    	filterTextFieldMap.setCursor(cursor);

    	// Matchup filters
    	matchupItems.add("ALL");
    	matchupItems.add("TvP");
    	matchupItems.add("PvZ");
    	matchupItems.add("ZvT");
    	matchupItems.add("TvT");
    	matchupItems.add("PvP");
    	matchupItems.add("ZvZ");
    	
    	filterChoiceBoxMatchup.setItems(matchupItems);
    	filterChoiceBoxMatchup.getSelectionModel().selectFirst();
    	
    	// Game type filters
    	fillTypeChoiceBox();
    	
    	filterChoiceBoxType.setItems(typeItems);
    	filterChoiceBoxType.getSelectionModel().selectFirst();
    	// Shows a null value as "ALL" and any other value as the type's name.
    	filterChoiceBoxType.setConverter(new StringConverter<GameType>() {

			@Override
			public String toString(GameType gameType) {
				if(gameType == null) return "ALL";
				else return gameType.getName();
			}

			@Override
			public GameType fromString(String string) {
				// Only toString is needed to draw the entries, so no text is turned back into a
				// type here.
				return null;
			}
    	});
    	filterChoiceBoxType.autosize();
    	    	
    	// Filename column
    	tableView.setContextMenu(new ReplayBrowserTableContextMenu(tableView));
    	// The cell holds the full path, which the filename filter also searches, while the cell
    	// shows only the file name.
    	tableColumnFilename.setCellValueFactory(features -> {
    		return features.getValue().filePathProperty();
    	});
    	tableColumnFilename.setCellFactory(param -> {
    		return new TableCell<ReplayFile, String>() {
				@Override
				protected void updateItem(String filePath, boolean empty) {
					super.updateItem(filePath, empty);
                    if (filePath != null && !empty) {
                    	File file = new File(filePath);
                    	Path path = Paths.get(filePath);
                    	// The tooltip shows the path relative to the replay directory in the
                    	// preferences, so a replay in a subfolder reads like "sub/game.rep".
                    	Path relativePath = Paths.get(ObriVexPreferences.getDirectory()).relativize(path);
                        setText(file.getName());
                        setTooltip(new Tooltip(relativePath.toString()));
                    } else {
                        // Cells are reused as the table scrolls, so an empty cell must overwrite
                        // the text and tooltip left from an earlier row.
                        setText("");
                        setTooltip(null);
                    }
                }
    		};
    	});
 	
    	// Date column
    	tableColumnDate.setCellValueFactory(features -> {
    		return features.getValue().dateProperty();
    	});
    	tableColumnDate.setCellFactory(param -> {
    		return new TableCell<ReplayFile, Instant>() {
				@Override
				protected void updateItem(Instant instant, boolean empty) {
					super.updateItem(instant, empty);
                    if (instant != null && !empty) {
                    	// Converts the instant to the system time zone before formatting, giving
                    	// text such as "2021-03-04 18:05".
                    	setText(DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm").withZone(ZoneId.systemDefault()).format(instant));
                    } else {
                        setText("");
                    }
                }
    		};
    	});
    	
		// Type column
    	tableColumnType.setCellValueFactory(new PropertyValueFactory<>("type"));
    	
    	// Player 1 column
    	tableColumnPlayer1.setCellValueFactory(new PropertyValueFactory<>("player1"));
    	
    	// Race 1 column
    	tableColumnRace1.setCellValueFactory(new PropertyValueFactory<>("race1"));
    	
    	// Player 2 column
    	tableColumnPlayer2.setCellValueFactory(new PropertyValueFactory<>("player2"));
    	
    	// Race 2 column
    	tableColumnRace2.setCellValueFactory(new PropertyValueFactory<>("race2"));
    	
    	// Map column
    	tableColumnMap.setCellValueFactory(new PropertyValueFactory<>("map"));
    	
    	// Length column
    	tableColumnDuration.setCellValueFactory(new PropertyValueFactory<>("duration"));
    	tableColumnDuration.setCellFactory(param -> {
    		return new TableCell<ReplayFile, Duration>() {
				@Override
				protected void updateItem(Duration duration, boolean empty) {
					super.updateItem(duration, empty);
                    if (duration != null && !empty) {
                        long durationSeconds = duration.getSeconds();
                    	// Shows whole minutes and zero-padded seconds, so 125 seconds becomes
                    	// "2:05" and 3725 seconds becomes "62:05"; hours are never split out.
                    	setText(String.format("%d:%02d", durationSeconds / 60, durationSeconds % 60));
                    } else {
                        setText("");
                    }
                }
    		};
    	});
    	tableColumnDuration.setStyle("-fx-alignment: CENTER-RIGHT;");
    	
		
    	setUpTableFiltersAndSorting();
    	// MULTIPLE selection lets the context menu act on several rows, while opening details
    	// still uses only the single selected item.
    	tableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
    }
    
    /**
     * Can be called again after the replay directory changes: it empties the list and starts a
     * fresh parse, and the table shows a progress bar until the parse succeeds.
     */
    public void parseReplays() {
    	replayFileItems.clear();
		
    	// Start parsing task
    	ReplayBrowserParsingMainTask task = new ReplayBrowserParsingMainTask();
    	// Only after a successful parse are the results added, the placeholder changed to "No
    	// replays found" and the watcher started; a failed parse is only logged and the progress
    	// bar stays up.
    	task.setOnSucceeded(handler -> {
    		replayFileItems.addAll(task.getValue());
    		tableView.setPlaceholder(new Label("No replays found"));
    		tableView.getSelectionModel().clearSelection();
    		activateDirectoryWatcher();
    	});
    	task.setOnFailed(handler -> SCRCHARTLOGGER.severe("Parsing failed"));
    	
    	// Parsing runs off the UI thread so the window stays responsive while many replay files
    	// are read.
    	Thread parseReplayTask = new Thread(task, "parseReplayTask");
    	parseReplayTask.start();
    	
    	progressBar = new ProgressBar();
    	// The bar follows the task's progress and serves as the placeholder while the list is
    	// empty.
    	progressBar.progressProperty().bind(task.progressProperty());
    	tableView.setPlaceholder(progressBar);
    }
    
    /**
     * Each call hands the current list to the watcher instance, but the timer is created and
     * scheduled only once, so a later reparse does not add a second schedule.
     */
    private void activateDirectoryWatcher() {
    	DirectoryWatcherTask watcherTask = DirectoryWatcherTask.getInstance();
    	watcherTask.setReplayList(replayFileItems);
    	if(timer == null) {
    		// A daemon timer does not keep the JVM running after the window closes; the watcher
    		// first runs 2000 ms after scheduling and then every 2000 ms.
    		timer = new Timer(true);
    		timer.scheduleAtFixedRate(watcherTask, 2000, 2000);
    	}
    }
    
    /**
     * Offers only the listed game types, in the enum's declaration order, after a leading null
     * that stands for "ALL"; every other type is left out of the choice box.
     */
    private void fillTypeChoiceBox() {
    	typeItems.add(null);
    	for(GameType type : GameType.values()) {
    		switch(type) {
    			case MELEE:
    			case FREE_FOR_ALL:
    			case ONE_ON_ONE:
    			case CAPTURE_THE_FLAG:
    			case GREED:
    			case SLAUGHTER:
    			case SUDDEN_DEATH:
    			case LADDER:
    			case USE_MAP_SETTINGS:
    			case TEAM_MELEE:
    			case TEAM_FREE_FOR_ALL:
    			case TEAM_CAPTURE_THE_FLAG:
    			case TOP_VS_BOTTOM: {
    				typeItems.add(type);
    				break;
    			}
    			default: break;
    		}
    	}
    }
    
    private void setUpTableFiltersAndSorting() {
        // 1. Wrap the ObservableList in a FilteredList (initially display all data).
        filteredReplayFileItems = new FilteredList<>(replayFileItems, p -> true);        
        
        // 2. Set the filter Predicates whenever the filter changes.
        ObjectProperty<Predicate<ReplayFile>> playerFilter = createPlayerFilter();
        ObjectProperty<Predicate<ReplayFile>> filenameFilter = createFilenameFilter();
        ObjectProperty<Predicate<ReplayFile>> mapFilter = createMapFilter();
        ObjectProperty<Predicate<ReplayFile>> typeFilter = createTypeFilter();
        ObjectProperty<Predicate<ReplayFile>> matchupFilter = createMatchupFilter();
        
        // Any one of the five properties changing creates a new combined predicate, which makes
        // the FilteredList filter every row again; a row must pass all five.
        filteredReplayFileItems.predicateProperty().bind(Bindings.createObjectBinding(() -> 
                playerFilter.get()
                .and(filenameFilter.get())
                .and(mapFilter.get())
                .and(typeFilter.get())
                .and(matchupFilter.get()),
                playerFilter,
                filenameFilter,
                mapFilter,
                typeFilter,
                matchupFilter
                )
        );

        // 3. Wrap the FilteredList in a SortedList. 
        sortedReplayFileItems = new SortedList<>(filteredReplayFileItems);

        // 4. Bind the SortedList comparator to the TableView comparator.
        sortedReplayFileItems.comparatorProperty().bind(tableView.comparatorProperty());
        
        // 5. Add sorted (and filtered) data to the table.
        tableView.setItems(sortedReplayFileItems);
        
        // 6. Sort by date
        tableColumnDate.setSortType(TableColumn.SortType.DESCENDING);
        // Newest replays come first by default, until the user picks another column.
        tableView.getSortOrder().add(tableColumnDate);
        tableView.sort();
        
        // 7. Refresh
        tableView.refresh();
    }
    
    /**
     * Each filter is a property bound to its control, so each keystroke creates a new predicate
     * object, and that new object is what makes the combined binding recompute.
     */
    private ObjectProperty<Predicate<ReplayFile>> createPlayerFilter() {
        ObjectProperty<Predicate<ReplayFile>> filter = new SimpleObjectProperty<>();
        filter.bind(Bindings.createObjectBinding(() -> f -> {
            final String filterString = filterTextFieldPlayers.getText();
            if (filterString == null || filterString.isEmpty())
                return true;
            // Parse for comma separated player filters
            List<String> filters = Arrays.asList(filterString.split(","));
            
            for(String filter1 : filters) {
            	// A blank term such as the text after a trailing comma is skipped, but a term of
            	// only spaces trims to "" and so matches any replay with at least one player.
            	if(filter1.isEmpty()) continue;
            	boolean matchFound = false;
            	// Matching ignores case and leading or trailing spaces in the term; a replay with
            	// no players fails any non-empty term.
            	for(Player p : f.getReplay().getHeader().getPlayers()) {
            		if(p.getName().toLowerCase().contains(filter1.trim().toLowerCase())) {
            			matchFound = true;
            		}
            	}
            	// One term matching no player rejects the replay, so terms combine with AND.
            	if(matchFound == false) return false;
            }
            return true;
        }, filterTextFieldPlayers.textProperty()));

        return filter;
    }
    
    private ObjectProperty<Predicate<ReplayFile>> createFilenameFilter() {
        ObjectProperty<Predicate<ReplayFile>> filter = new SimpleObjectProperty<>();
        filter.bind(Bindings.createObjectBinding(() -> f -> {
            final String filterString = filterTextFieldFileName.getText();
            if (filterString == null || filterString.isEmpty())
                return true;
            // The filter text is trimmed and lowercased and searched for anywhere in the full
            // path, including its folders, not just in the shown file name.
            final String lowerCaseFilterString = filterString.trim().toLowerCase();
            if(f.getFilePath().toLowerCase().contains(lowerCaseFilterString)) return true;
            else return false;
        }, filterTextFieldFileName.textProperty()));

        return filter;
    }
    
    private ObjectProperty<Predicate<ReplayFile>> createMapFilter() {
        ObjectProperty<Predicate<ReplayFile>> filter = new SimpleObjectProperty<>();
        filter.bind(Bindings.createObjectBinding(() -> f -> {
            final String filterString = filterTextFieldMap.getText();
            if (filterString == null || filterString.isEmpty())
                return true;
            final String lowerCaseFilterString = filterString.trim().toLowerCase();
            // The lowercased map name is passed through cleanMapName before the search, so the
            // match is made against the cleaned name.
            if(GeneralUtils.cleanMapName(f.getMap().toLowerCase()).contains(lowerCaseFilterString)) return true;
            else return false;
        }, filterTextFieldMap.textProperty()));

        return filter;
    }
    
    private ObjectProperty<Predicate<ReplayFile>> createTypeFilter() {
        ObjectProperty<Predicate<ReplayFile>> filter = new SimpleObjectProperty<>();
        filter.bind(Bindings.createObjectBinding(() -> f -> {
            final GameType type = filterChoiceBoxType.getValue();
            if (type == null)
                return true;
            // Compares by identity, so only replays whose header type is exactly the chosen value
            // pass.
            if(f.getReplay().getHeader().getType() == type) return true;
            else return false;
        }, filterChoiceBoxType.valueProperty()));

        return filter;
    }
    
    private ObjectProperty<Predicate<ReplayFile>> createMatchupFilter() {
        ObjectProperty<Predicate<ReplayFile>> filter = new SimpleObjectProperty<>();
        filter.bind(Bindings.createObjectBinding(() -> f -> {
            final String filterString = filterChoiceBoxMatchup.getValue();
            if (filterString == null || filterString.equals("ALL"))
                return true;
            // Any replay with more or fewer than two players fails every matchup except "ALL".
            if(f.getReplay().getHeader().getPlayers().size() != 2) return false;
            // Splitting "PvZ" on "v" gives "P" and "Z", which are compared with the short race
            // names of the two players.
            final String matchupModel = filterString.split("v")[0];
            final String matchupOpponent = filterString.split("v")[1];
            final String matchupPlayer1 = f.getReplay().getHeader().getPlayers().get(0).getRace().getShortName();
            final String matchupPlayer2 = f.getReplay().getHeader().getPlayers().get(1).getRace().getShortName();
            // Either player order passes, so "PvZ" matches player 1 "Z" with player 2 "P"; a
            // mirror such as "TvT" needs both players to be "T".
            if(matchupModel.equals(matchupPlayer1) && matchupOpponent.equals(matchupPlayer2) || 
               matchupModel.equals(matchupPlayer2) && matchupOpponent.equals(matchupPlayer1)) {
            	return true;
            } else return false;
        }, filterChoiceBoxMatchup.valueProperty()));

        return filter;
    }
    
	/**
	 * Opens details only on a double-click while a row is selected; a single click just selects.
	 */
	public void onMouseClick(MouseEvent event) {
		if(event.getClickCount() == 2 && tableView.getSelectionModel().getSelectedItem() != null) {
			switchToReplayDetails(tableView.getSelectionModel().getSelectedItem());
		}
	}
	
	/**
	 * Enter on a selected row works like a double-click; with several rows selected, the selected
	 * item is the one opened.
	 */
	public void onKeyReleased(KeyEvent event) {
		if(event.getCode() == KeyCode.ENTER && tableView.getSelectionModel().getSelectedItem() != null) {
			switchToReplayDetails(tableView.getSelectionModel().getSelectedItem());
		}
	}
	
	/**
	 * Loads the details view only once and keeps its root pane and controller on the main
	 * controller, then points it at the chosen replay and shows it.
	 */
	void switchToReplayDetails(ReplayFile replayFile) {
		//Don't go to replay when not ready
		if (replayFile.getReplay().getHeader().getPlayers().size() <= 0) {
			return;
		}
		
		if(mainController.replayDetailsRootPane == null) {
			try {
				FXMLLoader loader = new FXMLLoader(getClass().getResource("ReplayDetails.fxml"));
				mainController.replayDetailsRootPane = loader.load();
				mainController.replayDetailsController = loader.getController();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// setReplayFile must come before initializeReplay so the details view builds from the
		// newly chosen replay.
		mainController.replayDetailsController.setReplayFile(replayFile);
		mainController.replayDetailsController.initializeReplay();
		
		mainController.toggleGroupButtons.selectToggle(mainController.buttonReplayDetails);
		
		// The stack pane is emptied first so the details pane is its only child.
		mainController.stackPane.getChildren().clear();
		mainController.stackPane.getChildren().add(mainController.replayDetailsRootPane);
		
	}
}
