/*
 * Hosts one of three child screens in a single container and picks one from the share state: a
 * success screen once shared paths exist, a step screen when the current network type is
 * available, and an empty screen otherwise. A debounced RefreshTask makes that choice and calls a
 * switch method. Each switch method hides the other two children, adds its own under a fixed tag
 * and calls refresh on it. Child instances are cached in fields and looked up by tag, and a
 * one-shot auto-open-network flag is handed only to the empty screen.
 */
package com.brivanix.kuaiya.web.ui.link.inner;

import androidx.fragment.app.Fragment;

import app.handler.throttle.DebounceHandler;
import app.share.network.NetworkTypeManager;
import app.share.session.ShareSession;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.link.inner.empty.LinkEmptyFragment;
import com.brivanix.kuaiya.web.ui.link.inner.step.LinkStepFragment;
import com.brivanix.kuaiya.web.ui.link.inner.success.LinkSuccessFragment;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

@SuppressWarnings("ConstantConditions")
public class LinkInnerFragment extends BaseFragment {
    private static final String DATA_FRAGMENT_TAG_STEP = "fragment_tag_link_step";
    private static final String DATA_FRAGMENT_TAG_SUCCESS = "fragment_tag_link_success";
    private static final String DATA_FRAGMENT_TAG_EMPTY = "fragment_tag_link_empty";
    private LinkStepFragment stepFragment;
    private LinkSuccessFragment successFragment;
    private LinkEmptyFragment emptyFragment;
    /**
     * Passed to RefreshTask as its debounce delay, in milliseconds.
     */
    private static final int DATA_DELAY_REFRESH_FRAGMENT = 200;
    /**
     * One-shot flag that setNeedAutoOpenNetwork sets and the next switchToEmpty passes to the
     * empty child. All three switch methods reset it to false, so if a step or success switch
     * comes first, the request is dropped.
     */
    private boolean needAutoOpenNetwork;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wrapper;
    }

    @Override
    public void initHandler() {
        refreshHandler = new RefreshTask(this, DATA_DELAY_REFRESH_FRAGMENT);
    }

    /**
     * The three getters share one pattern. They return the cached child, or else reuse a child
     * already registered under its tag in the child FragmentManager, such as one restored after
     * re-creation, so no duplicate is added. A new instance is made only when none exists and
     * create is true. With create false a missing child yields null, which lets the hide helpers
     * skip it.
     */
    private LinkEmptyFragment getEmptyFragment(boolean create) {
        if (emptyFragment == null) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(DATA_FRAGMENT_TAG_EMPTY);
            emptyFragment = (fragment == null) ? (create ? new LinkEmptyFragment() : null) : (LinkEmptyFragment) fragment;
        }
        return emptyFragment;
    }

    private LinkStepFragment getStepFragment(boolean create) {
        if (stepFragment == null) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(DATA_FRAGMENT_TAG_STEP);
            stepFragment = (fragment == null) ? (create ? new LinkStepFragment() : null) : (LinkStepFragment) fragment;
        }
        return stepFragment;
    }

    private LinkSuccessFragment getSuccessFragment(boolean create) {
        if (successFragment == null) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(DATA_FRAGMENT_TAG_SUCCESS);
            successFragment = (fragment == null) ? (create ? new LinkSuccessFragment() : null) : (LinkSuccessFragment) fragment;
        }
        return successFragment;
    }

    private void hideEmptyFragment() {
        LinkEmptyFragment fragment = getEmptyFragment(false);
        if (fragment != null) {
            hideFragment(fragment);
        }
    }

    private void hideFragment(Fragment fragment) {
        hideChildFragment(fragment, 7);
    }

    private void hideStepFragment() {
        LinkStepFragment fragment = getStepFragment(false);
        if (fragment != null) {
            hideFragment(fragment);
        }
    }

    private void hideSuccessFragment() {
        LinkSuccessFragment fragment = getSuccessFragment(false);
        if (fragment != null) {
            hideFragment(fragment);
        }
    }

    private void replaceFragment(Fragment fragment, String tag) {
        replaceChildFragmentWithTag(R.id.layout_root, fragment, 3, tag);
    }

    /**
     * The two other children are hidden (type 7) before the empty one is added with 3; the hide
     * helpers skip any child that was never created.
     */
    private void switchToEmpty() {
        hideStepFragment();
        hideSuccessFragment();

        replaceFragment(getEmptyFragment(true), DATA_FRAGMENT_TAG_EMPTY);
        // The flag is read before the next line clears it, so the empty child receives the
        // caller's request once.
        getEmptyFragment(true).setNeedAutoOpenNetwork(needAutoOpenNetwork);
        needAutoOpenNetwork = false;
        getEmptyFragment(true).refresh();
    }

    private void switchToStep() {
        hideEmptyFragment();
        // Uses the field directly, so onLeave runs only on an empty child the hide step already
        // found; no child is created just to be told it is left.
        if (emptyFragment != null) {
            emptyFragment.onLeave();
        }
        hideSuccessFragment();

        replaceFragment(getStepFragment(true), DATA_FRAGMENT_TAG_STEP);
        getStepFragment(true).refresh();
        needAutoOpenNetwork = false;
    }

    private void switchToSuccess() {
        hideEmptyFragment();
        if (emptyFragment != null) {
            emptyFragment.onLeave();
        }
        hideStepFragment();

        replaceFragment(getSuccessFragment(true), DATA_FRAGMENT_TAG_SUCCESS);
        getSuccessFragment(true).refresh();
        needAutoOpenNetwork = false;
    }

    public void setNeedAutoOpenNetwork(boolean needAutoOpenNetwork) {
        this.needAutoOpenNetwork = needAutoOpenNetwork;
    }

    /**
     * Debounced task that chooses the visible child; it does nothing if the owner is gone or
     * flagged destroyed.
     */
    private static class RefreshTask extends DebounceHandler<LinkInnerFragment> {
        RefreshTask(LinkInnerFragment owner, int debounceDelayMillis) {
            super(owner, debounceDelayMillis);
        }

        private boolean isInvalid(LinkInnerFragment owner) {
            return owner == null || owner.destroyed;
        }

        @Override
        public void performRun() {
            LinkInnerFragment owner = getTarget();
            if (isInvalid(owner)) {
                return;
            }

            // Shared paths take priority over network state, so the success screen shows even when
            // the network is down. With no paths and an available current network type the step
            // screen is chosen; with neither, the empty screen.
            if (ShareSession.getInstance().hasSharedPaths()) {
                owner.switchToSuccess();
            } else {
                NetworkTypeManager manager = NetworkTypeManager.getInstance();
                if (manager.isCurrentTypeAvailable()) {
                    owner.switchToStep();
                } else {
                    owner.switchToEmpty();
                }
            }
        }
    }
}
