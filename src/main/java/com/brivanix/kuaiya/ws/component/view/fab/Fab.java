/*
 * Shows a floating button with a fixed background and a centred icon child sized to a fixed
 * fraction of the button. XML attributes set the icon, the icon background and the icon padding
 * right away. The size is only stored in mIconSize and written to layout params in
 * onAttachedToWindow, because the view's own layout params are not available while it is being
 * constructed. So setIconSizeDp takes effect at the next attach, and the size falls back to 56dp
 * when no fab_size attribute is given.
 */
package com.brivanix.kuaiya.ws.component.view.fab;

import com.brivanix.kuaiya.recorder.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.res.drawable.DrawableIds;
import app.res.drawable.ViewIds;
import app.layout.ScreenUtils;

/**
 * 悬浮按钮
 */
public class Fab extends FrameLayout {

    /**
     * 图标
     */
    private ImageView mIconImageView;

    /**
     * 悬浮按钮大小
     */
    private int mIconSize;

    public Fab(Context context) {
        this(context, null);
    }

    public Fab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Fab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_fab, this);
        setBackgroundResource(DrawableIds.ic_fab_bg);

        mIconImageView = (ImageView) findViewById(ViewIds.imageview_icon);

        // The default size is 56dp, whether or not attributes exist.
        mIconSize = ScreenUtils.dp2px(56);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Fab);
            int indexCount = array.getIndexCount();
            // Zero means not set; setIcon ignores it, but setIconBg(0) clears the icon background.
            int icon = 0;
            int iconBg = 0;
            int padding = 0;
            for (int i = 0; i < indexCount; i++) {
                int index = array.getIndex(i);
                if (index == R.styleable.Fab_fab_icon) {
                    icon = array.getResourceId(index, -1);
                } else if (index == R.styleable.Fab_fab_bg) {
                    iconBg = array.getResourceId(index, -1);
                } else if (index == R.styleable.Fab_fab_icon_padding) {
                    padding = (int) array.getDimension(index, ScreenUtils.dp2px(0));
                } else if (index == R.styleable.Fab_fab_size) {
                    mIconSize = (int) array.getDimension(index, mIconSize);
                }
            }
            array.recycle();

            setIcon(icon);
            setIconBg(iconBg);
            setIconPaddingPx(padding);
        }
    }

    /**
     * 设置图标大小
     */
    private void setIconSizePx(int sizePx) {
        // Needs non-null layout params on this view, which is why it is called only from
        // onAttachedToWindow.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = sizePx;
        layoutParams.height = sizePx;
        setLayoutParams(layoutParams);

        FrameLayout.LayoutParams iconLayoutParams = (LayoutParams) mIconImageView.getLayoutParams();
        // The icon edge is 227/275 of the button, multiplied before dividing to keep integer
        // precision. E.g. 168 px gives 38136 / 275 = 138 px.
        int iconSize = sizePx * 227 / 275;
        iconLayoutParams.width = iconLayoutParams.height = iconSize;
        mIconImageView.setLayoutParams(iconLayoutParams);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applied on every attach, so a size stored by setIconSizeDp while attached shows only
        // after detaching and attaching again.
        setIconSizePx(mIconSize);
    }

    /**
     * 设置图标
     */
    public void setIcon(int icon) {
        // A non-positive id is ignored, so the current icon cannot be cleared through this setter.
        if (icon > 0) {
            mIconImageView.setImageResource(icon);
        }
    }

    /**
     * 设置图标背景
     */
    public void setIconBg(int iconBg) {
        mIconImageView.setBackgroundResource(iconBg);
    }

    /**
     * 设置图标背景
     */
    public void setIconBg(Drawable iconBg) {
        mIconImageView.setBackgroundDrawable(iconBg);
    }

    /**
     * 设置图标padding
     */
    public void setIconPaddingDp(int padding) {
        setIconPaddingPx(ScreenUtils.dp2px(padding));
    }

    /**
     * 设置图标padding
     */
    public void setIconPaddingDp(float padding) {
        setIconPaddingPx(ScreenUtils.dp2px(padding));
    }

    /**
     * 设置图标padding
     */
    public void setIconPaddingPx(int padding) {
        // The same pixel padding goes on all four sides and shrinks the icon image inside its
        // fixed size.
        mIconImageView.setPadding(padding, padding, padding, padding);
    }

    /**
     * 设置图标大小
     */
    public void setIconSizeDp(int sizeDp) {
        // Only stores the size; nothing is re-laid out until the next attach.
        mIconSize = ScreenUtils.dp2px(sizeDp);
    }

    /**
     * 设置图标
     */
    public void setIcon(Drawable icon) {
        if (icon != null) {
            mIconImageView.setImageDrawable(icon);
        }
    }
}
