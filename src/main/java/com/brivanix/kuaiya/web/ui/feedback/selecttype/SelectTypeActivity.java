/*
 * List screen for choosing a feedback type. It shows the strings behind the static optionResIds
 * and preselects the value passed in the "type" extra. On a tap it returns that string as the
 * "type" extra with RESULT_OK and closes. The adapter is built in initViews, while the list view,
 * title and divider are set up in initData; onDestroy resets the adapter and drops it.
 */
package com.brivanix.kuaiya.web.ui.feedback.selecttype;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.listener.OnItemClickListener;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.fragment.recycler.RecyclerUtils;
import com.brivanix.kuaiya.ws.component.fragment.recycler.layoutManager.WsLinearLayoutManager;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewEmptyListener;

import java.util.ArrayList;

/**
 * 选择反馈的类型
 */
public class SelectTypeActivity extends BaseActivity {


    private RecyclerView recyclerView;
    private SelectTypeAdapter typeAdapter;
    private TitleView titleView;


    @Override
    public int getLayoutId() {
        return R.layout.activity_selecttype;
    }

    @Override
    protected void initViews() {
        initAdapter();
    }

    @Override
    public void initData() {
        initTitleView();
        initRecyclerView();
    }

    protected void initAdapter() {
        typeAdapter = new SelectTypeAdapter(this);
        typeAdapter.setItems(getDataList());
        Intent intent = getIntent();
        if (intent != null) {
            String selectedType = intent.getStringExtra("type");
            // A missing extra passes null to selectItem. FeedbackActivity sends back a string this
            // screen returned earlier, so the value matches one of the listed strings.
            typeAdapter.selectItem(selectedType);
        }
        typeAdapter.setItemClickListener(new OnItemClickListener<String>() {
            @Override
            public void onItemClick(View view, int position, String item) {
                // The tapped row is marked and the result set before onBackPressed closes the
                // screen, which delivers the result to the caller's onActivityResult.
                typeAdapter.selectPosition(position);
                Intent intent = new Intent();
                intent.putExtra("type", item);
                setResult(RESULT_OK, intent);
                onBackPressed();
            }
        });
        recyclerView.setAdapter(typeAdapter);
    }

    protected void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new WsLinearLayoutManager(this));
        RecyclerUtils.Companion.setDecoration(recyclerView, R.drawable.divider_recyclerview_black200);
    }

    protected void initTitleView() {
        titleView = (TitleView) findViewById(R.id.titleview);
        titleView.setOnTitleViewListener(new TitleViewEmptyListener() {

            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });
    }

    /**
     * Must be assigned before this screen opens, since getDataList iterates it. Each resource id
     * becomes one list string, in array order.
     */
    public static int[] optionResIds;


    private ArrayList<String> getDataList() {
        ArrayList<String> list = new ArrayList<>();
        for (int resId : optionResIds) {
            list.add(getString(resId)); // 字符串
        }
        return list;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        typeAdapter.reset();
        typeAdapter = null;
    }

}
