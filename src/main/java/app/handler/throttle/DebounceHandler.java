/*
 * Runs performRun on the handler's looper at most once per delayMillis window, using message code
 * 1 as the single pending job. scheduleRun either sends it now or, if the last run is too recent,
 * queues one delayed message for the rest of the window. handleMessage then stamps the time, skips
 * a collected target, a dead Activity or an invalid Fragment, and runs the subclass code with its
 * exceptions printed.
 */
package app.handler.throttle;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.Fragment;

import app.activity.ActivityUtils;
import app.fragment.FragmentAnimUtils;
import app.handler.weak.WeakReferenceHandler;

/**
 * 约束handler，使用weakRef.
 */
public abstract class DebounceHandler<T> extends WeakReferenceHandler<T> {

    private int delayMillis;
    private long lastRunTime;

    public DebounceHandler(T target, int delayMillis) {
        super(target);
        // Negative delays clamp to 0, so every scheduleRun then runs at once.
        this.delayMillis = delayMillis < 0 ? 0 : delayMillis;
    }

    public abstract void performRun();

    private void runSafely() {
        try {
            performRun();
        }catch (Exception | Error ex) {
            ex.printStackTrace();
        }
    }


    private synchronized void runNow() {
        lastRunTime = System.currentTimeMillis();

        // Remove any delayed ones
        removeMessages(1);

        sendEmptyMessage(1);
    }

    public synchronized void scheduleRun() {
        long timeSinceLastCall =  (System.currentTimeMillis() - lastRunTime);

        // Example: delayMillis 500 and the last run 200 ms ago, so one message is queued for 300
        // ms; further calls in that window add nothing because it is already pending.
        if (timeSinceLastCall < delayMillis) {
            // not yet ready
            if(!hasMessages(1)) {
                // not queued yet, add this one to the queue
                sendEmptyMessageDelayed(1, delayMillis - timeSinceLastCall);
            }
        } else {
            // preform the handling
            runNow();
        }
    }

    public void cancel() {
        removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }
        // Stamping again on delivery makes the window count from the actual run, including runs
        // that came from delayed messages.
        lastRunTime = System.currentTimeMillis();
        T target = getTarget();
        if (target == null) return;
        if (target instanceof Activity) {
            if (ActivityUtils.isActivityDead((Activity)target)) {
                return;
            }
        }
        if (target instanceof Fragment) {
            if (FragmentAnimUtils.isInvalid((Fragment) target)) {
                return;
            }
        }
        runSafely();
    }

    public DebounceHandler(T target, int delayMillis, Looper looper) {
        super(target, looper);
        this.delayMillis = delayMillis < 0 ? 0 : delayMillis;
    }
}
