package com.brivanix.kuaiya.ws.component.view.titleview;

/**
 * Title bar listener in left/right terms: the left side reports onLeftClick, the right button and
 * image report onRightClick.
 */
public abstract class SimpleTitleViewListener implements TitleViewListener {

    public abstract void onLeftClick();

    public abstract void onRightClick();

    @Override
    public void onBackClick() {
        onLeftClick();
    }

    @Override
    public void onTitleClick() {
        onRightClick();
    }

    @Override
    public void onMenuClick() {
    }
}
