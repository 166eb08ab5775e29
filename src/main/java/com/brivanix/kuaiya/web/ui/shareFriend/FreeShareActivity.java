/*
 * Brings up a local network, either the Wi-Fi hotspot or Wi-Fi Direct, so that a nearby device can
 * fetch the app's APK from the built-in web share server. The screen shows the network name, the
 * password, the download URL and a QR code for that URL. initViews chooses the path: if either
 * network is already on, it loads the info at once; otherwise it starts Wi-Fi Direct or, after a
 * permission check, the hotspot, depending on Android version and hotspot support. When a feature
 * event reports the awaited network up, the progress dialog is dismissed and the info is loaded,
 * partly on a background executor with results applied on the main thread. pendingWifiApOpen and
 * alreadyOn record which network the screen relies on and whether it was already on, so leaving
 * shuts down only what this screen started.
 */
package com.brivanix.kuaiya.web.ui.shareFriend;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.application.AdMobHelper;
import com.brivanix.kuaiya.web.ui.view.admob.banner.adWrapperView.BigBannerAdWrapperView;
import com.brivanix.kuaiya.ws.base.network.wifiap.WifiApManager;
import com.brivanix.kuaiya.ws.base.network.wifiap.WifiHotspotHelper;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.activity.permission.PermissionCallback;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.progresswheel.ProgressWheel;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewEmptyListener;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.WebShareServer;

