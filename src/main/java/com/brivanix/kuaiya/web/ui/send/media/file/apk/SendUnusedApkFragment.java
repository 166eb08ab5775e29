/*
 * Variant of the APK list used inside SendCleanTabFragment, which must be its parent fragment. It
 * reports the number and total size of listed APKs. It borrows a storage-size view from the parent
 * and refreshes the parent after a delete. Its APK/big-file title tab forwards tab switches to the
 * parent's listener. On pause the title view is rebound to this tab view.
 */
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
        // Casts without checking, so hosting this fragment under any other parent throws
        // ClassCastException.
        return ((SendCleanTabFragment) getParentFragment());
    }

    @Override
    public void onTipUpdated() {
        super.onTipUpdated();
        // Recomputed on every tip update. For example, three APKs of 2 MB each give a count of 3
        // and the formatted size of 6 MB.
        ArrayList files = adapter.getItems();
        long total = FileUtils.getTotalSize(files);
        tipView.setText(String.format(getString(R.string.send_clean_unused_apk_tip), files.size(), FileUtils.formatSize(total)));
        // The title's shadow shows only when the list is empty and hides whenever there are APKs.
        if (adapter.isEmpty()) {
            titleView.showBottomShadow();
        } else {
            titleView.hideBottomShadow();
        }
    }

    @Override
    protected boolean isTipEnabled() {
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
    protected void initTipLayout() {
        super.initTipLayout();
        // The view is owned by the parent fragment and added here with MATCH_PARENT width (-1) and
        // WRAP_CONTENT height (-2).
        View sdcardSizeLayout = getSendCleanTabFragment().getUnusedApkSdcardSizeLayout();
        tipLayout.addView(sdcardSizeLayout, -1, -2);
        tipLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initEmptyView() {
        showEmptyView(R.drawable.vc_file_apk,
                String.format(getString(R.string.comm_no_item), getString(R.string.comm_apk)),
                getString(R.string.send_clean_unused_apk_empty_desc));
    }

    @Override
    protected void refreshAfterDelete() {
        // After the parent class refresh, the deletion is logged and the parent tab is refreshed
        // so its own figures stay current.
        super.refreshAfterDelete();
        LogUtil.logTagged("upload_clean_type", "apk");
        getSendCleanTabFragment().refresh();
    }

    @Override
    protected boolean enableSelection() {
        return true;
    }

    @Override
    protected boolean supportsSort() {
        return false;
    }

    @Override
    protected boolean isTabMode() {
        return false;
    }

    @Override
    public void onHiddenChanged(boolean selected) {
        super.onHiddenChanged(selected);
        // Each show or hide resets the tab to the APK side.
        titleTabView.selectLeftButton();
    }

    @Override
    protected boolean hasTipLayout() {
        return true;
    }

    @Override
    protected boolean hasTopLayout() {
        return true;
    }

    @Override
    protected boolean hasTitleTab() {
        return true;
    }

    @Override
    protected void initTitleTab() {
        super.initTitleTab();
        titleTabView.setLeftButtonText(R.string.comm_apk);
        titleTabView.setRightButtonText(R.string.comm_file_big);
        titleTabView.selectLeftButton();
        // Tab switches go to the parent fragment, which must implement the listener or the cast
        // fails.
        titleTabView.setOnTitleTabViewListener((TitleTabViewListener) getParentFragment());
    }

    @Override
    protected void initTopLayout() {
        super.initTopLayout();
        tipView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_comm_top_tip, topLayout, false);
        topLayout.addView(tipView);
    }

    @Override
    public void onPause() {
        // Rebinding runs after the parent class's pause handling.
        super.onPause();
        // The page's tab view is bound to the title again, and the title's buttons fitted to it.
        titleView.bindTitleTabView(titleTabView);
        titleView.updateTitleTabView(titleTabView);
    }

}
