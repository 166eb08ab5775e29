/*
 * Lists and browses unzipped files and folders, and compresses or extracts archives in place.
 * Folder navigation lives in an activity-scoped UnzipViewModel that holds the current path and
 * depth. The fragment keeps basePath so the top bar can show the current path relative to the
 * folder first entered. Scroll positions are saved per depth before a folder change or delete and
 * restored after the next load. Compress and extract callbacks set pendingPath and refresh the
 * model so the new entry is picked out in the list.
 */
package com.brivanix.kuaiya.web.ui.inbox.detail.media.zip;

import android.app.Activity;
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
import app.feature.LogUtil;
import app.grid.MultiSelectAdapter;
import app.cache.dirs.FileUtils;
import app.resource.ResourceUtil;
import app.text.TextViews;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.inbox.detail.media.InboxMediaAdapter;

import java.io.File;
import java.util.ArrayList;

public class InboxUnzipFragment extends InboxZipBaseFragment {

    /**
     * Shows the current folder relative to basePath, or "/" at depth 0.
     */
    private TextView pathView;

    /**
     * Parent of the first folder entered from depth 0, and null at the root; rebuilt by
     * restoreBasePath when the model is deeper than 0 but this is still null.
     */
    private String basePath = null;
    private UnzipViewModel unzipViewModel;
    /**
     * Keyed by folder depth: first visible item position and its child's top offset, written by
     * saveScrollPosition and removed once read back in updateVisibilities.
     */
    private SparseIntArray scrollPositions = new SparseIntArray();
    private SparseIntArray scrollOffsets = new SparseIntArray();

    private void ellipsizePathView() {
        TextViews.ellipsizeLines(pathView, 3, TextUtils.TruncateAt.END);
    }

    @Override
    protected boolean hasTopLayout() {
        return true;
    }

    @Override
    protected void zipFile(File file) {
        ArrayList<File> singleton = new ArrayList<>(1);
        singleton.add(file);
        // true marks a single-file request, so the callback does not try to leave edit mode.
        startUnzip(singleton, true);
        LogUtil.logMessage("inboxdetail_unzip_singlezip");
    }

    @Override
    protected void onActionSlot5() {
        // Copied so the request keeps its own list of the selected files.
        ArrayList<File> selection = new ArrayList<>(adapter.getSelectedItems());
        startUnzip(selection, false);
        LogUtil.logMessage("inboxdetail_unzip_multizip");
    }

