/*
 * Shows a browsable file-system list for picking files to send, and remembers scroll position per
 * folder depth. Opening a non-empty folder saves the current scroll into two depth-keyed maps and
 * asks the shared view model to descend. When the list is redrawn, updateVisibilities restores and
 * discards the entry for the new depth, then sets the path header and selection mode. Zipping and
 * unzipping store a pending rename path, tag the adapter with the new file and request a refresh.
 * The refreshed list then marks that file.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.all;

import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.archive.ArchiveRequest;
import app.io.filter.ResultCallback;
import app.filescan.util.SdCardAuthorizer;
import app.feature.LogUtil;
import app.cache.dirs.FileUtils;
import app.text.TextViews;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.send.media.SendMediaActivity;
import com.brivanix.kuaiya.web.ui.send.media.file.SendFileAdapter;
import com.brivanix.kuaiya.web.ui.send.media.file.SendFileFragment;
import com.brivanix.kuaiya.web.ui.setting.filemanage.FileManageSettingActivity;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.popupwindow.PopupItem;

import java.io.File;
import java.util.ArrayList;

public class SendAllFragment extends SendFileFragment {

    /**
     * Path text inside the top header; it is set only after initTopLayout has inflated it.
     */
    private TextView pathView;
    /**
     * Index of the first visible row, keyed by folder depth; cleared entry by entry on restore and
     * fully on reload.
     */
    private final SparseIntArray scrollPositions = new SparseIntArray();
    /**
     * Pixel offset of the top child at each depth, so restoring lands mid-row instead of snapping
     * to a row edge.
     */
    private final SparseIntArray scrollOffsets = new SparseIntArray();

    /**
     * 进入文件夹
     */
    private void enterFolder(File file) {
        // Ignores taps while a load is running, so a double tap cannot queue two descents. The
        // flag is set here; this class never clears it.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // An active search is cancelled first so the next folder lists its full contents rather
        // than filtered results.
        if (isSearchActive()) {
            cancelSearch();
        }
        // Must run before enterFolder, because the position is keyed by the depth the user is
        // leaving.
        saveScrollPosition();
        getSendAllViewModel().enterFolder(file.getAbsolutePath());
    }

    private void saveScrollPosition() {
        try {
            // Stored under the current depth. For example, leaving depth 1 while row 14 is at the
            // top stores 1→14, and coming back to depth 1 scrolls to row 14.
            scrollPositions.put(getSendAllViewModel().getDepth(), getLinearLayoutManager().findFirstVisibleItemPosition());
            View topView = recyclerView.getChildAt(0);
            // An empty list has no child at index 0, so only the position is saved and the offset
            // stays unset.
            if (topView != null) {
                scrollOffsets.put(getSendAllViewModel().getDepth(), topView.getTop());
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private void ellipsizePath() {
        // Limits the path to three lines and cuts the end when it is longer.
        TextViews.ellipsizeLines(pathView, 3, TextUtils.TruncateAt.END);
    }


    private void startZipTask(final ArrayList<File> files, final boolean deleteAfter) {
        // The archive is written into the folder currently shown.
        File targetDir = new File(getSendAllViewModel().getCurrentPath());
        try {
            String archiveFileName;
            // A single file names the archive after itself; several files or a null list use the
            // current folder's name.
            if (files != null && files.size() == 1) {
                archiveFileName = FileUtils.getName(files.get(0));
            } else {
                archiveFileName = targetDir.getName();
            }
            // When the target folder needs SD-card authorization, a tip dialog is shown and no
            // archive is made.
            if (SdCardAuthorizer.needsAuthorization(targetDir)) {
                FileManageSettingActivity.showSdcardAuthTipDialog((BaseActivity) getActivity());
                return;
            }
            String targetDir_ = targetDir.getAbsolutePath();
            ArchiveRequest compressRequest = new ArchiveRequest();
            compressRequest.files = files;
            compressRequest.targetDir = targetDir_;
            compressRequest.name = archiveFileName;
            viewModel.compressFile(getActivity(), compressRequest, new ResultCallback() {
                @Override
                public void onResult(int i, String filePath) {
                    // Only a zero result is handled; any other result changes nothing here.
                    if (i == 0) {
                        // The multi-select path clears the selection and refreshes the title and
                        // action bar. The single-file upload path passes true and leaves them as
                        // they are.
                        if (!deleteAfter) {
                            adapter.clearSelection();
                            refreshTitleView();
                            updateActionView();
                        }
                        // リネームフラグ
                        pendingRenamePath = filePath;
                        setAdapterTagFile(filePath);
                        SendAllViewModel viewModel = getSendAllViewModel();
                        viewModel.requestRefresh();
                    }
                }
            });
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private SendAllViewModel getSendAllViewModel() {
        return ((SendAllViewModel) viewModel);
    }

    private SendFileAdapter getSendListAdapter() {
        return (SendFileAdapter) adapter;
    }

    private void backToRoot() {
        SendAllViewModel viewModel = getSendAllViewModel();
        // Calls goUp once, despite the method's name. Search is cancelled after the move so the
        // parent folder is shown unfiltered.
        getSendAllViewModel().goUp();
        if (isSearchActive()) {
            cancelSearch();
        }
    }

    @Override
    protected void onUploadZipFile(File file) {
        ArrayList<File> list = new ArrayList<>(1);
        list.add(file);
        startZipTask(list, true);

        LogUtil.logMessage("upload_zip");
    }

    @Override
    protected void onMultiDelete() {
        // Saved before deleting so the list can return to the same place after it reloads. An
        // empty list has no position worth keeping.
        if (!adapter.isEmpty()){
            saveScrollPosition();
        }
        super.onMultiDelete();
    }

    @Override
    protected void onActionSlot5() {
        // Copies the selection so that later changes to the selection do not alter the list being
        // zipped.
        ArrayList<File> files = new ArrayList<>(adapter.getSelectedItems());
        startZipTask(files, false);

        LogUtil.logMessage("upload_multi_zip");
    }

    @Override
    protected void updateVisibilities(final boolean executedFromDiskLoadingThread, boolean clearSearch) {
        super.updateVisibilities(executedFromDiskLoadingThread, clearSearch);
        // When a rename result is pending, the saved position is not restored, so the list is free
        // to show the tagged file.
        if (!renameApplied) {
            // Posted so that the scroll runs after the RecyclerView has laid out the new data.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        int depth = getSendAllViewModel().getDepth();
                        // SparseIntArray.get returns 0 for a missing key, so a depth with nothing
                        // saved scrolls to the top with no offset.
                        int pos = scrollPositions.get(depth);
                        int off = scrollOffsets.get(depth);
                        getLinearLayoutManager().scrollToPositionWithOffset(pos, off);
                        // Each saved entry is used once; a later redraw at the same depth will not
                        // jump back.
                        scrollPositions.delete(depth);
                        scrollOffsets.delete(depth);
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        SendAllViewModel viewModel = getSendAllViewModel();
        final String path = viewModel.getCurrentPath();

        // This default can be overridden to false below, in the root case with several storage
        // roots.
        titleView.setRightSelectVisible(!clearSearch);

        // At the root, the header and selection depend on context. A record media list hides the
        // header. A record folder shows its path. Exactly one storage root shows that path and
        // allows selection. Two or more roots form a chooser with no header, no selection and no
        // select button.
        if (viewModel.getDepth() == 0) {
            if (hasRecordMediaList) {
                topLayout.setVisibility(View.GONE);
                adapter.setSelectionMode(!adapter.isEmpty());
            } else if (isFromRecordFolder) {
                pathView.setText(path);
                ellipsizePath();
                topLayout.setVisibility(View.VISIBLE);
                adapter.setSelectionMode(!adapter.isEmpty());
            } else if (viewModel.getSdcardFiles().size() == 1) {
                topLayout.setVisibility(View.VISIBLE);
                pathView.setText(path);
                ellipsizePath();
                adapter.setSelectionMode(true);
            } else {
                topLayout.setVisibility(View.GONE);
                adapter.setSelectionMode(false);
                titleView.setRightSelectVisible(false);
            }
        } else {
            topLayout.setVisibility(View.VISIBLE);
            pathView.setText(path);
            ellipsizePath();
            adapter.setSelectionMode(true);
        }
        // Switches the adapter's item style whenever the view model reports that it is listing
        // storage roots.
        getSendListAdapter().setSelectMode(viewModel.isShowingSdcardList());
    }

    @Override
    protected boolean handleBackPressed() {
        int depth = getSendAllViewModel().getDepth();
        // At the root, back is left to the parent class. Deeper, it goes up one level and reports
        // the press as handled.
        if (depth == 0) {
            return super.handleBackPressed();
        } else {
            backToRoot();
            return true;
        }
    }

    @Override
    protected ArrayList<String> getMenuItems(File file) {
        ArrayList<String> menuItemList = super.getMenuItems(file);
        if (hasRecordMediaList) {
            // Removes the entry by value, so the menu is unchanged if it has no "zip" entry.
            menuItemList.remove("zip");
        }
        return menuItemList;
    }

    @Override
    public void markNeedsReload() {
        super.markNeedsReload();
        // Saved positions belong to the old listing, so a reload starts every depth fresh.
        if (scrollPositions != null) {
            scrollPositions.clear();
        }
        if (scrollOffsets != null) {
            scrollOffsets.clear();
        }
    }

    @Override
    protected String getMenuUnzipDestPath() {
        // Normal browsing unzips into the folder on screen; a record media list keeps the parent
        // class's destination.
        if (hasRecordMediaList) {
            return super.getMenuUnzipDestPath();
        } else {
            return getSendAllViewModel().getCurrentPath();
        }
    }

    @Override
    protected ArrayList<Integer> getMoreActionList() {
        ArrayList<Integer> results = new ArrayList<>();
        results.add(2);
        // The middle action is offered only outside the record media list mode; actions 2 and 3
        // are always present.
        if (!hasRecordMediaList) {
            results.add(5);
        }
        results.add(3);
        return results;
    }

    @Override
    protected ArrayList<PopupItem> getSortItemList() {
        ArrayList<PopupItem> itemList = super.getSortItemList();
        // Calls ArrayList.remove(int), so the third entry is removed by index, not by value. The
        // parent list must have at least three items.
        itemList.remove(2);
        return itemList;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.comm_all);
    }

    @Override
    protected void initEmptyView() {
        if (hasEmptyView()) {
            showEmptyView(R.drawable.vc_file_folder,
                    String.format(getString(R.string.comm_no_item), getString(R.string.comm_file)), "");
        }
    }

    @Override
    protected boolean hasEmptyView() {
        // The empty view is used only when the screen was opened from a recording.
        return isFromRecord();
    }

    @Override
    protected boolean isSelectAllEnabled() {
        return true;
    }

    @Override
    protected void onItemAltClick(int position, File file) {

        // While something is selected, a tap keeps its parent-class meaning, usually toggling
        // selection, even on folders.
        if (adapter.getSelectedCount() > 0) {
            super.onItemAltClick(position, file);
        } else {
            if (file.isDirectory()) {
                // File.list returns null for an unreadable folder. Such folders, like empty ones,
                // are not entered and get the parent-class handling.
                String[] childrenArray = file.list();
                if (childrenArray != null && childrenArray.length > 0) {
                    enterFolder(file);
                } else {
                    super.onItemAltClick(position, file);
                }

            } else {
                super.onItemAltClick(position, file);
            }
        }
    }

    @Override
    protected void onUnzipFinished(boolean success, File zipFile, String desPath) {
        // In record media list mode the archive is handed to a new SendMediaActivity (request code
        // 11), which opens the unzipped folder. This fragment does not refresh.
        if (hasRecordMediaList) {
            Intent intent = new Intent(getActivity(), SendMediaActivity.class);
            intent.putExtra("intent_data_send_pos", 7);
            ArrayList<String> recordMediaList = new ArrayList<>(1);
            recordMediaList.add(zipFile.getAbsolutePath());
            intent.putStringArrayListExtra("intent_data_record_media_list", recordMediaList);
            intent.putExtra("intent_data_goto_unzip", true);
            intent.putExtra("intent_data_unziped_path", desPath);
            startActivityForResult(intent, 11);
        } else {
            if (success) {
                // 保存当前滚动位置
                saveScrollPosition();
                // 设置重命名标记和新文件路径
                pendingRenamePath = desPath;
                setAdapterTagFile(desPath);
                // 刷新列表
                SendAllViewModel viewModel = getSendAllViewModel();
                viewModel.requestRefresh();
            } else {
                // On failure the destination is opened through the parent class's result handler
                // instead of refreshing the list.
                openUnzipResult(desPath);
            }
        }
    }

    @Override
    protected void onShareTargetChosen(String selectedTargetPath) {
        // Marks the chosen target so that the next list refresh can highlight it; no refresh is
        // started here.
        pendingRenamePath = selectedTargetPath;
        setAdapterTagFile(selectedTargetPath);
    }

    @Override
    protected boolean hasTopLayout() {
        return true;
    }

    @Override
    protected void initTopLayout() {
        super.initTopLayout();
        FrameLayout headView = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_path, topLayout, false);
        pathView = (TextView) headView.findViewById(R.id.textview_path);
        topLayout.addView(headView);
        // Tapping anywhere on the header moves up a level.
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backToRoot();
            }
        });
    }

    @Override
    protected void initViewModel() {
        final SendAllVMInfo vmInfo = new SendAllVMInfo();
        // The view model is built with at most 200 items; the selected paths, starting folder and
        // current sort order are passed in.
        vmInfo.maxItems = 200;
        vmInfo.selectedPaths = recordMediaList;
        vmInfo.initialPath = recordFolderPath;
        vmInfo.sortType = sortType;
        // Scoped to the activity, so the same view model, with its current path and depth, is
        // shared there and survives the fragment being recreated. The factory ignores the
        // requested class.
        viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new SendAllViewModel(vmInfo);
            }
        }).get(SendAllViewModel.class);
        ((SendAllViewModel) viewModel).getLiveData().observe(this, new Observer<ArrayList<File>>() {
            @Override
            public void onChanged(ArrayList<File> files) {
                onMessagesLoaded(files);
            }
        });
    }

    @Override
    protected void resetSortType() {
        super.resetSortType();
        // Set after the parent class resets, so sort type 0 is the final value.
        sortType = 0;
    }

    @Override
    public void onPause() {
        // Saves the position on pause so that returning restores it. This is skipped in record
        // media list mode and when the list is empty.
        if (!hasRecordMediaList) {
            if (!adapter.isEmpty()) {
                saveScrollPosition();
            }
        }
        super.onPause();
    }

}
