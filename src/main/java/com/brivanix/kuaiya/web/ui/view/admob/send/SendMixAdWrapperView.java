/*
 * Adapts the base mixed-ad wrapper for the send screen. Its constructors all funnel into the
 * three-argument one, and loader setup passes 0 to the base overload. Each unified ad view it
 * creates is a SendUnifiedAdView, so ads use the send layout.
 */
package com.brivanix.kuaiya.web.ui.view.admob.send;

import android.content.Context;
import android.util.AttributeSet;

import com.brivanix.kuaiya.ws.component.admob.view.adWrapperView.single.BaseMixAdWrapperView;
import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseUnifiedAdView;

public class SendMixAdWrapperView extends BaseMixAdWrapperView {

	public SendMixAdWrapperView(Context context) {
		this(context, null);
	}

	public SendMixAdWrapperView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SendMixAdWrapperView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void initAdLoader() {
		initAdLoader(0);
	}

	@Override
	protected BaseUnifiedAdView createUnifiedAdView() {
		return new SendUnifiedAdView(getContext());
	}
}
