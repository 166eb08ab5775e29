/*
 * Shows document folders and opens a file list in a new SendMediaActivity, either for one folder
 * or for all documents. A child click reported at position 1 turns its type into a folder index
 * and launches with that document type and request code 11, then reports the type. "See all"
 * launches with the show-all flag and request code 12. The activity-scoped DocumentFolderLoader
 * emits a Boolean signal instead of a list, and each emission refreshes the whole adapter.
 * Select-all, enter, footer and bottom view are all turned off.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.document.folder;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.feature.LogUtil;
import app.ui.adapter.listener.OnChildClickListener;
import app.grid.MultiSelectAdapter;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.send.media.SendMediaActivity;
import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo;
import com.brivanix.kuaiya.web.ui.send.media.file.BaseSendFolderFragment;
import com.brivanix.kuaiya.web.ui.send.media.file.SendFileAdapter;

import java.io.File;

public class SendDocumentFolderFragment extends BaseSendFolderFragment {

    @Override
    protected MultiSelectAdapter<File> createAdapter() {
        // The cast requires the base adapter to be a SendFileAdapter; any other type throws
        // ClassCastException here.
        SendFileAdapter adapter = (SendFileAdapter) super.createAdapter();
        adapter.setItemListener(new OnChildClickListener<File>() {
            @Override
            public void onChildClick(int position, View view, int type, File data) {
                // Only clicks reported with position 1 open a folder, and the type argument
                // identifies which one.
                if (position == 1) {
                    // Any exception from the index lookup or the launch is printed and swallowed,
                    // so a failed click skips the report and leaves the screen unchanged.
                    try {
                        int documentType = DocumentFolderLoader.DocumentFolderHelper.getFolderIndex(type);
                        Intent intent = new Intent(getActivity(), SendMediaActivity.class);
                        intent.putExtra("intent_data_send_pos", 4);
                        // Uses the extra key that SendDocumentFragment.parseIntent reads into
                        // documentType.
                        intent.putExtra("intent_data_document_type", documentType);
                        startActivityForResult(intent, 11);
                        DocumentFolderLoader.DocumentFolderHelper.reportFolderType(documentType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return adapter;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.comm_document);
    }

    @Override
    public void onSeeAllClick() {
        Intent intent = new Intent(getActivity(), SendMediaActivity.class);
        intent.putExtra("intent_data_send_pos", 4);
        // Only the show-all flag is set, so a SendDocumentFragment reading this intent gets
        // documentType -1 and shows all documents.
        intent.putExtra("intent_data_document_show_all", true);
        startActivityForResult(intent, 12);
        LogUtil.logMessage("upload_document_see_all");
    }

    @Override
    protected void initViewModel() {
        // Only maxItems, 500, is set; no selected paths or sort type are passed to the folder
        // loader.
        SendVMInfo vmInfo = new SendVMInfo();
        vmInfo.maxItems = 500;
        DocumentFolderLoader viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.Factory() {
            @SuppressWarnings("unchecked")
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new DocumentFolderLoader(vmInfo);
            }
        }).get(DocumentFolderLoader.class);
        this.viewModel = viewModel;
        // The Boolean value itself is ignored, and every emission triggers a full adapter refresh.
        viewModel.getLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean o) {
                adapter.notifyAllChanged();
            }
        });
    }

    @Override
    protected boolean isSelectAllEnabled() {
        return false;
    }

    @Override
    protected boolean shouldShowEnter() {
        return false;
    }

    @Override
    public boolean hasFooter() {
        return false;
    }

    @Override
    protected boolean hasBottomView() {
        return false;
    }
}
