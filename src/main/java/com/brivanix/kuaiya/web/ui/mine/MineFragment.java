/*
 * Drives the "more" screen: a title bar plus share, feedback, clear-cache, language and about
 * rows, each of whose clicks onClick routes by view ID to an action that opens another screen or
 * clears the cache. initViews binds the rows and starts the update-badge check. initData creates
 * the CacheManager, whose byte-count callback writes the formatted cache size into the clear-cache
 * row, and onDestroy releases it. A listener registered through the event proxy re-applies every
 * visible title, and the layout direction, when the language changes, so these views refresh
 * without recreating the fragment.
 */
package com.brivanix.kuaiya.web.ui.mine;

import android.content.Intent;
import android.view.View;

import app.update.UpdateChecker;
import app.layout.AndroidVersion;
import app.layout.FeatureFlags;
import app.cache.dirs.FileUtils;
import app.env.TaskExecutor;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.aboutus.AboutUsActivity;
import com.brivanix.kuaiya.web.ui.feedback.FeedbackActivity;
import com.brivanix.kuaiya.web.ui.multiLanguage.LanguageChangeNotifier;
import com.brivanix.kuaiya.web.ui.multiLanguage.MultiLanguageActivity;
import com.brivanix.kuaiya.web.ui.setting.cache.ByteCountListener;
import com.brivanix.kuaiya.web.ui.setting.cache.CacheManager;
import com.brivanix.kuaiya.web.ui.shareFriend.ShareActivity;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewEmptyListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    private TitleView titleView;

    private ItemView shareItem;

    private ItemView feedbackItem;

    private ItemView clearCacheItem;

    private ItemView multiLanguageItem;

    private ItemView aboutItem;

    /**
     * Owns cache measurement and clearing; it is created in initData and released in onDestroy.
     */
    private CacheManager cacheCleaner;


    // ---- action ----

    private void openAboutUs() {
        // The cast assumes the hosting activity is a BaseActivity; any other host throws
        // ClassCastException here and in the other start helpers.
        AboutUsActivity.start((BaseActivity) getActivity());
    }

    private void clearCache() {
        // Any updated size reaches the row only through the ByteCountListener set in initData,
        // since that callback is the only place the description is written.
        cacheCleaner.clearCache();
    }

    private void openFeedback() {
        FeedbackActivity.start((BaseActivity) getActivity());
    }

    private void openMultiLanguage() {
        Intent intent = new Intent(getActivity(), MultiLanguageActivity.class);
        // Started for a result with request code 11; the language screen finishes itself after a
        // pick, and the change reaches this fragment through LanguageChangeNotifier, not through
        // the result.
        startActivityForResult(intent, 11);
    }

    private void openShare() {
        ShareActivity.startShareActivity((BaseActivity) getActivity());
    }

    /**
     * Asks UpdateChecker whether a newer version exists on the I/O executor, then shows or hides
     * the badge on the about row on the main thread, where views may be touched. Only one value is
     * emitted, and the returned subscription is not kept.
     */
    private void refreshLanguageBadge() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                emitter.onNext(UpdateChecker.getInstance().hasNewVersion());
            }
        }).subscribeOn(Schedulers.from(TaskExecutor.getExecutor().getIoScheduler()))
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean ret) {
                aboutItem.showBadge(ret);
            }
        });
    }

    // ---- life cycle ----
    @Override
    protected void initListeners() {
        super.initListeners();
        // Runs after MultiLanguageFragment saves and applies a new language: each string is looked
        // up again so the title bar and rows show the new locale without rebuilding the fragment.
        getEventListenerProxy().register(LanguageChangeNotifier.getInstance(), new LanguageChangeNotifier.LanguageChangeListener() {
            @Override
            public void onLanguageChanged(boolean isRtlChanged) {
                // The decor view's direction is reset only when isRtlChanged is true and
                // AndroidVersion.supportsRtl() holds; otherwise it keeps its current direction.
                if (isRtlChanged && AndroidVersion.supportsRtl()) {
                    getActivity().getWindow()
                                 .getDecorView()
                                 .setLayoutDirection(FeatureFlags.FeatureFlagsImpl.getLayoutDirection());
                }

                titleView.setTitle(R.string.comm_more);

                titleView.setLeftButtonText(R.string.comm_back);

                shareItem.setTitle(R.string.comm_recommend_to_friend);
                feedbackItem.setTitle(R.string.comm_feedback);
                clearCacheItem.setTitle(R.string.comm_clean_cache);
                multiLanguageItem.setTitle(R.string.comm_multi_language);
                aboutItem.setTitle(R.string.comm_about);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    protected void initTitleView() {
        // Depends on getView(), so it must run after the fragment's view exists; initViews calls
        // it first, which sets titleView before the language listener can use it.
        titleView = (TitleView) getView().findViewById(R.id.titleview);
        titleView.setOnTitleViewListener(new TitleViewEmptyListener() {
            @Override
            public void onBackClick() {
                // Back in the title bar behaves like the hosting activity's system back key.
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 8 re-runs the update-badge check; any other code is handled by the
        // superclass alone.
        if (requestCode == 8) {
            refreshLanguageBadge();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the manager created in initData; initData must have run, or cacheCleaner is
        // null here.
        cacheCleaner.release();
    }

    @Override
    public void onClick(View v) {
        // Each row registered in initViews has a case; clicks from views with no matching ID are
        // ignored.
        switch (v.getId()) {
            case R.id.itemview_share:
                openShare();
                break;

            case R.id.itemview_feedback:
                openFeedback();
                break;

            case R.id.itemview_clear_cache:
                clearCache();
                break;

            case R.id.itemview_about:
                openAboutUs();
                break;

            case R.id.itemview_multi_language:
                openMultiLanguage();
                break;
        }
    }

    @Override
    protected void initData() {
        // The listener turns the raw byte total into display text with FileUtils.formatSize and
        // writes it as the clear-cache row's description, so clearCacheItem must be bound before
        // the first callback arrives.
        cacheCleaner = new CacheManager((BaseActivity) getActivity(), new ByteCountListener() {
            @Override
            public void onBytesChanged(long totalSize) {
                clearCacheItem.setDesc(FileUtils.formatSize(totalSize));
            }
        });

        // Starts the first measurement; the result comes back through onBytesChanged, not as a
        // return value.
        cacheCleaner.calculateSize();
    }

    @Override
    public void initViews() {
        initTitleView();

        View rootView = getView();

        shareItem = (ItemView) rootView.findViewById(R.id.itemview_share);
        shareItem.setOnClickListener(this);

        feedbackItem = (ItemView) rootView.findViewById(R.id.itemview_feedback);
        feedbackItem.setOnClickListener(this);

        clearCacheItem = (ItemView) rootView.findViewById(R.id.itemview_clear_cache);
        clearCacheItem.setOnClickListener(this);

        multiLanguageItem = (ItemView) rootView.findViewById(R.id.itemview_multi_language);
        multiLanguageItem.setOnClickListener(this);

        aboutItem = (ItemView) rootView.findViewById(R.id.itemview_about);
        aboutItem.setOnClickListener(this);
        // Runs after aboutItem is bound, because the badge result is written to it.
        refreshLanguageBadge();
    }
}
