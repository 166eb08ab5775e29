/*
 * Shows a list of version change entries. The list comes from VersionChangeRepository: the full
 * history for the web app build, only recent changes otherwise. The title bar's back button is
 * routed to onBackPressed, and leaving the screen records in VersionHistoryStore that the history
 * has been seen. initData finds the views and initViews fills the list, so initViews depends on
 * recyclerView having been assigned by initData first.
 */
package com.brivanix.kuaiya.web.ui.aboutus.versionchange;

import androidx.recyclerview.widget.RecyclerView;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseRecyclerAdapter;
import com.brivanix.kuaiya.ws.component.fragment.recycler.layoutManager.WsLinearLayoutManager;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewEmptyListener;

import java.util.List;

public class VersionChangeActivity extends BaseActivity {
    private TitleView titleView;
    private RecyclerView recyclerView;

    @Override
    protected void initViews() {
        BaseRecyclerAdapter<VersionChangeInfo> adapter = new VersionChangeAdapter(this);
        List<VersionChangeInfo> changes = PackageUtils.isWebApp() ? VersionChangeRepository.INSTANCE.getHistoryChanges() : VersionChangeRepository.INSTANCE.getRecentChanges();
        // A new ArrayList is handed over, so the adapter never receives the repository's own list
        // object.
        adapter.setItems(new java.util.ArrayList<>(changes));

        recyclerView.setLayoutManager(new WsLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        initTitleView();
        recyclerView = findViewById(R.id.recyclerview);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_version_change;
    }

    protected void initTitleView() {
        titleView = findViewById(R.id.titleview);
        titleView.setOnTitleViewListener(new TitleViewEmptyListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The title bar back button and the system back key both end here, so either one marks the
        // history as seen after the screen closes.
        super.onBackPressed();
        VersionHistoryStore.getInstance().markVersionHistorySeen();
    }
}
