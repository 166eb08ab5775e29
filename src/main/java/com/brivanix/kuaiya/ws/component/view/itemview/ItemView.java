/*
 * Builds a settings-style row by inflating a layout that holds an icon, title, description, arrow,
 * number badge, image badge and right button. XML attributes are applied through the same public
 * setters that callers use later. The type value comes from XML or from setType and picks a card
 * background and top-line visibility through ItemViewUtils. Once the view is attached, the type
 * also adds a margin to the height. The attribute loop only records values, and the setters then
 * run in a fixed order that decides which title padding and description margin win. Right-button
 * clicks are forwarded to an optional listener.
 */
package com.brivanix.kuaiya.ws.component.view.itemview;

import com.brivanix.kuaiya.recorder.R;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.layout.AndroidVersion;
import app.layout.ScreenUtils;
import app.resource.ResourceUtil;
import app.res.drawable.ViewIds;

public class ItemView extends FrameLayout implements View.OnClickListener {
    /**
     * Row height in pixels before the type margin is added. It stays 0 when the view is built
     * without attributes, which makes setHeight fall back to the default dimension.
     */
    private float mHeight;
    private ImageView mIconImageView;
    private TextView mTitleTextView;
    private TextView mDescTextView;
    private TextView mNumBadgeTextView;
    private ImageView mBadgeImageView;
    private ImageView mArrowImageView;
    private Button mRightButton;
    /**
     * Row type, compared against integer config values in ItemViewUtils. It is 0 unless the type
     * attribute or setType sets it.
     */
    private int mType;
    /**
     * Receives right-button clicks through onClick; while it is null those clicks are dropped.
     */
    private View.OnClickListener mRightButtonListener;

    public ItemView(Context context) {
        this(context, null);
    }

    public ItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The casts to LinearLayout.LayoutParams in showArrow and setRightButtonText rely on the
        // inflated description view sitting in a LinearLayout.
        inflate(context, R.layout.view_item, this);
        mIconImageView = findViewById(ViewIds.imageview_icon);
        mTitleTextView = findViewById(ViewIds.textview_title);
        mDescTextView = findViewById(ViewIds.textview_desc);
        mNumBadgeTextView = findViewById(ViewIds.textview_num_badge);
        mBadgeImageView = findViewById(ViewIds.imageview_badge);
        mArrowImageView = findViewById(ViewIds.imageview_arrow);
        mRightButton = findViewById(ViewIds.button_right);
        // Right-button clicks come back to this view's onClick, which forwards them to
        // mRightButtonListener.
        mRightButton.setOnClickListener(this);

