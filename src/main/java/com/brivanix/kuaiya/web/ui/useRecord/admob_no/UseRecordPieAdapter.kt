/*
 * Shows one pie-chart card per list item, where the item's Int value is a type (0 to 4) that picks
 * the link, inbox, send, message or remote-camera statistics to chart. Each holder styles its
 * chart once when it is created. Each bind then sets the card margins and the "new" badge, and
 * starts a PieChartLoadTask. That task builds the center title and slice data on TaskExecutor's
 * executor, and onResult applies them on the result callback. The adapter-level selectedPositions
 * list is shared with the tasks: it records which types have already played the entry animation,
 * so each type animates only once until reset empties it.
 */
package com.brivanix.kuaiya.web.ui.useRecord.admob_no

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.share.session.ShareSession
import app.animation.ViewAnimations
import app.async.WeakAsyncTask
import app.device.SystemServices
import app.env.TaskExecutor
import app.resource.ResourceUtil
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.R as WebR
import com.brivanix.kuaiya.web.ui.useRecord.stats.CameraUseStats
import com.brivanix.kuaiya.web.ui.useRecord.stats.FileUseStats
import com.brivanix.kuaiya.web.ui.useRecord.stats.LinkUseStats
import com.brivanix.kuaiya.web.ui.useRecord.stats.MessageRecordStore
import com.brivanix.kuaiya.web.ui.useRecord.stats.SendRecordStore
import com.brivanix.kuaiya.ws.base.network.wifiap.WifiHotspotHelper
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseRecyclerAdapter
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseViewHolder
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.DefaultValueFormatter
import java.lang.ref.WeakReference

class UseRecordPieAdapter(context: Context) : BaseRecyclerAdapter<Int>(context) {


    /**
     * Holds type values, not adapter positions, because bind passes the item type into the task.
     * Only onResult adds to it, and only reset clears it.
     */
    private val selectedPositions = ArrayList<Int>()

    /**
     * Clearing lets every chart animate again the next time it loads.
     */
    override fun reset() {
        super.reset()
        selectedPositions.clear()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null item is not bound, so the recycled view keeps its old content.
        val type = getItem(position) ?: return
        if (holder is PieViewHolder) {
            holder.bind(position, type)
        }
    }

    /**
     * Every item uses the same layout and holder whatever the viewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflateView(R.layout.listitem_me_piechart, parent)
        return PieViewHolder(view)
    }

    /**
     * The constructor argument named position receives the item type from bind, so every lookup
     * inside this task switches on type values 0 to 4.
     */
    private class PieChartLoadTask(adapter: UseRecordPieAdapter, pieChart: PieChart, private val position: Int) :
        WeakAsyncTask<UseRecordPieAdapter, Void, Void, PieChartData>(adapter) {


        /**
         * The chart is held weakly so a queued or running task does not keep the chart view
         * reachable.
         */
        @Suppress("JoinDeclarationAndAssignment")
        private val chartRef: WeakReference<PieChart>

        init {
            chartRef = WeakReference(pieChart)
        }

        override fun doInBackground(vararg params: Void?): PieChartData? {
            // Both the adapter and the chart are weakly held, so a destroyed view or adapter ends
            // the work early with null, and onResult then does nothing.
            val adapter = target ?: return null
            val pieChart = dereference(chartRef) ?: return null

            val data = PieChartData()
            data.title = resolveTitle(position)
            data.data = buildPieData(position)
            return data
        }


        /**
         * Null comes back from doInBackground when the adapter or chart was gone; in that case,
         * and when the chart has been cleared since, the view is left as it was.
         */
        override fun onResult(result: PieChartData?) {
            result ?: return
            val adapter = target
            val pieChart = dereference(chartRef) ?: return
            pieChart.centerText = result.title
            pieChart.data = result.data
            // Only the first load of a type animates; later rebinds of the same type just swap in
            // the new data and redraw.
            if (!adapter.selectedPositions.contains(position)) {
                adapter.selectedPositions.add(position)
                pieChart.invalidate()
                pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad)
            }
            // This redraw runs whether or not an animation started, so the new data always gets
            // drawn.
            pieChart.invalidate()
        }

        /**
         * Any type outside 0 to 4 gets an empty center title instead of a resource lookup with id
         * 0.
         */
        private fun resolveTitle(position: Int): String {
            val stringId = when (position) {
                0 -> R.string.comm_link
                1 -> R.string.comm_inbox
                2 -> R.string.comm_send
                3 -> R.string.comm_message
                4 -> R.string.comm_remote_camera
                else -> 0
            }
            return if (stringId != 0) ResourceUtil.getString(stringId) else ""
        }

