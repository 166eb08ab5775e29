package com.brivanix.kuaiya.ws.component.view.titleview;

/**
 * Title bar listener for screens that only handle the left button.
 */
public interface TitleViewListener2 extends TitleViewListener {

    void onLeftButtonClick();

    @Override
    default void onBackClick() {
        onLeftButtonClick();
    }

    @Override
    default void onTitleClick() {
    }

    @Override
    default void onMenuClick() {
    }
}
