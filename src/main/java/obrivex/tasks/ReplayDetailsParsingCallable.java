/*
 * Parses the replay file at a given path in the background, including camera data, and logs when
 * parsing starts and whether it succeeded. A ParsingErrorException is logged and swallowed rather
 * than rethrown, so in that case the task succeeds with a null value. Callers must check the
 * returned replay for null instead of relying on the task failing.
 */
package obrivex.tasks;

import java.util.logging.Logger;

import javafx.concurrent.Task;

import zenmenia.ReplayParser;
import zenmenia.replaymodel.Replay;

public class ReplayDetailsParsingCallable extends Task<Replay> {
    
    private static final Logger SCRCHARTLOGGER = Logger.getLogger(Logger.GLOBAL_LOGGER_NAME);
    
    /**
     * The path is fixed when the task is built, and call passes it to parseReplay.
     */
    String fileName;
    
    public ReplayDetailsParsingCallable(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public Replay call() throws Exception {
        return parseReplay(this.fileName);
    }
    
    /**
     * Parse replay at <b>filePath</b> using the ZenmeNia.
     * 
     * @param filePath
     * @return the parsed replay, or null if it could not be parsed
     */
    private Replay parseReplay(String filePath) {
        SCRCHARTLOGGER.info("parsing replayfile: " + filePath);
        
        ReplayParser parser = new ReplayParser(filePath);
        Replay replay = null;
        try {
            // The parser is asked to include camera data as well.
            boolean parseAlsoCamera = true;
            replay = parser.parseFile(parseAlsoCamera);
        } catch (ReplayParser.ParsingErrorException e) {
            SCRCHARTLOGGER.severe(e.getMessage());
            e.printStackTrace();
        }
        if(replay == null) {
            // A parser exception and a null result from parseFile both end up here.
            SCRCHARTLOGGER.warning("Not parsed because older than 1.18");
            return null;
        }
        SCRCHARTLOGGER.info("successfully parsed");
        return replay;
    }
    
}
