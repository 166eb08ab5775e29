/*
 * A Handler that holds its target only through a WeakReference, so the handler itself does not
 * keep the target reachable; getTarget returns null once it is collected.
 */
package app.handler.weak;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public class WeakReferenceHandler<T> extends Handler {

    private WeakReference<T> target;

    public WeakReferenceHandler(T target) {
        this.target = new WeakReference<T>(target);
    }

    protected T getTarget() {
        return target != null ? target.get() : null;
    }

    public WeakReferenceHandler(T target, Looper looper) {
        super(looper);
        this.target = new WeakReference<T>(target);
    }
}
