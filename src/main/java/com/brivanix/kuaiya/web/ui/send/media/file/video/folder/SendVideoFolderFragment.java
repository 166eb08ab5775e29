/*
 * Lists video folders in a selectable list and maps each folder's menu actions (send, QR share,
 * Bluetooth, share, delete, detail) onto the video files inside it. Most actions first collect the
 * folder's videos through getVideoFiles, then pass them to an upload, share or delete helper, and
 * log an event afterwards. Tapping a row opens SendMediaActivity at send position 3, with either
 * the folder path or a flag for the OtherVideoFolder entry. Folder data comes from a
 * VideoFolderLoader view model, whose LiveData feeds onMessagesLoaded.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.video.folder;

import android.content.Intent;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.share2.ShareRequest;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.qrshare.QrShareActivity;
import com.brivanix.kuaiya.web.ui.send.media.SendMediaActivity;
import com.brivanix.kuaiya.web.ui.send.media.file.BaseSendFolderFragment;
import com.brivanix.kuaiya.web.ui.send.media.file.SendFileAdapter;
import com.brivanix.kuaiya.web.ui.send.media.file.video.OtherVideoFolder;
import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.activity.ui.BaseUiActivity;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.handlers.handler4.QrShareFile;
import com.brivanix.kuaiya.web.ui.send.animation.UploadManager;
import com.brivanix.kuaiya.web.ui.send.state.SendStateHelper;

import app.env.TaskExecutor;
import app.share.FileShareUtils;
import app.feature.LogUtil;
import app.detail.FileDetails;
import app.grid.MultiSelectAdapter;
import app.ui.adapter.listener.OnChildClickListener;
import app.cache.dirs.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 视频文件夹
 *
 */

public class SendVideoFolderFragment extends BaseSendFolderFragment {
    @Override
    protected MultiSelectAdapter<File> createAdapter() {
        // The cast requires the base adapter to be a SendFileAdapter; any other type throws
        // ClassCastException here.
        SendFileAdapter adapter = (SendFileAdapter) super.createAdapter();
        adapter.setItemListener(new OnChildClickListener<File>() {
            @Override
            public void onChildClick(int actionType, View view, int position, File data) {
                // Action type 2 opens the per-item menu and type 1 opens the folder; any other
                // action type is ignored.
                if (actionType == 2) {
                    // The OtherVideoFolder entry has no menu, so action 2 on it does nothing.
                    if (data instanceof OtherVideoFolder) {
                        return;
                    }
                    onMenuAction(position);
                } else if (actionType == 1) {
                    // Both Exception and Error are caught, so a failed launch only prints the
                    // trace and the list stays as it is.
                    try {
                        Intent intent = new Intent(getActivity(), SendMediaActivity.class);
                        intent.putExtra("intent_data_send_pos", 3);
                        if (data instanceof OtherVideoFolder) {
                            intent.putExtra("intent_data_video_show_other", true);
                            LogUtil.logMessage("upload_video_see_other_folder");
                        } else {
                            intent.putExtra("intent_data_video_folder_path", data.getAbsolutePath());
                            LogUtil.logMessage("upload_video_see_folder");
                        }
                        // Request code 11 keeps this launch apart from the see-all launch, which
                        // uses 12.
                        startActivityForResult(intent, 11);
                    } catch (Exception | Error ignored) {
                        ignored.printStackTrace();
                    }
                }
            }
        });
        return adapter;
    }

    @Override
    protected ArrayList<String> getMenuItems(File data) {
        // Every folder gets the same six keys; the data argument is not consulted.
        ArrayList<String> menus = new ArrayList<>();
        menus.add("send");
        menus.add("qr_share");
        menus.add("blue_tooth_send");
        menus.add("share");
        menus.add("delete");
        menus.add("detail");
        return menus;
    }

    private ArrayList<File> getVideoFiles(File data) {
        // Type code 3 is also used for the FileUtils listing, size and upload calls, and for
        // ShareRequest.mode in this class.
        return FileUtils.listVideoFiles(data, 3);
    }

    @Override
    protected void onBluetoothSend(File data) {
        FileShareUtils.shareFiles(getContext(), getVideoFiles(data));

        LogUtil.logMessage("upload_bluetooth");
    }

