/*
 * Implements an edit/select header: an edit button toggles edit mode, and in edit mode a
 * select-all image and a selected-count text appear. State lives in mIsOnEditMode, mAllNum and
 * mSelectNum. The owner reports counts through refreshNum, and clicks become EditViewListener
 * callbacks. setSelectedNum is the one place that updates the count text and derives the select
 * image's selected state from mSelectNum against mAllNum. Styling comes from the SettingsHolder
 * mode and, optionally, a blue edit-button attribute that swaps the button's look between the two
 * modes.
 */
package com.brivanix.kuaiya.ws.component.view.editview;

import com.brivanix.kuaiya.recorder.R;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resource.ResourceUtil;
import app.res.drawable.DrawableIds;
import app.res.drawable.SettingsHolder;
import app.res.drawable.ViewIds;

import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;

public class EditView extends LinearLayout implements View.OnClickListener {

    /**
     * Total item count from refreshNum; setSelectedNum compares against it.
     */
    private int mAllNum;
    private EditViewListener mListener;
    private boolean mIsOnEditMode;
    private ImageView mSelectImageView;
    private TextView mSelectNumTextView;
    private TextView mEditButton;
    private int mSelectNum;
    /**
     * Set only from the XML attribute; while false, setEditButtonBg does nothing and the edit
     * button keeps the look from updateStyle.
     */
    private boolean mEditButtonBlue;

    public EditView(Context context) {
        this(context, null);
    }

    public EditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public EditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The final selected flag is decided by setSelectedNum: with mAllNum 0, a count of 0 is not
     * below it, so the image ends up selected.
     */
    private void doDisSelectAll() {
        mSelectImageView.setSelected(false);
        setSelectedNum(0);

        if (mListener != null) {
            mListener.onDisSelectAll();
        }
    }

    /**
     * Clears the count to 0 and shows the select controls before notifying the listener.
     */
    private void doEdit() {
        mIsOnEditMode = true;
        mSelectImageView.setSelected(false);
        mSelectImageView.setVisibility(View.VISIBLE);
        setSelectedNum(0);
        mSelectNumTextView.setVisibility(View.VISIBLE);
        mEditButton.setText(R.string.comm_cancel);
        setEditButtonBg(true);
        if (mListener != null) {
            mListener.onEditStart();
        }
        // Clicks are blocked for 400 ms, so a quick second tap cannot reach onClick and cancel
        // edit mode at once.
        mEditButton.setClickable(false);
        postDelayed(new Runnable() {

            @Override
            public void run() {
                mEditButton.setClickable(true);
            }
        }, 400);
    }

    private void doSelectAll() {
        mSelectImageView.setSelected(true);
        setSelectedNum(mAllNum);

        if (mListener != null) {
            mListener.onSelectAll();
        }
    }

