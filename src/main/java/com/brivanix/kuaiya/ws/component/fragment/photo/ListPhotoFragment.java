/*
 * Base for photo list screens that open a PreviewFragment as a child over the list and act as its
 * listener. showPreviewAt finds or creates the preview, gives it select mode and a start page, and
 * adds it. The needsReload flag tells the preview whether to rebuild its list; it is set again
 * whenever search, select mode or a closed preview may have changed the data. The preview reads
 * items, selection count and selection positions back through the listener methods, which count
 * only images when isFilteredList is true. Its selection toggles and deletions flow back into the
 * adapter.
 */
package com.brivanix.kuaiya.ws.component.fragment.photo;

import com.brivanix.kuaiya.recorder.R;

import app.res.drawable.ConfigIds;
import app.res.drawable.ViewIds;
import lib.base.app.common.ui.leak.MemoryWatcher;
import app.cache.dirs.FileUtils;

import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseRecyclerAdapter;
import com.brivanix.kuaiya.ws.component.fragment.menu.MenuRecyclerFragment;
import com.brivanix.kuaiya.ws.component.fragment.preview.PreviewFragment;
import com.brivanix.kuaiya.ws.component.fragment.preview.OnPreviewListener;

import java.io.File;
import java.util.ArrayList;

public abstract class ListPhotoFragment<T> extends MenuRecyclerFragment<T> implements OnPreviewListener {

    protected PreviewFragment previewFragment;

    private long lastShowTime;

    /**
     * Starts true so the first preview loads its list; showPreviewAt clears it after passing it
     * on.
     */
    protected boolean needsReload = true;

    /**
     * Check preview is showing or not
     */
    private boolean isPreviewShown() {
        return isFragmentAdded(previewFragment);
    }

    /**
     * Get current file position in the list
     */
    private int getCurrentPosition() {
        return adapter.indexOfItem((T) previewFragment.getCurrentImage());
    }

    /**
     * Close the preview, or keep it at its current position when it can stay open.
     */
    @Override
    protected void onSelectModeChanged(boolean selectMode) {
        // Preview is shown or not.
        if (isPreviewShown()) {

            // Turning on select mode or an empty preview list makes the same call onClose
            // uses, and marks the next preview to reload.
            if (selectMode || previewFragment.isAdapterEmpty()) {
                hidePreviewFragment();
                needsReload = true;
            } else if (canRestorePosition()) {
                // recover
                selectedPosition = previewFragment.getCurrentPosition();
                previewFragment.setPreviewPosition(selectedPosition, true);
            }

        } else {
            // With no preview open, the next preview rebuilds its list for the new mode.
            needsReload = true;
        }
    }

    protected PreviewFragment createPreviewFragment() {
        return new PreviewFragment();
    }

    protected void hidePreviewFragment() {
        hideChildFragment(previewFragment, 4);
    }

    protected boolean isSelectable() {
        return enableSelection();
    }

    @Override
    protected boolean handleBackPressed() {
        // Back closes an open preview instead of leaving the screen, and reports the key as
        // consumed.
        if (isPreviewShown()) {
            onClose();
            return true;
        }
        return false;
    }


    @Override
    public boolean isSelected(int position, File file) {
        return adapter.isSelected((T) file);
    }

    @Override
    public void onClose() {

        hidePreviewFragment();
        // Update selected position
        selectedPosition = getCurrentPosition();
        // Refresh the list if its data changed
        if (dataChanged) {
            adapter.notifyDataSetChanged();
            onViewsUpdated();
            if (hasEditView()) {
                updateEditView();
            }

            if (hasActionView()) {
                updateActionView();
            }

            if (hasBottomView()) {
                updateBottomView();
            }

        }
        onTipUpdated();
    }


    protected boolean isHeaderHidden() {
        return false;
    }


