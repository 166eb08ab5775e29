/*
 * Shows a selectable list of files, loaded through FileListViewModel from the activity's intent,
 * and sends the selected ones. LiveData updates from the activity-scoped model are passed straight
 * to setData. Every file becomes selected once the list is non-empty. The bottom bar's first
 * button toggles select-all; the second uploads the selection, plays the send animation, clears
 * the selection and sets BaseShareSendFragment.exitConfirmPending.
 */
package com.brivanix.kuaiya.web.ui.link.shareSend;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.share.session.ShareSession;
import app.grid.MultiSelectAdapter;
import app.ui.adapter.listener.OnChildClickListener;
import app.toast.ToastUtils;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.send.animation.SendAnimHelper;
import com.brivanix.kuaiya.web.ui.send.animation.SendItem;
import com.brivanix.kuaiya.web.ui.send.animation.UploadManager;
import com.brivanix.kuaiya.web.ui.send.media.file.SendFileAdapter;
import com.brivanix.kuaiya.ws.component.arfc.AppViewModelParams;
import com.brivanix.kuaiya.ws.component.fragment.recycler.BaseRecyclerFragment;

import java.io.File;
import java.util.ArrayList;

public class FileListFragment extends BaseRecyclerFragment<File> {

    private FileListViewModel viewModel;

    @Override
    protected void initViewModel() {
        AppViewModelParams params = new AppViewModelParams();
        // The model is scoped to the activity, so it survives recreation of this fragment and the
        // factory runs only if none exists yet; handleIntent still runs on every call.
        viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) (new FileListViewModel(params));
            }
        }).get(FileListViewModel.class);
        viewModel.handleIntent(getActivity().getIntent());
        viewModel.getLiveData().observe(this, new Observer<ArrayList<File>>() {
            @Override
            public void onChanged(ArrayList<File> files) {
                setData(files);
            }
        });
    }

    @Override
    protected boolean hasTitleView() {
        return false;
    }

    @Override
    protected boolean hasBottomView() {
        return true;
    }

    @Override
    protected MultiSelectAdapter<File> createAdapter() {
        SendFileAdapter sendImageAdapter = new SendFileAdapter(getActivity(), 0);
        sendImageAdapter.setSelectionMode(true);
        sendImageAdapter.setShowMenu(false);
        // Child click types 0 and 1 both remove the tapped file from the list; all other types are
        // ignored.
        sendImageAdapter.setItemListener(new OnChildClickListener<File>() {

            @Override
            public void onChildClick(int type, View view, int position, File data) {
                if (type == 0 || type == 1) {
                    removeItem(position, data);
                }
            }
        });
        return sendImageAdapter;
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        // Only the bottom padding is set; the left, top and right padding are reset to zero.
        recyclerView.setPadding(0, 0, 0, getRecyclerViewPaddingBottomInEdit());
    }

    @Override
    protected void initBottomView() {
        super.initBottomView();
        // Buttons 1 and 2 are the ones that updateBottomView later relabels.
        bottomView.setWhiteButton(1, R.string.comm_unselect_all);
        bottomView.setBlueButton(2, R.string.comm_send);
        bottomView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void updateBottomView() {
        super.updateBottomView();
        bottomView.setEnabled(true, 1);
        // Button 1 stays enabled even when nothing is selected, and its label offers the opposite
        // of the current state. Button 2 shows the count: with 4 files selected, linkandsend_send
        // is formatted with 4.
        bottomView.setButtonText(1, adapter.isAllSelected() ? R.string.comm_unselect_all : R.string.comm_select_all);
        bottomView.setButtonText(2, String.format(getString(R.string.linkandsend_send), adapter.getSelectedCount()));
    }

    @Override
    public void onButtonOneClicked() {
        if (adapter.isAllSelected()) {
            adapter.clearSelection();
        } else {
            adapter.selectAll();
        }
        updateBottomView();
    }

    private boolean pendingSelectAll;

    @Override
    protected void onEmptyStateChanged(boolean isEmpty) {
        super.onEmptyStateChanged(isEmpty);
        // Select every file whenever the list has content
        if (!isEmpty) {
            if (!pendingSelectAll) {
                adapter.selectAll();
                pendingSelectAll = false;
                updateBottomView();
            }
        }
    }

    @Override
    public void onButtonTwoClicked() {
        // Without shared paths in ShareSession nothing is uploaded and the selection is kept; only
        // a toast is shown.
        if (ShareSession.getInstance().hasSharedPaths()) {
            // The upload takes a copy of the selected items, and SendItem reads getSelectedIds, so
            // both calls must stay ahead of clearSelection.
            UploadManager.getInstance().uploadFiles(new ArrayList<File>(adapter.getSelectedItems()), 0);
            SendItem sendItem = new SendItem(getActivity(), recyclerView, getHeaderCount(), R.id.imageview_icon, adapter.getSelectedIds());
            SendAnimHelper.loadAndAnimate(sendItem);
            adapter.clearSelection();
            updateBottomView();
            // Records that files were sent, so BaseShareSendFragment.onBackPressed asks for
            // confirmation before leaving.
            BaseShareSendFragment.exitConfirmPending = true;
        } else {
            ToastUtils.showResToast(R.string.send_link_first);
        }
    }
}
