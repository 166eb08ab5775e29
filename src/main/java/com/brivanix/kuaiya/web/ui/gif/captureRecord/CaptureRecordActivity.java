/*
 * Hosts a CaptureRecordFragment as the wrapper activity's only fragment and registers it under a
 * fixed tag.
 */
package com.brivanix.kuaiya.web.ui.gif.captureRecord;

import com.brivanix.kuaiya.ws.component.activity.wrapper.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

public class CaptureRecordActivity extends FragmentWrapperActivity {

    @Override
    protected BaseFragment createFragment() {
        return new CaptureRecordFragment();
    }

    @Override
    protected String getFragmentTag() {
        return "CaptureRecordFragment";
    }
}
