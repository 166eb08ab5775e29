/*
 * Base list screen for choosing media or files to send. onCreate reads the launch intent extras
 * into sendType, isFromMe and the record list or folder. Those fields then set the title text, row
 * height, enter colour, sort menu and empty view. Search text and sort choices go to the view
 * model, whose reload ends in onDataLoaded. The title's subtitle and select button follow the
 * adapter's selection count through refreshTitleView, which runs after each selection change. A
 * tap on an item either toggles it or opens a menu dialog, and the menu's tags call overridable
 * hooks, most of them empty here.
 */
package com.brivanix.kuaiya.web.ui.send.media.base;

import com.brivanix.kuaiya.ws.component.activity.ui.BaseUiActivity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.drawable2.StateDrawables;
import app.feature.LogUtil;
import app.layout.ScreenUtils;
import app.toast.ToastUtils;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.base.fragment.BottomAdFragment;
import com.brivanix.kuaiya.web.ui.send.animation.SendAnimHelper;
import com.brivanix.kuaiya.web.ui.send.animation.SendItem;
import com.brivanix.kuaiya.web.ui.setting.filemanage.FileManageSettingActivity;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.dialog.menu.MenuDialog;
import com.brivanix.kuaiya.ws.component.fragment.titletab.PreviewTitleTabFragment;
import com.brivanix.kuaiya.ws.component.fragment.titletab.TitleTabFragment;
import com.brivanix.kuaiya.ws.component.popupwindow.PopupItem;
import com.brivanix.kuaiya.ws.component.popupwindow.PopupItemListener;
import com.brivanix.kuaiya.ws.component.view.searchview.DmSearchView;
import com.brivanix.kuaiya.ws.component.view.textfooterview.FileCountFormatter;

import app.filescan.util.SdCardAuthorizer;

import java.io.File;
import java.util.ArrayList;

public abstract class SendMediaFragment<T> extends BottomAdFragment<T> {
    /**
     * Set by subclasses; every use in this class checks it for null first, so search, sort and
     * reload calls do nothing until it exists.
     */
    protected SendMediaViewModel<? extends SendVMInfo, ?> viewModel;

    /**
     * Stays -1 when the extra is missing; that value matches no case below, so the row height is
     * the default, the colour is blue and the enter view is shown.
     */
    protected int sendType;
    protected String recordFolderPath;
    protected boolean isFromRecordFolder;
    protected ArrayList<String> recordMediaList;
    protected boolean hasRecordMediaList;

    /**
     * Sort types are 0 name, 1 time, 2 size and 3 install state, as SortOrderUtil logs them;
     * initData resets it to 1.
     */
    protected int sortType;

    private boolean isFromMe;


