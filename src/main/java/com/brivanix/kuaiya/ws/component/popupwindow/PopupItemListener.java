package com.brivanix.kuaiya.ws.component.popupwindow;

/**
 * Receives the position of the row picked in DmListPopupWindow. Screens override onItemClick or
 * onItemSelected; the window calls onPopupItemClick, which passes the position to both.
 */
public abstract class PopupItemListener {

    public void onItemClick(int position) {
    }

    public void onItemSelected(int position) {
    }

    public void onPopupItemClick(int position) {
        onItemClick(position);
        onItemSelected(position);
    }
}
