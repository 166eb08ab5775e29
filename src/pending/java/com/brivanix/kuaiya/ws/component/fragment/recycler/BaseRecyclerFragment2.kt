/*
 * Provides an abstract fragment that hosts a RecyclerView list or grid plus optional title, tab,
 * edit, tip, search, top, bottom, action, empty, loading and FAB views. Each optional view is
 * switched on by an overridable has*() flag, and all but the title view are inflated from a
 * ViewStub. initViews finds or inflates those views in screen order and sets up the RecyclerView;
 * initData then creates the subclass adapter, wraps it in a RecyclerAdapterWrapper that carries
 * the footer, estimates how many items fit on screen and loads data. Edit mode runs through the
 * listener callbacks: onEditStart turns on the adapter's selection mode and shows the bottom or
 * action bar, onCancelEdit reverses it, and select-all changes refresh counters and bar states.
 * Bottom padding and the footer are recomputed whenever those bars appear or disappear.
 */
package com.brivanix.kuaiya.ws.component.fragment.recycler

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.device.SystemServices
import app.handler.throttle.DebounceHandler
import app.layout.ScreenUtils
import com.brivanix.kuaiya.recorder.R
import app.grid.MultiSelectAdapter
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.RecyclerAdapterWrapper
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.RecyclerAdapterWrapper.FixedView
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment
import com.brivanix.kuaiya.ws.component.fragment.FragmentCallback
import com.brivanix.kuaiya.ws.component.fragment.recycler.layoutManager.WsGridLayoutManager
import com.brivanix.kuaiya.ws.component.fragment.recycler.layoutManager.WsLinearLayoutManager
import com.brivanix.kuaiya.ws.component.view.actionView.ActionClickListener
import com.brivanix.kuaiya.ws.component.view.actionView.ActionView
import com.brivanix.kuaiya.ws.component.view.bottomview.BottomView
import com.brivanix.kuaiya.ws.component.view.bottomview.BottomViewListener
import com.brivanix.kuaiya.ws.component.view.editview.EditView
import com.brivanix.kuaiya.ws.component.view.editview.EditViewListener
import com.brivanix.kuaiya.ws.component.view.emptyview.EmptyView
import com.brivanix.kuaiya.ws.component.view.fab.Fab
import com.brivanix.kuaiya.ws.component.view.searchview.DmSearchView
import com.brivanix.kuaiya.ws.component.view.searchview.OnSearchViewListener
import com.brivanix.kuaiya.ws.component.view.textfooterview.TextFooterView
import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabView
import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabViewListener
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener
import com.mingle.widget.LoadingView

abstract class BaseRecyclerFragment2<T> : BaseFragment(), TitleViewListener, TitleTabViewListener, EditViewListener, OnSearchViewListener, ActionClickListener, BottomViewListener, FragmentCallback {

    /**
     * Assigned in initRootLayout; reading it before initViews runs throws because it is lateinit.
     */
    protected lateinit var mRootLayout: RelativeLayout
    protected var titleView: TitleView? = null
    protected var titleTabView: TitleTabView? = null
    protected var editView: EditView? = null
    protected var tipLayout: LinearLayout? = null
    protected var searchView: DmSearchView? = null
    protected var topLayout: LinearLayout? = null
    /**
     * Assigned in initRecyclerView, so initAdapter and every padding or layout helper need
     * initViews to have run first.
     */
    protected lateinit var mRecyclerView: RecyclerView
    protected var bottomView: BottomView? = null
    protected var bottomLayout: LinearLayout? = null
    protected var fab: Fab? = null
    /**
     * Created lazily by ensureFooterFactory and reused, so removeFooterView receives the same
     * instance that addFooterView added.
     */
    private var footerFactory: FixedView? = null
    @JvmField
    protected var actionView: ActionView? = null
    @JvmField
    protected var emptyView: EmptyView? = null
    protected lateinit var mAdapter: MultiSelectAdapter<T>
    private lateinit var mAdapterWrapper: RecyclerAdapterWrapper
    /**
     * Cached estimate of how many items fit on screen; refreshed by updateVisibleItemCount and
     * read through getItemNumInScreen.
     */
    private var visibleItemCount: Int = 0

