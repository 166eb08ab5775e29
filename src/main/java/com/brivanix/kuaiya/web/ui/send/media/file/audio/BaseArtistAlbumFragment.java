/*
 * Lets the user send, QR-share, Bluetooth-share, system-share or delete audio lists in which each
 * row stands for a group of files. A single row or the current selection is first turned into a
 * list of files, then passed to one private helper per action. Subclasses supply the file lists
 * through getItemFiles for one row and getSelectAudioList for the selection, and also supply the
 * delete label. The single flag tells row-menu calls apart from multi-select actions, and only the
 * multi-select path makes the report calls.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.audio;

import com.brivanix.kuaiya.ws.component.activity.ui.BaseUiActivity;

import android.view.View;

import app.env.TaskExecutor;
import app.feature.LogUtil;
import app.cache.dirs.FileUtils;
import app.share.FileShareUtils;
import app.share2.ShareHelper;
import app.share2.ShareRequest;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.qrshare.QrShareActivity;
import com.brivanix.kuaiya.web.ui.send.animation.UploadManager;
import com.brivanix.kuaiya.web.ui.send.media.base.SendMediaFragment;
import com.brivanix.kuaiya.web.ui.send.state.SendStateHelper;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;

import java.io.File;
import java.util.ArrayList;

public abstract class BaseArtistAlbumFragment<T> extends SendMediaFragment<T> {

    /**
     * The same five keys are returned for every row; data is not inspected.
     */
    @Override
    protected ArrayList<String> getMenuItems(T data) {
        ArrayList<String> menuItems = new ArrayList<>();
        menuItems.add("send");
        menuItems.add("qr_share");
        menuItems.add("blue_tooth_send");
        menuItems.add("share");
        menuItems.add("delete");
        return menuItems;
    }

    @Override
    protected boolean supportsSort() {
        return false;
    }

    @Override
    protected boolean isTabMode() {
        return true;
    }

    /**
     * Returns before any dialog when openStorageSettingIfNeeded returns true. On confirm, the list
     * UI is updated first on the calling thread, then the files are deleted on TaskExecutor, and
     * after that the progress dialog is dismissed and SendStateHelper refreshed.
     */
    private void confirmDeleteFiles(final ArrayList<File> files, final boolean removeSelectOnly) {
        if (openStorageSettingIfNeeded(files)) {
            return;
        }
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(
                getActivity());
        builder.setTitle(R.string.comm_delete);
        builder.setMessageText(String.format(getString(R.string.comm_sure_to_delete_select_items),
                getMultiDeleteTip()));
        builder.setLeftButton(R.string.comm_cancel, null);
        builder.setRightButton(R.string.comm_sure, DialogButtonStyle.RED, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgress(R.string.comm_deleting, true);
                // Snapshot taken before the adapter is touched, so the background loop iterates a
                // fixed list.
                final ArrayList<File> list = new ArrayList<>(files);
                // Selected rows leave the adapter here only when removeSelectOnly is false, which
                // is the multi-delete path.
                if (!removeSelectOnly)
                    adapter.removeSelectedItems();
                // An emptied list switches to the empty state; otherwise the title, action bar and
                // dependent views are refreshed.
                if (adapter.isEmpty()) {
                    updateVisibilities(false, adapter.isEmpty());
                } else {
                    refreshTitleView();
                    updateActionView();
                    onViewsUpdated();
                }

                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        for (File file : list) {
                            FileUtils.delete(file, true);
                        }
                        // The fragment may have detached while files were deleted, so getActivity
                        // can be null here.
                        BaseUiActivity activity = (BaseUiActivity) getActivity();
                        if (activity != null) {
                            activity.dismissProgressDialogDelayed();
                        }
                        SendStateHelper.refreshState();
                    }
                });

            }
        });
        builder.show();
    }

    protected abstract String getMultiDeleteTip();

    protected abstract ArrayList<File> getItemFiles(T data);

    /**
     * Hands a copy of the list to FileShareUtils; only a multi-select send is reported.
     */
    private void shareByBluetooth(ArrayList<File> files, boolean single) {
        ArrayList<File> tmpFiles = new ArrayList<>(files);
        FileShareUtils.shareFiles(getContext(), tmpFiles);
        if (!single) {
            reportMultiBluetoothSend();
        }
    }

    /**
     * The mode is derived from the fragment's sendType. The multi-share report is made in
     * onShareComplete, so it is recorded only after the share finishes.
     */
    private void shareFiles(ArrayList<File> files, final boolean single) {
        ShareRequest shareRequest = new ShareRequest();
        shareRequest.mode = UploadManager.convertType(sendType);
        shareRequest.files = files;
        viewModel.shareDirect(shareRequest, new ShareHelper.ShareCallback() {
            @Override
            public void onZipComplete(String p) {

            }

            @Override
            public void onShareComplete() {
                if (!single) {
                    reportShare();
                }
            }
        });
    }

    /**
     * Nothing is uploaded or animated when checkLinkReady returns true. For a row, the animation
     * starts at pos, that row's adapter index; the multi path passes -1 but uses startSendEffect
     * instead.
     */
    protected void sendFiles(ArrayList<File> files, boolean single, int pos) {

        BaseActivity activity = (BaseActivity) getActivity();
        if (UploadManager.checkLinkReady(activity)) {
            return;
        }

        UploadManager.getInstance().uploadFiles(new ArrayList(files), 2);

        if (single) {
            startSendEffectAt(pos);
        } else {
            startSendEffect();
        }
        if (!single)
            reportMultiSend();
    }

    protected abstract ArrayList<File> getSelectAudioList();

    /**
     * Row-menu handlers convert one row with getItemFiles and take the single path, so no multi
     * report fires.
     */
    @Override
    protected void onMenuSend(T file) {
        sendFiles(getItemFiles(file), true, adapter.indexOfItem(file));
    }

    @Override
    protected void onQrShareFile(T file) {
        QrShareActivity.Companion.startWithFiles((BaseActivity) getActivity(), getItemFiles(file));
        LogUtil.logMessage("send_menu_qr_share");
    }

    @Override
    protected void onBluetoothSend(T file) {
        shareByBluetooth(getItemFiles(file), true);
        LogUtil.logMessage("upload_bluetooth");
    }

    @Override
    protected void onMenuShare(T file) {
        shareFiles(getItemFiles(file), true);
        LogUtil.logMessage("upload_single_share");
    }

    @Override
    protected void onMenuDelete(T file) {
        confirmDeleteFiles(getItemFiles(file), true);
        LogUtil.logMessage("upload_single_delete");
    }

    /**
     * Multi-select handlers take files from getSelectAudioList and pass single as false.
     */
    @Override
    protected void actionSend() {
        sendFiles(getSelectAudioList(), false, -1);
    }

    @Override
    protected void onActionSlot1() {
        QrShareActivity.Companion.startWithFiles((BaseActivity) getActivity(), getSelectAudioList());
        reportMultiQrShare();
    }

    @Override
    protected void onActionSlot2() {
        shareByBluetooth(getSelectAudioList(), false);
    }

    @Override
    protected void onMultiDelete() {
        confirmDeleteFiles(getSelectAudioList(), false);
        LogUtil.logMessage("upload_delete");
    }

    @Override
    protected void onMultiShare() {
        shareFiles(getSelectAudioList(), false);
    }
}
