/*
 * Builds the send screen on top of BaseSendFragment. initViews sets up the title bar, the guide
 * entry view and, only when AdConfig enables ads, an ad card appended to the scroll layout. Title
 * bar clicks open the message or send-record screens, and guide visibility toggles the title bar's
 * bottom shadow. A language-change listener rebinds every visible text and then refreshes.
 * onLoaded uses titleView, so it depends on initViews having run first.
 */
package com.brivanix.kuaiya.web.ui.send;

import android.content.Intent;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brivanix.kuaiya.recorder.R;
import app.ads.AdConfig;
import com.brivanix.kuaiya.web.ui.message.MessageActivity;
import com.brivanix.kuaiya.web.ui.message.manager.MessageRedDotManager;
import com.brivanix.kuaiya.web.ui.multiLanguage.LanguageChangeNotifier;
import com.brivanix.kuaiya.web.ui.send.record.SendRecordActivity;
import com.brivanix.kuaiya.web.ui.userGuide.GuideEnterView;
import com.brivanix.kuaiya.web.ui.view.admob.send.SendMixAdWrapperView;
import com.brivanix.kuaiya.web.ui.view.admob.send.manager.SendAdManager;
import app.resource.ResourceUtil;
import app.feature.LogUtil;
import com.brivanix.kuaiya.ws.component.tint.IconTinter;
import com.brivanix.kuaiya.ws.component.view.titleview.SimpleTitleViewListener;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;

public class SendFragment extends BaseSendFragment {

    private TitleView titleView;
    private GuideEnterView guideEnterView;
    private LinearLayout adContainer;
    private SendMixAdWrapperView adView;

    @Override
    public void initViews() {
        super.initViews();
        initTitleView();
        initGuideEnterView();
        // adContainer must be looked up before initAdView runs, because initAdView adds the ad
        // card to it.
        adContainer = getView().findViewById(R.id.layout_scroll);
        if (AdConfig.isAdEnabled()) {
            initAdView();
        }
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return getView().findViewById(R.id.recyclerview);
    }

    protected void initTitleView() {
        titleView = getView().findViewById(com.brivanix.kuaiya.recorder.R.id.md);
        titleView.setLeftImageView(IconTinter.getTintedDrawable(R.drawable.vc_send_message, R.color.titleview_icon_color));
        titleView.setOnTitleViewListener(new SimpleTitleViewListener() {
            @Override
            public void onLeftClick() {
                Intent intent = new Intent(getActivity(), MessageActivity.class);
                // Both title bar entries start their screen with the same request code, 12,
                // through the base class's animated start.
                startActivityWithAnim(intent, 12);
                // The red dot is cleared as soon as the message screen is opened, not when it
                // later returns.
                MessageRedDotManager.getInstance().setShowRedDot(false);
                LogUtil.logMessage("upload_goto_message");
            }

            @Override
            public void onRightClick() {
                Intent intent = new Intent(getActivity(), SendRecordActivity.class);
                startActivityWithAnim(intent, 12);
                LogUtil.logMessage("upload_goto_record");
            }
        });
    }

    @Override
    protected void onLoaded(boolean hasPendingNotice) {
        // A pending clipboard notice shows the red dot on the message entry.
        titleView.setLeftBadgeVisible(hasPendingNotice);
    }

    private void initGuideEnterView() {
        guideEnterView = getView().findViewById(R.id.guideEnterView);
        guideEnterView.setOnVisibilityChangeListener(new GuideEnterView.OnVisibilityChangeListener() {
            @Override
            public void onShown() {
                // While the guide entry is shown, the title bar drops its bottom shadow; onHidden
                // restores it, so the two calls must stay paired.
                titleView.hideBottomShadow();

            }

            @Override
            public void onHidden() {
                titleView.showBottomShadow();
            }
        });
    }

    private void initAdView() {
        // Any Exception or Error from creating or adding the ad is caught and printed. adView can
        // then stay null, and the screen still works without an ad.
        try {
            adView = SendAdManager.getInstance().createAdView(getActivity());
            adContainer.addView(adView, getAdCardLayoutParams());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private LinearLayout.LayoutParams getAdCardLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The card fills the container's width, wraps its height and gets a top margin to separate
        // it from the content above.
        params.topMargin = ResourceUtil.getDimensionPixelSize(R.dimen.itemview_margin_vertical_below);
        return params;
    }

    @Override
    protected void initListeners() {
        // The base class registers its listeners first, then the language listener is added
        // through the same proxy.
        super.initListeners();
        getEventListenerProxy().register(LanguageChangeNotifier.getInstance(), new LanguageChangeNotifier.LanguageChangeListener() {
            @Override
            public void onLanguageChanged(boolean watch) {
                guideEnterView.bindTitle();
                titleView.setTitle(R.string.comm_send);
                titleView.setRightButtonText(R.string.comm_record);
                // the ad view only exists when ads are enabled and it was created successfully
                if (adView != null) {
                    adView.onLanguageChanged();
                }
                // The title, the record button and the guide text are re-set from resources before
                // refresh, so they show the new language.
                refresh();
            }
        });
    }

    @Override
    public int getLayoutId() {
        // This layout must contain the recyclerview, layout_scroll, guideEnterView and md views
        // looked up above.
        return R.layout.fragment_send;
    }
}