    protected open fun hasTitleView(): Boolean {
        return true
    }

    /**
     * Delay in milliseconds handed to UpdateThrottler when initUpdateThrottle builds it.
     */
    protected open val updateThrottle:Int
        get() = 200

    private class UpdateThrottler<T>(owner: BaseRecyclerFragment2<T>, delayMillis: Int) :
        DebounceHandler<BaseRecyclerFragment2<T>>(owner, delayMillis) {

        override fun performRun() {
        }
    }


    protected open fun hasEditView(): Boolean {
        return false
    }

    protected open fun hasFab(): Boolean {
        return false
    }

    protected open fun hasTitleTabView(): Boolean {
        return false
    }

    protected open fun hasTipLayout(): Boolean {
        return false
    }

    protected open fun hasSearchView(): Boolean {
        return false
    }

    protected open fun hasTopLayout(): Boolean {
        return false
    }

    protected open fun isListMode(): Boolean {
        return true
    }

    protected open fun shouldShowLoading(): Boolean {
        return true
    }

    protected open fun hasBottomView(): Boolean {
        return false
    }

    protected open fun hasBottomLayout(): Boolean {
        return false
    }

    protected open fun hasActionView(): Boolean {
        return false
    }

    open fun hasFooter():Boolean {
        return false
    }


    protected open fun handlesBackPress(): Boolean {
        return false
    }

    protected open fun exitsOnBack(): Boolean {
        return true
    }

    /**
     * Whether the back event is already consumed before the default handling runs.
     */
    protected open fun isBackConsumedByChild(): Boolean {
        return false
    }


    /**
     * Inflates the action view stub on first use, registers this fragment as its click listener
     * and runs the onActionViewInflated hook once. The null check matters because a ViewStub can
     * be inflated only once and leaves the hierarchy afterwards, so a second findViewById would
     * return null. When hasActionView() is false and nothing was inflated, the final !! throws, so
     * callers check hasActionView() first, as updateActionView does.
     */
    protected fun getActionView(): ActionView {
        if (hasActionView() && actionView == null) {
            actionView =
                (requireView().findViewById<View>(R.id.viewstub_actionview) as ViewStub).inflate() as ActionView
            actionView!!.setOnActionClickListener(this)
            onActionViewInflated()
        }
        return actionView!!
    }

    /**
     * Same lazy ViewStub pattern as getActionView, but without a has*() flag: the empty view is
     * inflated whenever it is first requested, then onEmptyViewInflated runs.
     */
    private fun getEmptyView(): EmptyView {
        if (emptyView == null) {
            emptyView =
                (requireView().findViewById<View>(R.id.viewstub_emptyview) as ViewStub).inflate() as EmptyView
            onEmptyViewInflated()
        }
        return emptyView!!
    }


    open val footerText: String
        get() = ""

    protected fun getHeaderCount(): Int {
        return mAdapterWrapper.headerCount
    }

    fun setCurrentPosition(position: Int) {
    }

    open val itemDecorationDrawableId:Int
        get() = R.drawable.divider_recyclerview_black200

    /**
     * Recomputes before returning, so the count reflects which top and bottom bars are visible at
     * the moment of the call.
     */
    fun getItemNumInScreen(): Int {
        updateVisibleItemCount()
        return visibleItemCount
    }


    protected open val spanCount: Int
        get() = 4

    protected val gridItemMargin: Int
        get() = 6

    protected open val listItemHeight: Int
        get() = 62

    protected val listItemMargin: Float
        get() = 1f

    protected open val recyclerViewPaddingBottomInNormal: Int
        get() = 0

    /**
     * In edit mode the list gets bottom padding equal to the action bar's height in pixels so the
     * last rows can still scroll out from under the bar.
     */
    protected open val recyclerViewPaddingBottomInEdit: Int
        get() = ScreenUtils.dp2px(ActionView.getHeightInDp())

