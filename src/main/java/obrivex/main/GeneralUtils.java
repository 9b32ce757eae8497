package obrivex.main;

import java.time.Duration;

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
}
