package com.brivanix.kuaiya.ws.component.view;

/**
 * ShareListener under its action-button name.
 */
public abstract class ShareViewListener implements ShareListener {

    public abstract void onActionClick();

    @Override
    public void onShareClick() {
        onActionClick();
    }
}
