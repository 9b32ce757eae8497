/*
 * Parses one replay file into a ReplayFile summary, packaged as a Callable so it can be submitted
 * to an executor. call resolves the canonical path, which can throw an IOException that reaches
 * the caller through the Future, and parseReplay fills the summary from the replay header,
 * returning null when parsing fails.
 */
package obrivex.tasks;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.logging.Logger;

import obrivex.model.ReplayFile;

import zenmenia.ReplayParser;
import zenmenia.replaymodel.Replay;
import zenmenia.replaymodel.ReplayHeader;

public class ReplayBrowserParsingCallable implements Callable<ReplayFile> {

    private static final Logger SCRCHARTLOGGER = Logger.getLogger("global");

    File file;

    public ReplayBrowserParsingCallable(File file) {
        this.file = file;
    }

    @Override
    public ReplayFile call() throws Exception {
        return parseReplay(file.getCanonicalPath());
    }

    private ReplayFile parseReplay(String filePath) {

        SCRCHARTLOGGER.info("parsing replayfile: " + filePath);

        ReplayParser replayParser = new ReplayParser(filePath);

        Replay replay = null;

        // A ParsingErrorException is only logged, leaving replay null so the method returns null
        // instead of throwing; callers must handle null results.
        try {
            replay = replayParser.parseFile(false);
        } catch (ReplayParser.ParsingErrorException e) {
            SCRCHARTLOGGER.severe(e.getMessage());
            e.printStackTrace();
        }

        if (replay == null) {
            SCRCHARTLOGGER.warning("Replayfile \"" + filePath + "\": Not parsed because older than 1.18");
            return null;
        } else {

            ReplayHeader replayHeader = replay.getHeader();

            ReplayFile replayFile = new ReplayFile();

            replayFile.setFilePath(filePath);
            replayFile.setDate(replayHeader.getStartTime());
            replayFile.setType(replayHeader.getType().getName());

            // Missing first or second player slots become empty strings rather than null, e.g. a
            // header with a single player gets player2 and race2 set to empty strings.
            if(replayHeader.getPlayers().size() >= 1) {
                replayFile.setPlayer1(replayHeader.getPlayers().get(0).getName());
                replayFile.setRace1(replayHeader.getPlayers().get(0).getRace().getName());
            } else {
                replayFile.setPlayer1("");
                replayFile.setRace1("");
            }

            if(replayHeader.getPlayers().size() >= 2) {
                replayFile.setPlayer2(replayHeader.getPlayers().get(1).getName());
                replayFile.setRace2(replayHeader.getPlayers().get(1).getRace().getName());
            } else {
                replayFile.setPlayer2("");
                replayFile.setRace2("");
            }
            replayFile.setMap(replayHeader.getMap());

            replayFile.setDuration(replayHeader.getFrameCount().getDuration());

            // The full parsed Replay is kept alongside the summary fields; the detail tasks read
            // its header and commands through getReplay.
            replayFile.setReplay(replay);

            SCRCHARTLOGGER.info("successfully parsed: " + filePath);

            return replayFile;

        }

    }


}
