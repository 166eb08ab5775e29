package com.brivanix.kuaiya.web.ui.message;

import com.brivanix.kuaiya.ws.component.activity.wrapper.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

/**
 * Hosts the message list exchanged with the browser.
 */
public class MessageActivity extends FragmentWrapperActivity {
    @Override
    protected BaseFragment createFragment() {
        return new MessageFragment();
    }

    @Override
    protected String getFragmentTag() {
        return "MessageFragment";
    }
}
