/*
 * Base fragment for the app's screens that logs each lifecycle callback and tracks two flags
 * subclasses can read. The resumed flag is set by onResume, cleared by onPause and set by
 * onHiddenChanged to the opposite of hidden. The destroyed flag is set once teardown starts.
 * Pause/resume and hide/show both feed the single onVisibilityChanged hook, so subclasses react to
 * being shown in one place. The child fragment helpers hand the child fragment manager to
 * FragmentAnimUtils.
 */
package com.brivanix.kuaiya.ws.component.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import lib.base.app.common.ui.leak.MemoryWatcher;

import app.fragment.FragmentAnimUtils;

import app.log.Logger;

public abstract class DmBaseFragment extends Fragment {

    /**
     * Taken from the runtime class, so each subclass logs under its own name.
     */
    protected final String TAG;
    protected boolean resumed;
    /**
     * Set by onDestroyView, onDestroy and onDetach. Nothing in this class sets it back to false,
     * so it still reads true after a later onCreateView.
     */
    public boolean destroyed;

    public DmBaseFragment() {
        TAG = getClass().getSimpleName();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // An exception or error from the superclass is printed and swallowed, so a subclass that
        // calls super first still runs its own setup afterwards.
        try {
            Logger.d(TAG, "on view created");
            super.onViewCreated(view, bundle);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.d(TAG, "on activity created");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.d(TAG, "on attach");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d(TAG, "on create");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                   ViewGroup container, Bundle savedInstanceState) {
        // Returns no view; subclasses that show UI override this.
        Logger.d(TAG, "on create view");
        return null;
    }

    @Override
    public void onDestroy() {
        Logger.d(TAG, "on destroy");
        destroyed = true;
        super.onDestroy();

        // The leak watcher gets the instance only after the superclass has torn down. A failure in
        // the watcher is printed and does not interrupt destruction.
        try {
            MemoryWatcher.watch(this);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroyView() {
        Logger.d(TAG, "on destroy view");
        destroyed = true;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        destroyed = true;
        Logger.d(TAG, "on detach");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.d(TAG, "on hidden, hidden is " + hidden);
        // Hiding counts as not resumed and showing counts as resumed, even though no onPause or
        // onResume call happens.
        resumed = !hidden;
        onVisibilityChanged(!hidden);
    }

    public void finishActivity() {
        Activity localActivity = getActivity();
        if (localActivity != null) {
            localActivity.finish();
        }
    }

    protected void hideChildFragment(Fragment fragment, int backStackType) {
        FragmentAnimUtils.hideWithAnim(getChildFragmentManager(), fragment, backStackType);
    }

    protected boolean isFragmentAdded(Fragment fragment) {
        return FragmentAnimUtils.isActive(fragment);
    }

    /**
     * Passes the child fragment manager to FragmentAnimUtils.addFragment; layoutId and
     * backStackType go through unchanged.
     */
    protected void replaceChildFragment(int layoutId, Fragment fragment, int backStackType) {
        FragmentAnimUtils.addFragment(getChildFragmentManager(), layoutId, fragment, backStackType);
    }

    protected void replaceChildFragmentWithTag(int layoutId, Fragment fragment, int backStackType,
                                               String tag) {
        FragmentAnimUtils.addFragmentWithTag(getChildFragmentManager(), layoutId, fragment,
                backStackType, tag);
    }


    @Override
    public void onPause() {
        Logger.d(TAG, "on pause");
        super.onPause();
        // The flag is cleared after super.onPause, and then the hook is told the fragment is no
        // longer visible.
        resumed = false;
        onVisibilityChanged(false);
    }

    @Override
    public void onResume() {
        Logger.d(TAG, "on resume");
        super.onResume();
        resumed = true;
        onVisibilityChanged(true);
    }

    @Override
    public void onStart() {
        Logger.d(TAG, "on start");
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger.d(TAG, "on stop");
        super.onStop();
    }


    /** Shown (resumed, or un-hidden as a tab) or not. */
    public void onVisibilityChanged(boolean visible) {
    }
}
