/*
 * Shows short toasts from the application context. showResToast and its alias show take a string
 * resource id and ignore ids of 0 or less, showToast takes text, and postToast moves a resource
 * toast onto the main looper. Each variant returns quietly when no context is available and
 * swallows display errors.
 */
package app.toast;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import app.AppContext;

public class ToastUtils {

    public static void showResToast(int res) {
        if (res > 0) {
            final Context ctx = AppContext.getInstance().getContext();
            if (ctx == null) {
                return;
            }
            try {
                // Runs on the caller's thread. On a thread without a Looper, makeText throws and
                // the toast is lost here; postToast avoids that.
                Toast.makeText(ctx, res, Toast.LENGTH_SHORT).show();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    public static void show(int res) {
        showResToast(res);
    }

    public static void showToast(CharSequence text) {
        final Context ctx = AppContext.getInstance().getContext();
        if (ctx == null) {
            return;
        }
        try {
            Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public static void postToast(final int res) {
        if (res > 0) {
            final Context ctx = AppContext.getInstance().getContext();
            if (ctx == null) {
                return;
            }
            new Handler(ctx.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The context is fetched again when the runnable runs, rather than reusing
                        // ctx.
                        Toast.makeText(AppContext.getInstance().getContext(), res, Toast.LENGTH_SHORT).show();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
