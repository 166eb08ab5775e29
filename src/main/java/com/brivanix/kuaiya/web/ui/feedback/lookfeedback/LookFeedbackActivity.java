/*
 * Hosts a LookFeedbackFragment inside the wrapper activity, which takes the instance from
 * createFragment and files it under the tag from getFragmentTag.
 */
package com.brivanix.kuaiya.web.ui.feedback.lookfeedback;

import com.brivanix.kuaiya.ws.component.activity.wrapper.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

/**
 * 查看用户自己的反馈
 */
public class LookFeedbackActivity extends FragmentWrapperActivity {

    @Override
    protected BaseFragment createFragment() {
        return new LookFeedbackFragment();
    }

    @Override
    protected String getFragmentTag() {
        return "LookFeedbackFragment";
    }

}