    protected synchronized void showPreviewAt(int pos) {
        if (isFragmentAdded(previewFragment)) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        // A value of 0 means no preview has been shown yet. For example, with lastShowTime 1000 a
        // tap at 1250 is dropped, while a tap at 1300 opens the preview and becomes the new
        // reference time.
        if (lastShowTime == 0) {
            lastShowTime = currentTime;
        } else {
            // ignore repeated clicks within 300 ms
            if (currentTime - lastShowTime < 300) {
                return;
            } else {
                lastShowTime = currentTime;
            }
        }
        if (previewFragment == null) {
            // Reuses a preview the child manager already holds under the tag before making a new
            // one; either way this fragment becomes its listener.
            if ((previewFragment = (PreviewFragment) getChildFragmentManager().findFragmentByTag("PreviewFragment")) == null) {
                previewFragment = createPreviewFragment();
            }
            previewFragment.setOnPreviewListener(this);
        }
        // Mode and page are set before the add, so the preview has them when it is attached.
        previewFragment.setSelectMode(isSelectable(), isHeaderHidden());
        previewFragment.setPreviewPosition(pos, needsReload);
        replaceChildFragmentWithTag(ViewIds.layout_preview, previewFragment, 0, "PreviewFragment");
        needsReload = false;
        // With an active search box, focus and the soft keyboard are dropped after a delay equal
        // to the activity_anim_normal duration.
        if (hasSearchView() && isSearchActive()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchView.clearFocus();
                    searchView.hideSoftKeyboard();
                }
            }, getResources().getInteger(ConfigIds.activity_anim_normal));
        }
    }


    public void markNeedsReload() {
        needsReload = true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The preview fragment is also handed to the leak watcher.
        MemoryWatcher.watch(previewFragment);

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_listphoto;
    }

    @Override
    public ArrayList<File> getPreviewList() {
        // In a filtered list, the adapter items are copied and only those
        // FileUtils.getFileCategory rates 1 are previewed.
        if (isFilteredList()) {
            ArrayList files = this.adapter != null ? new ArrayList<>(this.adapter.getItems()) : new ArrayList<>();
            ArrayList<File> imageFiles = new ArrayList<File>();
            for (File file : (ArrayList<File>) files) {
                int fileType = FileUtils.getFileCategory(file);
                if (fileType == 1) {
                    imageFiles.add(file);
                }
            }
            return imageFiles;
        }
        BaseRecyclerAdapter adapter = this.adapter;
        if (adapter != null) {
            return adapter.getItems();
        }
        return new ArrayList<File>();
    }

    @Override
    public int getSelectNum() {
        // Filtered lists count only selected images, so the count matches the image-only preview
        // list.
        if (isFilteredList()) {
            int count = 0;
            for (File file : (ArrayList<File>) adapter.getSelectedItems()) {
                if (FileUtils.isImage(file)) {
                    count++;
                }
            }
            return count;
        }
        return adapter.getSelectedCount();
    }

    @Override
    public int getSelectPos(int parentPosition, File file) {
        // Gives the position within the selected images only. For example, the selection [a.mp4,
        // b.jpg, c.jpg] puts c.jpg at 1, and a file that is not selected gives -1.
        if (isFilteredList()) {
            ArrayList<File> selectedFileList = new ArrayList<>();
            for (File selectedFile: (ArrayList<File>) adapter.getSelectedItems()) {
                if (FileUtils.isImage(selectedFile)) {
                    selectedFileList.add(selectedFile);
                }
            }
            return selectedFileList.indexOf(file);
        }
        return adapter.getSelectedItems().indexOf(file);
    }

    @Override
    public void onFileRemoved(File file) {
        // Passes the file to FileUtils.deleteFile, then lets the subclass reload the list.
        FileUtils.deleteFile(file, true);
        refreshAfterDelete();
    }

    @Override
    public void onSearch(String operation) {
        super.onSearch(operation);
        // The result set changed, so the next preview rebuilds its list.
        needsReload = true;
    }

    @Override
    public void onSelectChanged(boolean selectState, int position, File file) {
        adapter.toggleItem((T) file);
        // Makes onClose refresh the list and the bars.
        dataChanged = true;
    }


    /**
     * When true, the preview list, selection count and selection positions consider only image
     * files.
     */
    protected boolean isFilteredList() {
        return false;
    }

    /**
     * Called after onFileRemoved; the subclass reloads its items here.
     */
    protected abstract void refreshAfterDelete();


    @Override
    public int getTitleLeftId() {
        return 0;
    }

    /**
     * Subclasses return false to keep select-mode changes from moving the list selection to the
     * preview's page.
     */
    protected boolean canRestorePosition() {
        return true;
    }


    @Override
    protected int getUpdateThrottle() {
        return 500;
    }

    /** The adapter has toggled the item at position (its check mark): the bars follow the new count. */
    protected void handleItemSelect(int position) {
        onViewsUpdated();
        updateEditView();
        updateActionView();
    }
}
