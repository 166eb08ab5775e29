/*
 * Grid adapter for the GIF builder that keeps multi-select on. It toggles each newly loaded file
 * not already listed, and it can prune entries whose files no longer exist.
 */
package com.brivanix.kuaiya.web.ui.gif.createGif;

import android.content.Context;

import com.brivanix.kuaiya.web.ui.base.photo.FileGridPhotoAdapter;

import java.io.File;
import java.util.ArrayList;

abstract class GifPhotoAdapter extends FileGridPhotoAdapter {

    GifPhotoAdapter(Context context) {
        super(context);
    }

    /**
     * Iterates over a copy because items and selectedItems are modified inside the loop.
     * Afterwards the whole grid is redrawn once.
     */
    public void removeMissingFiles() {
        ArrayList<File> uncheckedImages = new ArrayList<>(items);
        for (File f : uncheckedImages) {
            if (!f.exists()) {
                items.remove(f);
                selectedItems.remove(f);
            }
        }
        uncheckedImages.clear();
        notifyAllChanged();
    }

    @Override
    protected boolean isItemSelectable() {
        return true;
    }

    /**
     * The toggling runs before super.onItemsLoaded, so contains sees the list as it stood before
     * this load. With [a, b] listed and [a, b, c] loaded, only c is toggled.
     */
    @Override
    public void onItemsLoaded(ArrayList<File> files) {
        for (File file : files) {
            if (!items.contains(file)) {
                toggleItem(file);
            }
        }
        super.onItemsLoaded(files);
    }

    @Override
    protected boolean isMultiSelectEnabled() {
        return true;
    }
}
