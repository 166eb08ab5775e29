/*
 * Keeps DownloadCallback listeners in a DeferredQueue behind a lazily built singleton and passes
 * download reports to them. dispatch hands drain a Callback that casts the element it receives to
 * DownloadCallback and calls onDownloaded with the given object and long.
 */
package app.update;

import app.queue.DeferredQueue;

public class DownloadNotifier extends DeferredQueue<DownloadNotifier.DownloadCallback> {

    private static volatile DownloadNotifier instance;

    public static DownloadNotifier getInstance() {
        DownloadNotifier result = instance;
        if (result == null) {
            synchronized (DownloadNotifier.class) {
                result = instance;
                if (result == null) {
                    result = new DownloadNotifier();
                    instance = result;
                }
            }
        }
        return result;
    }

    @Override
    protected void onEmpty() {
        // When the queue reports that it is empty, the singleton is dropped, so the next
        // getInstance builds a new one.
        instance = null;
    }

    public void dispatch(final Object object, final long bytes) {
        drain(new Callback() {
            @Override
            public void accept(final Object object2) {
                ((DownloadCallback) object2).onDownloaded(object, bytes);
            }

        });

    }


    public interface DownloadCallback {

        void onDownloaded(Object object, long bytes);

    }
}
