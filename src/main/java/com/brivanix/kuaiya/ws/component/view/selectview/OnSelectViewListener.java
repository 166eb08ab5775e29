package com.brivanix.kuaiya.ws.component.view.selectview;

/**
 * Reports a click on SelectView, after its selected state has changed.
 */
public interface OnSelectViewListener {

    void onSelected();

    void onUnselected();
}
