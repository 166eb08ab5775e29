/*
 * Watches a set of directories and forwards their changes to a single FileWatchListener. addPath
 * wraps each non-empty path in a PathObserver, starts it and keeps it in a synchronized list so it
 * stays referenced. The observer's onPathEvent relays to the listener, and stopAll stops every
 * stored observer and empties the list. Failures are printed and swallowed, so a path that cannot
 * be watched is silently skipped.
 */
package app.file.observer;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileWatchManager {

    private List<PathObserver> observers;
    private FileWatchListener listener;

    public FileWatchManager(FileWatchListener listener) {
        super();
        this.listener = listener;
        this.observers = Collections.synchronizedList(new ArrayList<PathObserver>());//使用Collections保证线程安全
    }

    public void addPath(final String path) {
        try {
            if (!TextUtils.isEmpty(path)) {
                // The listener field is read when the event fires, and FileObserver delivers
                // events on its own background thread, so the listener runs off the main thread.
                PathObserver observer = new PathObserver(path) {
                    @Override
                    protected void onPathEvent(boolean isFile, String path) {
                        if (listener != null) {
                            listener.onFileEvent(isFile, path);
                        }
                    }
                };
                // Watching starts before the observer is stored, so if startWatching throws, the
                // observer is never added to the list.
                observer.startWatching();
                observers.add(observer);
            }
        } catch (Exception | Error e1) {
            e1.printStackTrace();
        }
    }

    /**
     * A null or empty list does nothing. Duplicates are not filtered, so a path listed twice gets
     * two observers and each of its events reaches the listener twice.
     */
    public void addPaths(ArrayList<String> paths) {
        try {
            if (paths != null && paths.size() > 0) {
                for (String path : paths) {
                    addPath(path);
                }
            }
        } catch (Exception | Error e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Each observer is stopped before the list is cleared, because dropping the references first
     * would leave observers running with no handle to stop them. addPath can be called again
     * afterwards to start fresh observers.
     */
    public void stopAll() {
        try {
            if (observers != null && observers.size() > 0) {
                //结束监听
                for (PathObserver observer : observers) {
                    if (null != observer) {
                        observer.stopWatching();
                    }
                }
                observers.clear();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
