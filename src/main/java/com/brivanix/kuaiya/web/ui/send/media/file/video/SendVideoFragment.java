/*
 * Lists videos for sending in one of four modes read from the activity intent: one folder (when a
 * non-empty folder path is given), all videos, other videos, or the default video view. The mode
 * decides the title, left title and tab visibility. The folder path, the showOther flag, the
 * selected paths and sortType are handed to an activity-scoped VideoFileLoader, whose file lists
 * go to onMessagesLoaded.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.video;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.send.media.file.SendFileFragment;

import java.io.File;
import java.util.ArrayList;

public class SendVideoFragment extends SendFileFragment {

    private String folderPath;
    /**
     * True exactly when folderPath is non-empty, which lets getTitle build a File from folderPath
     * only when a path exists.
     */
    private boolean inFolder;
    private boolean showAll;
    private boolean showOther;

    @Override
    protected boolean canShowTitleTab() {
        return !showAll;
    }

    @Override
    protected String getBottomDeleteTip() {
        return getString(R.string.comm_video);
    }

    @Override
    protected String getTitle() {
        // Precedence is folder, then showAll, then showOther. For example, a folder path ending in
        // "Camera" gives the title "Camera".
        return inFolder ? new File(folderPath).getName() :
                (showAll ? getString(R.string.comm_all) : (showOther ? getString(R.string.comm_other_video) : getString(R.string.comm_video)));
    }

    @Override
    protected String getTitleLeft() {
        // Folder and other-video views both show the video label on the left, showAll shows back,
        // and otherwise the base text is used.
        return (inFolder || showOther) ? getString(R.string.comm_video) :
                ((showAll) ? getString(R.string.comm_back) : super.getTitleLeft());
    }

    @Override
    protected void initEmptyView() {
        showEmptyView(R.drawable.vc_file_video,
                String.format(getString(R.string.comm_no_item), getString(R.string.comm_video)),
                String.format(getString(R.string.send_empty_desc), getString(R.string.comm_video)));
    }

    @Override
    protected int getListFooterType() {
        return 4;
    }

    @Override
    protected void initViewModel() {
        VideoVMInfo vmInfo = new VideoVMInfo();
        vmInfo.application = getActivity().getApplication();
        vmInfo.maxItems = 500;
        vmInfo.selectedPaths = recordMediaList;
        vmInfo.folderPath = folderPath;
        // The loader's showAllVideos field receives showOther, not showAll.
        vmInfo.showAllVideos = showOther;
        vmInfo.sortType = sortType;
        // The provider is activity-scoped, so an existing VideoFileLoader is reused and this
        // vmInfo is used only on first creation.
        VideoFileLoader viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.Factory() {
            @SuppressWarnings("unchecked")
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new VideoFileLoader(vmInfo);
            }
        }).get(VideoFileLoader.class);
        this.viewModel = viewModel;
        viewModel.getLiveData().observe(this, new Observer<ArrayList<File>>() {
            @Override
            public void onChanged(ArrayList<File> files) {
                onMessagesLoaded(files);
            }
        });
    }

    @Override
    public void parseIntent() {
        super.parseIntent();
        Activity activity = getActivity();
        // With no activity, the mode fields keep their defaults: no folder and every flag false.
        if (activity == null)
            return;
        Intent intent = activity.getIntent();
        if (intent != null) {
            folderPath = intent.getStringExtra("intent_data_video_folder_path");
            // TextUtils.isEmpty treats both null and "" as empty, so either one means no folder.
            inFolder = !TextUtils.isEmpty(folderPath);
            showAll = intent.getBooleanExtra("intent_data_video_show_all", false);
            showOther = intent.getBooleanExtra("intent_data_video_show_other", false);
        }
    }

}