        // Without attributes none of the setup below runs, so the title, type background and top
        // line keep their layout defaults and mHeight stays 0.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemView);
            int count = typedArray.getIndexCount();
            // mHeight starts at the default row height, so a height attribute overrides it and an
            // absent one keeps the default.
            float defaultHeight = mHeight = ResourceUtil.getDimensionPixelSize(R.dimen.itemview_height);
            int iconId = 0;
            // -1 and 0 mark unset resource ids; every setter called below ignores ids that are not
            // positive.
            int titleId = -1, titleColorId = -1, descId = -1, descColorId = -1, rightButtonId = -1;
            boolean setTitleBold = false, setTitleCenter = false, showArrow = false, setTitleScroll = false;
            int backgroundId = 0;
            // Title size is kept in pixels to match what getDimension returns, and setTitleSize
            // applies it as pixels.
            float defaultTitleSize = ScreenUtils.dp2px(18);
            float titleSize = defaultTitleSize;
            // getIndexCount covers only attributes actually set in XML, so each branch runs only
            // for an attribute that is present.
            for (int i = 0; i < count; i++) {
                int attr = typedArray.getIndex(i);
                if (attr == R.styleable.ItemView_itemview_height) {
                    mHeight = typedArray.getDimension(attr, defaultHeight);
                } else if (attr == R.styleable.ItemView_itemview_icon) {
                    iconId = typedArray.getResourceId(attr, -1);
                } else if (attr == R.styleable.ItemView_itemview_title) {
                    titleId = typedArray.getResourceId(attr, -1);
                } else if (attr == R.styleable.ItemView_itemview_title_color) {
                    titleColorId = typedArray.getResourceId(attr, -1);
                } else if (attr == R.styleable.ItemView_itemview_title_size) {
                    titleSize = typedArray.getDimension(attr, defaultTitleSize);
                } else if (attr == R.styleable.ItemView_itemview_title_bold) {
                    setTitleBold = typedArray.getBoolean(attr, false);
                } else if (attr == R.styleable.ItemView_itemview_title_center) {
                    setTitleCenter = typedArray.getBoolean(attr, false);
                } else if (attr == R.styleable.ItemView_itemview_title_scroll) {
                    setTitleScroll = typedArray.getBoolean(attr, false);
                } else if (attr == R.styleable.ItemView_itemview_desc) {
                    descId = typedArray.getResourceId(attr, -1);
                } else if (attr == R.styleable.ItemView_itemview_desc_color) {
                    descColorId = typedArray.getResourceId(attr, -1);
                } else if (attr == R.styleable.ItemView_itemview_show_arrow) {
                    showArrow = typedArray.getBoolean(attr, false);
                } else if (attr == R.styleable.ItemView_itemview_right_button) {
                    rightButtonId = typedArray.getResourceId(attr, -1);
                } else if (attr == R.styleable.ItemView_itemview_background) {
                    backgroundId = typedArray.getResourceId(attr, 0);
                } else if (attr == R.styleable.ItemView_itemview_type) {
                    mType = typedArray.getInt(attr, 7);
                }
            }
            typedArray.recycle();

