/*
 * Listener for the three tabs; onClick calls one method per press that changes the selection.
 */
package com.brivanix.kuaiya.ws.component.view.titletabview;

public interface TitleTabViewListener extends OnTitleTabViewListener {

	public void onLeftClick();

	public void onMiddleClick();

	public void onRightClick();
}
