/*
 * Runs the app's start-up and shutdown work across crash handling, background services, feature
 * modules, ads and language. initialize sets up crash handling and background work first, then
 * modules, ads and listeners, then the locale. shutdown runs the reverse path: it stops services,
 * then modules, then shared resources. The crash handler's callback calls shutdown on the same
 * instance, so a crash takes the same teardown path. The ad steps keep one listener in a field so
 * it can detach itself after the first usable native ad arrives.
 */
package com.brivanix.kuaiya.web.application;

import app.AppContext;
import app.crash.CrashCallback;
import app.crash.CrashHandler;
import app.log.Logger;
import app.media.DurationCache;
import shared.app.lib.core.base.net.ConnectionMonitor;
import app.device.WifiDirectManager;
import app.resource.ResourceUtil;
import app.env.TaskExecutor;
import app.res.drawable.SettingsHolder;
import app.ads.AdConfig;
import app.cache.NativeAdCache;
import app.cache.SingleAdCache;
import app.ads2.AdLoadedListener;
import app.ads2.Visibility;
import ads.nativead.RefreshingNativeAdLoader;
import app.feature.ChannelUtils;
import app.job.JobDispatcher;
import app.log.RunLogReporter;
import app.packages.InstalledAppManager;
import app.recommend.RecAppSelector;
import app.storage.PathManager;
import shared.app.lib.core.component.storage.StorageInitializer;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.discover.AdLoadNotifier;
import com.brivanix.kuaiya.web.ui.home.HomeActivity;
import com.brivanix.kuaiya.web.ui.link.MediaPlayerManager;
import com.brivanix.kuaiya.web.ui.link.shake.ShakeToLink;
import com.brivanix.kuaiya.web.ui.message.clipboard.MessageClipboard;
import com.brivanix.kuaiya.web.ui.multiLanguage.LanguagePrefs;
import com.brivanix.kuaiya.web.ui.send.animation.UploadManager;
import com.brivanix.kuaiya.web.ui.useRecord.stats.UseRecordManager;
import com.brivanix.kuaiya.web.ui.view.admob.send.SendMixAdWrapperView;
import com.brivanix.kuaiya.web.ui.view.admob.send.manager.SendAdManager;
import com.brivanix.kuaiya.ws.base.receiver.ReceiverRegistry;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.activity.ui.BaseUiActivity;
import com.brivanix.kuaiya.ws.component.file.media.audio.DmAudio;
import com.brivanix.kuaiya.ws.component.gdpr.GdprHelper;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AppInitializer {
    protected final String TAG = AppInitializer.class.getSimpleName();
    /**
     * Kept as a field so the listener can pass itself to removeNativeAdListener from inside its
     * own callback.
     */
    private AdLoadedListener nativeAdListener;

    /**
     * Uses two separate try blocks, so if SDK start or ad config throws, the native-ad listener
     * and consent-driven banner load are still set up.
     */
    private void initAds() {
        try {
            MobileAds.initialize(ActivityTracker.getApplication(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            // The app-open ad manager is created only for the channels this check accepts. Its
            // constructor registers itself for lifecycle callbacks, so no reference needs to be
            // kept.
            if (ChannelUtils.isDefaultOrPromo()) {
                new AppOpenManager(ActivityTracker.getApplication());
            }


            AdConfig.Builder builder = new AdConfig.Builder(0, 0);
            builder.setMode(2);
            builder.setTags(new String[]{ResourceUtil.getString(R.string.admob_id_waterflow_first)});
            AdConfig.register(0, builder.build());

        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        try {
            RefreshingNativeAdLoader loader = SingleAdCache.getAdRequest().getItem(0);
            // The loader asks this callback whether its ad is on screen. It answers true only
            // while the top activity is a HomeActivity whose shouldShowBanner returns true.
            loader.setVisibility(new Visibility() {

                @Override
                public boolean isVisible() {
                    BaseActivity top = ActivityTracker.getBaseActivity();
                    return top!=null&&top instanceof HomeActivity&&((HomeActivity) top).shouldShowBanner();
                }
            });
            nativeAdListener = new AdLoadedListener() {
                @Override
                public void onAdLoaded(UnifiedNativeAd nativeAd) {
                    // An ad load alone is not enough; the notifier fires only once a non-video ad
                    // is present. The listener then removes itself, so the notification happens
                    // once.
                    if (loader.getNonVideoAd() != null) {
                        loader.removeNativeAdListener(nativeAdListener);
                        AdLoadNotifier.getInstance().notifyAdLoaded();
                    }
                }
            };
            loader.addNativeAdListener(nativeAdListener);
            SendMixAdWrapperView view = SendAdManager.getInstance()
                    .getAdView(ActivityTracker.getApplication());
            String[] publisherIds = new String[]{ResourceUtil.getString(R.string.admob_publisher_id)};
            // The send-screen ad view loads only after the consent check returns a result,
            // whatever the status, so no request is made before consent info is updated.
            GdprHelper.INSTANCE.updateConsentInfo(ActivityTracker.getApplication(), false, publisherIds, new GdprHelper.ConsentCallback() {
                @Override
                public void onResult(ConsentStatus status) {
                    Logger.log("admob", "gdpr finish");
                    view.loadAd();
                }
            });
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private void initCrashHandlerAndBackground() {
        // Logging is turned off before any other start-up step, so none of the later calls log.
        Logger.enabled=false;
        // The uncaught-exception handler is installed only when AppContext.handleCrashes is set.
        // Crash logs go to the path from PathManager.
        if (AppContext.handleCrashes) {
            try {
                Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(ActivityTracker.getApplication(),
                        false, PathManager.getInstance().getCrashLogPath(), true,
                        new CrashCallback() {
                            @Override
                            public void onCrash() {
                                shutdown();
                            }
                        }
                ));
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }

        // Storage, receiver registry and Wi-Fi Direct start on the task executor, off the calling
        // thread. Connection monitoring below is registered on the caller's thread without waiting
        // for them.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                new StorageInitializer().init(ActivityTracker.getApplication());
                ReceiverRegistry.getInstance().init(ActivityTracker.getApplication());
                WifiDirectManager.getInstance().start(ActivityTracker.getApplication());

            }
        });
        ConnectionMonitor.getInstance().register(ActivityTracker.getApplication());

    }

    private void initModules(){
        WebHandlerRegistry.getInstance().start();
        InstalledAppManager.getInstance().registerReceiver();
        // Ads start only when memory is not low. stopModules uses the same check before releasing
        // ad caches.
        if (AdMobHelper.INSTANCE.isNotLowMemory()) {
            initAds();
        }
        // A null argument is passed, so no result callback is given to the fetch.
        RecAppSelector.getInstance().fetch(null);
        ShakeToLink.instance.start(ActivityTracker.getApplication());
        JobDispatcher.INSTANCE.startBackground();
        RunLogReporter.INSTANCE.report("Start", TAG);
        BaseUiActivity.defaultStatusBarColor = R.color.rz_title_start;
        BaseUiActivity.statusBarTintEnabled = false;
        SettingsHolder.setMode(2);

    }

    /**
     * Refreshes the stored locale first, then applies the language only if it changed.
     */
    private void initLanguage() {

        LanguagePrefs.getInstance().updateLocale();
        LanguagePrefs.applyLanguageIfChanged();
    }

    /**
     * Shuts the task executor down and releases receivers, connection monitoring, Wi-Fi Direct and
     * the duration cache. It is the last teardown step.
     */
    private static void releaseResources() {
        TaskExecutor.getInstance().shutdown();
        ReceiverRegistry.getInstance().release();
        ConnectionMonitor.getInstance().unregister();
        WifiDirectManager.getInstance().stop();
        DurationCache.clearCache();
    }

    private void stopModules(){
        WebHandlerRegistry.getInstance().stop();
        InstalledAppManager.getInstance().unregisterReceiver();
        if (AdMobHelper.INSTANCE.isNotLowMemory()) {
            SendAdManager.getInstance().release();
            SingleAdCache.getAdRequest().clear();
            NativeAdCache.getAdRequest().clear();
        }
        DmAudio.clearCache();
        RunLogReporter.INSTANCE.report("Stop", TAG);
    }
    /**
     * Stops media playback, shake-to-link, uploads, clipboard listening and use recording. It then
     * releases paths and clears ActivityTracker, so later code cannot get the application from the
     * tracker.
     */
    private static void stopServices() {
        MediaPlayerManager.release();
        ShakeToLink.instance.stop();
        UploadManager.getInstance().close();
        MessageClipboard.getInstance().unregisterListener();
        UseRecordManager.getInstance().stop();
        PathManager.getInstance().release();
        ActivityTracker.clear();
    }

    /**
     * The three steps share one try block. If one of them throws, the steps after it are skipped
     * and the error is only printed.
     */
    public void shutdown() {
        try {
            stopServices();
            stopModules();
            releaseResources();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

    }

    /**
     * Order matters here: the crash handler is in place before modules and ads start, so failures
     * during their start-up reach it.
     */
    public void initialize() {
        initCrashHandlerAndBackground();
        initModules();
        initLanguage();
    }
}
