package com.brivanix.kuaiya.web.ui.multiLanguage;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.feature.LogUtil;
import app.ui.adapter.listener.OnItemClickListener;
import app.layout.FeatureFlags;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.fragment.recycler.layoutManager.WsLinearLayoutManager;
import com.brivanix.kuaiya.ws.component.fragment.recycler.RecyclerUtils;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewEmptyListener;

import java.util.ArrayList;

/**
 * Language picker list. Picking a different language saves it, applies it, broadcasts the change
 * and closes the screen.
 */
public class MultiLanguageFragment extends BaseFragment {
    private TitleView titleView;
    private RecyclerView recyclerView;
    private SingleSelectTextAdapter adapter;
    private String currentLanguage;

    /**
     * The empty string comes first and stands for "follow system". The other entries are the keys
     * LanguageUtils switches on, so the spelling must match there, including "Perisan".
     */
    private ArrayList<String> getDataList() {
        ArrayList<String> dataList = new ArrayList<>();
        dataList.add("");
        dataList.add("English");
        dataList.add("Thailand");
        dataList.add("Indonesia");
        dataList.add("Arabic");
        dataList.add("Urdu");
        dataList.add("Perisan");
        dataList.add("Burmese");
        dataList.add("Chinese_TW");
        dataList.add("Chinese_CN");
        return dataList;
    }

    protected void initAdapter() {
        // Cached when the list is built so a click can be compared with the language that was
        // active before.
        currentLanguage = LanguagePrefs.getInstance().getLanguage();
        adapter = new SingleSelectTextAdapter(getActivity());
        adapter.setItems(getDataList());
        adapter.selectItem(currentLanguage);
        adapter.setItemClickListener(new OnItemClickListener<String>() {
            @Override
            public void onItemClick(View view, int position, String language) {
                // Picking the language that is already active only closes the screen; nothing is
                // saved or broadcast.
                if (!language.equals(currentLanguage)) {
                    adapter.selectItem(language);

                    // save setting
                    LanguagePrefs.getInstance().setLanguage(language);

                    // apply language change
                    boolean isRtlChanged;
                    {
                        FeatureFlags.FeatureFlagsImpl flags = FeatureFlags.FeatureFlagsImpl;
                        // The RTL state is read before and after the locale is applied. For
                        // example, going from English to Arabic changes it, and listeners then
                        // flip the layout direction.
                        boolean wasNativeRtlEnable = flags.isRtl();
                        LanguagePrefs.applyLanguage(language);
                        isRtlChanged = wasNativeRtlEnable != flags.isRtl();
                    }
                    // Logged only when the language actually changed.
                    LogUtil.logMessage("setting_multilanguage_switch");

                    // notify apply change
                    LanguageChangeNotifier.getInstance().notifyLanguageChanged(isRtlChanged);

                    // The screen is finished after listeners have been notified, so the caller's
                    // views are already relabelled when it reappears.
                    getActivity().finish();
                } else {
                    getActivity().finish();
                }
            }
        });
        // recyclerView must already exist, which relies on the base class running initViews before
        // initData.
        recyclerView.setAdapter(adapter);
    }

    protected void initRecyclerView() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new WsLinearLayoutManager(getContext()));
        RecyclerUtils.Companion.setDecoration(recyclerView, R.drawable.divider_recyclerview_black200);
    }

    protected void initTitleView() {
        final View rootView = getView();
        titleView = (TitleView) rootView.findViewById(R.id.titleview);

        titleView.setLeftButtonText(R.string.comm_more);
        titleView.setOnTitleViewListener(new TitleViewEmptyListener() {
            @Override
            public void onBackClick() {
                getActivity().finish();
            }
        });
    }


    @Override
    public void initData() {
        initAdapter();
    }

    @Override
    public void initViews() {
        initTitleView();
        initRecyclerView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_multilanguage;
    }
}
