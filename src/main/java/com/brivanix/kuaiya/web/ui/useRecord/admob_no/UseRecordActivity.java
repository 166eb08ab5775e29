/*
 * Shows usage statistics in a RecyclerView backed by a UseRecordPieAdapter. initViews fills the
 * adapter from getDataList() and then calls ensureRecordsLoaded. initData gives the list its
 * layout manager, and showRecords attaches the adapter. onResume refreshes every row, and
 * onDestroy resets the adapter.
 */
package com.brivanix.kuaiya.web.ui.useRecord.admob_no;

import androidx.recyclerview.widget.RecyclerView;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.useRecord.BaseUseRecordActivity;
import com.brivanix.kuaiya.ws.component.fragment.recycler.layoutManager.WsLinearLayoutManager;

/**
 *
 * 统计分析页面
 */
public class UseRecordActivity extends BaseUseRecordActivity {
    /**
     * Built in initViews before ensureRecordsLoaded, so it already holds getDataList() when
     * showRecords attaches it.
     */
    private UseRecordPieAdapter adapter;


    @Override
    public int getLayoutId() {
        return R.layout.activity_me;
    }

    @Override
    public void initViews() {
        super.initViews();
        createAdapter();
        ensureRecordsLoaded();
    }

    /**
     * Assigned in initData. showRecords dereferences it, so it must be set before records are
     * shown.
     */
    private RecyclerView recyclerView;

    @Override
    public void initData() {
        super.initData();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new WsLinearLayoutManager(this));

    }

    @Override
    protected void showRecords() {
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.reset();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws every row each time the screen returns, so the list matches the adapter's
        // current data.
        adapter.notifyAllChanged();
    }

    protected void createAdapter() {
        adapter = new UseRecordPieAdapter(this);
        adapter.addItems(getDataList());
    }


}
