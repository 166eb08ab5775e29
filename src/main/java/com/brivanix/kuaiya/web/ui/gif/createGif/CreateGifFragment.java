/*
 * Collects images for a GIF from three sources and turns the selected ones into a GIF. The sources
 * are the media picker (request 100), the camera (request 101) and the capture record screen
 * (request 102). Each successful result becomes paths handed to CreateGifViewModel. The view
 * model's published list flows through onMessagesLoaded into a GifPhotoAdapter, which toggles
 * every file it has not listed before. The generate button is enabled only while more than one
 * image is selected, and onTitleClick opens the speed dialog before GifGenerator writes into the
 * GIF directory. The activity's launch intent and any later intent from handleNewIntent also go to
 * the view model. After a successful generation, a session the view model reports as coming from a
 * share intent opens GifActivity; any other session finishes with RESULT_OK.
 */
package com.brivanix.kuaiya.web.ui.gif.createGif;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.drawable2.StateDrawables;
import app.feature.LogUtil;
import app.storage.PathManager;
import app.grid.MultiSelectAdapter;
import app.activity.ActivityUtils;
import app.resource.ResourceUtil;
import app.toast.ToastUtils;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.base.photo.UiGridPhotoFragment;
import com.brivanix.kuaiya.web.ui.gif.GifActivity;
import com.brivanix.kuaiya.web.ui.gif.captureRecord.CaptureRecordActivity;
import com.brivanix.kuaiya.web.ui.home.HomeActivity;
import com.brivanix.kuaiya.web.ui.send.state.SendStateHelper;
import com.brivanix.kuaiya.web.ui.send.media.SendMediaActivity;
import com.brivanix.kuaiya.ws.base.fileprovider.WsFileProvider;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.activity.permission.PermissionCallback;
import com.brivanix.kuaiya.ws.component.arfc.AppViewModelParams;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.fragment.preview.PreviewFragment;
import com.brivanix.kuaiya.ws.component.gif_generator.generator.GifGenerator;
import com.brivanix.kuaiya.ws.component.gif_generator.generator.GifGeneratorCallback;
import com.brivanix.kuaiya.ws.component.gif_generator.speed.GifSpeedDialog;
import com.brivanix.kuaiya.ws.component.gif_generator.speed.GifSpeedDialogLauncher;

import java.io.File;
import java.util.ArrayList;

public class CreateGifFragment extends UiGridPhotoFragment<File> {

