/*
 * Notified by EditView when edit mode starts or ends, or selection toggles.
 */
package com.brivanix.kuaiya.ws.component.view.editview;

public interface EditViewListener {
    void onCancelEdit();

    void onDisSelectAll();

    void onEditStart();

    void onSelectAll();
}
