package com.brivanix.kuaiya.ws.component.dialog.base;

import com.brivanix.kuaiya.recorder.R;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Dialog with a title, a body (a layout id or a view from the builder) and up to three buttons
 * (left, middle, right). A button click dismisses the dialog, then runs the button's listener.
 */
public class BaseWrapperDialog extends Dialog {

    private final WrapperBuilder builder;

    protected TextView titleView;
    protected RelativeLayout middleLayout;
    protected View contentView;
    protected Button leftButton;
    protected Button middleButton;
    protected Button rightButton;

    public BaseWrapperDialog(WrapperBuilder builder) {
        super(builder.activity, R.style.WsDialog);
        this.builder = builder;
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wrapper);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, dm);
        getWindow().setLayout(dm.widthPixels - margin, ViewGroup.LayoutParams.WRAP_CONTENT);

        titleView = findViewById(R.id.textview_title);
        if (TextUtils.isEmpty(builder.title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(builder.title);
        }

        middleLayout = findViewById(R.id.layout_middle);
        contentView = builder.contentView;
        if (contentView == null && builder.contentLayoutId != 0) {
            contentView = LayoutInflater.from(getContext()).inflate(builder.contentLayoutId, middleLayout, false);
        }
        if (contentView != null) {
            if (!(contentView.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
                contentView.setLayoutParams(new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            middleLayout.addView(contentView);
        }

        leftButton = initButton(R.id.button_left, builder.leftButton);
        middleButton = initButton(R.id.button_middle, builder.middleButton);
        rightButton = initButton(R.id.button_right, builder.rightButton);
        if (builder.leftButton == null && builder.middleButton == null && builder.rightButton == null) {
            findViewById(R.id.layout_buttons).setVisibility(View.GONE);
        }
    }

    private Button initButton(int id, final ButtonSpec spec) {
        Button button = findViewById(id);
        if (spec == null) {
            button.setVisibility(View.GONE);
            return button;
        }
        button.setText(spec.textResId);
        button.setTextColor(getContext().getResources().getColor(spec.style.textColorRes));
        if (spec.style.backgroundColorRes != 0) {
            button.setBackgroundResource(spec.style.backgroundColorRes);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (spec.listener != null) {
                    spec.listener.onClick(v);
                }
            }
        });
        return button;
    }

    static class ButtonSpec {
        final int textResId;
        final DialogButtonStyle style;
        final View.OnClickListener listener;

        ButtonSpec(int textResId, DialogButtonStyle style, View.OnClickListener listener) {
            this.textResId = textResId;
            this.style = style;
            this.listener = listener;
        }
    }

    public static class WrapperBuilder {

        protected final Activity activity;
        private String title;
        private int contentLayoutId;
        private View contentView;
        private boolean cancelable = true;
        private ButtonSpec leftButton;
        private ButtonSpec middleButton;
        private ButtonSpec rightButton;

        public WrapperBuilder(Activity activity) {
            this.activity = activity;
        }

        public WrapperBuilder setTitle(int resId) {
            return setTitle(activity.getString(resId));
        }

        public WrapperBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public WrapperBuilder setContentLayoutId(int layoutId) {
            this.contentLayoutId = layoutId;
            return this;
        }

        public WrapperBuilder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public WrapperBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public WrapperBuilder setLeftButton(int textResId, View.OnClickListener listener) {
            return setLeftButton(textResId, DialogButtonStyle.NORMAL, listener);
        }

        public WrapperBuilder setLeftButton(int textResId, DialogButtonStyle style, View.OnClickListener listener) {
            leftButton = new ButtonSpec(textResId, style, listener);
            return this;
        }

        public WrapperBuilder setMiddleButton(int textResId, View.OnClickListener listener) {
            return setMiddleButton(textResId, DialogButtonStyle.NORMAL, listener);
        }

        public WrapperBuilder setMiddleButton(int textResId, DialogButtonStyle style, View.OnClickListener listener) {
            middleButton = new ButtonSpec(textResId, style, listener);
            return this;
        }

        public WrapperBuilder setRightButton(int textResId, View.OnClickListener listener) {
            return setRightButton(textResId, DialogButtonStyle.BLUE, listener);
        }

        public WrapperBuilder setRightButton(int textResId, DialogButtonStyle style, View.OnClickListener listener) {
            rightButton = new ButtonSpec(textResId, style, listener);
            return this;
        }

        public BaseWrapperDialog build() {
            return new BaseWrapperDialog(this);
        }

        /**
         * Failures from show(), such as a finishing activity, are only printed; the dialog is
         * returned either way.
         */
        public BaseWrapperDialog show() {
            BaseWrapperDialog dialog = build();
            try {
                dialog.show();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            return dialog;
        }
    }
}
