/*
 * Watches the directory tree named in the preferences for replay files with a .rep suffix, and
 * keeps an observable list of parsed replays in step with it. A single lazily created instance
 * registers each directory with a WatchService. Each timer run drains the pending watch keys and
 * sends create, modify and delete events through handleEvent. Created or modified replays are not
 * parsed at once: they are snapshotted in fileMonitor, and a later run parses them only once their
 * size and modification time stop changing. setReplayList must be called before events arrive,
 * since deletion and parsing both use that list.
 */
package obrivex.directoryWatcher;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.logging.Logger;

import javafx.collections.ObservableList;

import org.apache.commons.io.filefilter.SuffixFileFilter;

import obrivex.main.ObriVexPreferences;
import obrivex.model.ReplayFile;
import obrivex.tasks.ReplayBrowserParsingCallable;

public class DirectoryWatcherTask extends TimerTask {
    private final static Logger SCRCHARTLOGGER = Logger.getLogger(Logger.GLOBAL_LOGGER_NAME);
    private final static String REPLAYFILE_EXTENSION = ".rep";
    private static DirectoryWatcherTask instance = null;

    private Path path;
    private WatchService watchService;
    /**
     * Maps each registered watch key back to its directory, because an event's context is only a
     * name relative to that directory.
     */
    private Map<WatchKey, Path> keyPathMapping = new HashMap<>();
    /**
     * Replay files waiting to settle, each paired with the snapshot from its last check.
     */
    private Map<File, IncompleteFile> fileMonitor = new HashMap<>();
    private FileFilter replayFileFilter;
    private ObservableList<ReplayFile> replayFileItems;

    private DirectoryWatcherTask() {
        this.initialize();
    }

    public void setReplayList(ObservableList<ReplayFile> replayFileItems) {
        this.replayFileItems = replayFileItems;
    }

    public static DirectoryWatcherTask getInstance() {
        if (instance == null) {
            instance = new DirectoryWatcherTask();
        }
        return instance;
    }

