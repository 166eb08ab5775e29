/*
 * Lists document files for sending in one of three modes: a single document type, all documents,
 * or the default document view. documentType and showAll are read from the activity intent in
 * parseIntent. Those two values drive the title, left title, tab visibility and empty-view text.
 * documentType, the selected paths and sortType are then handed to an activity-scoped
 * DocumentFileLoader, whose file lists go to onMessagesLoaded.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.document;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.send.media.file.SendFileFragment;
import com.brivanix.kuaiya.web.ui.send.media.file.document.folder.DocumentFolderLoader;

import java.io.File;
import java.util.ArrayList;

public class SendDocumentFragment extends SendFileFragment {

    /**
     * -1 means no specific type. Values 0 to 5 have their own empty-state labels in
     * getEmptyTitleId.
     */
    private int documentType = -1;
    private boolean showAll;

    @Override
    protected boolean canShowTitleTab() {
        return !showAll;
    }

    @Override
    protected String getBottomDeleteTip() {
        return getString(R.string.comm_document);
    }

    @Override
    protected String getTitle() {
        // A set type takes precedence over showAll. For example, documentType 3 with showAll true
        // still shows the folder name for type 3.
        return hasDocumentType() ? DocumentFolderLoader.DocumentFolderHelper.getFolderName(documentType) :
                (showAll ? getString(R.string.comm_all) : getString(R.string.comm_document));
    }

    @Override
    protected int getListFooterType() {
        return 6;
    }

    @Override
    protected String getTitleLeft() {
        // A set type shows the document label on the left, showAll shows back, and otherwise the
        // base text is used.
        return hasDocumentType() ? getString(R.string.comm_document) :
                ((showAll) ? getString(R.string.comm_back) : super.getTitleLeft());
    }

    @Override
    protected void initEmptyView() {
        // The same label fills the %s in both the no-item text and the description.
        showEmptyView(R.drawable.vc_file_document,
                String.format(getString(R.string.comm_no_item), getString(getEmptyTitleId())),
                String.format(getString(R.string.send_empty_desc), getString(getEmptyTitleId())));
    }

    private int getEmptyTitleId() {
        if (hasDocumentType()) {
            // Cases are matched by value, not listed order. A type outside 0 to 5 falls through to
            // the generic document label.
            switch (documentType) {
                case 0:
                    return R.string.comm_document_doc;
                case 2:
                    return R.string.comm_document_xls;
                case 1:
                    return R.string.comm_document_ppt;
                case 3:
                    return R.string.comm_document_pdf;
                case 4:
                    return R.string.comm_document_txt;
                case 5:
                    return R.string.comm_other_document;
            }
        }
        return R.string.comm_document;
    }

    private boolean hasDocumentType() {
        return documentType != -1;
    }

    @Override
    protected void initViewModel() {
        DocumentVMInfo info = new DocumentVMInfo();
        info.maxItems = 500;
        info.selectedPaths = recordMediaList;
        info.sortType = sortType;
        info.documentType = documentType;
        // The provider is activity-scoped, so an existing DocumentFileLoader is reused and this
        // info is used only when one is first created.
        DocumentFileLoader viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.Factory() {
            @SuppressWarnings("unchecked")
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new DocumentFileLoader(info);
            }
        }).get(DocumentFileLoader.class);
        this.viewModel = viewModel;
        viewModel.getLiveData().observe(this, new Observer<ArrayList<File>>() {
            @Override
            public void onChanged(ArrayList<File> files) {
                onMessagesLoaded(files);
            }
        });
    }

    @Override
    public void parseIntent() {
        super.parseIntent();
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // Missing extras give -1 and false, which is the default document view.
            documentType = intent.getIntExtra("intent_data_document_type", -1);
            showAll = intent.getBooleanExtra("intent_data_document_show_all", false);
        }
    }

}
