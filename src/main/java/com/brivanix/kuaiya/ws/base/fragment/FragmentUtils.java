package com.brivanix.kuaiya.ws.base.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class FragmentUtils {

    /**
     * Removes the fragment from the manager that still holds it; failures, such as a manager
     * already torn down, are only printed.
     */
    public static void destroyFragment(Fragment fragment) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        try {
            FragmentManager manager = fragment.getParentFragmentManager();
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the fragment is added, not hidden, and its view is on screen.
     */
    public static boolean isVisible(Fragment fragment) {
        return fragment != null && fragment.isVisible() && fragment.getView() != null
                && fragment.getView().getVisibility() == View.VISIBLE;
    }
}
