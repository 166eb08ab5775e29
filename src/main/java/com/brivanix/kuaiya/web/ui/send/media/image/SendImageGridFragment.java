/*
 * Image grid used for sending images, for picking images for a caller, and for listing one folder
 * or a recorded media list. parseIntent reads the folder path and pick flag, which then decide the
 * title, action bar, ads and finish button. initViewModel passes the folder path and recorded list
 * to ImageSendViewModel, whose lists arrive in onMessagesLoaded. In pick mode the title-bar button
 * returns the chosen paths to the calling activity; otherwise multi-selection drives the send
 * actions, including building a GIF from the selected images.
 */
package com.brivanix.kuaiya.web.ui.send.media.image;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.filescan.util.SdCardAuthorizer;
import app.feature.LogUtil;
import app.storage.PathManager;
import app.grid.MultiSelectAdapter;
import app.toast.ToastUtils;
import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.base.photo.FileGridPhotoAdapter;
import com.brivanix.kuaiya.web.ui.gif.GifActivity;
import com.brivanix.kuaiya.web.ui.send.media.file.SendFileFragment;
import com.brivanix.kuaiya.web.ui.setting.filemanage.FileManageSettingActivity;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.gif_generator.generator.GifGenerator;
import com.brivanix.kuaiya.ws.component.gif_generator.generator.GifGeneratorCallback;
import com.brivanix.kuaiya.ws.component.gif_generator.speed.GifSpeedDialog;
import com.brivanix.kuaiya.ws.component.gif_generator.speed.GifSpeedDialogLauncher;

import java.io.File;
import java.util.ArrayList;

public class SendImageGridFragment extends SendFileFragment {
    /**
     * Set when the intent names a folder, or by a subclass; folderFile then supplies the title and
     * the storage check.
     */
    boolean isFolderMode;
    File folderFile;
    /**
     * True when the intent asks for picking images; hides the action view and ads, and turns the
     * title button into a finish button.
     */
    boolean isPickMode;

    /**
     * Writes the GIF into the cache directory. On success the selection is cleared, the grid is
     * redrawn and GifActivity opens with request code 12.
     */
    private void startGifGeneration(int speed) {
        String outputDir = PathManager.getInstance().getCachePath();
        GifGenerator.generate(
                getActivity(),
                adapter.getSelectedItems(),
                speed,
                outputDir,
                new GifGeneratorCallback() {
                    @Override
                    public void onSuccess() {
                        adapter.clearSelection();
                        updateActionView();
                        adapter.notifyDataSetChanged();
                        Intent intent = new Intent(getActivity(), GifActivity.class);
                        startActivityForResult(intent, 12);
                        LogUtil.logMessage("upload_multi_generate_gif");
                    }

                    @Override
                    public void onFailure() {
                    }
                });
    }

    /**
     * In pick mode the finish button starts disabled; updateActionView enables it once anything is
     * selected.
     */
    private void updateFinishButton() {
        if (this.isPickMode) {
            this.titleView.setRightBlueButton(R.string.comm_finish, true);
            this.titleView.setRightButtonEnable(false);
        }
    }

    @Override
    protected void onActionSlot4() {
        // A GIF needs at least two selected images; with fewer, a toast is shown and no dialog
        // opens.
        if (adapter.getSelectedCount() <= 1) {
            ToastUtils.showResToast(R.string.comm_image_select_multi);
            return;
        }
        GifSpeedDialogLauncher.show(
                getActivity(),
                adapter.getSelectedItems(),
                new GifSpeedDialog.OnSpeedSelectListener() {
                    @Override
                    public void onSpeedSelected(int speed) {
                        startGifGeneration(speed);
                    }
                }
        );
    }

    @Override
    protected void updateActionView() {
        super.updateActionView();
        if (this.isPickMode) {
            this.titleView.setLeftContentVisible(false);
            this.titleView.setRightButtonEnable(adapter.getSelectedCount() > 0);
        }
    }

    @Override
    protected boolean isHeaderSpaceEnabled() {
        return true;
    }

    @Override
    protected MultiSelectAdapter<File> createAdapter() {
        // Menu taps go to onMenuAction, item taps open the preview at that position, and each
        // selection change refreshes the action view.
        MultiSelectAdapter<File> result = new FileGridPhotoAdapter(getActivity()) {
            @Override
            protected void onItemMenuClick(int position, File fileRecommend, boolean isSelected) {
                SendImageGridFragment.this.onMenuAction(position);
                this.notifySelectChanged(isSelected);
            }

            @Override
            protected void onItemClick(int position, File fileRecommend) {
                SendImageGridFragment.this.showPreviewAt(position);
            }

            @Override
            public boolean isMultiSelect() {
                return true;
            }

            @Override
            public void onItemSelect(int position, boolean selected) {
                SendImageGridFragment.this.updateActionView();
            }

            @Override
            public boolean isShowCheck() {
                return true;
            }
        };
        result.setSelectionMode(true);
        return result;
    }

