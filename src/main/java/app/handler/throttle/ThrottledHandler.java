/*
 * Throttles messages separately for each what code: each code has its own interval (500 ms unless
 * setInterval sets one) and its own last-sent time. sendThrottled dispatches at once when the
 * interval has passed. Otherwise it queues the message, delayed to the end of the interval, unless
 * one with that code is already waiting, in which case the new message is dropped. handleMessage
 * records the time, skips a collected target, a dead Activity or an invalid Fragment, and hands
 * the message to process.
 */
package app.handler.throttle;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.fragment.app.Fragment;

import app.activity.ActivityUtils;
import app.fragment.FragmentAnimUtils;
import app.handler.weak.WeakReferenceHandler;

public abstract class ThrottledHandler<T> extends WeakReferenceHandler<T> {

    private SparseIntArray intervals = new SparseIntArray();
    private SparseArray<Long> lastSentTimes = new SparseArray<>();

    public ThrottledHandler(T target, Looper looper) {
        super(target, looper);
    }

    public abstract void process(Message msg);

    private int getInterval(int what){
        return intervals.get(what, 500);
    }

    private long getLastSent(int what){
        return lastSentTimes.get(what, 0L);
    }

    /**
     * Exceptions and Errors from process are printed, so the looper keeps delivering later
     * messages.
     */
    private void dispatchSafely(Message message) {
        try {
            process(message);
        }catch (Exception | Error ex) {
            ex.printStackTrace();
        }
    }

    private synchronized void sendNow(Message message) {
        int what = message.what;

        lastSentTimes.put(what, System.currentTimeMillis());

        // Remove any delayed ones
        removeMessages(what);

        sendMessage(message);
    }

    public synchronized void sendThrottled(Message message) {
        final int what = message.what;

        long timeSinceLastCall =  (System.currentTimeMillis() - getLastSent(message.what));

        // Example: interval 500 and last sent 120 ms ago, so the message is delayed 380 ms.
        if (timeSinceLastCall < getInterval(what)) {
            // not yet ready
            if(!hasMessages(what)) {
                // not queued yet, add this one to the queue
                sendMessageDelayed(message, getInterval(what) - timeSinceLastCall);
            }
        } else {
            // preform the handling
            sendNow(message);
        }
    }

    public void setInterval(int what, int ms){
        intervals.put(what, ms);
    }

    @Override
    public void handleMessage(Message msg) {
        // Recording on delivery makes the next interval count from when the message actually ran,
        // including delayed ones.
        lastSentTimes.put(msg.what, System.currentTimeMillis());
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
        dispatchSafely(msg);
    }
}
