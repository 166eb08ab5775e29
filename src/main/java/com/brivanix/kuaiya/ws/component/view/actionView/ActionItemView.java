/*
 * Draws one action button with an icon above a label, inflated from a layout and centered in a
 * vertical column. setEnabled passes the state to both children, so the state-list icon and the
 * color state list switch together. Every touch is consumed by the button itself.
 */
package com.brivanix.kuaiya.ws.component.view.actionView;

import com.brivanix.kuaiya.recorder.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.drawable.DrawableIds;
import app.res.drawable.ViewIds;

public class ActionItemView extends LinearLayout {

    private ImageView mImageView;
    private TextView mTextView;

    public ActionItemView(Context context) {
        this(context, null);
    }

    public ActionItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        LinearLayout.inflate(context, R.layout.view_action_item, this);
        mImageView = (ImageView) findViewById(ViewIds.imageview);
        mTextView = (TextView) findViewById(ViewIds.textview);

        setBackgroundResource(DrawableIds.comm_bg__black200_black400);
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super still runs the press and click handling, and returning true unconditionally keeps
        // touches from passing to views behind this item.
        super.onTouchEvent(event);
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mImageView.setEnabled(enabled);
        mTextView.setEnabled(enabled);
    }

    public void setImageView(int resId) {
        // Failures, including Errors such as OutOfMemoryError while decoding the image, are
        // printed and swallowed instead of propagating to the caller.
        try {
            mImageView.setImageResource(resId);
        } catch (Exception | Error e){
            e.printStackTrace();
        }
    }

    public void setImageView(Drawable drawable) {
        try {
            mImageView.setImageDrawable(drawable);
        } catch (Exception | Error e){
            e.printStackTrace();
        }
    }

    public void setText(int resId) {
        mTextView.setText(resId);
    }

    public void setTextColorStateList(int resId) {
        // resId must name a color state list, so that the label color follows the enabled state
        // set in setEnabled.
        mTextView.setTextColor(getResources().getColorStateList(resId));
    }
}
