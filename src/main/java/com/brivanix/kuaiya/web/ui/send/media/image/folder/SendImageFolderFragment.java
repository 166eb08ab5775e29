/*
 * Lists image folders and lets the user send, QR-share, Bluetooth-send, share, delete or inspect
 * one folder or a multi-selection of them. Folder lists come from an activity-scoped
 * ImageFolderViewModel whose LiveData feeds onMessagesLoaded. A pickImage flag, read from the host
 * activity's intent, hides the title tab, action view, enter view and ads in pick mode, and is
 * passed on when a folder is opened. Opening a folder starts SendMediaActivity with request code
 * 100. A RESULT_OK coming back is handed to this activity's caller before it finishes, so a pick
 * made deeper down reaches the original requester.
 */
package com.brivanix.kuaiya.web.ui.send.media.image.folder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.env.TaskExecutor;
import app.feature.LogUtil;
import app.cache.dirs.FileUtils;
import app.detail.FileDetails;
import app.filescan.util.SdCardAuthorizer;
import app.grid.MultiSelectAdapter;
import app.share.FileShareUtils;
import app.share2.ShareHelper;
import app.share2.ShareRequest;
import app.ui.adapter.listener.OnChildClickListener;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.qrshare.QrShareActivity;
import com.brivanix.kuaiya.web.ui.send.state.SendStateHelper;
import com.brivanix.kuaiya.web.ui.send.animation.UploadManager;
import com.brivanix.kuaiya.web.ui.send.media.SendMediaActivity;
import com.brivanix.kuaiya.web.ui.send.media.base.SendMediaFragment;
import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo;
import com.brivanix.kuaiya.web.ui.setting.filemanage.FileManageSettingActivity;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabViewListener;
import com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.handlers.handler4.QrShareFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class SendImageFolderFragment extends SendMediaFragment<File> {
    /**
     * Defaults to false and is set only in parseIntent, so overrides that read it give the normal
     * send behaviour until the intent has been parsed.
     */
    private boolean pickImage;

    /**
     * When needsAuthorizationForAll reports that SD card authorization is needed, only the
     * authorization tip is shown and no dialog or deletion happens.
     */
    private void showDeleteConfirm(final ArrayList<File> files, final boolean single) {
        if (SdCardAuthorizer.needsAuthorizationForAll(files)) {
            FileManageSettingActivity.showSdcardAuthTipDialog((BaseActivity) getActivity());
            return;
        }
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
        builder.setTitle(R.string.comm_delete);
        int resId = single ? R.string.comm_sure_to_delete_item : R.string.comm_sure_to_delete_select_items;
        // For a single folder named "Camera", the item message is formatted with "Camera". A
        // multi-delete formats the selected-items message with the image label instead.
        String filename = single ? files.get(0).getName() : getString(R.string.comm_image);
        String text = String.format(getString(resId), filename);
        builder.setMessageText(text);
        builder.setLeftButton(R.string.comm_cancel, null);
        builder.setRightButton(R.string.comm_sure, DialogButtonStyle.RED, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress(R.string.comm_deleting, true);
                // copy taken before the adapter removes the items
                final ArrayList<File> list = new ArrayList<>(files);
                if (single) {
                    adapter.removeItem(list.get(0));
                } else {
                    adapter.removeSelectedItems();
                }
                // The adapter is updated before any file is touched, so the list changes at once.
                // An emptied list switches to the empty view, while a non-empty one refreshes the
                // title and action view for the new selection.
                if (adapter.isEmpty()) {
                    updateVisibilities(false, true);
                } else {
                    refreshTitleView();
                    refreshTitleView();
                    updateActionView();
                }
                // Deletion runs on the shared executor. Each folder's listed entries are deleted
                // before reloadData and SendStateHelper.refreshState run, so the reload sees the
                // finished deletions.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        for (File file : list) {
                            deleteChildFiles(file);
                        }
                        reloadData();
                        SendStateHelper.refreshState();
                    }
                });

            }
        });
        builder.show();
    }

    /**
     * Deletes the entries FileUtils.listFiles returns for the folder, not the folder itself. A
     * null or empty listing deletes nothing.
     */
    private void deleteChildFiles(File folder) {
        File[] files = FileUtils.listFiles(folder, 1);
        if (files!=null && files.length>0) {
            for (File file : files) {
                FileUtils.deleteFile(file, true);
            }
        }
    }

    /**
     * Appends to the caller's list rather than replacing it, so calling this once per selected
     * folder builds one flat list of all their files.
     */
    private void collectFiles(File folder, ArrayList<File> files) {
        File[] filelist = FileUtils.listFiles(folder, 1);
        files.addAll(Arrays.asList(filelist));
    }

    /**
     * A folder holding exactly one listed file is shared as that file. Any other result, including
     * null or an empty listing, shares the folder path marked as an image folder.
     */
    private void shareFolderByQr(File folder) {
        File[] files = FileUtils.listFiles(folder, 1);
        if(files != null && files.length == 1) {
            QrShareActivity.Companion.startWithFile((BaseActivity) getActivity(), files[0]);
        } else {
            QrShareFile file = new QrShareFile();
            file.mIsImageFolder = true;
            file.mPath = folder.getAbsolutePath();
            QrShareActivity.Companion.start((BaseActivity) getActivity(), file);
        }
    }

    @Override
    protected boolean canShowTitleTab() {
        return !pickImage;
    }

    /**
     * All selected folders are flattened into one file list and handed to
     * FileShareUtils.shareFiles.
     */
    @Override
    protected void onActionSlot2() {
        ArrayList<File> files = new ArrayList<>();
        for (File file : adapter.getSelectedItems()) {
            collectFiles(file, files);
        }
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
        // With exactly one folder selected this uses the same single-folder rule as the menu QR
        // share. Otherwise every selected folder path goes into one QrShareFile.
        if (adapter.getSelectedCount() == 1) {
            shareFolderByQr(adapter.getSelectedItems().get(0));
        } else {
            QrShareFile file = new QrShareFile();
            file.mIsImageFolder = true;
            ArrayList<String> pathList = new ArrayList<>();
            for (File item : adapter.getSelectedItems()) {
                pathList.add(item.getAbsolutePath());
            }
            file.mPathList = pathList;
            QrShareActivity.Companion.start((BaseActivity) getActivity(), file);
        }
        reportMultiQrShare();
    }

    @Override
    protected void actionSend() {
        // When checkLinkReady returns true, nothing is uploaded and no effect or report runs. The
        // same guard is used in onMenuSend.
        if (UploadManager.checkLinkReady((BaseActivity) getActivity())) {
            return;
        }
        // The selection is copied into a new list before it is passed to uploadFolders.
        ArrayList<File> files = new ArrayList<>(adapter.getSelectedItems());
        UploadManager.getInstance().uploadFolders(files);
        startSendEffect();
        reportMultiSend();
    }

    @Override
    protected void onMultiShare() {
        ArrayList<File> files = new ArrayList<>();
        for (File file : adapter.getSelectedItems()) {
            collectFiles(file, files);
        }
        ShareRequest request = new ShareRequest();
        request.mode = 1;
        request.files = files;
        // Only onShareComplete does anything here: it reports the share, while onZipComplete has
        // no body.
        viewModel.shareDirect(request, new ShareHelper.ShareCallback() {
            @Override
            public void onZipComplete(String msg) {

            }

            @Override
            public void onShareComplete() {
                reportShare();
            }
        });
    }

    @Override
    protected boolean hasActionView() {
        return !pickImage;
    }

    @Override
    protected void refreshTitleView() {
        super.refreshTitleView();
        // In pick mode the subtitle stays hidden, and the right button is enabled only while at
        // least one folder is selected.
        if (pickImage) {
            titleView.setSubTitleVisible(false);
            titleView.setRightButtonEnable(adapter.getSelectedCount() > 0);
        }
    }

    @Override
    protected ArrayList<String> getMenuItems(File obj) {
        ArrayList<String> list = new ArrayList<>();
        list.add("send");
        list.add("qr_share");
        list.add("blue_tooth_send");
        list.add("share");
        list.add("delete");
        list.add("detail");
        return list;
    }

    @Override
    protected void onBluetoothSend(File obj) {
        // Shares the files listed from this one folder, not the folder itself.
        FileShareUtils.shareFiles(getContext(), FileUtils.listFilesAsList(obj, 1));
        LogUtil.logMessage("upload_bluetooth");
    }

    @Override
    protected MultiSelectAdapter<File> createAdapter() {
        SendImageFolderAdapter adapter = new SendImageFolderAdapter(getActivity());
        // Gets the inverse of pickImage, so pick mode and normal mode configure the adapter
        // oppositely.
        adapter.setSelectionMode(!pickImage);
        adapter.setItemListener(new OnChildClickListener<File>() {
            @Override
            public void onChildClick(int action, View child, int position, File item) {
                // Child action 0 is a plain item click, 1 opens the folder's contents, and 2 opens
                // the item's action menu. Any other value is ignored.
                switch (action) {
                    case 0:
                        onItemClick(position, item);
                        break;
                    case 1:
                        try {
                            Intent intent = new Intent(getActivity(), SendMediaActivity.class);
                            // These extras tell SendMediaActivity the position, the folder path
                            // and whether it is picking. Request code 100 is the one
                            // onActivityResult checks.
                            intent.putExtra("intent_data_send_pos", 1);
                            intent.putExtra("intent_data_image_folder_path", item.getAbsolutePath());
                            intent.putExtra("intent_data_image_is_pick_image", pickImage);
                            startActivityForResultWithAnim(intent, 100, 11);
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }
                        LogUtil.logMessage("upload_imagefolder_see_folder");
                        break;
                    case 2:
                        onItemAction(position, item);
                        break;
                }
            }
        });
        return adapter;
    }

    @Override
    protected boolean shouldShowEnter() {
        return !pickImage;
    }

    @Override
    protected void onMenuDelete(File obj) {
        ArrayList<File> files = new ArrayList<>(1);
        files.add(obj);
        showDeleteConfirm(files, true);
        LogUtil.logMessage("upload_single_delete");
    }

    @Override
    protected void onShowDetail(File obj) {
        FileDetails.showDetailDialog(getActivity(), obj, FileUtils.getSize(obj, 1));
        LogUtil.logMessage("upload_detail");
    }

    @Override
    protected void onQrShareFile(File obj) {
        shareFolderByQr(obj);
        LogUtil.logMessage("send_menu_qr_share");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code, and non-OK results for code 100, are left to the
        // superclass.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                getActivity().setResult(resultCode, data);
                getActivity().finish();
            }
        }
    }

    @Override
    protected String getTitleLeft() {
        if (pickImage) {
            return getString(R.string.comm_back);
        }
        return super.getTitleLeft();
    }

    @Override
    protected void initEmptyView() {
        // The empty view's title and description are both formatted with the image label.
        showEmptyView(R.drawable.vc_file_image, String.format(getString(R.string.comm_no_item), getString(R.string.comm_image)), String.format(getString(R.string.send_empty_desc), getString(R.string.comm_image)));
    }

    @Override
    protected int getListFooterType() {
        return 12;
    }

    @Override
    protected int getSendEffectAnimViewId() {
        return R.id.imageview_icon;
    }

    @Override
    protected void onMenuSend(File obj) {
        if (UploadManager.checkLinkReady((BaseActivity) getActivity())) {
            return;
        }
        UploadManager.getInstance().uploadFolder(obj);
        // The send animation starts at the folder's current index in the adapter.
        startSendEffectAt(adapter.indexOfItem(obj));
    }

    @Override
    protected void onMenuShare(File obj) {
        ArrayList<File> files = new ArrayList<>();
        collectFiles(obj, files);
        ShareRequest request = new ShareRequest();
        request.files = files;
        request.mode = 1;
        viewModel.shareDirect(request, null);
        LogUtil.logMessage("upload_single_share");
    }

    @Override
    protected boolean isSelectAllEnabled() {
        return true;
    }

    @Override
    protected boolean showSearch() {
        return false;
    }

    @Override
    protected boolean isAdEnabled() {
        // Ads need both normal mode and the superclass's permission.
        return !pickImage && super.isAdEnabled();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (titleTabView != null) {
            // Each time the tab is selected, the right title tab is chosen again, matching the
            // initial selection in initTitleTab.
            titleTabView.selectRightButton();
        }
    }

    @Override
    protected void initTitleTab() {
        super.initTitleTab();
        // The width is sized for three tabs. The listener cast requires the parent fragment to
        // implement TitleTabViewListener, otherwise it throws ClassCastException.
        titleTabView.setWidthPx((int) getResources().getDimension(R.dimen.titletabview_width_3_tabs));
        titleTabView.setLeftButtonText(R.string.comm_all);
        titleTabView.setMiddleButtonText(R.string.comm_camera);
        titleTabView.setRightButtonText(R.string.comm_gallery);
        titleTabView.setOnTitleTabViewListener((TitleTabViewListener) getParentFragment());
        // Gallery is the starting tab, and onHiddenChanged selects it again.
        titleTabView.selectRightButton();
    }

    @Override
    protected void initViewModel() {
        final SendVMInfo info = new SendVMInfo();
        info.application = getActivity().getApplication();
        info.refreshDelay = 500;
        // The factory builds an ImageFolderViewModel from info with a 500 refresh delay.
        ViewModelProvider.Factory factory = new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new ImageFolderViewModel(info);
            }
        };
        // The view model is scoped to the activity, so other fragments of the same activity asking
        // for this class get the same instance. The LiveData is observed with this fragment as
        // lifecycle owner.
        viewModel = new ViewModelProvider(getActivity(), factory).get(ImageFolderViewModel.class);
        ((ImageFolderViewModel) viewModel).getLiveData().observe(this, new Observer<ArrayList<File>>() {
            @Override
            public void onChanged(ArrayList<File> objects) {
                onMessagesLoaded(objects);
            }
        });
    }

    @Override
    protected int getUpdateThrottle() {
        return 1000;
    }

    @Override
    public void parseIntent() {
        super.parseIntent();
        Intent intent = getActivity().getIntent();
        // With no intent, pickImage keeps its false default.
        if (intent != null) {
            pickImage = intent.getBooleanExtra("intent_data_image_is_pick_image", false);
        }
    }
}
