/*
 * Callback for a watched path: isFile is true when a write has finished and false when an entry
 * was deleted or moved away.
 */
package app.file.observer;

public interface FileWatchListener {
    void onFileEvent(boolean isFile, String path);
}
