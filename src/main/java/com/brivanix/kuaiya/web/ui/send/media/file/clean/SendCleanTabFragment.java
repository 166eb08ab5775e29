/*
 * Hosts the cleanup tabs: unused APKs on the left, big files on the right, and no middle tab.
 * initData inflates two identical storage-size views, index 0 for the APK tab and index 1 for the
 * big-file tab, which the children fetch through the getters and place in their tip layouts.
 * Refreshes go through a debouncing SdcardRefreshHandler with a 2000 ms delay. Its run step starts
 * SdcardSizeTask on a background executor, and the task writes the same size text into both views.
 * Status events and deletes in the children both lead to scheduleRefresh.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.clean;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.events.status.StatusNotifier;
import app.cache.dirs.FileUtils;
import app.fragment.FragmentAnimUtils;
import app.handler.throttle.DebounceHandler;
import app.resource.ResourceUtil;
import app.storage.StorageVolume;
import app.storage.StorageVolumes;
import app.async.WeakAsyncTask;
import app.env.TaskExecutor;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.send.media.file.apk.SendUnusedApkFragment;
import com.brivanix.kuaiya.web.ui.send.media.file.big.SendCleanBigFragment;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.fragment.titletab.PreviewTitleTabFragment;

import java.util.ArrayList;

/**
 * Description: 添加Sdcard容量信息
 */
public class SendCleanTabFragment extends PreviewTitleTabFragment {

    private ArrayList<FrameLayout> sdcardLayouts;
    private ArrayList<TextView> sdcardSizeViews;

    @Override
    public void initHandler() {
        handler = new SdcardRefreshHandler(this, 2 * 1000);
    }

    @Override
    protected BaseFragment createLeftFragment() {
        return new SendUnusedApkFragment();
    }

    @Override
    protected BaseFragment createMiddleFragment() {
        return null;
    }

    @Override
    protected BaseFragment createRightFragment() {
        return new SendCleanBigFragment();
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        getEventListenerProxy().register(StatusNotifier.getInstance(), new StatusNotifier.StatusListener() {
            @Override
            public void onStatus(String event, boolean register) {
                // Each status event waits 1000 ms before scheduling the refresh, and the handler's
                // 2000 ms debounce then applies on top of that.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scheduleRefresh();
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void initData() {
        initSdcardViews();
    }

    @Override
    public void onPageHide() {
        // Set before calling super so the flag is already true during the base class's hide
        // handling.
        pageHidden = true;
        super.onPageHide();
    }

    public void refresh() {
        scheduleRefresh();
    }

    /**
     * 获取大文件传输的sdcard容量信息layout
     */
    public View getCleanBigSdcardSizeLayout() {
        // Valid only after initData has filled the list; before that, sdcardLayouts is null.
        return sdcardLayouts.get(1);
    }

    /**
     * 获取无用安装包的sdcard容量信息layout
     */
    public View getUnusedApkSdcardSizeLayout() {
        return sdcardLayouts.get(0);
    }

    private void loadSdcardSizes() {
        try {
            // Any Exception or Error from starting the task is printed and swallowed, leaving the
            // previous size text on screen.
            new SdcardSizeTask(this).executeOnExecutor(TaskExecutor.getInstance().getExecutor());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private void initSdcardViews() {
        sdcardLayouts = new ArrayList<>();
        sdcardSizeViews = new ArrayList<>();

        FrameLayout layout;
        TextView sizeView;
        // Two views, one per tab, because one view can be attached to only one parent.
        int count = 2;
        for (int i = 0; i < count; i++) {
            // Inflated with a null root, so the layout params are supplied later by the child
            // fragment's addView.
            layout = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_sendclean_sdcard, null, false);
            sizeView = layout.findViewById(R.id.textview_sdcard_size);
            sdcardLayouts.add(layout);
            sdcardSizeViews.add(sizeView);
        }
    }

    private void setSdcardLayoutsVisible(boolean visible) {
        // Before initData has run, both lists are null and these setters do nothing.
        if (sdcardLayouts != null && sdcardLayouts.size() > 0) {
            for (FrameLayout layout :
                    sdcardLayouts) {
                layout.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void setSdcardSize(String text) {
        if (sdcardSizeViews != null && sdcardSizeViews.size() > 0) {
            for (TextView view :
                    sdcardSizeViews) {
                view.setText(text);
            }
        }
    }

    private static class SdcardRefreshHandler extends DebounceHandler<SendCleanTabFragment> {

        SdcardRefreshHandler(SendCleanTabFragment target, int delayMillis) {
            super(target, delayMillis);
        }

        @Override
        public void performRun() {
            SendCleanTabFragment target = getTarget();
            if (isFragmentGone(target)) {
                return;
            }
            target.loadSdcardSizes();
        }

        private boolean isFragmentGone(SendCleanTabFragment fragment) {
            // getTarget can return null, and a destroyed fragment must not start another size
            // task.
            return fragment == null || fragment.destroyed;
        }
    }

    private static class SdcardSizeTask extends WeakAsyncTask<SendCleanTabFragment, Void, Void,
            SparseArray<String>> {

        private SdcardSizeTask(SendCleanTabFragment target) {
            super(target);
        }

        @Override
        protected SparseArray<String> doInBackground(Void... voids) {
            // An invalid target yields null instead of a map, so no volumes are read.
            if (FragmentAnimUtils.isInvalid(getTarget())) {
                return null;
            }

            ArrayList<StorageVolume> volumeList = StorageVolumes.getInstance().getVolumes();
            int count = volumeList.size();
            SparseArray<String> result = new SparseArray<>(count);
            try {
                StorageVolume volume;
                for (int i = 0; i < count; i++) {
                    volume = volumeList.get(i);
                    // Index 0 holds the total size and index 1 the available size; the format
                    // string takes the available size first.
                    long[] sizes = StorageVolumes.getSpaceStats(volume.path);
                    String totalSize = FileUtils.formatSize(sizes[0]);
                    String avaliable = FileUtils.formatSize(sizes[1]);

                    // Only with exactly two volumes is each line prefixed with the inner or outer
                    // label plus two spaces; one volume or three or more give unlabelled lines.
                    // For example, with two volumes, entry 0 reads as the inner label followed by
                    // the available and total sizes.
                    result.put(i, (count == 2 ? (i == 0 ? ResourceUtil.getString(R.string.comm_sdcard_inner) + "  " :
                            ResourceUtil.getString(R.string.comm_sdcard_outer) + "  ") : "") + String.format(ResourceUtil
                            .getString(R.string.comm_sdcard_size_info_available),
                            avaliable, totalSize));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onResult(SparseArray<String> sizes) {
            SendCleanTabFragment fragment = getTarget();
            // No entries hides both storage views. One entry is shown alone, and two or more show
            // only entries 0 and 1, joined by a newline.
            if (sizes.size() == 0) {
                fragment.setSdcardLayoutsVisible(false);
            } else {
                fragment.setSdcardLayoutsVisible(true);
                fragment.setSdcardSize(sizes.size() > 1 ?
                        (sizes.get(0) + "\n" + sizes.get(1)) : sizes.get(0));
            }
        }
    }
}
