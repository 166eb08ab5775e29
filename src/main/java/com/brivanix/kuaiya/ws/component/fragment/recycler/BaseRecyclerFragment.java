/*
 * Drives a list or grid screen built on a RecyclerView. Optional parts (title, tabs, edit bar,
 * tip, search, top and bottom areas, action bar, empty view, floating button) are inflated from
 * ViewStubs according to overridable switches. The adapter is wrapped so that headers and a footer
 * can sit around its items. setData hides the loading indicator, hands the items to the adapter
 * and calls updateVisibilities, which shows or hides the surrounding parts for the empty and
 * non-empty cases. onEditStart and onCancelEdit enter and leave selection mode, while select-all,
 * clear and toggle calls refresh the edit counter, bottom view and action view from the adapter's
 * selected count. Delayed work is posted on the handler that initHandler creates.
 */
package com.brivanix.kuaiya.ws.component.fragment.recycler;

import com.brivanix.kuaiya.recorder.R;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.animation.ViewAnimations;
import app.device.SystemServices;
import app.grid.MultiSelectAdapter;
import app.handler.throttle.DebounceHandler;
import app.layout.AndroidVersion;
import app.layout.ScreenUtils;
import app.res.drawable.DrawableIds;
import app.res.drawable.ViewIds;

import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.RecyclerAdapterWrapper;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.fragment.FragmentCallback;
import com.brivanix.kuaiya.ws.component.fragment.recycler.layoutManager.WsGridLayoutManager;
import com.brivanix.kuaiya.ws.component.fragment.recycler.layoutManager.WsLinearLayoutManager;
import com.brivanix.kuaiya.ws.component.view.actionView.ActionClickListener;
import com.brivanix.kuaiya.ws.component.view.actionView.ActionView;
import com.brivanix.kuaiya.ws.component.view.bottomview.BottomView;
import com.brivanix.kuaiya.ws.component.view.bottomview.BottomViewListener;
import com.brivanix.kuaiya.ws.component.view.editview.EditView;
import com.brivanix.kuaiya.ws.component.view.editview.EditViewListener;
import com.brivanix.kuaiya.ws.component.view.emptyview.EmptyView;
import com.brivanix.kuaiya.ws.component.view.fab.Fab;
import com.brivanix.kuaiya.ws.component.view.searchview.DmSearchView;
import com.brivanix.kuaiya.ws.component.view.searchview.OnSearchViewListener;
import com.brivanix.kuaiya.ws.component.view.textfooterview.TextFooterView;
import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabView;
import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabViewListener;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;
import com.mingle.widget.LoadingView;

import java.util.ArrayList;

