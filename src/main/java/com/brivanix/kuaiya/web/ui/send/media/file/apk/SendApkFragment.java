/*
 * Lists APK files for sending. initViewModel builds a fragment-scoped view model from the current
 * sort order and selection, and feeds each loaded list to onMessagesLoaded. The other overrides
 * set the title, empty view, send position and footer type.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.apk;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.send.media.file.SendFileFragment;

import java.io.File;
import java.util.ArrayList;

public class SendApkFragment extends SendFileFragment {

    @Override
    protected String getBottomDeleteTip() {
        return getString(R.string.comm_apk);
    }

    @Override
    protected int getSendPosForSend() {
        return 6;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.comm_apk);
    }

    @Override
    protected void initEmptyView() {
        showEmptyView(R.drawable.vc_file_apk,
                String.format(getString(R.string.comm_no_item), getString(R.string.comm_apk)),
                String.format(getString(R.string.send_empty_desc), getString(R.string.comm_apk)));
    }

    @Override
    protected void initViewModel() {
        final SendApkVMInfo vmInfo = new SendApkVMInfo();
        // Up to 500 items, compared with 200 in the folder browser.
        vmInfo.maxItems = 500;
        vmInfo.sortType = sortType;
        vmInfo.selectedPaths = recordMediaList;
        // An exact class check: only SendUnusedApkFragment sets this flag. Any further subclass,
        // like this class itself, gets false.
        vmInfo.installedOnly = getClass() == SendUnusedApkFragment.class;
        // Scoped to this fragment, so every instance loads its own list.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new SendApkViewModel(vmInfo);
            }
        }).get(SendApkViewModel.class);
        ((SendApkViewModel) viewModel).getLiveData().observe(this, new Observer<ArrayList<File>>() {
            @Override
            public void onChanged(ArrayList<File> files) {
                onMessagesLoaded(files);
            }
        });
    }

    @Override
    protected int getListFooterType() {
        return 5;
    }

}