    @Override
    protected void onMenuDelete(final File data) {
        // The video list is collected before the dialog, so the confirm callback deletes exactly
        // this snapshot.
        final ArrayList<File> videoFiles = getVideoFiles(data);
        // When this returns true, the delete stops before any dialog is shown.
        if (openStorageSettingIfNeeded(videoFiles)) {
            return;
        }
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
        builder.setTitle(R.string.comm_delete);
        builder.setMessageText(String.format(getString(R.string.comm_sure_to_delete_item), data.getName()));
        builder.setLeftButton(R.string.comm_cancel, null);
        builder.setRightButton(R.string.comm_sure, DialogButtonStyle.RED, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showProgress(R.string.comm_deleting, true);
                // The background task gets its own copy of the list to iterate.
                final ArrayList<File> scanPath = new ArrayList<>(videoFiles);
                // The row is removed and the visibilities are updated on the UI thread before any
                // file is deleted, so the list changes at once. A deletion that later fails is not
                // reflected back into the list.
                adapter.removeItem(data);
                updateVisibilities(false, adapter.isEmpty());
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Only the collected video files go to deleteFile; the folder itself is
                        // never passed.
                        for (File file : scanPath) {
                            FileUtils.deleteFile(file, true);
                        }
                        // The fragment may be detached by the time the task finishes, so
                        // getActivity can be null and dismissing the progress is then skipped.
                        BaseUiActivity activity = (BaseUiActivity) getActivity();
                        if (activity != null) {
                            activity.dismissProgressDialogDelayed();
                        }

                        // The refresh runs only after the loop has finished with every file.
                        SendStateHelper.refreshState();
                        LogUtil.logMessage("upload_single_delete");
                    }
                });
            }
        });
        builder.show();
    }

    private void shareFolderByQr(File data) {
        File[] files = FileUtils.listFilesOfType(data, 3);
        // A folder holding a single video is shared as that file
        if (files != null && files.length == 1) {
            QrShareActivity.Companion.startWithFile((BaseActivity) getActivity(), files[0]);
        } else {
            QrShareFile shareData = new QrShareFile();
            shareData.mIsVideoFolder = true;
            shareData.mPath = data.getAbsolutePath();
            QrShareActivity.Companion.start((BaseActivity) getActivity(), shareData);
        }
    }

    @Override
    protected void onShowDetail(File data) {
        // The size is computed with the same type code 3 used for listing.
        long size = FileUtils.getFolderSize(data, 3);
        FileDetails.showDetailDialog(getActivity(), data, size);

        LogUtil.logMessage("upload_detail");
    }

    @Override
    protected void onQrShareFile(File data) {
        shareFolderByQr(data);

        LogUtil.logMessage("send_menu_qr_share");
    }

    @Override
    protected void onMenuSend(File data) {
        // When checkLinkReady returns true, nothing is uploaded and no animation starts.
        if (UploadManager.checkLinkReady((BaseActivity) getActivity()))
            return;
        UploadManager.getInstance().uploadFiles(getVideoFiles(data), 3);

        // The send effect starts at the folder's current row index in the adapter.
        startSendEffectAt(adapter.indexOfItem(data));
    }

    @Override
    protected void onMenuShare(File data) {
        ShareRequest request = new ShareRequest();
        request.mode = 3;
        request.files = getVideoFiles(data);
        // The request carries the folder's video files in mode 3; the second argument is passed as
        // null.
        viewModel.shareDirect(request, null);

        LogUtil.logMessage("upload_single_share");
    }

    @Override
    protected String getTitle() {
        return getString(R.string.comm_video);
    }

    @Override
    protected int getListFooterType() {
        // Footer type 11 selects this list's footer.
        return 11;
    }

    @Override
    public void onSeeAllClick() {
        Intent intent = new Intent(getActivity(), SendMediaActivity.class);
        intent.putExtra("intent_data_send_pos", 3);
        intent.putExtra("intent_data_video_show_all", true);
        // Request code 12 marks the see-all launch, apart from the folder launch with 11.
        startActivityForResult(intent, 12);

        LogUtil.logMessage("upload_video_see_all");
    }

    @Override
    protected void initEmptyView() {
        showEmptyView(R.drawable.vc_file_video, String.format(getString(R.string.comm_no_item), getString(R.string.comm_video)),
                String.format(getString(R.string.send_empty_desc), getString(R.string.comm_video)));
    }

    @Override
    protected void initViewModel() {
        final SendVMInfo vmInfo = new SendVMInfo();
        // Caps the loader at 500 items.
        vmInfo.maxItems = 500;
        // Scoping to the activity means fragments of the same activity share one
        // VideoFolderLoader, and the factory's vmInfo only takes effect when the model is first
        // created.
        viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                // The factory ignores modelClass and always builds a VideoFolderLoader, so the
                // cast is unchecked.
                return (T) new VideoFolderLoader(vmInfo);
            }
        }).get(VideoFolderLoader.class);
        ((VideoFolderLoader) viewModel).getLiveData().observe(this, new Observer<ArrayList<File>>() {
            @Override
            public void onChanged(ArrayList<File> files) {
                // Each LiveData emission replaces the displayed folders through onMessagesLoaded.
                onMessagesLoaded(files);
            }
        });
    }

    @Override
    protected boolean isSelectable() {
        // Enables multi-selection for this list.
        return true;
    }
}
