/*
 * A tappable frame that inflates a selection icon and a position label and shows one of them. Each
 * tap flips the selection state and reports the change to an optional listener. The state lives in
 * mSelected and is mirrored onto the icon, so the icon's drawable can switch between a check image
 * and a tinted circle. setSelectPos replaces the icon with a 1-based number whenever a
 * non-negative position is given. show and hide run slide-up animations on the whole view.
 */
package com.brivanix.kuaiya.ws.component.view.selectview;

import com.brivanix.kuaiya.recorder.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.animation.ViewAnimations;
import app.drawable2.DrawableSource;
import app.drawable2.StateDrawables;
import app.res.drawable.DrawableIds;
import app.res.drawable.ViewIds;

public class SelectView extends FrameLayout {

    private ImageView mSelectImageView;
    private TextView mPosTextView;
    /**
     * Tracks selection separately from the frame's own state; clickSelect reads only this flag to
     * decide which way to toggle.
     */
    private boolean mSelected;
    private OnSelectViewListener mListener;

    public SelectView(Context context) {
        this(context, null);
    }

    public SelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_select, this);
        // The listener sits on the frame itself, so a tap anywhere inside it toggles selection,
        // not just a tap on the icon.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSelect();
            }
        });
        mSelectImageView = findViewById(ViewIds.imageview_select);
        // The entry with the empty state set matches any state, so it acts as the unselected
        // fallback behind the state_selected entry; under the first-match rule of Android state
        // lists it must stay last.
        mSelectImageView.setImageDrawable(StateDrawables.createStateList(
                new DrawableSource(DrawableIds.ic_comm_select, new int[]{android.R.attr.state_selected}),
                new DrawableSource(DrawableIds.vc_comm_circle, R.color.black_400, new int[0])
        ));

        mPosTextView = findViewById(ViewIds.textview_pos);
    }

    /**
     * 点击选择
     */
    private void clickSelect() {
        // setSelected runs before the listener, so the icon already shows the new state when
        // onSelected or onUnselected fires.
        if (mSelected) {
            setSelected(false);
            if (mListener != null) {
                mListener.onUnselected();
            }
        } else {
            setSelected(true);
            if (mListener != null) {
                mListener.onSelected();
            }
        }
    }

    public void show() {
        ViewAnimations.slideInUp(this);
    }

    public void hide() {
        ViewAnimations.slideOutUp(this);
    }


    public void setOnSelectViewListener(OnSelectViewListener listener) {
        mListener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        mSelected = selected;
        mSelectImageView.setSelected(selected);
    }

    /**
     * pos is zero-based: 0 shows "1" and 2 shows "3"; any negative value hides the number and
     * brings the icon back.
     */
    public void setSelectPos(int pos) {
        if (pos >= 0) {
            mSelectImageView.setVisibility(GONE);
            mPosTextView.setVisibility(VISIBLE);
            mPosTextView.setText(String.valueOf(pos + 1));
        } else {
            mSelectImageView.setVisibility(VISIBLE);
            mPosTextView.setVisibility(GONE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super handles click detection, so the click listener still fires; returning true claims
        // every touch, including ones super would not consume, so none reach views underneath.
        super.onTouchEvent(event);
        return true;
    }
}