        /**
         * addEntry fills colors in step with entries, so slice i is drawn with colors[i].
         */
        private fun buildPieData(position: Int): PieData {
            val colors = ArrayList<Int>()
            val entries = buildEntries(position, colors)
            val dataSet = PieDataSet(entries, "")
            dataSet.colors = colors
            dataSet.valueTypeface = Typeface.DEFAULT_BOLD
            dataSet.sliceSpace = 1f //分块间距
            val pieData = PieData(dataSet)
            // Zero decimal places make the counts show as whole numbers; a 0.1 placeholder slice
            // is printed as "0".
            pieData.setValueFormatter(DefaultValueFormatter(0))
            pieData.setValueTextSize(14f)
            pieData.setValueTextColor(Color.WHITE)
            return pieData
        }

        /**
         * Each branch reads one statistics singleton. isNoData is true when that source's total is
         * zero, and then every listed category gets an equal placeholder slice, so the chart is
         * not blank. An unknown type matches no branch and yields an empty list.
         */
        private fun buildEntries(position: Int, colors: ArrayList<Int>): ArrayList<PieEntry> {
            val entries = ArrayList<PieEntry>()
            when (position) {
                0 -> {
                    val linkStats = LinkUseStats.getInstance()
                    val isNoData = linkStats.totalLinkCount == 0
                    // WLAN and link type 4 are always tried, while WiFi Direct and hotspot are
                    // offered only when the device and the hotspot helper allow them. The link
                    // chart therefore lists two to four categories.
                    addLinkEntries(entries, 1, R.string.comm_wlan, isNoData, colors)
                    if (SystemServices.hasWifiDirect(ActivityTracker.getApplication())) {
                        addLinkEntries(entries, 2, R.string.comm_wifidirect, isNoData, colors)
                    }
                    if (WifiHotspotHelper.isHotspotAllowed()) {
                        addLinkEntries(entries, 3, R.string.comm_wifiap, isNoData, colors)
                    }
                    addLinkEntries(entries, 4, R.string.comm_4g, isNoData, colors)
                }
                1 -> {
                    val fileStats = FileUseStats.getInstance()
                    val isNoData = fileStats.totalFileCount == 0
                    addInboxEntries(entries, 1, R.string.comm_image, isNoData, colors)
                    addInboxEntries(entries, 2, R.string.comm_audio, isNoData, colors)
                    addInboxEntries(entries, 3, R.string.comm_video, isNoData, colors)
                    // Type 6 is added before types 4 and 5, so the order of these calls, not the
                    // type numbers, sets the slice order.
                    addInboxEntries(entries, 6, R.string.comm_apk, isNoData, colors)
                    addInboxEntries(entries, 4, R.string.comm_document, isNoData, colors)
                    addInboxEntries(entries, 5, R.string.comm_archive, isNoData, colors)
                    addInboxEntries(entries, 7, R.string.comm_other, isNoData, colors)
                }
                2 -> {
                    val sendRecordStat = SendRecordStore.getInstance()
                    val isNoData = sendRecordStat.totalCount == 0
                    // Send types are numbered from 0, while inbox types above start at 1.
                    addSendEntries(entries, 0, R.string.comm_image, isNoData, colors)
                    addSendEntries(entries, 1, R.string.comm_audio, isNoData, colors)
                    addSendEntries(entries, 2, R.string.comm_video, isNoData, colors)
                    addSendEntries(entries, 3, R.string.comm_document, isNoData, colors)
                    addSendEntries(entries, 4, R.string.comm_app, isNoData, colors)
                    addSendEntries(entries, 5, R.string.comm_apk, isNoData, colors)
                    addSendEntries(entries, 6, R.string.comm_archive, isNoData, colors)
                    addSendEntries(entries, 7, R.string.comm_folder, isNoData, colors)
                }
                3 -> {
                    val messageRecordStat = MessageRecordStore.getInstance()
                    val isNoData = messageRecordStat.totalCount == 0

                    // Placeholders here depend on the store's totalCount, and only message types
                    // 2, 3 and 4 are charted.
                    addMessageEntries(entries, 2, R.string.comm_send, isNoData, colors)
                    addMessageEntries(entries, 3, R.string.me_message_receive_pc, isNoData, colors)
                    addMessageEntries(entries, 4, R.string.me_message_receive_phone, isNoData, colors)
                }
                4 -> {
                    val cameraStats = CameraUseStats.getInstance()
                    val open = cameraStats.openCount
                    val taken = cameraStats.takenCount
                    val gif = cameraStats.gifCount
                    // Unlike the other branches, the camera total is summed from the three counts
                    // that are charted.
                    val isNoData = open + taken + gif == 0
                    addEntry(entries, open, R.string.comm_open, isNoData, colors, cameraStats.openColor)
                    addEntry(entries, taken, R.string.comm_capture, isNoData, colors, cameraStats.takenColor)
                    addEntry(entries, gif, R.string.comm_gif, isNoData, colors, cameraStats.gifColor)
                }
            }
            return entries
        }

