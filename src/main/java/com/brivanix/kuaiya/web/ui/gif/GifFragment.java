/*
 * Shows the GIF files as a selectable photo grid, fed by a GifViewModel held at activity scope
 * whose LiveData lists go straight to setData. Single-item menu entries and multi-select action
 * slots send the chosen files through UploadManager with a send animation, or share them by QR,
 * FileShareUtils or ShareUtils, or delete them, or show their details. Deletes ask for
 * confirmation, run on the TaskExecutor pool, then update the adapter, visibility and send state
 * on the main thread. The floating button opens CreateGifActivity, and a successful result reloads
 * the list. Two flags read from the intent decide whether that button appears and how the title's
 * left button looks.
 */
package com.brivanix.kuaiya.web.ui.gif;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.share.FileShareUtils;
import app.cache.dirs.FileUtils;
import app.launch.ShareUtils;
import app.env.TaskExecutor;
import app.detail.FileDetails;
import app.drawable2.StateDrawables;
import app.grid.MultiSelectAdapter;
import app.feature.LogUtil;
import app.share2.ShareHelper;
import app.share2.ShareRequest;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.base.fragment.BottomAdFragment;
import com.brivanix.kuaiya.web.ui.base.photo.FileGridPhotoAdapter;
import com.brivanix.kuaiya.web.ui.gif.createGif.CreateGifActivity;
import com.brivanix.kuaiya.web.ui.qrshare.QrShareActivity;
import com.brivanix.kuaiya.web.ui.send.state.SendStateHelper;
import com.brivanix.kuaiya.web.ui.send.animation.SendAnimHelper;
import com.brivanix.kuaiya.web.ui.send.animation.SendItem;
import com.brivanix.kuaiya.web.ui.send.animation.UploadManager;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.activity.ui.BaseUiActivity;
import com.brivanix.kuaiya.ws.component.arfc.AppViewModelParams;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.view.textfooterview.FileCountFormatter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;

public class GifFragment extends BottomAdFragment<File> {
    /**
     * Assigned in initViewModel from the activity's ViewModelProvider and null until then, which
     * is why refresh and refreshAfterDelete test it.
     */
    private GifViewModel viewModel;
    /**
     * Set in parseIntent, defaulting to true when the extra is absent, but left false if the
     * activity has no intent at all. It gates every animateFabIn call and the floating button's
     * visibility.
     */
    private boolean enableCreateGif;
    /**
     * Also set in parseIntent, default false; it picks the title's left label and whether the
     * arrow shows.
     */
    private boolean showLeftArrow;

    /**
     * A position of zero or more animates that one grid cell, while a negative position, such as
     * the -1 passed by actionSend, animates every selected id instead.
     */
    private void sendGifAt(int scrollPos) {
        SendItem item;
        if (scrollPos >= 0)
            item = new SendItem(getActivity(), recyclerView, getHeaderCount(), R.id.imageview, scrollPos);
        else
            item = new SendItem(getActivity(), recyclerView, getHeaderCount(), R.id.imageview, adapter.getSelectedIds());
        SendAnimHelper.loadAndAnimate(item);
    }

    @Override
    protected void onActionSlot2() {
        // The selection is copied into a new list before sharing, and edit mode is left
        // afterwards.
        FileShareUtils.shareFiles(getContext(), new ArrayList<>(adapter.getSelectedItems()));
        editView.doCancelEdit();
        LogUtil.logMessage("gif_multi_bluetooth_send");
    }

    @Override
    protected void onFabClick() {
        // Request code 9 is the value onActivityResult checks before reloading after a GIF is
        // created.
        startActivityForResultWithAnim(new Intent(getActivity(), CreateGifActivity.class), 9, 12);
    }

    @Override
    protected ArrayList<String> getMenuItems(File item) {
        ArrayList<String> menu = new ArrayList<>();
        menu.add("send");
        menu.add("qr_share");
        menu.add("blue_tooth_send");
        menu.add("share");
        menu.add("delete");
        menu.add("detail");
        return menu;
    }

    @Override
    protected void onMenuBluetoothSend(File item) {
        FileShareUtils.shareFile(getContext(), item);
        LogUtil.logMessage("gif_bluetooth_send");
    }

