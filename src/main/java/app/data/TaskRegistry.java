package app.data;

import app.queue.DeferredQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers listeners with event queues on behalf of one owner, and takes them all off again when
 * the owner cancels.
 */
public class TaskRegistry {

    private final List<Entry<?>> entries = new ArrayList<>();

    public synchronized <T> void register(DeferredQueue<T> queue, T listener) {
        queue.add(listener);
        entries.add(new Entry<>(queue, listener));
    }

    public synchronized void cancelAll() {
        for (Entry<?> entry : entries) {
            entry.remove();
        }
        entries.clear();
    }

    private static final class Entry<T> {
        final DeferredQueue<T> queue;
        final T listener;

        Entry(DeferredQueue<T> queue, T listener) {
            this.queue = queue;
            this.listener = listener;
        }

        void remove() {
            queue.remove(listener);
        }
    }
}
