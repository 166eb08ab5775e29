/*
 * Shows the user's send records in a selectable list and lets each one be opened, previewed,
 * unzipped, resent or deleted, alone or as a multi-selection. Record lists arrive from an
 * activity-scoped SendRecordViewModel, whose live data feeds onMessagesLoaded. Sends and deletes
 * first update the adapter and selection on the UI thread, then hand copied record lists to
 * UploadManager on a TaskExecutor background thread. previewRecord is shared state: it is set when
 * a file record is opened for preview and read by getPreviewList and by the preview's send button.
 * selectUnsent comes from the launching intent and is applied once, to the first list that is not
 * empty.
 */
package com.brivanix.kuaiya.web.ui.send.record;

import com.brivanix.kuaiya.ws.component.activity.ui.BaseUiActivity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.base.fragment.BottomAdFragment;
import com.brivanix.kuaiya.web.ui.send.animation.SendItem;
import com.brivanix.kuaiya.web.ui.send.media.SendMediaActivity;
import com.brivanix.kuaiya.web.ui.send.record.preview.SendRecordPreviewFragment;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.arfc.AppViewModelParams;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.fragment.preview.PreviewFragment;
import app.env.TaskExecutor;
import app.toast.ToastUtils;
import app.cache.dirs.FileUtils;
import app.launch.ShareUtils;
import app.storage.PathManager;
import app.feature.LogUtil;
import app.drawable2.StateDrawables;
import c.a.a.a.b.j0.database.upload.UploadItem;
import app.io.filter.ResultCallback;
import app.ui.adapter.listener.OnChildClickListener;
import app.grid.MultiSelectAdapter;
import com.brivanix.kuaiya.web.ui.send.animation.SendAnimHelper;
import com.brivanix.kuaiya.web.ui.send.animation.UploadManager;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.ws.component.view.textfooterview.FileCountFormatter;

import java.io.File;
import java.util.ArrayList;

/**
 * Most list, selection, title and action behaviour lives in BottomAdFragment; this class overrides
 * its hooks for UploadItem records.
 */
public class SendRecordFragment extends BottomAdFragment<UploadItem> {
    /**
     * Set from the intent extra in parseIntent and cleared in onEmptyStateChanged after it has
     * been applied once.
     */
    private boolean selectUnsent;
    private SendRecordViewModel viewModel;
    /**
     * Stays null until a previewable file record is opened; the preview send listener falls back
     * to uploading the bare file when it is null.
     */
    private UploadItem previewRecord;

    // A record opens as a folder/list when it is a non-app directory or not a plain file record
    private boolean isFolderLike(UploadItem item) {
        if (item.type == 0 && item.uploadPos != 5 && (new File(item.path)).isDirectory()) {
            return true;
        }
        // Worked cases: a type 0 record with uploadPos 5 returns false even if its path is a
        // directory, a type 0 plain file returns false, and any record with a non-zero type, such
        // as 2, returns true.
        if (item.type == 0) {
            return false;
        }
        return true;
    }

    @Override
    protected boolean enableSelection() {
        return true;
    }

    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    protected int getRecEnterViewColorId() {
        return R.color.blue_500;
    }

    @Override
    protected boolean isSelectable() {
        return true;
    }

    @Override
    protected int getUpdateThrottle() {
        return 500;
    }

    protected boolean isMultiSelectEnabled() {
        return true;
    }

    @Override
    protected void onMenuDelete(UploadItem item) {
        // isSingleDelete is true here so the dialog removes only this item, leaving any current
        // selection alone.
        confirmDelete(item, true);
    }

