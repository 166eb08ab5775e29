/*
 * Paged list of Feedback records with multi-select deletion. A LookFeedbackViewModel scoped to the
 * host activity supplies each page through LiveData, and every emission replaces the list through
 * setData. The two bottom buttons step to the previous and next page, and onResume asks for a
 * refresh. Tapping a row passes its position and item to removeItem. onTitleClick, when items are
 * selected, asks for confirmation before handing them to the view model's delete.
 */
package com.brivanix.kuaiya.web.ui.feedback.lookfeedback;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.grid.MultiSelectAdapter;
import app.ui.adapter.listener.OnItemClickListener;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.feedback.model.Feedback;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.fragment.recycler.BaseRecyclerFragment;

import java.util.ArrayList;

/**
 * 查看用户的feedback列表
 */
public class LookFeedbackFragment extends BaseRecyclerFragment<Feedback> {


    private LookFeedbackViewModel viewModel;

    @Override
    protected MultiSelectAdapter<Feedback> createAdapter() {
        FeedbackAdapter adapter = new FeedbackAdapter(getActivity());
        // Selection mode is on from the start; onTitleClick depends on getSelectedCount and
        // getSelectedItems from this adapter.
        adapter.setSelectionMode(true);
        adapter.setItemClickListener(new OnItemClickListener<Feedback>() {

            @Override
            public void onItemClick(View view, int position, Feedback item) {
                removeItem(position, item);
            }
        });
        return adapter;
    }

    @Override
    public boolean hasFooter() {
        return false;
    }

    @Override
    protected boolean hasBottomView() {
        return true;
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        // Only the bottom padding is given a value; left, top and right are set to zero.
        recyclerView.setPadding(0, 0, 0, getRecyclerViewPaddingBottomInEdit());
    }

    @Override
    public void onButtonOneClicked() {
        viewModel.previousPage();
    }

    @Override
    public void onButtonTwoClicked() {
        viewModel.nextPage();
    }

    @Override
    protected void updateBottomView() {
        // The bottom view is kept enabled whatever is selected or loaded, so paging never depends
        // on the list state.
        bottomView.setEnabled(true);
    }

    @Override
    protected void initBottomView() {
        super.initBottomView();
        bottomView.setVisibility(View.VISIBLE);
        bottomView.setEnabled(true);
        bottomView.setWhiteButton(1, R.string.lookfeedback_last);
        bottomView.setWhiteButton(2, R.string.lookfeedback_next);
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        titleView.setLeftButtonText(R.string.setting_developer_options);
        titleView.setLeftArrowVisible(true);
        titleView.setTitle(R.string.comm_feedback);
        titleView.setRightBlueButton(R.string.comm_delete, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // viewModel stays null until initViewModel has run, so an early onResume skips the refresh
        // instead of failing.
        if (viewModel != null) {
            viewModel.requestRefresh();
        }
    }

    @Override
    public void onTitleClick() {
        // With nothing selected, the tap does nothing.
        if (adapter.getSelectedCount() > 0) {
            MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
            builder.setTitle(R.string.comm_delete);
            builder.setMessageText(String.format(getString(R.string.comm_sure_to_delete_items), getString(R.string.comm_feedback)));
            // Cancel has no listener, so it runs no action of its own.
            builder.setLeftButton(R.string.comm_cancel, null);
            builder.setRightButton(R.string.comm_sure, DialogButtonStyle.RED, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The selection is read when confirm is tapped, not when the dialog opened.
                    viewModel.delete(adapter.getSelectedItems());
                }
            });
            builder.show();
        }
    }

    @Override
    protected void initViewModel() {
        LookFeedbackVMInfo vmInfo = new LookFeedbackVMInfo();
        // The view model is keyed to the activity, so it outlives this fragment's re-creation. The
        // factory runs only when no instance exists yet, which means a later vmInfo is ignored.
        viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.Factory() {

            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new LookFeedbackViewModel(vmInfo);
            }
        }).get(LookFeedbackViewModel.class);
        // Observed with the fragment as owner, so updates arrive only while it is active and stop
        // when it is destroyed.
        viewModel.getLiveData().observe(this, new Observer<ArrayList<Feedback>>() {

            @Override
            public void onChanged(ArrayList<Feedback> feedbacks) {
                setData(feedbacks);
            }
        });
    }
}
