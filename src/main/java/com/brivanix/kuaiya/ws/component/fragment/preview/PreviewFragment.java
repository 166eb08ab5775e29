/*
 * A full-screen pager over files supplied by an OnPreviewListener host, with a "n / total" title,
 * an optional select toggle, and an action bar that subclasses can enable. setPreviewPosition
 * records a target page and whether to refetch; once the view exists, refreshHandler either loads
 * the list from the listener on a background executor or shows the current list. showPreview
 * closes through the listener when the list is empty; otherwise it clamps the position, moves the
 * pager and syncs the title and select view. Page swipes and select toggles go through the same
 * update path, and the listener is asked again each time for selection state, count and index.
 * initAdapter calls viewPager.setAdapter, so initViewPager must run before it.
 */
package com.brivanix.kuaiya.ws.component.fragment.preview;

import com.brivanix.kuaiya.recorder.R;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import app.async.WeakAsyncTask;
import app.handler.throttle.DebounceHandler;
import app.layout.ScreenUtils;
import app.env.TaskExecutor;
import app.res.drawable.ViewIds;

import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.view.actionView.ActionView;
import com.brivanix.kuaiya.ws.component.view.selectview.OnSelectViewListener;
import com.brivanix.kuaiya.ws.component.view.selectview.SelectView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewEmptyListener;

import java.io.File;
import java.util.ArrayList;

public class PreviewFragment extends BaseFragment {
    /**
     * Host callbacks. Most calls check for null and fall back to defaults such as unselected, 0 or
     * no action.
     */
    protected OnPreviewListener listener;
    protected PreviewAdapter adapter;
    private ViewPager viewPager;
    /**
     * Index of the shown page, set by setPreviewPosition and page swipes and clamped against the
     * adapter count in showPreview.
     */
    private int currentPosition;
    private TitleView titleView;
    private ActionView actionView;
    private SelectView selectView;
    /**
     * Controls the select view's visibility and the title bar's finish button and subtitle.
     */
    private boolean showSelectMode;
    /**
     * When false, the select view gets position -1 instead of the host's selection index.
     */
    private boolean selectable;
    /**
     * Chooses whether the next refresh refetches the list from the listener or only redisplays the
     * current one.
     */
    private boolean needsListReload;

    /**
     * Clamps only from above: with 5 items, position 7 becomes 4. A negative position is left as
     * it is, and an empty list never gets here because showPreview returns first.
     */
    private void clampPosition() {
        int count = adapter.getCount();
        if (currentPosition > count - 1) {
            currentPosition = count - 1;
        }
    }

    /**
     * Both callbacks report the new state for the current file to the host, then refresh the
     * title's selected count and the shown selection index.
     */
    private void initSelectView() {
        selectView = (SelectView) getView().findViewById(ViewIds.selectview);
        updateSelectVisibility();
        selectView.setOnSelectViewListener(new OnSelectViewListener() {
            @Override
            public void onUnselected() {
                if (listener != null) {
                    listener.onSelectChanged(false, currentPosition, adapter.getItem(currentPosition));
                }
                updateTitle();
                updateSelectIndex();
            }

            @Override
            public void onSelected() {
                if (listener != null) {
                    listener.onSelectChanged(true, currentPosition, adapter.getItem(currentPosition));
                }
                updateTitle();
                updateSelectIndex();
            }
        });
    }

    private void closePreview() {
        if (listener != null) {
            listener.onClose();
        }
    }

    private void updateSelectIndex() {
        if (selectable) {
            // A selectable view without a listener shows index 0.
            int pos = listener != null ? listener.getSelectPos(currentPosition, adapter.getItem(currentPosition)) : 0;
            selectView.setSelectPos(pos);
        } else {
            selectView.setSelectPos(-1);
        }
    }

    /**
     * Refreshes everything that depends on currentPosition: the title, the selected flag from the
     * host, and the selection index.
     */
    private void updateSelectState() {
        updateTitle();
        selectView.setSelected(listener != null && listener.isSelected(currentPosition, adapter.getItem(currentPosition)));
        updateSelectIndex();
    }

    private void showPreview() {
        // A null or empty list closes the preview through the listener instead of showing a page.
        if (adapter.getItems() == null || adapter.getItems().size() == 0) {
            closePreview();
            return;
        }
        clampPosition();
        // Jumps without the smooth scroll animation.
        viewPager.setCurrentItem(currentPosition, false);
        updateSelectState();
    }

    private void updateSelectVisibility() {
        selectView.setVisibility(showSelectMode ? View.VISIBLE : View.GONE);
    }

    /**
     * In select mode the left button shows a finish label with no arrow; otherwise it shows the
     * arrow and the host's string id. The subtitle follows select mode, and any error is printed
     * instead of thrown.
     */
    @Override
    public void refreshTitleView() {
        try {
            super.refreshTitleView();
            if (!showSelectMode) {
                titleView.setLeftArrowVisible(true);
                if (listener != null) {
                    titleView.setLeftButtonText(listener.getTitleLeftId());
                }
            } else {
                titleView.setLeftArrowVisible(false);
                titleView.setLeftButtonText(R.string.comm_finish);
            }
            titleView.setSubTitleVisible(showSelectMode);
        } catch (Exception | Error err) {
            err.printStackTrace();
        }
    }

