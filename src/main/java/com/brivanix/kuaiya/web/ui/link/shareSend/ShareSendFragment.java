/*
 * Configures the title bar of the link-and-send screen and maps its clicks: back finishes the
 * activity, the title calls openSelectNetwork and the menu calls openPrivacy. The inner right
 * icon's end margin is set by adjustRightInnerMargin, called from initTitleView and from
 * onLinkStateChanged.
 */
package com.brivanix.kuaiya.web.ui.link.shareSend;

import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.drawable2.StateDrawables;
import app.share.session.ShareSession;
import app.layout.AndroidVersion;
import app.layout.ScreenUtils;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.ws.component.fragment.FragmentCallback;

public class ShareSendFragment extends BaseShareSendFragment implements FragmentCallback {

    @Override
    protected void initTitleView() {
        super.initTitleView();
        titleView.setLeftButtonText(R.string.comm_finish);
        titleView.setLeftArrowVisible(false);
        titleView.setRightImageView(StateDrawables.createTintedVector(R.drawable.vc_router, R.color.titleview_icon_color));
        titleView.setRightInnerImageView(StateDrawables.createTintedVector(R.drawable.vc_titleview_privacy, R.color.titleview_icon_color));
        // When shared paths exist, the router icon is hidden and the inner icon takes the 8dp
        // margin.
        if (ShareSession.getInstance().hasSharedPaths()) {
            titleView.hideRightImage();
            adjustRightInnerMargin(true);
        }
    }

    @Override
    protected void onLinkStateChanged(boolean hasLink) {
        adjustRightInnerMargin(hasLink);
    }

    private void adjustRightInnerMargin(boolean showRouter) {
        // The cast requires the icon's parent to be a ConstraintLayout. Passing true gives an 8dp
        // end margin and false gives 70dp, each converted to pixels; where relative margins are
        // supported, the end margin is set as well and the start margin is cleared.
        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) titleView.getRightInnerImageView().getLayoutParams();
        int margin = ScreenUtils.dp2px(showRouter ? 8 : 70);
        layoutParams.setMargins(0, 0, margin, 0);
        if (AndroidVersion.supportsRelativeMargins()) {
            layoutParams.setMarginStart(0);
            layoutParams.setMarginEnd(margin);
        }
        titleView.getRightInnerImageView().setLayoutParams(layoutParams);
    }

    @Override
    public void onBackClick() {
        finishActivity();
    }

    @Override
    public void onTitleClick() {
        openSelectNetwork();
    }

    @Override
    public void onMenuClick() {
        openPrivacy();
    }
}
