/*
 * Process-wide notifier that passes each package change to the listeners queued in its
 * DeferredQueue base, through drain(). The instance is created lazily and released by onEmpty().
 */
package app.packages;

import app.queue.DeferredQueue;

public class PackageChangeNotifier extends DeferredQueue<PackageChangeNotifier.PackageChangeListener> {
    private static volatile PackageChangeNotifier instance;

    /**
     * Double-checked lazy creation. onEmpty() resets the field, so a later call can return a new
     * instance.
     */
    public static PackageChangeNotifier getInstance() {
        // Reads the volatile field once into a local, so the path without the lock needs only one
        // volatile read.
        PackageChangeNotifier result = instance;
        if (result == null) {
            synchronized (PackageChangeNotifier.class) {
                result = instance;
                if (result == null) {
                    result = new PackageChangeNotifier();
                    instance = result;
                }
            }
        }
        return result;
    }

    @Override
    protected void onEmpty() {
        instance = null;
    }

    public void notifyPackageChanged(final String packageName, final boolean removed) {
        drain(new Callback() {
            @Override
            public void accept(Object obj) {
                // drain() hands each entry over as an Object; every entry is expected to be a
                // PackageChangeListener, and the cast throws otherwise.
                PackageChangeListener pl = (PackageChangeListener) obj;
                pl.onPackageChanged(packageName, removed);
            }
        });
    }

    public interface PackageChangeListener {
        void onPackageChanged(String packageName, boolean removed);
    }
}
