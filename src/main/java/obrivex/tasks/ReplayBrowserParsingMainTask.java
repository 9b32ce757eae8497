package obrivex.tasks;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.scene.control.Alert;

import obrivex.main.ObriVexPreferences;
import obrivex.model.ReplayFile;

/**
 * Finds all .rep files below the configured directory, parses them in parallel, and returns the
 * parsed ones in sorted path order.
 */
public class ReplayBrowserParsingMainTask extends Task<List<ReplayFile>> {

    private static final Logger SCRCHARTLOGGER = Logger.getLogger("global");

    private static final int NUMBER_OF_THREADS = Runtime.getRuntime().availableProcessors();

    /**
     * With an unbounded queue the pool never grows past the core size of one thread per processor.
     * Daemon threads do not keep the JVM alive on exit. The executor is shut down after one run,
     * so each task instance parses once.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(NUMBER_OF_THREADS, Integer.MAX_VALUE, 30l,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r);
                    t.setDaemon(true);
                    return t;
                }
            });

    private long progressFoundReplayFiles;
    private long progressParsedReplayFiles;

    @Override
    protected List<ReplayFile> call() throws Exception {
        updateProgress(0l, 0l);
        return parseReplaysFromDirectory(ObriVexPreferences.getDirectory());
    }

    private List<ReplayFile> parseReplaysFromDirectory(String directory) throws IOException, InterruptedException, ExecutionException {

        // is directory selected as "replay-location" in the settings valid?
        SCRCHARTLOGGER.info("Finding replay folder: " + directory);
        File replayFolder = new File(directory);
        // The alert is shown on the FX thread and execution continues. For a missing path,
        // Files.walk below throws, which fails the task.
        if(!replayFolder.exists() || !replayFolder.isDirectory()) {
            // user has to set a replay-directory that exists and is valid
            Platform.runLater(() -> {
                Alert alert = new Alert(Alert.AlertType.ERROR);
                alert.setTitle("Error!");
                alert.setHeaderText("Can't find replay folder!");
                alert.setContentText("Please select a valid folder as replay location in the settings!");
                alert.showAndWait();
            });
        }

        // find all .rep files in the 'replay-directory' and its subfolders
        // sort them by their absolute path
        SCRCHARTLOGGER.info("Finding replays in folder:");
        // The suffix check is case-sensitive. Sorting uses File.compareTo, i.e. path name order.
        List<File> replays = Files.walk(Paths.get(directory))
                .filter(p -> p.toString().endsWith(".rep"))
                .map(Path::toFile)
                .sorted()
                .collect(Collectors.toList());

        // finding the replays to parse is done :)
        progressFoundReplayFiles = replays.size();
        progressParsedReplayFiles = 0;
        SCRCHARTLOGGER.info("Found " + progressFoundReplayFiles + " replays");

        List<Future<ReplayFile>> replayFileFutures = new ArrayList<>();
        List<ReplayFile> replayFiles = new ArrayList<>();

        // parse all replays we found
        for (File replayFile : replays) {
            // Futures are kept in submission order, so results keep the sorted order whatever
            // order parsing finishes in.
            Future<ReplayFile> replayFuture = executor.submit(new ReplayBrowserParsingCallable(replayFile));
            replayFileFutures.add(replayFuture);
        }

        // starting a new thread to update the progress of found and parsed files
        // if the main thread blocks, no progress would be shown
        Thread updateProgress = new Thread() {
            @Override
            public void run() {
                // loop until executor is done and all replays are parsed
                while(executor.getCompletedTaskCount() < executor.getTaskCount()) {
                    progressParsedReplayFiles = executor.getCompletedTaskCount();
                    updateProgress(progressParsedReplayFiles, progressFoundReplayFiles);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        updateProgress.start();

        // shutdown the executor and wait one minute maximum for the tasks to finish
        // previous updateProgress-Thread will continue until every task is done so progress will be shown
        executor.shutdown();
        // The return value is ignored. The get calls below still block until each parse ends, so
        // the total wait can exceed one minute.
        executor.awaitTermination(1, TimeUnit.MINUTES);

        // get all results of the parsing tasks
        for (Future<ReplayFile> ftr : replayFileFutures) {
            // An exception thrown inside a callable comes out here as an ExecutionException and
            // fails the whole task.
            ReplayFile parsedFile = ftr.get(); // this is a blocking call, to be sure call it after executor has finished its tasks
            if (parsedFile != null) {
                replayFiles.add(parsedFile);
            }
        }

        return replayFiles;
    }

}
