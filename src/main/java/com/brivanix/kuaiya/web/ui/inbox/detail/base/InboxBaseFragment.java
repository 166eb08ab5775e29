/*
 * Base list screen for one inbox file category, whose number comes from the activity intent and
 * drives the title, colour, footer, empty view, share mode and upload query. A view model shared
 * with the host activity loads the files and pushes each list to onMessagesLoaded. Single-file
 * actions come from a menu dialog keyed by string tags, and multi-select actions come from the
 * action bar. Deletes, renames and removals change the files and, while isSyncEnabled is true, the
 * InboxManager index too. Subclasses fill in hooks such as openFile, onAfterDelete and
 * setupSortMenu, which do nothing here.
 */
package com.brivanix.kuaiya.web.ui.inbox.detail.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.share.FileShareUtils;
import app.env.TaskExecutor;
import app.cache.dirs.FileUtils;
import app.layout.ScreenUtils;
import app.toast.ToastUtils;
import app.detail.FileDetails;
import app.drawable2.StateDrawables;
import app.feature.LogUtil;
import app.filescan.util.SdCardAuthorizer;
import app.share2.ShareHelper;
import app.share2.ShareRequest;
import c.a.a.a.b.j0.inbox.InboxManager;
import app.lib.common.core.module.storage.inbox.data.InboxQueryFactory;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.filecategory.FileCategories;
import com.brivanix.kuaiya.web.ui.base.fragment.BottomAdFragment;
import com.brivanix.kuaiya.web.ui.qrshare.QrShareActivity;
import com.brivanix.kuaiya.web.ui.send.animation.SendAnimHelper;
import com.brivanix.kuaiya.web.ui.send.animation.SendItem;
import com.brivanix.kuaiya.web.ui.send.animation.UploadManager;
import com.brivanix.kuaiya.web.ui.setting.filemanage.FileManageSettingActivity;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.activity.ui.BaseUiActivity;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.input.InputDialog;
import com.brivanix.kuaiya.ws.component.dialog.menu.MenuDialog;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.view.textfooterview.FileCountFormatter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

/**
 * adapter, editView, actionView, titleView, emptyView, recyclerView, needsScroll and
 * currentPosition are inherited rather than declared here.
 */