    /**
     * Without an action bar, the pager instead gets an 8 dp bottom margin; this casts the pager's
     * layout params to FrameLayout params, so viewPager must already be set.
     */
    protected void initActionView() {
        actionView = (ActionView) getView().findViewById(ViewIds.actionview);
        if (shouldShowActionView()) {
            onActionViewReady(actionView);
        } else {
            actionView.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
            layoutParams.bottomMargin = ScreenUtils.dp2px(8);
            viewPager.setLayoutParams(layoutParams);
        }
    }

    /**
     * Hook for subclasses that show an action bar; only called when shouldShowActionView returns
     * true.
     */
    protected void onActionViewReady(ActionView actionView) {

    }

    /**
     * Action bar is hidden unless a subclass overrides this.
     */
    protected boolean shouldShowActionView() {
        return false;
    }

    protected void initAdapter() {
        adapter = new PreviewAdapter(getActivity());
        viewPager.setAdapter(adapter);
    }

    protected void initTitleView() {
        titleView = (TitleView) getView().findViewById(ViewIds.titleview);
        titleView.setOnTitleViewListener(new TitleViewEmptyListener() {
            @Override
            public void onBackClick() {
                closePreview();
            }
        });
    }

    protected void initViewPager() {
        viewPager = (ViewPager) getView().findViewById(ViewIds.viewpager);
        viewPager.setPageMargin(ScreenUtils.dp2px(24));
        // Keeps three pages on each side alive, so up to seven pages and their loads can exist at
        // once.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping updates the stored position first, so the title and select state read
                // the new page.
                currentPosition = position;
                updateSelectState();
            }
        });
    }

    public boolean isAdapterEmpty() {
        return adapter.isEmpty();
    }

    /**
     * Before the view exists, only the base class's pending flag is set; otherwise the refresh is
     * scheduled on refreshHandler, which initHandler creates with a 1000 ms interval.
     */
    public void setPreviewPosition(int position, boolean reload) {
        currentPosition = position;
        needsListReload = reload;
        if (this.isViewCreated) {
            refreshHandler.scheduleRun();
        } else {
            hasPendingRefresh = true;
        }
    }

    protected void updateTitle() {
        // Shows a 1-based position: index 0 of 12 reads "1 / 12".
        titleView.setTitle((currentPosition + 1) + " / " + adapter.getCount());
        if (showSelectMode) {
            titleView.setSubTitle(String.format(getString(R.string.comm_select_num), listener != null ? listener.getSelectNum() : 0));
        }
    }

    /**
     * Only stores the flags; they take effect the next time the select view is set up, the hidden
     * state changes or the title is refreshed.
     */
    public void setSelectMode(boolean showSelectMode, boolean selectable) {
        this.showSelectMode = showSelectMode;
        this.selectable = selectable;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the adapter also releases its in-memory thumbnails.
        adapter.clearItems();
    }

    public File getCurrentImage() {
        return adapter.getItem(currentPosition);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_preview;
    }

    @Override
    public void onHiddenChanged(boolean isVisible) {
        // Reapplies select view visibility on every show or hide, but only after the views exist.
        super.onHiddenChanged(isVisible);
        if (isViewCreated) {
            updateSelectVisibility();
        }
    }

    @Override
    public void initData() {
        initAdapter();
    }

    @Override
    public void initViews() {
        initTitleView();
        initSelectView();
        initViewPager();
        initActionView();
    }

    public void setOnPreviewListener(OnPreviewListener listener) {
        this.listener = listener;
    }

    @Override
    public void initHandler() {
        refreshHandler = new RefreshHandler(this, 1000);
    }

    /**
     * Runs the refresh for setPreviewPosition, choosing between a background list reload and a
     * plain redisplay by needsListReload.
     */
    private static class RefreshHandler extends DebounceHandler<PreviewFragment> {
        RefreshHandler(PreviewFragment object, int interval) {
            super(object, interval);
        }

        @Override
        public void performRun() {
            PreviewFragment targetObject = getTarget();
            if (targetObject.needsListReload) {
                try {
                    new LoadPreviewListTask(targetObject).executeOnExecutor(TaskExecutor.getInstance().getExecutor());
                } catch (Exception | Error err) {
                    err.printStackTrace();
                }
            } else {
                targetObject.showPreview();
            }
        }
    }

    /**
     * Fetches the preview list from the listener on an executor thread, so getPreviewList runs off
     * the UI thread. A gone or detached fragment, or a missing listener, yields an empty list,
     * which then closes the preview in showPreview.
     */
    private static class LoadPreviewListTask extends WeakAsyncTask<PreviewFragment, Void, Void, ArrayList<File>> {
        private LoadPreviewListTask(PreviewFragment target) {
            super(target);
        }

        @Override
        protected ArrayList<File> doInBackground(Void... params) {
            PreviewFragment fragment = getTarget();
            if (fragment == null || fragment.isDetached() || fragment.listener == null) {
                return new ArrayList<>();
            }

            return fragment.listener.getPreviewList();
        }

        @Override
        protected void onResult(ArrayList<File> result) {
            PreviewFragment fragment = getTarget();

            // Replaces the whole adapter list before the position is clamped and shown.
            fragment.adapter.setItems(result);
            fragment.showPreview();
        }
    }
}
