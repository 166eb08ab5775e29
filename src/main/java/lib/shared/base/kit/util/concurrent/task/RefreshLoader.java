package lib.shared.base.kit.util.concurrent.task;

import app.concurrent.MainHandler;
import app.env.TaskExecutor;

/**
 * Loads a screen's data off the main thread and hands it back on the main thread. A new refresh
 * supersedes the one before; after cancel no result is delivered.
 */
public abstract class RefreshLoader<T> {

    private int generation;

    /** Runs on a background thread. */
    protected abstract T load();

    /** Runs on the main thread with what load returned. */
    protected abstract void onLoaded(T data);

    private synchronized boolean isCurrent(int gen) {
        return gen == generation;
    }

    public void refresh() {
        final int gen;
        synchronized (this) {
            gen = ++generation;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (!isCurrent(gen)) {
                    return;
                }
                final T data = load();
                MainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isCurrent(gen)) {
                            onLoaded(data);
                        }
                    }
                });
            }
        });
    }

    public synchronized void cancel() {
        generation++;
    }
}
