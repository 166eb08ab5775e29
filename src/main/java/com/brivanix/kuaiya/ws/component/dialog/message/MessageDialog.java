/*
 * Shows a dialog with one line of message text, set up through its nested builder. The builder
 * records the text and a content layout id. show() builds the dialog and shows it. The dialog's
 * onCreate then finds the message view, adjusts the content view's margins and writes the
 * builder's text into it.
 */
package com.brivanix.kuaiya.ws.component.dialog.message;

import com.brivanix.kuaiya.recorder.R;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.layout.AndroidVersion;
import app.layout.ScreenUtils;
import app.res.drawable.ViewIds;
import app.resource.ResourceUtil;

import com.brivanix.kuaiya.ws.component.dialog.base.BaseWrapperDialog;

public class MessageDialog extends BaseWrapperDialog {

    /**
     * Kept so onCreate can read the message that was set on the builder before the dialog was
     * shown.
     */
    private MessageDialogBuilder builder4;

    private TextView messageView;

    private MessageDialog(MessageDialogBuilder builder4) {
        super(builder4);
        this.builder4 = builder4;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        messageView = findViewById(ViewIds.textview_message);

        // Gives the content view a 4dp right margin and no other margin. Where the platform check
        // passes, start and end margins are set as well, so the 4dp gap stays on the end side in
        // right-to-left layouts.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        layoutParams.setMargins(0, 0, ScreenUtils.dp2px(4), 0);
        if (AndroidVersion.isRtlLayoutSupported()) {
            layoutParams.setMarginStart(0);
            layoutParams.setMarginEnd(ScreenUtils.dp2px(4));
        }
        contentView.setLayoutParams(layoutParams);

        // A null or empty message makes setMessage throw here, during creation rather than when
        // the builder was filled.
        setMessage(builder4.message);
    }

    public static class MessageDialogBuilder extends WrapperBuilder {

        private String message;

        public MessageDialogBuilder(Activity activity) {
            super(activity);
            setContentLayoutId(R.layout.dialog_message);
        }

        @Override
        public MessageDialog build() {
            return new MessageDialog(this);
        }

        public MessageDialogBuilder setMessageResId(int resId) {
            setMessageText(ResourceUtil.getString(resId));
            return this;
        }

        public MessageDialogBuilder setMessageText(String message) {
            this.message = message;
            return this;
        }

        @Override
        public MessageDialog show() {
            // Anything thrown while showing is printed and swallowed, including the exception for
            // empty text raised from onCreate. The dialog is returned either way.
            MessageDialog dialog = build();
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
            return dialog;
        }
    }

    /**
     * Must run only after onCreate, which assigns messageView. Null or empty text throws
     * IllegalArgumentException instead of leaving the view blank.
     */
    public void setMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            throw new IllegalArgumentException("NormalDialog Message text is empty");
        }
        messageView.setText(message);
    }
}