    @Override
    public void parseIntent() {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            sendType = intent.getIntExtra("intent_data_send_pos", -1);
            isFromMe = intent.getBooleanExtra("intent_data_is_from_me", false);
            recordMediaList = intent.getStringArrayListExtra("intent_data_record_media_list");
            // Only a present list counts; an empty but non-null list still sets hasRecordMediaList
            // and stops refresh from reloading.
            if (recordMediaList != null) hasRecordMediaList = true;
            recordFolderPath = intent.getStringExtra("intent_data_record_folder_path");

            // The path is normalised to an empty string, so later reads never see null and a
            // missing path counts as not from a record folder.
            if (recordFolderPath == null) recordFolderPath = "";
            isFromRecordFolder = !TextUtils.isEmpty(recordFolderPath);
        }
    }


    @Override
    public void onSearch(String searchKey) {
        super.onSearch(searchKey);
        if (viewModel != null) {
            viewModel.setSearchKey(searchKey);
        }
    }

    @Override
    public void refresh() {
        // a fixed record media list is not reloaded
        if (!hasRecordMediaList) {
            if (viewModel != null) {
                viewModel.requestRefresh();
            }
        }
        super.refresh();
    }

    @Override
    protected boolean showSearch() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();

        // getTitleLeft needs parseIntent to have run, which onCreate ensures before the views are
        // built.
        titleView.setLeftButtonText(getTitleLeft());

        titleView.showTitleTab(canShowTitleTab());
        // In tab mode the tab strip takes the title's place, so the title and select button are
        // hidden and no title text is set.
        if (isTabMode()) {
            titleView.setTitleVisible(false);
            titleView.setRightSelectVisible(false);
        } else {
            titleView.setTitle(getTitle());
        }
    }

    protected String getTitleLeft() {
        // isFromMe wins over the record flags; for example a launch with both isFromMe and a
        // record list shows the mine label.
        if (isFromMe) {
            return getString(R.string.comm_mine);
        } else if (isFromRecord()) {
            return getString(R.string.comm_sendrecord);
        } else {
            return getString(R.string.comm_send);
        }
    }


    @Override
    protected void refreshTitleView() {
        if (!isTabMode()) {
            String format = getResources().getString(R.string.comm_select_num);
            // The format string gets the selected count as its only argument; the subtitle is
            // skipped in tab mode because the title area belongs to the tabs.
            titleView.setSubTitle(String.format(format, adapter.getSelectedCount()));
        }

        // selector 的UI变化
        if (adapter.getSelectedCount() == 0) {
            // With nothing selected, the select button is hidden only when select-all is off and
            // either search is off or write-storage permission is missing; otherwise it keeps its
            // earlier visibility.
            if (!isSelectAllEnabled() && (!showSearch() || !hasPermission())) {
                titleView.setRightSelectVisible(false);
            }
            titleView.setSubTitleVisible(false);
        } else {
            titleView.setRightSelectVisible(true);
            titleView.setSubTitleVisible(true);
            titleView.setRightSelectSelected(adapter.isAllSelected());
        }

        // This runs last, so tab mode hides the select button even when items are selected. The
        // fragment's own tab view is used first, and the parent's tab view otherwise.
        if (isTabMode()) {
            titleView.setRightSelectVisible(false);
            if (titleTabView != null) {
                titleView.bindTitleTabView(titleTabView);
                titleView.updateTitleTabView(titleTabView);
            } else if (getParentFragment() instanceof TitleTabFragment) {
                titleView.bindTitleTabView(((TitleTabFragment) getParentFragment()).getTitleTabView());
                titleView.updateTitleTabView(((TitleTabFragment) getParentFragment()).getTitleTabView());
            }
        } else {
            titleView.resetTitleTab();
        }
    }


    @Override
    public void onSelectAll() {
        // Full selection is cleared, and a partial or empty selection becomes full; for example 2
        // of 5 selected becomes 5 of 5.
        if (adapter.isAllSelected()) {
            adapter.clearSelection();
        } else {
            adapter.selectAll();
        }
        refreshTitleView();
        updateActionView();
    }


    @Override
    protected void initActionView() {
        super.initActionView();
        if (hasActionView()) {
            actionView.addItemView(1, 0);
            actionView.addItemView(2, 1);
            actionView.addItemView(3, 7);
            actionView.addItemView(4, 14);

            // The overflow list comes from getMoreActionList, which subclasses can override.
            actionView.setMoreActionList(getMoreActionList());
        }
    }

    @Override
    protected boolean hasActionView() {
        return true;
    }

    @Override
    public String getFooterText() {
        // The count is the adapter's item count, labelled using the footer type from
        // getListFooterType.
        return FileCountFormatter.formatFileCount(getListFooterType(), adapter.getItemCount());
    }

    // whether this list is shown as a page of a title tab
    protected boolean isTabMode() {
        return getParentFragment() instanceof TitleTabFragment;
    }

    protected int getListFooterType() {
        return 1;
    }

    @Override
    public int getTitleLeftId() {
        return 0;
    }

    @Override
    protected boolean enableSelection() {
        return true;
    }


    /**
     * The overflow actions are the two item ids 2 and 3, in that order.
     */
    protected ArrayList<Integer> getMoreActionList() {
        ArrayList<Integer> moreActionList = new ArrayList<>();
        moreActionList.add(2);
        moreActionList.add(3);
        return moreActionList;
    }

    @Override
    protected int getListItemHeight() {
        // sendType 3 and 10 use a row height of 74; every other type keeps the base height.
        if (sendType == 3 || sendType == 10) {
            return 74;
        } else {
            return super.getListItemHeight();
        }
    }

    protected boolean canShowTitleTab() {
        return true;
    }

    @Override
    public void initData() {
        // The sort type is reset before the base initialisation runs, so each init starts from
        // time order.
        resetSortType();
        super.initData();
    }

    protected void resetSortType() {
        sortType = 1;
    }

    protected ArrayList<PopupItem> getSortItemList() {
        ArrayList<PopupItem> popupItemList = new ArrayList<>();
        popupItemList.add(new PopupItem(
                R.drawable.vc_sort_by_name,
                R.color.dmlistpopupwindow_icon_color,
                R.string.comm_file_name));
        popupItemList.add(new PopupItem(
                R.drawable.vc_sort_by_time,
                R.color.dmlistpopupwindow_icon_color,
                R.string.comm_sort_by_time));
        popupItemList.add(new PopupItem(
                R.drawable.vc_sort_by_size,
                R.color.dmlistpopupwindow_icon_color,
                R.string.comm_sort_by_size));
        // Only for sendType 6 is a fourth item added, so position 3 and sortType 3 can only be
        // reached then.
        if (sendType == 6) {
            popupItemList.add(new PopupItem(
                    R.drawable.vc_comm_apk,
                    R.color.dmlistpopupwindow_icon_color,
                    R.string.comm_apk_install_state));
        }
        return popupItemList;
    }


    @Override
    protected void initSearchView() {
        super.initSearchView();

        if (showSearch() && supportsSort()) {
            // SortView
            searchView.showRightImageButton(true);
            searchView.setRightImageButton(DmSearchView.getSortDrawable());

            // selected item index
            int index = 1;
            // The index only picks which popup item is highlighted; it does not change sortType.
            if (sendType == 0) {
                // show Name first
                index = 0;
            }
            searchView.initPopupWindow(R.string.comm_sort_order, getSortItemList(), index,
                    new PopupItemListener() {
                        @Override
                        public void onItemClick(int position) {
                            if (position == 0) {
                                // Picking the current sort returns early: no reload, no
                                // scroll, no log.
                                if (sortType == 0) return;
                                sortType = 0;
                            } else if (position == 1) {
                                if (sortType == 1) return;
                                sortType = 1;
                            } else if (position == 2) {
                                if (sortType == 2) return;
                                sortType = 2;
                            } else if (position == 3) {
                                if (sortType == 3) return;
                                sortType = 3;
                                // Only the install-state sort shows a progress dialog;
                                // onDataLoaded dismisses it once the reload finishes.
                                showProgress(R.string.comm_sorting, true);
                            }
                            applySortType();
                            // The scroll to the top is asked for after the new type is pushed
                            // to the view model; it runs when the new data is shown.
                            setCurrentPosition(0);
                            needsScroll = true;
                            // The logged value is the SortOrderUtil key, e.g. position 2 logs
                            // "size".
                            LogUtil.logTagged("upload_sort_type", SortOrderUtil.getSortKey(sortType));
                        }
                    });
        }
    }

    protected boolean supportsSort() {
        return true;
    }

    /**
     * Without a view model the new sortType is still kept in the field but nothing reloads.
     */
    private void applySortType() {
        if (viewModel != null) {
            viewModel.setSortType(sortType);
        }
    }

    protected boolean isFromRecord() {
        // Either a record media list extra or a non-empty record folder path puts the screen in
        // record mode.
        return hasRecordMediaList || isFromRecordFolder;
    }

    private boolean isNotFromRecord() {
        return !isFromRecord();
    }

    protected void showEmptyView(int resId, String title, String desc) {
        // The icon is tinted and sized 70 by 70 before the title and spacing are set.
        emptyView.setImage(StateDrawables.createTintedVector(resId, R.color.emptyview_icon_color), 70, 70);
        emptyView.setTitle(title);
        // In record mode the description is left unset, so only the title is shown.
        if (isNotFromRecord()) {
            emptyView.setDesc(desc);
        }
        emptyView.setImageMarginBottom(ScreenUtils.dp2px(24));
    }

    @Override
    public void onDisSelectAll() {
        adapter.clearSelection();
    }

    @Override
    protected void updateActionView() {
        // With the action view off, this returns early, so neither the action view nor the title
        // is refreshed.
        if (!hasActionView()) {
            return;
        }
        super.updateActionView();
        refreshTitleView();
    }

    /**
     * Shared by the report methods: clear the selection, then refresh the title and action view;
     * updateActionView refreshes the title again when an action view exists.
     */
    protected void refreshAfterReport() {
        adapter.clearSelection();
        refreshTitleView();
        updateActionView();
    }

    protected void reportShare() {
        refreshAfterReport();
        LogUtil.logMessage("upload_share");
    }

    protected void reportMultiBluetoothSend() {
        refreshAfterReport();
        LogUtil.logMessage("upload_multi_bluetooth_send");
    }

    protected void reportMultiQrShare() {
        refreshAfterReport();
        LogUtil.logMessage("upload_multi_qr_share");
    }

    protected void showSendingToast() {
        ToastUtils.show(R.string.comm_sending);
    }

    protected boolean openStorageSettingIfNeeded(ArrayList<File> files) {
        // Returns true after showing the SD card authorization tip dialog, and false when no
        // authorization is needed.
        if (SdCardAuthorizer.needsAuthorizationForAll(files)) {
            FileManageSettingActivity.showSdcardAuthTipDialog((BaseActivity) getActivity());
            return true;
        }
        return false;
    }

    @Override
    public void onSearchCancel() {
        super.onSearchCancel();
        // The selection is cleared only if the search box held text when search was cancelled.
        if (searchView.hasInputKey()) {
            adapter.clearSelection();
        }
    }

    @Override
    public void onStartInput() {
        super.onStartInput();
        LogUtil.logMessage("upload_search");
    }

    @Override
    protected void onDataLoaded(boolean success) {
        super.onDataLoaded(success);
        // sorting by install state shows a progress dialog
        if (sendType == 6 && sortType == 3) {
            ((BaseUiActivity) getActivity()).dismissProgressDialogDelayed();
        }
    }

    @Override
    protected void reloadData() {
        // Unlike refresh, this reloads even when a fixed record media list was passed in; deletes
        // go through here too.
        if (viewModel != null) {
            viewModel.requestRefresh();
        }
    }

    @Override
    protected void refreshAfterDelete() {
        reloadData();
    }

    // Send Anim Effect
    protected void startSendEffect() {
        // Animates every selected item; getHeaderCount lets SendItem offset list positions past
        // header rows.
        SendItem sendItem = new SendItem(getActivity(), recyclerView, getHeaderCount(), getSendEffectAnimViewId(), adapter.getSelectedIds());
        SendAnimHelper.loadAndAnimate(sendItem);
    }

    protected void startSendEffectAt(int position) {
        // Single-item variant that animates only the row at the given position.
        SendItem sendItem = new SendItem(getActivity(), recyclerView, getHeaderCount(), getSendEffectAnimViewId(), position);
        SendAnimHelper.loadAndAnimate(sendItem);
    }

    protected int getSendEffectAnimViewId() {
        // -1 is the default; the folder subclass returns its icon view id instead.
        return -1;
    }

    protected String getTitle() {
        return "";
    }

    @Override
    protected int getRecEnterViewColorId() {
        // sendType 1 and 13 share amber, 2 and 12 share red, and 3 and 10 share indigo; any other
        // type falls through to blue.
        switch (sendType) {
            case 1:
                return R.color.amber_700;
            case 2:
                return R.color.red_500;
            case 3:
            case 10:
                return R.color.indigo_500;
            case 4:
                return R.color.deep_purple_500;
            case 6:
                return R.color.green_500;
            case 7:
                return R.color.orange_500;
            case 12:
                return R.color.red_500;
            case 13:
                return R.color.amber_700;
        }

        return R.color.blue_500;
    }

    @Override
    protected boolean shouldShowEnter() {
        // The enter view is hidden only for sendType 5 and 11.
        return sendType != 5 && sendType != 11;
    }

    // pages of a preview tab host label their own tab view; the audio host's pages show the host's
    @Override
    protected boolean hasTitleTab() {
        return getParentFragment() instanceof PreviewTitleTabFragment;
    }

    // a page shown again takes the tab view back into its own title
    @Override
    protected void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        if (visible) {
            refreshTitleView();
        }
    }

    private boolean hasPermission() {
        // The write-storage permission check is used only by refreshTitleView to decide whether
        // the select button is hidden.
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    // the title's select button
    @Override
    public void onTitleClick() {
        onSelectAll();
    }

    /**
     * Unlike the other report methods, this one only resets the selection and views, with no log
     * event.
     */
    protected void reportMultiSend() {
        refreshAfterReport();
    }

    /**
     * A tap toggles the item while some are selected, and otherwise opens its menu.
     */
    protected void onItemClick(int position, T item) {
        if (adapter.getSelectedCount() > 0) {
            onItemAction(position, item);
        } else {
            onMenuAction(position);
        }
    }

    @Override
    protected void onMenuAction(int position) {
        // A null item means no dialog is shown.
        final T item = getMessageAt(position);
        if (item == null) {
            return;
        }
        MenuDialog.MenuDialogBuilder builder = new MenuDialog.MenuDialogBuilder(getActivity());
        builder.setItems(getMenuItems(item));
        builder.setListener(new MenuDialog.OnMenuItemClickListener() {
            @Override
            public void onItemSelected(String tag) {
                // Unknown tags are ignored. Send, share and delete go to onMenuSend, onMenuShare
                // and onMenuDelete; every other case calls a hook that is empty here.
                switch (tag) {
                    case "open":
                        onLookFile(item);
                        break;
                    case "send":
                        onMenuSend(item);
                        break;
                    case "qr_share":
                        onQrShareFile(item);
                        break;
                    case "blue_tooth_send":
                        onBluetoothSend(item);
                        break;
                    case "share":
                        onMenuShare(item);
                        break;
                    case "install":
                        onInstallFile(item);
                        break;
                    case "unzip":
                        onUnzipFile(item);
                        break;
                    case "zip":
                        onUploadZipFile(item);
                        break;
                    case "rename":
                        onRenameFile(item);
                        break;
                    case "delete":
                        onMenuDelete(item);
                        break;
                    case "uninstall":
                        onUninstall(item);
                        break;
                    case "detail":
                        onShowDetail(item);
                        break;
                    default:
                        break;
                }
            }
        });
        builder.showDialog();
    }

    /**
     * The hooks below do nothing here, so a menu tag reaches real behaviour only when a subclass
     * overrides its hook.
     */
    protected void onLookFile(T item) {
    }

    protected void onQrShareFile(T item) {
    }

    protected void onBluetoothSend(T item) {
    }

    protected void onInstallFile(T item) {
    }

    protected void onUnzipFile(T item) {
    }

    protected void onUploadZipFile(T item) {
    }

    protected void onRenameFile(T item) {
    }

    protected void onUninstall(T item) {
    }

    protected void onShowDetail(T item) {
    }

    protected boolean isSelectAllEnabled() {
        // Off by default; refreshTitleView reads it when deciding whether to hide the select
        // button.
        return false;
    }

    // The extras decide send type, title and modes, which the views read as they are built.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntent();
    }
}