// Base fragment for RecyclerView-based screens
public abstract class BaseRecyclerFragment<T> extends BaseFragment
        implements TitleViewListener, TitleTabViewListener, EditViewListener, OnSearchViewListener, ActionClickListener, BottomViewListener, FragmentCallback {

    /**
     * The optional views below are inflated from ViewStubs and stay null unless their has* switch
     * returns true. actionView and emptyView are instead inflated on first request, so code
     * outside those switches must check for null.
     */
    protected LinearLayout tipLayout;
    protected TitleView titleView;
    protected TitleTabView titleTabView;
    protected RecyclerView recyclerView;
    protected DmSearchView searchView;
    protected LinearLayout topLayout;
    protected EditView editView;
    /**
     * Holds the items and the selection state. The RecyclerView is given adapterWrapper instead,
     * so RecyclerView positions are adapter positions shifted by the header count.
     */
    public MultiSelectAdapter<T> adapter;
    private RecyclerAdapterWrapper adapterWrapper;
    /**
     * Built lazily by initFooterProvider and then reused, so a later removeFooter receives the
     * same object that addFooter added.
     */
    private RecyclerAdapterWrapper.FixedView footerProvider;
    protected BottomView bottomView;
    protected ActionView actionView;
    protected EmptyView emptyView;
    /**
     * Only one of loadingView and loadingTextView gets inflated in initRecyclerView, picked by the
     * device's low-RAM flag.
     */
    private LoadingView loadingView;
    private TextView loadingTextView;
    protected LinearLayout bottomLayout;
    protected Fab fab;

    /**
     * How many items fit on screen, recomputed by updateItemNumInScreen; updateFooter compares the
     * item count against it.
     */
    protected int itemNumInScreen;
    /**
     * Position within the adapter's own items, without headers; scrollToCurrentPosition adds the
     * header count before scrolling.
     */
    protected int currentPosition;
    /**
     * One-shot request: the next updateVisibilities call clears it and then scrolls to
     * currentPosition.
     */
    protected boolean needsScroll;
    /**
     * Set to false by setData once the new items are applied.
     */
    protected boolean isLoading;

    /**
     * Handler type built by initHandler with this fragment and getUpdateThrottle(). performRun
     * does nothing here. The fragment uses the instance for postDelayed work in applyEditPadding
     * and setData and cancels it in onDestroyView.
     */
    private static class UpdateThrottler<T> extends DebounceHandler<BaseRecyclerFragment<T>> {

        public UpdateThrottler(BaseRecyclerFragment<T> target, int updateThrottle) {
            super(target, updateThrottle);
        }

        @Override
        public void performRun() {
        }
    }

    /**
     * Used only for the linear layout, where initRecyclerView applies it as the item divider; the
     * grid path uses padding and a top margin instead.
     */
    protected int getItemDecorationDrawableId() {
        return DrawableIds.divider_recyclerview_black200;
    }

    protected void setItemDecoration(int drawableId) {
        RecyclerUtils.Companion.setDecoration(recyclerView, drawableId);
    }

    private boolean isTopLayoutVisible() {
        return topLayout != null && topLayout.getVisibility() == View.VISIBLE;
    }

    private boolean isBottomLayoutVisible() {
        return bottomLayout != null && bottomLayout.getVisibility() == View.VISIBLE;
    }

    private boolean isSearchViewVisible() {
        return searchView != null && searchView.getVisibility() == View.VISIBLE;
    }

    private boolean isTipLayoutVisible() {
        return tipLayout != null && tipLayout.getVisibility() == View.VISIBLE;
    }

    protected boolean isActionViewVisible() {
        return actionView != null && actionView.getVisibility() == View.VISIBLE;
    }

    protected boolean isBottomViewVisible() {
        return bottomView != null && bottomView.getVisibility() == View.VISIBLE;
    }

    /**
     * Search mode is reported by the search view itself and can be on while the view is hidden,
     * unlike isSearchViewVisible.
     */
    protected boolean isSearchActive() {
        return searchView != null && searchView.isOnSearchMode();
    }

    /**
     * Selection mode is held by the adapter, so this stays false until initAdapter has created it.
     */
    protected boolean isEditEnabled() {
        return adapter != null && adapter.isSelectionMode();
    }

    /**
     * Pins the floating button to the bottom end corner, with 16 dp bottom and end margins and no
     * start margin. API 17 and later use the start/end forms so the button follows a right-to-left
     * layout; older versions fall back to right. Needs hasFab() to be true, since fab is
     * dereferenced directly.
     */
    protected void updateFabLayout() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fab.getLayoutParams();
        lp.bottomMargin = ScreenUtils.dp2px(8);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (AndroidVersion.isJellyBeanMr1OrLater()) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        lp.bottomMargin = ScreenUtils.dp2px(16);
        lp.leftMargin = 0;
        lp.rightMargin = ScreenUtils.dp2px(16);
        if (AndroidVersion.isJellyBeanMr1OrLater()) {
            lp.setMarginStart(0);
            lp.setMarginEnd(ScreenUtils.dp2px(16));
        }
        fab.setLayoutParams(lp);
    }

    /**
     * Sums, in dp, the height taken by the parts around the list. The title height is always
     * counted, while the tip, search and top areas count only when visible. getHeight() is 0 until
     * a view has been laid out, so before the first layout those measured areas add nothing.
     */
    protected int getInvalidHeight() {
        int height = TitleView.getHeightInDp();
        if (isTipLayoutVisible()) {
            height += ScreenUtils.px2dp(tipLayout.getHeight());
        }
        if (isSearchViewVisible()) {
            height += DmSearchView.getHeightInDp();
        }
        if (isTopLayoutVisible()) {
            height += ScreenUtils.px2dp(topLayout.getHeight());
        }
        // Only one bottom element is added, in the priority bottom layout, bottom view, action
        // view. With both the bottom view and the action view visible, only the bottom view height
        // counts.
        if (isBottomLayoutVisible()) {
            height += ScreenUtils.px2dp(bottomLayout.getHeight());
        } else if (isBottomViewVisible()) {
            height += BottomView.getHeightInDp();
        } else if (isActionViewVisible()) {
            height += ActionView.getHeightInDp();
        }
        return height;
    }

    /**
     * The linear path passes the height from getInvalidHeight, the row height (62 dp by default)
     * and the row spacing (1 dp) to RecyclerUtils. The grid path first derives an item width from
     * the adapter's span values, then stores the resulting count. The grid path reads adapter
     * fields, so initAdapter must have run.
     */
    protected void updateItemNumInScreen() {
        int height = getInvalidHeight();
        if (isLinearLayout()) {
            this.itemNumInScreen = RecyclerUtils.Companion.getRatioWidth(height, getListItemHeight(), getListItemMargin());
        } else {
            int itemWidth = RecyclerUtils.Companion.getItemWidth(adapter.spanCount, adapter.largeSpanCount);
            this.itemNumInScreen = RecyclerUtils.Companion.getItemHeight(height, adapter.spanCount, itemWidth, adapter.largeSpanCount);
        }
    }

    /**
     * Recomputes on every call, so the result follows the current visibility of the surrounding
     * parts.
     */
    public int getItemNumInScreen() {
        updateItemNumInScreen();
        return itemNumInScreen;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    protected int getHeaderCount() {
        return adapterWrapper.getHeaderCount();
    }

    protected LinearLayoutManager getLinearLayoutManager() {
        return (LinearLayoutManager) recyclerView.getLayoutManager();
    }

    public void scrollToCurrentPosition() {
        int first;
        int last;
        if (isLinearLayout()) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // When no item is visible, both finds return RecyclerView.NO_POSITION (-1), so any
            // target lies past the range and a scroll is posted.
            first = layoutManager.findFirstVisibleItemPosition();
            last = layoutManager.findLastVisibleItemPosition();
        } else {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            first = layoutManager.findFirstVisibleItemPosition();
            last = layoutManager.findLastVisibleItemPosition();
        }
        // Converts to a wrapper position. With currentPosition 5 and two headers the target is 7:
        // if rows 0 to 6 are visible the list scrolls, and if rows 3 to 9 are visible it does not.
        final int position = currentPosition + getHeaderCount();
        // Only scroll when the target item is outside the visible range
        if (position < first || position > last) {
            // Posted so the scroll runs after any pending layout pass, such as the one following
            // setItems in setData.
            recyclerView.post(new Runnable() {
                public void run() {
                    recyclerView.scrollToPosition(position);
                }
            });
        }
    }

    /**
     * When false, onEditStart and onCancelEdit leave the list's bottom padding untouched.
     */
    protected boolean isPaddingAdjusted() {
        return true;
    }

    /**
     * Switches for the optional parts. The init* methods inflate a part's ViewStub only when its
     * switch is true, and updateVisibilities, onEditStart and onCancelEdit consult the same
     * switches. A subclass must therefore keep each switch constant for the life of the view.
     */
    protected boolean hasActionView() {
        return false;
    }

    protected boolean hasBottomView() {
        return false;
    }

    protected boolean hasBottomLayout() {
        return false;
    }

    protected boolean hasEditView() {
        return false;
    }

    protected boolean hasSearchView() {
        return false;
    }

    protected boolean hasTitleView() {
        return true;
    }

    protected boolean hasTopLayout() {
        return false;
    }

    protected boolean hasTitleTab() {
        return false;
    }

    protected boolean hasFab() {
        return false;
    }

    /**
     * When true, initRecyclerView shows a loading indicator right away, and setData hides it.
     */
    protected boolean isLoadingEnabled() {
        return true;
    }

    protected boolean isTipEnabled() {
        return false;
    }

    /**
     * Chooses the layout manager, the divider or grid spacing, the item-count formula and the
     * layout manager cast in scrollToCurrentPosition.
     */
    protected boolean isLinearLayout() {
        return true;
    }

    /**
     * Read by the footer's bindView each time the footer row is bound.
     */
    public String getFooterText() {
        return "";
    }

    /**
     * Grid spacing in dp. initRecyclerView uses it as the list's top margin and splits it between
     * left and right padding; initAdapter copies it into adapter.largeSpanCount.
     */
    protected int getGridItemMargin() {
        return 6;
    }

    /**
     * Row height and row spacing in dp, used by the linear item-count estimate in
     * updateItemNumInScreen.
     */
    protected int getListItemHeight() {
        return 62;
    }

    protected int getListItemMargin() {
        return 1;
    }

    /**
     * Column count for WsGridLayoutManager, also copied into adapter.spanCount for the grid
     * item-count estimate.
     */
    protected int getSpanCount() {
        return 4;
    }

    /**
     * Passed to UpdateThrottler when initHandler creates the handler.
     */
    protected int getUpdateThrottle() {
        return 200;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_recyclerview;
    }

    protected abstract MultiSelectAdapter<T> createAdapter();

    /**
     * Requires recyclerView to be found already, since the wrapper is set on it here. Stable ids
     * are turned on for both the inner adapter and the wrapper.
     */
    protected void initAdapter() {
        adapter = createAdapter();
        adapter.setHasStableIds(true);
        adapter.spanCount = getSpanCount();
        // The grid margin is stored in largeSpanCount, which updateItemNumInScreen later hands to
        // RecyclerUtils along with spanCount.
        adapter.largeSpanCount = getGridItemMargin();
        adapterWrapper = new RecyclerAdapterWrapper(adapter);
        adapterWrapper.setHasStableIds(true);
        adapter.setAdapterWrapper(adapterWrapper);
        recyclerView.setAdapter(adapterWrapper);
    }

    @Override
    public void onInitAdapter() {
        initAdapter();
        // Runs after initAdapter because the grid estimate reads the adapter's span values.
        updateItemNumInScreen();
        initViews();
    }

    /**
     * Each ViewStub can be inflated only once, because the stub replaces itself in the hierarchy.
     * This sequence must therefore run once per created view.
     */
    @Override
    public void onInitViews() {
        initRootLayout();
        initTitleView();
        initTitleTab();
        initEditView();
        initTipLayout();
        initSearchView();
        initTopLayout();
        initRecyclerView();
        initBottomView();
        initBottomLayout();
        initFab();
    }

    @Override
    protected void initData() {
        initViewModel();
    }

    @Override
    public void initHandler() {
        handler = new UpdateThrottler<>(this, getUpdateThrottle());
    }

    protected void initRootLayout() {
        RelativeLayout layoutRoot = (RelativeLayout) getView().findViewById(ViewIds.layout_root);

    }

    /**
     * titleView stays null when hasTitleView returns false. onEditStart, onCancelEdit and
     * updateVisibilities (when shouldUpdateTitle is true) call it without a check, so those paths
     * require a title.
     */
    protected void initTitleView() {
        if (hasTitleView()) {
            titleView = (TitleView) getView().findViewById(ViewIds.titleview);
            titleView.setOnTitleViewListener(this);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    protected void initTitleTab() {
        if (hasTitleTab()) {
            titleTabView = (TitleTabView) ((ViewStub) getView().findViewById(ViewIds.viewstub_titletabview)).inflate();
            titleTabView.setOnTitleTabViewListener(this);
        }
    }

    protected void initEditView() {
        if (hasEditView()) {
            editView = (EditView) ((ViewStub) getView().findViewById(ViewIds.viewstub_editview)).inflate();
            editView.setOnEditViewListener(this);
        }
    }

    protected void initTipLayout() {
        if (hasTipLayout()) {
            tipLayout = (LinearLayout) ((ViewStub) getView().findViewById(ViewIds.viewstub_tiplayout)).inflate();
        }
    }

    protected void initSearchView() {
        if (hasSearchView()) {
            searchView = (DmSearchView) ((ViewStub) getView().findViewById(ViewIds.viewstub_searchview)).inflate();
            searchView.setOnSearchViewListener(this);
        }
    }

    protected void initTopLayout() {
        if (hasTopLayout()) {
            topLayout = (LinearLayout) ((ViewStub) getView().findViewById(ViewIds.viewstub_toplayout)).inflate();
        }
    }

    /**
     * Bottom padding used in selection mode, equal to the action view height in pixels.
     */
    protected int getRecyclerViewPaddingBottomInEdit() {
        return ScreenUtils.dp2px(ActionView.getHeightInDp());
    }

    protected int getRecyclerViewPaddingBottomInNormal() {
        return 0;
    }

    /**
     * Applies the edit padding 300 ms later, and only if a bottom view or action view is visible
     * at that moment. applyNormalPadding runs at once. An edit runnable still pending when it runs
     * does nothing, unless one of those views has become visible again.
     */
    protected void applyEditPadding() {
        handler.postDelayed(new Runnable() {
            public void run() {
                if ((isBottomViewVisible() || isActionViewVisible()) && recyclerView != null) {
                    recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), getRecyclerViewPaddingBottomInEdit());
                }
            }
        }, 300L);
    }

    protected void applyNormalPadding() {
        if (recyclerView != null) {
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), getRecyclerViewPaddingBottomInNormal());
        }
    }

    /**
     * Zero durations and no change animations make setItems and notifyAllChanged update rows in
     * place. The cast assumes the default animator, a SimpleItemAnimator, is still installed.
     */
    private void disableItemAnimations() {
        recyclerView.getItemAnimator().setChangeDuration(0L);
        recyclerView.getItemAnimator().setAddDuration(0L);
        recyclerView.getItemAnimator().setMoveDuration(0L);
        recyclerView.getItemAnimator().setRemoveDuration(0L);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    protected void initRecyclerView() {
        final View view = getView();
        this.recyclerView = (RecyclerView) view.findViewById(ViewIds.recycler_view);
        if (isLinearLayout()) {
            recyclerView.setLayoutManager(new WsLinearLayoutManager(getContext()));
            setItemDecoration(getItemDecorationDrawableId());
        } else {
            recyclerView.setLayoutManager(new WsGridLayoutManager(getContext(), getSpanCount()));
            setRecyclerViewMarginTop(getGridItemMargin());
            // If dp2px(6) gives 18 px, each side gets 9 px; integer division drops a pixel for odd
            // values, so 15 gives 7.
            int padding = ScreenUtils.dp2px(getGridItemMargin()) / 2;
            recyclerView.setPadding(padding, 0, padding, 0);
        }
        disableItemAnimations();
        if (isLoadingEnabled()) {
            // Low-RAM devices get a static text instead of the animated LoadingView. setData only
            // delays when the LoadingView is showing, so the text path applies data at once.
            if (SystemServices.isLowRamDevice(getContext())) {
                loadingTextView = (TextView) ((ViewStub) view.findViewById(ViewIds.viewstub_loading_textview)).inflate();
                loadingTextView.setVisibility(View.VISIBLE);
            } else {
                loadingView = (LoadingView) ((ViewStub) view.findViewById(ViewIds.viewstub_loadingview)).inflate();
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Takes dp. The params are cast to RelativeLayout.LayoutParams, so the RecyclerView's parent
     * must be a RelativeLayout.
     */
    protected void setRecyclerViewMarginTop(int margin) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        lp.topMargin = ScreenUtils.dp2px(margin);
        recyclerView.setLayoutParams(lp);
    }

    protected void initBottomView() {
        if (hasBottomView()) {
            bottomView = (BottomView) ((ViewStub) getView().findViewById(ViewIds.viewstub_bottomview)).inflate();
            bottomView.setOnBottomViewListener(this);
        }
    }

    protected void initBottomLayout() {
        if (hasBottomLayout()) {
            bottomLayout = (LinearLayout) ((ViewStub) getView().findViewById(ViewIds.viewstub_bottomlayout)).inflate();
        }
    }

    /**
     * Inflates the action view on the first call only, running onActionViewCreated once
     * afterwards. Returns null when hasActionView is false.
     */
    protected ActionView getActionView() {
        if (hasActionView() && actionView == null) {
            actionView = (ActionView) ((ViewStub) getView().findViewById(ViewIds.viewstub_actionview)).inflate();
            actionView.setOnActionClickListener(this);
            onActionViewCreated();
        }
        return actionView;
    }

    protected void onActionViewCreated() {
    }

    /**
     * The null check covers an action view that was never requested and so never inflated.
     */
    private void hideActionView() {
        if (actionView != null) {
            actionView.hide();
        }
    }

    protected void updateActionView() {
        if (getActionView() != null) {
            // Actions are enabled only while at least one item is selected.
            actionView.setEnabled(adapter.getSelectedCount() > 0);
            // With an edit view, or outside selection mode, showing and hiding are left to
            // onEditStart and onCancelEdit; only the enabled state changes here.
            if (hasEditView() || !isEditEnabled()) {
                return;
            }
            // Shown with edit padding when there are items and a selection, and hidden with normal
            // padding otherwise; for example, clearing the last selection hides it.
            if (!adapter.isEmpty() && adapter.getSelectedCount() > 0) {
                actionView.show();
                applyEditPadding();
            } else {
                actionView.hide();
                applyNormalPadding();
            }
        }
    }

    /**
     * Requires hasBottomView, since bottomView is used without a null check.
     */
    protected void updateBottomView() {
        if (hasBottomView()) {
            bottomView.setEnabled(adapter.getSelectedCount() > 0);
        }
    }

    /**
     * Passes the total item count and the selected count to the edit view.
     */
    protected void updateEditView() {
        if (hasEditView()) {
            editView.refreshNum(adapter.getItemCount(), adapter.getSelectedCount());
        }
    }

    public void updateFooter() {
        if (hasFooter()) {
            // The footer row is added only when allowed and the adapter holds at least a
            // screenful. With 10 items fitting, 8 items remove it and 12 add it. The count is the
            // inner adapter's, so headers are not included.
            if (!isFooterAllowed() || adapter.getItemCount() < getItemNumInScreen()) {
                removeFooter(footerProvider);
            } else {
                initFooterProvider();
                addFooter(footerProvider);
            }
        }
    }

    public boolean hasFooter() {
        return false;
    }

    private void initFooterProvider() {
        if (footerProvider == null) {
            footerProvider = new RecyclerAdapterWrapper.FixedView() {

                // Reads getFooterText on each bind, so a rebind shows the current text.
                @Override
                public void bindView(int position, View view) {
                    ((TextFooterView) view).setText(getFooterText());
                }

                @Override
                public View createView() {
                    return new TextFooterView(getContext());
                }
            };
        }
    }

    protected boolean isFooterAllowed() {
        return true;
    }

    protected void onViewsUpdated() {
    }

    protected boolean shouldHideTopLayout() {
        return true;
    }

    protected boolean hasEmptyView() {
        return false;
    }

    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the empty view on first use through getEmptyView.
     */
    public void showEmptyView() {
        getEmptyView().setVisibility(View.VISIBLE);
    }

    protected void onEmptyViewInflated() {
    }

    /**
     * Inflated once; onEmptyViewInflated runs right after, before showEmptyView first makes the
     * view visible.
     */
    private EmptyView getEmptyView() {
        if (emptyView == null) {
            emptyView = (EmptyView) ((ViewStub) getView().findViewById(ViewIds.viewstub_emptyview)).inflate();
            onEmptyViewInflated();
        }
        return emptyView;
    }

    protected void onEmptyStateChanged(boolean empty) {
    }

    protected boolean hasTipLayout() {
        return false;
    }

    protected boolean shouldUpdateTitle() {
        return true;
    }

    protected void onTipUpdated() {
    }

    /**
     * Rearranges the parts around the list after its content changed; wasEmpty is the state before
     * the change and isEmpty the state after.
     */
    protected void updateVisibilities(boolean wasEmpty, boolean isEmpty) {
        boolean searchHandled = true;
        if (isEmpty) {
            // An empty list leaves selection. With an edit view, editing is cancelled and its
            // button hidden. Otherwise the bottom and action views are refreshed from the selected
            // count, and the action view hides because the adapter is empty.
            if (adapter.isSelectionMode()) {
                if (hasEditView()) {
                    editView.doCancelEdit();
                    editView.showEditButton(false);
                } else {
                    if (hasBottomView()) {
                        updateBottomView();
                    }
                    if (hasActionView()) {
                        updateActionView();
                    }
                }
            } else if (hasEditView()) {
                editView.showEditButton(false);
            }
            // While a search is active, the tip layout keeps its current state. Otherwise
            // isTipEnabled decides whether it shows, and the title's bottom shadow is toggled the
            // opposite way.
            if (hasTipLayout() && !isSearchActive()) {
                if (isTipEnabled()) {
                    tipLayout.setVisibility(View.VISIBLE);
                    if (shouldUpdateTitle()) {
                        titleView.hideBottomShadow();
                    }
                } else {
                    tipLayout.setVisibility(View.GONE);
                    if (shouldUpdateTitle()) {
                        titleView.showBottomShadow();
                    }
                }
            }
            // An empty result during a running search keeps the search view on screen and skips
            // the empty view, so the query stays visible.
            if (hasSearchView() && searchView.isSearching()) {
                searchHandled = false;
            }
            // Otherwise the search view is hidden and any search mode is left.
            if (searchHandled && hasSearchView()) {
                searchView.setVisibility(View.GONE);
                if (searchView.isOnSearchMode()) {
                    searchView.cancelSearch();
                }
            }
            if (hasTopLayout()) {
                if (shouldHideTopLayout()) {
                    topLayout.setVisibility(View.GONE);
                } else {
                    topLayout.setVisibility(View.VISIBLE);
                }
            }
            if (searchHandled && hasEmptyView()) {
                showEmptyView();
            }
        } else {
            // With items present, selection mode refreshes the counters and bars. Outside it, the
            // edit button returns only on an empty-to-non-empty change, for example wasEmpty true
            // and isEmpty false after the first items load.
            if (adapter.isSelectionMode()) {
                if (hasEditView()) {
                    updateEditView();
                }
                if (hasBottomView()) {
                    updateBottomView();
                }
                if (hasActionView()) {
                    updateActionView();
                }
            } else if (wasEmpty && hasEditView()) {
                editView.showEditButton(true);
            }
            if (hasTipLayout()) {
                tipLayout.setVisibility(View.VISIBLE);
                if (shouldUpdateTitle()) {
                    titleView.hideBottomShadow();
                }
            }
            if (hasSearchView()) {
                searchView.setVisibility(View.VISIBLE);
            }
            if (hasTopLayout()) {
                topLayout.setVisibility(View.VISIBLE);
            }
            if (hasEmptyView()) {
                hideEmptyView();
            }
        }
        // These steps run for both cases: the hooks first, then the footer check, then any pending
        // scroll requested through needsScroll.
        onViewsUpdated();
        if (hasTipLayout()) {
            onTipUpdated();
        }
        if (hasFooter()) {
            updateFooter();
        }
        if (needsScroll) {
            needsScroll = false;
            scrollToCurrentPosition();
        }
    }

    protected void onDataPrepared() {
    }

    /**
     * data must not be null, since isEmpty() is called on it.
     */
    protected void setData(final ArrayList<T> data) {
        // When the animated loading view is showing, applying the data is deferred by 500 ms on
        // the handler; otherwise it happens at once. Both paths run the same steps.
        boolean shouldDelayShowing = loadingView != null && loadingView.getVisibility() == View.VISIBLE;
        if (shouldDelayShowing) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    // The fragment may be destroyed during the delay; the deferred steps are
                    // skipped then.
                    if (!destroyed) {
                        hideLoading();
                        onDataPrepared();
                        boolean isEmpty = data.isEmpty();
                        // wasEmpty is read before setItems so it reflects the previous content; a
                        // missing adapter counts as empty.
                        boolean wasEmpty = adapter != null ? adapter.isEmpty() : true;
                        if (adapter != null) {
                            adapter.setItems(data);
                        }
                        updateVisibilities(wasEmpty, isEmpty);
                        onEmptyStateChanged(isEmpty);
                        isLoading = false;
                    }
                }
            }, 500L);
        } else {
            hideLoading();
            onDataPrepared();
            boolean isEmpty2 = data.isEmpty();
            boolean wasEmpty2 = adapter != null ? adapter.isEmpty() : true;
            if (adapter != null) {
                adapter.setItems(data);
            }
            updateVisibilities(wasEmpty2, isEmpty2);
            onEmptyStateChanged(isEmpty2);
            isLoading = false;
        }
    }

    /**
     * Header and footer calls need initAdapter to have created the wrapper.
     */
    protected void addHeader(RecyclerAdapterWrapper.FixedView provider) {
        adapterWrapper.addHeaderView(provider);
    }

    protected void addFooter(RecyclerAdapterWrapper.FixedView provider) {
        adapterWrapper.addFooterView(provider);
    }

    protected void removeHeader(RecyclerAdapterWrapper.FixedView provider) {
        adapterWrapper.removeHeaderView(provider);
    }

    protected void removeFooter(RecyclerAdapterWrapper.FixedView provider) {
        adapterWrapper.removeFooterView(provider);
    }

    protected void initFab() {
        if (hasFab()) {
            fab = (Fab) ((ViewStub) getView().findViewById(ViewIds.viewstub_fab)).inflate();
            fab.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    onFabClick();
                }
            });
        }
    }

    protected void onFabClick() {
    }

    protected void hideSoftKeyboard() {
        if (hasSearchView() && isSearchActive()) {
            searchView.hideSoftKeyboard();
        }
    }

    /**
     * Back is handled in a fixed order and stops at the first step that takes it: a subclass
     * pre-handler, leaving selection mode, leaving search, a subclass post-handler, then finishing
     * the activity. False means none of these took it.
     */
    @Override
    public boolean onBackPressed() {
        if (hasPreBackHandler()) {
            return true;
        }
        // In selection mode, back only cancels editing, through the edit view.
        if (hasEditView() && isEditEnabled()) {
            if (editView != null) {
                editView.doCancelEdit();
            }
            return true;
        }
        if (hasSearchView() && isSearchActive()) {
            cancelSearch();
            return true;
        }
        if (hasPostBackHandler()) {
            return true;
        }
        if (shouldFinishOnBack()) {
            finishActivity();
            return true;
        }
        return false;
    }

    protected boolean hasPreBackHandler() {
        return false;
    }

    protected boolean hasPostBackHandler() {
        return false;
    }

    protected boolean shouldFinishOnBack() {
        return true;
    }

    /**
     * RelativeLayout rules accumulate, so calling this after updateFabLayout keeps
     * ALIGN_PARENT_END or RIGHT alongside CENTER_HORIZONTAL.
     */
    protected void setFabHorizontalBottom(int margin) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fab.getLayoutParams();
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.bottomMargin = ScreenUtils.dp2px(margin);
        fab.setLayoutParams(lp);
    }

    protected void animateFabIn() {
        if (hasFab()) {
            ViewAnimations.scaleIn(fab);
        }
    }

    protected void animateFabOut() {
        if (hasFab()) {
            ViewAnimations.scaleOut(fab);
        }
    }

    /**
     * Both this and cancelSearch require hasSearchView, since searchView is used without a null
     * check.
     */
    protected void setSearchViewVisible(boolean visible) {
        searchView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void cancelSearch() {
        searchView.cancelSearch();
    }

    protected void setBottomLayoutVisible(boolean visible) {
        if (bottomLayout != null) {
            bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The visibility checks keep a repeated call from restarting the animation. Exceptions and
     * errors thrown inside are printed and not rethrown.
     */
    protected void showLoading() {
        try {
            if (loadingView != null) {
                if (loadingView.getVisibility() != View.VISIBLE) {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.startLoading();
                }
            }
            if (loadingTextView != null && loadingTextView.getVisibility() != View.VISIBLE) {
                loadingTextView.setVisibility(View.VISIBLE);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the animation only if the view was showing; failures are printed and not rethrown, as
     * in showLoading.
     */
    protected void hideLoading() {
        try {
            if (loadingView != null) {
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.setVisibility(View.GONE);
                    loadingView.stopLoading();
                }
            }
            if (loadingTextView != null && loadingTextView.getVisibility() == View.VISIBLE) {
                loadingTextView.setVisibility(View.GONE);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to adapter.toggleItemAt for the position, then refreshes the same counters and
     * bars as select-all.
     */
    protected void removeItem(int position, T item) {
        adapter.toggleItemAt(position);
        onViewsUpdated();
        if (hasEditView()) {
            updateEditView();
        }
        if (hasBottomView()) {
            updateBottomView();
        }
        if (hasActionView()) {
            updateActionView();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // viewDestroyed is a BaseFragment flag, reset here for the newly created view.
        viewDestroyed = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // When the view goes away, the adapter is reset and the handler carrying the delayed
        // padding and data runnables is cancelled.
        if (adapter != null) {
            adapter.reset();
        }
        if (handler != null) {
            handler.cancel();
        }
    }

    @Override
    public void onTitleClick() {

    }

    @Override
    public void onMiddleClick() {

    }

    @Override
    public void onBackClick() {
        // Hides the search keyboard first, then finishes the activity.
        hideSoftKeyboard();
        finishActivity();
    }

    @Override
    public void onLeftClick() {

    }

    @Override
    public void onMenuClick() {

    }

    protected void onActionSlot0() {
    }

    protected void onActionSlot1() {
    }

    protected void onActionSlot2() {
    }

    protected void onActionSlot3() {
    }

    protected void onActionSlot4() {
    }

    protected void onActionSlot5() {
    }

    protected void onActionSlot6() {
    }

    protected void onActionSlot7() {
    }

    protected void onActionSlot8() {
    }

    protected void onActionSlot9() {
    }

    protected void onActionSlot10() {
    }

    protected void onActionSlot11() {
    }

    protected void onActionSlot12() {
    }

    protected void onActionSlot13() {
    }

    @Override
    public void onRightClick() {

    }

    /**
     * Maps action indexes 0 to 13 onto the onActionSlot hooks; any other index is ignored.
     */
    @Override
    public void onActionClick(int index) {
        switch (index) {
            case 0: {
                onActionSlot0();
                return;
            }
            case 1: {
                onActionSlot1();
                return;
            }
            case 2: {
                onActionSlot2();
                return;
            }
            case 3: {
                onActionSlot3();
                return;
            }
            case 4: {
                onActionSlot4();
                return;
            }
            case 5: {
                onActionSlot5();
                return;
            }
            case 6: {
                onActionSlot6();
                return;
            }
            case 7: {
                onActionSlot7();
                return;
            }
            case 8: {
                onActionSlot8();
                return;
            }
            case 9: {
                onActionSlot9();
                return;
            }
            case 10: {
                onActionSlot10();
                return;
            }
            case 11: {
                onActionSlot11();
                return;
            }
            case 12: {
                onActionSlot12();
                return;
            }
            case 13: {
                onActionSlot13();
                return;
            }
            default: {
                return;
            }
        }
    }

    /**
     * Hides the edit button while search input is active; onCancel brings it back.
     */
    @Override
    public void onStartInput() {
        if (hasEditView()) {
            editView.animOutEditButton();
        }
    }

    @Override
    public void onClear() {

    }

    @Override
    public void onCancel() {
        if (hasEditView()) {
            editView.animInEditButton();
        }
    }

    /**
     * Enters selection mode. The title content is hidden, the tabs go INVISIBLE so they keep their
     * space, and search is disabled. The bottom and action views are refreshed before they are
     * shown, so they appear with the current enabled state; the footer check and edit padding
     * follow.
     */
    @Override
    public void onEditStart() {
        titleView.setLeftContentVisible(false);
        titleView.setTitleVisible(false);
        if (hasTitleTab()) {
            titleTabView.setVisibility(View.INVISIBLE);
        }
        adapter.setSelectionMode(true);
        updateEditView();
        if (hasSearchView()) {
            searchView.setEnabled(false);
        }
        if (hasBottomView() || hasActionView()) {
            if (hasBottomView()) {
                updateBottomView();
                bottomView.show();
            }
            if (hasActionView()) {
                // updateActionView inflates the action view through getActionView, so actionView
                // is non-null by the following show().
                updateActionView();
                actionView.show();
            }
            if (hasFooter()) {
                updateFooter();
            }
            if (isPaddingAdjusted()) {
                applyEditPadding();
            }
        }
    }

    /**
     * This leaves selection mode and undoes each step of onEditStart in the same order.
     */
    @Override
    public void onCancelEdit() {
        titleView.setLeftContentVisible(true);
        titleView.setTitleVisible(true);
        if (hasTitleTab()) {
            titleTabView.setVisibility(View.VISIBLE);
        }
        adapter.setSelectionMode(false);
        if (hasSearchView()) {
            searchView.setEnabled(true);
        }
        if (hasBottomView() || hasActionView()) {
            if (hasBottomView()) {
                bottomView.hide();
            }
            // hideActionView checks for null, covering an action view that was never inflated.
            hideActionView();
            if (hasFooter()) {
                updateFooter();
            }
            if (isPaddingAdjusted()) {
                applyNormalPadding();
            }
        }
    }

    @Override
    public void onButtonOneClicked() {

    }

    @Override
    public void onButtonTwoClicked() {

    }

    /**
     * Select-all and clear-all change the adapter's selection, then refresh the counter, bottom
     * view and action view from it.
     */
    @Override
    public void onSelectAll() {
        adapter.selectAll();
        updateEditView();
        if (hasBottomView()) {
            updateBottomView();
        }
        if (hasActionView()) {
            updateActionView();
        }
    }

    @Override
    public void onDisSelectAll() {
        adapter.clearSelection();
        updateEditView();
        if (hasBottomView()) {
            updateBottomView();
        }
        if (hasActionView()) {
            updateActionView();
        }
    }

    @Override
    public void onButtonThreeClicked() {

    }

    @Override
    public void onButtonFourClicked() {

    }

    @Override
    public void onSearch(String content) {

    }

    /** Redraws the items and the views that follow the list's content and selection. */
    public void refreshList() {
        // Both arguments are the current emptiness, so the empty-to-non-empty step that brings
        // back the edit button does not apply here.
        adapter.notifyAllChanged();
        updateVisibilities(adapter.isEmpty(), adapter.isEmpty());
    }
}