        /**
         * This helper and the three below only differ in which singleton they ask for the count
         * and color of one type.
         */
        private fun addLinkEntries(entries: ArrayList<PieEntry>, type: Int, labelRes: Int, isNoData: Boolean, colors: ArrayList<Int>) {
            val stats = LinkUseStats.getInstance()
            val count = stats.getLinkCount(type)
            addEntry(entries, count, labelRes, isNoData, colors, stats.getLinkColor(type))
        }

        private fun addInboxEntries(entries: ArrayList<PieEntry>, type: Int, labelRes: Int, isNoData: Boolean, colors: ArrayList<Int>) {
            val stats = FileUseStats.getInstance()
            val count = stats.getFileCount(type)
            addEntry(entries, count, labelRes, isNoData, colors, stats.getFileColor(type))
        }

        private fun addSendEntries(entries: ArrayList<PieEntry>, type: Int, labelRes: Int, isNoData: Boolean, colors: ArrayList<Int>) {
            val stats = SendRecordStore.getInstance()
            val count = stats.getCountForType(type)
            addEntry(entries, count, labelRes, isNoData, colors, stats.getColorForType(type))
        }

        private fun addMessageEntries(entries: ArrayList<PieEntry>, type: Int, labelRes: Int, isNoData: Boolean, colors: ArrayList<Int>) {
            val stats = MessageRecordStore.getInstance()
            val count = stats.getCount(type)
            addEntry(entries, count, labelRes, isNoData, colors, stats.getColor(type))
        }

