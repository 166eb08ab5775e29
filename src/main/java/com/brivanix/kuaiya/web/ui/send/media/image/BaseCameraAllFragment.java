/*
 * Shared base for the all-images and camera tabs. Outside pick mode it shows a three-button title
 * tab (all, camera, gallery) and reports send position 1.
 */
package com.brivanix.kuaiya.web.ui.send.media.image;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabViewListener;

public class BaseCameraAllFragment extends SendImageGridFragment {

    @Override
    protected boolean canShowTitleTab() {
        return !this.isPickMode;
    }

    @Override
    protected boolean isSelectAllEnabled() {
        return true;
    }

    /**
     * Outside pick mode the left title reads send; when picking, it reads back.
     */
    @Override
    protected String getTitleLeft() {
        if (!this.isPickMode) {
            return getString(R.string.comm_send);
        }
        return getString(R.string.comm_back);
    }

    @Override
    protected void initTitleTab() {
        super.initTitleTab();
        // Sizes the bar for three tabs. Tab presses go to the parent fragment, which must
        // implement TitleTabViewListener or the cast throws.
        this.titleTabView.setWidthPx((int) getResources().getDimension(R.dimen.titletabview_width_3_tabs));
        this.titleTabView.setLeftButtonText(R.string.comm_all);
        this.titleTabView.setMiddleButtonText(R.string.comm_camera);
        this.titleTabView.setRightButtonText(R.string.comm_gallery);
        this.titleTabView.setOnTitleTabViewListener((TitleTabViewListener) getParentFragment());
    }

    @Override
    protected int getSendPosForSend() {
        return 1;
    }
}