    @Override
    protected boolean showSearch() {
        return false;
    }

    @Override
    protected ArrayList<String> getMenuItems(File fileRecommend) {
        ArrayList<String> result = super.getMenuItems(fileRecommend);
        // Removes the "open" entry by value; nothing changes if the base list lacks it.
        result.remove("open");
        return result;
    }

    @Override
    protected boolean isLinearLayout() {
        return false;
    }

    @Override
    protected int getListFooterType() {
        return 2;
    }

    @Override
    protected boolean shouldShowEnter() {
        return !isPickMode;
    }

    @Override
    protected String getBottomDeleteTip() {
        return getString(R.string.comm_image);
    }

    @Override
    protected boolean isAdEnabled() {
        return !this.isPickMode && super.isAdEnabled();
    }

    @Override
    protected boolean isSelectable() {
        return false;
    }

    @Override
    protected int getSendEffectAnimViewId() {
        return R.id.imageview;
    }

    @Override
    protected boolean hasActionView() {
        return !this.isPickMode;
    }

    @Override
    protected boolean supportsSort() {
        return false;
    }

    @Override
    protected ArrayList<Integer> getMoreActionList() {
        ArrayList<Integer> result = new ArrayList<>();
        result.add(2);
        result.add(3);
        return result;
    }

    @Override
    protected String getTitle() {
        // Folder mode shows the folder name, a recorded list takes its title from the activity
        // intent, and everything else gets the generic image label.
        if (this.isFolderMode) {
            return this.folderFile.getName();
        }
        if (!isFromRecord()) {
            return getString(R.string.comm_image);
        }
        return getActivity().getIntent().getStringExtra("intent_data_image_record_title");
    }

    @Override
    protected String getTitleLeft() {
        if (this.isFolderMode) {
            return getString(R.string.comm_gallery);
        }
        return super.getTitleLeft();
    }

    /**
     * Outside pick mode the base class handles the tap. In pick mode the selected paths, skipping
     * nulls, are returned under intent_data_image_picked_imagelist with RESULT_OK and the activity
     * finishes. With nothing selected the result is set to canceled, but the activity stays open.
     */
    @Override
    public void onTitleClick() {
        if (!this.isPickMode) {
            super.onTitleClick();
            return;
        }
        int size = adapter.getSelectedCount();
        if (size > 0) {
            Intent intent = new Intent();
            ArrayList<String> arrayList = new ArrayList<>(size);
            for (File file : new ArrayList<>(adapter.getSelectedItems())) {
                if (file != null) {
                    arrayList.add(file.getAbsolutePath());
                }
            }
            intent.putStringArrayListExtra("intent_data_image_picked_imagelist", arrayList);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
            return;
        }
        getActivity().setResult(Activity.RESULT_CANCELED);
    }

    @Override
    protected void initEmptyView() {
        showEmptyView(R.drawable.vc_file_image, String.format(getString(R.string.comm_no_item), getString(R.string.comm_image)), "");
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        this.updateFinishButton();
    }

    @Override
    protected void initViewModel() {
        // Without a folder the path is an empty string, and at most 500 items are requested. The
        // factory only runs when no ImageSendViewModel is already stored for this fragment.
        final SendImageVMInfo vmInfo = new SendImageVMInfo();
        vmInfo.application = getActivity().getApplication();
        vmInfo.folderPath = this.folderFile != null ? this.folderFile.getAbsolutePath() : "";
        vmInfo.selectedPaths = this.recordMediaList;
        vmInfo.maxItems = 500;
        viewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new ImageSendViewModel(vmInfo);
            }
        }).get(ImageSendViewModel.class);
        ((ImageSendViewModel) viewModel).getLiveData().observe(this, new Observer<ArrayList<File>>() {
            @Override
            public void onChanged(ArrayList<File> data) {
                onMessagesLoaded(data);
            }
        });
    }

    @Override
    public void parseIntent() {
        super.parseIntent();
        Intent intent = getActivity().getIntent();
        // Intent extras are skipped when a recorded media list was given, so folder mode and pick
        // mode keep their defaults unless a subclass sets them.
        if (intent != null && !this.hasRecordMediaList) {
            String id = intent.getStringExtra("intent_data_image_folder_path");
            if (!TextUtils.isEmpty(id)) {
                this.folderFile = new File(id);
                this.isFolderMode = true;
            }
            this.isPickMode = intent.getBooleanExtra("intent_data_image_is_pick_image", false);
        }
    }

    @Override
    protected boolean openStorageSettingIfNeeded(ArrayList<File> data) {
        // Checks the folder in folder mode and otherwise the first loaded file, so data must then
        // be non-empty. Returns true once the SD card authorization tip dialog has been shown.
        boolean needsAuth = SdCardAuthorizer.needsAuthorization(this.isFolderMode ? this.folderFile : data.get(0));
        if (needsAuth) {
            FileManageSettingActivity.showSdcardAuthTipDialog((BaseActivity) getActivity());
            return true;
        }
        return false;
    }
}
