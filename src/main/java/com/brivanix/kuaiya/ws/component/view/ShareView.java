/*
 * Shows a clickable card with an icon, title, description and optional action button, configured
 * from the ShareView XML attributes. init inflates the layout into this view and wires both the
 * whole card and the action button to the same onShareClick callback. It then applies only the
 * attributes that were set to resources with positive ids. setText replaces the three texts at run
 * time, and setListener may be called at any point because each click checks for null.
 */
package com.brivanix.kuaiya.ws.component.view;

import com.brivanix.kuaiya.recorder.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res.drawable.ViewIds;

public class ShareView extends RelativeLayout {
    private View contentView;
    private ImageView mImgView;
    private TextView mTitleTv;
    private TextView mDesTv;
    private TextView mActionBtn;
    private ShareListener listener;

    public ShareView(Context context) {
        this(context, null);
    }

    public ShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        // inflate with a non-null root returns that root, so contentView is this ShareView and its
        // click listener covers the whole card.
        contentView = inflate(context, R.layout.view_share, this);
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onShareClick();
                }
            }
        });
        mTitleTv = (TextView) findViewById(ViewIds.title_txt);
        mDesTv = (TextView) findViewById(ViewIds.des_txt);
        mActionBtn = (TextView) findViewById(ViewIds.share_action);
        mActionBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onShareClick();
                }
            }
        });
        mImgView = (ImageView)findViewById(ViewIds.img);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShareView);
            // getIndexCount counts only attributes present in the XML, so unset ones keep the -1
            // sentinel and are skipped by the positive-id checks below.
            int n = ta.getIndexCount();
            int iconRes = -1;
            int titleRes = -1;
            int subRes = -1;
            int actionRes = -1;
            int actionBtnBg = -1;
            for (int i = 0; i < n; i++) {
                int attr = ta.getIndex(i);
                if (attr == R.styleable.ShareView_card_icon) {
                    iconRes = ta.getResourceId(attr, -1);
                } else if (attr == R.styleable.ShareView_card_title){
                    titleRes = ta.getResourceId(attr, -1);
                } else if (attr == R.styleable.ShareView_card_desc){
                    subRes = ta.getResourceId(attr, -1);
                } else if (attr == R.styleable.ShareView_card_action){
                    actionRes = ta.getResourceId(attr, -1);
                } else if (attr == R.styleable.ShareView_card_actionbtn_bg){
                    actionBtnBg = ta.getResourceId(attr, -1);
                }
            }
            // Recycled right after reading and before any resource is applied, since a TypedArray
            // must not be used once recycled.
            ta.recycle();
            // The icon view is made visible only when an icon is given; otherwise its visibility
            // stays as the layout set it.
            if (iconRes > 0){
                mImgView.setImageResource(iconRes);
                mImgView.setVisibility(VISIBLE);
            }
            if (titleRes > 0){
                mTitleTv.setText(titleRes);
            }
            if (subRes > 0){
                mDesTv.setText(subRes);
            }
            // Either an action text or a button background makes the action button visible, so a
            // background alone shows a button with the layout's own text.
            if (actionRes > 0){
                mActionBtn.setVisibility(VISIBLE);
                mActionBtn.setText(actionRes);
            }
            if (actionBtnBg > 0){
                mActionBtn.setVisibility(VISIBLE);
                mActionBtn.setBackgroundResource(actionBtnBg);
            }
        }
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    /**
     * All three ids must be valid string resources, since TextView.setText(int) throws for an
     * unknown id; this does not change the button's visibility.
     */
    public void setText(int mainRes, int subRes, int actionRes){
        mTitleTv.setText(mainRes);
        mDesTv.setText(subRes);
        mActionBtn.setText(actionRes);
    }
}
