/*
 * Declares the three callbacks that TitleViewEmptyListener implements as no-ops.
 */
package com.brivanix.kuaiya.ws.component.view.titleview;

public interface TitleViewListener {

	public void onBackClick();

	public void onTitleClick();

	public void onMenuClick();
}
