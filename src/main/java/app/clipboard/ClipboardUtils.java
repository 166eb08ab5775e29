/*
 * Copies non-empty text to the system clipboard as a plain-text clip and then shows an optional
 * toast. Both steps run inside one runnable handed to MainHandler, so every caller takes the same
 * path whatever thread it is on.
 */
package app.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.TextUtils;

import app.concurrent.MainHandler;
import app.device.SystemServices;
import app.toast.ToastUtils;

import app.AppContext;

public class ClipboardUtils {

    public static void copyToClipboard(final String text, final int toastResId) {
        // Null or empty text returns at once, with no clipboard change and no toast.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ClipboardManager cm = SystemServices.getClipboardManager(AppContext.getInstance().getContext());
                    // The clip label is empty; only the text is stored.
                    ClipData cd = ClipData.newPlainText("", text);
                    cm.setPrimaryClip(cd);
                    // toastResId is a string resource id; 0 or less shows no toast.
                    ToastUtils.showResToast(toastResId);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
