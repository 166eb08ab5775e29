package app.queue;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of one kind of event. Subclasses hand each event to every listener through drain
 * (on the caller's thread) or drainOnMainThread; onEmpty runs when the last listener leaves.
 */
public class DeferredQueue<T> {

    public interface Callback<T> {
        void accept(T listener);
    }

    private final CopyOnWriteArrayList<T> listeners = new CopyOnWriteArrayList<>();

    public void add(T listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void remove(T listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            onEmpty();
        }
    }

    protected void onEmpty() {
    }

    protected void drain(Callback<? super T> callback) {
        for (T listener : listeners) {
            callback.accept(listener);
        }
    }

    protected void drainOnMainThread(final Callback<? super T> callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            drain(callback);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    drain(callback);
                }
            });
        }
    }
}
