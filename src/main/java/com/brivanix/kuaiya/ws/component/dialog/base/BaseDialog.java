package com.brivanix.kuaiya.ws.component.dialog.base;

import com.brivanix.kuaiya.recorder.R;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Untitled dialog whose subclass sets its own content; the builder carries the activity and
 * whether it can be cancelled.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(DialogBuilder builder) {
        super(builder.context, R.style.WsDialog);
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable);
    }

    /**
     * Pins the window to the bottom edge at full width, sliding in and out from below.
     */
    protected void applyBottomWindowStyle() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.WsDialogBottomAnim);
    }

    public static class DialogBuilder {

        protected final Activity context;
        private boolean cancelable = true;

        public DialogBuilder(Activity context) {
            this.context = context;
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
    }
}
