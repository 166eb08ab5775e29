package com.brivanix.kuaiya.ws.component.view.titletabview;

/**
 * Tab callbacks of TitleTabView; TitleTabViewListener is the same type under its other name.
 */
public interface OnTitleTabViewListener {

	void onLeftClick();

	void onMiddleClick();

	void onRightClick();
}