    protected abstract fun createAdapter(): MultiSelectAdapter<T>

    override protected val layoutId: Int
        get() = R.layout.fragment_base_recyclerview


    /**
     * Undoes onEditStart: restores the title and tabs, leaves selection mode, re-enables search
     * and hides both bars. The footer and padding are recalculated only when one of the bars
     * exists, since otherwise nothing at the bottom changed.
     */
    override fun onCancelEdit() {
        titleView?.setLeftContentVisible(true)
        titleView?.setTitleVisible(true)
        titleTabView?.visibility = View.VISIBLE

        mAdapter.isSelectionMode = false
        searchView?.setEnabled(true)
        bottomView?.hide()
        actionView?.hide()
        if (hasBottomView() || hasActionView()) {
            updateFooter()
            if (shouldApplyPadding()) {
                restoreNormalPadding()
            }
        }
    }

    override fun onCancel() {
        editView?.animInEditButton()
    }

    /**
     * Checks run in a fixed priority: a child that already consumed the event, then leaving edit
     * mode, then leaving search mode, then subclass handling, then navigating back. Only the final
     * else returns false, so every other branch reports the press as handled.
     */
    override fun onBackPressed(): Boolean {
        val handled = true
        if (isBackConsumedByChild()) {
            return true
        }

        if (hasEditView() && isAdapterInEditMode()) {
            editView?.doCancelEdit()
        } else if (hasSearchView() && isSearchMode()) {
            cancelSearchMode()
        } else if (handlesBackPress()) {
            // Sub-class manages the back press
            return true
        } else if (exitsOnBack()) {
            navigateBack()
        } else {
            return false
        }

        return handled
    }

    /**
     * Total height in dp taken by the chrome around the list. The title height is always counted;
     * tip, search and top views are added only when visible; exactly one bottom element is added,
     * preferring the bottom layout, then the bottom view, then the action view. Tip, top and
     * bottom layouts use their measured pixel height converted to dp, which is 0 before layout.
     * For example, with a title of 48 dp, a visible search view of 40 dp and nothing at the
     * bottom, the result is 88.
     */
    private val invalidHeight: Int
        get() {
            var invalidHeight = 0
            invalidHeight += TitleView.getHeightInDp()

            if (isTipLayoutVisible()) {
                val height = if (tipLayout != null) tipLayout!!.height else 0
                invalidHeight += ScreenUtils.px2dp(height)
            }
            if (isSearchViewVisible()) {
                invalidHeight += DmSearchView.getHeightInDp()
            }
            if (isTopLayoutVisible()) {
                val height = if (topLayout != null) topLayout!!.height else 0
                invalidHeight += ScreenUtils.px2dp(height)
            }

            var bottomHeight = 0
            if (isBottomLayoutVisible()) {
                val height = if (bottomLayout != null) bottomLayout!!.height else 0
                bottomHeight = ScreenUtils.px2dp(height)
            } else if (isBottomViewVisible()) {
                bottomHeight = BottomView.getHeightInDp()
            } else if (isActionViewVisible()) {
                bottomHeight = ActionView.getHeightInDp()
            }
            invalidHeight += bottomHeight
            return invalidHeight
        }

    /**
     * List mode passes the chrome height, listItemHeight (62 by default) and listItemMargin (1) to
     * RecyclerUtils; grid mode first gets an item width from the adapter's span counts and then
     * passes it with those counts. In grid mode mAdapter must already exist, which is why initData
     * calls initAdapter first.
     */
    protected open fun updateVisibleItemCount() {
        val invalidHeight = this.invalidHeight

        if (isListMode()) {
            visibleItemCount =
                RecyclerUtils.getRatioWidth(invalidHeight, listItemHeight, listItemMargin)
        } else {
            val width: Int =
                RecyclerUtils.getItemWidth(mAdapter.spanCount, mAdapter.largeSpanCount)
            visibleItemCount = RecyclerUtils.getItemHeight(
                invalidHeight,
                mAdapter.spanCount,
                width,
                mAdapter.largeSpanCount
            )

        }
    }


