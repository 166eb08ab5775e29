/*
 * A selectable network row built from an inflated icon, network name, tip, description and
 * selection mark, padded 12dp horizontally and 16dp vertically. init copies the XML attributes
 * into local ints and passes each one to the matching public setter, so XML and code share one
 * path. Most content setters skip the -1 sentinel, so a value not given in XML leaves the inflated
 * view unchanged. setSelected is overridden to do no more than toggle the mark's visibility.
 * setType hands the row type to ItemViewUtils, which picks the background and the visibility of
 * the top divider line.
 */
package com.brivanix.kuaiya.web.ui.view.selectNetworkItem;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.layout.ScreenUtils;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemViewUtils;

public class SelectNetworkItemView extends FrameLayout {
    private ImageView mIconImageView;
    private TextView mNetworkTextView;
    private TextView mTipTextView;
    private TextView mDescTextView;
    private ImageView mSelectImageView;


    public SelectNetworkItemView(Context context) {
        this(context, null);
    }

    public SelectNetworkItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectNetworkItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The layout has to be inflated before the lookups below, because they find the children
        // inside it.
        inflate(context, R.layout.view_selectnetwork_item, this);
        final int hPadding = ScreenUtils.dp2px(12);
        final int vPadding = ScreenUtils.dp2px(16);
        setPadding(hPadding, vPadding, hPadding, vPadding);
        mIconImageView = (ImageView) findViewById(R.id.imageview_icon);
        mNetworkTextView = (TextView) findViewById(R.id.textview_network);
        mTipTextView = (TextView) findViewById(R.id.textview_tip);
        mDescTextView = (TextView) findViewById(R.id.textview_desc);
        mSelectImageView = (ImageView) findViewById(R.id.imageview_select);
        // Every value defaults to -1, and each setter but the tip colour's treats -1 as "not set"
        // and leaves the view unchanged.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, com.brivanix.kuaiya.recorder.R.styleable.SelectNetworkItemView);
            int descId = -1;
            int iconId = -1;
            int networkId = -1;
            int tipId = -1;
            int tipColor = -1;
            boolean hasTipColor = false;
            int type = -1;
            // Only attributes present in XML are counted, so absent ones keep their -1 defaults.
            int count = a.getIndexCount();
            // attribute indexes: 0 desc, 1 icon, 2 network, 3 tip, 4 tip color, 5 type
            for (int i = 0; i < count; i++) {
                int index = a.getIndex(i);
                if (index == 0) {
                    descId = a.getResourceId(index, -1);
                } else if (index == 1) {
                    iconId = a.getResourceId(index, -1);
                } else if (index == 2) {
                    networkId = a.getResourceId(index, -1);
                } else if (index == 3) {
                    tipId = a.getResourceId(index, -1);
                } else if (index == 4) {
                    // Presence is tracked separately, since any int, opaque white included, is a
                    // valid colour.
                    tipColor = a.getColor(index, -1);
                    hasTipColor = true;
                } else if (index == 5) {
                    // The type is read as a plain int, not a resource id, and is handed to setType
                    // unchanged.
                    type = a.getInt(index, -1);
                }
            }
            setIcon(iconId);
            setNetwork(networkId);
            setTip(tipId);
            if (hasTipColor) {
                setTipColor(tipColor);
            }
            setDesc(descId);
            // setType has no -1 check, so it runs for every row built with attributes. When no
            // type attribute was set, it passes -1 on to ItemViewUtils.
            setType(type);
            // The TypedArray is recycled after the setters, but they have already been given
            // copied ints, so nothing reads the array after this point.
            a.recycle();
        }
    }

    public void setDesc(int desc) {
        if (desc != -1) {
            mDescTextView.setText(desc);
        }
    }

    public void setIcon(int icon) {
        if (icon != -1) {
            mIconImageView.setImageResource(icon);
        }
    }

    public void setIcon(Drawable icon) {
        if (icon != null) {
            mIconImageView.setImageDrawable(icon);
        }
    }

    public void setNetwork(int network) {
        if (network != -1) {
            mNetworkTextView.setText(network);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Only the mark's visibility changes here. INVISIBLE keeps its space in the layout, where
        // GONE would drop it.
        mSelectImageView.setVisibility(selected ? VISIBLE : INVISIBLE);
    }

    public void setTip(int tip) {
        if (tip != -1) {
            mTipTextView.setText(tip);
        }
    }

    /**
     * No sentinel check here: every int is applied as a colour, -1 included. That is why init
     * calls this only when hasTipColor is true.
     */
    public void setTipColor(int color) {
        mTipTextView.setTextColor(color);
    }

    public void setType(int type) {
        ItemViewUtils.setBackgroundForType(this, type);
        // The top line view is looked up on every call instead of being held in a field.
        ItemViewUtils.setTopLineVisibility(findViewById(R.id.view_top_line), type);
    }

}
