/*
 * Image preview with an action bar for sending to a device, QR sharing, deletion and sharing, plus
 * file sharing and details under the more menu. onActionViewReady lays out the buttons and
 * registers the fragment as their listener. onActionClick then maps each action code to a private
 * handler. Each handler works on getCurrentImage, and most of them log an event once they have
 * acted.
 */
package com.brivanix.kuaiya.web.ui.base.preview;

import android.view.View;

import app.share.FileShareUtils;
import app.cache.dirs.FileUtils;
import app.launch.ShareUtils;
import app.toast.ToastUtils;
import app.detail.FileDetails;
import app.feature.LogUtil;
import app.filescan.util.SdCardAuthorizer;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.qrshare.QrShareActivity;
import com.brivanix.kuaiya.web.ui.send.state.SendStateHelper;
import com.brivanix.kuaiya.web.ui.send.animation.SendAnimHelper;
import com.brivanix.kuaiya.web.ui.send.animation.UploadManager;
import com.brivanix.kuaiya.web.ui.setting.filemanage.FileManageSettingActivity;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.fragment.preview.PreviewFragment;
import com.brivanix.kuaiya.ws.component.view.actionView.ActionClickListener;
import com.brivanix.kuaiya.ws.component.view.actionView.ActionView;

import java.io.File;
import java.util.ArrayList;

public class UiPreviewFragment extends PreviewFragment implements ActionClickListener {
    @Override
    protected void onActionViewReady(ActionView actionView) {
        // The values 0, 1, 7 and 2, 3, 9 passed here match cases in onActionClick; a code with no
        // case there falls through the switch and does nothing.
        actionView.addItemView(1, 0);
        actionView.addItemView(2, 1);
        actionView.addItemView(3, 7);
        actionView.addItemView(4, 14);
        ArrayList<Integer> moreActionList = new ArrayList<Integer>();
        moreActionList.add(2);
        moreActionList.add(3);
        moreActionList.add(9);
        actionView.setMoreActionList(moreActionList);

        actionView.setEnabled(true);
        actionView.setOnActionClickListener(this);
    }

    @Override
    public void onActionClick(int action) {
        switch (action) {
            case 0:
                sendToDevice();
                break;
            case 1:
                shareViaQr();
                break;
            case 7:
                deleteCurrentImage();
                break;
            case 2:
                shareViaBluetooth();
                break;
            case 9:
                showImageDetail();
                break;
            case 3:
                shareImage();
                break;
        }
    }

    protected void sendToDevice() {
        // When checkLinkReady returns true, the send stops here, before any upload, animation,
        // toast or log.
        if (UploadManager.checkLinkReady((BaseActivity) getActivity())) {
            return;
        }
        // Queues the current image for upload, then starts the send animation support and confirms
        // with a toast.
        UploadManager.getInstance().uploadFile(getCurrentImage(), 1);
        SendAnimHelper.initSupport(getActivity());
        ToastUtils.showResToast(R.string.comm_sending);
        LogUtil.logMessage("preview_send");
    }

    private void shareViaQr() {
        QrShareActivity.Companion.startWithFile((BaseActivity) getActivity(), getCurrentImage());
        LogUtil.logMessage("preview_qr_share");
    }

    private void shareViaBluetooth() {
        FileShareUtils.shareFile(getContext(), getCurrentImage());
        LogUtil.logMessage("preview_bluetooth_send");
    }

    private void showImageDetail() {
        FileDetails.showDetails(getActivity(), getCurrentImage());
        LogUtil.logMessage("preview_detail");
    }

    private void shareImage() {
        ShareUtils.shareFileWithType(1, getCurrentImage());
        LogUtil.logMessage("preview_share");
    }

    private void deleteCurrentImage() {
        // Captured before the dialog opens, so confirming deletes this file rather than whatever
        // getCurrentImage returns later.
        final File image = getCurrentImage();
        // A file that needs SD card authorization gets the authorization tip dialog instead of the
        // delete prompt, and no event is logged.
        if(SdCardAuthorizer.needsAuthorization(image)) {
            FileManageSettingActivity.showSdcardAuthTipDialog((BaseActivity) getActivity());
            return;
        }
        int strRes;
        // GIF files get their own confirmation wording, and every other file uses the image
        // message.
        if (FileUtils.isGif(image)) {
            strRes = R.string.preview_sure_delete_gif;
        } else {
            strRes = R.string.preview_sure_delete_image;
        }

        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
        builder.setTitle(R.string.comm_delete);
        builder.setMessageResId(strRes);
        builder.setLeftButton(R.string.comm_cancel, null);
        builder.setRightButton(R.string.comm_sure, DialogButtonStyle.RED, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).showProgressDialog(R.string.comm_deleting, true);
                // With the progress dialog already open, the steps run in order: the adapter
                // removes the file and its cache, then the listener is told if one is set. The
                // title and send state are refreshed after that, and only then is the progress
                // dialog dismissed after a delay.
                adapter.removeFileAndCache(image);
                if (listener != null) {
                    listener.onFileRemoved(image);
                }
                refreshTitleView();
                SendStateHelper.refreshState();
                ((BaseActivity) getActivity()).dismissProgressDialogDelayed();
            }
        });
        builder.show();
        LogUtil.logMessage("preview_delete");
    }

    /**
     * Always true, so the preview keeps its action bar.
     */
    @Override
    protected boolean shouldShowActionView() {
        return true;
    }
}
