/*
 * Three-tab image screen: the left tab lists all images, the middle one the camera folder and the
 * right one a SendImageFolderFragment, each created by its matching method.
 */
package com.brivanix.kuaiya.web.ui.send.media.image;

import com.brivanix.kuaiya.web.ui.send.media.image.folder.SendImageFolderFragment;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.fragment.titletab.PreviewTitleTabFragment;

public class SendImageTabFragment extends PreviewTitleTabFragment {
    @Override
    protected BaseFragment createLeftFragment() {
        return new SendImageAllFragment();
    }

    @Override
    protected BaseFragment createMiddleFragment() {
        return new SendImageCameraFragment();
    }

    @Override
    protected BaseFragment createRightFragment() {
        return new SendImageFolderFragment();
    }
}
