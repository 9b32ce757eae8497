/*
 * Reads and writes three user settings (replay directory, theme index, log flag) in one node under
 * the user Preferences root. Each getter falls back to its DEFAULT_ constant when the key was
 * never stored.
 */
package obrivex.main;

import java.io.File;
import java.util.prefs.Preferences;

/**
 * Settings for ObriVex with default values.
 * 
 */
public class ObriVexPreferences {

	public static final String NODE = "ObriVex_UserPreferences";

	public static final String ID_DIRECTORY = "directoryPath";
	/**
	 * Built once at class load from the user.home system property, joined with the platform
	 * separator, e.g. home/Documents/Starcraft/maps/replays.
	 */
	public static final String DEFAULT_DIRECTORY = System.getProperty("user.home") + File.separator + "Documents"
			+ File.separator + "Starcraft" + File.separator + "maps" + File.separator + "replays";

	public static final String ID_THEME = "theme";
	public static final int DEFAULT_THEME = 0;

	public static final String ID_WRITE_LOG = "writeLog";
	public static final boolean DEFAULT_WRITE_LOG = false;

	private ObriVexPreferences() {
	}

	public static String getDirectory() {
		return Preferences.userRoot().node(NODE).get(ID_DIRECTORY, DEFAULT_DIRECTORY);
	}

	public static void putDirectory(String directoryPath) {
		Preferences.userRoot().node(NODE).put(ID_DIRECTORY, directoryPath);
	}

	public static int getTheme() {
		return Preferences.userRoot().node(NODE).getInt(ID_THEME, DEFAULT_THEME);
	}

	/**
	 * Stores any int; it is not checked against the number of available themes.
	 */
	public static void putTheme(int index) {
		Preferences.userRoot().node(NODE).putInt(ID_THEME, index);
	}

	public static boolean isWriteLog() {
		return Preferences.userRoot().node(NODE).getBoolean(ID_WRITE_LOG, DEFAULT_WRITE_LOG);
	}

	public static void putWriteLog(boolean enableLog) {
		Preferences.userRoot().node(NODE).putBoolean(ID_WRITE_LOG, enableLog);
	}
}
