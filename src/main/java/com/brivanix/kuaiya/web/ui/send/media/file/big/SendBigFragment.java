/*
 * Shows the big-file list for sending, supplying its title, delete tip and empty view from the
 * same big-file string, with a footer type and send position of its own. Everything else comes
 * from SendFileFragment.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.big;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.send.media.file.SendFileFragment;

public class SendBigFragment extends SendFileFragment {

    @Override
    protected String getBottomDeleteTip() {
        return getString(R.string.comm_file_big);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.comm_file_big);
    }

    @Override
    protected void initEmptyView() {
        showEmptyView(R.drawable.vc_file_all, String.format(getString(R.string.comm_no_item), getString(R.string.comm_file_big)),
                String.format(getString(R.string.send_empty_desc), getString(R.string.comm_file_big)));
    }

    @Override
    protected int getListFooterType() {
        return 10;
    }

    @Override
    protected int getSendPosForSend() {
        return 8;
    }
}