    private void startUnzip(ArrayList<File> files, final boolean singleFile) {
        if (files == null) {
            return;
        }
        String root = getPath();
        try {
            // One file takes its own name; several take the current folder's name, or the first
            // file's name at the root. For example, two files selected in /s/x are named "x".
            String name = files.size() == 1 ? FileUtils.getFileName(files.get(0)) : (root != null ? new File(root).getName() : FileUtils.getFileName(files.get(0)));
            // At the root there is no current folder, so the archive goes next to the first file.
            String destFolder = root == null ? files.get(0).getParent() : root;
            ArchiveRequest request = new ArchiveRequest();
            request.files = files;
            request.targetDir = destFolder;
            request.name = name;

            unzipViewModel.compressFile(getActivity(), request, new ResultCallback() {
                @Override
                public void onResult(int code, String result) {
                    if (code == 0) {
                        // A multi-selection runs in edit mode, which is left once the archive is made
                        if (!singleFile) {
                            editView.doCancelEdit();
                        }
                        // pendingPath and the adapter tag mark the new archive, which appears once
                        // requestRefresh reloads the list.
                        pendingPath = result;
                        setAdapterTagPath(result);
                        unzipViewModel.requestRefresh();
                    }
                }
            });
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void applySortType(int newSort) {
        super.applySortType(newSort);
        // sortMode is read after super.applySortType, and mapTabIndex turns it into 0 or 1 for the
        // model's filter.
        unzipViewModel.setFilterType(mapTabIndex(sortMode));
    }

    private String getPath() {
        return unzipViewModel.getCurrentPath();
    }

    private int getPathDeep() {
        return unzipViewModel.getDepth();
    }

    /**
     * Rebuilds the starting folder from the current path when this fragment was recreated while
     * the model was still inside a folder: each depth level is one folder below the base.
     */
    private String restoreBasePath() {
        File base = new File(getPath());
        for (int i = 0; i < getPathDeep() && base != null; i++) {
            base = base.getParentFile();
        }
        return base != null ? base.getAbsolutePath() : "";
    }

    private void navigateUp() {
        // Search is cancelled first so the parent folder is not shown filtered by the old query.
        if (isSearchActive()) {
            searchView.cancelSearch();
        }
        unzipViewModel.navigateUp();
        if (getPathDeep() == 0) {
            basePath = null;
            pathView.setText("/");
        } else {
            if (basePath == null) {
                basePath = restoreBasePath();
            }
            // For example, basePath /s and path /s/x give "/x".
            pathView.setText(getPath().substring(basePath.length()));
            ellipsizePathView();
        }
    }

    @Override
    protected MultiSelectAdapter<File> createAdapter() {
        InboxMediaAdapter adapter = (InboxMediaAdapter) super.createAdapter();
        // Highlights the entry named by pendingPath when the adapter is first created, such as a
        // folder passed in the intent.
        adapter.setSearchKey(pendingPath);
        return adapter;
    }

    @Override
    protected void initActionView() {
        super.initActionView();
        ArrayList<Integer> list = new ArrayList<>();
        list.add(Integer.valueOf(2));
        list.add(Integer.valueOf(5));
        list.add(Integer.valueOf(3));
        actionView.setMoreActionList(list);
    }

    @Override
    protected ArrayList<String> getMenuItems(File file) {
        ArrayList<String> result = super.getMenuItems(file);
        if (file != null && file.isDirectory()) {
            // Puts "zip" just after "share" for folders; if "share" is not in the list, indexOf
            // gives -1 and "zip" goes first.
            result.add(result.indexOf("share") + 1, "zip");
        }
        return result;
    }

    @Override
    protected void initViewModel() {
        UnzipVmInfo vmInfo = new UnzipVmInfo();
        vmInfo.refreshDelay = 200;
        vmInfo.mPath = vmInfo.rootPath;
        vmInfo.sortType = sortMode;
        // Scoped to the activity, so an existing model, with its path and depth, is reused and the
        // factory runs only when none exists yet.
        unzipViewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                // The factory captures this call's vmInfo, which only takes effect for a newly
                // built model.
                return (T) new UnzipViewModel(vmInfo);
            }
        }).get(UnzipViewModel.class);
        unzipViewModel.getLiveData().observe(this, new Observer<ArrayList<File>>() {
            @Override
            public void onChanged(ArrayList<File> list) {
                onMessagesLoaded(list);
            }
        });
    }

    @Override
    protected boolean isSyncEnabled() {
        return false;
    }

    @Override
    protected void refreshAfterDelete() {
        super.refreshAfterDelete();
        // The base refresh alone does not reload the model, so it is asked to reload its own list.
        unzipViewModel.requestRefresh();
    }

    @Override
    protected boolean handleBackPressed() {
        // Inside a folder, back moves up one level and consumes the event; only at the root does
        // the base class handle it.
        if (getPathDeep() > 0) {
            navigateUp();
            return true;
        }
        return super.handleBackPressed();
    }

    @Override
    protected void onAfterDelete() {
        // Saved before the reload so updateVisibilities can return to the same spot.
        saveScrollPosition();
        unzipViewModel.requestRefresh();
    }

    @Override
    protected void initEmptyView() {
        setEmptyView(R.drawable.vc_file_folder, String.format(ResourceUtil.getString(R.string.comm_no_item), getString(R.string.comm_file)), getString(R.string.comm_unzip_empty_desc));
    }

    @Override
    protected void onFileShared(String targetName) {
        pendingPath = targetName;
        setAdapterTagPath(targetName);
    }

    @Override
    public void onQueryChanged(String query) {
        super.onQueryChanged(query);
        unzipViewModel.setSearchKey(query);
    }

    @Override
    protected void onFolderClicked(int position, File file) {
        String[] fileArray = file.list();
        // Empty or unreadable folders (list() returning null) are not entered.
        if (fileArray != null && fileArray.length > 0) {
            // Stored under the depth being left, so coming back up restores it.
            saveScrollPosition();
            if (getPathDeep() == 0) {
                // Entering from the root fixes the base as the clicked folder's parent, so the
                // first level shows as "/name".
                basePath = file.getParentFile().getAbsolutePath();
            } else if (basePath == null) {
                basePath = restoreBasePath();
            }
            unzipViewModel.navigateInto(file.getAbsolutePath());
            pathView.setText(getPath().substring(basePath.length()));
            ellipsizePathView();
            if (isSearchActive()) {
                searchView.cancelSearch();
            }
        }
    }

    @Override
    protected boolean isSortEnabled() {
        return false;
    }

    protected boolean isPullRefreshEnabled() {
        // Pull-to-refresh only works at the root; inside folders it is off.
        return getPathDeep() == 0;
    }

    @Override
    protected boolean isDeleteFileEnabled() {
        return false;
    }

    @Override
    protected int getShareFileType() {
        return 0;
    }

    @Override
    protected int getListFooterType() {
        return 1;
    }

    @Override
    protected int getUpdateThrottle() {
        return 200;
    }

    @Override
    protected void updateVisibilities(boolean useCache, boolean forceReload) {
        super.updateVisibilities(useCache, forceReload);
        if (!pendingLoaded) {
            // Restore the scroll position saved for the current folder depth
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        int key = getPathDeep();
                        // -1 means nothing was saved; a saved negative offset, such as a first
                        // child partly above the top, also skips the restore.
                        int scrollPosition = scrollPositions.get(key, -1);
                        int scrollOffset = scrollOffsets.get(key, -1);
                        if (scrollPosition >= 0 && scrollOffset >= 0) {
                            getLinearLayoutManager().scrollToPositionWithOffset(scrollPosition, scrollOffset);
                        }
                        // Removed even when not applied, so an old position is not used again at
                        // this depth.
                        scrollPositions.delete(key);
                        scrollOffsets.delete(key);
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Inside a folder, search and the path bar always show; at the root a forced reload hides
        // them unless a search is running.
        if (getPathDeep() != 0) {
            searchView.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
        } else {
            if (forceReload) {
                if (!isSearchActive()) {
                    searchView.setVisibility(View.GONE);
                    topLayout.setVisibility(View.GONE);
                } else {
                    searchView.setVisibility(View.VISIBLE);
                    topLayout.setVisibility(View.VISIBLE);
                }
            } else {
                topLayout.setVisibility(View.VISIBLE);
            }
            pathView.setText("/");
        }
    }

    @Override
    protected void initTopLayout() {
        super.initTopLayout();
        FrameLayout layout = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_path, topLayout, false);
        pathView = (TextView) layout.findViewById(R.id.textview_path);
        topLayout.addView(layout);
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the path bar goes up one level, the same as back.
                navigateUp();
            }
        });
    }

    public void setUnzipSuccess(String folderName) {
        basePath = null;
        pendingPath = folderName;
        setAdapterTagPath(folderName);
        // The model only exists after initViewModel, so a call before that skips navigation and
        // only keeps the pending path.
        if (unzipViewModel != null) {
            unzipViewModel.navigateToRoot();
        }
    }

    @Override
    public void initData() {
        // Set before super.initData so the base class reads it during its own setup.
        includeSubfolders = true;
        super.initData();
    }

    @Override
    protected void initTitleTab() {
        super.initTitleTab();
        titleTabView.selectRightButton();
    }

    @Override
    public int getTitleLeftId() {
        return R.string.comm_unzipped;
    }

    @Override
    protected void openUnzippedFolder(String targetFolderUrl) {
        pendingPath = targetFolderUrl;
        setAdapterTagPath(targetFolderUrl);
        unzipViewModel.requestRefresh();
    }

    private void saveScrollPosition() {
        try {
            scrollPositions.put(getPathDeep(), getLinearLayoutManager().findFirstVisibleItemPosition());
            View v = recyclerView.getChildAt(0);
            if (v != null) {
                scrollOffsets.put(getPathDeep(), v.getTop());
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVisibilityChanged(boolean isBackTo) {
        super.onVisibilityChanged(isBackTo);
        if (titleTabView != null) {
            titleTabView.selectRightButton();
        }
    }

    @Override
    public void onCancelEdit() {
        super.onCancelEdit();
        // Re-enables the path bar so tapping it moves up again.
        setBottomBarEnabled(true);
    }

    @Override
    public void onEditStart() {
        super.onEditStart();
        setBottomBarEnabled(false);
    }

    private void setBottomBarEnabled(boolean enabled) {
        // Unclickable and greyed while editing, so tapping cannot change folder during a
        // selection.
        topLayout.setClickable(enabled);
        if (enabled) {
            topLayout.setBackgroundResource(R.drawable.comm_bg__black100_black300);
        } else {
            topLayout.setBackgroundColor(ResourceUtil.getColor(R.color.black_200));
        }
    }

    @Override
    protected void unzipFile(File file) {
        unzipViewModel.decompressFile(getActivity(), file, getUnzipDestFolderPath(), new ResultCallback() {
            @Override
            public void onResult(int retCode, String extra) {
                if (retCode == 0) {
                    // extra holds the extracted folder, which is then marked and loaded.
                    openUnzippedFolder(extra);
                }
            }
        });
    }

    @Override
    protected String getUnzipDestFolderPath() {
        // At the root the base class chooses the target; inside a folder, archives extract into
        // that folder.
        if (getPathDeep() == 0) {
            return super.getUnzipDestFolderPath();
        }
        return getPath();
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null && intent.hasExtra("intent_data_unziped_path")) {
                // Used by createAdapter and the list load to mark the given unzipped path.
                pendingPath = intent.getStringExtra("intent_data_unziped_path");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulled after clearing; saveScrollPosition and the posted restore catch the resulting
        // exception.
        if (scrollPositions != null) {
            scrollPositions.clear();
            scrollPositions = null;
        }
        if (scrollOffsets != null) {
            scrollOffsets.clear();
            scrollOffsets = null;
        }
    }

    private int mapTabIndex(int tab) {
        // 0 stays 0; every other tab value becomes 1.
        return tab == 0 ? 0 : 1;
    }

    @Override
    public void initViews() {
        super.initViews();
        includeSubfolders = true;
    }

}
