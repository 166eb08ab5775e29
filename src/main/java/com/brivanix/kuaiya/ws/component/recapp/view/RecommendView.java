/*
 * Horizontal card with an icon, title, description, optional text button, action image, right
 * arrow and progress wheel, set up from XML attributes or through setters. The int setters treat
 * values of 0 or less as unset and leave the child unchanged, so the attribute parser can pass -1
 * for any attribute that was not given. The show* methods switch their child between VISIBLE and
 * GONE, and setActionButton(int) and both setActionImageView overloads also make their child
 * visible when they apply a value.
 */
package com.brivanix.kuaiya.ws.component.recapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.layout.ScreenUtils;
import app.resource.ResourceUtil;
import com.brivanix.kuaiya.recorder.R;

import com.brivanix.kuaiya.ws.component.glide.GlideApp;
import com.brivanix.kuaiya.ws.component.progresswheel.ProgressWheel;

public class RecommendView extends LinearLayout {
    private ImageView mIconImageView;
    private TextView mTitleTextView;
    private TextView mDescTextView;
    private Button mActionButton;
    private ImageView mActionImageView;
    private ImageView mRightArrowImageView;
    private ProgressWheel mProgressWheel;

    public static int ICON_WIDTH_DP = 45;
    public static int ICON_HEIGHT_DP = 45;

    public RecommendView(Context context) {
        this(context, null);
    }

    public RecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Inflates the layout into this view, then sets the orientation, card background and padding
     * from dimens before looking up the children.
     */
    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_recommend, this);

        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.comm_card_single_normal);
        setPadding(ResourceUtil.getDimenPx(R.dimen.recommendview_padding_horizontal),
                ResourceUtil.getDimenPx(R.dimen.recommendview_padding_vertical),
                ResourceUtil.getDimenPx(R.dimen.recommendview_padding_horizontal),
                ResourceUtil.getDimenPx(R.dimen.recommendview_padding_vertical));

        mIconImageView = (ImageView) findViewById(R.id.imageview_icon);
        mTitleTextView = (TextView) findViewById(R.id.textview_title);
        mDescTextView = (TextView) findViewById(R.id.textview_desc);
        mActionButton = (Button) findViewById(R.id.button_action);
        mActionImageView = (ImageView) findViewById(R.id.imageview_action);
        mRightArrowImageView = (ImageView) findViewById(R.id.imageview_right_arrow);
        mProgressWheel = (ProgressWheel) findViewById(R.id.progresswheel);
        // Attributes are read only when the view is built with a non-null attrs; other
        // constructors leave every child as the layout defines it.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RecommendView);
            // Walks only the attributes actually set, through getIndex, so each local keeps -1 or
            // false when its attribute is absent, and the setters below then skip it.
            int count = array.getIndexCount();

            int icon = -1;
            int title = -1;
            int desc = -1;
            int button = -1;
            int imageView = -1;
            int imageViewBg = -1;
            boolean showRightArrow = false;
            for (int i = 0; i < count; i++) {
                int index = array.getIndex(i);
                if (index == R.styleable.RecommendView_recommendview_icon) {
                    icon = array.getResourceId(index, -1);
                } else if (index == R.styleable.RecommendView_recommendview_title) {
                    title = array.getResourceId(index, -1);
                } else if (index == R.styleable.RecommendView_recommendview_desc) {
                    desc = array.getResourceId(index, -1);
                } else if (index == R.styleable.RecommendView_recommendview_button) {
                    button = array.getResourceId(index, -1);
                } else if (index == R.styleable.RecommendView_recommendview_imageview) {
                    imageView = array.getResourceId(index, -1);
                } else if (index == R.styleable.RecommendView_recommendview_imageview_bg) {
                    imageViewBg = array.getResourceId(index, -1);
                } else if (index == R.styleable.RecommendView_recommendview_show_right_arrow) {
                    showRightArrow = array.getBoolean(index, false);
                }

            }
            // Recycled before the setters run, because only the extracted ids and flag are still
            // needed.
            array.recycle();
            setIcon(icon);
            setTitle(title);
            setDesc(desc);
            setActionButton(button);
            setActionImageView(imageView);
            setActionImageViewBg(imageViewBg);
            showRightArrow(showRightArrow);
        }
    }

    public Button getActionButton() {
        return mActionButton;
    }

    public ImageView getIconImageView() {
        return mIconImageView;
    }

    /**
     * Sets the text only; unlike the int overload it does not make the button visible.
     */
    public void setActionButton(String str) {
        mActionButton.setText(str);
    }

    public void setActionButton(int res) {
        if (res > 0) {
            mActionButton.setVisibility(VISIBLE);
            mActionButton.setText(res);
        }
    }

    public void setActionButtonClickListener(OnClickListener listener) {
        mActionButton.setOnClickListener(listener);
    }

    /**
     * A null drawable is ignored instead of clearing the image.
     */
    public void setActionImageView(Drawable res) {
        if (res != null) {
            mActionImageView.setVisibility(VISIBLE);
            mActionImageView.setImageDrawable(res);
        }
    }

    public void setActionImageView(int res) {
        if (res > 0) {
            mActionImageView.setVisibility(VISIBLE);
            mActionImageView.setImageResource(res);
        }
    }

    /**
     * Sets a background resource and leaves visibility as it is; ids of 0 or less are ignored.
     */
    public void setActionImageViewBg(int res) {
        if (res > 0) {
            mActionImageView.setBackgroundResource(res);
        }
    }


    public void setActionImageViewClickListener(OnClickListener listener) {
        mActionImageView.setOnClickListener(listener);
    }

    public void setDesc(String str) {
        mDescTextView.setText(str);
    }

    /**
     * Resolves the string through ResourceUtil; ids of 0 or less, such as the parser's -1 default,
     * are ignored.
     */
    public void setDesc(int res) {
        if (res > 0) {
            setDesc(ResourceUtil.getString(res));
        }
    }

    public void setIcon(int res) {
        if (res > 0) {
            mIconImageView.setImageResource(res);
        }
    }

    /**
     * Loads the URI with Glide at 45 dp, showing the generic app drawable until it loads;
     * exceptions are printed, not thrown.
     */
    public void setIcon(String uri) {
        try {
            GlideApp.with(this.getContext())
                    .load(uri)
                    .override(ScreenUtils.dp2px(45))
                    .placeholder(R.drawable.vc_file_app)
                    .into(mIconImageView);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through ResourceUtil.
     */
    public void setProgressWheelColor(int res) {

        mProgressWheel.setBarColor(ResourceUtil.getColor(res));
    }

    public void setTitle(String str) {
        mTitleTextView.setText(str);
    }

    public void setTitle(int res) {
        if (res > 0) {
            setTitle(ResourceUtil.getString(res));
        }
    }

    public void showActionButton(boolean visible) {
        mActionButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showActionImageView(boolean visible) {
        mActionImageView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showProgressWheel(boolean visible) {
        mProgressWheel.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showRightArrow(boolean visible) {
        mRightArrowImageView.setVisibility(visible ? VISIBLE : GONE);
    }

}
