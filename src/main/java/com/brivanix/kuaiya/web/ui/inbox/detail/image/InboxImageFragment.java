/*
 * Shows inbox image files in a checkable grid and can turn several selected images into a GIF. The
 * slot-4 action requires at least two selected images. It then opens a speed dialog, and the
 * chosen value goes to generateGif. generateGif passes the selection, that value and the GIF cache
 * folder to GifGenerator. Its callback ends selection mode, and on success it opens GifActivity
 * with request code 12. Grid taps, long presses and check toggles are routed back into the
 * fragment's base-class actions.
 */
package com.brivanix.kuaiya.web.ui.inbox.detail.image;

import android.content.Intent;

import app.storage.PathManager;
import app.feature.LogUtil;
import app.grid.MultiSelectAdapter;
import app.toast.ToastUtils;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.base.photo.FileGridPhotoAdapter;
import com.brivanix.kuaiya.web.ui.gif.GifActivity;
import com.brivanix.kuaiya.web.ui.inbox.detail.base.InboxBaseFragment;
import com.brivanix.kuaiya.ws.component.gif_generator.generator.GifGenerator;
import com.brivanix.kuaiya.ws.component.gif_generator.generator.GifGeneratorCallback;
import com.brivanix.kuaiya.ws.component.gif_generator.speed.GifSpeedDialog;
import com.brivanix.kuaiya.ws.component.gif_generator.speed.GifSpeedDialogLauncher;

import java.io.File;
import java.util.ArrayList;

public class InboxImageFragment extends InboxBaseFragment {
    /**
     * The speed argument is passed to the generator unchanged; it comes straight from the dialog's
     * gifDelayMs value.
     */
    private void generateGif(int speed) {
        final String destFolder = PathManager.getInstance().getGifCachePath();
        final GifGeneratorCallback callback = new GifGeneratorCallback() {
            @Override
            public void onFailure() {
                // Whether generation fails or succeeds, selection mode is ended so the grid
                // returns to normal browsing.
                editView.doCancelEdit();
            }

            @Override
            public void onSuccess() {
                editView.doCancelEdit();
                Intent intent = new Intent(getActivity(), GifActivity.class);
                // The GIF screen is opened only after generation reports success, so it never
                // opens for a failed run.
                startActivityForResult(intent, 12);
                // This event is logged only after a successful generation, never on failure.
                LogUtil.logMessage("inboxdetail_multigenerategif");
            }
        };
        // The selected items are read when generation starts, before either callback ends
        // selection mode.
        GifGenerator.generate(getActivity(), adapter.getSelectedItems(), speed, destFolder, callback);
    }

    @Override
    protected void onActionSlot4() {
        // Zero or one selected image only shows a toast. For example, a count of 1 fails the test
        // and the speed dialog never opens.
        if (adapter.getSelectedCount() <= 1) {
            ToastUtils.showResToast(R.string.comm_image_select_multi);
            return;
        }
        GifSpeedDialogLauncher.show(getActivity(), adapter.getSelectedItems(), new GifSpeedDialog.OnSpeedSelectListener() {
            @Override
            public void onSpeedSelected(int gifDelayMs) {
                generateGif(gifDelayMs);
            }
        });
    }

    @Override
    protected ArrayList<String> getMenuItems(File file) {
        // Every image gets the same seven actions in this order, whatever file is passed.
        ArrayList<String> actions = new ArrayList<>();
        actions.add("send");
        actions.add("qr_share");
        actions.add("blue_tooth_send");
        actions.add("share");
        actions.add("rename");
        actions.add("delete");
        actions.add("detail");
        return actions;
    }

    @Override
    protected MultiSelectAdapter<File> createAdapter() {
        return new FileGridPhotoAdapter(getActivity()) {
            @Override
            protected void onItemClick(int position, File item) {
                // A plain tap is handed to the base fragment's menu action for that position.
                InboxImageFragment.this.onMenuAction(position);
            }

            @Override
            protected void onItemLongClick(int position, File item, boolean first) {
                InboxImageFragment.this.onItemAction(position, item);
                // A long press switches the grid into selection mode, and later long presses keep
                // it on.
                setSelectionMode(true);
            }

            @Override
            public void onItemToggled(int position, boolean checked) {
                // Toggling an item's check state opens the preview at that position and logs the
                // image view type.
                InboxImageFragment.this.showPreviewAt(position);
                LogUtil.logTagged("inboxdetail_view_type", "image");
            }

            @Override
            public boolean isCheckable() {
                return true;
            }

            @Override
            public boolean isLongPressEnabled() {
                return true;
            }
        };
    }

    @Override
    protected void initActionView() {
        super.initActionView();

        ArrayList<Integer> items = new ArrayList<>();
        // Action ids 2 and 3 are handed to the action view's more-action list.
        items.add(2);
        items.add(3);
        actionView.setMoreActionList(items);
    }

    @Override
    protected boolean enableSelection() {
        return true;
    }

    @Override
    protected boolean isSendEffectEnabled() {
        return true;
    }

    @Override
    protected int getSendEffectAnimViewId() {
        return R.id.imageview;
    }

    @Override
    protected boolean isSortEnabled() {
        // Sorting is turned off for the image grid.
        return false;
    }
}
