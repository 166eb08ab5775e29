/*
 * Shows captured images in a grid that is always in multi-select mode, and either deletes the
 * selected files after a confirmation or hands their paths back to the caller. The list comes from
 * a CaptureRecordViewModel scoped to the host activity, and each list it publishes is passed to
 * onMessagesLoaded. The title subtitle shows the selected count, formatted with the string cached
 * in initTitleView. The confirm action returns the absolute paths under
 * "intent_data_history_list", or RESULT_CANCELED when nothing is selected; back always cancels.
 */
package com.brivanix.kuaiya.web.ui.gif.captureRecord;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.drawable2.StateDrawables;
import app.feature.LogUtil;
import app.grid.MultiSelectAdapter;

import app.cache.dirs.FileUtils;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.base.photo.FileGridPhotoAdapter;
import com.brivanix.kuaiya.web.ui.base.photo.UiGridPhotoFragment;
import com.brivanix.kuaiya.web.ui.send.state.SendStateHelper;
import com.brivanix.kuaiya.ws.component.arfc.AppViewModelParams;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.view.textfooterview.FileCountFormatter;

import java.io.File;
import java.util.ArrayList;

public class CaptureRecordFragment extends UiGridPhotoFragment<File> {

    private String selectNumFormat;
    /**
     * Set in initViewModel and null before then, which is why refreshAfterDelete checks it.
     */
    private CaptureRecordViewModel viewModel;

