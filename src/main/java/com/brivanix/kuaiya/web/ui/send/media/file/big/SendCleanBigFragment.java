/*
 * Shows big files for cleanup on the right tab of SendCleanTabFragment, filtered by a size
 * threshold that is held in SendBigFileViewModel. The top layout shows the current threshold, and
 * tapping it opens a single-choice dialog over the six sizes in filterSizes. Choosing a different
 * size clears the list, shows loading and passes the new threshold to the view model. The tip
 * layout borrows a storage-size view from the parent fragment, and deletes ask the parent to
 * refresh those sizes. initTopLayout must run before initViewModel, and the parent must have built
 * its storage views before initTipLayout.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.big;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.feature.LogUtil;
import app.ui.adapter.listener.OnItemClickListener;

import app.cache.dirs.FileUtils;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo;
import com.brivanix.kuaiya.web.ui.send.media.file.clean.SendCleanTabFragment;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.singlechoice.SingleChoiceAdapter;
import com.brivanix.kuaiya.ws.component.dialog.singlechoice.SingleChoiceDialog;
import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabViewListener;

import java.io.File;
import java.util.ArrayList;

public class SendCleanBigFragment extends SendBigFragment {

    /**
     * Thresholds in bytes, from 10 MB (10,485,760) up to 500 MB (524,288,000); index i matches
     * dialog row i and position i in getSelectFilterSizePosition.
     */
    private final int[] filterSizes = {10 * 1024 * 1024,
            30 * 1024 * 1024,
            50 * 1024 * 1024,
            100 * 1024 * 1024,
            200 * 1024 * 1024,
            500 * 1024 * 1024};

    private TextView filterSizeText;

    private SingleChoiceDialog filterSizeDialog;
    private SingleChoiceAdapter filterSizeAdapter;

    @Override
    protected boolean supportsSort() {
        return false;
    }

    @Override
    protected boolean showSearch() {
        return false;
    }

    @Override
    protected boolean isTipEnabled() {
        return true;
    }

    @Override
    protected boolean enableSelection() {
        return true;
    }

    @Override
    protected boolean isSelectAllEnabled() {
        return true;
    }

    @Override
    protected boolean isTabMode() {
        return false;
    }

    @Override
    protected boolean isAdEnabled() {
        return false;
    }

    private int getFilterSize() {
        // The threshold lives in the view model, so this only works after initViewModel has
        // assigned viewModel.
        return getViewModel().getSizeThreshold();
    }

    @Override
    protected void updateVisibilities(boolean loadMore, boolean fromHolder) {
        super.updateVisibilities(loadMore, fromHolder);
        updateFooter();
    }

    @Override
    protected void initTipLayout() {
        super.initTipLayout();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Index 1 of the parent's storage layouts is reserved for this tab. The view must not
        // already have a parent, since addView rejects such a view.
        View layout = getSendCleanTabFragment().getCleanBigSdcardSizeLayout();
        tipLayout.addView(layout, lp);
        tipLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getRecyclerViewPaddingBottomInEdit() {
        return 0;
    }

    @Override
    protected void refreshAfterDelete() {
        super.refreshAfterDelete();

        LogUtil.logTagged("upload_clean_type", "bigfile");

        // Deleting frees space, so the parent is asked to re-read storage sizes for both tabs.
        getSendCleanTabFragment().refresh();
    }

    @Override
    public void onHiddenChanged(boolean clickScanAll) {
        super.onHiddenChanged(clickScanAll);
        if (titleTabView != null) {
            // This fragment is the right-hand tab, so showing it again re-selects the right
            // button.
            titleTabView.selectRightButton();
        }
    }

    @Override
    protected boolean hasTipLayout() {
        return true;
    }

    @Override
    protected boolean hasTopLayout() {
        return true;
    }

    @Override
    protected boolean hasTitleTab() {
        return true;
    }

    @Override
    protected void initTitleTab() {
        super.initTitleTab();

        titleTabView.setLeftButtonText(com.brivanix.kuaiya.recorder.R.string.comm_apk);
        titleTabView.setRightButtonText(com.brivanix.kuaiya.recorder.R.string.comm_file_big);
        titleTabView.selectRightButton();
        // getParentFragment must implement TitleTabViewListener, or this cast throws
        // ClassCastException.
        titleTabView.setOnTitleTabViewListener(((TitleTabViewListener) getParentFragment()));
    }

    @Override
    protected void initTopLayout() {
        super.initTopLayout();

        // Inflated without attaching so its layout params come from topLayout, then added once on
        // the next line.
        LinearLayout topLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout
                .layout_send_clean_top, this.topLayout, false);
        filterSizeText = topLayout.findViewById(R.id.textview_filter_size);

        this.topLayout.addView(topLayout);

        // The listener is set on the whole container, so a tap anywhere in the top area opens the
        // size dialog.
        this.topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterSizeDialog();
            }
        });
    }

    @Override
    protected void initViewModel() {
        SendVMInfo vmInfo = new SendVMInfo();
        // Unlike the song list, this info carries only a cap of 500 items and no paths, ids or
        // sort type; the threshold is read from the view model instead.
        vmInfo.maxItems = 500;

        viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new SendBigFileViewModel(vmInfo);
            }
        }).get(SendBigFileViewModel.class);

        ((SendBigFileViewModel) viewModel).getLiveData().observe(this, new Observer<ArrayList<File>>() {
            @Override
            public void onChanged(ArrayList<File> files) {
                onMessagesLoaded(files);
            }
        });

        // Needs filterSizeText, so initTopLayout must have run before initViewModel.
        updateFilterSizeText();
    }

    private SendBigFileViewModel getViewModel() {
        return (SendBigFileViewModel) viewModel;
    }

    private SendCleanTabFragment getSendCleanTabFragment() {
        return ((SendCleanTabFragment) getParentFragment());
    }

    private void resetFileList() {
        adapter.setItems(new ArrayList<File>());
        onTipUpdated();
    }

    private void updateFilterSizeText() {
        filterSizeText.setText(FileUtils.formatSizeSimple(getFilterSize()));
    }

    private void showFilterSizeDialog() {
        // The dialog is built once and then reused. The row matching the current threshold is
        // re-selected after every show, so the highlight follows changes made since the last open.
        if (filterSizeDialog == null) {
            SingleChoiceDialog.SingleChoiceDialogBuilder builder = new SingleChoiceDialog.SingleChoiceDialogBuilder
                    (getActivity());
            builder.setTitle(com.brivanix.kuaiya.recorder.R.string.send_clean_set_filter_size_dialog_title);
            builder.setRightButton(com.brivanix.kuaiya.recorder.R.string.comm_sure, DialogButtonStyle
                    .PRESS_BLUE, null);

            builder.setChoiceAdapter(getSelectFilterSizeAdapter());
            filterSizeDialog = builder.show();
        } else {
            filterSizeDialog.show();
        }
        getSelectFilterSizeAdapter().selectPosition(getSelectFilterSizePosition());
    }

    private SingleChoiceAdapter getSelectFilterSizeAdapter() {
        if (filterSizeAdapter == null) {
            filterSizeAdapter = new SingleChoiceAdapter(getActivity());
            // Labels are built in filterSizes order, so the click position indexes filterSizes
            // directly in onFilterSizeSelected.
            ArrayList<String> sizes = new ArrayList<>(6);
            for (int size : filterSizes) {
                sizes.add(FileUtils.formatSizeSimple(size));
            }
            filterSizeAdapter.setItems(sizes);
            filterSizeAdapter.setItemClickListener(new OnItemClickListener<String>() {
                @Override
                public void onItemClick(View view, final int position, String entity) {
                    // Dismissing the dialog and applying the size are posted to run 50 ms after
                    // the click rather than inside the click callback.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            filterSizeDialog.dismiss();
                            onFilterSizeSelected(position);
                        }
                    }, 50);
                }
            });
        }

        return filterSizeAdapter;
    }

    private int getSelectFilterSizePosition() {
        // Any threshold not in the table falls back to row 2, the 50 MB entry; for example, 100 *
        // 1024 * 1024 maps to row 3.
        int selectedPosition = 2;
        switch (getFilterSize()) {
            case 10 * 1024 * 1024:
                selectedPosition = 0;
                break;
            case 30 * 1024 * 1024:
                selectedPosition = 1;
                break;
            case 50 * 1024 * 1024:
                selectedPosition = 2;
                break;
            case 100 * 1024 * 1024:
                selectedPosition = 3;
                break;
            case 200 * 1024 * 1024:
                selectedPosition = 4;
                break;
            case 500 * 1024 * 1024:
                selectedPosition = 5;
                break;
        }
        return selectedPosition;
    }

    public void onFilterSizeSelected(int pos) {
        // pos must lie in 0..5. For example, pos 3 gives 104,857,600; if the current threshold is
        // 50 MB, the list is cleared and loading shown before the view model gets the new value.
        // Choosing the size already in effect does nothing.
        int filterSize = filterSizes[pos];
        if (getFilterSize() != filterSize) {
            resetFileList();
            showLoading();

            getViewModel().setSizeThreshold(filterSize);
            updateFilterSizeText();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hands this fragment's title tab view to the title view on pause.
        titleView.bindTitleTabView(titleTabView);

        titleView.updateTitleTabView(titleTabView);
    }
}