    protected fun isAdapterInEditMode(): Boolean {
        return mAdapter.isSelectionMode
    }

    /**
     * A missing search view counts as not searching.
     */
    protected fun isSearchMode(): Boolean {
        return searchView?.isOnSearchMode() ?: false
    }

    private fun isSearchViewVisible(): Boolean {
        return searchView?.visibility == View.VISIBLE
    }

    private fun isTopLayoutVisible(): Boolean {
        return topLayout?.visibility == View.VISIBLE
    }

    /**
     * The cast throws if the current layout manager is not a LinearLayoutManager.
     */
    protected val linearLayoutManager: LinearLayoutManager
        get() = mRecyclerView.layoutManager as LinearLayoutManager

    protected fun isBottomViewVisible(): Boolean {
        return bottomView?.visibility == View.VISIBLE
    }

    private fun isTipLayoutVisible(): Boolean {
        return tipLayout?.visibility == View.VISIBLE
    }


    protected fun isActionViewVisible(): Boolean {
        return actionView?.visibility == View.VISIBLE
    }


    private fun isBottomLayoutVisible(): Boolean {
        return bottomLayout?.visibility == View.VISIBLE
    }

    protected fun setItemDecoration(drawableId: Int) {
        setItemDecoration(mRecyclerView, drawableId,1)
    }

    /**
     * The margin is given in dp and converted to pixels; the cast relies on the RecyclerView
     * sitting inside a RelativeLayout.
     */
    protected fun setRecyclerViewMarginTop(margin: Int) {
        val layoutParams = mRecyclerView.layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin = ScreenUtils.dp2px(margin)
        mRecyclerView.setLayoutParams(layoutParams)
    }

    /**
     * Overrides the inherited hook so the throttler used for delayed padding is built with this
     * fragment's updateThrottle delay.
     */
    override fun initUpdateThrottle() {
        updateThrottler = UpdateThrottler(this, updateThrottle)
    }


    override fun onMenuClickPlaceholder() {}
    override fun onMiddleClick() {}
    override fun onTitleClick() {}
    override fun onMenuClick() {}
    /**
     * Closes the soft keyboard before leaving so it does not stay open over the previous screen.
     */
    override fun onLeftClick() {
        hideSearchKeyboard()
        navigateBack()
    }
    override fun onRightClick() {}
    override fun onStartInput() {
        editView?.animOutEditButton()
    }
    override fun onSelectAllPlaceholder() {}

    /**
     * After changing the selection, the edit counter and whichever bars exist are refreshed so
     * their enabled state matches the new selected count.
     */
    override fun onSelectAll() {
        mAdapter.selectAll()
        updateEditView()
        if (hasBottomView()) {
            updateBottomView()
        }
        if (hasActionView()) {
            updateActionView()
        }
    }
    override fun onDisSelectAll() {
        mAdapter.clearSelection()
        updateEditView()
        if (hasBottomView()) {
            updateBottomView()
        }
        if (hasActionView()) {
            updateActionView()
        }
    }
    /**
     * Hides the title's left content, the title and the tabs; INVISIBLE rather than GONE keeps the
     * tab row's space, so the layout does not shift. Search is disabled while items are being
     * selected.
     */
    override fun onEditStart() {
        titleView?.setLeftContentVisible(false)
        titleView?.setTitleVisible(false)
        titleTabView?.visibility = View.INVISIBLE

        mAdapter.isSelectionMode = true
        updateEditView()
        searchView?.setEnabled(false)
        if (hasBottomView() || hasActionView()) {

            updateBottomView()
            bottomView?.show()

            updateActionView()
            actionView?.show()

            // Showing a bar changes the chrome height, so the footer decision is made again.
            updateFooter()
            if (shouldApplyPadding()) {
                applyEditPaddingDelayed()
            }
        }
    }

