package com.brivanix.kuaiya.web.ui.send.media.file.apk;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.feature.LogUtil;
import app.cache.dirs.FileUtils;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.send.media.file.clean.SendCleanTabFragment;
import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabViewListener;

import java.util.ArrayList;

public class SendUnusedApkFragment extends SendApkFragment {

    private TextView tipView;

    private SendCleanTabFragment getSendCleanTabFragment() {
        return ((SendCleanTabFragment) getParentFragment());
    }

    @Override
    public void updateTipText() {
        super.updateTipText();
        // The tip shows the count and total size of every item in the adapter, not just the
        // selected ones.
        ArrayList files = adapter.getItems();
        long total = FileUtils.getTotalSize(files);
        tipView.setText(String.format(getString(R.string.send_clean_unused_apk_tip), files.size(), FileUtils.formatSize(total)));
        // The bottom bar shows only when the list is empty and hides whenever there are APKs.
        if (adapter.isEmpty()) {
            bottomBar.showBottomBar();
        } else {
            bottomBar.hideBottomBar();
        }
    }

    @Override
    protected boolean isClearAllowed() {
        return true;
    }

    @Override
    protected boolean isAdEnabled() {
        return false;
    }

    @Override
    protected int getRecyclerViewPaddingBottomInEdit() {
        return 0;
    }

    @Override
    protected boolean isSelectAllEnabled() {
        return true;
    }

    @Override
    protected void addSdcardSizeLayout() {
        super.addSdcardSizeLayout();
        View sdcardSizeLayout = getSendCleanTabFragment().getUnusedApkSdcardSizeLayout();
        // Added as MATCH_PARENT width (-1) by WRAP_CONTENT height (-2); the layout is owned by the
        // parent tab fragment.
        sdcardSizeContainer.addView(sdcardSizeLayout, -1, -2);
        sdcardSizeContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showEmptyView() {
        showEmptyView(R.drawable.vc_file_apk,
                String.format(getString(R.string.comm_no_item), getString(R.string.comm_apk)),
                getString(R.string.send_clean_unused_apk_empty_desc));
    }

    @Override
    protected void onFilesChanged() {
        super.onFilesChanged();
        LogUtil.logTagged("upload_clean_type", "apk");
        // The parent tab fragment is refreshed so its totals follow deletions made here.
        getSendCleanTabFragment().refresh();
    }

    @Override
    protected boolean isMultiSelectEnabled() {
        return true;
    }

    @Override
    protected boolean isSortEnabled() {
        return false;
    }

    @Override
    protected boolean isTitleTabVisible() {
        return false;
    }

    @Override
    public void onSelectedChanged(boolean selected) {
        super.onSelectedChanged(selected);
        titleTabView.selectLeftButton();
    }

    @Override
    protected void initTitleTabs() {
        super.initTitleTabs();
        titleTabView.setLeftButtonText(R.string.comm_apk);
        titleTabView.setRightButtonText(R.string.comm_file_big);
        titleTabView.selectLeftButton();
        // This assumes the parent fragment implements TitleTabViewListener; otherwise the cast
        // throws.
        titleTabView.setOnTitleTabViewListener((TitleTabViewListener) getParentFragment());
    }

    @Override
    protected void initPathHeader() {
        super.initPathHeader();
        tipView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_comm_top_tip, headerLayout, false);
        headerLayout.addView(tipView);
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        // The title tabs are attached and then immediately detached once the page is hidden.
        bottomBar.attachTitleTabs(titleTabView);
        bottomBar.detachTitleTabs(titleTabView);
    }

}
