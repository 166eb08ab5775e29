package com.brivanix.kuaiya.ws.component.view;

/**
 * Click on a ShareView card or its action button.
 */
public interface ShareListener {

    void onShareClick();
}
