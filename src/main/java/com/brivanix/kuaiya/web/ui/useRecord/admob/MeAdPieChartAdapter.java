/*
 * Pages through one pie chart per statistics type, where item values 0 to 4 pick the link, inbox,
 * send, message or camera stores. Each page is inflated and styled, then a LoadChartTask builds
 * the slices and the title from the store for that type and attaches them to the chart. When a
 * load finishes, the chart is registered in charts under its type and made visible only if it
 * belongs to the page at itemPositionHint. shownCharts makes the intro animation play once per
 * type until notifyDataSetChanged or clearItems clears it. A badge shows each store's new-item
 * count, and tapping the badge resets that count.
 */
package com.brivanix.kuaiya.web.ui.useRecord.admob;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.useRecord.stats.CameraUseStats;
import com.brivanix.kuaiya.web.ui.useRecord.stats.FileUseStats;
import com.brivanix.kuaiya.web.ui.useRecord.stats.LinkUseStats;
import com.brivanix.kuaiya.web.ui.useRecord.stats.MessageRecordStore;
import com.brivanix.kuaiya.web.ui.useRecord.stats.SendRecordStore;
import com.brivanix.kuaiya.ws.base.network.wifiap.WifiHotspotHelper;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;

import app.share.session.ShareSession;
import app.ui.pager.BasePagerAdapter;
import app.ui.pager.PagerItem;
import app.animation.ViewAnimations;
import app.resource.ResourceUtil;
import app.layout.ScreenUtils;
import app.device.SystemServices;
import app.async.WeakAsyncTask;
import app.env.TaskExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MeAdPieChartAdapter extends BasePagerAdapter<Integer> {

    /**
     * Holds charts keyed by item type and is filled only by LoadChartTask.onResult, so showChart
     * does nothing for a type whose load has not finished; a later load for the same type replaces
     * the earlier chart.
     */
    private final SparseArray<PieChart> charts;

    MeAdPieChartAdapter(Context context) {
        super(context);
        // getCount() only sets the starting capacity here; both collections grow past it.
        charts = new SparseArray<>(getCount());
        shownCharts = new ArrayList<>(getCount());
    }

    /**
     * Holds the types whose chart has already played its intro animation; clearing it makes the
     * next show animate again.
     */
    private final ArrayList<Integer> shownCharts;

    /**
     * The first show of a type records it, animates and reveals the chart; later calls only make
     * it visible, so swiping back does not replay the animation.
     */
    private void showChart(int type) {
        PieChart chart = charts.get(type);
        if (chart == null) {
            return;
        }

        if (shownCharts.contains(type)) {
            chart.setVisibility(View.VISIBLE);
            return;
        }

        // The type is recorded before animating so that a repeated hint for the same page cannot
        // restart the animation.
        shownCharts.add(type);

        animateChart(chart);

        chart.setVisibility(View.VISIBLE);
    }

    /**
     * Redraws, then sweeps the slices in over 1400 ms with ease-in-out; tapping a page's root also
     * calls this to replay the sweep.
     */
    private void animateChart(PieChart chart) {
        chart.invalidate();
        chart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
    }

    /**
     * Clears the "new" counter of the store that matches the type; an unknown type changes
     * nothing.
     */
    private void onItemClick(int itemType) {
        if (itemType == 0) {
            LinkUseStats.getInstance().resetNewLinkCount();
        }
        if (itemType == 1) {
            FileUseStats.getInstance().resetNewInboxCount();
        }
        if (itemType == 2) {
            SendRecordStore.getInstance().resetNewAddedNum();
        }
        if (itemType == 3) {
            MessageRecordStore.getInstance().resetNewAddedNum();
        }
        if (itemType == 4) {
            CameraUseStats.getInstance().resetNewCameraCount();
        }
    }

    /**
     * The height is the width scaled by goldenRatio and then by 1.2, truncated to int; for
     * example, a width of 1000 with a ratio of 0.618 gives 741.6, which becomes 741.
     */
    public static int getChartHeight() {
        return (int) ( getChartWidth() * ScreenUtils.goldenRatio * 1.2f );
    }

    /**
     * Subtracts the horizontal padding of the pager on both sides; for example, a 1080 px screen
     * with 48 px padding gives 984.
     */
    public static int getChartWidth() {
        return ScreenUtils.getInstance().screenWidth - ResourceUtil.getDimensionPixelSize(R.dimen.me_ad_viewpager_padding_horizontal) * 2;
    }

    /**
     * Types 0 to 4 map to state 0, which createItemView inflates; any other type gets -1.
     */
    private int getItemState(int position) {
        int itemType = getItem(position);
        switch (itemType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                return 0;
        }

        return -1;
    }

    /**
     * Reads the new-item counter from the store that matches the type, and returns 0 for an
     * unknown type.
     */
    private int getBadgeCount(int itemType) {
        if (itemType == 0) {
            return LinkUseStats.getInstance().getNewLinkCount();
        }
        if (itemType == 1) {
            return FileUseStats.getInstance().getNewInboxCount();
        }
        if (itemType == 2) {
            return SendRecordStore.getInstance().getNewAddedNum();
        }
        if (itemType == 3) {
            return MessageRecordStore.getInstance().getNewAddedNum();
        }
        if (itemType == 4) {
            return CameraUseStats.getInstance().getNewCameraCount();
        }
        return 0;
    }

    private View inflateItemView(int position) {
        // The holder is stored as the view's tag and keeps the views that the click listener and
        // bindData use.
        final ChartViewHolder holder = new ChartViewHolder();

        View view = View.inflate(getContext(), R.layout.listitem_me_ad_piechart, null);

        holder.layoutRoot = (FrameLayout) view.findViewById(R.id.layout_root);
        holder.chart = (PieChart) view.findViewById(R.id.piechar);

        // Styling needs the chart's layout params, which exist once the layout has been inflated.
        styleChart(holder.chart);

        holder.badgeView = (TextView) view.findViewById(R.id.textview_new);

        view.setTag(holder);

        holder.layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the page replays the sweep without reloading any data.
                animateChart(holder.chart);
            }
        });

        // Binding starts the asynchronous load, so the chart stays empty until the task delivers
        // its data.
        holder.bindData(position, getItem(position));

        return view;
    }

    /**
     * convertView and parent are not used, so every instantiateItem builds a new view; states
     * other than 0 return null.
     */
    private View createItemView(int position, View convertView, ViewGroup parent) {
        switch (getItemState(position)) {
            case 0:
                return inflateItemView(position);
        }

        return null;
    }

    /**
     * 加载piechart样式
     */
    private void styleChart(final PieChart chart) {
        Legend legend = chart.getLegend();
        legend.setEnabled(false);

        Description description = chart.getDescription();
        description.setEnabled(false);

        // A rotation of 180 puts the first slice at the left, and with touch off no slice can be
        // rotated or highlighted.
        chart.setRotationAngle(180);
        chart.setExtraOffsets(0, 0, 0, 0);
        chart.setRotationEnabled(false);
        chart.setTouchEnabled(false);
        chart.setTransparentCircleColor(Color.WHITE);
        // An alpha of 0 hides the translucent ring around the hole.
        chart.setTransparentCircleAlpha(0);
        chart.setHighlightPerTapEnabled(false);
        // Slices show raw counts, not percentages, which matches the zero-decimal formatter in
        // createData.
        chart.setUsePercentValues(false);

        chart.setDrawCenterText(true);
        chart.setCenterTextSize(18);
        chart.setCenterTextTypeface(Typeface.DEFAULT_BOLD);
        chart.setCenterTextColor(ResourceUtil.getColor(R.color.black_800));

        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.WHITE);
        // The hole radius is a percentage of the chart radius, so the ring fills the outer 60
        // percent.
        chart.setHoleRadius(40);

        chart.setEntryLabelColor(Color.WHITE);
        chart.setEntryLabelTextSize(14);

        // The cast depends on the chart's parent in the layout being a FrameLayout; only the
        // height is overridden.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) chart.getLayoutParams();
        layoutParams.height = getChartHeight();

        chart.setLayoutParams(layoutParams);
    }

    /**
     * Holds the adapter through the WeakAsyncTask target and the chart through chartRef, so a page
     * or adapter that has been destroyed lets the task end without touching them; doInBackground
     * builds the data and onResult applies it.
     */
    private static class LoadChartTask extends WeakAsyncTask<MeAdPieChartAdapter, Void, Void, ChartData> {
        private final WeakReference<PieChart> chartRef;
        private final int chartType;

        private void addFileEntry(ArrayList<PieEntry> values, int type, int nameId, boolean zeroEntry, ArrayList<Integer> colors) {
            addEntry(values, FileUseStats.getInstance().getFileCount(type), nameId, zeroEntry, colors, FileUseStats.getInstance().getFileColor(type));
        }

        private void addTransferEntry(ArrayList<PieEntry> values, int type, int nameId, boolean zeroEntry, ArrayList<Integer> colors) {
            addEntry(values, LinkUseStats.getInstance().getLinkCount(type), nameId, zeroEntry, colors, LinkUseStats.getInstance().getLinkColor(type));
        }

        private void addReceiveEntry(ArrayList<PieEntry> values, int type, int nameId, boolean zeroEntry, ArrayList<Integer> colors) {
            addEntry(values, MessageRecordStore.getInstance().getCount(type), nameId, zeroEntry, colors, MessageRecordStore.getInstance().getColor(type));
        }

        /**
         * A positive count becomes a slice of that size; a count of zero or less becomes a 0.1
         * placeholder only when zeroEntry is set, and is skipped otherwise. Colors are appended in
         * step with entries so that color i matches entry i. With counts 3, 0 and 5, only 3 and 5
         * are drawn; with all zero, three equal 0.1 slices are drawn.
         */
        private void addEntry(ArrayList<PieEntry> values, int num, int nameId, boolean zeroEntry, ArrayList<Integer> colors, int color) {
            float value = 0f;
            if (num > 0) {
                value = num;
            } else if (zeroEntry) {
                value = 0.1f;
            }

            if (value > 0f) {
                values.add(new PieEntry(value, ResourceUtil.getString(nameId)));
                colors.add(color);
            }
        }

        private void addSessionEntry(ArrayList<PieEntry> values, int type, int nameId, boolean zeroEntry, ArrayList<Integer> colors) {
            addEntry(values, SendRecordStore.getInstance().getCountForType(type), nameId, zeroEntry, colors, SendRecordStore.getInstance().getColorForType(type));
        }

        /**
         * Entries and colors are built together and then wrapped in a single unlabeled data set
         * with a 1-unit gap between slices.
         */
        private PieData createData(int chartType) {
            ArrayList<Integer> colors = new ArrayList<>();
            ArrayList<PieEntry> values = buildEntries(chartType, colors);

            PieDataSet dataSet = new PieDataSet(values, "");
            dataSet.setColors(colors);

            dataSet.setValueTypeface(Typeface.DEFAULT_BOLD);
            dataSet.setSliceSpace(1f);

            PieData data = new PieData(dataSet);
            // Zero decimals print whole counts, so a 0.1 placeholder slice is labeled "0".
            data.setValueFormatter(new DefaultValueFormatter(0));
            data.setValueTextSize(14);
            data.setValueTextColor(Color.WHITE);

            return data;
        }

        /**
         * Selects the store for the type and sets zeroEntry when that store's total is zero, so
         * that an empty chart still shows one equal slice per category. Slices are drawn in the
         * order added, which is why file type 6 comes before 4. The WLAN and 4G slices are always
         * attempted, while Wi-Fi Direct and hotspot are added only when the device check allows
         * them.
         */
        private ArrayList<PieEntry> buildEntries(int chartType, ArrayList<Integer> colors) {
            ArrayList<PieEntry> values = new ArrayList<>();

            if (chartType == 0) {
                boolean zeroEntry = false;
                if (LinkUseStats.getInstance().getTotalLinkCount() == 0) {
                    zeroEntry = true;
                }
                addTransferEntry(values, 1, R.string.comm_wlan, zeroEntry, colors);
                if (SystemServices.hasWifiDirect(ActivityTracker.getApplication())) {
                    addTransferEntry(values, 2, R.string.comm_wifidirect, zeroEntry, colors);
                }
                if (WifiHotspotHelper.isHotspotAllowed()) {
                    addTransferEntry(values, 3, R.string.comm_wifiap, zeroEntry, colors);
                }
                addTransferEntry(values, 4, R.string.comm_4g, zeroEntry, colors);
            } else if (chartType == 1) {
                boolean zeroEntry = false;
                if (FileUseStats.getInstance().getTotalFileCount() == 0) {
                    zeroEntry = true;
                }
                addFileEntry(values, 1, R.string.comm_image, zeroEntry, colors);
                addFileEntry(values, 2, R.string.comm_audio, zeroEntry, colors);
                addFileEntry(values, 3, R.string.comm_video, zeroEntry, colors);
                addFileEntry(values, 6, R.string.comm_apk, zeroEntry, colors);
                addFileEntry(values, 4, R.string.comm_document, zeroEntry, colors);
                addFileEntry(values, 5, R.string.comm_archive, zeroEntry, colors);
                addFileEntry(values, 7, R.string.comm_other, zeroEntry, colors);
            }  else if (chartType == 2) {
                boolean zeroEntry = false;
                if (SendRecordStore.getInstance().getTotalCount() == 0) {
                    zeroEntry = true;
                }
                addSessionEntry(values, 0, R.string.comm_image, zeroEntry, colors);
                addSessionEntry(values, 1, R.string.comm_audio, zeroEntry, colors);
                addSessionEntry(values, 2, R.string.comm_video, zeroEntry, colors);
                addSessionEntry(values, 3, R.string.comm_document, zeroEntry, colors);
                addSessionEntry(values, 4, R.string.comm_app, zeroEntry, colors);
                addSessionEntry(values, 5, R.string.comm_apk, zeroEntry, colors);
                addSessionEntry(values, 6, R.string.comm_archive, zeroEntry, colors);
                addSessionEntry(values, 7, R.string.comm_folder, zeroEntry, colors);
            } else if (chartType == 3) {
                boolean zeroEntry = false;
                if (MessageRecordStore.getInstance().getTotalCount() == 0) {
                    zeroEntry = true;
                }
                addReceiveEntry(values, 2, R.string.comm_send, zeroEntry, colors);
                addReceiveEntry(values, 3, R.string.me_message_receive_pc, zeroEntry, colors);
                addReceiveEntry(values, 4, R.string.me_message_receive_phone, zeroEntry, colors);
            } else if (chartType == 4) {
                CameraUseStats cameraStats = CameraUseStats.getInstance();
                int openCount = cameraStats.getOpenCount();
                int takenCount = cameraStats.getTakenCount();
                int gifCount = cameraStats.getGifCount();
                boolean zeroEntry = false;
                // The camera chart has no store total, so the three counts are summed directly: 0,
                // 0 and 0 gives three placeholder slices.
                if (openCount + takenCount + gifCount == 0) {
                    zeroEntry = true;
                }
                addEntry(values, openCount, R.string.comm_open, zeroEntry, colors, CameraUseStats.getInstance().getOpenColor());
                addEntry(values, takenCount, R.string.comm_capture, zeroEntry, colors, CameraUseStats.getInstance().getTakenColor());
                addEntry(values, gifCount, R.string.comm_gif, zeroEntry, colors, CameraUseStats.getInstance().getGifColor());
            }
            return values;
        }

        /**
         * Maps the type to the string shown in the chart's center.
         */
        private String getTitle(int chartType) {
            int resId = 0;
            if (chartType == 0) {
                resId = R.string.comm_link;
            } else if (chartType == 1) {
                resId = R.string.comm_inbox;
            } else if (chartType == 2) {
                resId = R.string.comm_send;
            } else if (chartType == 3) {
                resId = R.string.comm_message;
            } else if (chartType == 4) {
                resId = R.string.comm_remote_camera;
            }
            return ResourceUtil.getString(resId);
        }

        @Override
        protected ChartData doInBackground(Void... params) {
            if (getTarget() == null) {
                return null;
            }

            PieChart chart = dereference(chartRef);
            if (chart == null) {
                return null;
            }

            ChartData chartData = new ChartData();
            chartData.title = getTitle(chartType);
            chartData.data = createData(chartType);

            return chartData;
        }

        @Override
        protected void onResult(ChartData chartData) {
            if (chartData == null) {
                return;
            }

            PieChart chart = dereference(chartRef);
            if (chart == null) {
                return;
            }

            chart.setCenterText(chartData.title);
            chart.setData(chartData.data);

            // The chart stays invisible until showChart reveals it, so the first animation starts
            // from hidden.
            chart.setVisibility(View.INVISIBLE);

            MeAdPieChartAdapter adapter = getTarget();
            if (adapter != null) {
                // Registering here is what lets a later setItemPositionHint show this chart once
                // the user swipes to it.
                adapter.charts.put(chartType, chart);

                // If the current page is another type, the chart stays hidden until its page
                // becomes the hint.
                int itemType = adapter.getItem(adapter.itemPositionHint);
                if (itemType == chartType) {
                    adapter.showChart(chartType);
                } else {
                    chart.setVisibility(View.INVISIBLE);
                }
            }
        }

        private LoadChartTask(MeAdPieChartAdapter adapter, PieChart chart, Integer chartType) {
            super(adapter);
            this.chartRef = new WeakReference<>(chart);
            this.chartType = chartType.intValue();
        }
    }

    /**
     * Carries the title and the data from doInBackground to onResult.
     */
    private static class ChartData {
        private String title;
        private PieData data;
    }

    /**
     * Binding sets the badge at once and starts the chart load for the page's type.
     */
    private class ChartViewHolder extends PagerItem<Integer> {
        private FrameLayout layoutRoot;
        private PieChart chart;
        private TextView badgeView;

        protected void bindData(final int position, final Integer itemType) {
            bindBadge(badgeView, itemType);

            try {
                // 异步加入图表数据
                LoadChartTask loadChartTask = new LoadChartTask(MeAdPieChartAdapter.this, chart, itemType);
                // Runs on the shared executor; any exception or error from creating or submitting
                // the task is printed and swallowed, leaving the chart without data.
                loadChartTask.executeOnExecutor(TaskExecutor.getInstance().getExecutor(), new Void[0]);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing while the share session has shared paths, leaving the badge as inflated. A
     * positive count shows, for example, "+3" and scales in; tapping it scales it out and resets
     * that store's counter. A count of zero or less hides the badge.
     */
    private void bindBadge(final TextView badge, final int itemType) {
        if (ShareSession.getInstance().hasSharedPaths()) {
            return;
        }

        int count = getBadgeCount(itemType);

        if (count > 0) {
            badge.setText("+".concat(String.valueOf(count)));
            badge.setVisibility(View.VISIBLE);
            badge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewAnimations.scaleOut(badge);

                    onItemClick(itemType);
                }
            });
            ViewAnimations.scaleIn(badge);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    @Override
    public void setItemPositionHint(int position) {
        super.setItemPositionHint(position);

        final int itemType = getItem(position);
        showChart(itemType);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is removed; charts still refers to the page's PieChart until a reload
        // replaces it.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Null convertView and parent are fine because createItemView ignores them.
        View itemView = createItemView(position, null, null);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Clearing shownCharts makes every chart animate again the next time it is shown after the
        // data changes.
        shownCharts.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public void clearItems() {
        super.clearItems();
        // Emptying the items also forgets which charts have animated, so reloaded pages animate
        // afresh.
        shownCharts.clear();
    }
}