    public void initialize() {
        replayFileFilter = new SuffixFileFilter(REPLAYFILE_EXTENSION);
        path = Paths.get(ObriVexPreferences.getDirectory());
        try {
            watchService = FileSystems.getDefault().newWatchService();
            registerAll(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers start and every directory beneath it for create, delete and modify events; files
     * are not visited here.
     */
    private void registerAll(final Path start) throws IOException {
        Files.walkFileTree(start, new SimpleFileVisitor<Path>(){
            @Override
            public FileVisitResult preVisitDirectory(final Path dir, final BasicFileAttributes attrs) throws IOException {
                WatchKey key = dir.register(watchService,StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE, StandardWatchEventKinds.ENTRY_MODIFY);
                keyPathMapping.put(key, dir);
                return FileVisitResult.CONTINUE;
            }
        });
    }

    /**
     * Synchronized with run, so the timer never polls a service that is being closed here.
     */
    public synchronized void restart() {
        // The old keys are cancelled and the old service closed before the newly configured
        // directory is registered, so events from the previous tree stop arriving; pending entries
        // in fileMonitor are kept.
        for (WatchKey key: keyPathMapping.keySet()) {
            key.cancel();
        }
        keyPathMapping.clear();
        path = Paths.get(ObriVexPreferences.getDirectory());
        try {
            watchService.close();
            watchService = FileSystems.getDefault().newWatchService();
            registerAll(path);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public synchronized void run() {
        WatchKey key;

        // poll does not block, so each timer run handles only the keys already signalled and then
        // moves on.
        while((key = watchService.poll()) != null){
            SCRCHARTLOGGER.info("Checking events...");

            for(WatchEvent<?> event: key.pollEvents()){
                try {
                    handleEvent(keyPathMapping.get(key), event);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Resetting returns the key to the ready state; otherwise its directory delivers no
            // further events.
            key.reset();
        }

        SCRCHARTLOGGER.info("Checking incomplete files...");
        Iterator<Map.Entry<File, IncompleteFile>> it = fileMonitor.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<File, IncompleteFile> entry = it.next();
            File monitoredFile = entry.getKey();
            IncompleteFile prevIncompleteFile = entry.getValue();
            IncompleteFile newIncompleteFile = new IncompleteFile(monitoredFile);
            // A file is parsed only when its size and modification time match the previous
            // snapshot and more than 1000 ms have passed since that snapshot. With a snapshot at
            // 5000 ms, an unchanged check at 6500 ms passes. A check at 5800 ms fails and replaces
            // the snapshot, so the wait restarts from 5800 ms.
            if (prevIncompleteFile.isStable(newIncompleteFile, 1000)) {
                processNewFile(monitoredFile);
                // The entry is removed whether or not parsing succeeded.
                it.remove();
            } else {
                //update fileMonitor
                entry.setValue(newIncompleteFile);
            }
        }
    }

    private void handleEvent(Path dir, WatchEvent<?> event) throws IOException {
        // An overflow stands for events that were lost, and has no file name to resolve.
        if (event.kind() == StandardWatchEventKinds.OVERFLOW) {
            return;
        }
        Path fileName = (Path)event.context();
        // The event context is a name relative to the watched directory, so it is resolved against
        // the directory looked up for this key.
        Path fullFIlePath = dir.resolve(fileName);
        SCRCHARTLOGGER.info("New event: [" + event.kind().name() + "] - " + fullFIlePath.toString());
        WatchEvent.Kind<?> kind = event.kind();

        if (kind == StandardWatchEventKinds.ENTRY_CREATE) {
            handleCreateEvent(fullFIlePath);
        } else if (kind == StandardWatchEventKinds.ENTRY_MODIFY) {
            handleModifyEvent(fullFIlePath);
        } else if (kind == StandardWatchEventKinds.ENTRY_DELETE) {
            handleDeleteEvent(fullFIlePath);
        }
    }

    private void handleCreateEvent(Path fullFIlePath) throws IOException {
        if (Files.isDirectory(fullFIlePath)){
            SCRCHARTLOGGER.info("Accepted as directory");
            // A new directory is registered along with all its subdirectories. Replays already
            // inside it are parsed at once, without the stability wait, since they may have been
            // written before registration could report them.
            registerAll(fullFIlePath);
            Files.walkFileTree(fullFIlePath, new SimpleFileVisitor<Path>(){
                @Override
                public FileVisitResult visitFile(final Path file, final BasicFileAttributes attrs) throws IOException {
                    if (Files.isRegularFile(file)) {
                        if (acceptFile(file.toFile())) {
                            processNewFile(file.toFile());
                        }
                    }
                    return FileVisitResult.CONTINUE;
                }
            });
        } else if (acceptFile(fullFIlePath.toFile())) {
            SCRCHARTLOGGER.info("Accepted as replay");
            // A single new replay is only snapshotted here; run parses it once it stops changing.
            fileMonitor.put(fullFIlePath.toFile(), new IncompleteFile(fullFIlePath.toFile()));
        } else {
            SCRCHARTLOGGER.info("Not accepted");
        }
    }

    private void handleModifyEvent(Path fullFIlePath) {
        if (acceptFile(fullFIlePath.toFile())) {
            // Each modification replaces the snapshot, so the stability wait starts over.
            fileMonitor.put(fullFIlePath.toFile(), new IncompleteFile(fullFIlePath.toFile()));
        }
    }

    private void handleDeleteEvent(Path fullFIlePath) {
        fileMonitor.remove(fullFIlePath.toFile());
        // List entries are matched by comparing their stored path string with the string form of
        // the deleted path.
        replayFileItems.removeIf(replayFile -> replayFile.getFilePath().equals(fullFIlePath.toString()));
    }

    private boolean acceptFile(File file) {
        return replayFileFilter.accept(file);
    }

    private void processNewFile(File monitoredFile) {
        // Files already in the list, compared by path with File.compareTo, are skipped, so the
        // same path is not added twice here.
        if (replayFileItems.stream().anyMatch(replayFile -> monitoredFile.compareTo(new File(replayFile.getFilePath())) == 0)) {
            SCRCHARTLOGGER.info("replay already exists: " + monitoredFile.toString());
            return;
        }
        SCRCHARTLOGGER.info("Parsing new replay: " + monitoredFile.toString());
        ReplayBrowserParsingCallable task = new ReplayBrowserParsingCallable(monitoredFile);
        FutureTask<ReplayFile> replayFileFutureTask = new FutureTask<>(task);
        Thread th = new Thread(replayFileFutureTask);
        th.start();
        //TODO: dovrei fare thread pool invece di spawnare un nuovo thread ogni volta?
        try {
            // get blocks until parsing finishes, so the timer run waits on each parse; on failure
            // the stack trace is printed and nothing is added.
            ReplayFile res = replayFileFutureTask.get();
            replayFileItems.add(res);
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }
}
