/*
 * Receives clicks from BottomView's four buttons, one callback per position.
 */
package com.brivanix.kuaiya.ws.component.view.bottomview;

public interface BottomViewListener {
    void onButtonOneClicked();

    void onButtonTwoClicked();

    void onButtonThreeClicked();

    void onButtonFourClicked();
}
