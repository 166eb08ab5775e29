/*
 * Sets up the send list for File items with search and the action bar turned off and the header
 * kept visible. The adapter starts outside selection mode.
 */
package com.brivanix.kuaiya.web.ui.send.media.file;

import app.drawable2.StateDrawables;
import app.grid.MultiSelectAdapter;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.send.media.base.SendMediaFragment;

import java.io.File;

public abstract class BaseSendFolderFragment extends SendMediaFragment<File> {

    @Override
    protected boolean showSearch() {
        return false;
    }

    @Override
    protected boolean hasActionView() {
        return false;
    }

    @Override
    protected boolean isHeaderHidden() {
        return false;
    }

    @Override
    protected MultiSelectAdapter<File> createAdapter() {
        // The adapter gets sendType and has selection mode switched off when it is created.
        SendFileAdapter adapter = new SendFileAdapter(getActivity(), sendType);
        adapter.setSelectionMode(false);
        return adapter;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        titleView.setRightButtonVisible(false);
        // The right button is swapped for a tinted menu icon; refreshTitleView then shows it only
        // while items are selected.
        titleView.setRightImageView(StateDrawables.createTintedVector(R.drawable.vc_comm_menu, R.color.titleview_icon_color));
        titleView.setRightImageVisible(true);
    }

    @Override
    protected void refreshTitleView() {
        // selector 的UI变化
        if (adapter.getSelectedCount() == 0) {
            titleView.setRightImageVisible(false);
        } else {
            titleView.setRightImageVisible(true);
        }
    }

    @Override
    public void onTitleClick() {
        // A title tap goes to onSeeAllClick, which is empty here, instead of the base select-all
        // toggle.
        onSeeAllClick();
    }

    public void onSeeAllClick() {
    }

    @Override
    protected int getSendEffectAnimViewId() {
        // The send animation starts from each row's icon view.
        return R.id.imageview_icon;
    }
}
