/*
 * A constraint layout with a colored line and a title, both configurable from XML attributes or
 * setters. The attributes are read as resource ids, the array is recycled, and the ids go to the
 * same setters a caller would use. Ids of 0 or below are ignored, so the layout defaults stay.
 */
package com.brivanix.kuaiya.ws.component.view.tipview;

import com.brivanix.kuaiya.recorder.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.drawable.ViewIds;
import app.resource.ResourceUtil;

public class TipView extends ConstraintLayout {

    private View mLineView;
    private TextView mTitleView;

    public TipView(Context context) {
        this(context, null);
    }

    public TipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_tip, this);

        mLineView = findViewById(ViewIds.view_line);
        mTitleView = findViewById(ViewIds.textview_title);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TipView);
            final int N = array.getIndexCount();

            int attr, line, title, titleColor;
            line = -1;
            title = -1;
            titleColor = -1;
            for (int i = 0; i < N; i++) {
                attr = array.getIndex(i);
                if (attr == R.styleable.TipView_tipview_line_color) {
                    // Read as a resource id, not a color value, because setLineColor applies it
                    // with setBackgroundResource.
                    line = array.getResourceId(attr, -1);
                } else if (attr == R.styleable.TipView_tipview_title) {
                    title = array.getResourceId(attr, -1);
                } else if (attr == R.styleable.TipView_tipview_title_color) {
                    // Read as a resource id, so setTitleColorResId can load a full color state
                    // list instead of a single color.
                    titleColor = array.getResourceId(attr, -1);
                }
            }
            array.recycle();

            setLineColor(line);
            setTitle(title);
            setTitleColorResId(titleColor);
        }
    }

    public void setLineColor(int line) {
        // Any color or drawable resource works, since it becomes the line's background.
        if (line > 0) {
            mLineView.setBackgroundResource(line);
        }
    }

    public void setTitle(int res) {
        if (res > 0) {
            mTitleView.setText(res);
        }
    }

    public void setTitle(String title) {
        // Unlike the id overload, this has no guard, so any string, empty included, replaces the
        // title.
        mTitleView.setText(title);
    }

    public void setTitleColorResId(int res) {
        if (res > 0) {
            // The resource is loaded as a ColorStateList, so a selector can change the title color
            // with the view's state.
            mTitleView.setTextColor(ResourceUtil.getColorStateList(res));
        }
    }
}
