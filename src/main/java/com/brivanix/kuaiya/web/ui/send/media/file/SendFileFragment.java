/*
 * Lists files of one send type and handles the per-file and multi-select actions on them: sending,
 * QR and Bluetooth sharing, zip-based sharing, unzipping, renaming, deleting and previewing. The
 * adapter built in createAdapter reports clicks back by type, and getMenuItems supplies the action
 * keys for a file's menu. A rename goes through RenameDialogListener, and through
 * RenameConfirmListener when the suffix changes, back into renameFile, which records
 * pendingRenamePath; updateVisibilities consumes that value on the next list update to scroll to
 * the renamed item. Deletions are confirmed in a dialog and removed from the adapter at once.
 * Storage is then cleared either by a MediaStore request or by a background task. Protected hooks
 * for the unzip result, share target, send position, share type and delete tip let subclasses
 * change behaviour.
 */
package com.brivanix.kuaiya.web.ui.send.media.file;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import app.cache.dirs.FileUtils;

import app.async.WeakAsyncTask;
import app.env.TaskExecutor;
import app.toast.ToastUtils;
import app.share.FileShareUtils;
import app.layout.AndroidVersion;
import app.file.media.MediaScanner;
import app.fragment.FragmentAnimUtils;
import app.launch.ShareUtils;
import app.feature.LogUtil;
import app.share2.ShareHelper;
import app.share2.ShareRequest;
import app.ui.adapter.listener.OnChildClickListener;
import app.grid.MultiSelectAdapter;
import app.detail.FileDetails;
import app.filescan.util.SdCardAuthorizer;
import app.io.filter.ResultCallback;
import app.storage.PathManager;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.qrshare.QrShareActivity;
import com.brivanix.kuaiya.web.ui.send.state.SendStateHelper;
import com.brivanix.kuaiya.web.ui.send.animation.UploadManager;
import com.brivanix.kuaiya.web.ui.send.media.SendMediaActivity;
import com.brivanix.kuaiya.web.ui.send.media.base.SendMediaFragment;
import com.brivanix.kuaiya.web.ui.setting.filemanage.FileManageSettingActivity;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.activity.ui.BaseUiActivity;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.input.InputDialog;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.file.media.image.MediaDirectories;
import com.brivanix.kuaiya.ws.component.file.media.audio.AudioLibrary;
import com.brivanix.kuaiya.ws.component.file.media.query.VideoMediaQuery;
import com.brivanix.kuaiya.ws.component.fragment.photo.ListPhotoFragment;
import com.brivanix.kuaiya.ws.component.install.InstallGuide;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SendFileFragment extends SendMediaFragment<File> {
    /**
     * Set to true by an updateVisibilities call that consumed a pending rename, and back to false
     * by any other call, so it reflects only the latest list update.
     */
    protected boolean renameApplied;
    /**
     * New full path from a successful renameFile. updateVisibilities reads it to find the renamed
     * row and then clears it, so it affects one update only.
     */
    protected String pendingRenamePath;
    /**
     * Written at the start of onUnzipFile and read by its decompress callback when that fires. It
     * is false only when a non-zip, non-rar file's destination was unusable and the default unzip
     * path was used instead.
     */
    private boolean useDefaultUnzipPath;

    /**
     * Asks before deleting the given files. When single is true, the per-item message with the
     * first file's name is used; otherwise the message uses getBottomDeleteTip. Nothing is shown
     * when openStorageSettingIfNeeded returns true.
     */
    private void showDeleteConfirm(final ArrayList<File> deleted, final boolean single) {
        if (openStorageSettingIfNeeded(deleted)) {
            return;
        }
        MessageDialog.MessageDialogBuilder dialogBuilder = new MessageDialog.MessageDialogBuilder(getActivity());
        dialogBuilder.setTitle(R.string.comm_delete);
        dialogBuilder.setMessageText(String.format(getString(single ? R.string.comm_sure_to_delete_item : R.string.comm_sure_to_delete_select_items),
                single ? deleted.get(0).getName() : getBottomDeleteTip()));
        dialogBuilder.setLeftButton(R.string.comm_cancel, null);
        dialogBuilder.setRightButton(R.string.comm_sure, DialogButtonStyle.RED, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showProgress(R.string.comm_deleting, true);
                // Copied before the adapter removes anything, because for multi-delete the caller
                // passes adapter.getSelectedItems() itself. The loops below therefore work from
                // their own list.
                final ArrayList<File> selected = new ArrayList<>(deleted);
                if (single) {
                    adapter.removeItem(selected.get(0));
                } else {
                    adapter.removeSelectedItems();
                }
                // Items leave the list before storage is touched. An emptied list switches to the
                // empty state at once; otherwise the title, edit and action views are redrawn for
                // the smaller set.
                if (adapter.isEmpty()) {
                    updateVisibilities(false, true);
                } else {
                    refreshTitleView();
                    updateEditView();
                    updateActionView();
                }
                onViewsUpdated();
                // Media files are removed through a MediaStore delete request on newer Android versions
                if (AndroidVersion.isAtLeastR()) {
                    ContentResolver resolver = getActivity().getContentResolver();
                    List<Uri> uris = new LinkedList<>();
                    // Only image, audio and video files get a URI; other files in the selection
                    // add nothing here.
                    for (File file : selected) {
                        if (FileUtils.isImageFile(file)) {
                            uris.add(MediaDirectories.getImageUri(file));
                        } else if (FileUtils.isAudioFile(file)) {
                            uris.add(AudioLibrary.getMediaUri(file));
                        } else if (FileUtils.isVideoFile(file)) {
                            uris.add(VideoMediaQuery.getMediaUri(file));
                        }
                    }
                    // When any media URI was collected, the system delete request is started with
                    // request code 2021, and its result returns through the activity. The method
                    // then returns without reaching the background deletion below. Progress and
                    // state are updated immediately, not after the user answers.
                    if (uris.size() > 0) {
                        PendingIntent pi = MediaStore.createDeleteRequest(resolver, uris);
                        try {
                            SendFileFragment.this.getActivity().startIntentSenderForResult(pi.getIntentSender(), 2021, null, 0, 0, 0);
                        } catch (IntentSender.SendIntentException ignore) {
                        }
                        dismissProgress();
                        refreshAfterDelete();
                        return;
                    }
                }
                // Used before Android R, and whenever no media URI was collected. Each copied file
                // is deleted on the shared executor, and progress is then dismissed and state
                // refreshed from that task.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        for (File file : selected) {
                            FileUtils.deleteFile(file, true);
                        }
                        dismissProgress();
                        refreshAfterDelete();
                    }
                });

            }

        });
        dialogBuilder.show();
    }

    /**
     * A successful rename rescans the new path and stores it so the next list update can locate the
     * renamed item. The refresh is delayed by 500 ms, which gives the media scan time to run
     * first. If the rename fails, the user is told a file with that name already exists.
     */
    final void renameFile(File file, final String newPath, InputDialog inputDialog) {
        if (FileUtils.rename(file, newPath)) {
            MediaScanner.scanPath(newPath);
            pendingRenamePath = newPath;
            setAdapterTagFile(newPath);
            showProgress(R.string.comm_please_wait, true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewModel.requestRefresh();
                    dismissProgress();
                }
            }, 500L);
            LogUtil.logMessage("upload_single_rename");
        } else {
            ToastUtils.showResToast(R.string.comm_rename_has_file_with_same_name);
        }
    }

    /**
     * A long press opens the item menu only for rows that are not regular files.
     */
    private void onNonFileClick(int position, final File file) {
        if (!file.isFile()) {
            onMenuAction(position);
        }
    }

    @Override
    protected void onActionSlot2() {
        // Shares a copy of the current selection through FileShareUtils, then records the multi
        // Bluetooth send.
        ArrayList<File> files = new ArrayList<>(adapter.getSelectedItems());
        FileShareUtils.shareFiles(getContext(), files);
        reportMultiBluetoothSend();
    }

    @Override
    protected void onMultiDelete() {
        showDeleteConfirm(adapter.getSelectedItems(), false);
        LogUtil.logMessage("upload_delete");
    }

    @Override
    protected void onActionSlot1() {
        QrShareActivity.Companion.startWithFiles((BaseActivity) getActivity(), adapter.getSelectedItems());
        reportMultiQrShare();
    }

    @Override
    protected void actionSend() {
        // A true result from checkLinkReady stops the send here; otherwise the whole selection is
        // queued with the position from getSendPosForSend.
        if (UploadManager.checkLinkReady((BaseActivity) getActivity())) {
            return;
        }
        UploadManager.getInstance().uploadFiles(adapter.getSelectedItems(), getSendPosForSend());
        startSendEffect();
        reportMultiSend();
    }

    @Override
    protected void onMultiShare() {
        // Builds a zip-required share of the selection, titled with the first file's parent
        // folder. An empty selection returns before mode and title are set, and nothing is shared.
        ShareRequest request = new ShareRequest();
        ArrayList<File> files = new ArrayList<>(adapter.getSelectedItems());
        request.files = files;
        if (files.isEmpty()) {
            return;
        }
        request.mode = getShareFileType();
        request.zipRequired = true;
        request.title = files.get(0).getParent();
        viewModel.share(getActivity(), request, new ShareHelper.ShareCallback() {
            @Override
            public void onShareComplete() {
                reportShare();
            }

            // After zipping, the share is reported, the produced path goes to the
            // onShareTargetChosen hook, and the list is reloaded.
            @Override
            public void onZipComplete(String shared) {
                reportShare();
                onShareTargetChosen(shared);
                viewModel.requestRefresh();
            }
        });
    }

    @Override
    protected boolean isSelectable() {
        return true;
    }

    @Override
    protected void updateVisibilities(boolean refresh, boolean animate) {
        // When a rename is pending, currentPosition is set to the renamed file's index and
        // needsScroll is raised before super runs. The path is cleared first, so any later update
        // takes the plain branch.
        if (!TextUtils.isEmpty(pendingRenamePath)) {
            needsScroll = true;
            currentPosition = adapter.indexOfItem(new File(pendingRenamePath));
            pendingRenamePath = null;
            super.updateVisibilities(refresh, animate);
            renameApplied = true;
        } else {
            super.updateVisibilities(refresh, animate);
            renameApplied = false;
        }
    }

    @Override
    protected MultiSelectAdapter<File> createAdapter() {
        // Selection mode is on from the start, and the listener routes each adapter click type to
        // this fragment's handlers.
        SendFileAdapter adapter = new SendFileAdapter(getActivity(), sendType);
        adapter.setSelectionMode(true);
        adapter.setItemListener(new OnChildClickListener<File>() {
            @Override
            public void onChildClick(int type, View v, int position, File data) {
                // Click types from the adapter: 0 is the select icon, 1 a tap, 2 a long
                // press, and 3 opens the item menu.
                switch (type) {
                    case 0:
                        onItemAction(position, data);
                        break;
                    case 2:
                        onNonFileClick(position, data);
                        break;
                    case 1:
                        onItemAltClick(position, data);
                        break;
                    case 3:
                        onMenuAction(position);
                        break;
                    default:
                        break;
                }
            }
        });
        return adapter;
    }

    /**
     * Returns action keys in a fixed order. For example, an APK gets install, send, qr_share,
     * blue_tooth_send and share, then rename only for the listed send types, then delete and
     * detail. A directory gets no open entry but gains zip after share.
     */
    @Override
    protected ArrayList<String> getMenuItems(File file) {
        ArrayList<String> menuItems = new ArrayList<>();
        if (FileUtils.isApk(file)) {
            menuItems.add("install");
        } else if (FileUtils.isZip(file)) {
            menuItems.add("unzip");
        } else if (!file.isDirectory()) {
            menuItems.add("open");
        }
        menuItems.add("send");
        menuItems.add("qr_share");
        menuItems.add("blue_tooth_send");
        menuItems.add("share");
        if (file.isDirectory()) {
            menuItems.add("zip");
        }
        // Rename is offered only for these send type values; any other type skips it.
        switch (sendType) {
            case 0:
            case 3:
            case 6:
            case 4:
            case 7:
            case 8:
            case 16:
            case 18:
            case 15:
                menuItems.add("rename");
                break;
            default:
                break;
        }
        menuItems.add("delete");
        menuItems.add("detail");
        return menuItems;
    }

    @Override
    protected void onInstallFile(File file) {
        InstallGuide.show3(file, getActivity());
    }

    @Override
    protected void onMenuCopy(File file) {
    }

    /**
     * The default hook ignores useDefault and the zip file and opens the extracted path;
     * subclasses can react differently.
     */
    protected void onUnzipFinished(boolean useDefault, File zip, String unziped) {
        openUnzipResult(unziped);
    }

    protected void openUnzipResult(String unziped) {
        // Reopens SendMediaActivity with send position 7, the go-to-unzip flag and the extracted
        // path, and expects a result under request code 11.
        Intent intent = new Intent(getActivity(), SendMediaActivity.class);
        intent.putExtra("intent_data_send_pos", 7);
        intent.putExtra("intent_data_goto_unzip", true);
        intent.putExtra("intent_data_unziped_path", unziped);
        startActivityForResult(intent, 11);
    }

    protected void setAdapterTagFile(String file) {
        // Casts to SendFileAdapter, which createAdapter builds here, and sets the new path as its
        // filter. Nothing happens before the adapter exists.
        MultiSelectAdapter<File> adapter = this.adapter;
        if (adapter != null) {
            ((SendFileAdapter) adapter).setFilter(file);
        }
    }

    /**
     * Empty hook, called with the resulting path once a share finishes zipping.
     */
    protected void onShareTargetChosen(String shared) {
    }

    @Override
    protected void refreshAfterDelete() {
        SendStateHelper.refreshState();
    }

    /**
     * A plain tap falls back to onItemClick unless a subclass overrides this.
     */
    protected void onItemAltClick(int position, File file) {
        onItemClick(position, file);
    }

    protected String getBottomDeleteTip() {
        return getString(R.string.comm_file);
    }

    @Override
    protected int getSendEffectAnimViewId() {
        return R.id.imageview_icon;
    }

    /**
     * Default unzip destination. For non-zip, non-rar files, onUnzipFile replaces an unusable
     * value from an override with PathManager's unzip path.
     */
    protected String getMenuUnzipDestPath() {
        return PathManager.getInstance().getUnzipPath();
    }

    /**
     * Send position passed to UploadManager for both single and multi send; it defaults to
     * sendType.
     */
    protected int getSendPosForSend() {
        return sendType;
    }

    /**
     * Share mode for multi-share, mapped from sendType by UploadManager.convertType. Single shares
     * use the file's own mode instead.
     */
    protected int getShareFileType() {
        return UploadManager.convertType(sendType);
    }

    @Override
    protected void onBluetoothSend(File file) {
        FileShareUtils.shareFile(getContext(), file);
        LogUtil.logMessage("upload_bluetooth");
    }

    @Override
    protected void onMenuDelete(File file) {
        // Wraps the file in a one-item list so the shared confirm dialog handles it with the
        // single-item message.
        ArrayList<File> files = new ArrayList<>(1);
        files.add(file);
        showDeleteConfirm(files, true);
        LogUtil.logMessage("upload_single_delete");
    }

    @Override
    protected void onShowDetail(File file) {
        FileDetails.showDetails(getActivity(), file);
        LogUtil.logMessage("upload_detail");
    }

    @Override
    protected void onLookFile(File file) {
        // Images open in the in-app preview after their index is found off the main thread, and
        // any exception or error from starting that task is printed and swallowed. Other files
        // open through ShareUtils. The log entry is written either way.
        if (FileUtils.isImageFile(file)) {
            try {
                new PreviewIndexTask(SendFileFragment.this).execute(file);
            } catch (Exception | Error ignore) {
                ignore.printStackTrace();
            }
        } else {
            ShareUtils.openFile(file);
        }
        LogUtil.logMessage("upload_look");
    }

    @Override
    protected void onQrShareFile(File file) {
        QrShareActivity.Companion.startWithFile((BaseActivity) getActivity(), file);
        LogUtil.logMessage("send_menu_qr_share");
    }

    @Override
    protected void onRenameFile(final File file) {
        // Files that need SD card authorization get the authorization tip dialog instead of a
        // rename prompt.
        if (SdCardAuthorizer.needsAuthorization(file)) {
            FileManageSettingActivity.showSdcardAuthTipDialog((BaseActivity) getActivity());
            return;
        }
        InputDialog.InputDialogBuilder dialogBuilder = new InputDialog.InputDialogBuilder(getActivity());
        dialogBuilder.setTitle(R.string.comm_rename);
        dialogBuilder.setInitialText(file.getName());
        dialogBuilder.setLeftButton(R.string.comm_cancel, null);
        // No listener is set at build time because RenameDialogListener needs the InputDialog
        // instance, which exists only once show returns.
        dialogBuilder.setRightButton(R.string.comm_sure, DialogButtonStyle.BLUE, null);
        dialogBuilder.setCancelable(false);
        final InputDialog inputDialog = dialogBuilder.show();
        inputDialog.setOnSureClickListener(new RenameDialogListener(this, file, inputDialog));
    }

    @Override
    protected void onMenuSend(File file) {
        // Uses the same link check as actionSend. After queuing, the send animation starts at the
        // file's current row.
        if (UploadManager.checkLinkReady((BaseActivity) getActivity())) {
            return;
        }
        UploadManager.getInstance().uploadFile(file, getSendPosForSend());
        startSendEffectAt(adapter.indexOfItem(file));
    }

    @Override
    protected void onMenuShare(final File file) {
        ShareRequest request = new ShareRequest();
        ArrayList<File> files = new ArrayList<>();
        files.add(file);
        request.files = files;
        // Unlike multi-share, the mode comes from this file through FileUtils.getShareMode, and
        // onShareComplete records no share report.
        request.mode = FileUtils.getShareMode(file);
        request.zipRequired = true;
        request.title = file.getParent();
        viewModel.share(getActivity(), request, new ShareHelper.ShareCallback() {

            @Override
            public void onShareComplete() {
            }

            @Override
            public void onZipComplete(String shared) {
                onShareTargetChosen(shared);
                viewModel.requestRefresh();
            }

        });
        LogUtil.logMessage("upload_single_share");
    }

    @Override
    protected void onUnzipFile(final File file) {
        // The flag starts true and is cleared only on the fallback branch below. Zip and rar files
        // are checked for SD card authorization rather than for a usable destination. For example,
        // a file that is neither, with getMenuUnzipDestPath returning an unusable path, is
        // extracted to PathManager's unzip path and reported with useDefault false.
        useDefaultUnzipPath = true;
        String unzipDir = getMenuUnzipDestPath();
        if (FileUtils.isZipFile(file) || FileUtils.isRarFile(file)) {
            if (SdCardAuthorizer.needsAuthorization(file)) {
                FileManageSettingActivity.showSdcardAuthTipDialog((BaseActivity) getActivity());
                return;
            }
        } else if (FileUtils.isPathUnusable(unzipDir)) {
            unzipDir = PathManager.getInstance().getUnzipPath();
            useDefaultUnzipPath = false;
        }
        viewModel.decompressFile(getActivity(), file, unzipDir, new ResultCallback() {
            @Override
            public void onResult(int code, String unziped) {
                // Only result code 0 leads to onUnzipFinished; the unzip log entry is written for
                // every result.
                if (code == 0) {
                    onUnzipFinished(useDefaultUnzipPath, file, unziped);
                }
                LogUtil.logMessage("send_unzip");
            }
        });
    }

    protected void dismissProgress() {
        // Only a BaseUiActivity host has its progress dialog dismissed, with a delay; any other
        // host is left unchanged.
        if (getActivity() instanceof BaseUiActivity) {
            ((BaseUiActivity) getActivity()).dismissProgressDialogDelayed();
        }
    }

    /**
     * Finds an image's position in the preview list in the background while holding the fragment
     * through WeakAsyncTask; getTarget is used as a ListPhotoFragment.
     */
    private static class PreviewIndexTask extends WeakAsyncTask<SendFileFragment, File, Void, Integer> {
        @Override
        protected Integer doInBackground(File... params) {
            ListPhotoFragment fragment = getTarget();
            // Returns -1 when the fragment is invalid, and onResult then opens nothing because it
            // needs an index above -1.
            if (FragmentAnimUtils.isInvalid(fragment)) {
                return -1;
            }
            return fragment.getPreviewList().indexOf(params[0]);
        }

        @Override
        protected void onResult(Integer index) {
            if (index > -1) {
                getTarget().showPreviewAt(index);
            }
        }

        private PreviewIndexTask(SendFileFragment fragment) {
            super(fragment);
        }
    }
}
