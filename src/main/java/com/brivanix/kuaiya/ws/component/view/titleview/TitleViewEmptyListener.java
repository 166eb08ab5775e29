/*
 * No-op TitleViewListener, so a subclass can override only the callbacks it needs.
 */
package com.brivanix.kuaiya.ws.component.view.titleview;

public class TitleViewEmptyListener implements TitleViewListener {

	@Override
	public void onBackClick() {

	}

	@Override
	public void onTitleClick() {

	}

	@Override
	public void onMenuClick() {

	}
}
