/*
 * Lays out a bottom bar of up to four equal-width action items, addressed by positions 1 to 4 that
 * map to array index position minus 1. Each item's view id is set to that index, so onClick reads
 * the action code back from mActionArray. It either reports the code to the listener or, for
 * action 14 with a non-empty more list, opens a MoreDialog whose choice goes to the same listener.
 * show and hide only slide the whole bar in or out.
 */
package com.brivanix.kuaiya.ws.component.view.actionView;

import com.brivanix.kuaiya.recorder.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.animation.ViewAnimations;
import app.layout.ScreenUtils;
import app.res.drawable.ViewIds;

import com.brivanix.kuaiya.ws.component.view.actionView.more.MoreDialog;

import java.util.ArrayList;

public class ActionView extends FrameLayout implements View.OnClickListener {

    /**
     * Fixed bar height, exposed through getHeightInDp and getHeightInPx so other layouts can
     * reserve the same space.
     */
    private static final int HEIGHT_IN_DP = 48;

    private LinearLayout mItemViewLayout;
    private ActionItemView[] mItemViewArray;
    private int[] mActionArray;

    private ArrayList<Integer> mMoreActionList;
    private ActionClickListener mListener;

    public ActionView(Context context) {
        this(context, null);
    }

    public ActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private ActionItemView createItemView(int action) {
        ActionItemView actionItemView = new ActionItemView(getContext());
        actionItemView.setImageView(ActionResources.getIconStateList(action));
        actionItemView.setText(ActionResources.getTitleRes(action));
        actionItemView.setTextColorStateList(ActionResources.getTextColorRes(action));
        return actionItemView;
    }

    public static int getHeightInDp() {
        return HEIGHT_IN_DP;
    }

    public static int getHeightInPx() {
        return ScreenUtils.dp2px(getHeightInDp());
    }

    private LinearLayout.LayoutParams getItemViewLayoutParams() {
        // Zero width with weight 1 splits the row equally among items; items set to GONE give up
        // their share.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        lp.weight = 1f;
        return lp;
    }

    private void init(Context context, AttributeSet attrs) {
        FrameLayout.inflate(context, R.layout.view_action, this);
        mItemViewLayout = (LinearLayout) findViewById(ViewIds.layout_itemview);

        // Capacity is fixed at four, so any position outside 1 to 4 throws
        // ArrayIndexOutOfBoundsException.
        mItemViewArray = new ActionItemView[4];
        mActionArray = new int[4];
    }

    private void removeItemView(int position) {
        // The old item is removed by child index position minus 1, which is where addItemView
        // inserted it.
        if (mItemViewLayout.findViewById(position - 1) != null) {
            mItemViewLayout.removeViewAt(position - 1);
        }
        mActionArray[position - 1] = -1;
        mItemViewArray[position - 1] = null;
    }

    private void showItemView(int position, boolean flag) {
        ActionItemView actionItemView = mItemViewArray[position - 1];
        if (actionItemView != null) {
            actionItemView.setVisibility(flag ? VISIBLE : GONE);
        }
    }

    private void showMoreDialog() {
        // The context must be an Activity, or this cast throws ClassCastException.
        MoreDialog.Builder builder = new MoreDialog.Builder((Activity) getContext());
        builder.setTitle(R.string.comm_select_action);
        builder.setActionList(mMoreActionList);
        builder.setListener(new ActionClickListener() {
            @Override
            public void onActionClick(int action) {
                if (mListener != null) {
                    mListener.onActionClick(action);
                }
            }
        });
        builder.show();
    }

    public void addItemView(int position, int action) {
        // Clears any item already at this position so that the replacement takes its slot.
        removeItemView(position);

        mActionArray[position - 1] = action;
        mItemViewArray[position - 1] = createItemView(action);
        // The id doubles as the array index that onClick uses to find the action.
        mItemViewArray[position - 1].setId(position - 1);
        mItemViewArray[position - 1].setOnClickListener(this);
        // addView at index position minus 1 needs that many children already present, so positions
        // must be added from 1 upward; for example, adding position 3 to an empty bar throws
        // IndexOutOfBoundsException.
        mItemViewLayout.addView(mItemViewArray[position - 1], position - 1, getItemViewLayoutParams());
    }

    public ActionItemView getItemView(int position) {
        return mItemViewArray[position - 1];
    }

    public void hide() {
        ViewAnimations.slideOutDown(this);
    }

    public void hideItemView(int position) {
        showItemView(position, false);
    }

    @Override
    public void onClick(View v) {
        // v.getId() is the index set in addItemView; for example, the item at position 2 has id 1.
        int action = mActionArray[v.getId()];
        // action 14 is "more": it opens the dialog when there are extra actions
        if (action == 14 && mMoreActionList != null && !mMoreActionList.isEmpty()) {
            showMoreDialog();
        } else if (mListener != null) {
            mListener.onActionClick(action);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch so that taps on gaps in the bar don't reach views behind it.
        super.onTouchEvent(event);
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Unfilled slots are null and are skipped by the helper.
        for (ActionItemView actionItemView : mItemViewArray) {
            setEnabled(actionItemView, enabled);
        }
    }

    public void setEnabled(boolean enabled, int position) {
        setEnabled(mItemViewArray[position - 1], enabled);
    }

    private void setEnabled(ActionItemView actionItemView, boolean enabled) {
        if (actionItemView != null) {
            actionItemView.setEnabled(enabled);
        }
    }

    public void setMoreActionList(ArrayList<Integer> moreActionList) {
        mMoreActionList = moreActionList;
    }

    public void setOnActionClickListener(ActionClickListener listener) {
        mListener = listener;
    }

    public void show() {
        ViewAnimations.slideInDown(this);
    }

    public void showItemView(int position) {
        showItemView(position, true);
    }
}