    @Override
    protected void onMenuOpen(UploadItem item) {
        // Type 1 goes to the gallery only when uploadPos is 1 and to the media list otherwise;
        // types 2 and 3 always go to the gallery. For type 0, uploadPos 5 means path holds a
        // package name and any other uploadPos means a file path. Other types open nothing.
        switch (item.type) {
            case 1:
                if (item.uploadPos == 1) {
                    openImageGallery(item);
                } else {
                    openMediaList(item);
                }
                break;
            case 2:
                openImageGallery(item);
                break;
            case 3: {
                openImageGallery(item);
                break;
            }
            case 0: {
                if (item.uploadPos == 5) {
                    if (PackageUtils.isPackageInstalled(item.path)) {
                        PackageUtils.launchPackage(item.path);
                    } else {
                        ToastUtils.showResToast(R.string.comm_app_not_install);
                    }
                } else {
                    File file = new File(item.path);
                    if (file.exists()) {
                        // Previewable files are checked before directories. previewRecord must be
                        // set before showPreviewAt, because getPreviewList reads it.
                        if (FileUtils.isPreviewable(file)) {
                            this.previewRecord = item;
                            needsReload = true;
                            showPreviewAt(0);
                        } else if (file.isDirectory()) {
                            openFolder(item);
                        } else {
                            ShareUtils.openFileByPath(item.path);
                        }
                    } else {
                        ToastUtils.showResToast(R.string.comm_file_not_exits);
                    }
                }
                break;
            }
        }
        // Logged for every type, including records whose file or app is missing.
        LogUtil.logMessage("uploadrecord_look");
    }

    private void openFolder(UploadItem item) {
        Intent intent = new Intent(getActivity(), SendMediaActivity.class);
        // Keeps the record's own send position. Request code 11 is used by every SendMediaActivity
        // launch in this class.
        intent.putExtra("intent_data_send_pos", item.uploadPos);
        intent.putExtra("intent_data_record_folder_path", item.path);
        startActivityForResult(intent, 11);
    }

    private void openImageGallery(UploadItem item) {
        Intent intent = new Intent(getActivity(), SendMediaActivity.class);
        // The send position is fixed at 1 whatever the record's uploadPos is, so all three gallery
        // cases show as images.
        intent.putExtra("intent_data_send_pos", 1);
        intent.putStringArrayListExtra("intent_data_record_media_list", item.getFilePaths());
        intent.putExtra("intent_data_image_record_title", item.getDisplayName());
        startActivityForResult(intent, 11);
    }

    private void openMediaList(UploadItem item) {
        Intent musicIntent = new Intent(getActivity(), SendMediaActivity.class);
        musicIntent.putExtra("intent_data_send_pos", item.uploadPos);
        musicIntent.putStringArrayListExtra("intent_data_record_media_list", item.getFilePaths());
        startActivityForResult(musicIntent, 11);
    }

    @Override
    protected void onMenuSend(UploadItem item) {
        // When checkLinkReady returns true the send stops here, before any selection or animation
        // state is touched.
        if (UploadManager.checkLinkReady((BaseActivity) getActivity())) {
            return;
        }
        // The adapter index lets SendItem find the row's icon view for the send animation.
        checkAndSend(item, true, adapter.indexOfItem(item));
    }

    /**
     * Only multi-select sends and deletes clear the selection; single sends from the item menu
     * keep whatever is selected.
     */
    private void handleExitMultiSelect(boolean isSingleSend) {
        if (!isSingleSend) {
            adapter.clearSelection();
            onViewsUpdated();
            refreshList();
        }
    }

    /**
     * Only app records (package installed) and type 0 file records (path exists) are checked;
     * other types are always sent. In multi-select mode a failed check still clears the selection,
     * so one selected missing file gives a toast, an empty selection and no send.
     */
    private void checkAndSend(UploadItem item, boolean isSingleSend, int pos) {
        boolean notExist = false;
        if (item.uploadPos == 5) {
            notExist = !PackageUtils.isPackageInstalled(item.path);
            if (notExist) {
                ToastUtils.showResToast(R.string.comm_app_not_install);
            }
        } else if (item.type == 0) {
            notExist = !new File(item.path).exists();
            if (notExist) {
                ToastUtils.showResToast(R.string.comm_file_not_exits);
            }
        }

        if (notExist) {
            handleExitMultiSelect(isSingleSend);
        } else {
            ArrayList<UploadItem> waitSendItemList = new ArrayList<>(1);
            waitSendItemList.add(item);
            sendRecords(waitSendItemList, isSingleSend, pos);
        }
    }