public abstract class InboxBaseFragment extends BottomAdFragment<File> {
    /**
     * Null until initViewModel runs; refreshAfterDelete checks for that.
     */
    protected InboxFileViewModel viewModel;
    /**
     * Category number from the intent extra, 0 when absent; every switch below sends 0 to its
     * default branch.
     */
    protected int inboxType;
    /**
     * Only passed to InboxQueryFactory for uploads; nothing in this class changes it.
     */
    protected boolean includeSubfolders = false;
    /**
     * Copied into the view model params once, in initViewModel.
     */
    protected int sortMode = 1;
    /**
     * Path of a file to scroll to on the next list update; updateVisibilities uses it once and
     * then clears it.
     */
    protected String pendingPath;
    /**
     * True when the latest updateVisibilities call used a pending path, false otherwise.
     */
    protected boolean pendingLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the intent in onCreate sets inboxType before the fragment creates its views.
        initIntentData();
    }

    public void initIntentData() {
        Activity activity = getActivity();
        // With no attached activity, inboxType keeps its previous value, which is 0 on a new
        // fragment.
        if (activity != null) {
            inboxType = activity.getIntent().getIntExtra("intent_data_inbox_pos", 0);
        }
    }

    protected void onMenuDetail(File file) {
        FileDetails.showDetails(getActivity(), file);
        LogUtil.logMessage("inboxdetail_singledetail");
    }

    final void deleteFile(File file) {
        // Called on the IO thread by both the single and the multi delete; subclasses decide the
        // flag through isDeleteFileEnabled.
        FileUtils.deleteFile(file, isDeleteFileEnabled());
    }

    @Override
    protected void onActionSlot2() {
        FileShareUtils.shareFiles(getContext(), adapter.getSelectedItems());
        editView.doCancelEdit();
        LogUtil.logMessage("inboxdetail_multi_bluetooth_send");
    }

    @Override
    protected void onMultiDelete() {
        // With nothing selected, no dialog is shown.
        if (adapter.getSelectedCount() < 1) {
            return;
        }
        // If any selected file needs SD card authorization, the tip dialog replaces the
        // confirmation.
        if (SdCardAuthorizer.needsAuthorizationForAll(adapter.getSelectedItems())) {
            FileManageSettingActivity.showSdcardAuthTipDialog((BaseActivity) getActivity());
            return;
        }
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
        builder.setTitle(R.string.comm_delete);
        builder.setMessageText(String.format(getString(R.string.comm_sure_to_delete_select_items),
                FileCategories.getCategoryName(inboxType)));
        builder.setLeftButton(R.string.comm_cancel,
                null);
        builder.setRightButton(R.string.comm_sure, DialogButtonStyle.RED,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first subscribeOn runs this deletion on the IO scheduler. The later
                        // subscribeOn on the main thread makes doOnSubscribe show progress on the
                        // UI thread, and observeOn brings the result back there for adapter
                        // changes.
                        Observable.create(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(ObservableEmitter<Boolean> emitter) {
                                // Takes a snapshot of the selection so the delete loop and the
                                // index batch removal see the same list.
                                ArrayList<File> files = new ArrayList<File>(adapter.getSelectedItems());
                                for (File file : files) {
                                    deleteFile(file);
                                }
                                // The index is updated in one batch after every file has been
                                // deleted.
                                if (isSyncEnabled()) {
                                    InboxManager.getInstance().removeEntries(files);
                                }
                                emitter.onNext(Boolean.TRUE);
                                emitter.onComplete();
                            }
                        })
                                .subscribeOn(Schedulers.from(TaskExecutor.getInstance().getIoScheduler()))
                                .doOnSubscribe(new Consumer<Disposable>() {
                                    @Override
                                    public void accept(Disposable disposable) {
                                        showProgress(R.string.comm_deleting, true);
                                    }
                                })
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) {
                                        // Removes the rows first so that updateVisibilities
                                        // receives whether the adapter is now empty; the progress
                                        // dialog is dismissed last.
                                        adapter.removeSelectedItems();
                                        editView.doCancelEdit();
                                        updateVisibilities(false, adapter.isEmpty());
                                        onAfterDelete();
                                        ((BaseUiActivity) getActivity()).dismissProgressDialogDelayed();
                                    }
                                });
                        // Runs right after subscribing, while the deletion may still be running on
                        // the IO thread.
                        markNeedsReload();
                        LogUtil.logMessage("inboxdetail_multidelete");
                    }
                });
        builder.show();
    }

    protected void onMenuBluetoothSend(File file) {
        FileShareUtils.shareFile(getContext(), file);
        LogUtil.logMessage("inboxdetail_bluetooth_send");
    }

    @Override
    protected void onActionSlot1() {
        QrShareActivity.Companion.startWithFiles((BaseActivity) getActivity(), adapter.getSelectedItems());
        editView.doCancelEdit();
        LogUtil.logMessage("inboxdetail_multi_qr_share");
    }

    protected void onMenuQrShare(File item) {
        QrShareActivity.Companion.startWithFile((BaseActivity) getActivity(), item);
        LogUtil.logMessage("inboxdetail_menu_qr_share");
    }

    @Override
    protected void updateVisibilities(boolean refresh, boolean resetCount) {
        // The base update runs first, so the adapter holds the new data before indexOfItem looks
        // up the pending file.
        super.updateVisibilities(refresh, resetCount);
        // With a pending file path, reload positioned at that file
        if (!TextUtils.isEmpty(pendingPath)) {
            needsScroll = true;
            currentPosition = adapter.indexOfItem(new File(pendingPath));
            // Clearing the path limits the scroll to this one update.
            pendingPath = null;
            super.updateVisibilities(refresh, resetCount);
            pendingLoaded = true;
        } else {
            super.updateVisibilities(refresh, resetCount);
            pendingLoaded = false;
        }
    }

    @Override
    protected void refreshAfterDelete() {
        // A view-model refresh reloads the list from storage instead of editing the adapter.
        if (viewModel != null) {
            viewModel.requestRefresh();
        }
    }

    @Override
    protected void initActionView() {
        super.initActionView();
        actionView.addItemView(1, 0);
        actionView.addItemView(2, 1);
        actionView.addItemView(3, 7);
        actionView.addItemView(4, 14);
    }

    @Override
    protected void onMultiShare() {
        ShareRequest request = new ShareRequest();
        // request.files.get(0) below needs at least one selected file; the share title is the
        // first file's parent folder.
        request.files = new ArrayList<File>(adapter.getSelectedItems());
        request.zipRequired = true;
        request.title = request.files.get(0).getParent();
        // The mode comes from the category, not from the files.
        request.mode = getShareFileType();
        viewModel.share(getActivity(), request, new ShareHelper.ShareCallback() {
            @Override
            public void onShareComplete() {
                editView.doCancelEdit();
            }

            @Override
            public void onZipComplete(String result) {
                editView.doCancelEdit();
                onFileShared(result);
                refreshAfterDelete();
            }
        });
        LogUtil.logMessage("inboxdetail_multishare");
    }

    protected int getShareFileType() {
        // Category and share mode numbers differ: 4 gives 6 and 6 gives 4, and 7, 0 or any other
        // value gives 0.
        switch (inboxType) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 6;
            case 5:
                return 5;
            case 6:
                return 4;
            default:
                return 0;
        }
    }

    @Override
    protected void actionSend() {
        // A true result from checkLinkReady ends the method with no upload.
        if (UploadManager.checkLinkReady((BaseActivity) getActivity())) {
            return;
        }
        UploadManager.getInstance().uploadFiles(adapter.getSelectedItems(),
                InboxQueryFactory.create(inboxType, includeSubfolders));
        // Runs before doCancelEdit, so the animation reads the selected ids while edit mode is
        // still active.
        sendAllItems();
        editView.doCancelEdit();
        LogUtil.logMessage("inboxdetail_multisend");
    }

    @Override
    protected int getUpdateThrottle() {
        // List updates are throttled to 500.
        return 500;
    }

    protected boolean isPullRefreshEnabled() {
        return true;
    }

    @Override
    protected boolean enableSelection() {
        return true;
    }

    @Override
    protected boolean showEdit() {
        return true;
    }

    @Override
    public boolean showFooter() {
        return true;
    }

    @Override
    public String getFooterText() {
        // The count is the adapter's item count, formatted for the category's footer type.
        return FileCountFormatter.formatFileCount(getListFooterType(), adapter.getItemCount());
    }

    protected int getListFooterType() {
        // Maps the category to a footer type, for example 5 to 7 and 6 to 5; any other value gives
        // 1.
        switch (inboxType) {
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 6;
            case 5:
                return 7;
            case 6:
                return 5;
            default:
                return 1;
        }
    }

    @Override
    protected void initEmptyView() {
        setEmptyView(FileCategories.getIconResId(inboxType), FileCategories.getNoItemMessage(inboxType),
                FileCategories.getEmptyDescription(inboxType));
    }

    @Override
    protected int getRecEnterViewColorId() {
        // 7 has its own colour, separate from the blue default used for 0 and unknown values.
        switch (inboxType) {
            case 1:
                return R.color.amber_700;
            case 2:
                return R.color.red_500;
            case 3:
                return R.color.indigo_500;
            case 4:
                return R.color.deep_purple_500;
            case 5:
                return R.color.orange_500;
            case 6:
                return R.color.green_500;
            case 7:
                return R.color.blue_grey_500;
            default:
                return R.color.blue_500;
        }
    }

    @Override
    public int getTitleLeftId() {
        return FileCategories.getNameResId(inboxType);
    }

    @Override
    public void onFileRemoved(File item) {
        super.onFileRemoved(item);
        // Keeps the InboxManager index in line with files removed from the list.
        if (isSyncEnabled()) {
            InboxManager.getInstance().removeEntry(item);
        }
    }

    private void sendAllItems() {
        // isSendEffectEnabled is false here, so there is no animation unless a subclass overrides
        // it together with getSendEffectAnimViewId.
        if (!isSendEffectEnabled()) {
            return;
        }
        SendAnimHelper.loadAndAnimate(new SendItem(getActivity(), recyclerView, getHeaderCount(),
                getSendEffectAnimViewId(), adapter.getSelectedIds()));
    }

    /**
     * pos is the adapter index that onMenuSend gets from indexOfItem.
     */
    private void sendItemAt(int pos) {
        if (!isSendEffectEnabled()) {
            return;
        }
        SendAnimHelper.loadAndAnimate(new SendItem(getActivity(), recyclerView, getHeaderCount(),
                getSendEffectAnimViewId(), pos));
    }

    protected int getSendEffectAnimViewId() {
        return -1;
    }

    protected boolean isSendEffectEnabled() {
        return false;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        titleView.setLeftButtonText(R.string.comm_inbox);
        titleView.setTitle(FileCategories.getNameResId(inboxType));
    }

    @Override
    protected void initViewModel() {
        // ViewModelProvider is scoped to the activity, so the factory runs only when the activity
        // has no InboxFileViewModel yet; otherwise the existing one and its original params are
        // reused.
        final InboxDetailParams params = new InboxDetailParams();
        params.refreshDelay = 500;
        params.category = inboxType;
        params.sortType = sortMode;
        viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new InboxFileViewModel(params);
            }
        }).get(InboxFileViewModel.class);
        // Observed with the fragment as lifecycle owner, so lists are delivered only while it is
        // active.
        viewModel.getLiveData().observe(this, new Observer<ArrayList<File>>() {
            @Override
            public void onChanged(ArrayList<File> datas) {
                onMessagesLoaded(datas);
            }
        });
    }

    @Override
    protected void onMenuDelete(final File item) {
        // The check runs before the confirmation; the delete itself runs in SingleDeleteListener
        // after the user confirms.
        if (SdCardAuthorizer.needsAuthorization(item)) {
            FileManageSettingActivity.showSdcardAuthTipDialog((BaseActivity) getActivity());
            return;
        }
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
        builder.setTitle(R.string.comm_delete);
        builder.setMessageText(String.format(getString(R.string.comm_sure_to_delete_item), item.getName()));
        builder.setLeftButton(R.string.comm_cancel, null);
        builder.setRightButton(R.string.comm_sure, DialogButtonStyle.RED,
                new SingleDeleteListener(this, item));
        builder.show();
    }

    protected void setEmptyView(int iconRes, String title, String desc) {
        // The icon is tinted with the empty-view colour and sized 70 by 70, with a 24 dp margin
        // below it.
        emptyView.setImage(StateDrawables.createTintedVector(iconRes, R.color.emptyview_icon_color), 70, 70);
        emptyView.setTitle(title);
        emptyView.setDesc(desc);
        emptyView.setImageMarginBottom(ScreenUtils.dp2px(24));
    }

    /**
     * Returning false here stops every index update in this class and in DeleteTask (delete,
     * rename and removal) while files still change on disk.
     */
    protected boolean isSyncEnabled() {
        return true;
    }

    protected void onAfterDelete() {
    }

    /**
     * Passed as the second argument of FileUtils.deleteFile for every delete.
     */
    protected boolean isDeleteFileEnabled() {
        return true;
    }

    protected void renameItem(final File item) {
        if (SdCardAuthorizer.needsAuthorization(item)) {
            FileManageSettingActivity.showSdcardAuthTipDialog((BaseActivity) getActivity());
            return;
        }
        InputDialog.InputDialogBuilder builder = new InputDialog.InputDialogBuilder(getActivity());
        builder.setTitle(R.string.comm_rename);
        // Only the base name is edited; the extension is added back on confirm.
        builder.setInitialText(FileUtils.getBaseName(item));
        builder.setLeftButton(R.string.comm_cancel, null);
        builder.setRightButton(R.string.comm_sure, DialogButtonStyle.BLUE, null);
        builder.setCancelable(false);
        final InputDialog dialog = builder.show();
        dialog.setOnSureClickListener(new InputDialog.OnSureClickListener() {
            @Override
            public void onSure(String newName) {
                String ext = FileUtils.getExtension(item);
                // For example, renaming "/x/a.mp3" to "b" gives "/x/b.mp3"; a file with no
                // extension gets no dot.
                String path = item.getParent() + File.separator + newName
                        + (TextUtils.isEmpty(ext) ? "" : "." + ext);
                // The old path is saved before renaming so replaceEntry can find the old index
                // entry.
                String oldPath = item.getAbsolutePath();
                // On failure the dialog stays open, since it is not cancelable and is dismissed
                // only on success.
                if (FileUtils.renameFile(item, path)) {
                    dialog.dismiss();
                    showProgress(R.string.comm_please_wait, true);
                    onFileRenamed(path);
                    if (isSyncEnabled()) {
                        InboxManager.getInstance().replaceEntry(oldPath, new File(path));
                    }
                    ((BaseUiActivity) getActivity()).dismissProgressDialogDelayed();
                    LogUtil.logMessage("inboxdetail_singlerename");
                } else {
                    ToastUtils.showResToast(R.string.comm_rename_has_file_with_same_name);
                }
            }
        });
    }

    protected void onFileRenamed(String targetPath) {
    }

    @Override
    protected void onMenuSend(File item) {
        if (UploadManager.checkLinkReady((BaseActivity) getActivity())) {
            return;
        }
        // Single-file upload uses the same category query as the multi-send.
        UploadManager.getInstance().uploadFile(item, InboxQueryFactory.create(inboxType, includeSubfolders));
        sendItemAt(adapter.indexOfItem(item));
        LogUtil.logMessage("inboxdetail_menu_send");
    }

    @Override
    protected void onMenuShare(File item) {
        // Unlike onMultiShare, the mode comes from the file itself, not the category.
        ArrayList<File> files = new ArrayList<File>();
        files.add(item);
        ShareRequest request = new ShareRequest();
        request.files = files;
        request.zipRequired = true;
        request.title = item.getParent();
        request.mode = FileUtils.getShareMode(item);
        viewModel.share(getActivity(), request, new ShareHelper.ShareCallback() {
            @Override
            public void onZipComplete(String path) {
                onFileShared(path);
                refreshAfterDelete();
            }

            @Override
            public void onShareComplete() {
            }
        });
        LogUtil.logMessage("inboxdetail_singleshare");
    }

    protected void onFileShared(String path) {
    }

    /** The item menu: each tag of getMenuItems runs its hook. */
    @Override
    protected void onMenuAction(int position) {
        final File item = getMessageAt(position);
        // An index with no file opens no menu.
        if (item == null) {
            return;
        }
        MenuDialog.MenuDialogBuilder builder = new MenuDialog.MenuDialogBuilder(getActivity());
        builder.setItems(getMenuItems(item));
        builder.setListener(new MenuDialog.OnMenuItemClickListener() {
            @Override
            public void onItemSelected(String tag) {
                // Unknown tags do nothing; the open, install, unzip and zip hooks are empty here
                // until a subclass overrides them.
                switch (tag) {
                    case "open":
                        openFile(item);
                        break;
                    case "install":
                        handleApkFile(item);
                        break;
                    case "unzip":
                        unzipFile(item);
                        break;
                    case "zip":
                        zipFile(item);
                        break;
                    case "send":
                        onMenuSend(item);
                        break;
                    case "qr_share":
                        onMenuQrShare(item);
                        break;
                    case "blue_tooth_send":
                        onMenuBluetoothSend(item);
                        break;
                    case "share":
                        onMenuShare(item);
                        break;
                    case "rename":
                        renameItem(item);
                        break;
                    case "delete":
                        onMenuDelete(item);
                        break;
                    case "detail":
                        onMenuDetail(item);
                        break;
                    default:
                        break;
                }
            }
        });
        builder.showDialog();
    }

    protected void openFile(File file) {
    }

    protected void handleApkFile(File file) {
    }

    protected void unzipFile(File file) {
    }

    protected void zipFile(File file) {
    }

    @Override
    protected void initSearchView() {
        super.initSearchView();
        // The sort menu is set up only when a search view exists and isSortEnabled is true.
        if (hasSearchView() && isSortEnabled()) {
            setupSortMenu();
        }
    }

    protected void setupSortMenu() {
    }

    protected boolean isSortEnabled() {
        return true;
    }
}
