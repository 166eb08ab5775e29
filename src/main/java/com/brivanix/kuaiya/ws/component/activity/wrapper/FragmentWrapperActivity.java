/*
 * Hosts a single BaseFragment in the layout_root container, with the concrete fragment and its tag
 * supplied by subclasses. initViews reuses a fragment already registered under that tag, or
 * creates a new one, and adds it through FragmentAnimUtils. Back presses go to the fragment first
 * when it implements FragmentCallback. onDestroy releases the fragment and clears the field.
 */
package com.brivanix.kuaiya.ws.component.activity.wrapper;

import com.brivanix.kuaiya.recorder.R;

import androidx.fragment.app.Fragment;

import app.fragment.FragmentAnimUtils;
import app.res.drawable.ViewIds;

import com.brivanix.kuaiya.ws.base.fragment.FragmentUtils;

import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.fragment.FragmentCallback;

/**
 * Activity基类
 */
public abstract class FragmentWrapperActivity extends BaseActivity {

    protected BaseFragment fragment;

    protected abstract BaseFragment createFragment();
    protected abstract String getFragmentTag();

    @Override
    protected void initViews() {
        fragment = getOrCreateFragment();
        FragmentAnimUtils.addFragmentWithTag(getSupportFragmentManager(), ViewIds.layout_root, fragment, 3, getFragmentTag());
    }

    /**
     * Lookup order is the cached field, then the fragment manager by tag, then createFragment. A
     * fragment the manager still holds under the tag is reused rather than duplicated.
     */
    protected BaseFragment getOrCreateFragment() {
        if (fragment == null) {
            Fragment fragmentExist = getSupportFragmentManager().findFragmentByTag(getFragmentTag());
            if (fragmentExist == null) {
                fragment = createFragment();
            } else {
                // The cast assumes anything stored under this tag is a BaseFragment.
                fragment = (BaseFragment) fragmentExist;
            }
        }
        return fragment;
    }

    protected BaseFragment getFragment() {
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wrapper;
    }

    @Override
    public void onBackPressed() {

        if (fragment == null) {
            super.onBackPressed();
        }

        // The press counts as handled only if the fragment implements FragmentCallback and its
        // onBackPressed returns true.
        boolean handled = fragment instanceof FragmentCallback && ((FragmentCallback) fragment).onBackPressed();
        if (!handled) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The fragment is passed to FragmentUtils before the field is cleared, so the helper still
        // receives the instance.
        FragmentUtils.destroyFragment(fragment);
        fragment = null;
    }
}