    /**
     * Posts the edit padding 300 ms later and re-checks at run time that a bar is still visible,
     * so a quick cancel does not leave extra padding. updateThrottler must have been created by
     * initUpdateThrottle, or the !! throws.
     */
    protected fun applyEditPaddingDelayed() {
        updateThrottler!!.postDelayed({
            if (isBottomViewVisible() || isActionViewVisible()) {
                mRecyclerView.setPadding(
                    0, 0, 0,
                    recyclerViewPaddingBottomInEdit
                )
            }
        }, 300)
    }

    public open fun shouldApplyPadding(): Boolean {
        return true
    }

    protected fun restoreNormalPadding() {
        mRecyclerView.setPadding(0, 0, 0, recyclerViewPaddingBottomInNormal)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isFirstLoad = false
    }

    /**
     * Resets the adapter and asks the throttler to cancel when the fragment pauses.
     */
    override fun onPause() {
        super.onPause()
        mAdapter.reset()
        updateThrottler?.cancel()
    }

    private fun ensureFooterFactory() {
        if (footerFactory == null) {
            // The footer text is read in bindView, so an overridden footerText is picked up each
            // time the footer is bound.
            footerFactory = object : RecyclerAdapterWrapper.FixedView {
                override fun createView(): View {
                    return TextFooterView(context)
                }

                override fun bindView(position: Int, view: View) {
                    (view as TextFooterView).setText(footerText)
                }
            }
        }
    }

    /**
     * Order matters: the adapter must exist before the visible count (grid mode reads its span
     * counts) and before data is loaded into it.
     */
    override fun initData() {
        initAdapter()
        updateVisibleItemCount()
        loadData()
    }

    /**
     * Views are set up in their top-to-bottom screen order, and the RecyclerView is ready before
     * initData attaches the adapter.
     */
    override fun initViews() {
        initRootLayout()
        inflateTitleView()
        inflateTitleTabView()
        inflateEditView()
        inflateTipLayout()
        inflateSearchView()
        inflateTopLayout()
        initRecyclerView()
        inflateBottomView()
        inflateBottomLayout()
        inflateFab()
    }

    protected fun initRootLayout() {
        mRootLayout = requireView().findViewById(R.id.layout_root)
    }

    /**
     * Unlike the other optional views, the title view is part of the layout itself rather than a
     * stub, so it is only looked up and made visible.
     */
    protected open fun inflateTitleView() {
        if (hasTitleView()) {
            titleView =(requireView().findViewById<TitleView>(R.id.titleview)).also {
                it.setOnTitleViewListener(this)
                it.visibility = View.VISIBLE
            }
        }
    }

    protected open fun inflateTitleTabView() {
        if (hasTitleTabView()) {
            titleTabView =(requireView().findViewById<View>(R.id.viewstub_titletabview) as ViewStub).inflate() as TitleTabView
            titleTabView!!.setOnTitleTabViewListener(this)
        }
    }


    protected open fun inflateEditView() {
        if (hasEditView()) {
            editView =(requireView().findViewById<View>(R.id.viewstub_editview) as ViewStub).inflate() as EditView
            editView!!.setOnEditViewListener(this)
        }
    }

    protected open fun inflateTipLayout() {
        if (hasTipLayout()) {
            tipLayout =(requireView().findViewById<View>(R.id.viewstub_tiplayout) as ViewStub).inflate() as LinearLayout
        }
    }

    protected open fun inflateSearchView() {
        if (hasSearchView()) {
            searchView =(requireView().findViewById<View>(R.id.viewstub_searchview) as ViewStub).inflate() as DmSearchView
            searchView!!.setOnSearchViewListener(this)
        }
    }

    protected open fun inflateTopLayout() {
        if (hasTopLayout()) {
            topLayout =(requireView().findViewById<View>(R.id.viewstub_toplayout) as ViewStub).inflate() as LinearLayout
        }
    }

