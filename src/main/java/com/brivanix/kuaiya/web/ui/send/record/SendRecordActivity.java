/*
 * Hosts a single SendRecordFragment in a fragment-wrapper activity.
 */
package com.brivanix.kuaiya.web.ui.send.record;

import com.brivanix.kuaiya.ws.component.activity.wrapper.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

public class SendRecordActivity extends FragmentWrapperActivity {

    @Override
    protected BaseFragment createFragment() {
        // A new fragment instance is created here each time the wrapper asks.
        return new SendRecordFragment();
    }

    @Override
    protected String getFragmentTag() {
        return "SendRecordFragment";
    }
}