import app.feature.LogUtil;
import app.drawable2.StateDrawables;
import app.qr.QrCodes;
import app.events.ui.ActionNotifier;
import app.clipboard.ClipboardUtils;
import app.layout.AndroidVersion;
import app.resource.ResourceUtil;
import app.launch.ShareUtils;
import app.device.SystemServices;
import app.env.TaskExecutor;
import app.toast.ToastUtils;
import app.device.WifiDirectManager;
import app.hotspot.events.FeatureEventHub;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class FreeShareActivity extends BaseActivity {

    private TitleView titleView;
    private TextView networkNameView;
    private LinearLayout passwordLayout;
    private TextView passwordView;
    private TextView urlView;
    private ImageView qrCodeImageView;
    private ImageView passwordIconView;
    private ProgressWheel progressWheel;
    private BigBannerAdWrapperView adView;

    /**
     * True when the hotspot is the network in use, whether already active or being opened here; it
     * picks which network is stopped on exit and lets feature events count the hotspot.
     */
    private boolean pendingWifiApOpen;
    /**
     * Set by an ActionNotifier event; once true, back asks for confirmation before leaving.
     */
    private boolean recommendClicked;
    /**
     * True when a network was already on at start; leaving then finishes without turning it off.
     */
    private boolean alreadyOn;

    /**
     * The hotspot is disabled on the shared executor while Wi-Fi Direct is stopped on the calling
     * thread; finish() runs at once, without waiting for the disable to complete.
     */
    private void stopSharingAndFinish() {
        if (pendingWifiApOpen) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    WifiApManager.INSTANCE.disable(FreeShareActivity.this);
                }
            });
        } else {
            WifiDirectManager.getInstance().stopWifiDirect(null);
        }
        finish();
    }

    /**
     * A network that was running before this screen opened is left running.
     */
    private void exitShare() {
        if (alreadyOn) {
            finish();
        } else {
            stopSharingAndFinish();
        }
    }

    // true when neither the hotspot nor Wi-Fi Direct is on and sharing would go over the hotspot
    public static boolean isFreeShareNeeded(Context context) {
        boolean isWifiApActive = WifiApManager.INSTANCE.isActive();
        boolean isWifiDirectActive = WifiDirectManager.getInstance().isWifiDirectOn();
        if (isWifiApActive || isWifiDirectActive) {
            return false;
        }
        // On Android 8 the hotspot is needed only when the device lacks Wi-Fi Direct, and on older
        // versions only when WifiHotspotHelper allows it, matching the choice made in initViews.
        if (AndroidVersion.isAndroid8()) {
            return !SystemServices.hasWifiDirect(context);
        }
        return WifiHotspotHelper.isHotspotAllowed();
    }

    /**
     * Two permission paths by version. On Android 8 the location permission is requested and the
     * hotspot is enabled on grant, while denial does nothing and the screen stays open. On older
     * versions the WRITE_SETTINGS check runs: denial finishes the screen and a grant enables the
     * hotspot in the background.
     */
    private void openWifiApWithPermission() {
        final WifiApManager wifiApManager = WifiApManager.INSTANCE;
        if (wifiApManager.isAndroid8()) {
            // If the manager already reports enabled, only the progress dialog is shown and no
            // enable call is made; the feature event listener loads the info later.
            if (wifiApManager.isEnabled()) {
                showWifiApOpening();
                return;
            }
            requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION,
                    ResourceUtil.getText(R.string.permission_explain_location_auth),
                    new PermissionCallback() {
                        @Override
                        public void onGranted(String... permissions) {
                            showWifiApOpening();
                            wifiApManager.enable(FreeShareActivity.this);
                        }

                        @Override
                        public void onDenied(String... permissions) {
                        }
                    });
        } else {
            // In the isMiddle state, enable is called at once with a toast, skipping the
            // permission check and the progress dialog.
            if (wifiApManager.isMiddle()) {
                wifiApManager.enable(this);
                ToastUtils.showResToast(R.string.freeshare_open_wifiap);
                return;
            }
            if (wifiApManager.isEnabled()) {
                showWifiApOpening();
                return;
            }
            // The explanation text is shown with the WRITE_SETTINGS permission request.
            final String resId = ResourceUtil.getText(R.string.permission_explain_wifiap_to_freeshare);
            checkPermission(Manifest.permission.WRITE_SETTINGS, resId, new PermissionCallback() {
                @Override
                public void onDenied(String... permissions) {
                    FreeShareActivity.this.finish();
                }

                @Override
                public void onGranted(String... permissions) {
                    enableWifiApAsync();
                }
            });
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        boolean isWifiApActive = WifiApManager.INSTANCE.isActive();
        boolean isWifiDirectOn = WifiDirectManager.getInstance().isWifiDirectOn();

        // An already running network is reused. alreadyOn keeps it running after exit, and
        // pendingWifiApOpen is set only for the hotspot, so feature events test the right network.
        if (isWifiApActive || isWifiDirectOn) {
            if (isWifiApActive) {
                pendingWifiApOpen = true;
            }
            alreadyOn = true;
            refreshInfo();
        } else {
            // On Android 8, Wi-Fi Direct is preferred when the device has it; the return skips the
            // pre-8 checks below.
            if (AndroidVersion.isAndroid8()) {
                if (SystemServices.hasWifiDirect(this)) {
                    enableWifiDirect();
                } else {
                    pendingWifiApOpen = true;
                    openWifiApWithPermission();
                }
                return;
            }
            // Before Android 8 the hotspot is used whenever it is allowed, and Wi-Fi Direct only
            // as the fallback.
            if (WifiHotspotHelper.isHotspotAllowed()) {
                pendingWifiApOpen = true;
                openWifiApWithPermission();
            } else {
                enableWifiDirect();
            }
        }
    }

    @Override
    public void initData() {
        initTitleView();
        networkNameView = (TextView) findViewById(R.id.textview_network_name);
        passwordLayout = (LinearLayout) findViewById(R.id.layout_password);
        passwordView = (TextView) findViewById(R.id.textview_password);
        passwordIconView = (ImageView) findViewById(R.id.imageview_password);
        passwordIconView.setImageDrawable(StateDrawables.createTintedVector(
                R.drawable.vc_comm_password, R.color.black_600
        ));
        // Tapping the password row both copies the password to the clipboard and opens the share
        // sheet with it.
        passwordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = passwordView.getText().toString();
                ClipboardUtils.copyToClipboard(text, R.string.comm_password_copied);
                ShareUtils.shareText(text);
            }
        });
        urlView = (TextView) findViewById(R.id.textview_url);
        qrCodeImageView = (ImageView) findViewById(R.id.imageview_qrcode);
        progressWheel = (ProgressWheel) findViewById(R.id.progresswheel);
        // The ad banner is added only when AdMobHelper reports that memory is not low.
        if (AdMobHelper.INSTANCE.isNotLowMemory()) {
            addAdBanner();
        }
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The listener is registered through the event proxy. Each features event that finds the
        // awaited network up dismisses the dialog and reloads the info, so repeated events reload
        // again.
        getEventListenerProxy().register(FeatureEventHub.getInstance(), new FeatureEventHub.FeatureListener() {
            @Override
            public void onFeatures(ArrayList<Integer> featureTypes) {
                // Wi-Fi Direct counts whenever it is on, while the hotspot counts only when this
                // screen relies on it.
                if ((pendingWifiApOpen && WifiApManager.INSTANCE.isActive()) ||
                        WifiDirectManager.getInstance().isWifiDirectOn()) {
                    dismissProgressDialogDelayed();
                    refreshInfo();
                }
            }
        });
        getEventListenerProxy().register(ActionNotifier.getInstance(), new ActionNotifier.ActionListener() {
            @Override
            public void onAction() {
                recommendClicked = true;
                LogUtil.logMessage("recommend_send_free");
            }
        });
    }

    private void enableWifiDirect() {
        // The dialog is shown even when a start is already under way; in that case no second start
        // is issued.
        showProgressDialog(R.string.comm_wifidirect_opening, true);
        if (WifiDirectManager.getInstance().isWifiDirectStarting()) {
            return;
        }
        WifiDirectManager.getInstance().startWifiDirect(this, null, false);
    }

    /**
     * Wi-Fi Direct is stopped before the hotspot is enabled, both on the shared executor.
     * doOnSubscribe sits above subscribeOn(mainThread), so the progress dialog is shown on the
     * main thread before the work starts. A false result from enable posts an error toast; on
     * success the feature event listener takes over.
     */
    private void enableWifiApAsync() {
        Observable
                .create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) {
                        WifiDirectManager.getInstance().stopWifiDirect(null);
                        emitter.onNext(WifiApManager.INSTANCE.enable(FreeShareActivity.this));
                        emitter.onComplete();
                    }
                })
                .subscribeOn(Schedulers.from(TaskExecutor.getInstance().getExecutor()))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        showWifiApOpening();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (!aBoolean) {
                            ToastUtils.postToast(R.string.comm_wifiap_open_error);
                        }
                    }
                });
    }

    /**
     * Hotspot name and password are read on the executor and posted to the main thread in a
     * SparseArray, with key 0 for the SSID and key 1 for the password. Wi-Fi Direct values are
     * read directly on the calling thread.
     */
    private void refreshNetworkInfo() {
        boolean isWifiApActive = WifiApManager.INSTANCE.isActive();
        if (isWifiApActive) {
            Observable.create(new ObservableOnSubscribe<SparseArray<String>>() {
                @Override
                public void subscribe(ObservableEmitter<SparseArray<String>> emitter) {
                    try {
                        SparseArray<String> array = new SparseArray<>();
                        WifiApManager wifiApManager = WifiApManager.INSTANCE;
                        array.put(0, wifiApManager.getSsid(FreeShareActivity.this));
                        array.put(1, wifiApManager.getPassword(FreeShareActivity.this));
                        emitter.onNext(array);
                        emitter.onComplete();
                    } catch (Exception | Error e) {
                        // A failure while reading emits nothing, so the name and password views
                        // keep their previous contents.
                        e.printStackTrace();
                    }
                }
            })
                    .subscribeOn(Schedulers.from(TaskExecutor.getInstance().getExecutor()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<SparseArray<String>>() {
                        @Override
                        public void accept(SparseArray<String> array) {
                            if (array != null) {
                                try {
                                    networkNameView.setText(array.get(0));
                                    setPassword(array.get(1));
                                } catch (Exception | Error e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } else {
            networkNameView.setText(WifiDirectManager.getInstance().getNetworkName());
            setPassword(WifiDirectManager.getInstance().getPassword());
        }
    }

    /**
     * An empty or null password hides the whole password row instead of showing a blank value.
     */
    private void setPassword(String password) {
        if (!TextUtils.isEmpty(password)) {
            passwordLayout.setVisibility(View.VISIBLE);
            passwordView.setText(password);
        } else {
            passwordLayout.setVisibility(View.GONE);
        }
    }

    private void showApkQrCode() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                // Starts empty so that a lookup failure still emits a value from the finally
                // block, and the spinner below is hidden either way.
                String url = "";
                try {
                    boolean isWifiApActive = WifiApManager.INSTANCE.isActive();
                    if (isWifiApActive) {
                        url = WebShareServer.getWifiApUrl();
                    } else {
                        url = WebShareServer.getP2pUrl();
                    }
                    // The download address is the server URL for the active network with the /apk
                    // path appended.
                    url = url.concat("/apk");
                } catch (Exception | Error e) {
                    e.printStackTrace();
                } finally {
                    emitter.onNext(url);
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.from(TaskExecutor.getInstance().getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String url) {
                        try {
                            urlView.setText(url);
                            // The QR code is drawn in an opaque ARGB colour. The spinner is hidden
                            // whether or not a bitmap comes back, and the QR view is shown only
                            // for a non-null bitmap.
                            Bitmap qrBitmap = QrCodes.createQrBitmap(url, 0xff424242);
                            progressWheel.setVisibility(View.GONE);
                            if (qrBitmap != null) {
                                qrCodeImageView.setImageBitmap(qrBitmap);
                                qrCodeImageView.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void addAdBanner() {
        adView = new BigBannerAdWrapperView(this);
        // The banner is inserted into layout_ad at full width with a top margin and set to animate
        // in from the bottom.
        adView.mAnimFromBottom = true;
        LinearLayout layoutAd = (LinearLayout) findViewById(R.id.layout_ad);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ResourceUtil.getDimensionPixelSize(
                R.dimen.itemview_margin_vertical_below);
        layoutAd.addView(adView, layoutParams);
    }

    /**
     * Called at start when a network is already on, and from each qualifying feature event.
     */
    private void refreshInfo() {
        refreshNetworkInfo();
        showApkQrCode();
    }

    private void showWifiApOpening() {
        showProgressDialog(R.string.comm_wifiap_opening, true);
    }

    @Override
    public void onBackPressed() {
        // After a recommend action, the network is torn down only through the dialog's finished
        // button; the wait button has no listener set here.
        if (recommendClicked) {
            MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(this);
            builder.setTitle(R.string.comm_tip);
            builder.setMessageResId(R.string.freeshare_exit_tip);
            builder.setLeftButton(R.string.comm_wait, null);
            builder.setRightButton(R.string.comm_finished, DialogButtonStyle.BLUE, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitShare();
                }
            });
            builder.show();
        } else {
            exitShare();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_freeshare;
    }

    protected void initTitleView() {
        titleView = (TitleView) findViewById(R.id.titleview);
        titleView.setOnTitleViewListener(new TitleViewEmptyListener() {
            @Override
            public void onBackClick() {
                // The title's back button takes the same path as the system back, including the
                // confirmation dialog.
                onBackPressed();
            }
        });
    }
}
