package com.brivanix.kuaiya.ws.component.view.titleview;

/**
 * TitleViewListener2 with an empty left-button callback, for anonymous subclasses.
 */
public class TitleViewListenerAdapter implements TitleViewListener2 {

    @Override
    public void onLeftButtonClick() {
    }
}