        /**
         * Worked cases: value 3 gives a slice of 3; value 0 with isNoData gives a 0.1 placeholder;
         * value 0 without isNoData, or any negative value, adds nothing. The color is only added
         * when an entry is, which keeps both lists aligned.
         */
        private fun addEntry(entries: ArrayList<PieEntry>, value: Int, labelRes: Int, isNoData: Boolean, colors: ArrayList<Int>, color: Int) {
            val floatValue = if (value > 0) value.toFloat() else if (isNoData) 0.1f else 0f
            if (floatValue > 0) {
                entries.add(PieEntry(floatValue, ResourceUtil.getString(labelRes)))
                colors.add(color)
            }
        }


    }

    /**
     * Carries the background result to onResult; both fields stay null only if never set.
     */
    private class PieChartData {
        var title: String? = null
        var data: PieData? = null
    }

    /**
     * The holder is inner so it can read the adapter's itemCount and pass the adapter to the load
     * task.
     */
    private inner class PieViewHolder(itemView: View) : BaseViewHolder<Int>(itemView) {

        /**
         * Styling is done once per holder; binds only replace data, title and margins.
         */
        init {
            val view = itemView.findViewById<PieChart>(WebR.id.piechart)
            setupChart(view)
        }

        fun bind(position: Int, type: Int) {
            // The first card gets topDp above it and the last card gets topDp below it; all other
            // edges get blankDp. For example, with three items, item 0 gets top topDp and bottom
            // blankDp, and item 2 gets top blankDp and bottom topDp. A single item gets topDp on
            // both sides.
            var layoutParams = itemView.findViewById<ConstraintLayout>(WebR.id.layout_card).layoutParams as FrameLayout.LayoutParams
            val topDp = ResourceUtil.getDimensionPixelSize(R.dimen.itemview_margin_vertical)
            val blankDp = ResourceUtil.getDimensionPixelSize(R.dimen.listitem_blank_height_in_cardview)
            layoutParams.setMargins(0, if (position == 0) topDp else blankDp, 0, if (position == this@UseRecordPieAdapter.itemCount - 1) topDp else blankDp)
            // Assigning the params back makes the view apply the new margins.
            itemView.findViewById<ConstraintLayout>(WebR.id.layout_card).layoutParams = layoutParams

            bindBadge(itemView.findViewById(WebR.id.textview_new), type)

            // A new load starts on every bind, including rebinds of a recycled holder. Any
            // Exception or Error thrown while starting it is printed, and the chart keeps whatever
            // data it had.
            try {
                PieChartLoadTask(this@UseRecordPieAdapter, itemView.findViewById(WebR.id.piechart), type).executeOnExecutor(TaskExecutor.getExecutor())

            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: Error) {
                e.printStackTrace()
            }

            // Tapping the card replays the entry animation on the chart's current data.
            itemView.setOnClickListener {
                val pieChart = itemView.findViewById<PieChart>(WebR.id.piechart)
                pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad) //设置动画
                pieChart.invalidate()
            }
        }

        /**
         * The legend and description are turned off and touch and rotation are disabled. The chart
         * gets a white hole at 40% radius with a bold center title in the hole.
         */
        private fun setupChart(pie: PieChart) {
            var legend: Legend = pie.legend
            legend.setEnabled(false)
            val description: Description = pie.description
            description.setEnabled(false)
            // The first slice starts drawing at 180 degrees.
            pie.setRotationAngle(180f)
            pie.setExtraOffsets(0F, 0F, 0F, 0F) //设置各位置偏移量
            pie.setRotationEnabled(false) //禁止手动旋转
            pie.setTouchEnabled(false)
            //设置饼状图中心部分透明
            pie.setTransparentCircleColor(Color.WHITE)
            // An alpha of 0 makes the transparent ring around the hole invisible.
            pie.setTransparentCircleAlpha(0)
            //设置点击后高亮
            pie.setHighlightPerTapEnabled(false)
            //设置是否显示百分数
            pie.setUsePercentValues(false)
            //设置是否显示详细描述文字
            pie.setDrawCenterText(true)
            //设置描述文字大小
            pie.setCenterTextSize(18F)
            //设置描述文字样式
            pie.setCenterTextTypeface(Typeface.DEFAULT_BOLD)
            //设置描述文字颜色
            pie.setCenterTextColor(ResourceUtil.getColor(R.color.black_800))

            pie.setDrawHoleEnabled(true)
            pie.setHoleColor(Color.WHITE)
            pie.setHoleRadius(40F)
            pie.setEntryLabelColor(Color.WHITE)
            pie.setEntryLabelTextSize(14F)
        }


        /**
         * While ShareSession reports shared paths, the badge is not touched at all, so a recycled
         * view keeps the visibility a previous bind gave it. Otherwise the badge shows the
         * new-record count, for example "+3", or is hidden when that count is zero.
         */
        private fun bindBadge(badgeView: TextView, type: Int) {
            if (!ShareSession.getInstance().hasSharedPaths()) {
                val newNewAddedNum = getRecordCount(type)
                if (newNewAddedNum > 0) {
                    badgeView.text = ("+" + newNewAddedNum.toString())
                    badgeView.visibility = View.VISIBLE
                    // Tapping animates the badge away and resets that type's counter, so the next
                    // bind finds zero and keeps the badge hidden.
                    badgeView.setOnClickListener {
                        ViewAnimations.scaleOut(badgeView)
                        performRecordAction(type)
                    }
                    ViewAnimations.scaleIn(badgeView)
                } else {
                    badgeView.visibility = View.GONE
                }
            }
        }

        /**
         * Maps a type to the counter of records added since that counter was last reset; unknown
         * types give 0, which hides the badge.
         */
        private fun getRecordCount(type: Int): Int {
            return when (type) {
                0 -> LinkUseStats.getInstance().newLinkCount
                1 -> FileUseStats.getInstance().newInboxCount
                2 -> SendRecordStore.getInstance().newAddedNum
                3 -> MessageRecordStore.getInstance().newAddedNum
                4 -> CameraUseStats.getInstance().newCameraCount
                else -> 0
            }
        }

        /**
         * Mirrors getRecordCount type by type; an unknown type resets nothing.
         */
        private fun performRecordAction(type: Int) {
            when (type) {
                0 -> LinkUseStats.getInstance().resetNewLinkCount()
                1 -> FileUseStats.getInstance().resetNewInboxCount()
                2 -> SendRecordStore.getInstance().resetNewAddedNum()
                3 -> MessageRecordStore.getInstance().resetNewAddedNum()
                4 -> CameraUseStats.getInstance().resetNewCameraCount()
            }
        }

    }

}
