package obrivex.main;

import java.io.IOException;
import java.time.Duration;

import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;

/**
 * Static utility methods that are widely applied.
 *
 */
public class GeneralUtils {

	private GeneralUtils() {
	}

	/**
	 * Duration in min:s.
	 */
	public static String getDurationPretty(Duration duration) {
		long seconds = duration.getSeconds();
		return String.format("%d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * Keeps only letters, digits, '_', '-', '.' and whitespace, e.g. "(4)Map 1.2" becomes "4Map
	 * 1.2".
	 */
	public static String cleanMapName(String name) {
		return name.replaceAll("[^a-zA-Z0-9_\\-\\.\\s]", "");
	}

	/**
	 * One field of a csv line: text holding a comma, a quote or a line break is put in quotes and
	 * its quotes are doubled, e.g. gl, hf becomes "gl, hf".
	 */
	public static String csvField(String text) {
		return text.matches("(?s).*[,\"\r\n].*") ? "\"" + text.replace("\"", "\"\"") + "\"" : text;
	}

	/**
	 * Tells the user that a file could not be written or moved, so a failure is not taken for
	 * success.
	 */
	public static void showError(String header, IOException e) {
		Alert alert = new Alert(AlertType.ERROR);
		alert.setHeaderText(header);
		alert.setContentText(e.toString());
		alert.show();
	}
}
