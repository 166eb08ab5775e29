package com.brivanix.kuaiya.ws.component.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.activity.ActivityUtils;
import app.device.SystemServices;
import app.handler.throttle.DebounceHandler;

import com.brivanix.kuaiya.ws.component.fragment.listener.BaseListenerFragment;

/**
 * Fragment base: inflates getLayoutId(), then runs the hooks initHandler, onInitViews (initViews
 * by default), onInitAdapter and initData before the listeners are registered.
 */
public abstract class BaseFragment extends BaseListenerFragment {

    protected DebounceHandler<?> handler;

    protected boolean viewDestroyed;

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return getLayoutId() > 0 ? inflater.inflate(getLayoutId(), container, false) : null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        viewDestroyed = false;
        // A failing hook is printed and stops the rest, as in the activity base.
        try {
            initHandler();
            onInitViews();
            onInitAdapter();
            initData();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewDestroyed = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.cancel();
        }
    }

    protected void initHandler() {
    }

    protected void onInitViews() {
        initViews();
    }

    protected void onInitAdapter() {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void initViewModel() {
    }

    protected void refreshTitleView() {
    }

    public void startActivityWithAnim(Intent intent, int animType) {
        startActivityForResultWithAnim(intent, -1, animType);
    }

    /**
     * Starts from this fragment, so the result comes back to its onActivityResult; the anim type
     * rides in the intent so the started screen picks its matching finish animation.
     */
    public void startActivityForResultWithAnim(Intent intent, int requestCode, int animType) {
        try {
            intent.putExtra("intent_data_enter_anim_type", animType);
            startActivityForResult(intent, requestCode);
            if (!SystemServices.isLowRamDevice(getActivity())) {
                ActivityUtils.applyExitTransition(getActivity(), animType);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /** A tab host hides and shows its pages; each page hears it as a visibility change. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibleChanged(!hidden);
    }

    protected void onVisibleChanged(boolean visible) {
    }
}
