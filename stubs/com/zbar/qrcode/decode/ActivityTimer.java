// Stand-in for ZBar's scanner library (not served by Maven Central): closes the scan screen
// after five minutes without a decode.
package com.zbar.qrcode.decode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ActivityTimer {
    private static final long INACTIVITY_MILLIS = 5 * 60 * 1000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher;

    public ActivityTimer(final Activity activity) {
        finisher = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        onActivity();
    }

    public void onActivity() {
        cancel();
        handler.postDelayed(finisher, INACTIVITY_MILLIS);
    }

    public void cancel() {
        handler.removeCallbacks(finisher);
    }
}
