/*
 * Adds a file-list card to the link screen and decides how leaving the screen is handled.
 * initViews creates a container in the root layout and fills it with FileListFragment. On back,
 * the static exitConfirmPending flag (which FileListFragment sets after a send) requires
 * confirmation in a dialog before the activity finishes.
 */
package com.brivanix.kuaiya.web.ui.link.shareSend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.resource.ResourceUtil;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.link.BaseLinkFragment;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.fragment.FragmentCallback;

public class BaseShareSendFragment extends BaseLinkFragment implements FragmentCallback {

    @Override
    public void initViews() {
        super.initViews();
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.topMargin = ResourceUtil.getDimensionPixelSize(R.dimen.itemview_margin_vertical_below);
        // The container receives its id before it is added and before replaceChildFragment, which
        // places FileListFragment into the view that has this id.
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setId(R.id.framelayout_link_ad);
        frameLayout.setBackgroundResource(R.drawable.comm_card_single_normal);
        // Insert the file list card as the third child of the root layout
        layoutRoot.addView(frameLayout, 2, layoutParams2);
        replaceChildFragment(R.id.framelayout_link_ad, new FileListFragment(), 3);
    }

    @Override
    public boolean onBackPressed() {
        // Both branches return true, so the back press is always consumed here. The cancel button
        // has no listener, so the flag stays set and the next back press asks again.
        if (exitConfirmPending) {
            MessageDialog.MessageDialogBuilder messageDialogBuilder = new MessageDialog.MessageDialogBuilder(getActivity());
            messageDialogBuilder.setTitle(R.string.comm_tip);
            messageDialogBuilder.setMessageResId(R.string.linkandsend_cancel_tip);
            messageDialogBuilder.setLeftButton(R.string.comm_cancel, null);
            messageDialogBuilder.setRightButton(R.string.comm_sure, DialogButtonStyle.BLUE, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitConfirmPending = false;
                    finishActivity();
                }
            });
            messageDialogBuilder.show();
        } else {
            finishActivity();
        }
        return true;
    }

    /**
     * Because the flag is static, every instance in the process shares it and it outlives this
     * fragment; only confirming the exit dialog clears it.
     */
    public static boolean exitConfirmPending;
}
