/*
 * A compound entry row that inflates a gift icon, tip text and arrow into itself, and lets callers
 * recolor or shrink it. Every constructor funnels into the three-argument one, so the layout and
 * default background are set once before any public call. applyTint and setCompactLayout change
 * separate properties and may be called in either order.
 */
package com.brivanix.kuaiya.web.ui.view.discoverEnter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.drawable2.StateDrawables;
import app.layout.ScreenUtils;
import app.resource.ResourceUtil;

import com.brivanix.kuaiya.recorder.R;

public class DiscoverEnterView extends ConstraintLayout {

    private ImageView giftImageView;
    private TextView tipTextView;
    private ImageView arrowImageView;

    public DiscoverEnterView(Context context) {
        this(context, null);
    }

    public DiscoverEnterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscoverEnterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.view_discover_enter, this);
        setBackgroundResource(R.drawable.comm_bg__black100_black300);
        giftImageView = findViewById(R.id.imageview_gift);
        tipTextView = findViewById(R.id.textview_tip);
        arrowImageView = findViewById(R.id.imageview_arrow);
    }

    /**
     * vectorId only changes the gift icon while the arrow keeps its fixed shape; colorId tints the
     * icon, arrow and text alike.
     */
    public void applyTint(int vectorId, int colorId) {
        giftImageView.setImageDrawable(StateDrawables.createTintedVector(vectorId, colorId));
        tipTextView.setTextColor(ResourceUtil.getColor(colorId));
        arrowImageView.setImageDrawable(StateDrawables.createTintedVector(R.drawable.vc_comm_arrow_right, colorId));
    }

    public void setCompactLayout() {
        // Replaces the background set in initViews.
        setBackgroundResource(R.drawable.comm_bg__black50_black300);
        ConstraintLayout.LayoutParams flp = (ConstraintLayout.LayoutParams) giftImageView.getLayoutParams();
        // The chained assignment makes the gift icon a 19 dp square; setLayoutParams below is
        // needed so the edited params take effect.
        flp.width = flp.height = ScreenUtils.dp2px(19);
        giftImageView.setLayoutParams(flp);
        flp = (ConstraintLayout.LayoutParams) tipTextView.getLayoutParams();
        flp.height = ScreenUtils.dp2px(36);
        tipTextView.setLayoutParams(flp);
    }
}
