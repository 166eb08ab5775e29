/*
 * Shares the app itself, either as its APK file or as a text link, for subclasses that decide
 * where the share popup appears and which event IDs are logged. During view setup a share URL is
 * picked by distribution channel, and ready is set only once a URL is known. onShareClicked then
 * shows a two-item popup (APK or link) when ready, or goes straight to APK sharing otherwise. APK
 * sharing goes through copyApkThen, which hands the installed package path to a callback directly
 * or, if that file is missing, first copies the APK to a storage path on a background task.
 */
package com.brivanix.kuaiya.web.ui.shareFriend;

import android.text.TextUtils;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.popupwindow.DmListPopupWindow;
import com.brivanix.kuaiya.ws.component.popupwindow.PopupItem;
import com.brivanix.kuaiya.ws.component.popupwindow.PopupItemListener;

import app.feature.ChannelUtils;
import app.feature.LogUtil;
import app.update.UpdateHelper;
import app.update.UpdateChecker;
import app.storage.StoragePaths;
import common.kit.android.lib.base.apk.ApkFiles;
import app.clipboard.ClipboardUtils;
import app.launch.ShareUtils;
import app.resource.ResourceUtil;
import app.async.WeakAsyncTask;
import app.env.TaskExecutor;

import java.io.File;
import java.util.ArrayList;

public abstract class BaseShareActivity extends BaseActivity {

    /**
     * Link shared as text and, in subclasses, encoded as a QR code; set in prepareShareUrl and
     * cleared in onDestroy.
     */
    protected String shareUrl;
    /**
     * True once shareUrl holds a usable link; decides whether clicks offer the popup or share the
     * APK directly.
     */
    protected boolean ready;
    /**
     * Built on first use and kept for the activity's life, so later clicks reuse the same popup
     * and its items.
     */
    private DmListPopupWindow sharePopup;

    /**
     * Default and promo channels get a URL built from the package name, so ready is set without a
     * check; other channels depend on the update checker's new-version APK URL.
     */
    private void prepareShareUrl() {
        if (ChannelUtils.isDefaultChannel()) {
            shareUrl = UpdateHelper.getGooglePlayUrl(PackageUtils.getCurrentPackageName());
            ready = true;
        } else if (ChannelUtils.isPromoChannel()) {
            shareUrl = UpdateHelper.getWebUrl(PackageUtils.getCurrentPackageName());
            ready = true;
        } else {
            // The new version's download address is used as the link text in shareLink and as the
            // QR content in ShareActivity.
            shareUrl = UpdateChecker.getInstance().getNewVersionApkUrl();
            // An empty or null URL leaves ready unchanged, so clicks fall back to sharing the APK.
            if (!TextUtils.isEmpty(shareUrl)) {
                ready = true;
            }
        }
    }

    @Override
    protected void initViews() {
        prepareShareUrl();
    }

    private void shareApk() {
        // The callback may run at once or only after a background copy finishes, so logging
        // happens after the share in both cases.
        copyApkThen(new PathCallback() {
            @Override
            public void onPathReady(String path) {
                ShareUtils.shareFileByPath(path);
                LogUtil.logMessage(getUmengEventIdForShareApk());
            }
        });
    }

    protected abstract String getUmengEventIdForShareApk();

    private void shareLink() {
        // The tip text is prefixed to the URL, and the same string goes to the clipboard and to
        // the share sheet.
        String text = ResourceUtil.getText(R.string.share_link_tip).concat(shareUrl);
        ClipboardUtils.copyToClipboard(text, R.string.share_link_copied);
        ShareUtils.shareText(text);
        LogUtil.logMessage(getUmengEventIdForShareLink());
    }

    protected abstract String getUmengEventIdForShareLink();

    private void showSharePopup() {
        try {
            // A click while the popup is already open does nothing.
            if (sharePopup != null && sharePopup.isShowing()) {
                return;
            }
            if (sharePopup == null) {
                sharePopup = new DmListPopupWindow(this);
                ArrayList<PopupItem> items = new ArrayList<>(2);
                items.add(new PopupItem(
                        R.drawable.vc_share_apk,
                        R.color.dmlistpopupwindow_icon_color,
                        R.string.share_apk));
                items.add(new PopupItem(
                        R.drawable.vc_share_link,
                        R.color.dmlistpopupwindow_icon_color,
                        R.string.share_link));
                sharePopup.setContent(ResourceUtil.getText(R.string.share_pupupwindow_title), items, -1,
                        new PopupItemListener() {
                            @Override
                            public void onItemClick(int position) {
                                // Positions follow the insertion order above: 0 is the APK item, 1
                                // the link item.
                                if (position == 0) {
                                    shareApk();
                                } else if (position == 1) {
                                    shareLink();
                                }
                            }
                        }
                );
            }
            showPopupAt(sharePopup);
        } catch (Exception e) {
            // Any exception while building or showing the popup is printed and swallowed, so the
            // click just has no effect.
            e.printStackTrace();
        }
    }

    protected abstract void showPopupAt(DmListPopupWindow popup);

    /**
     * Prefers the installed package file from getPackageResourcePath and calls back synchronously;
     * only when that file does not exist is an ApkCopyTask run on the shared executor, which later
     * reports the storage APK path instead. A null callback is skipped in the direct case.
     */
    protected void copyApkThen(PathCallback callback) {
        String apkPath = getPackageResourcePath();
        if (new File(apkPath).exists()) {
            if (callback != null) {
                callback.onPathReady(apkPath);
            }
        } else {
            try {
                new ApkCopyTask(callback).executeOnExecutor(TaskExecutor.getInstance().getExecutor());
            } catch (Exception | Error e) {
                // If the task cannot be started, the failure, including an Error, is printed and
                // the callback is not invoked.
                e.printStackTrace();
            }
        }
    }

    protected void onShareClicked() {
        if (ready) {
            showSharePopup();
        } else {
            // With no link available there is nothing to choose between, so the APK is shared
            // straight away.
            shareApk();
        }
    }

    // Copies the app's APK to the storage path in the background, then passes that path on.
    private static class ApkCopyTask extends WeakAsyncTask<PathCallback, Void, Void, Void> {

        private final String destPath;

        private ApkCopyTask(PathCallback target) {
            super(target);
            // Resolved when the task is built, so the copy and the reported path use the same
            // destination.
            destPath = StoragePaths.getInstance().getApkPath();
        }

        @Override
        protected Void doInBackground(Void... params) {
            PathCallback target = getTarget();
            // No copy is made when getTarget() yields null.
            if (target == null) {
                return null;
            }
            ApkFiles.copyFile(app.AppContext.getInstance().getContext(), destPath);
            return null;
        }

        @Override
        protected void onResult(Void aVoid) {
            // Reports the destination path, not the installed package path, once the copy step has
            // run.
            getTarget().onPathReady(destPath);
        }
    }

    public interface PathCallback {
        void onPathReady(String path);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        shareUrl = null;
    }
}
