/*
 * Hosts a single ShareSendFragment, giving FragmentWrapperActivity the fragment to create and the
 * tag "ShareSendFragment" to register it under.
 */
package com.brivanix.kuaiya.web.ui.link.shareSend;

import com.brivanix.kuaiya.ws.component.activity.wrapper.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

public class LinkAndSendActivity extends FragmentWrapperActivity {

    @Override
    protected BaseFragment createFragment() {
        return new ShareSendFragment();
    }

    @Override
    protected String getFragmentTag() {
        return "ShareSendFragment";
    }
}
