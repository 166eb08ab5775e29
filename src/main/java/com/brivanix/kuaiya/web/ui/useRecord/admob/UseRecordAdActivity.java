/*
 * Shows the user's usage records as pie-chart pages in a ViewPager with a banner ad below. The
 * adapter is built from the base class's getDataList in initViews, and the pager and ad view are
 * looked up in initData. The adapter is attached to the pager only in showRecords. Later lifecycle
 * callbacks refresh the pages on restart and clear the adapter on destroy.
 */
package com.brivanix.kuaiya.web.ui.useRecord.admob;

import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.resource.ResourceUtil;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.useRecord.BaseUseRecordActivity;
import com.brivanix.kuaiya.web.ui.view.admob.banner.adWrapperView.BigBannerAdWrapperView;

public class UseRecordAdActivity extends BaseUseRecordActivity {

    private ViewPager viewPager;
    private MeAdPieChartAdapter adapter;
    private BigBannerAdWrapperView adView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_me_ad;
    }

    private void initAdView() {
        adView = findViewById(R.id.adView);
        // Only this flag is set on the ad view; it is stored before any later use of the view.
        adView.mAnimFromBottom = true;
    }

    @Override
    public void initViews() {
        super.initViews();
        initAdapter();
        ensureRecordsLoaded();
    }

    @Override
    public void initData() {
        super.initData();
        initViewPager();
        initAdView();
    }

    @Override
    protected void showRecords() {
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter's items are dropped after the base teardown has run.
        adapter.clearItems();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // This makes the pager rebuild its pages from the adapter's current data each time the
        // activity comes back from stopped.
        adapter.notifyDataSetChanged();
    }

    protected void initAdapter() {
        adapter = new MeAdPieChartAdapter(this);
        // The same list the base class holds is handed to the adapter, so the pages chart exactly
        // those records.
        adapter.setItems(getDataList());
    }

    protected void initViewPager() {
        viewPager = findViewById(R.id.viewpager);
        // ViewPager keeps up to five pages on each side of the current one alive, so swiping back
        // does not rebuild their charts.
        viewPager.setOffscreenPageLimit(5);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        // The pager height is the chart height plus the vertical item margin above and below it.
        // The cast requires the pager's parent to be a LinearLayout.
        lp.height = MeAdPieChartAdapter.getChartHeight() + 2 * ResourceUtil.getDimensionPixelSize(R.dimen.itemview_margin_vertical);
        viewPager.setLayoutParams(lp);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The adapter is told which page is selected each time the selection changes.
                adapter.setItemPositionHint(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Passing false keeps the normal drawing order of pages while the transformer runs.
        viewPager.setPageTransformer(false, new UseRecordAdPageTransformer());
    }

}
