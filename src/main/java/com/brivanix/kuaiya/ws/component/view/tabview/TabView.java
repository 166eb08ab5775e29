/*
 * A tab item made of an icon, a title, a badge dot and a top divider, inflated from a layout and
 * configured from XML attributes or setters. initView collects every attribute into locals first,
 * recycles the array, then applies them. Unset attributes keep the layout defaults, with one
 * exception: title size always falls back to 11 dp. Selecting the tab passes the state down to the
 * icon and title, so their selectors follow it. The remaining methods toggle the visibility of
 * parts and expose the inner views so callers can adjust them directly.
 */
package com.brivanix.kuaiya.ws.component.view.tabview;

import com.brivanix.kuaiya.recorder.R;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.layout.ScreenUtils;
import app.res.drawable.ViewIds;

public class TabView extends FrameLayout {

    private TextView mTitleTextView;
    private ImageView mIconImageView;
    private ImageView mBadgeImageView;
    private View mTopLine;
    private View mContentLayout;


    public TabView(@NonNull Context context) {
        this(context, null);
    }

    public TabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_tab, this);
        mContentLayout = findViewById(ViewIds.layout_content);
        mIconImageView = findViewById(ViewIds.imageview_icon);
        mTitleTextView = findViewById(ViewIds.textview_title);
        mBadgeImageView = findViewById(ViewIds.view_badge);
        mTopLine = findViewById(ViewIds.view_line);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TabView);
            int N = array.getIndexCount();
            int attr;
            int img, title, titleColor;
            int titleSize, defSize;
            int background;
            boolean showTopLine;
            boolean hasTitleColor = false;
            img = -1;
            title = -1;
            titleColor = -1;
            showTopLine = true;
            background = -1;
            // The 11 dp default is converted to pixels here because setTitleSize treats its
            // argument as pixels; on a density-3 screen this gives 33.
            defSize = ScreenUtils.dp2px(11);
            titleSize = defSize;
            for (int i = 0; i < N; i++) {
                attr = array.getIndex(i);
                if (attr == R.styleable.TabView_tabview_icon) {
                    img = array.getResourceId(attr, -1);
                } else if (attr == R.styleable.TabView_tabview_title) {
                    title = array.getResourceId(attr, -1);
                } else if (attr == R.styleable.TabView_tabview_title_size) {
                    // getDimension already returns pixels as a float, and the cast truncates it,
                    // so 14.7 becomes 14.
                    titleSize = (int) array.getDimension(attr, defSize);
                } else if (attr == R.styleable.TabView_tabview_title_color) {
                    // Presence is tracked separately, since any int, opaque white included, is a
                    // valid color.
                    titleColor = array.getColor(attr, -1);
                    hasTitleColor = true;
                } else if (attr == R.styleable.TabView_tabview_show_topline) {
                    // The top line shows unless the attribute explicitly sets false, so
                    // showTopLine at the end always runs, with true as the default.
                    showTopLine = array.getBoolean(attr, true);
                } else if (attr == R.styleable.TabView_tabview_bg) {
                    background = array.getResourceId(attr, -1);
                }
            }
            array.recycle();

            // Unset attributes keep the layout defaults.
            setImage(img);
            setTitle(title);
            // This runs even when no size attribute was given, which applies the 11 dp default set
            // above.
            setTitleSize(titleSize);
            if (hasTitleColor) {
                setTitleColor(titleColor);
            }
            showTopLine(showTopLine);
            // -1 marks the attribute as absent, so the layout's own background is kept.
            if (background != -1) {
                setBackgroundResource(background);
            }
        }
    }

    public void setTitleColor(int color) {
        // Every int is a valid color, opaque white included.
        mTitleTextView.setTextColor(color);
    }

    /**
     * A null list is ignored and the current color stays.
     */
    public void setTitleColor(ColorStateList color) {
        if (color != null) {
            mTitleTextView.setTextColor(color);
        }
    }

    /**
     * The unit is pixels, not sp, so values from dp2px or getDimension can be passed through
     * unchanged; a raw sp number such as 11 would render at 11 px.
     */
    public void setTitleSize(int size) {
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * The title becomes visible only when a real id is given; ids of 0 or below change neither its
     * text nor its visibility.
     */
    public void setTitle(int res) {
        if (res > 0) {
            mTitleTextView.setText(res);
            mTitleTextView.setVisibility(VISIBLE);
        }
    }

    public void setImage(int res) {
        if (res > 0) {
            mIconImageView.setImageResource(res);
            mIconImageView.setVisibility(VISIBLE);
        }
    }

    public void setImage(Drawable drawable) {
        if (drawable != null) {
            mIconImageView.setImageDrawable(drawable);
            mIconImageView.setVisibility(VISIBLE);
        }
    }

    public ImageView getImageView() {
        return mIconImageView;
    }

    public TextView getTitleView() {
        return mTitleTextView;
    }

    @Override
    public void setSelected(boolean selected) {
        // super is called first, then the icon and title are updated so their drawables and colors
        // match the tab's state.
        super.setSelected(selected);
        mIconImageView.setSelected(selected);
        mTitleTextView.setSelected(selected);
    }

    public void showBadge(boolean show) {
        // The badge uses GONE, so it takes no space while hidden.
        mBadgeImageView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showTopLine(boolean show) {
        mTopLine.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void hideImageView() {
        // INVISIBLE keeps the icon's space reserved, so hiding it does not shift the title; the
        // same holds for hideTitle.
        mIconImageView.setVisibility(INVISIBLE);
    }

    public void showImageView() {
        mIconImageView.setVisibility(VISIBLE);
    }

    public void hideTitle() {
        mTitleTextView.setVisibility(INVISIBLE);
    }

    public void showTitle() {
        mTitleTextView.setVisibility(VISIBLE);
    }

    public View getContentLayout() {
        return mContentLayout;
    }
}
