/*
 * Presents a wrapper dialog built from the dialog_input layout and passes the typed text to a
 * listener when the inherited right button is pressed. The builder supplies optional starting
 * text. onCreate finds the edit field, adjusts its spacing, seeds the text and wires the button.
 * show then focuses the field and raises the keyboard after a short delay, and dismiss hides the
 * keyboard before closing.
 */
package com.brivanix.kuaiya.ws.component.dialog.input;

import com.brivanix.kuaiya.recorder.R;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import app.res.drawable.ViewIds;
import app.layout.AndroidVersion;
import app.layout.ScreenUtils;

import com.brivanix.kuaiya.ws.component.dialog.base.BaseWrapperDialog;

public class InputDialog extends BaseWrapperDialog {

    private InputDialogBuilder builder;

    protected InputDialog(InputDialogBuilder builder) {
        super(builder);
        this.builder = builder;
    }

    private EditText editText;
    private OnSureClickListener sureClickListener;

    @Override
    public void dismiss() {
        // The keyboard is hidden first, before the base dismiss closes the window.
        ScreenUtils.hideKeyboard(editText);
        super.dismiss();
    }

    /**
     * Valid only after onCreate has assigned editText; before that it throws NullPointerException.
     */
    public String getInput(){
        return this.editText.getText().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.editText = (EditText)findViewById(ViewIds.edittext);

        // On non-legacy versions the field's padding and extra line spacing are cleared, and its
        // height is kept at 46dp or more.
        if(!AndroidVersion.isLegacyVersion()){
            editText.setPadding(0,0,0,0);
            editText.setLineSpacing(0f,1f);
            editText.setMinimumHeight(ScreenUtils.dp2px(46));
        }

        // The inherited middle layout gets 12dp horizontal and 16dp vertical padding around the
        // field.
        this.middleLayout.setPadding(
                ScreenUtils.dp2px(12),
                ScreenUtils.dp2px(16),
                ScreenUtils.dp2px(12),
                ScreenUtils.dp2px(16));

        if(this.builder.initialText != null){
            this.editText.setText(this.builder.initialText);
            // The cursor is placed after the last character, so typing appends to the initial
            // text.
            this.editText.setSelection(this.builder.initialText.length());
        }

        this.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so it may be set after show. Clicking does
                // not dismiss the dialog; that is left to the listener.
                if(sureClickListener != null){
                    sureClickListener.onSure(getInput());
                }
            }
        });
    }

    public void setOnSureClickListener(OnSureClickListener listener){
        this.sureClickListener = listener;
    }

    @Override
    public void show() {
        super.show();

        // new Handler() binds to the calling thread's looper, so show must run on a thread that
        // has one, normally the main thread. The 200 ms delay runs the focus and keyboard requests
        // after the window has been shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                ScreenUtils.showKeyboard(editText);
            }
        }, 200L);
    }

    public interface OnSureClickListener{
        void onSure(String input);
    }

    public static class InputDialogBuilder extends BaseWrapperDialog.WrapperBuilder{
        public InputDialogBuilder(Activity context) {
            super(context);
            this.setContentLayoutId(R.layout.dialog_input);
        }

        @Override
        public InputDialog build() {
            return new InputDialog(this);
        }

        private String initialText;

        public InputDialogBuilder setInitialText(String text){
            this.initialText = text;
            return this;
        }

        @Override
        public InputDialog show() {
            InputDialog dialog = build();
            try {
                dialog.show();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            return dialog;
        }
    }
}
