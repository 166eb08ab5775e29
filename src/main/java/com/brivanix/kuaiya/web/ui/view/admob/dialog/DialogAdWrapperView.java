/*
 * Hosts a dialog-style banner ad whose unified ad view is a DialogUnifiedAdView with an exit
 * button the caller can label and wire up. setExitButton stores the label and listener and applies
 * them at once if the ad view already exists. createUnifiedAdView applies the stored values to
 * each view it builds, so the caller may call setExitButton before or after the view is created.
 */
package com.brivanix.kuaiya.web.ui.view.admob.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.brivanix.kuaiya.web.ui.view.admob.banner.adWrapperView.BaseBannerAdWrapperView;
import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseUnifiedAdView;

public class DialogAdWrapperView extends BaseBannerAdWrapperView {

	private int mExitButtonResId;
	private View.OnClickListener mExitClickListener;

	public DialogAdWrapperView(Context context) {
		this(context, null);
	}

	public DialogAdWrapperView(Context context, AttributeSet attrs) {
		// -1 is passed on as defStyleAttr.
		this(context, attrs, -1);
	}

	public DialogAdWrapperView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected boolean isCardStyle() {
		return false;
	}

	@Override
	protected BaseUnifiedAdView createUnifiedAdView() {
		DialogUnifiedAdView view = new DialogUnifiedAdView(getContext());
		setButton(view.getExitButton());
		return view;
	}

	public void setExitButton(int resId, View.OnClickListener listener) {
		mExitButtonResId = resId;
		mExitClickListener = listener;
		if (mUnifiedAdView != null) {
			// The cast relies on mUnifiedAdView being a DialogUnifiedAdView, as
			// createUnifiedAdView produces.
			setButton(((DialogUnifiedAdView) mUnifiedAdView).getExitButton());
		}
	}

	private void setButton(Button exitButton) {
		// A resId of 0 keeps the label from the layout, but the listener is always set, even when
		// null.
		if (mExitButtonResId != 0) {
			exitButton.setText(mExitButtonResId);
		}
		exitButton.setOnClickListener(mExitClickListener);
	}
}
