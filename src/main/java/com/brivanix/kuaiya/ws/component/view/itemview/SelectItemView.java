/*
 * A row with a title and a selection marker that flips on each click and reports the new state to
 * an optional listener. XML attributes set the title and a type. Through ItemViewUtils, the type
 * picks the card background and top line, and on attachment it sets the height to the default row
 * height plus the type margin.
 */
package com.brivanix.kuaiya.ws.component.view.itemview;

import com.brivanix.kuaiya.recorder.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.drawable.ViewIds;

public class SelectItemView extends FrameLayout {
    /**
     * May be null, in which case clicks still toggle the marker but nobody is told.
     */
    private OnSelectItemViewListener mListener;
    private ImageView mSelectImageView;
    private TextView mTitleTextView;
    /**
     * 0 when the type attribute is absent.
     */
    private int mType;

    public interface OnSelectItemViewListener {
        void onSelectChanged(boolean isSelected);
    }

    public SelectItemView(Context context) {
        this(context, null);
    }

    public SelectItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectItemView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_select_item, this);
        mSelectImageView = findViewById(ViewIds.imageview_select);
        mTitleTextView = findViewById(ViewIds.textview_title);
        // A click toggles only the marker image's selected state, not this view's own. The
        // listener is only called from this path, so setSelected changes state without a callback.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectImageView.isSelected()) {
                    mSelectImageView.setSelected(false);
                    if (mListener != null) {
                        mListener.onSelectChanged(false);
                    }
                } else {
                    mSelectImageView.setSelected(true);
                    if (mListener != null) {
                        mListener.onSelectChanged(true);
                    }
                }
            }
        });
        // Without attributes the type background and top line are never applied.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SelectItemView);
            int count = typedArray.getIndexCount();
            int titleId = -1;
            for (int i = 0; i < count; i++) {
                int attr = typedArray.getIndex(i);
                if (attr == R.styleable.SelectItemView_selectitemview_title) {
                    titleId = typedArray.getResourceId(attr, -1);
                } else if (attr == R.styleable.SelectItemView_selectitemview_type) {
                    mType = typedArray.getInt(attr, -1);
                }
            }
            // assignment
            typedArray.recycle();
            // setTitle ignores -1, so the layout's own title text stays when no title attribute is
            // given.
            setTitle(titleId);
            ItemViewUtils.setBackgroundForType(this, mType);

            View topLineView = findViewById(ViewIds.view_top_line);
            ItemViewUtils.setTopLineVisibility(topLineView, mType);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The type margin is applied at attachment because layout params exist by then.
        ItemViewUtils.setHeightForType(this, mType);
    }

    public void setOnSelectItemViewListener(OnSelectItemViewListener listener) {
        mListener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        // Keeps the row and the marker in the same state, whereas a click updates only the marker.
        super.setSelected(selected);
        // both selectItemView and its selectImageView need update selected state
        mSelectImageView.setSelected(selected);
    }

    public void setTitle(int titleId) {
        // Non-positive ids leave the current title text in place.
        if (titleId > 0) {
            mTitleTextView.setText(titleId);
        }
    }
}