    /**
     * List mode uses a linear manager with a divider decoration. Grid mode uses spanCount columns
     * (4 by default), a gridItemMargin (6 dp) top margin and half that margin as left and right
     * padding; for example, if dp2px(6) gives 12 px, each side gets 6 px.
     */
    protected open fun initRecyclerView() {
        mRecyclerView = requireView().findViewById(R.id.recycler_view)

        if (isListMode()) {
            mRecyclerView.layoutManager = WsLinearLayoutManager(context!!)
            setItemDecoration(itemDecorationDrawableId)
        } else {
            mRecyclerView.layoutManager = WsGridLayoutManager(context!!, spanCount)
            setRecyclerViewMarginTop(gridItemMargin)

            val paddingHorizontal = ScreenUtils.dp2px(gridItemMargin) / 2
            mRecyclerView.setPadding(paddingHorizontal, 0, paddingHorizontal, 0)
        }
        disableItemAnimations()

        if (shouldShowLoading()) {
            // Low-RAM devices get a plain loading text instead of the animated LoadingView; either
            // one is made visible straight away.
            val view = if(SystemServices.isLowRamDevice(context)) {
                (requireView().findViewById<View>(R.id.viewstub_loading_textview) as ViewStub)
                    .inflate() as TextView
            } else {
                (requireView().findViewById<View>(R.id.viewstub_loadingview) as ViewStub)
                    .inflate() as LoadingView
            }
            view.visibility = View.VISIBLE
        }
    }

    /**
     * Zeroing every duration makes adapter updates apply instantly; the cast to SimpleItemAnimator
     * assumes the RecyclerView's default animator type.
     */
    private fun disableItemAnimations() {
        val animator = mRecyclerView.itemAnimator
        if (animator != null) {
            val duration: Long = 0
            animator.removeDuration = duration
            animator.addDuration = duration
            animator.moveDuration = duration
            animator.changeDuration = duration
            (animator as SimpleItemAnimator).supportsChangeAnimations = false///取消闪烁效果
        }
    }


    protected open fun inflateBottomView() {
        if (hasBottomView()) {
            bottomView =(requireView().findViewById<View>(R.id.viewstub_bottomview) as ViewStub).inflate() as BottomView
            bottomView!!.setOnBottomViewListener(this)
        }
    }

    protected open fun inflateBottomLayout() {
        if (hasBottomLayout()) {
            bottomLayout =(requireView().findViewById<View>(R.id.viewstub_bottomlayout) as ViewStub).inflate() as LinearLayout
        }
    }

    protected open fun inflateFab() {
        if (hasFab()) {
            fab =(requireView().findViewById<View>(R.id.viewstub_fab) as ViewStub).inflate() as Fab
            fab?.setOnClickListener { onFabClicked() }
        }
    }

    /**
     * Centers the FAB button horizontally at the bottom if it has been inflated.
     *
     * @param bottomMargin The bottom margin of FAB in dp.
     */
    protected fun setFabHorizontalBottom(bottomMargin: Int) {
        fab?.let {
            val lp = it.layoutParams as RelativeLayout.LayoutParams
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            lp.bottomMargin = ScreenUtils.dp2px(bottomMargin)
            it.layoutParams = lp
        }
    }

    /**
     * Stable ids are turned on for both the inner adapter and the wrapper. The adapter also gets a
     * reference to its wrapper, and the RecyclerView is given the wrapper, so positions it reports
     * include any header and footer views.
     */
    protected open fun initAdapter() {
        mAdapter = createAdapter()
        mAdapter.setHasStableIds(true)
        mAdapter.spanCount = spanCount
        mAdapter.largeSpanCount = gridItemMargin

        mAdapterWrapper = RecyclerAdapterWrapper(mAdapter)
        mAdapterWrapper.setHasStableIds(true)
        mAdapter.setAdapterWrapper(mAdapterWrapper)
        mRecyclerView.adapter = mAdapterWrapper
    }

