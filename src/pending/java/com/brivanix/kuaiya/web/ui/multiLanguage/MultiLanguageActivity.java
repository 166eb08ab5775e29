package com.brivanix.kuaiya.web.ui.multiLanguage;

import com.brivanix.kuaiya.ws.component.activity.wrapper.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

/**
 * Hosts MultiLanguageFragment under a fixed tag.
 */
public class MultiLanguageActivity extends FragmentWrapperActivity {
    @Override
    protected String getFragmentTag() {
        // Fixed tag for this fragment; a changed value must stay unique among the fragments in
        // this activity.
        return "MultiLanguageFragment";
    }

    @Override
    protected BaseFragment createFragment() {
        return new MultiLanguageFragment();
    }
}
