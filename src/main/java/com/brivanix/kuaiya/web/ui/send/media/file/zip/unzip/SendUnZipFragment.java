/*
 * Shows a folder list for the unzip screen, letting the user step into subfolders, climb back up,
 * and start archive jobs on chosen files. Navigation goes through the UnzipFileLoader view model,
 * whose level is the current depth. rootPath keeps the parent of the first folder entered, so the
 * path label can show only the part below it. Before each move, the scroll position and pixel
 * offset are saved per depth, and updateVisibilities restores and then deletes them once the new
 * list is shown. Results of archive or unzip jobs set pendingRenamePath and refresh the list so
 * the new entry is tagged.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.zip.unzip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import app.feature.LogUtil;
import app.grid.MultiSelectAdapter;
import app.cache.dirs.FileUtils;
import app.text.TextViews;
import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.send.media.file.SendFileAdapter;
import com.brivanix.kuaiya.web.ui.send.media.file.zip.base.SendZipBaseFragment;
import com.brivanix.kuaiya.ws.component.popupwindow.PopupItem;

import java.io.File;
import java.util.ArrayList;

public class SendUnZipFragment extends SendZipBaseFragment {
    private TextView pathText;
    /**
     * Set by setUnzipSuccess, so the next updateVisibilities writes "/" to the path label once and
     * then clears the flag.
     */
    private boolean needResetPath;
    /**
     * Absolute path of the parent of the first folder entered from depth 0. The path label is the
     * current path with this prefix cut off, and the field is null at the top level.
     */
    private String rootPath = null;
    /**
     * Keyed by depth: the first visible adapter position and the top child's pixel offset, saved
     * before leaving a level.
     */
    private final SparseIntArray scrollPositions = new SparseIntArray();
    private final SparseIntArray scrollOffsets = new SparseIntArray();

    /**
     * Depth reported by the view model, where 0 is the top level; any exception or error from the
     * lookup is printed and treated as depth 0.
     */
    private int getPathDeep() {
        try {
            return getViewModel().getLevel();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void enterFolder(File folder) {
        // Ignores taps while a load is pending; the flag is set here before navigating.
        if (isLoading) return;
        isLoading = true;
        // Example: entering /sdcard/Download/a from depth 0 sets rootPath to /sdcard/Download, so
        // the label shows /a, and one level deeper it shows /a/b.
        if (getPathDeep() == 0) {
            rootPath = folder.getParentFile().getAbsolutePath();
        }
        // Scroll state must be saved under the old depth, before the view model changes level.
        saveScrollState();
        getViewModel().enterFolder(folder.getAbsolutePath());
        pathText.setText(getCurrentFolderPath().substring(rootPath.length()));
        ellipsizePath();
        if (isSearchActive()) {
            searchView.cancelSearch();
        }
    }

    /**
     * Moves up one level through goUp, not straight to the top. If that reaches depth 0, rootPath
     * is cleared and the label shows "/"; otherwise the label is recomputed from rootPath.
     */
    private void returnToRoot() {
        getViewModel().goUp();
        if (isSearchActive()) {
            searchView.cancelSearch();
        }
        if (getPathDeep() == 0) {
            rootPath = null;
            pathText.setText("/");
        } else {
            pathText.setText(getCurrentFolderPath().substring(rootPath.length()));
            ellipsizePath();
        }
    }

    /**
     * Stores state under the current depth. If the list has no child view only the position is
     * stored, and SparseIntArray.get then yields offset 0 on restore. Failures are printed and
     * ignored.
     */
    private void saveScrollState() {
        try {
            int deep = getPathDeep();
            scrollPositions.put(deep, getLinearLayoutManager().findFirstVisibleItemPosition());
            View top = recyclerView.getChildAt(0);
            if (top != null)
                scrollOffsets.put(deep, top.getTop());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private void ellipsizePath() {
        TextViews.ellipsizeLines(pathText, 3, TextUtils.TruncateAt.END);
    }

    private String getCurrentFolderPath() {
        return getViewModel().getCurrentPath();
    }

    /**
     * Builds an ArchiveRequest from the files and hands it to the view model's compressFile. With
     * exactly one file, the name comes from that file; otherwise it comes from the current folder,
     * or from the first file when no folder path is set. The target is the current folder, falling
     * back to the first file's parent. afterUnzip false marks a call from a multi-selection, so
     * the selection is cleared on success.
     */
    private void startUnzip(ArrayList<File> files, final boolean afterUnzip) {
        String targetDir = getCurrentFolderPath();
        try {
            String folderName;
            if (files == null || files.size() != 1) {
                folderName = targetDir != null ? new File(targetDir).getName() : FileUtils.getFileName(files.get(0));
            } else {
                folderName = FileUtils.getFileName(files.get(0));
            }
            if (targetDir == null) {
                targetDir = files.get(0).getParent();
            }
            ArchiveRequest request = new ArchiveRequest();
            request.files = files;
            request.targetDir = targetDir;
            request.name = folderName;
            viewModel.compressFile(getActivity(), request, new ResultCallback() {
                @Override
                public void onResult(int resultCode, String filePath) {
                    // Only result code 0 is handled: the new path is tagged in the adapter and the
                    // list reloads so it appears.
                    if (resultCode == 0) {
                        if (!afterUnzip) {
                            adapter.clearSelection();
                        }
                        pendingRenamePath = filePath;
                        setAdapterTagFile(filePath);
                        viewModel.requestRefresh();
                    }
                }
            });
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        saveScrollState();
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores rootPath after recreation only if nothing has set it yet; onSaveInstanceState
        // writes it back under the same key.
        if (savedInstanceState != null && rootPath == null) {
            rootPath = savedInstanceState.getString("unzip_root_path");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("unzip_root_path", rootPath);
    }

    /**
     * A single zip from the base upload path is passed with afterUnzip true, so any current
     * selection is left as it is.
     */
    @Override
    protected void onUploadZipFile(File file) {
        ArrayList<File> files = new ArrayList<>(1);
        files.add(file);
        startUnzip(files, true);
        LogUtil.logMessage("upload_unzip_single_zip");
    }

    @Override
    protected void onActionSlot5() {
        // Copies the selection so startUnzip gets its own list.
        ArrayList<File> filesToUnzip = new ArrayList<>(adapter.getSelectedItems());
        startUnzip(filesToUnzip, false);
        LogUtil.logMessage("upload_unzip_multi_zip");
    }

    @Override
    protected void onUnzipFinished(boolean success, File file, String newDirPath) {
        pendingRenamePath = newDirPath;
        setAdapterTagFile(pendingRenamePath);
        viewModel.requestRefresh();
    }

    @Override
    protected void onShareTargetChosen(String sharedPath) {
        pendingRenamePath = sharedPath;
        setAdapterTagFile(pendingRenamePath);
    }

    /**
     * At the top level the base class picks the destination; inside a folder, output goes to the
     * folder being viewed.
     */
    @Override
    protected String getMenuUnzipDestPath() {
        if (getPathDeep() == 0) {
            return super.getMenuUnzipDestPath();
        }
        return getCurrentFolderPath();
    }

    protected boolean supportsMoreSelect() {
        return false;
    }

    @Override
    protected ArrayList<Integer> getMoreActionList() {
        // Action codes are returned in this order; what each code does is decided by the base
        // class.
        ArrayList<Integer> actions = new ArrayList<>();
        actions.add(2);
        actions.add(5);
        actions.add(3);
        return actions;
    }

    @Override
    protected ArrayList<PopupItem> getSortItemList() {
        ArrayList<PopupItem> sortList = super.getSortItemList();
        // Removes the third entry by index from the base sort list, so this depends on that list's
        // order.
        sortList.remove(2);
        return sortList;
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        // Keeps the right tab highlighted whenever visibility changes; the title tab may not exist
        // yet.
        if (titleTabView != null) {
            titleTabView.selectRightButton();
        }
    }

    @Override
    protected void initTitleTab() {
        super.initTitleTab();
        if (titleTabView != null) {
            titleTabView.selectRightButton();
        }
    }

    @Override
    protected void initEmptyView() {
        showEmptyView(R.drawable.vc_file_folder, String.format(getString(R.string.comm_no_item), getString(R.string.comm_file)), getString(R.string.comm_unzip_empty_desc));
    }

    protected boolean isRootLevel() {
        return getPathDeep() == 0;
    }

    /**
     * With a selection active, for plain files, and for directories that are empty or cannot be
     * listed (list() returns null), the base class handles the tap. Only a directory with entries
     * is entered.
     */
    @Override
    protected void onItemAltClick(int position, File file) {
        try {
            if (adapter.getSelectedCount() > 0) {
                super.onItemAltClick(position, file);
                return;
            }
            File selected = adapter.getItem(position);
            if (selected.isDirectory()) {
                String[] entries = selected.list();
                if (entries == null || entries.length <= 0) {
                    super.onItemAltClick(position, file);
                } else {
                    enterFolder(selected);
                }
            } else {
                super.onItemAltClick(position, file);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean handleBackPressed() {
        // Back climbs one level while below the top; only at depth 0 does the base class handle
        // it.
        if (getPathDeep() > 0) {
            returnToRoot();
            return true;
        }
        return super.handleBackPressed();
    }

    protected boolean isUnzipMode() {
        return true;
    }

    @Override
    protected void initTopLayout() {
        super.initTopLayout();
        FrameLayout layout = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_path, topLayout, false);
        pathText = (TextView) layout.findViewById(R.id.textview_path);
        topLayout.addView(layout);
        // Tapping the path bar also climbs one level.
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToRoot();
            }
        });
    }

    @Override
    protected void updateVisibilities(boolean isSearchResult, boolean listEmpty) {
        super.updateVisibilities(isSearchResult, listEmpty);
        // Unless a rename was just applied, the saved scroll for the depth now shown is restored
        // after layout and then removed. With nothing saved, SparseIntArray.get returns 0, so the
        // list goes to the top.
        if (!renameApplied) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        SendUnZipFragment.this.getLinearLayoutManager().scrollToPositionWithOffset(scrollPositions.get(getPathDeep()), scrollOffsets.get(getPathDeep()));
                        scrollPositions.delete(getPathDeep());
                        scrollOffsets.delete(getPathDeep());
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Below the top, search and path bar always show. At the top, both hide when the list is
        // empty and no search is active; an empty list during a search leaves them as they are.
        if (getPathDeep() != 0) {
            searchView.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            refreshTitleView();
        } else {
            if (listEmpty) {
                if (!isSearchActive()) {
                    searchView.setVisibility(View.GONE);
                    topLayout.setVisibility(View.GONE);
                }
            } else {
                topLayout.setVisibility(View.VISIBLE);
            }
        }
        if (needResetPath) {
            needResetPath = false;
            pathText.setText("/");
        }
    }

    /**
     * Called after an unzip: clears rootPath, tags the new folder and returns the view model to
     * the top level. The label is reset to "/" on the next updateVisibilities, and the view model
     * call is skipped if the view model has not been built yet.
     */
    public void setUnzipSuccess(String folderPath) {
        needResetPath = true;
        pendingRenamePath = folderPath;
        rootPath = null;
        setAdapterTagFile(folderPath);
        if (viewModel != null) {
            getViewModel().goToRoot();
        }
    }

    @Override
    protected MultiSelectAdapter<File> createAdapter() {
        // Relies on the base adapter being a SendFileAdapter, which gets the pending path through
        // setFilter.
        SendFileAdapter result = (SendFileAdapter) super.createAdapter();
        result.setFilter(pendingRenamePath);
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        saveScrollState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (scrollPositions != null) {
            scrollPositions.clear();
        }
        if (scrollOffsets != null) {
            scrollOffsets.clear();
        }
    }

    private UnzipFileLoader getViewModel() {
        return (UnzipFileLoader) viewModel;
    }

    @Override
    protected void initViewModel() {
        // The factory runs only when this fragment's ViewModelStore has no UnzipFileLoader yet, so
        // after a configuration change the stored instance and its level are reused. It starts at
        // depth 0 with at most 300 items and its current path copied from the info object's own
        // rootPath. Every list it publishes goes to onMessagesLoaded.
        final UnzipVMInfo vmInfo = new UnzipVMInfo();
        vmInfo.maxItems = 300;
        vmInfo.sortType = sortType;
        vmInfo.level = 0;
        vmInfo.currentPath = vmInfo.rootPath;
        viewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new UnzipFileLoader(vmInfo);
            }
        }).get(UnzipFileLoader.class);
        getViewModel().getLiveData().observe(this, new Observer<ArrayList<File>>() {
            @Override
            public void onChanged(ArrayList<File> data) {
                onMessagesLoaded(data);
            }
        });
    }

    @Override
    protected int getShareFileType() {
        return 0;
    }

    @Override
    public void parseIntent() {
        super.parseIntent();
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent arguments = activity.getIntent();
        if (arguments == null) {
            return;
        }
        // A path passed by the launching activity becomes pendingRenamePath, which createAdapter
        // later hands to the adapter.
        if (arguments.hasExtra("intent_data_unziped_path")) {
            pendingRenamePath = arguments.getStringExtra("intent_data_unziped_path");
        }
    }

    @Override
    protected int getSendPosForSend() {
        return 0;
    }

    @Override
    protected boolean hasTopLayout() {
        return true;
    }

    public void refreshList() {
        reloadData();
    }
}
