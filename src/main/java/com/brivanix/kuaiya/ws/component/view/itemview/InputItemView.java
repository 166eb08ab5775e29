/*
 * Shows a single input row built around one EditText inflated from a layout. XML attributes
 * configure its hint, text size, line spacing, length limit, line counts, gravity, background and
 * top divider. The type attribute chooses one of four position backgrounds (single, list top,
 * middle, bottom) by matching integer config resources, and ItemViewUtils also receives it for the
 * divider and the height. The height attribute is only stored and applied in onAttachedToWindow. A
 * click on the field calls startInput, which focuses it and shows the keyboard only while it is
 * not yet focusable.
 */
package com.brivanix.kuaiya.ws.component.view.itemview;

import com.brivanix.kuaiya.recorder.R;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import app.res.drawable.ConfigIds;
import app.res.drawable.DrawableIds;
import app.res.drawable.ViewIds;
import app.resource.ResourceUtil;
import app.layout.ScreenUtils;

public class InputItemView extends FrameLayout implements View.OnClickListener {

    private EditText mEditText;
    /**
     * 类型
     */
    private int mType;
    /**
     * -1 is the "no height given" marker, compared exactly in onAttachedToWindow.
     */
    private float mEditTextHeight = -1;

    public InputItemView(Context context) {
        this(context, null);
    }

    public InputItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_input_item, this);
        mEditText = (EditText) findViewById(ViewIds.edittext);
        mEditText.setOnClickListener(this);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.InputItemView);
            int indexCount = array.getIndexCount();
            int hint = -1;
            int maxLength = -1;
            int minLines = -1;
            int maxLines = -1;
            boolean singleLine = true;
            // These defaults (16dp text, 2dp extra spacing) are applied whenever attrs is
            // non-null, even if neither attribute is set.
            float textSize = ScreenUtils.dp2px(16);
            float lineSpaceExtra = ScreenUtils.dp2px(2);
            boolean textCenterVertical = false;
            for (int i = 0; i < indexCount; i++) {
                int index = array.getIndex(i);
                if (index == R.styleable.InputItemView_inputitemview_height) {
                    mEditTextHeight = array.getDimension(index, -1);
                } else if (index == R.styleable.InputItemView_inputitemview_hint) {
                    hint = array.getResourceId(index, -1);
                } else if (index == R.styleable.InputItemView_inputitemview_textSize) {
                    textSize = array.getDimension(index, ScreenUtils.dp2px(16));
                } else if (index == R.styleable.InputItemView_inputitemview_lineSpacingExtra) {
                    // Unlike the text size, this is rounded to whole pixels.
                    lineSpaceExtra = array.getDimensionPixelSize(index, ScreenUtils.dp2px(2));
                } else if (index == R.styleable.InputItemView_inputitemview_maxLength) {
                    maxLength = array.getInt(index, -1);
                } else if (index == R.styleable.InputItemView_inputitemview_minLines) {
                    minLines = array.getInt(index, -1);
                } else if (index == R.styleable.InputItemView_inputitemview_maxLines) {
                    maxLines = array.getInt(index, -1);
                } else if (index == R.styleable.InputItemView_inputitemview_singleLine) {
                    singleLine = array.getBoolean(index, true);
                } else if (index == R.styleable.InputItemView_inputitemview_textCenter) {
                    textCenterVertical = array.getBoolean(index, false);
                }  else if (index == R.styleable.InputItemView_inputitemview_type) {
                    // Without this attribute mType stays 0 and matches a background only if one
                    // config integer is 0.
                    mType = array.getInt(index, -1);
                }
            }
            array.recycle();

            setHint(hint);
            setTextSize(textSize);
            setLineSpaceExtra(lineSpaceExtra);
            // The -1 defaults are skipped by the positive checks inside these setters.
            setMaxLength(maxLength);
            setMinLines(minLines);
            setMaxLines(maxLines);
            setSingleLine(singleLine);
            // setSingleLine can override the line limits set just above, so the max line count is
            // applied again for multi-line fields.
            if (!singleLine) {
                setMaxLines(maxLines);
            }
            setTextCenterVertical(textCenterVertical);
            setBg(mType);

            View topLineView = findViewById(ViewIds.view_top_line);
            ItemViewUtils.setTopLineVisibility(topLineView, mType);
        }
    }

    /**
     * Compared in order against the four config integers. E.g. a type equal to
     * itemview_list_middle picks the middle background. No match leaves the layout's background as
     * it is.
     */
    private void setBg(int type) {
        Resources resources = ResourceUtil.getResources();
        int bgResId = 0;
        // single
        if (type == resources.getInteger(ConfigIds.itemview_single)) {
            bgResId = DrawableIds.comm_input_single_normal_bg;
        } else if (type == resources.getInteger(ConfigIds.itemview_list_top)) {
            bgResId = DrawableIds.comm_input_top_normal_bg;
        } else if (type == resources.getInteger(ConfigIds.itemview_list_middle)) {
            bgResId = DrawableIds.comm_input_middle_normal_bg;
        } else if (type == resources.getInteger(ConfigIds.itemview_list_bottom)) {
            bgResId = DrawableIds.comm_input_bottom_normal_bg;
        }
        if (bgResId > 0) {
            setBackgroundResource(bgResId);
        }
    }

    public EditText getEditText() {
        return mEditText;
    }

    public String getInput() {
        return mEditText.getText().toString();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs only when a height attribute was read; the float is truncated to whole pixels.
        if (mEditTextHeight != -1) {
            ItemViewUtils.setHeightWithMargin(this, (int) mEditTextHeight, mType);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.edittext) {
            startInput();
        }
    }

    public void setHint(int hintResId) {
        if (hintResId > 0) {
            mEditText.setHint(hintResId);
        }
    }

    public void setInput(String text) {
        mEditText.setText(text);
    }

    public void setInputType(int type) {
        mEditText.setInputType(type);
    }

    /**
     * The value adds extra pixels between lines; the multiplier 1 keeps normal line height.
     */
    public void setLineSpaceExtra(float lineSpaceExtra) {
        mEditText.setLineSpacing(lineSpaceExtra, 1f);
    }

    /**
     * Replaces every existing filter with the single length filter; a non-positive length leaves
     * the filters untouched.
     */
    public void setMaxLength(int maxLength) {
        if (maxLength > 0) {
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    public void setMaxLines(int lines) {
        if (lines > 0) {
            mEditText.setMaxLines(lines);
        }
    }

    public void setMinLines(int lines) {
        if (lines > 0) {
            mEditText.setMinLines(lines);
        }
    }

    public void setSingleLine(boolean singleLine) {
        mEditText.setSingleLine(singleLine);
    }

    /**
     * false does nothing, so an earlier gravity is not restored.
     */
    public void setTextCenterVertical(boolean textCenterVertical) {
        if (textCenterVertical) {
            mEditText.setGravity(Gravity.CENTER_VERTICAL);
        }
    }

    public void setTextSize(float textSize) {
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Works only while the field is not focusable; afterwards it stays focusable, so later calls
     * neither refocus nor show the keyboard.
     */
    public void startInput() {
        if (!mEditText.isFocusable()) {
            mEditText.setFocusable(true);
            mEditText.setFocusableInTouchMode(true);
            mEditText.requestFocus();
            ScreenUtils.showKeyboard(mEditText);
        }
    }
}
