/*
 * Hosts a CreateGifFragment and forwards each later intent sent to the running activity into that
 * fragment. The fragment passes it to its view model, which also reads the launch intent.
 * Finishing uses animation type 22.
 */
package com.brivanix.kuaiya.web.ui.gif.createGif;

import android.content.Intent;

import com.brivanix.kuaiya.ws.component.activity.wrapper.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

public class CreateGifActivity extends FragmentWrapperActivity {

    @Override
    protected BaseFragment createFragment() {
        return new CreateGifFragment();
    }

    /**
     * A null intent, or a fragment that is not yet attached, is ignored. The cast relies on
     * createFragment having supplied a CreateGifFragment.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            CreateGifFragment fragment = (CreateGifFragment) getFragment();
            if (fragment != null) {
                fragment.handleNewIntent(intent);
            }
        }
    }

    @Override
    protected int getFinishAnimationType() {
        return 22;
    }

    @Override
    protected String getFragmentTag() {
        return "CreateGifFragment";
    }
}
