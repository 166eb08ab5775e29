package com.brivanix.kuaiya.ws.component.dialog.base;

import com.brivanix.kuaiya.recorder.R;

/**
 * Look of a dialog button: its text colour and, for PRESS_BLUE, a filled background.
 */
public enum DialogButtonStyle {
    NORMAL(R.color.dialog_button_normal, 0),
    BLUE(R.color.dialog_button_blue, 0),
    RED(R.color.dialog_button_red, 0),
    PRESS_BLUE(R.color.white, R.color.dialog_button_blue);

    public final int textColorRes;
    public final int backgroundColorRes;

    DialogButtonStyle(int textColorRes, int backgroundColorRes) {
        this.textColorRes = textColorRes;
        this.backgroundColorRes = backgroundColorRes;
    }
}
