/*
 * A centred linear layout holding an icon and a label, each of which can be set from XML
 * attributes or later through setters. Attribute values are read once in init and then passed to
 * the same setters a caller would use. Selecting the layout also selects both children, so their
 * state-dependent resources switch together. getHeightInDp gives callers a fixed height to plan
 * around.
 */
package com.brivanix.kuaiya.ws.component.view.sortview;

import com.brivanix.kuaiya.recorder.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.drawable.ViewIds;

public class SortView extends LinearLayout {

    private ImageView mSortImageView;
    private TextView mSortTextView;

    public SortView(Context context) {
        this(context, null);
    }

    public SortView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_sort, this);

        setGravity(Gravity.CENTER);

        mSortImageView = findViewById(ViewIds.imageview_sort);
        mSortTextView = findViewById(ViewIds.textview_sort);


        // Only attributes present in the XML are visited; absent ones stay at -1, which the
        // setters ignore, so the inflated layout's defaults remain.
        if (attrs != null) {
            TypedArray array = getResources().obtainAttributes(attrs, R.styleable.SortView);
            int N = array.getIndexCount();
            int attr;
            int img = -1;
            int text = -1;
            for (int i = 0; i < N; i++) {
                attr = array.getIndex(i);
                if (attr == R.styleable.SortView_sortview_icon) {
                    img = array.getResourceId(attr, -1);
                } else if (attr == R.styleable.SortView_sortview_text) {
                    text = array.getResourceId(attr, -1);
                }
            }
            // The TypedArray is recycled right after reading, since only the extracted ids are
            // needed from this point on.
            array.recycle();

            setSortImageView(img);
            setSortText(text);
        }
    }

    public void setSortImageView(int resId) {
        // Ids of 0 or below, including the -1 used for an absent attribute, leave the current
        // image unchanged.
        if (resId > 0) {
            mSortImageView.setImageResource(resId);
        }
    }

    public void setSortText(int resId) {
        if (resId > 0) {
            mSortTextView.setText(resId);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Children are updated after super, so the frame and both children end in the same
        // selected state.
        super.setSelected(selected);
        mSortImageView.setSelected(selected);
        mSortTextView.setSelected(selected);
    }

    /**
     * Returns a constant, 36 dp, and does not measure the view; callers convert it to pixels
     * themselves.
     */
    public static int getHeightInDp() {
        return 36;
    }
}
