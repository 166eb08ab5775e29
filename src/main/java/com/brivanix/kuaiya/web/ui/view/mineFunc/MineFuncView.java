/*
 * Builds a settings-style entry from an inflated icon, title and badge, padded 10dp at the top and
 * 6dp at the bottom. XML attributes can supply the icon, title and background when the view is
 * built, and code can set them later through the same setters. A title or icon becomes visible
 * only once it gets a usable resource or drawable. The badge is switched on and off on its own.
 */
package com.brivanix.kuaiya.web.ui.view.mineFunc;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.layout.ScreenUtils;

import com.brivanix.kuaiya.recorder.R;

public class MineFuncView extends RelativeLayout {
    private ImageView mIconImageView;
    private TextView mTitleTextView;
    private ImageView mBadgeImageView;

    public MineFuncView(Context context) {
        this(context, null);
    }

    public MineFuncView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineFuncView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflation has to come before the findViewById calls, because the three child views exist
        // only after the layout is attached to this view.
        inflate(context, R.layout.view_minefunc, this);
        final int topPadding = ScreenUtils.dp2px(10);
        final int bottomPadding = ScreenUtils.dp2px(6);
        setPadding(0, topPadding, 0, bottomPadding);
        mIconImageView = (ImageView) findViewById(R.id.imageview_icon);
        mTitleTextView = (TextView) findViewById(R.id.textview_title);
        mBadgeImageView = (ImageView) findViewById(R.id.view_badge);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, com.brivanix.kuaiya.recorder.R.styleable.MineFuncView);
            // getIndexCount covers only the attributes actually set in XML, so any attribute left
            // unset keeps its -1 default.
            int count = a.getIndexCount();
            int bg = -1;
            int iconId = -1;
            int titleId = -1;
            // attribute indexes: 0 background, 1 icon, 2 title
            for (int i = 0; i < count; i++) {
                int index = a.getIndex(i);
                if (index == 1) {
                    iconId = a.getResourceId(index, -1);
                } else if (index == 2) {
                    titleId = a.getResourceId(index, -1);
                } else if (index == 0) {
                    bg = a.getResourceId(index, -1);
                }
            }
            // The ids are copied out first, so the TypedArray can be recycled before the setters
            // run.
            a.recycle();
            // An unset icon or title stays -1, which fails the resId > 0 check in the setter, so
            // the inflated view is left as it was.
            setImageResource(iconId);
            setTitle(titleId);
            if (bg != -1) {
                setBackgroundResource(bg);
            }
        }
    }

    /**
     * An id of 0 or less is ignored and changes neither the image nor its visibility. A valid id
     * also makes the icon visible.
     */
    public void setImageResource(int resId) {
        if (resId > 0) {
            mIconImageView.setImageResource(resId);
            mIconImageView.setVisibility(VISIBLE);
        }
    }

    public void setTitle(int resId) {
        if (resId > 0) {
            mTitleTextView.setText(resId);
            mTitleTextView.setVisibility(VISIBLE);
        }
    }

    public void setImage(Drawable d) {
        if (d != null) {
            mIconImageView.setImageDrawable(d);
            mIconImageView.setVisibility(VISIBLE);
        }
    }

    public void showBadge(boolean enable) {
        // GONE rather than INVISIBLE, so a hidden badge takes up no space.
        mBadgeImageView.setVisibility(enable ? VISIBLE : GONE);
    }

    public boolean isBadgeShown() {
        return mBadgeImageView.getVisibility() == VISIBLE;
    }


}
