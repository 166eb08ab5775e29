package app.async;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.activity.ActivityUtils;
import app.fragment.FragmentAnimUtils;

import app.layout.AndroidVersion;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * A class to reduce the impact of memory leaks by holding the target class
 * weakly when onPostExecute() is called.
 */
public abstract class WeakAsyncTask<T, Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * Hold the task target weakly
     */
    private WeakReference<T> target;

    /**
     * Only a weak reference is kept, so a pending task does not stop the target from being
     * collected.
     */
    public WeakAsyncTask(T target) {
        this.target = new WeakReference<>(target);
    }

    private void dispatchResult(Result result) {
        try {
            onResult(result);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Called at most once, and only while the target is still reachable and not dead or invalid.
     */
    protected abstract void onResult(Result result);

    protected <R> R dereference(Reference<R> reference) {
        return reference != null ? reference.get() : null;
    }

    protected T getTarget() {
        return dereference(target);
    }

    @Override
    protected void onPostExecute(final Result result) {
        final T t = getTarget();
        // Target already collected: the result is dropped.
        if (t == null) {
            return;
        }
        if (t instanceof Activity) {
            if (ActivityUtils.isActivityDead((Activity) t)) {
                return;
            }
        }
        if (t instanceof Fragment) {
            if (FragmentAnimUtils.isInvalid((Fragment) t)) {
                return;
            }
        }
        try {
            // On legacy versions the result is delivered directly on the thread running
            // onPostExecute.
            if (AndroidVersion.isLegacyVersion()) {
                dispatchResult(result);
            } else {
                // Other versions post to an Activity or a View target; any other target (a
                // fragment, an adapter) gets it here, on the main thread onPostExecute runs on.
                if (t instanceof Activity) {
                    ((Activity) t).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dispatchResult(result);
                        }
                    });
                } else if (t instanceof View) {
                    ((View) t).post(new Runnable() {
                        @Override
                        public void run() {
                            dispatchResult(result);
                        }
                    });
                } else {
                    dispatchResult(result);
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