    /**
     * Asks first. Only the red confirm button deletes anything; the cancel button is given no
     * listener.
     */
    @Override
    protected void onMultiDelete() {
        final MessageDialog.MessageDialogBuilder dialogBuilder = new MessageDialog.MessageDialogBuilder(getActivity());
        dialogBuilder.setTitle(R.string.comm_delete);
        dialogBuilder.setMessageText(
                String.format(getString(R.string.comm_sure_to_delete_items), getString(R.string.comm_image)));
        dialogBuilder.setLeftButton(R.string.comm_cancel, null);
        dialogBuilder.setRightButton(R.string.comm_sure, DialogButtonStyle.RED, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress(R.string.comm_deleting, true);
                // The selection is copied before removeSelectedItems so the delete loop runs over
                // a fixed list of files, even if the adapter's own selection list changes during
                // the removal.
                ArrayList<File> selectedItems = new ArrayList<>(adapter.getSelectedItems());
                adapter.removeSelectedItems();
                for (File selectedItem : selectedItems) {
                    FileUtils.deleteFile(selectedItem, true);
                }
                // needsReload is set before reloadData runs. The view model is then asked to
                // refresh so its list is rebuilt without the deleted files, and the send state is
                // refreshed last.
                needsReload = true;
                reloadData();
                LogUtil.logMessage("capturehistory_delete");
                refreshAfterDelete();
                SendStateHelper.refreshState();
            }
        });
        dialogBuilder.show();
    }

    /**
     * Always finishes the activity. With nothing selected the result is RESULT_CANCELED with no
     * data. With two files selected, for example, it is RESULT_OK carrying both absolute paths in
     * the order getSelectedItems lists them.
     */
    @Override
    protected void onActionSlot13() {
        if (adapter.getSelectedCount() == 0) {
            getActivity().setResult(Activity.RESULT_CANCELED);
        } else {
            Intent intent = new Intent();
            ArrayList<File> selectedItems = adapter.getSelectedItems();
            ArrayList<String> results = new ArrayList<>();
            for (File f : selectedItems) {
                results.add(f.getAbsolutePath());
            }
            // CreateGifFragment.handleHistoryResult reads this same key, so the two strings must
            // stay equal.
            intent.putStringArrayListExtra("intent_data_history_list", results);
            getActivity().setResult(Activity.RESULT_OK, intent);
            LogUtil.logMessage("capturehistory_sure");
        }
        getActivity().finish();
    }

    /**
     * An empty grid hides the subtitle and the select-all control. Otherwise the subtitle shows
     * the selected count and the control reflects whether every item is selected.
     */
    @Override
    protected void updateEditView() {
        super.updateEditView();
        boolean empty = adapter.isEmpty();
        titleView.setSubTitleVisible(!empty);
        // selectNumFormat is set in initTitleView, which has to run before this or the format call
        // gets a null format.
        titleView.setSubTitle(String.format(selectNumFormat, adapter.getSelectedCount()));
        titleView.setRightSelectVisible(!empty);
        titleView.setRightSelectSelected(adapter.isAllSelected());
    }

    /**
     * A click goes to onItemAction and then to notifySelectChanged, and onItemSelect goes to
     * handleItemSelect. Selection mode is switched on before the adapter is returned, so the grid
     * starts out selectable.
     */
    @Override
    protected MultiSelectAdapter<File> createAdapter() {
        FileGridPhotoAdapter adapter = new FileGridPhotoAdapter(getActivity()) {
            @Override
            public void onItemClick(int pos, File file, boolean selected) {
                onItemAction(pos, file);
                notifySelectChanged(selected);
                // Refreshes the count right away, since a click changes the selection without
                // going through updateEditView.
                titleView.setSubTitle(String.format(selectNumFormat, CaptureRecordFragment.this.adapter.getSelectedCount()));
            }

            @Override
            public void onItemSelect(int pos, boolean selected) {
                handleItemSelect(pos);
            }

            @Override
            public boolean isMultiSelectEnabled() {
                return true;
            }
        };
        adapter.setSelectionMode(true);
        return adapter;
    }

    @Override
    protected void refreshAfterDelete() {
        if (viewModel != null) {
            viewModel.requestRefresh();
        }
    }

    /**
     * Cancels and finishes the host activity, then returns true. When the fragment is detached,
     * getActivity is null and only the true is returned.
     */
    @Override
    protected boolean hasPostBackHandler() {
        Activity act = getActivity();
        if (act != null) {
            act.setResult(Activity.RESULT_CANCELED);
            act.finish();
        }
        return true;
    }

    @Override
    protected void initActionView() {
        super.initActionView();
        actionView.addItemView(1, 13);
        actionView.addItemView(2, 7);
    }

    @Override
    protected boolean enableSelection() {
        return true;
    }

    @Override
    protected boolean showFooter() {
        return true;
    }

    @Override
    public int getTitleLeftId() {
        return R.string.comm_back;
    }

    @Override
    protected boolean hasTitleView() {
        return true;
    }

    /**
     * Counts every item in the adapter, not only the selected ones.
     */
    @Override
    public String getFooterText() {
        return FileCountFormatter.formatFileCount(2, adapter.getItemCount());
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    /**
     * Toggles between all and none. With 3 of 5 selected it selects all 5; with all 5 selected it
     * clears to 0. It then refreshes the subtitle and the action view.
     */
    @Override
    public void onTitleClick() {
        if (adapter.isAllSelected()) {
            adapter.clearSelection();
        } else {
            adapter.selectAll();
        }
        updateEditView();
        updateActionView();
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        emptyView.setImage(StateDrawables.createTintedVector(R.drawable.vc_comm_gallery, R.color.emptyview_icon_color), emptyIconWidth, emptyIconHeight);
        emptyView.setTitle(R.string.capture_record_empty_title);
        emptyView.setDesc(R.string.capture_record_empty_desc);
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        titleView.setLeftButtonText(R.string.comm_back);
        titleView.setLeftArrowVisible(false);
        titleView.setTitle(R.string.comm_capture_record);
        // Cached once here because updateEditView and every item click format the subtitle with
        // it.
        selectNumFormat = getString(R.string.comm_select_num);
        titleView.setSubTitleVisible(true);
    }

    /**
     * The provider is keyed to the host activity, so the factory builds a CaptureRecordViewModel
     * with a refreshDelay of 500 only when the activity has none yet; later calls get the existing
     * instance. Published lists reach onMessagesLoaded while this fragment's lifecycle is active.
     */
    @Override
    protected void initViewModel() {
        AppViewModelParams params = new AppViewModelParams();
        params.refreshDelay = 500;
        viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new CaptureRecordViewModel(params);
            }
        }).get(CaptureRecordViewModel.class);
        viewModel.getLiveData().observe(this, new Observer<ArrayList<File>>() {
            @Override
            public void onChanged(ArrayList<File> files) {
                onMessagesLoaded(files);
            }
        });
    }
}