    /**
     * Path the camera writes to. It is kept in a field because the result intent does not return
     * it, and it is saved in the instance state in case the fragment is recreated in between.
     */
    private String captureImagePath;
    /**
     * Activity-scoped and set in initViewModel. handleNewIntent and refreshAfterDelete guard
     * against null; the result and generation callbacks use it directly.
     */
    private CreateGifViewModel viewModel;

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
        return R.string.comm_gif_make_gif_animation;
    }

    @Override
    protected boolean hasTitleView() {
        return true;
    }

    /**
     * A path already held by this instance wins over the saved one. The saved value is used only
     * when the field is still null, which is the case after recreation.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null && captureImagePath == null) {
            captureImagePath = savedInstanceState.getString("capture_image_path");
        }
        hasPendingRefresh = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("capture_image_path", captureImagePath);
    }

    /**
     * Checks that some activity can handle IMAGE_CAPTURE and shows a toast if none can. Otherwise
     * it asks for the camera permission. Once granted, it builds a path such as <capture
     * dir>/123456.png from the current milliseconds and exposes it through WsFileProvider as
     * EXTRA_OUTPUT. It then starts the camera with request code 101, which onActivityResult
     * matches.
     */
    @Override
    protected void onActionSlot11() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (getContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            final Intent cameraIntent = intent;
            ((BaseActivity) getActivity()).requestPermission(Manifest.permission.CAMERA,
                    ResourceUtil.getText(R.string.permission_explain_camera_gif), new PermissionCallback() {
                        @Override
                        public void onGranted(String... permissions) {
                            // Only the first entry of the granted array is compared against
                            // CAMERA.
                            if (Manifest.permission.CAMERA.equals(permissions[0])) {
                                try {
                                    String timeStamp = String.valueOf(System.currentTimeMillis());
                                    captureImagePath = PathManager.getInstance().getCaptureDir() + File.separator + timeStamp + ".png";
                                    Uri uri = WsFileProvider.Companion.getUriForFile(getContext(), new File(captureImagePath));
                                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                    // setFlags replaces any flags already on the intent with the
                                    // write grant, which lets the camera app write to the provider
                                    // URI.
                                    cameraIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    startActivityForResult(cameraIntent,
                                            101);
                                } catch (Exception | Error e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onDenied(String... permissions) {
                        }
                    });
        } else {
            showNoCameraToast();
        }
    }

    /**
     * Shows the tip row and the generate button. The button is enabled from two selected images
     * up: one selected leaves it disabled, two enable it.
     */
    @Override
    protected void onViewsUpdated() {
        super.onViewsUpdated();
        topLayout.setVisibility(View.VISIBLE);
        titleView.setRightButtonEnable(adapter.getSelectedCount() > 1);
        titleView.setRightButtonVisible(true);
    }

    /**
     * Hides the tip row and disables and hides the generate button. onResume calls it once the
     * grid has become empty.
     */
    public void onSelectModeExited() {
        topLayout.setVisibility(View.INVISIBLE);
        titleView.setRightButtonEnable(false);
        titleView.setRightButtonVisible(false);
    }

    /**
     * After the storage permission is granted, opens CaptureRecordActivity with request code 102.
     * Its "intent_data_history_list" result is read by handleHistoryResult.
     */
    @Override
    protected void onActionSlot12() {
        ((BaseActivity) getActivity())
                .requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        ResourceUtil.getText(R.string.permission_explain_external_storage_gif_gallery), new PermissionCallback() {
                            @Override
                            public void onGranted(String... permissions) {
                                if (Manifest.permission.WRITE_EXTERNAL_STORAGE
                                        .equals(permissions[0])) {
                                    Intent intent = new Intent(getActivity(),
                                            CaptureRecordActivity.class);
                                    startActivityForResultWithAnim(intent, 102,
                                            12);
                                }
                            }

                            @Override
                            public void onDenied(String... permissions) {
                            }
                        });
    }

    /**
     * Keeps the action view enabled at all times, whatever the selection. Its items add images
     * rather than act on selected ones.
     */
    @Override
    protected void updateActionView() {
        actionView.setEnabled(true);
    }

    /**
     * After the storage permission is granted, opens SendMediaActivity in pick mode with request
     * code 100. The picked paths come back under "intent_data_image_picked_imagelist" and are read
     * by handlePickResult.
     */
    @Override
    protected void onActionSlot10() {
        ((BaseActivity) getActivity())
                .requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        ResourceUtil.getText(R.string.permission_explain_external_storage_gif_image), new PermissionCallback() {
                            @Override
                            public void onGranted(String... permissions) {
                                if (Manifest.permission.WRITE_EXTERNAL_STORAGE
                                        .equals(permissions[0])) {
                                    Intent intent = new Intent(getActivity(),
                                            SendMediaActivity.class);
                                    intent.putExtra("intent_data_send_pos",
                                            13);
                                    intent.putExtra(
                                            "intent_data_image_is_pick_image",
                                            true);
                                    startActivityForResultWithAnim(intent, 100,
                                            12);
                                }
                            }

                            @Override
                            public void onDenied(String... permissions) {
                            }
                        });
    }

    @Override
    protected PreviewFragment createPreviewFragment() {
        return new CreateGifPreviewFragment();
    }

    /**
     * Does not call the base version. The only edit-state change here is enabling the generate
     * button for more than one selected image.
     */
    @Override
    protected void updateEditView() {
        titleView.setRightButtonEnable(adapter.getSelectedCount() > 1);
    }

    /**
     * Clicks go to onItemAction and then to notifySelectChanged, and onItemSelect goes to
     * handleItemSelect. Deleting an item looks the file up by position through the fragment's
     * adapter field, removes it from the view model and sets needsReload. Selection mode is on
     * from the start.
     */
    @Override
    protected MultiSelectAdapter<File> createAdapter() {
        GifPhotoAdapter adapter = new GifPhotoAdapter(getActivity()) {
            @Override
            protected void onItemClick(int pos, File file, boolean selected) {
                onItemAction(pos, file);
                notifySelectChanged(selected);
            }

            @Override
            public void onItemSelect(int pos, boolean selected) {
                handleItemSelect(pos);
            }

            public void onItemDelete(int pos) {
                viewModel.removeImage((File) CreateGifFragment.this.adapter.getItem(pos));
                needsReload = true;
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
     * Back never leaves directly; it always goes through showExitDialog and returns true.
     */
    @Override
    protected boolean hasPostBackHandler() {
        showExitDialog();
        return true;
    }

    /**
     * Only RESULT_OK results are acted on, each handled before its event is logged. A cancelled
     * picker, camera or history screen leaves the list unchanged, and unknown request codes are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    handlePickResult(data);
                    LogUtil.logMessage("creategif_selectlocal");
                }
                break;

            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    handleCaptureResult(data);
                    LogUtil.logMessage("creategif_selectcapture");
                }
                break;

            case 102:
                if (resultCode == Activity.RESULT_OK) {
                    handleHistoryResult(data);
                    LogUtil.logMessage("creategif_selectcapturehistory");
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void initActionView() {
        super.initActionView();
        actionView.addItemView(1, 10);
        actionView.addItemView(2, 11);
        actionView.addItemView(3, 12);
        actionView.setEnabled(true);
    }

    /**
     * Puts the adapter back into selection mode after the base select-all has run.
     */
    @Override
    public void onSelectAll() {
        super.onSelectAll();
        adapter.setSelectionMode(true);
    }

    /**
     * Long press does not start selection, since the adapter is already in selection mode from
     * createAdapter.
     */
    protected boolean isLongClickSelectEnabled() {
        return false;
    }

    @Override
    public void onBackClick() {
        showExitDialog();
    }

    /**
     * Hands the current selection to the speed dialog. The speed the user picks is passed straight
     * to generateGif.
     */
    @Override
    public void onTitleClick() {
        GifSpeedDialogLauncher.show(getActivity(), adapter.getSelectedItems(),
                new GifSpeedDialog.OnSpeedSelectListener() {
                    @Override
                    public void onSpeedSelected(int speed) {
                        generateGif(speed);
                    }
                });
    }

    /**
     * The empty view is made visible explicitly after the base call, and only its image and
     * description are set.
     */
    @Override
    public void showEmptyView() {
        super.showEmptyView();
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setImage(StateDrawables.createTintedVector(R.drawable.vc_creategif_empty, R.color.emptyview_icon_color), emptyIconWidth, emptyIconHeight);
        emptyView.setDesc(R.string.creategif_empty_desc);
    }

    @Override
    protected boolean hasTopLayout() {
        return true;
    }

    /**
     * Even in normal mode the bottom padding uses the edit-mode value. This leaves room below the
     * last row for the action view, which initViews makes visible.
     */
    @Override
    protected void applyNormalPadding() {
        super.applyNormalPadding();
        recyclerView.setPadding(0, 0, 0,
                getRecyclerViewPaddingBottomInEdit());
    }

    /**
     * Called from CreateGifActivity.onNewIntent. The null check covers an intent that arrives
     * before initViewModel has run.
     */
    public void handleNewIntent(Intent intent) {
        if (viewModel != null) {
            viewModel.handleIntent(intent);
        }
    }

    /**
     * The tip is inflated with topLayout as parent only for its layout parameters and then added
     * by hand, so it is attached exactly once.
     */
    @Override
    protected void initTopLayout() {
        super.initTopLayout();
        topLayout.setVisibility(View.VISIBLE);
        TextView tv = (TextView) LayoutInflater.from(
                getActivity()).inflate(R.layout.layout_comm_top_tip,
                topLayout, false);
        tv.setText(R.string.creategif_sort_tip);
        topLayout.addView(tv);
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        titleView.setLeftButtonText(R.string.comm_cancel);
        titleView.setLeftArrowVisible(false);
        titleView.setTitle(R.string.comm_gif_make_gif_animation);
        titleView.setRightBlueButton(R.string.comm_gif_generate, true);
    }

    @Override
    protected void initViews() {
        super.initViews();
        getActionView().setVisibility(View.VISIBLE);
    }

    /**
     * The factory runs only when the host activity has no CreateGifViewModel yet, giving it a
     * refreshDelay of 500. Each published list goes to onMessagesLoaded. The launch intent is
     * handed to the view model last, after the observer is in place; later intents arrive through
     * handleNewIntent.
     */
    @Override
    protected void initViewModel() {
        AppViewModelParams params = new AppViewModelParams();
        params.refreshDelay = 500;
        viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new CreateGifViewModel(params);
            }
        }).get(CreateGifViewModel.class);
        viewModel.getLiveData().observe(this, new Observer<ArrayList<File>>() {
            @Override
            public void onChanged(ArrayList<File> files) {
                onMessagesLoaded(files);
            }
        });
        viewModel.handleIntent(getActivity().getIntent());
    }

    /**
     * Files can vanish while another screen is on top, for example when they are deleted in the
     * capture record screen. Missing ones are dropped from the grid and the selection. If nothing
     * is left, the tip and generate button are hidden. The button state is then recomputed from
     * the remaining selection, and needsReload is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            ((GifPhotoAdapter) adapter).removeMissingFiles();
            if (adapter.isEmpty()) {
                onSelectModeExited();
            }
            titleView.setRightButtonEnable(adapter.getSelectedCount() > 1);
            needsReload = true;
        }
    }

    /**
     * An empty grid exits at once with no dialog and no result set. Otherwise the user must
     * confirm, and confirming sets RESULT_CANCELED before finishing. When adapter is null, the
     * dialog branch is taken.
     */
    private void showExitDialog() {
        if (adapter != null && adapter.isEmpty()) {
            returnToHomeIfNeeded();
            getActivity().finish();
        } else {
            MessageDialog.MessageDialogBuilder dialogBuilder = new MessageDialog.MessageDialogBuilder(getActivity());
            dialogBuilder.setTitle(R.string.comm_cancel);
            dialogBuilder.setMessageResId(R.string.creategif_exit_dialog_tip);
            dialogBuilder.setLeftButton(R.string.comm_cancel, null);
            dialogBuilder.setRightButton(R.string.comm_sure, DialogButtonStyle.RED, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnToHomeIfNeeded();
                    getActivity().setResult(Activity.RESULT_CANCELED);
                    getActivity().finish();
                }
            });
            dialogBuilder.show();
        }
    }

    /**
     * Writes the GIF for the selected images at the chosen speed into the GIF directory. On
     * success it logs the event and refreshes the send state before checking whether the activity
     * is still alive, so those two steps run even when the screen is already gone. A share-intent
     * session then opens GifActivity with creation disabled, clears the view model's images and
     * sets needsReload. Any other session finishes with RESULT_OK. Failure does nothing.
     */
    private void generateGif(int speed) {
        String gifOutDir = PathManager.getInstance().getGifDir();
        GifGenerator.generate(getActivity(), adapter.getSelectedItems(),
                speed, gifOutDir, new GifGeneratorCallback() {
                    @Override
                    public void onSuccess() {
                        LogUtil.logMessage(viewModel.isFromShareIntent() ? "creategif_fromothreapp" : "creategif_generategif");
                        SendStateHelper.refreshState();
                        Activity act = getActivity();
                        if (ActivityUtils.isActivityDead(act)) {
                            return;
                        } else if (viewModel.isFromShareIntent()) {
                            Intent intent = new Intent(getActivity(), GifActivity.class);
                            intent.putExtra("intent_data_enable_create_gif", false);
                            startActivityWithAnim(intent, 12);
                            viewModel.clearImages();
                            needsReload = true;
                        } else {
                            act.setResult(Activity.RESULT_OK);
                            act.finish();
                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                });
    }

    /**
     * Ignores data and imports the path stored before the camera started, because the camera
     * writes to the EXTRA_OUTPUT location.
     */
    private void handleCaptureResult(Intent data) {
        viewModel.importImage(captureImagePath);
    }

    /**
     * getStringArrayListExtra returns null when the key is absent, and that null is passed on to
     * importImages unchanged.
     */
    private void handleHistoryResult(Intent data) {
        ArrayList<String> results = data.getStringArrayListExtra("intent_data_history_list");
        viewModel.importImages(results);
    }

    /**
     * Same flow as handleHistoryResult, reading the picker's own key.
     */
    private void handlePickResult(Intent data) {
        ArrayList<String> results = data.getStringArrayListExtra("intent_data_image_picked_imagelist");
        viewModel.importImages(results);
    }

    /**
     * Starts HomeActivity only when ActivityTracker reports no current activity, so finishing this
     * screen then leaves the home screen open.
     */
    private void returnToHomeIfNeeded() {
        if (ActivityTracker.getCurrentActivity() == null) {
            Intent intent = new Intent(getActivity(), HomeActivity.class);
            startActivityWithAnim(intent, 22);
        }
    }

    private void showNoCameraToast() {
        ToastUtils.showResToast(R.string.comm_camera_device_dont_has_camera);
    }
}
