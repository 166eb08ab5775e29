/*
 * Shows a preview of at most three screen recordings in a three-column grid whose height is one
 * item tall, taken from the host activity's ScreenRecordViewModel. The observer in initViewModel
 * swaps between the grid with a floating button and an empty view. Tapping a file passes it to the
 * view model; long-pressing opens a menu whose action tags map to view model calls. The observer
 * touches adapter, emptyView and fab, so it depends on initViews having created them first. The
 * floating button opens ScreenRecordActivity.
 */
package com.brivanix.kuaiya.web.ui.home;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.drawable2.StateDrawables;
import app.ui.adapter.listener.OnItemClickListener;
import app.ui.adapter.listener.OnItemLongClickListener;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.multiLanguage.LanguageChangeNotifier;
import com.brivanix.kuaiya.web.ui.screenRecord.ScreenRecordActivity;
import com.brivanix.kuaiya.web.ui.screenRecord.ScreenRecordViewModel;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.arfc.AppViewModelParams;
import com.brivanix.kuaiya.ws.component.dialog.menu.MenuDialog;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.fragment.recycler.layoutManager.WsGridLayoutManager;
import com.brivanix.kuaiya.ws.component.view.emptyview.EmptyView;
import com.brivanix.kuaiya.ws.component.view.fab.Fab;

import java.io.File;
import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class RecordFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private RecordAdapter adapter;
    private EmptyView emptyView;
    /**
     * Obtained with the host activity as owner, so it is shared with any other component asking
     * that activity for ScreenRecordViewModel.
     */
    private ScreenRecordViewModel viewModel;
    private Fab fab;

    // ==================== 函数区 ====================

    private void updateEmptyDesc() {
        // Called at setup and again on every language change so the empty text follows the current
        // locale.
        emptyView.setDesc(R.string.screen_record_empty_desc);
    }

    private void showFileMenu(final File file) {
        MenuDialog.MenuDialogBuilder menuDialogBuilder = new MenuDialog.MenuDialogBuilder(getActivity());
        menuDialogBuilder.setItems(getMenuDialogActionList());
        menuDialogBuilder.setListener(new MenuDialog.OnMenuItemClickListener() {
            @Override
            public void onItemSelected(String actionTag) {
                // Cases match the tags built in getMenuDialogActionList; a tag with no case does
                // nothing.
                switch (actionTag) {
                    case "qr_share":
                        viewModel.shareViaQrCode((BaseActivity) getActivity(), file);
                        break;
                        //蓝牙发送
                    case "blue_tooth_send":
                        viewModel.sendViaBluetooth(getContext(), file);
                        break;
                    case "share":
                        viewModel.shareFile(file);
                        break;
                    case "detail":
                        viewModel.showDetails(getActivity(), file);
                        break;
                    case "delete":
                        // The callback given to confirmDelete removes the file from the adapter.
                        viewModel.confirmDelete((BaseActivity) getActivity(), file, new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                adapter.removeItem(file);
                                return null;
                            }
                        });
                        viewModel.requestRefresh();//删除之后刷新数据
                        break;
                }
            }
        });
        menuDialogBuilder.showDialog();
    }

    /**
     * Each tag added here must also appear as a case in showFileMenu's switch; the list is handed
     * to the builder in this order.
     */
    private ArrayList<String> getMenuDialogActionList() {
        ArrayList<String> actionList = new ArrayList<>();
        actionList.add("qr_share");
        actionList.add("blue_tooth_send");
        actionList.add("share");
        actionList.add("delete");
        actionList.add("detail");
        return actionList;
    }

    // ==================== 重写区 ====================

    @Override
    protected void initListeners() {
        super.initListeners();
        getEventListenerProxy().register(LanguageChangeNotifier.getInstance(), new LanguageChangeNotifier.LanguageChangeListener() {
            @Override
            public void onLanguageChanged(boolean isChanged) {
                updateEmptyDesc();
            }
        });
    }

    protected void setupAdapter() {
        adapter = new RecordAdapter(getContext());
        adapter.setItemClickListener(new OnItemClickListener<File>() {
            @Override
            public void onItemClick(View itemView, int position, File item) {
                // A tap hands the file to the view model, and a long press opens the action menu.
                viewModel.processFile(item);
            }
        });
        adapter.setItemLongClickListener(new OnItemLongClickListener<File>() {
            @Override
            public void onItemLongClick(View itemView, int position, File item) {
                showFileMenu(item);
            }
        });

        recyclerView.setAdapter(adapter);

        // The cast requires the recycler view's parent to be a FrameLayout; setting the height to
        // one item's height shows a single row, which holds the three items allowed by the
        // observer with the three-column grid.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParams.height = adapter.getItemHeight();
        recyclerView.setLayoutParams(layoutParams);
    }

    protected void setupEmptyView() {
        emptyView = (EmptyView) getView().findViewById(R.id.emptyview);
        Drawable drawable = StateDrawables.createTintedVector(R.drawable.vc_comm_record, R.color.emptyview_icon_color);
        emptyView.setImage(drawable, 40, 40);
        updateEmptyDesc();
    }

    protected void setupFab() {
        // setupEmptyView and setupFab read from getView, so the fragment's view must already
        // exist.
        fab = (Fab) getView().findViewById(R.id.fab_all);
        fab.setIcon(StateDrawables.createVectorDrawable(R.drawable.vc_comm_arrow_right_white));
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the host activity to be a BaseActivity.
                ScreenRecordActivity.Companion.start((BaseActivity) getActivity());
            }
        });
    }

    protected void setupRecyclerView() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerview);
        // Three columns, matching the three-item cap applied in the observer.
        WsGridLayoutManager layoutManager = new WsGridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void initData() {
        super.initData();
        initViewModel();
    }

    @Override
    protected void initViews() {
        // setupRecyclerView must come before setupAdapter, which attaches the adapter and rewrites
        // the recycler view's layout params.
        setupRecyclerView();
        setupEmptyView();
        setupFab();
        setupAdapter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record;
    }

    @Override
    protected void initViewModel() {
        AppViewModelParams params = new AppViewModelParams();
        params.application = getActivity().getApplication();

        ViewModelProvider.Factory factory = new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                //noinspection unchecked
                return (T) new ScreenRecordViewModel(params);
            }
        };
        // Whichever factory, this one or HomeActivity's, reaches the shared owner first creates
        // the instance; the other only retrieves it.
        viewModel = new ViewModelProvider(getActivity(), factory).get(ScreenRecordViewModel.class);
        // The fragment is the lifecycle owner, so updates are delivered only while it is started
        // and the observer is removed when it is destroyed.
        viewModel.getLiveData().observe(this, new Observer<ArrayList<File>>() {
            @Override
            public void onChanged(ArrayList<File> list) {
                // Null and empty are treated alike: the adapter is cleared, the empty view shown,
                // and the floating button removed from layout.
                if (list == null || list.isEmpty()) {
                    adapter.setItems(null);
                    emptyView.setVisibility(View.VISIBLE);
                    fab.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.INVISIBLE);
                    // Example: 5 files give maxSize 3 and items 0 to 2; 2 files give maxSize 2 and
                    // both are shown. The sublist is copied into a new list, so the adapter does
                    // not hold a view backed by the observed list.
                    int maxSize = list.size() <= 3 ? list.size() : 3;
                    adapter.setItems(new ArrayList<>(list.subList(0, maxSize)));
                    fab.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
