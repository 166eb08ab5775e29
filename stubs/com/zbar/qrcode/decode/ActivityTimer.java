// Stand-in for ZBar's com.zbar.qrcode.decode.ActivityTimer (the library is not served): closes the
// scan screen after five minutes without a scan.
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
        handler.removeCallbacks(finisher);
        handler.postDelayed(finisher, INACTIVITY_MILLIS);
    }

    public void cancel() {
        handler.removeCallbacks(finisher);
    }
}
