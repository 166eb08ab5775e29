/*
 * Shows a dialog with a description line and, optionally, one button that closes it. The builder
 * gathers the message, the button text resource and a click listener. create() hands the builder
 * to the dialog. The dialog's onCreate sets the layout, fills in the description, and reveals the
 * button and its divider line only when a button text id was given. showDialog() creates and shows
 * the dialog in one call and swallows anything thrown.
 */
package com.brivanix.kuaiya.ws.component.dialog.progress;

import com.brivanix.kuaiya.recorder.R;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.res.drawable.ViewIds;
import app.resource.ResourceUtil;

import com.brivanix.kuaiya.ws.component.dialog.base.BaseDialog;

public class DmProgressDialog extends BaseDialog {

    protected TextView descView;
    protected Button cancelButton;
    protected View lineView;

    /**
     * Read in onCreate, so every builder value must be set before the dialog is shown.
     */
    private DmProgressDialogBuilder builder;

    private DmProgressDialog(DmProgressDialogBuilder builder) {
        super(builder);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dm_progress);

        descView = findViewById(ViewIds.textview_desc);
        descView.setText(builder.message);

        // The default id of 0, used when setButton was never called, keeps the button and the line
        // hidden. For example, setButton(0, listener) shows no button, so the listener is never
        // reached.
        if (builder.buttonTextResId > 0) {
            lineView = findViewById(ViewIds.view_line);
            lineView.setVisibility(View.VISIBLE);
            cancelButton = findViewById(ViewIds.button_cancel);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(builder.buttonTextResId);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs. A null listener still
                    // closes the dialog.
                    dismiss();

                    if (builder.buttonListener != null) {
                        builder.buttonListener.onClick(v);
                    }
                }
            });
        }
    }

    public static class DmProgressDialogBuilder extends DialogBuilder {

        protected String message;

        protected int buttonTextResId;
        protected View.OnClickListener buttonListener;

        public DmProgressDialogBuilder(Activity activity) {
            super(activity);
        }

        public DmProgressDialog create() {
            return new DmProgressDialog(this);
        }

        /**
         * textId is a string resource id, and only a positive value makes the button appear.
         */
        public DmProgressDialogBuilder setButton(int textId, View.OnClickListener listener) {
            buttonTextResId = textId;
            buttonListener = listener;
            return this;
        }

        public DmProgressDialogBuilder setMessageResId(int resId) {
            setMessageText(ResourceUtil.getString(resId));
            return this;
        }

        public DmProgressDialogBuilder setMessageText(String message) {
            this.message = message;
            return this;
        }

        /**
         * Returns the dialog even when show() threw, in which case it may not be on screen.
         */
        public DmProgressDialog showDialog() {
            DmProgressDialog dialog = create();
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

}
