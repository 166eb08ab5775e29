/*
 * A row with a title and a Switch. The checked state, change listener and click listener all
 * belong to the inner Switch rather than to the row. XML attributes set the title, the initial
 * checked state and a type; the type picks the background and top line through ItemViewUtils and
 * sets the height margin once the view is attached.
 */
package com.brivanix.kuaiya.ws.component.view.itemview;

import com.brivanix.kuaiya.recorder.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.drawable.ViewIds;

public class SwitchItemView extends ConstraintLayout {
    private TextView titleTextView;
    private Switch switchView;
    /**
     * 0 when the type attribute is absent.
     */
    private int type;

    public SwitchItemView(Context context) {
        this(context, null);
    }

    public SwitchItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchItemView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_switch_item, this);
        titleTextView = findViewById(ViewIds.textview_title);
        switchView = findViewById(ViewIds.switchview);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwitchItemView);
            int count = typedArray.getIndexCount();
            int titleId = -1;
            boolean switchOn = false;
            for (int i = 0; i < count; i++) {
                int attr = typedArray.getIndex(i);
                if (attr == R.styleable.SwitchItemView_switchitemview_title) {
                    titleId = typedArray.getResourceId(attr, -1);
                } else if (attr == R.styleable.SwitchItemView_switchitemview_switch_on) {
                    switchOn = typedArray.getBoolean(attr, false);
                } else if (attr == R.styleable.SwitchItemView_switchitemview_type) {
                    type = typedArray.getInt(attr, -1);
                }
            }
            // assignment
            typedArray.recycle();
            setTitle(titleId);
            // This runs inside the constructor, before any listener can be registered, so setting
            // the initial state fires no change callback.
            setChecked(switchOn);
            ItemViewUtils.setBackgroundForType(this, type);
            View topLineView = findViewById(ViewIds.view_top_line);
            ItemViewUtils.setTopLineVisibility(topLineView, type);
        }
    }

    public String getTitle() {
        return titleTextView.getText().toString();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Uses the default row height plus the type margin; no height attribute is read for this
        // view.
        ItemViewUtils.setHeightForType(this, type);
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    public void setChecked(boolean checked) {
        // CompoundButton calls its OnCheckedChangeListener whenever the state actually changes, so
        // calling this from code also notifies a registered listener.
        switchView.setChecked(checked);
    }

    public void setOnSwitchCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        switchView.setOnCheckedChangeListener(listener);
    }

    public void setOnSwitchClickListener(OnClickListener listener) {
        // Only taps on the switch itself reach this listener; taps elsewhere on the row do not.
        switchView.setOnClickListener(listener);
    }

    public void setTitle(int titleId) {
        if (titleId > 0) {
            titleTextView.setText(titleId);
        }
    }

    public void setTitle(CharSequence title) {
        // Unlike ItemView, this changes only the text and never the title's visibility.
        titleTextView.setText(title);
    }
}
