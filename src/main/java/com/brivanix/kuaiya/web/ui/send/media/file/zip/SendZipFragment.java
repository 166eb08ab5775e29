/*
 * Shows archive files in the left tab of a two-tab archive view. When the host activity was opened
 * with ACTION_VIEW, it also highlights that archive and passes it to onUnzipFile. parseIntent
 * stores the path, updateVisibilities applies the scroll position once before the base reload, and
 * onResume opens the file once, trying again while SD card authorization is pending. A finished
 * unzip is forwarded to the parent SendZipTabFragment.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.zip;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo;
import com.brivanix.kuaiya.web.ui.send.media.file.zip.base.SendZipBaseFragment;

import app.launch.ShareUtils;
import app.cache.dirs.FileUtils;
import app.filescan.util.SdCardAuthorizer;

import java.io.File;
import java.util.ArrayList;

public class SendZipFragment extends SendZipBaseFragment {

    /**
     * Path resolved from an ACTION_VIEW intent; when it is null or empty, no initial file is shown
     * or scrolled to.
     */
    private String archivePath;
    /**
     * Becomes true once the initial scroll position has been applied, so later reloads keep the
     * user's position.
     */
    private boolean positionApplied;
    /**
     * Becomes true once the initial archive has been handled without waiting for SD card
     * authorization.
     */
    private boolean initialFileShown;

    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        // The left tab is re-selected on every visibility change, whether the fragment is being
        // shown or hidden.
        titleTabView.selectLeftButton();
    }

    @Override
    protected String getBottomDeleteTip() {
        return getString(R.string.comm_archive);
    }

    @Override
    protected void initEmptyView() {
        showEmptyView(R.drawable.vc_file_zip, String.format(getString(R.string.comm_no_item), getString(R.string.comm_archive)),
                String.format(getString(R.string.send_empty_desc), getString(R.string.comm_archive)));
    }

    @Override
    protected int getListFooterType() {
        return 7;
    }

    @Override
    protected void onUnzipFinished(boolean success, File data, String outputPath) {
        // A null parent drops the result; a non-null parent must be a SendZipTabFragment or the
        // cast fails.
        final Fragment parent = getParentFragment();
        if (parent != null) {
            ((SendZipTabFragment) parent).showUnzipResult(outputPath);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; the flags and the path check keep the initial file from being
        // opened more than once.
        showInitialFile();
    }

    @Override
    protected void updateVisibilities(boolean localRefresh, boolean clear) {
        // The initial position has to be set before the base reload so that needsScroll is
        // already in effect when the list is rebuilt.
        applyInitialPosition();
        super.updateVisibilities(localRefresh, clear);
    }

    @Override
    protected void initTitleTab() {
        super.initTitleTab();
        titleTabView.selectLeftButton();
    }

    @Override
    protected void initViewModel() {
        final SendVMInfo vmInfo = new SendVMInfo();
        vmInfo.maxItems = 500;
        // recordMediaList and sortType are read only when the factory first creates the
        // fragment-scoped loader.
        vmInfo.selectedPaths = recordMediaList;
        vmInfo.sortType = sortType;
        viewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new ZipFileLoader(vmInfo);
            }
        }).get(ZipFileLoader.class);
        ((ZipFileLoader) viewModel).getLiveData().observe(this, new Observer<ArrayList<File>>() {
            @Override
            public void onChanged(ArrayList<File> files) {
                onMessagesLoaded(files);
            }
        });
    }

    @Override
    public void parseIntent() {
        super.parseIntent();
        try {
            Activity activity = getActivity();
            if (activity != null) {
                Intent intent = activity.getIntent();
                // Only an ACTION_VIEW intent sets archivePath; other actions leave it unset.
                if (ShareUtils.matchesAction(intent, Intent.ACTION_VIEW)) {
                    archivePath = FileUtils.getPathFromUri(intent.getData());
                }
            }
        } catch (Exception | Error e) {
            // Any failure while reading the intent leaves archivePath unset, so no initial file is
            // handled.
            e.printStackTrace();
        }
    }

    private void showInitialFile() {
        if (TextUtils.isEmpty(archivePath) || initialFileShown) {
            return;
        }
        final File file = new File(archivePath);
        // When the file does not exist nothing happens and initialFileShown stays false, so every
        // resume checks again.
        if (file.exists()) {
            // An archive still waiting for SD card access is tried again on the next resume.
            initialFileShown = !((FileUtils.isZipFile(file) || FileUtils.isRarFile(file))
                    && SdCardAuthorizer.needsAuthorization(file));
            // onUnzipFile is called even when authorization is still needed; only the flag
            // differs.
            onUnzipFile(file);
        }
    }

    private void applyInitialPosition() {
        try {
            if (TextUtils.isEmpty(archivePath) || positionApplied) {
                return;
            }
            needsScroll = true;
            // The archive is looked up by a new File built from the stored path.
            final int position = adapter.indexOfItem(new File(archivePath));
            setCurrentPosition(position);
            // Set only after setCurrentPosition returns, so an exception leaves it false and the
            // next updateVisibilities retries.
            positionApplied = true;
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
