package com.brivanix.kuaiya.ws.component.fragment.photo;

import com.brivanix.kuaiya.recorder.R;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.grid.CheckableViewHolder;
import app.grid.MultiSelectAdapter;

import java.util.ArrayList;

/**
 * Grid of square photo cells over MultiSelectAdapter. A tap on a cell reports onItemClick(position,
 * item) and onItemClick(position, item, selected) and, unless isLongPressEnabled() is false, a long
 * press reports onItemLongClick(position, item, startsSelection). Checkable grids show a check mark
 * in selection mode; a tap on it toggles the item and reports onItemSelect(position, selected).
 * Screens name these hooks differently (the aliases beside each); all are called.
 */
public abstract class GridPhotoAdapter<T> extends MultiSelectAdapter<T> {

    public GridPhotoAdapter(Context context) {
        super(context);
    }

    protected abstract void loadImage(T data, ImageView imageView);

    /**
     * Edge of a cell in pixels: the screen width shared by spanCount columns.
     */
    protected int getImageSize() {
        return getContext().getResources().getDisplayMetrics().widthPixels / spanCount;
    }

    /**
     * Items arrive here, so a subclass can act on a new list before it is shown.
     */
    public void onItemsLoaded(ArrayList<T> items) {
        super.setItems(items);
    }

    @Override
    public void setItems(ArrayList<T> items) {
        onItemsLoaded(items != null ? items : new ArrayList<T>());
    }

    protected void onItemClick(int position, T item) {
    }

    /** Long press; aliases onItemMenuClick. */
    protected void onItemLongClick(int position, T item, boolean startsSelection) {
    }

    /** Tap, with whether the item was selected; screens that pick photos take the tap here. */
    protected void onItemClick(int position, T item, boolean selected) {
    }

    protected void onItemMenuClick(int position, T item, boolean startsSelection) {
    }

    /** Check mark toggled; aliases onItemOpen and onItemToggled. */
    protected void onItemSelect(int position, boolean selected) {
    }

    protected void onItemOpen(int position, boolean selected) {
    }

    protected void onItemToggled(int position, boolean selected) {
    }

    /**
     * Whether cells carry a check mark; aliases isMultiSelect, isCheckable, isItemSelectable and
     * isShowCheck.
     */
    protected boolean isMultiSelectEnabled() {
        return false;
    }

    protected boolean isMultiSelect() {
        return false;
    }

    protected boolean isCheckable() {
        return false;
    }

    protected boolean isItemSelectable() {
        return false;
    }

    protected boolean isShowCheck() {
        return false;
    }

    protected boolean isLongPressEnabled() {
        return true;
    }

    private boolean hasCheckMark() {
        return isMultiSelectEnabled() || isMultiSelect() || isCheckable() || isItemSelectable()
                || isShowCheck();
    }

    protected void notifySelectChanged(boolean selected) {
        notifyAllChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateView(R.layout.griditem_photo, parent);
        view.getLayoutParams().height = getImageSize();
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        T item = getItem(position);
        if (item != null && holder instanceof GridPhotoAdapter.PhotoViewHolder) {
            ((PhotoViewHolder) holder).bindData(position, item);
        }
    }

    private class PhotoViewHolder extends CheckableViewHolder<T> {
        private final ImageView imageView;
        private final ImageView selectImageView;

        PhotoViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageview);
            selectImageView = itemView.findViewById(R.id.imageview_select);
        }

        @Override
        public ImageView getSelectImage() {
            return selectImageView;
        }

        @Override
        public boolean hasSelection() {
            return hasCheckMark() && isSelectionMode();
        }

        @Override
        public boolean accept(T item) {
            return isSelected(item);
        }

        void bindData(final int position, final T item) {
            loadImage(item, imageView);
            updateCheckState(item);
            itemView.setOnClickListener(v -> {
                onItemClick(position, item);
                onItemClick(position, item, isSelected(item));
            });
            itemView.setOnLongClickListener(v -> {
                if (!isLongPressEnabled()) {
                    return false;
                }
                boolean startsSelection = !isSelectionMode();
                onItemLongClick(position, item, startsSelection);
                onItemMenuClick(position, item, startsSelection);
                return true;
            });
            selectImageView.setOnClickListener(v -> {
                toggleItem(item);
                boolean selected = isSelected(item);
                onItemSelect(position, selected);
                onItemOpen(position, selected);
                onItemToggled(position, selected);
            });
        }
    }
}
