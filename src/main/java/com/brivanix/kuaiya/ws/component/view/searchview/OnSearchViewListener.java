/*
 * Callbacks through which DmSearchView reports clearing, searches, cancelling and the start of
 * input.
 */
package com.brivanix.kuaiya.ws.component.view.searchview;

public interface OnSearchViewListener {

    void onClear();

    void onSearch(String key);

    void onCancel();

    void onStartInput();

}
