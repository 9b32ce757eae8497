package obrivex.log;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import obrivex.main.ObriVexPreferences;

/**
 * Sends the "global" logger's messages to a log file in the user's home directory while the
 * "write log" setting is on.
 */
public class ObriVexLogger {

    private static final Logger SCRCHARTLOGGER = Logger.getLogger(Logger.GLOBAL_LOGGER_NAME);

    public static final String LOG_FILE = System.getProperty("user.home") + File.separator + "ObriVex.log";

    private static FileHandler fileHandler;

    private ObriVexLogger() {
    }

    public static void setup() {
        updateLevel();
    }

    /**
     * Applies the stored "write log" setting at once: on opens the log file, off closes it.
     */
    public static void updateLevel() {
        if (ObriVexPreferences.isWriteLog() && fileHandler == null) {
            try {
                fileHandler = new FileHandler(LOG_FILE, true);
                fileHandler.setFormatter(new SimpleFormatter());
                SCRCHARTLOGGER.addHandler(fileHandler);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (!ObriVexPreferences.isWriteLog() && fileHandler != null) {
            SCRCHARTLOGGER.removeHandler(fileHandler);
            fileHandler.close();
            fileHandler = null;
        }
    }
}