    private void sendRecords(ArrayList<UploadItem> records, boolean isSingleSend, int pos) {
        // Copied because the list is read later on the background thread, while the selection it
        // may come from is cleared right away.
        final ArrayList<UploadItem> waitSendItems = new ArrayList<>(records);
        SendItem sendItem;
        if (isSingleSend) {
            // SendItem is built before handleExitMultiSelect runs, because in multi-select mode it
            // reads adapter.getSelectedIds(), which the clear would empty.
            sendItem = new SendItem(getActivity(), recyclerView, getHeaderCount(), R.id.imageview_icon, pos);
        } else {
            sendItem = new SendItem(getActivity(), recyclerView, getHeaderCount(), R.id.imageview_icon, adapter.getSelectedIds());
        }
        SendAnimHelper.loadAndAnimate(sendItem);
        handleExitMultiSelect(isSingleSend);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UploadManager.getInstance().resendRecords(waitSendItems);
            }
        });
    }

    @Override
    protected void onMenuUnzip(final UploadItem item) {
        final File file = new File(item.path);
        // Archives unpack under the compress path. Status 2 opens nothing, status 0 opens the
        // result with the unzip flag set, and any other status opens it with the flag cleared.
        viewModel.decompressFile(getActivity(), file, PathManager.getInstance().getCompressPath(), new ResultCallback() {
            @Override
            public void onResult(int statusCode, String toPath) {
                if (statusCode != 2) {
                    openUnzippedFile(item, statusCode == 0, toPath);
                }
            }
        });
    }

    private void openUnzippedFile(UploadItem item, boolean isUnzipFile, String path) {
        Intent intent = new Intent(getActivity(), SendMediaActivity.class);
        // Send position 7 is used for archives; the media list carries the archive path and the
        // unpacked location travels in its own extra.
        intent.putExtra("intent_data_send_pos", 7);

        ArrayList<String> list = new ArrayList<>(1);
        list.add(item.path);
        intent.putStringArrayListExtra("intent_data_record_media_list", list);

        intent.putExtra("intent_data_goto_unzip", isUnzipFile);
        intent.putExtra("intent_data_unziped_path", path);
        startActivityForResult(intent, 11);
    }

    @Override
    protected void onEmptyStateChanged(boolean visible) {
        super.onEmptyStateChanged(visible);
        if (!visible) {
            // The launching intent's select-unsent request is applied once, to the first list
            // that is not empty.
            if (selectUnsent) {
                ((SendRecordAdapter) adapter).refreshVisibleItems();
                selectUnsent = false;
                onViewsUpdated();
                refreshList();
            }
        }
    }

    @Override
    protected void onActionSlot8() {
        // Deletes the whole selection; isSingleDelete is false, so the dialog removes items from
        // the adapter by selection.
        showDeleteDialog(adapter.getSelectedItems(), false);
    }

    @Override
    protected void actionSend() {
        if (UploadManager.checkLinkReady((BaseActivity) getActivity())) {
            return;
        }
        // A single selection goes through checkAndSend so its file or app is checked first, while
        // two or more are sent unchecked. Position -1 is passed because in multi-select mode
        // SendItem takes the selected ids.
        if (adapter.getSelectedCount() == 1) {
            checkAndSend(adapter.getSelectedItems().get(0), false, -1);
        } else {
            sendRecords(adapter.getSelectedItems(), false, -1);
        }
    }


    @Override
    protected ArrayList<String> getMenuItems(UploadItem item) {
        // Zip file records get unzip in place of open; send and delete_record are always offered.
        ArrayList<String> items = new ArrayList<>();
        if (isUnzippable(item)) {
            items.add("unzip");
        } else {
            items.add("open");
        }
        items.add("send");
        items.add("delete_record");
        return items;
    }

    protected boolean isSelectAllHidden() {
        return false;
    }

    @Override
    protected PreviewFragment createPreviewFragment() {
        SendRecordPreviewFragment previewFragment = new SendRecordPreviewFragment();
        previewFragment.setPreviewSendListener(new SendRecordPreviewFragment.PreviewSendListener() {

            @Override
            public void onSend(final File file) {
                if (UploadManager.checkLinkReady((BaseActivity) getActivity())) {
                    return;
                }
                // Support for the send animation is set up before the toast and before the upload
                // is queued.
                SendAnimHelper.initSupport(getActivity());
                ToastUtils.showResToast(R.string.comm_sending);
                TaskExecutor.getInstance().execute(new Runnable() {

                    @Override
                    public void run() {
                        // A preview opened from a record resends that whole record; otherwise only
                        // the shown file is uploaded.
                        if (previewRecord != null) {
                            UploadManager.getInstance().resendRecord(previewRecord);
                        } else {
                            UploadManager.getInstance().uploadFile(file, 1);
                        }
                        LogUtil.logMessage("preview_send");
                    }
                });
            }
        });
        return previewFragment;
    }

    @Override
    protected void onViewsUpdated() {
        super.onViewsUpdated();
        // The subtitle fills the selected count into the comm_select_num format string, for
        // example 3 selected items.
        String format = getResources().getString(R.string.comm_select_num);
        titleView.setSubTitle(String.format(format, adapter.getSelectedCount()));
        // An empty list always hides the select-all toggle but disables it only while loading or
        // before the view exists; a non-empty list enables it and marks it selected when every
        // item is.
        if (adapter.isEmpty()) {
            if (isLoading || !isViewCreated) {
                titleView.setRightSelectEnable(false);
            }
            titleView.setRightSelectVisible(false);
        } else {
            titleView.setRightSelectEnable(true);
            titleView.setRightSelectVisible(true);
            titleView.setRightSelectSelected(adapter.isAllSelected());
        }
        titleView.scheduleLayoutUpdate();
    }

    @Override
    public String getFooterText() {
        // Passes 16 and the adapter's item count to FileCountFormatter for the footer text.
        return FileCountFormatter.formatFileCount(16, adapter.getItemCount());
    }

    @Override
    public ArrayList<File> getPreviewList() {
        // Always a one-element list, matching showPreviewAt(0) in onMenuOpen; it needs
        // previewRecord to be set.
        ArrayList<File> list = new ArrayList<>(1);
        list.add(new File(previewRecord.path));
        return list;
    }

    @Override
    public void onTitleClick() {
        // Title clicks act as a select-all toggle: all selected clears the selection, anything
        // less selects everything.
        if (adapter.isAllSelected()) {
            adapter.clearSelection();
        } else {
            adapter.selectAll();
        }
        onViewsUpdated();
        refreshList();
    }

    @Override
    public void refreshList() {
        // While a delayed data hand-off is pending, the base refresh is postponed by 500 ms, matching
        // the update throttle and the view model's refresh interval.
        if (isLoading) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Calls the base refresh directly, so the delayed run does not check isLoading
                    // again or post another delay.
                    SendRecordFragment.super.refreshList();
                }
            }, 500);
        } else {
            super.refreshList();
        }
    }

    @Override
    protected MultiSelectAdapter<UploadItem> createAdapter() {
        SendRecordAdapter sendRecordAdapter = new SendRecordAdapter(getActivity());
        // Selection mode is turned on as soon as the adapter is created, so rows show their select
        // boxes from the start.
        sendRecordAdapter.setSelectionMode(true);
        sendRecordAdapter.setItemListener(new OnChildClickListener<UploadItem>() {
            @Override
            public void onChildClick(int viewId, View view, int position, final UploadItem item) {
                // Child view ids: 0 (select box) always toggles. 1 (row) opens folder-like records
                // and toggles the rest. 2 (long press) shows the menu only for folder-like records.
                // 3 (menu button) always shows the menu.
                switch (viewId) {
                    case 0: {
                        onItemAction(position, item);
                        break;
                    }
                    case 1: {
                        if (isFolderLike(item)) {
                            onMenuOpen(item);
                        } else {
                            onItemAction(position, item);
                        }
                        break;
                    }
                    case 2: {
                        if (isFolderLike(item)) {
                            onMenuAction(position);
                        }
                        break;
                    }
                    case 3: {
                        onMenuAction(position);
                        break;
                    }
                }
            }
        });
        return sendRecordAdapter;
    }

    @Override
    protected void refreshAfterDelete() {
        // viewModel is null until initViewModel has run, and then no refresh is requested.
        if (viewModel != null) {
            viewModel.requestRefresh();
        }
    }

    @Override
    protected void initActionView() {
        super.initActionView();
        actionView.addItemView(1, 0);
        actionView.addItemView(2, 8);
    }

    @Override
    protected void initEmptyView() {
        super.initEmptyView();
        // The empty-state icon is the send vector tinted with the empty-view icon colour.
        Drawable drawable = StateDrawables.createTintedVector(R.drawable.vc_comm_send, R.color.emptyview_icon_color);
        emptyView.setImage(drawable, emptyIconWidth, emptyIconHeight);
        emptyView.setTitle(R.string.sendrecord_empty_title);
        emptyView.setDesc(R.string.sendrecord_empty_desc);
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        titleView.setLeftButtonText(R.string.comm_back);
        titleView.setLeftArrowVisible(false);
        titleView.setTitle(R.string.comm_sendrecord);
    }

    @Override
    protected void initViewModel() {
        final AppViewModelParams params = new AppViewModelParams();
        // Gives the view model the same 500 ms interval as the update throttle and the delayed
        // refresh.
        params.refreshDelay = 500;
        // The provider is scoped to the activity, so the factory runs only when that activity has
        // no SendRecordViewModel yet. It ignores modelClass and always builds a
        // SendRecordViewModel.
        ViewModelProvider provider = new ViewModelProvider(getActivity(),
                new ViewModelProvider.Factory() {
                    @Override
                    public <T extends ViewModel> T create(Class<T> modelClass) {
                        return (T) new SendRecordViewModel(params);
                    }
                });
        viewModel = provider.get(SendRecordViewModel.class);
        // The observer is bound to this fragment's lifecycle; each new list goes to
        // onMessagesLoaded.
        viewModel.getLiveData().observe(this, new Observer<ArrayList<UploadItem>>() {
            @Override
            public void onChanged(ArrayList<UploadItem> list) {
                onMessagesLoaded(list);
            }
        });
    }

    @Override
    public void parseIntent() {
        // Defaults to false when the launching intent has no such extra.
        selectUnsent = getActivity().getIntent().getBooleanExtra("intent_data_select_unsend", false);
    }

    @Override
    public void onResume() {
        // resumed is set before super.onResume so that the base class already sees the fragment as
        // resumed.
        resumed = true;
        super.onResume();
    }

    @Override
    public int getTitleLeftId() {
        return R.string.comm_sendrecord;
    }

    /**
     * Only type 0 file records can be unzippable; null records and other types return false before
     * any File is built.
     */
    private boolean isUnzippable(UploadItem item) {
        if (item == null || item.type != 0) {
            return false;
        }
        File file = new File(item.path);
        return FileUtils.isZipFile(file);
    }

    private void confirmDelete(UploadItem item, final boolean isSingleDelete) {
        // Wraps the single record in a list so single and multi-select deletes share one dialog.
        final ArrayList<UploadItem> list = new ArrayList<>(1);
        list.add(item);
        showDeleteDialog(list, isSingleDelete);
    }

    private void showDeleteDialog(final ArrayList<UploadItem> waitDeleteItems, final boolean isSingleDelete) {
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
        builder.setTitle(R.string.comm_delete);
        builder.setMessageText(getString(R.string.sendrecord_sure_to_delete_record));
        // Cancel has no listener, so it only closes the dialog.
        builder.setLeftButton(R.string.comm_cancel, null);
        builder.setRightButton(R.string.comm_sure, DialogButtonStyle.RED, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress(R.string.comm_deleting, true);
                // Copied so the background delete keeps its items after the adapter removes them.
                final ArrayList<UploadItem> deleteList = new ArrayList<>(waitDeleteItems);
                if (!isSingleDelete) {
                    // Multi-select deletes remove the adapter's current selection rather than
                    // walking the list passed in.
                    adapter.removeSelectedItems();
                } else {
                    adapter.removeItem(deleteList.get(0));
                }
                // The rows leave the list before the records are deleted, so the UI updates
                // without waiting for the background task.
                onViewsUpdated();
                refreshList();
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        UploadManager.getInstance().deleteRecords(deleteList);
                        BaseUiActivity activity = (BaseUiActivity) getActivity();
                        // The fragment may have been detached by the time the background delete
                        // finishes, so a null activity skips dismissing the progress dialog.
                        if (activity != null) {
                            activity.dismissProgressDialogDelayed();
                        }
                    }
                });
                LogUtil.logMessage(isSingleDelete ? "uploadrecord_single_delete" : "uploadrecord_delete");

            }
        });
        builder.show();
    }
}
