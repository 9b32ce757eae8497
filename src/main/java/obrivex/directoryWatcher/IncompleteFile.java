/*
 * Records a snapshot of a file's modification time and size, plus the time the snapshot was taken,
 * and compares it with a later snapshot to decide whether the file has stopped being written.
 */
package obrivex.directoryWatcher;

import java.io.File;

public class IncompleteFile {
    private long lastModified;
    private long size;
    private long lastCheck;

    public IncompleteFile(File f) {
        this.lastModified = f.lastModified();
        this.size = f.length();
        this.lastCheck = System.currentTimeMillis();
    }

    public long getLastModified() {
        return lastModified;
    }

    public long getSize() {
        return size;
    }

    public long getLastCheck() {
        return lastCheck;
    }

    /**
     * Stable means both values are unchanged and next was taken strictly more than threshold
     * milliseconds after this snapshot.
     */
    public boolean isStable(IncompleteFile next, long threshold) {
        boolean lastModifiedMatch = this.getLastModified() == next.getLastModified();
        boolean sizeMatch = this.getSize() == next.getSize();
        boolean checkTimeout = next.getLastCheck() - this.getLastCheck() > threshold;
        return lastModifiedMatch && sizeMatch && checkTimeout;
    }
}
