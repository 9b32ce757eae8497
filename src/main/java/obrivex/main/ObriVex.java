/*
 * JavaFX entry point that sets up logging, sizes the main window from the screen resolution and
 * DPI, and then loads and shows the main FXML layout. The launch parameters are handed to the main
 * controller. initRootLayout builds the scene from the stage width and height set in start, so it
 * must run after them. The cursors and tooltip delays are applied to the scene before the stage is
 * shown.
 */
package obrivex.main;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.logging.Logger;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Cursor;
import javafx.scene.ImageCursor;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Screen;
import javafx.stage.Stage;

import obrivex.gui.ObriVexToolTip;
import obrivex.gui.fxml.MainController;
import obrivex.log.ObriVexLogger;

/**
 * Contains the start method, initiates logging, root layout, and basic look &
 * feel of the JavaFX program.
 */
public class ObriVex extends Application {

	/**
	 * The logger named "global", the same one Renamer uses.
	 */
	private static final Logger SCRCHARTLOGGER = Logger.getLogger("global");

	/** Minimum {@link Stage} size. */
	private static final int WINDOW_WIDTH_MIN = 1040;
	private static final int WINDOW_HEIGHT_MIN = 700;
	/**
	 * Base settings on 108dpi.
	 */
	private static final int BASE_DPI = 108;
	/**
	 * dpiScaling is BASE_DPI over the screen DPI, and the resolution is divided by it and then
	 * multiplied by BASE_SCALING; e.g. 1920x1080 at 144 dpi gives scaling 0.75, so 1920/0.75*0.625
	 * = 1600 by 1080/0.75*0.625 = 900.
	 */
	private static final double BASE_SCALING = 0.625;

	private Stage primaryStage;
	private AnchorPane rootLayout;

	@Override
	public void start(Stage primaryStage) {
		ObriVexLogger.setup();

		SCRCHARTLOGGER.info("************************************");
		SCRCHARTLOGGER.info("Starting ObriVex v2.0  by Jane Doe (ReplayFan)");

		this.primaryStage = primaryStage;
		this.primaryStage.setTitle("ObriVex v2.0  by Jane Doe (ReplayFan)");
		this.primaryStage.getIcons().add(new Image(this.getClass().getResourceAsStream("/broodwar.png")));

		GraphicsDevice graphicsDevice = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		int screenWidth = graphicsDevice.getDisplayMode().getWidth();
		int screenHeight = graphicsDevice.getDisplayMode().getHeight();

		// HiDPI
		double dpiScaling = BASE_DPI / Screen.getPrimary().getDpi();
		double baseScaledWidth = (screenWidth / dpiScaling) * BASE_SCALING;
		double baseScaledHeight = (screenHeight / dpiScaling) * BASE_SCALING;

		this.primaryStage.setMinWidth(WINDOW_WIDTH_MIN);
		this.primaryStage.setMinHeight(WINDOW_HEIGHT_MIN);
		// On small screens the minimums win; e.g. at 96 dpi a height of 768 gives 768/1.125*0.625
		// ≈ 427, so 700 is used.
		this.primaryStage.setWidth(Math.max(baseScaledWidth, WINDOW_WIDTH_MIN));
		this.primaryStage.setHeight(Math.max(baseScaledHeight, WINDOW_HEIGHT_MIN));

		initRootLayout();
	}

	public void initRootLayout() {
		SCRCHARTLOGGER.info("Initializing MainGUI");

		try {
			FXMLLoader loader = new FXMLLoader();
			loader.setLocation(ObriVex.class.getResource("/obrivex/gui/fxml/Main.fxml"));
			rootLayout = loader.load();
			MainController controller = loader.getController();
			// These are the arguments passed to launch in main.
			controller.setParameters(getParameters());

			// Set the CSS id of the root layout
			rootLayout.setId("pane");
			Scene scene = new Scene(rootLayout, primaryStage.getWidth(), primaryStage.getHeight());
			changeCursors(scene);
			primaryStage.setScene(scene);
			ObriVexToolTip.hackTooltipActivationDelay(500);
			ObriVexToolTip.hackTooltipHideDelay(8000);

			primaryStage.show();
		}
		catch (IOException e) {
			// On a load failure only the stack trace is printed, and the stage is never shown.
			e.printStackTrace();
		}
	}

	private void changeCursors(Scene scene) {
		Image img = new Image("cursors/normal_select.png");
		scene.setCursor(new ImageCursor(img));

		try {
			// Replace the final H_RESIZE cursor constant via reflection
			java.lang.reflect.Field cursorField = javafx.scene.Cursor.class.getDeclaredField("H_RESIZE");
			cursorField.setAccessible(true);

			// Clears the FINAL bit in the Field's own modifiers so that the set below can assign
			// the static H_RESIZE constant.
			java.lang.reflect.Field modifiersField = Field.class.getDeclaredField("modifiers");
			modifiersField.setAccessible(true);
			modifiersField.setInt(cursorField, cursorField.getModifiers() & ~Modifier.FINAL);

			// The hotspot of the replacement cursor image is at 15,15.
			cursorField.set(null, new ImageCursor(new Image("cursors/resize_h.png"), 15, 15));
		}
		catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException e) {
			// On any of these exceptions the trace is printed and the default resize cursor stays.
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		launch(args);
	}
}
