package com.brivanix.kuaiya.ws.component.fragment.menu;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import app.layout.ScreenUtils;
import app.res.drawable.ViewIds;

import com.brivanix.kuaiya.ws.component.activity.ui.BaseUiActivity;
import com.brivanix.kuaiya.ws.component.dialog.menu.MenuDialog;
import com.brivanix.kuaiya.ws.component.fragment.recycler.BaseRecyclerFragment;

import java.util.ArrayList;

/**
 * Recycler screen whose items open a menu of tagged actions, whose selection mode acts on the
 * selected items through the action view, and which may keep an input bar at the bottom.
 */
public abstract class MenuRecyclerFragment<T> extends BaseRecyclerFragment<T> {

    protected int selectedPosition;
    /** Set when the selection changed while a child screen was on top. */
    protected boolean dataChanged;
    protected ViewGroup contentContainer;
    protected View rootView;
    protected int emptyIconWidth;
    protected int emptyIconHeight;
    private String query = "";

    protected boolean enableSelection() {
        return false;
    }

    protected boolean showSearch() {
        return false;
    }

    protected boolean showEdit() {
        return false;
    }

    protected boolean showFooter() {
        return false;
    }

    @Override
    protected boolean hasActionView() {
        return enableSelection();
    }

    @Override
    protected boolean hasSearchView() {
        return showSearch();
    }

    @Override
    protected boolean hasEditView() {
        return showEdit();
    }

    @Override
    public boolean hasFooter() {
        return showFooter();
    }

    @Override
    protected boolean hasEmptyView() {
        return true;
    }

    @Override
    protected boolean hasPreBackHandler() {
        return handleBackPressed();
    }

    protected boolean handleBackPressed() {
        return false;
    }

    protected void onSelectModeChanged(boolean selectMode) {
    }

    protected void parseIntent() {
    }

    @Override
    protected void initData() {
        initViewModel();
    }

    @Override
    public void onInitViews() {
        // The intent is read before the views are built, as they show what it carries.
        parseIntent();
        rootView = getView();
        super.onInitViews();
        initInputView();
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        initLayoutManager();
        onInitDecoration();
    }

    protected void initLayoutManager() {
    }

    /** Divider look of the plain list. */
    protected void onInitDecoration() {
    }

    /** Divider look while searching. */
    protected void onInitDivider() {
    }

    /**
     * Inflates the bottom bar that subclasses fill with their input views.
     */
    protected void initInputView() {
        bottomLayout = (LinearLayout) ((ViewStub) rootView.findViewById(ViewIds.viewstub_bottomlayout)).inflate();
        contentContainer = bottomLayout;
    }

    /** Shows or hides the input bar. */
    protected void setEditMode(boolean editing) {
        setBottomLayoutVisible(editing);
    }

    @Override
    protected void onActionViewCreated() {
        initActionView();
    }

    protected void initActionView() {
    }

    @Override
    protected void onEmptyViewInflated() {
        emptyIconWidth = ScreenUtils.dp2px(120);
        emptyIconHeight = ScreenUtils.dp2px(120);
        initEmptyView();
    }

    protected void initEmptyView() {
    }

    public boolean isInSelectMode() {
        return isEditEnabled();
    }

    @Override
    public void onEditStart() {
        super.onEditStart();
        onSelectModeChanged(true);
    }

    @Override
    public void onCancelEdit() {
        super.onCancelEdit();
        onSelectModeChanged(false);
    }

    /** A tap on an item in selection mode toggles it. */
    protected void onItemAction(int position, T item) {
        removeItem(position, item);
    }

    protected T getMessageAt(int position) {
        return adapter.getItem(position);
    }

    protected ArrayList<String> getMenuItems(T item) {
        return new ArrayList<>();
    }

    /**
     * Opens the menu of the item at position; the chosen tag runs the matching onMenu hook.
     */
    protected void onMenuAction(int position) {
        final T item = getMessageAt(position);
        if (item == null) {
            return;
        }
        MenuDialog.MenuDialogBuilder builder = new MenuDialog.MenuDialogBuilder(getActivity());
        builder.setItems(getMenuItems(item));
        builder.setListener(new MenuDialog.OnMenuItemClickListener() {
            @Override
            public void onItemSelected(String tag) {
                switch (tag) {
                    case "send":
                        onMenuSend(item);
                        break;
                    case "copy":
                        onMenuCopy(item);
                        break;
                    case "share":
                        onMenuShare(item);
                        break;
                    case "search":
                        onMenuSearch(item);
                        break;
                    case "delete":
                        onMenuDelete(item);
                        break;
                    case "qr_share":
                        onMenuQrShare(item);
                        break;
                    case "blue_tooth_send":
                        onMenuBluetoothSend(item);
                        break;
                    case "detail":
                        onMenuDetail(item);
                        break;
                    case "open":
                        onMenuOpen(item);
                        break;
                    case "unzip":
                        onMenuUnzip(item);
                        break;
                    case "delete_record":
                        onMenuDelete(item);
                        break;
                    default:
                        break;
                }
            }
        });
        builder.showDialog();
    }

    protected void onMenuSend(T item) {
    }

    protected void onMenuCopy(T item) {
    }

    protected void onMenuShare(T item) {
    }

    protected void onMenuSearch(T item) {
    }

    protected void onMenuDelete(T item) {
    }

    /** Action codes of the action view: 0 send, 3 share, 6 copy, 7 delete. */
    @Override
    protected void onActionSlot0() {
        actionSend();
    }

    @Override
    protected void onActionSlot3() {
        onMultiShare();
    }

    @Override
    protected void onActionSlot6() {
        onMultiCopy();
    }

    @Override
    protected void onActionSlot7() {
        onMultiDelete();
    }

    protected void actionSend() {
    }

    protected void onMultiShare() {
    }

    protected void onMultiCopy() {
    }

    protected void onMultiDelete() {
    }

    protected void showProgress(int messageResId, boolean cancelable) {
        ((BaseUiActivity) getActivity()).showProgressDialog(messageResId, cancelable);
    }

    /** Hands loaded items to the list, then tells the subclass. */
    protected void onMessagesLoaded(ArrayList<T> items) {
        if (getActivity() instanceof BaseUiActivity) {
            ((BaseUiActivity) getActivity()).dismissProgressDialogDelayed();
        }
        setData(items != null ? items : new ArrayList<T>());
        onDataLoaded(items != null);
    }

    protected void onDataLoaded(boolean success) {
    }

    /** The subclass applies the query to its data source, which reloads it. */
    protected void onQueryChanged(String query) {
    }

    /** Loads again with the current query. */
    protected void reloadData() {
        isLoading = true;
        showLoading();
        onQueryChanged(query);
    }

    @Override
    public void onSearch(String content) {
        super.onSearch(content);
        query = content != null ? content : "";
        onInitDivider();
        reloadData();
    }

    @Override
    public void onCancel() {
        super.onCancel();
        onSearchCancel();
    }

    protected void onSearchCancel() {
        query = "";
        onInitDecoration();
        reloadData();
    }

    protected void onMenuQrShare(T item) {
    }

    protected void onMenuBluetoothSend(T item) {
    }

    protected void onMenuDetail(T item) {
    }

    protected void onMenuOpen(T item) {
    }

    protected void onMenuUnzip(T item) {
    }
}