    /**
     * Adds the footer when it is enabled and the items fill the screen,
     * otherwise removes it.
     */
    open fun updateFooter() {
        if (hasFooter()) {
            // For example, with 20 items and 12 fitting on screen, 20 >= 12 adds the footer; with
            // 5 items it is removed. Removal may receive a null factory if no footer was ever
            // created.
            if (shouldShowFooterWhenFull() && mAdapter.itemCount >= getItemNumInScreen()) {
                ensureFooterFactory()
                addFooterView(footerFactory)
            } else {
                removeFooterView(footerFactory)
            }
        }
    }

    protected open fun shouldShowFooterWhenFull(): Boolean {
        return true
    }

    override fun onButtonOneClicked() {
    }

    override fun onButtonTwoClicked() {
    }
    override fun onButtonThreeClicked() {
    }
    override fun onButtonFourClicked() {
    }


    override fun onSearch(str: String?) {

    }


    protected fun hideSearchKeyboard() {
        if (hasSearchView() && isSearchMode()) {
            searchView?.hideSoftKeyboard()
        }
    }

    protected open fun onFabClicked() {
        // do nothing
    }

    protected open fun onEmptyViewInflated() {
        // do nothing
    }

    /**
     * Called once the action view has been inflated.
     */
    protected open fun onActionViewInflated() {
        // do nothing
    }

    protected fun addFooterView(footerFactory: FixedView?) {
        mAdapterWrapper.addFooterView(footerFactory)
    }

    protected fun removeFooterView(footerFactory: FixedView?) {
        mAdapterWrapper.removeFooterView(footerFactory)
    }

    protected open fun onAction0() {
    }

    protected open fun onAction1() {
    }

    protected open fun onAction2() {
    }

    protected open fun onAction3() {
    }

    protected open fun onAction4() {
    }

    protected open fun onAction5() {
    }

    protected open fun onAction6() {
    }

    protected open fun onAction7() {
    }

    protected open fun onAction8() {
    }

    protected open fun onAction9() {
    }

    protected open fun onAction10() {
    }

    protected open fun onAction11() {
    }

    protected open fun onAction12() {
    }

    protected open fun onAction13() {
    }

    /**
     * Positions 0 to 13 go to the matching onActionN hook; any other position is ignored.
     */
    override fun onActionClick(position: Int) {
        when (position) {
            0 -> onAction0()
            1 -> onAction1()
            2 -> onAction2()
            3 -> onAction3()
            4 -> onAction4()
            5 -> onAction5()
            6 -> onAction6()
            7 -> onAction7()
            8 -> onAction8()
            9 -> onAction9()
            10 -> onAction10()
            11 -> onAction11()
            12 -> onAction12()
            13 -> onAction13()
        }
    }


    /**
     * Passes the total and selected counts to the edit view's counter.
     */
    protected fun updateEditView() {
        editView?.refreshNum(mAdapter.itemCount, mAdapter.selectedCount)
    }

    /**
     * The bar is enabled only while at least one item is selected. When there is no edit view but
     * selection mode is on, the bar itself follows the selection: it is shown with delayed edit
     * padding once something is selected, and hidden with normal padding when the selection or the
     * list is empty.
     */
    protected open fun updateActionView() {
        if (hasActionView()) {
            val actionView = getActionView()
            actionView.setEnabled(mAdapter.selectedCount > 0)
            if (!hasEditView() && isAdapterInEditMode()) {
                if (!mAdapter.isEmpty && mAdapter.selectedCount > 0) {
                    actionView.show()
                    applyEditPaddingDelayed()
                } else {
                    actionView.hide()
                    restoreNormalPadding()
                }
            }
        }
    }

    /**
     * Enabled only while at least one item is selected.
     */
    protected open fun updateBottomView() {
        bottomView?.setEnabled(mAdapter.selectedCount > 0)
    }

    /**
     * Used by onBackPressed to leave search mode before any navigation.
     */
    fun cancelSearchMode() {
        searchView?.cancelSearch()
    }
}