    /**
     * updateStyle runs before the attributes are read, so the later setEditButtonBg(false)
     * overrides the edit button's look when the blue attribute is set.
     */
    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_edit, this);
        mSelectImageView = (ImageView) findViewById(ViewIds.imageview_select);
        mSelectImageView.setImageDrawable(TitleView.getTitleSelectDrawable());
        mSelectImageView.setOnClickListener(this);
        mSelectNumTextView = (TextView) findViewById(ViewIds.textview_selectnum);
        mEditButton = (TextView) findViewById(ViewIds.textview_edit);
        mEditButton.setOnClickListener(this);
        updateStyle();

        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs,
                    R.styleable.EditView);
            int cnt = arr.getIndexCount();
            for (int i = 0; i < cnt; i++) {
                int attr = arr.getIndex(i);
                if (attr == R.styleable.EditView_editview_editbutton_blue) {
                    mEditButtonBlue = arr.getBoolean(attr, false);
                }
            }
            setEditButtonBg(false);
            arr.recycle();
        }
    }

    /**
     * The parameter names the mode to style for, not mIsOnEditMode: edit mode gets a white
     * background with dark text, normal mode blue with white text.
     */
    private void setEditButtonBg(boolean isOnEditMode) {
        if (mEditButtonBlue) {
            if (isOnEditMode) {
                mEditButton
                        .setBackgroundResource(DrawableIds.editview_button_white_bg);
                mEditButton.setTextColor(ResourceUtil.getColor(R.color.black_700));
            } else {
                mEditButton
                        .setBackgroundResource(DrawableIds.editview_button_blue_bg);
                mEditButton.setTextColor(ResourceUtil.getColor(R.color.white));
            }
        }
    }

    /**
     * The text is the comm_select_num resource formatted with the count. Example: with mAllNum 5,
     * a count of 3 clears the select image, and 5 or more selects it.
     */
    private void setSelectedNum(int selectedNum) {
        mSelectNum = selectedNum;
        String numFormat = getResources().getString(R.string.comm_select_num);
        mSelectNumTextView.setText(String.format(numFormat, selectedNum));
        if (selectedNum < mAllNum) {
            mSelectImageView.setSelected(false);
        } else {
            mSelectImageView.setSelected(true);
        }
    }

    /**
     * Only modes 1 and 2 change colors; any other mode keeps the styling from the inflated layout.
     */
    private void updateStyle() {
        if (SettingsHolder.getMode() == 1) {
            mSelectImageView
                    .setBackgroundResource(DrawableIds.editview_button_blue_bg);
            mSelectNumTextView.setTextColor(ResourceUtil.getColor(R.color.white));
            mEditButton.setBackgroundResource(DrawableIds.editview_button_blue_bg);
            mEditButton.setTextColor(ResourceUtil.getColor(R.color.white));
        } else if (SettingsHolder.getMode() == 2) {
            mSelectImageView
                    .setBackgroundResource(DrawableIds.editview_button_pink_bg);
            mSelectNumTextView.setTextColor(ResourceUtil.getColor(R.color.white));
            mEditButton.setBackgroundResource(DrawableIds.editview_button_pink_bg);
            mEditButton.setTextColor(ResourceUtil.getColor(R.color.white));
        }
    }

    /**
     * Restores clickability and clears any stale pressed state before a 200 ms fade-in, which
     * always starts from alpha 0.
     */
    public void animInEditButton() {
        mEditButton.setPressed(false);
        mEditButton.setClickable(true);
        ObjectAnimator animator = ObjectAnimator.ofFloat(mEditButton, "alpha",
                0.f, 1.0f);
        animator.setDuration(200);
        animator.start();
    }

    /**
     * Clicks are disabled first, so the button cannot be tapped while it fades out.
     */
    public void animOutEditButton() {
        mEditButton.setClickable(false);
        ObjectAnimator animator = ObjectAnimator.ofFloat(mEditButton, "alpha",
                1.f, 0.0f);
        animator.setDuration(200);
        animator.start();
    }

    /**
     * Hides the select controls with INVISIBLE, so they keep their space, and blocks the button
     * for 200 ms like doEdit.
     */
    public void doCancelEdit() {
        mIsOnEditMode = false;
        mSelectImageView.setVisibility(View.INVISIBLE);
        mSelectNumTextView.setVisibility(View.INVISIBLE);
        String editString = getResources().getString(R.string.comm_edit);
        mEditButton.setText(editString);
        setEditButtonBg(false);
        if (mListener != null) {
            mListener.onCancelEdit();
        }
        mEditButton.setClickable(false);
        postDelayed(new Runnable() {

            @Override
            public void run() {
                mEditButton.setClickable(true);
            }
        }, 200);

    }

    /**
     * Any count below the total selects all, otherwise all are cleared; e.g. 4 of 5 jumps to 5,
     * and 5 of 5 drops to 0.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.imageview_select) {
            if (mSelectNum < mAllNum) {
                doSelectAll();
            } else {
                doDisSelectAll();
            }
        } else if (v.getId() == ViewIds.textview_edit) {
            if (!mIsOnEditMode) {
                doEdit();
            } else {
                doCancelEdit();
            }
        }
    }

    /**
     * Re-reads the localized strings; passing the current count to setSelectedNum reformats the
     * count text with the new format resource.
     */
    public void onLanguageChanged() {
        if (mIsOnEditMode) {
            setSelectedNum(mSelectNum);
            mEditButton.setText(R.string.comm_cancel);
        } else {
            mEditButton.setText(R.string.comm_edit);
        }
    }

    /**
     * mAllNum is stored first because setSelectedNum compares against it.
     */
    public void refreshNum(int all, int select) {
        mAllNum = all;
        setSelectedNum(select);
    }

    public void setOnEditViewListener(EditViewListener listener) {
        mListener = listener;
    }

    /**
     * INVISIBLE keeps the button's space in the layout.
     */
    public void showEditButton(boolean show) {
        if (show) {
            mEditButton.setVisibility(View.VISIBLE);
        } else {
            mEditButton.setVisibility(View.INVISIBLE);
        }
    }
}
