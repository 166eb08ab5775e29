/*
 * Specialises the link fragment for the home screen: it sets the title and full-version icons,
 * routes the privacy, title and menu callbacks to the privacy screen, the network picker and a
 * website, adds an exit button, and may attach a banner ad. The exit button either lets a host
 * that implements NetworkStatusListener react or hides this fragment itself.
 */
package com.brivanix.kuaiya.web.ui.link;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import app.fragment.FragmentAnimUtils;
import app.layout.LocaleUtils;
import app.resource.ResourceUtil;
import app.res.drawable.LinkOpener;
import app.drawable2.StateDrawables;
import app.share.session.ShareSession;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.application.AdMobHelper;
import com.brivanix.kuaiya.web.ui.home.HomeActivity;
import com.brivanix.kuaiya.web.ui.view.admob.banner.adWrapperView.BaseBannerAdWrapperView;
import com.brivanix.kuaiya.web.ui.view.admob.banner.adWrapperView.EmptyBannerAdWrapperView;
import com.brivanix.kuaiya.web.ui.view.admob.banner.adWrapperView.LinkBannerAdWrapperView;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;

public class HomeLinkFragment extends BaseLinkFragment {

    private ImageView exitImageView;
    private BaseBannerAdWrapperView bannerAdView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_homebase_link;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        titleView.setTitle(R.string.comm_link);
        // Icons are added only in the full version; otherwise the title bar keeps just its title.
        if (PackageUtils.isFullVersion()) {
            titleView.setLeftImageView(StateDrawables.createTintedVector(R.drawable.vc_titleview_privacy, R.color.titleview_icon_color));
            titleView.setRightImageView(StateDrawables.createTintedVector(R.drawable.vc_router, R.color.titleview_icon_color));
            titleView.setRightInnerImageView(R.drawable.ico_transfer);
        }
        // Matches the guard in openSelectNetwork: while paths are shared, the control for
        // switching networks is hidden.
        if (ShareSession.getInstance().hasSharedPaths()) {
            titleView.hideRightImage();
        }
    }

    @Override
    protected void onLinkStateChanged(boolean isLinked) {
        super.onLinkStateChanged(isLinked);

        if (isLinked) {
            titleView.hideRightImage();
        } else {
            titleView.showRightImage();
        }
    }

    @Override
    public void onBackClick() {
        openPrivacy();
    }
    @Override
    public void onTitleClick() { openSelectNetwork();}
    @Override
    public void onMenuClick() {
        openWebsite();
    }

    @Override
    public void initViews() {
        super.initViews();

        // Consumes touches on the outer layout too, which also contains the banner, so nothing
        // behind the screen receives them.
        getView().findViewById(R.id.layout_link_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        initExitButton();

        // The banner is skipped under low memory, leaving bannerAdView null.
        if (AdMobHelper.INSTANCE.isNotLowMemory()) {
            initBannerAd();
        }
    }

    private void initExitButton() {
        exitImageView = (ImageView) getView().findViewById(R.id.imageview_exit_page);
        exitImageView.setImageDrawable(StateDrawables.createTintedVector(R.drawable.vc_link_exit_page, R.color.black_600));
        exitImageView.setVisibility(View.VISIBLE);
        exitImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                // Inside LinkActivity the host finishes itself; when the fragment is embedded
                // elsewhere it is hidden with an animation instead.
                if (activity != null && activity instanceof NetworkStatusListener) {
                    ((NetworkStatusListener) activity).onStatusChanged();
                } else {
                    FragmentAnimUtils.hideWithAnim(getParentFragmentManager(), HomeLinkFragment.this, 5);
                }
            }
        });
    }

    private void initBannerAd() {
        try {
            // Only a HomeActivity host gets a real link banner; other hosts get an empty wrapper
            // so the layout code stays the same.
            if (getActivity() instanceof HomeActivity) {
                bannerAdView = new LinkBannerAdWrapperView(getContext());
            } else {
                bannerAdView = new EmptyBannerAdWrapperView(getContext());
            }
            bannerAdView.mAnimFromBottom = true;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = ResourceUtil.getDimensionPixelSize(R.dimen.itemview_margin_vertical_below);
            // Placed in the RelativeLayout below the link content with a vertical margin.
            layoutParams.addRule(RelativeLayout.BELOW, R.id.layout_root);
            RelativeLayout parent = (RelativeLayout) getView().findViewById(R.id.layout_link_root);
            parent.addView(bannerAdView, layoutParams);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private void openWebsite() {
        // The address depends on whether the locale is Chinese.
        final String fixedUrl = LocaleUtils.isChinese() ? "https://cn.site.example/" :
                        "https://www.site.example/";
        LinkOpener.openUrl(fixedUrl);
    }
}
