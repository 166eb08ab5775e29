/*
 * Shows a capped list of recent files for sending. The source comes from the "custom_rules_arg"
 * argument and also picks the screen title. In onViewCreated, rulesType and the starting filter
 * are set before super.onViewCreated runs, so they are in place for the base setup. Only the
 * default rules (0) get a filter popup in the search view. That popup switches the filter between
 * 0, 9 and 10, pushes it to the view model and returns the list to the top. The activity-scoped
 * RecentFileViewModel sends each loaded list to onMessagesLoaded.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.custom;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.send.media.file.SendFileFragment;
import com.brivanix.kuaiya.ws.component.popupwindow.PopupItem;
import com.brivanix.kuaiya.ws.component.popupwindow.PopupItemListener;
import com.brivanix.kuaiya.ws.component.view.searchview.DmSearchView;

import java.io.File;
import java.util.ArrayList;

public class CustomFileFragment extends SendFileFragment {
    protected int sortType2 = 9;  // filter type in recent file panel
    /**
     * Source rule read from the fragment arguments, 0 if absent. 0 means the default rules, 1 to 4
     * choose a source title in getTitle, and the value is passed to the view model as sourceType.
     */
    protected int rulesType = 0;

    /**
     * Does nothing until initViewModel has set viewModel. The cast relies on viewModel holding the
     * RecentFileViewModel assigned there.
     */
    private void applySortType() {
        if (viewModel != null)
            ((RecentFileViewModel) viewModel).setFilterType(sortType2);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            rulesType = getArguments().getInt("custom_rules_arg", 0);
        }
        // A negative rulesType leaves sortType2 at its current value. For example, rulesType 2
        // starts on filter 0 and rulesType 0 starts on filter 9.
        if (rulesType == 0)
            sortType2 = 9;
        else if(rulesType > 0)
            sortType2 = 0;
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected ArrayList<PopupItem> getSortItemList() {
        // The order here sets the popup positions used in onItemSelected: index 0 is all, 1 is
        // common and 2 is media.
        ArrayList<PopupItem> popupItems = new ArrayList<>();
        popupItems.add(new PopupItem(R.drawable.vc_sort_by_name, R.color.dmlistpopupwindow_icon_color, R.string.comm_all));
        popupItems.add(new PopupItem(R.drawable.vc_filter_common, R.color.dmlistpopupwindow_icon_color, R.string.list_common));
        popupItems.add(new PopupItem(R.drawable.vc_sort_by_size, R.color.dmlistpopupwindow_icon_color, R.string.list_meida));
        return popupItems;
    }

    @Override
    protected String getTitle() {
        // Any value other than 1 to 4, including the default 0, falls back to the recent-files
        // title.
        if (rulesType == 1) {
            return getString(R.string.wechat_title);
        } else if (rulesType == 3) {
            return getString(R.string.whatsapp_title);
        } else if (rulesType == 2) {
            return getString(R.string.facebook_title);
        } else if (rulesType == 4) {
            return getString(R.string.messenger_title);
        } else {
            return getString(R.string.recent_files);
        }
    }

    @Override
    protected boolean canShowTitleTab() {
        return false;
    }

    @Override
    protected boolean supportsSort() {
        return false;
    }

    protected boolean isDefaultRules() {
        return rulesType == 0;
    }

    @Override
    protected void initSearchView() {
        super.initSearchView();
        // Only the default rules get the filter button and popup; other sources show the search
        // view without them.
        if (isDefaultRules()) {
            searchView.showRightImageButton(true);
            searchView.setRightImageButton(DmSearchView.getFilterDrawable());
            searchView.initPopupWindow(R.string.list_way, getSortItemList(), 1, new PopupItemListener() {
                @Override
                public void onItemSelected(int pos) {
                    // filter values: 0 = all, 9 = common, 10 = media
                    if (pos == 0) {
                        // Picking the filter that is already active returns early, so the view
                        // model is not updated and the position is not reset.
                        if (sortType2 == 0)
                            return;
                        sortType2 = 0;
                    } else if (pos == 1) {
                        if (sortType2 == 9)
                            return;
                        sortType2 = 9;
                    } else if (pos == 2) {
                        if (sortType2 == 10)
                            return;
                        sortType2 = 10;
                    }
                    applySortType();
                    // The list goes back to the top when the filtered data is shown.
                    setCurrentPosition(0);
                    needsScroll = true;
                }
            });
        }
    }

    @Override
    protected void initViewModel() {
        // The primitive settings are copied into vmInfo at this call, so later changes to
        // rulesType or sortType do not reach it. maxItems is 200 and days is 7.
        RecentFileVMInfo vmInfo = new RecentFileVMInfo();
        vmInfo.maxItems = 200;
        vmInfo.selectedPaths = recordMediaList;
        vmInfo.sortType = sortType;
        vmInfo.days = 7;
        vmInfo.sourceType = rulesType;
        // The provider is scoped to the activity, so the factory runs only when no
        // RecentFileViewModel exists there yet. Otherwise the existing instance is returned and
        // this vmInfo is not used.
        RecentFileViewModel viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.Factory() {
            @SuppressWarnings("unchecked")
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new RecentFileViewModel(vmInfo);
            }
        }).get(RecentFileViewModel.class);
        this.viewModel = viewModel;
        // Observing with the fragment as lifecycle owner ties the updates to this fragment's
        // lifecycle.
        viewModel.getLiveData().observe(this, new Observer<ArrayList<File>>() {
            @Override
            public void onChanged(ArrayList<File> files) {
                onMessagesLoaded(files);
            }
        });
    }

    @Override
    protected void resetSortType() {
        super.resetSortType();
        sortType = 1;
    }
}
