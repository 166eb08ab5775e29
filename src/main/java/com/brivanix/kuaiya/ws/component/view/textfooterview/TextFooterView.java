/*
 * A footer frame that inflates a layout containing one TextView and forwards text to it, either as
 * a string or as a resource id.
 */
package com.brivanix.kuaiya.ws.component.view.textfooterview;

import com.brivanix.kuaiya.recorder.R;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res.drawable.ViewIds;

public class TextFooterView extends FrameLayout {

    private TextView mTextView;

    public TextFooterView(@NonNull Context context) {
        this(context, null);
    }

    public TextFooterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TextFooterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_text_footer, this);

        mTextView = findViewById(ViewIds.textview);
    }

    /**
     * Unlike the id overload, a null string is passed straight through to the TextView.
     */
    public void setText(String text) {
        mTextView.setText(text);
    }

    public void setText(int res) {
        mTextView.setText(res);
    }
}
