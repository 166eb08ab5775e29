/*
 * A process-wide hub that hands update events to UpdateListener consumers held by DeferredQueue.
 * Each notify method passes drain a callback that invokes the matching listener method. When the
 * queue reports it is empty, the singleton is dropped, so the next getInstance builds a new one.
 */
package app.update;

import app.queue.DeferredQueue;

public class UpdateManager extends DeferredQueue<UpdateManager.UpdateListener> {

    private static volatile UpdateManager instance;

    public static UpdateManager getInstance() {
        // Reads the volatile field once into a local, so the fast path costs a single volatile
        // read.
        UpdateManager result = instance;
        if (result == null) {
            synchronized (UpdateManager.class) {
                result = instance;
                if (result == null) {
                    result = new UpdateManager();
                    instance = result;
                }
            }
        }
        return result;
    }

    @Override
    protected void onEmpty() {
        // Clears the singleton. A caller holding the old reference keeps using that object, while
        // getInstance hands out a fresh one.
        instance = null;
    }

    public void notifyAvailable(final VersionInfo info) {
        // The callback receives plain Objects, so every consumer in the queue must be an
        // UpdateListener or the cast throws.
        drain(new Callback() {
            @Override
            public void accept(Object consumer) {
                ((UpdateListener) consumer).onUpdateAvailable(info);
            }
        });
    }

    public interface UpdateListener {
        void onUpdateAvailable(VersionInfo infoCompat);

        void onStart();

        void onFinish();
    }

    public void notifyStart() {
        drain(new Callback() {
            @Override
            public void accept(Object consumer) {
                ((UpdateListener) consumer).onStart();
            }
        });
    }

    public void notifyFinish() {
        drain(new Callback() {
            @Override
            public void accept(Object consumer) {
                ((UpdateListener) consumer).onFinish();
            }
        });
    }
}