            // assignment
            setIcon(iconId);
            // The setters run after recycling, which works because every value has already been
            // copied into locals.
            setTitle(titleId);
            setTitleColor(titleColorId);
            setTitleSize(titleSize);
            if (setTitleBold) {
                setTitleBold();
            }
            // Centering runs after setIcon, so its 8dp title padding is not wiped by the padding
            // reset in setIcon.
            if (setTitleCenter) {
                setTitleCenterGravity();
            }
            if (setTitleScroll) {
                setTitleScroll();
            }
            setDesc(descId);
            setDescTextColor(descColorId);
            showArrow(showArrow);
            // This runs after showArrow, so when the arrow is hidden and a right button is set,
            // the 8dp end margin on the description replaces the 16dp one.
            setRightButtonText(rightButtonId);
            // An explicit background attribute takes precedence over the type-based card
            // background.
            if (backgroundId > 0) {
                setBackgroundResource(backgroundId);
            } else if (mType < 4) { // types below 4 get a card background
                ItemViewUtils.setBackgroundForType(this, mType);
            }
            View topLineView = findViewById(ViewIds.view_top_line);
            ItemViewUtils.setTopLineVisibility(topLineView, mType);
        }
    }

    /**
     * Set height for ItemView to fulfill different visual effect
     */
    private void setHeight() {
        // mHeight is positive whenever attributes were given, because it starts at the default
        // dimension. For example, an mHeight of 96px with a top-of-list type gives 96 plus 4dp,
        // which is 104px at a density of 2; any fractional pixel is truncated by the cast.
        if (mHeight > 0) {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = (int) mHeight + ItemViewUtils.getMarginForType(mType);
            setLayoutParams(params);
        } else {
            ItemViewUtils.setHeightForType(this, mType);
        }
    }

    /**
     * set title in fake bold style
     */
    private void setTitleBold() {
        // Fake bold is set on the paint, so it also applies to any text set on the title later.
        TextPaint tp = mTitleTextView.getPaint();
        tp.setFakeBoldText(true);
    }

    private void setTitleScroll() {
        // A marquee needs single-line, horizontally scrolling, focusable text; a repeat limit of
        // -1 makes it scroll without end.
        mTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mTitleTextView.setFocusable(true);
        mTitleTextView.setFocusableInTouchMode(true);
        mTitleTextView.setMarqueeRepeatLimit(-1);
        mTitleTextView.setHorizontallyScrolling(true);
        mTitleTextView.setSingleLine(true);
    }

    /**
     * get current title text
     *
     * @return
     */
    public String getTitle() {
        return mTitleTextView.getText().toString();
    }

    /**
     * get current desc text
     *
     * @return
     */
    public String getDesc() {
        return mDescTextView.getText().toString();
    }

    /**
     * get the icon ImageView
     *
     * @return
     */
    public ImageView getIcon() {
        return mIconImageView;
    }

    /**
     * show or hide arrow
     *
     * @param show
     */
    @TargetApi(17)
    public void showArrow(boolean show) {
        // Only hiding the arrow changes the description margin; showing it just makes the arrow
        // visible and leaves any earlier margin as it was.
        if (show) {
            mArrowImageView.setVisibility(VISIBLE);
        } else { // add 16dp margin between right edge
            mArrowImageView.setVisibility(GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mDescTextView.getLayoutParams();
            layoutParams.setMargins(0, 0, ScreenUtils.dp2px(16), 0);
            // setMargins covers older platforms. Where layout direction is supported, start/end
            // margins are also set so the 16dp gap stays at the end in right-to-left layouts.
            if (AndroidVersion.supportsLayoutDirection()) {
                layoutParams.setMarginStart(0);
                layoutParams.setMarginEnd(ScreenUtils.dp2px(16));
            }
        }
    }

    /**
     * set title center gravity with 8dp padding on each side
     *
     */
    @TargetApi(16)
    public void setTitleCenterGravity() {
        // Plain padding covers older platforms, and relative padding on newer ones keeps the 8dp
        // on both sides in either text direction.
        mTitleTextView.setPadding(ScreenUtils.dp2px(8), 0, ScreenUtils.dp2px(8), 0);
        if (AndroidVersion.supportsPaddingRelative()) {
            mTitleTextView.setPaddingRelative(ScreenUtils.dp2px(8), 0, ScreenUtils.dp2px(8), 0);
        }
        mTitleTextView.setGravity(Gravity.CENTER);
        if (AndroidVersion.supportsLayoutDirection()) {
            mTitleTextView.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        }
    }

    /**
     * set desc text and show it, or clear it when descId is not positive
     *
     * @param descId
     */
    public void setDesc(int descId) {
        // A non-positive id empties the text but leaves visibility unchanged, so a description
        // shown earlier stays visible and blank.
        if (descId > 0) {
            mDescTextView.setText(descId);
            mDescTextView.setVisibility(VISIBLE);
        } else {
            mDescTextView.setText("");
        }
    }

    public void setDesc(String desc) {
        // The description is made visible even when desc is empty.
        mDescTextView.setText(desc);
        mDescTextView.setVisibility(VISIBLE);
    }

    /**
     * set desc text color
     *
     * @param color
     */
    public void setDescTextColor(int color) {
        // color is a colour resource id resolved through ResourceUtil, not a colour value;
        // non-positive ids are ignored.
        if (color > 0) {
            mDescTextView.setTextColor(ResourceUtil.getColor(color));
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the title follows the enabled state, which lets a ColorStateList title colour
        // switch to its disabled colour; the other children keep their state.
        super.setEnabled(enabled);
        mTitleTextView.setEnabled(enabled);
    }

    /**
     * show the icon when a positive resource id is given
     *
     * @param icon
     */
    @TargetApi(16)
    public void setIcon(int icon) {
        // Non-positive ids leave the icon's visibility and the title padding unchanged. Showing an
        // icon zeroes the title padding, so calling this after setTitleCenterGravity removes the
        // 8dp centering padding.
        if (icon > 0) {
            mIconImageView.setVisibility(VISIBLE);
            mIconImageView.setImageResource(icon);
            mTitleTextView.setPadding(0, 0, 0, 0); // reset padding
            if (AndroidVersion.supportsPaddingRelative()) {
                mTitleTextView.setPaddingRelative(0, 0, 0, 0);
            }
        }
    }

    public void setIcon(Drawable drawable) {
        // A null drawable is ignored; otherwise this behaves like the resource-id overload,
        // including the padding reset.
        if (drawable != null) {
            mIconImageView.setVisibility(VISIBLE);
            mIconImageView.setImageDrawable(drawable);
            mTitleTextView.setPadding(0, 0, 0, 0); // reset padding
            if (AndroidVersion.supportsPaddingRelative()) {
                mTitleTextView.setPaddingRelative(0, 0, 0, 0);
            }
        }
    }

    public void setOnRightButtonClickListener(View.OnClickListener listener) {
        mRightButtonListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only clicks coming from the right button reach mRightButtonListener.
        if (v.getId() == ViewIds.button_right) {
            if (mRightButtonListener != null) {
                mRightButtonListener.onClick(v);
            }
        }
    }

    /**
     * set title text and show it when titleId is positive
     *
     * @param titleId
     */
    public void setTitle(int titleId) {
        // A non-positive id leaves both the text and the visibility unchanged.
        if (titleId > 0) {
            mTitleTextView.setText(titleId);
            mTitleTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * set title text and show it
     *
     * @param title
     */
    public void setTitle(CharSequence title) {
        mTitleTextView.setText(title);
        mTitleTextView.setVisibility(VISIBLE);
    }

    /**
     * set title text color
     *
     * @param color
     */
    public void setTitleColor(int color) {
        if (color > 0) {
            // The positive id is resolved as a colour state list, so the title can react to its
            // enabled and pressed states.
            setTitleColor(ResourceUtil.getColorStateList(color));
        }
    }

    /**
     * set title text color
     *
     * @param color
     */
    public void setTitleColor(ColorStateList color) {
        mTitleTextView.setTextColor(color);
    }

    /**
     * set title text size
     *
     * @param size
     */
    public void setTitleSize(float size) {
        // Size is taken as pixels, so callers pass values from getDimension or dp2px, not sp.
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * set type for different visual effect
     *
     * @param type
     */
    public void setType(int type) {
        // Unlike init, this applies the type background even when an explicit background was set,
        // although unmatched types leave the background alone. The height margin is only
        // recomputed at the next onAttachedToWindow.
        mType = type;
        ItemViewUtils.setBackgroundForType(this, type);
        View topLineView = findViewById(ViewIds.view_top_line);
        ItemViewUtils.setTopLineVisibility(topLineView, type);
    }

    /**
     * whether to show the badge
     *
     * @param show
     */
    public void showBadge(boolean show) {
        mBadgeImageView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * whether the badge is shown
     *
     * @return
     */
    public boolean hasShownBadge() {
        // Reflects only the image badge; the number badge is tracked separately.
        return mBadgeImageView.getVisibility() == VISIBLE;
    }

    /**
     * show number badge with value, or hide it when value is not positive
     *
     * @param value
     */
    public void showNumBadge(int value) {
        // For example, 12 shows the text "12"; 0 or a negative value hides the number badge.
        if (value > 0) {
            mNumBadgeTextView.setText(String.valueOf(value));
            mNumBadgeTextView.setVisibility(VISIBLE);
        } else {
            hideNumBadge();
        }
    }

    /**
     * hide number badge
     */
    public void hideNumBadge() {
        mNumBadgeTextView.setVisibility(GONE);
    }

    /**
     * set text of right button for right button style item view
     *
     * @param textId
     */
    public void setRightButtonText(int textId) {
        // Non-positive ids do nothing, so the button keeps the visibility the layout gave it.
        if (textId > 0) {
            mRightButton.setText(textId);
            showRightButton(true);
            // add 8dp margin to the right of mDescTextView
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mDescTextView.getLayoutParams();
            layoutParams.setMargins(0, 0, ScreenUtils.dp2px(8), 0);
            if (AndroidVersion.supportsLayoutDirection()) {
                layoutParams.setMarginStart(0);
                layoutParams.setMarginEnd(ScreenUtils.dp2px(8));
            }
        }
    }

    public void showRightButton(boolean show) {
        mRightButton.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Height is set here rather than in init because the parent assigns layout params when it
        // adds this view, which happens before attachment.
        setHeight();
    }
}