    @Override
    protected void onMultiDelete() {
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
        builder.setTitle(R.string.comm_delete);
        builder.setMessageText(getString(R.string.gif_delete_tip));
        builder.setLeftButton(R.string.comm_cancel, null);
        builder.setRightButton(R.string.comm_sure, DialogButtonStyle.RED, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Observable
                        .create(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                                // The selection is snapshotted when the work starts on the worker
                                // thread, so the loop does not read the adapter again while it
                                // deletes.
                                ArrayList<File> items = new ArrayList<>(adapter.getSelectedItems());
                                for (File item: items) {
                                    // Each file is passed to deleteFile with true, and one true is
                                    // emitted only after the loop ends, so a single event stands
                                    // for the whole batch.
                                    FileUtils.deleteFile(item, true);
                                }
                                e.onNext(true);
                                e.onComplete();
                            }
                        })
                        .subscribeOn(Schedulers.from(TaskExecutor.getInstance().getExecutor()))
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                showProgress(R.string.comm_deleting, true);
                            }
                        })
                        // keeps the progress dialog on the main thread
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean b) throws Exception {
                                // The adapter drops the selected items before edit mode ends.
                                // updateVisibilities(false, true) is called only when no item is
                                // left, and then the list and send state are refreshed.
                                adapter.removeSelectedItems();
                                editView.doCancelEdit();
                                if (adapter.isEmpty())
                                    updateVisibilities(false, true);
                                refreshList();
                                SendStateHelper.refreshState();
                            }
                        });
                // Runs as soon as the delete is scheduled; the progress dialog closes 500 ms later.
                ((BaseUiActivity) getActivity()).dismissProgressDialogDelayed();
                LogUtil.logMessage("webgif_multidelete");
            }
        });
        builder.show();
    }

    @Override
    protected void onMenuDelete(final File file) {
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
        builder.setTitle(R.string.comm_delete);
        // The item's file name fills the placeholder in the confirmation text.
        builder.setMessageText(String.format(getString(R.string.comm_sure_to_delete_item), file.getName()));
        builder.setLeftButton(R.string.comm_cancel, null);
        builder.setRightButton(R.string.comm_sure, DialogButtonStyle.RED, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Observable
                        .create(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                                // Only this one file is deleted, and a single true follows once
                                // deleteFile returns.
                                FileUtils.deleteFile(file, true);
                                e.onNext(true);
                                e.onComplete();
                            }
                        })
                        .subscribeOn(Schedulers.from(TaskExecutor.getInstance().getExecutor()))
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                showProgress(R.string.comm_deleting, true);
                            }
                        })
                        // keeps the progress dialog on the main thread
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean b) throws Exception {
                                // removeItem takes the File itself, not a position. If selection
                                // mode is still active, it is ended and the action view is hidden.
                                adapter.removeItem(file);
                                if (adapter.isSelectionMode()) {
                                    onCancelEdit();
                                    actionView.hide();
                                }
                                if (adapter.isEmpty())
                                    updateVisibilities(false, true);
                                refreshList();
                                SendStateHelper.refreshState();
                            }
                        });
                ((BaseUiActivity) getActivity()).dismissProgressDialogDelayed();
                LogUtil.logMessage("webgif_delete");
            }
        });
        builder.show();
    }

    @Override
    protected void onMenuDetail(File item) {
        FileDetails.showDetails(getActivity(), item);
        LogUtil.logMessage("webgif_detail");
    }

    @Override
    protected void onMenuQrShare(File item) {
        QrShareActivity.Companion.startWithFile((BaseActivity) getActivity(), item);
        LogUtil.logMessage("gif_qr_share");
    }

    @Override
    protected void onMenuSend(File file) {
        // When checkLinkReady returns true, the method stops before any upload is queued or any
        // animation runs.
        if (UploadManager.checkLinkReady((BaseActivity) getActivity()))
            return;
        // The upload is queued before the animation starts. The animation position comes from
        // indexOfItem, and a negative index would send sendGifAt down its selected-ids branch.
        UploadManager.getInstance().uploadFile(file, 1);
        sendGifAt(adapter.indexOfItem(file));
        LogUtil.logMessage("gif_send");
    }

    @Override
    protected void onMenuShare(File file) {
        ShareUtils.shareFileWithType(1, file);
        LogUtil.logMessage("webgif_share");
    }

    @Override
    protected void onActionSlot1() {
        // The adapter's selection is passed as is, without a copy, and edit mode stays on
        // afterwards, unlike the other multi-select actions here.
        QrShareActivity.Companion.startWithFiles((BaseActivity) getActivity(), adapter.getSelectedItems());
        LogUtil.logMessage("gif_multi_qr_share");
    }

    @Override
    protected void actionSend() {
        // This is the same early exit as onMenuSend. Otherwise all selected files go out in one
        // uploadFiles call and are animated by their ids, and edit mode is left only after
        // sendGifAt has read those ids.
        if (UploadManager.checkLinkReady((BaseActivity) getActivity()))
            return;
        UploadManager.getInstance().uploadFiles(adapter.getSelectedItems(), 1);
        sendGifAt(-1);
        editView.doCancelEdit();
        LogUtil.logMessage("gif_multi_send");
    }

    @Override
    protected void onMultiShare() {
        ShareRequest request = new ShareRequest();
        request.mode = 1;
        request.files = new ArrayList<>(adapter.getSelectedItems());
        // Edit mode ends and the event is logged only when the callback reports that sharing
        // completed; the zip callback does nothing here.
        viewModel.shareDirect(request, new ShareHelper.ShareCallback() {
            @Override
            public void onShareComplete() {
                editView.doCancelEdit();
                LogUtil.logMessage("webgif_multishare");
            }

            @Override
            public void onZipComplete(String path) {
            }
        });
    }

    @Override
    protected MultiSelectAdapter<File> createAdapter() {
        // In select mode a click toggles the item through onItemAction; otherwise it opens the
        // preview. A long click opens the menu for that position, and onItemOpen always previews.
        return new FileGridPhotoAdapter(getActivity()) {
            @Override
            protected void onItemClick(int i, File file) {
                if (isInSelectMode()) onItemAction(i, file); else showPreviewAt(i);
            }

            @Override
            protected void onItemLongClick(int i, File file, boolean b) {
                onMenuAction(i);
            }

            @Override
            public void onItemOpen(int i, boolean b) {
                showPreviewAt(i);
                LogUtil.logMessage("webgif_open");
            }
        };
    }

    @Override
    protected void refreshAfterDelete() {
        if (viewModel != null) {
            viewModel.requestRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the CreateGifActivity launched in onFabClick reloads the
        // data, and needsReload is set after that immediate reload.
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            reloadData();
            needsReload = true;
        }
    }

    @Override
    protected void initActionView() {
        // The values 2 and 3 given to the more-action list below match the first arguments of the
        // second and third item views.
        actionView.addItemView(1, 0);
        actionView.addItemView(2, 1);
        actionView.addItemView(3, 7);
        actionView.addItemView(4, 14);
        ArrayList<Integer> moreActions = new ArrayList<>();
        moreActions.add(2);
        moreActions.add(3);
        actionView.setMoreActionList(moreActions);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStart, onResume and the delayed post in initFab can each call animateFabIn, but only
        // while GIF creation is enabled.
        if (enableCreateGif) {
            animateFabIn();
        }
    }

    @Override
    public String getFooterText() {
        // The count is recomputed from the adapter's current item count each time the footer text
        // is requested.
        return FileCountFormatter.formatFileCount(8, adapter.getItemCount());
    }

    @Override
    protected void initEmptyView() {
        super.initEmptyView();
        emptyView.setImage(R.drawable.img_gif_empty, 218, 73);
        emptyView.setTitle(R.string.gif_empty_title);
        emptyView.setDesc(R.string.gif_empty_desc);
    }

    @Override
    protected void initFab() {
        super.initFab();
        fab.setIcon(StateDrawables.createTintedVector(R.drawable.vc_comm_plus, R.color.white));
        updateFabLayout();
        if (enableCreateGif) {
            fab.setVisibility(View.VISIBLE);
            // The button becomes visible at once, and its entrance animation is posted 250 ms
            // later on a Handler bound to the current thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateFabIn();
                }
            }, 250);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Every visibility change re-selects the right-hand button of the title tabs.
        titleTabView.selectRightButton();
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        // With the arrow shown, the left button reads as the mine label; without it, the label is
        // back and the arrow is hidden.
        if (showLeftArrow)
            titleView.setLeftButtonText(R.string.comm_mine);
        else
            titleView.setLeftButtonText(R.string.comm_back);
        titleView.setLeftArrowVisible(showLeftArrow);
        titleView.setTitle(R.string.comm_gif);
    }

    @Override
    protected void initViewModel() {
        AppViewModelParams params = new AppViewModelParams();
        params.refreshDelay = 500;
        // The view model is scoped to the activity, so the factory runs only when that activity
        // holds no GifViewModel yet, and only then does the refreshDelay of 500 apply.
        viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new GifViewModel(params);
            }
        }).get(GifViewModel.class);
        // The observer is tied to this fragment's lifecycle, so lists arrive only while it is at
        // least started, and each one is handed to setData.
        viewModel.getLiveData().observe(this, new Observer<ArrayList<File>>() {
            @Override
            public void onChanged(ArrayList<File> item) {
                setData(item);
            }
        });
    }

    @Override
    protected void parseIntent() {
        // Both extras are read only when the activity has an intent; a missing extra gives true
        // for creation and false for the left arrow.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            enableCreateGif = intent.getBooleanExtra("intent_data_enable_create_gif", true);
            showLeftArrow = intent.getBooleanExtra("intent_data_show_left_arrow", false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (enableCreateGif)
            animateFabIn();
    }

    @Override
    public void refresh() {
        // needsReload is set before super.refresh() so that the base class sees the pending
        // refresh.
        needsReload = true;
        super.refresh();
        // requestRefresh runs after super.refresh, and only once initViewModel has set the view
        // model.
        if (viewModel != null) {
            viewModel.requestRefresh();
        }
    }

    /**
     * isAdEnabled and isListBannerAdEnabled both return false for this screen.
     */
    @Override
    protected boolean isAdEnabled() {
        return false;
    }

    @Override
    protected boolean enableSelection() {
        return true;
    }

    @Override
    public boolean shouldShowEnter() {
        return true;
    }

    @Override
    protected boolean isListBannerAdEnabled() {
        return false;
    }

    @Override
    protected boolean showEdit() {
        return true;
    }

    @Override
    protected boolean hasFab() {
        return true;
    }

    @Override
    protected boolean showFooter() {
        return true;
    }

    protected boolean showEditButton() {
        return false;
    }

    @Override
    protected int getRecEnterViewColorId() {
        return R.color.blue_500;
    }

    @Override
    public int getTitleLeftId() {
        return R.string.comm_gif;
    }
}
