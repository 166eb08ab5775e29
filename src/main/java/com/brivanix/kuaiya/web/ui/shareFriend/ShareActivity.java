/*
 * Recommends the app through three routes: free share over a local network, sending the APK
 * through the itemview_share_bluetooth item, and, when the inherited share link is ready, a QR
 * code for that link. A title click calls onShareClicked from the base class, and this class
 * anchors the resulting popup under the title's right icon. Free share first goes through
 * OpenGpsHelper, with the result of FreeShareActivity.isFreeShareNeeded, before opening that
 * screen.
 */
package com.brivanix.kuaiya.web.ui.shareFriend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.application.OpenGpsHelper;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.popupwindow.DmListPopupWindow;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewEmptyListener;

import app.feature.LogUtil;
import app.drawable2.StateDrawables;
import app.qr.QrCodes;
import app.share.FileShareUtils;
import app.layout.ScreenUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class ShareActivity extends BaseShareActivity {

    private TitleView titleView;
    private ItemView freeItemView;
    private ItemView bluetoothItemView;
    private FrameLayout qrCodeLayout;
    private ImageView qrCodeImageView;

    public static void startShareActivity(BaseActivity activity) {
        try {
            Intent i = new Intent(activity, ShareActivity.class);
            // 11 is passed to startActivityWithAnim as given; any failure to start is printed and
            // ignored.
            activity.startActivityWithAnim(i, 11);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews() {
        // super.initViews() sets ready and shareUrl, so it must run before showQrCode.
        super.initViews();
        showQrCode();
    }

    @Override
    public void initData() {
        initTitleView();
        freeItemView = (ItemView) findViewById(R.id.itemview_share_free);
        freeItemView.setOnClickListener(this);
        bluetoothItemView = (ItemView) findViewById(R.id.itemview_share_bluetooth);
        bluetoothItemView.setOnClickListener(this);
    }

    private void showQrCode() {
        // Without a ready link, the QR layout is neither looked up nor shown, and no bitmap is
        // generated.
        if (ready) {
            qrCodeLayout = (FrameLayout) findViewById(R.id.layout_qrcode);
            qrCodeLayout.setVisibility(View.VISIBLE);
            qrCodeImageView = (ImageView) findViewById(R.id.imageview_qrcode);
            // The link is encoded at the sizes passed as 140 by 140, in the same opaque ARGB
            // colour used on the free-share screen.
            Bitmap qrBitmap = QrCodes.createQrBitmapSized(shareUrl, 0xff424242, 140, 140);
            qrCodeImageView.setImageBitmap(qrBitmap);
        }
    }

    @Override
    protected void showPopupAt(DmListPopupWindow popup) {
        // The offsets of -176 dp and -4 dp are converted to pixels and shift the popup left and up
        // from the title's right icon.
        popup.showAsDropDown(
                titleView.getRightImageView(),
                ScreenUtils.dp2px(-176),
                ScreenUtils.dp2px(-4));
    }

    protected void initTitleView() {
        titleView = (TitleView) findViewById(R.id.titleview);
        titleView.setLeftButtonText(R.string.comm_more);
        titleView.setRightImageView(StateDrawables.createTintedVector(
                R.drawable.vc_comm_share, R.color.titleview_icon_color));
        titleView.setOnTitleViewListener(new TitleViewEmptyListener() {
            @Override
            public void onTitleClick() {
                onShareClicked();
            }

            @Override
            public void onBackClick() {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.itemview_share_free:
                openFreeShare();
                break;
            case R.id.itemview_share_bluetooth:
                // Shares the APK file path, waiting for a background copy when the installed
                // package file is missing.
                copyApkThen(new PathCallback() {
                    @Override
                    public void onPathReady(String path) {
                        FileShareUtils.shareFilePath(ShareActivity.this, path);
                        LogUtil.logMessage("recommend_send_bluetooth");
                    }
                });
                break;
        }
    }

    private void openFreeShare() {
        boolean isFreeShareNeeded = FreeShareActivity.isFreeShareNeeded(this);
        // FreeShareActivity is opened only when the helper invokes this callback, and
        // isFreeShareNeeded is passed to the helper as its flag.
        OpenGpsHelper.INSTANCE.runWithLocation(this, isFreeShareNeeded,
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        Intent i = new Intent(ShareActivity.this, FreeShareActivity.class);
                        startActivityWithAnim(i, 11);
                        LogUtil.logMessage("recommend_click_send_free");
                        // Function0 must return Unit; null is returned because the result is not
                        // used here.
                        return null;
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected String getUmengEventIdForShareApk() {
        // Event ID logged by the base class after the APK is shared from its popup.
        return "setting_share_apk";
    }

    @Override
    protected String getUmengEventIdForShareLink() {
        // Event ID logged by the base class after the link is copied and shared.
        return "setting_share_link";
    }
}
