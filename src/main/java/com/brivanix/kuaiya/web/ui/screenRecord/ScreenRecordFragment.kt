/*
 * Shows recorded video files in a three-column grid with multi-select. The fragment builds its
 * ScreenRecordViewModel through a factory and feeds the view model's live data into setData. Item
 * clicks, long-click menus, action slots and the FAB all forward to view model methods. Deletions
 * first ask for confirmation in a dialog, then delete in the background, then patch the adapter,
 * footer and visibilities on the main thread. A single ControlViewListener keeps the enter view in
 * step with ControlViewManager.
 */
package com.brivanix.kuaiya.web.ui.screenRecord

import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.drawable2.DrawableSource
import app.drawable2.StateDrawables
import app.feature.LogUtil
import app.ui.adapter.listener.OnItemClickListener
import app.ui.adapter.listener.OnItemLongClickListener
import app.grid.MultiSelectAdapter
import app.share2.ShareHelper
import app.share2.ShareRequest
import app.cache.dirs.FileUtils
import app.resource.ResourceUtil
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.ui.base.fragment.DiscoverEnterFragment
import com.brivanix.kuaiya.web.ui.send.animation.SendAnimHelper
import com.brivanix.kuaiya.web.ui.send.animation.SendItem
import com.brivanix.kuaiya.web.ui.send.state.SendStateHelper
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.ControlViewListener
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.ControlViewManager
import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.arfc.AppViewModelParams
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog
import com.brivanix.kuaiya.ws.component.view.actionView.ActionItemView
import com.brivanix.kuaiya.ws.component.view.textfooterview.FileCountFormatter
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScreenRecordFragment : DiscoverEnterFragment<File>() {
    /**
     * Only ever cleared, which happens from onDestroyView.
     */
    private var viewCache: HashMap<Any, Any>? = null

    /**
     * Assigned in initViewModel; any click or menu callback that runs before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: ScreenRecordViewModel

    /**
     * Lazy, so the same listener instance is registered with ControlViewManager and passed to
     * requestProjectionPermission.
     */
    private val controlViewListener: ControlViewListener by lazy {
        object : ControlViewListener {
            override fun onControlViewShown() {
                hideEnterView()
            }

            override fun onControlViewRemoved() {
                // In select mode the enter view is left as it is; it is refreshed only outside
                // select mode.
                if (isInSelectMode()) {
                    return
                }
                refreshEnterView()
            }
        }

    }

    class ViewModelFactory(
        private val params: AppViewModelParams
    ) : ViewModelProvider.Factory {
        /**
         * The factory ignores modelClass and always builds ScreenRecordViewModel, so the cast
         * holds only when that class is requested, as initViewModel does.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = ScreenRecordViewModel(params) as T
    }

    private fun setActionItemStyle(view: ActionItemView, iconId: Int) {

        val sources = arrayOf(
            //未启用状态
            DrawableSource(iconId, R.color.blue_200, intArrayOf(-android.R.attr.state_enabled)),

            //默认状态
            DrawableSource(iconId, R.color.blue_700, intArrayOf())
        )

        // The disabled entry goes first because in an Android state list the first matching entry
        // wins, and the empty state set of the default entry matches any state.
        view.setImageView(StateDrawables.createStateList(sources[0], sources[1]))
        view.setTextColorStateList(R.color.action_itemview_textcolor_send)
    }


    override fun createAdapter(): MultiSelectAdapter<File> {
        val adapter = ScreenRecordAdapter(context!!)

        // Copies the grid's column count (3, from getSpanCount) into the adapter.
        adapter.spanCount = spanCount
        adapter.setItemClickListener(object : OnItemClickListener<File> {
            override fun onItemClick(itemView: View, position: Int, item: File) {
                // In select mode a tap goes to onItemAction; otherwise the file goes to
                // processFile and a play event is logged.
                if (isInSelectMode()) {

                    onItemAction(position, item)

                } else {
                    viewModel.processFile(item)
                    LogUtil.logMessage("sreenrecord_play")
                }
            }
        })
        adapter.setItemLongClickListener(object : OnItemLongClickListener<File> {
            override fun onItemLongClick(itemView: View, position: Int, item: File) {
                // A long click opens the item menu in either mode.
                onMenuAction(position)
            }
        })
        return adapter
    }

    override fun onMenuBluetoothSend(item: File) {
        viewModel.sendViaBluetooth(context!!, item)
    }

    override fun onMenuShare(item: File) {
        viewModel.shareFile(item)
    }
    override fun initViewModel() {
        val params = AppViewModelParams().apply {
            application = activity!!.application
        }

        // Scoped to this fragment, so the same view model instance is returned while the fragment
        // is retained.
        viewModel = ViewModelProvider(this, ViewModelFactory(params)).get(ScreenRecordViewModel::class.java)


        // If liveData is null, nothing is observed and setData is never called from here.
        viewModel.liveData?.observe(this) {
            setData(it)
        }

    }

    /**
     * The intent's contents are ignored; any new intent just asks the view model to reload.
     */
    fun onIntent(intent: Intent) {
        viewModel.requestRefresh()
    }

    override fun refreshAfterDelete() {
        // Reloads from the view model instead of patching the adapter.
        viewModel.requestRefresh()
    }

    override fun initEmptyView() {

        val drawable = StateDrawables.createTintedVector(
            R.drawable.vc_comm_record,
            R.color.emptyview_icon_color
        )
        emptyView!!.setImage(drawable, emptyIconWidth, emptyIconHeight)
        // Inserts the video label into the generic no-items text.
        emptyView.setTitle(String.format(getString(R.string.comm_no_item), getString(R.string.comm_video)))
        emptyView.setDesc(R.string.screen_record_empty_desc)
    }

    override fun initActionView() {
        actionView!!.addItemView(1, 1)
        actionView.addItemView(2, 2)
        actionView.addItemView(3, 3)
        actionView.addItemView(4, 7)


        // Only slots 1 to 3 get an icon style here; slot 4 keeps whatever addItemView set.
        var view = actionView.getItemView(1)

        setActionItemStyle(view, R.drawable.vc_comm_qrcode)

        view = actionView.getItemView(2)
        setActionItemStyle(view, R.drawable.vc_comm_bluetooth)

        view = actionView.getItemView(3)
        setActionItemStyle(view, R.drawable.vc_comm_share)
    }

    override fun onMenuDetail(item: File) {
        viewModel.showDetails(activity!!, item)
    }

    override fun hasTitleView(): Boolean {
        return true
    }


    override fun initTitleView() {
        super.initTitleView()
        titleView!!.setLeftButtonText(R.string.comm_back)
        titleView.setTitle(R.string.comm_all)
    }

    override fun showSearch(): Boolean {
        return false
    }

    fun isControlEnabled(): Boolean {
        return false
    }

    override fun isAdEnabled(): Boolean {
        return false
    }

    override fun getRecEnterViewColorId(): Int {
        return R.color.pink_A200
    }

    override fun hasEmptyView(): Boolean {

        return true
    }

    override fun enableSelection(): Boolean {
        return true;
    }

    override fun getSpanCount(): Int {
        return 3
    }

    override fun hasFab(): Boolean {

        return true
    }


    override fun showEdit(): Boolean = true

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Returns the same five keys for every file; the item is not inspected.
     */
    override fun getMenuItems(item: File): ArrayList<String> {
        val menuItems = ArrayList<String>()
        menuItems.add("qr_share")
        menuItems.add("blue_tooth_send")
        menuItems.add("share")
        menuItems.add("delete")
        menuItems.add("detail")
        return menuItems
    }

    override fun onBackClick() {
        super.onBackClick()
        // Runs after the base back handling.
        hideEnterView()
    }

    override fun initFab() {
        super.initFab()
        if (isControlEnabled()) {
            fab!!.setIcon(
                StateDrawables.createTintedVector(
                    R.drawable.vc_comm_record,
                    R.color.white
                )
            )

            updateFabLayout()
        fab.visibility = View.VISIBLE


            // When the control view is attached, its listener drives the enter view. Otherwise the
            // enter view is refreshed on the main thread after a 250 ms delay.
            if (ControlViewManager.isAttached) {
                ControlViewManager.setListener(controlViewListener)
            } else {
                GlobalScope.launch(Dispatchers.Main) {
                    delay(250L)

                    refreshEnterView()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes only when no control view is attached, since an attached one drives the enter
        // view through controlViewListener.
        if (!ControlViewManager.isAttached) {
            refreshEnterView()
        }
    }

    override fun onPause() {
        super.onPause()
        if (isControlEnabled()) {
            ControlViewManager.clearListener()
        }
    }

    /**
     * Confirms with a dialog, then hands a one-item list to DeleteClickListener's batch path; the
     * callback patches the UI instead of reloading.
     */
    override fun onMenuDelete(item: File) {


        val activity = activity as BaseActivity
        val builder = MessageDialog.MessageDialogBuilder(activity)
        builder.setTitle(R.string.comm_delete)
        builder.setMessageText(
            String.format(
                ResourceUtil.getString(R.string.comm_sure_to_delete_item),
                item.name
            )
        )
        builder.setLeftButton(R.string.comm_cancel, null)
        builder.setRightButton(
            R.string.comm_sure,
            DialogButtonStyle.RED,
            DeleteClickListener(
                activity,
                arrayListOf(item),
                {

                    // Removes only the deleted file from the adapter. The edit and action views
                    // are refreshed only while selecting, and the empty-list visibility applies
                    // once the last item is gone.
                    adapter.removeItem(item)

                    if (adapter.isSelectionMode()) {
                        updateEditView()
                        updateActionView()

                    }

                    if (adapter.isEmpty()) {
                        updateVisibilities(false, true)

                    }
                    updateFooter()
                    LogUtil.logMessage("sreenrecord_menu_delete")

                }
            )
        )

        builder.show()


    }

    override fun onFabClick() {
        val baseActivity = activity as BaseActivity
        // The same controlViewListener instance used with ControlViewManager is passed along.
        viewModel.requestProjectionPermission(baseActivity, controlViewListener)
    }

    override fun onActionSlot1() {
        val baseActivity = activity as BaseActivity
        viewModel.shareFilesViaQrCode(baseActivity, adapter.selectedItems)

    }

    override fun actionSend() {
        val baseActivity = activity as BaseActivity
        // The send animation and leaving edit mode happen only when sendFilesViaWifi returns true;
        // on false the selection stays.
        if (viewModel.sendFilesViaWifi(baseActivity, adapter.selectedItems)) {
            SendAnimHelper.loadAndAnimate(SendItem(activity!!, recyclerView, headerCount, R.id.imageview_icon, adapter.selectedIds))
            editView!!.doCancelEdit()
        }
    }

    override fun onMenuQrShare(item: File) {

        val baseActivity = activity as BaseActivity
        viewModel.shareViaQrCode(baseActivity, item)
    }

    override fun onMenuSend(item: File) {
        val baseActivity = activity as BaseActivity
        // Same rule as actionSend, but the animation uses the single item's adapter index.
        if (viewModel.sendViaWifi(baseActivity, item)) {
            SendAnimHelper.loadAndAnimate(
                SendItem(
                    activity!!,
                    recyclerView,
                    headerCount,
                    R.id.imageview_icon,
                    adapter.indexOfItem(item)
                )
            )
        }
    }

    override fun onMultiShare() {

        val request = ShareRequest().apply {
            mode = 3
            // ArrayList(...) copies the selection, so the request does not share the adapter's
            // list.
            files = ArrayList(adapter.selectedItems)
        }
        viewModel.shareDirect(request, object : ShareHelper.ShareCallback {
            // Only onShareComplete ends edit mode and logs the event.
            override fun onZipComplete(zipFilePath: String?) {
            }

            override fun onShareComplete() {
                editView!!.doCancelEdit()

                LogUtil.logMessage("sreenrecord_edit_share")
            }
        })
    }

    override fun onMultiDelete() {

        val activity = activity as BaseActivity
        // Captured when the dialog is built, and deleted from a copy when the user confirms.
        val list = adapter.selectedItems
        val builder = MessageDialog.MessageDialogBuilder(activity)
        builder.setTitle(R.string.comm_delete)
        builder.setMessageText(
            String.format(
                ResourceUtil.getString(R.string.comm_sure_to_delete_select_items),
                ResourceUtil.getString(R.string.comm_video)
            )
        )
        builder.setLeftButton(R.string.comm_cancel, null)
        builder.setRightButton(
            R.string.comm_sure,
            DialogButtonStyle.RED,
            View.OnClickListener {

                GlobalScope.launch(Dispatchers.Main) {

                activity.showProgressDialog(R.string.comm_deleting, true)

                // The deletions and the state refresh run on the Default dispatcher; the adapter
                // and view updates below resume on the main thread.
                withContext(Dispatchers.Default) {
                    list.toList().forEach {
                        FileUtils.delete(it, true)
                    }
                    SendStateHelper.refreshState()
                }
                // Removes whatever the adapter has selected at this moment, not the captured list.
                adapter.removeSelectedItems()

                editView!!.doCancelEdit()

                if (adapter.isEmpty()) {
                    updateVisibilities(false, true)
                }

                updateFooter()

                LogUtil.logMessage("sreenrecord_edit_delete")

                activity.dismissProgressDialogDelayed()
            }})



        builder.show()
    }

    override fun onActionSlot2() {
        // Edit mode ends right after the call, whatever the Bluetooth send does, unlike the Wi-Fi
        // path.
        viewModel.sendFilesViaBluetooth(context!!, adapter.selectedItems)
        editView!!.doCancelEdit()
    }

    override fun getFooterText(): String {


        // The count comes from adapter.itemCount, so it changes after each local removal.
        return FileCountFormatter.formatFileCount(
            4,
            adapter.itemCount
        )

    }

}
