/*
 * Walks a first-time user through three swipeable guide pages, with a start button that appears
 * only on the last page. The launching intent sets gotoHomeActivity, which decides whether the
 * start button opens HomeActivity or just closes the guide. The same flag also changes back-press
 * handling and the finish animation. The pager, its inner adapter and the dot indicator all rely
 * on the adapter's page count, which drives both the offscreen limit and the last-page check in
 * onPageSelected.
 */
package com.brivanix.kuaiya.web.ui.guide;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.animation.ViewAnimations;
import app.drawable2.StateDrawables;
import app.layout.ScreenUtils;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.home.HomeActivity;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.glide.WsGlideLoader;
import com.brivanix.kuaiya.ws.component.view.fab.Fab;

import me.relex.circleindicator.CircleIndicator;

/**
 * Description：首次使用指南Activity
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private CircleIndicator circleIndicator;
    private GuidePagerAdapter pagerAdapter;
    private Fab startFab;

    /**
     * true，跳转到HomeActivity，否则直接finish
     */
    private boolean gotoHomeActivity;

    @Override
    public void initViews() {
        // A missing extra means true, so a plain launch leads on to HomeActivity; HelpActivity
        // passes false to show the guide and return.
        gotoHomeActivity = getIntent().getBooleanExtra("data_goto_home_activity", true);
    }

    @Override
    public void initData() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        circleIndicator = (CircleIndicator) findViewById(R.id.indicator);

        pagerAdapter = new GuidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // With the limit equal to the page count (3), every page stays attached once built, so
        // swiping never drops a page and inflates it again.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.addOnPageChangeListener(this);
        // Bound after setAdapter so the indicator can read the adapter's page count when it builds
        // its dots.
        circleIndicator.setViewPager(viewPager);

        startFab = (Fab) findViewById(R.id.fab_start);
        startFab.setIcon(StateDrawables.createTintedVector(R.drawable.vc_guide_start, R.color.white));
        // Clicks go to this activity's onClick, which checks for the fab_start id.
        startFab.setOnClickListener(this);
    }

    @Override
    protected int getFinishAnimationType() {
        // Returns -1 in place of the base class's animation type only when the guide hands off to
        // HomeActivity.
        return gotoHomeActivity ? -1 : super.getFinishAnimationType();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // With three pages the last index is 2; the button scales in there and scales out on any
        // earlier page. Nothing here hides it before the first page change, so its starting
        // visibility comes from the layout.
        if (position == pagerAdapter.getCount() - 1) {   // 位于最后一页
            ViewAnimations.scaleIn(startFab);
        } else {
            ViewAnimations.scaleOut(startFab);
        }
    }

    @Override
    public void onBackPressed() {
        if (gotoHomeActivity) {
            super.onBackPressed();

        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab_start) {
            // HomeActivity is started before finish() so the guide leaves the back stack; in the
            // no-home case finish() alone returns to the caller.
            if (gotoHomeActivity) {
                Intent intent = new Intent(this, HomeActivity.class);
                startActivityWithAnim(intent, 11);
            }

            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected int getStatusBarColorResId() {
        return R.color.white;
    }

    /**
     * Uses three parallel resource arrays indexed by page position; getCount reads imageIds, so
     * titleIds and descIds must be at least as long.
     */
    private class GuidePagerAdapter extends PagerAdapter {

        private final int[] titleIds = new int[]{R.string.guide_title_1, R.string.guide_title_2, R.string.guide_title_3};

        private final int[] descIds = new int[]{R.string.guide_desc_1, R.string.guide_desc_2, R.string.guide_desc_3};

        private final int[] imageIds = new int[]{R.drawable.img_guide_1, R.drawable.img_guide_2, R.drawable.img_guide_3};

        @Override
        public int getCount() {
            return imageIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View contentView = View.inflate(GuideActivity.this, R.layout.pageritem_guide, null);
            TextView titleView = (TextView) contentView.findViewById(R.id.textview_title);
            TextView descView = (TextView) contentView.findViewById(R.id.textview_desc);
            ImageView guideImageView = (ImageView) contentView.findViewById(R.id.imageview_guide);
            titleView.setText(titleIds[position]);
            descView.setText(descIds[position]);

            try {
                // Target size is the full screen width by 70% of the height below the status bar,
                // e.g. (1920 - 72) * 0.7 = 1293.6, truncated to 1293. Catching Error too means a
                // failed load, such as running out of memory, leaves the page with its text and no
                // image.
                WsGlideLoader.loadResized(GuideActivity.this,
                        ScreenUtils.getInstance().screenWidth,
                        (int) ((ScreenUtils.getInstance().screenHeight - ScreenUtils.getInstance().getStatusBarHeight()) * 0.7f),
                        imageIds[position],
                        guideImageView);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }

            // The page must be added to the container before it is returned, or the pager has
            // nothing to show.
            container.addView(contentView);
            return contentView;
        }
    }

}
