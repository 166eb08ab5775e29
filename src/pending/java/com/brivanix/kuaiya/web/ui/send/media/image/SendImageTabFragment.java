package com.brivanix.kuaiya.web.ui.send.media.image;

import com.brivanix.kuaiya.web.ui.send.media.image.folder.SendImageFolderFragment;
import com.brivanix.kuaiya.ws.component.fragment.DmBaseFragment;
import com.brivanix.kuaiya.ws.component.fragment.titletab.PreviewTitleTabFragment;

/**
 * Supplies the three pages behind the all, camera and folder tabs.
 */
public class SendImageTabFragment extends PreviewTitleTabFragment {
    @Override
    protected DmBaseFragment createAllFragment() {
        return new SendImageAllFragment();
    }

    @Override
    protected DmBaseFragment createCameraFragment() {
        return new SendImageCameraFragment();
    }

    @Override
    protected DmBaseFragment createFolderFragment() {
        return new SendImageFolderFragment();
    }
}
