/*
 * Shows a vertical, horizontally centred placeholder made of an optional image, title and
 * description, inflated from a layout and filled from XML attributes or from the public setters. A
 * part is shown only when it gets a positive resource id, non-empty text or a non-null drawable,
 * and is set to GONE otherwise. The three has-flags record which parts are shown. Each setter
 * updates its flag first and then lets tuningLayout rebuild the spacing between parts from the
 * flags alone. Sizes and margins read from XML are pixels, while the int size setters and
 * setImageMarginTopDp take dp.
 */
package com.brivanix.kuaiya.ws.component.view.emptyview;

import com.brivanix.kuaiya.recorder.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.drawable.ViewIds;
import app.resource.ResourceUtil;
import app.layout.ScreenUtils;

public class EmptyView extends LinearLayout{

    private ImageView mImageView;
    private TextView mTitileTextView;
    private TextView mDescTextView;

    /**
     * Visibility record of the three parts; tuningLayout reads only these, so they must match the
     * views before it runs.
     */
    private boolean hasImage;
    private boolean hasTitle;
    private boolean hasDesc;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * When attrs is null only the inflation and view lookups happen, so no attribute is applied
     * and tuningLayout is not called.
     */
    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_empty, this);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        mImageView = (ImageView) findViewById(ViewIds.imageview);
        mTitileTextView = (TextView) findViewById(ViewIds.textview_title);
        mDescTextView = (TextView) findViewById(ViewIds.textview_desc);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EmptyView);
            int indexCount = array.getIndexCount();
            // The -1 and 0 defaults mean "not set": ids must be positive and both sizes positive
            // to be applied, while a missing top margin becomes 0 px.
            int imageResId = -1;
            float imageWidth = 0f;
            float imageHeight = 0f;
            float imageMarginTop = 0f;
            int titleResId = -1;
            int descResId = -1;
            // getIndex visits only attributes actually present in XML, so absent ones keep the
            // defaults above.
            for (int i = 0; i < indexCount; i++) {
                int index = array.getIndex(i);
                if (index == R.styleable.EmptyView_emptyview_image) {
                    imageResId = array.getResourceId(index, -1);
                } else if (index == R.styleable.EmptyView_emptyview_image_width) {
                    imageWidth = array.getDimension(index, 0);
                } else if (index == R.styleable.EmptyView_emptyview_image_height) {
                    imageHeight = array.getDimension(index, 0);
                } else if (index == R.styleable.EmptyView_emptyview_image_margin_top) {
                    imageMarginTop = array.getDimension(index, 0);
                } else if (index == R.styleable.EmptyView_emptyview_title) {
                    titleResId = array.getResourceId(index, -1);
                } else if (index == R.styleable.EmptyView_emptyview_desc) {
                    descResId = array.getResourceId(index, -1);
                }
            }
            // The values were copied into locals, so the array can be recycled before they are
            // applied.
            array.recycle();
            setImage(imageResId);
            setImageSize(imageWidth, imageHeight);
            // The dimension is truncated, e.g. 12.7 px becomes a 12 px margin.
            setImageMarginTop((int) imageMarginTop);
            if (titleResId > 0) {
                mTitileTextView.setText(titleResId);
                mTitileTextView.setVisibility(VISIBLE);
                hasTitle = true;
            } else {
                mTitileTextView.setVisibility(GONE);
            }
            if (descResId > 0) {
                mDescTextView.setText(descResId);
                mDescTextView.setVisibility(VISIBLE);
                hasDesc = true;
            } else {
                mDescTextView.setVisibility(GONE);
            }
            // Runs once after all three flags are final, so the spacing fits the actual
            // combination of parts.
            tuningLayout();
        }
    }

    /**
     * Does not call tuningLayout; callers do. If loading the resource throws, the stack trace is
     * printed and the visibility and flag stay as they were.
     */
    private void setImage(int imageResId) {
        try {
            if (imageResId > 0) {
                mImageView.setImageResource(imageResId);
                mImageView.setVisibility(VISIBLE);
                hasImage = true;
            } else {
                mImageView.setVisibility(GONE);
                hasImage = false;
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Applied only when both sizes are positive; otherwise the image keeps its layout size.
     * Fractions of a pixel are dropped.
     */
    private void setImageSize(float width, float height) {
        if (width > 0 && height > 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
            layoutParams.width = (int) width;
            layoutParams.height = (int) height;
            mImageView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Image bottom margin is 35dp with a title, 12dp with only a description, else 0; title bottom
     * padding is 9dp only when title and description both show. E.g. image plus description gives
     * 12dp and 0. Starting from 0 removes spacing left over when a part is hidden.
     */
    private void tuningLayout() {
        int imageMarginBottom = 0;
        int titleMarginBottom = 0;
        if (hasImage) {
            if (hasTitle) {
                imageMarginBottom = ScreenUtils.dp2px(35);
            } else if (hasDesc) {
                imageMarginBottom = ScreenUtils.dp2px(12);
            }
        }
        if (hasTitle && hasDesc) {
            titleMarginBottom = ScreenUtils.dp2px(9);
        }
        setImageMarginBottom(imageMarginBottom);
        mTitileTextView.setPadding(0, 0, 0, titleMarginBottom);
    }

    /**
     * A non-positive id hides the description but keeps its old text, unlike the CharSequence
     * variant.
     */
    public void setDesc(int descResId) {
        if (descResId > 0) {
            mDescTextView.setText(descResId);
            mDescTextView.setVisibility(VISIBLE);
            hasDesc = true;
        } else {
            mDescTextView.setVisibility(GONE);
            hasDesc = false;
        }
        tuningLayout();
    }

    public void setDescColor(int colorResId) {
        mDescTextView.setTextColor(ResourceUtil.getColor(colorResId));
    }

    /**
     * The size is raw pixels, not sp or dp.
     */
    public void setDescSize(float size) {
        mDescTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * tuningLayout overwrites this margin on any later content change, so set it after the
     * content.
     */
    public void setImageMarginBottom(int marginPx) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
        layoutParams.bottomMargin = marginPx;
        mImageView.setLayoutParams(layoutParams);
    }

    /**
     * tuningLayout never touches the top margin, so this value persists.
     */
    public void setImageMarginTop(int marginPx) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
        layoutParams.topMargin = marginPx;
        mImageView.setLayoutParams(layoutParams);
    }

    public void setImageMarginTopDp(int marginDp) {
        setImageMarginTop(ScreenUtils.dp2px(marginDp));
    }

    public void setTitle(int titleResId) {
        if (titleResId > 0) {
            mTitileTextView.setText(titleResId);
            mTitileTextView.setVisibility(VISIBLE);
            hasTitle = true;
        } else {
            mTitileTextView.setVisibility(GONE);
            hasTitle = false;
        }
        tuningLayout();
    }

    /**
     * TextUtils.isEmpty treats null as empty too, so null both clears the text and hides the view.
     */
    public void setDesc(CharSequence desc) {
        if (!TextUtils.isEmpty(desc)) {
            mDescTextView.setText(desc);
            mDescTextView.setVisibility(VISIBLE);
            hasDesc = true;
        } else {
            mDescTextView.setText("");
            mDescTextView.setVisibility(GONE);
            hasDesc = false;
        }
        tuningLayout();
    }

    /**
     * Width and height are dp and are applied only if the image is actually shown.
     */
    public void setImage(int imageResId, int width, int height) {
        setImage(imageResId);
        if (hasImage) {
            setImageSize(ScreenUtils.dp2px(width), ScreenUtils.dp2px(height));
        }
        tuningLayout();
    }

    public void setTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            mTitileTextView.setText(title);
            mTitileTextView.setVisibility(VISIBLE);
            hasTitle = true;
        } else {
            mTitileTextView.setText("");
            mTitileTextView.setVisibility(GONE);
            hasTitle = false;
        }
        tuningLayout();
    }

    /**
     * Size is applied only when the drawable is non-null, since hasImage is set by the
     * single-argument call.
     */
    public void setImage(Drawable imageDrawable, int width, int height) {
        setImage(imageDrawable);
        if (hasImage) {
            setImageSize(ScreenUtils.dp2px(width), ScreenUtils.dp2px(height));
        }
        tuningLayout();
    }

    /**
     * Unlike the resource-id variant, this one runs tuningLayout itself.
     */
    public void setImage(Drawable imageDrawable) {
        if (imageDrawable != null) {
            mImageView.setImageDrawable(imageDrawable);
            mImageView.setVisibility(VISIBLE);
            hasImage = true;
        } else {
            mImageView.setVisibility(GONE);
            hasImage = false;
        }
        tuningLayout();
    }
}
