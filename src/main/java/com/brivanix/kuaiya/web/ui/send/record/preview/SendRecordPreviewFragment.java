/*
 * Preview screen for a send record; its send action hands the currently shown image file to a
 * listener set by the host.
 */
package com.brivanix.kuaiya.web.ui.send.record.preview;

import com.brivanix.kuaiya.web.ui.base.preview.UiPreviewFragment;

import java.io.File;

/**
 * 预览界面
 */
public class SendRecordPreviewFragment extends UiPreviewFragment {

    public interface PreviewSendListener {
        void onSend(File file);
    }

    private PreviewSendListener listener;

    @Override
    protected void sendToDevice() {
        // With no listener set, sending does nothing.
        if (listener != null) {
            listener.onSend(getCurrentImage());
        }
    }

    public void setPreviewSendListener(PreviewSendListener listener) {
        this.listener = listener;
    }
}
