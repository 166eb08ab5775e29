/*
 * Wraps one inflated TextView in a FrameLayout and exposes setters that restyle that text view.
 * init reads its starting background, text, colour, size and horizontal padding from XML
 * attributes. init sets this frame's own background, while setBg changes only the inner text
 * view's background. Each setter skips its -1 sentinel, so missing attributes leave the layout's
 * values in place.
 */
package com.brivanix.kuaiya.ws.component.view.wsbutton;

import com.brivanix.kuaiya.recorder.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.layout.ScreenUtils;
import app.res.drawable.DrawableIds;
import app.res.drawable.ViewIds;
import app.resource.ResourceUtil;

public class WsButton extends FrameLayout {

	private TextView mTextView;// 使用不直接继承TextView

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public WsButton(Context context) {
		this(context, null);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public WsButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyleAttr
	 */
	public WsButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	/**
	 * 初始化子view
	 * 
	 * @param context
	 * @param attrs
	 */
	private void init(Context context, AttributeSet attrs) {
		inflate(context, R.layout.view_wsbutton, this);

		// The frame background is always set here; the wsbutton_bg attribute goes to the inner
		// text view instead.
		setBackgroundResource(DrawableIds.comm_card_single_normal);

		mTextView = (TextView) findViewById(ViewIds.textview_title);

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.WsButton);
			final int num = a.getIndexCount();

			// -1 marks an attribute as absent so the setter below skips it; padding starts at 0
			// instead.
			int bg = -1, text = -1, textColor = -1;
			float textSize = -1, paddingHorizontal = 0;
			for (int i = 0; i < num; i++) {
				int index = a.getIndex(i);
				if (index == R.styleable.WsButton_wsbutton_bg) {
					bg = a.getResourceId(index, -1);
				} else if (index == R.styleable.WsButton_wsbutton_text) {
					text = a.getResourceId(index, -1);
				} else if (index == R.styleable.WsButton_wsbutton_textcolor) {
					// black_800 is used only when the attribute is present but gives no resource
					// id.
					textColor = a.getResourceId(index, R.color.black_800);
				} else if (index == R.styleable.WsButton_wsbutton_textsize) {
					// getDimension returns pixels, which is why setTextSize passes
					// COMPLEX_UNIT_PX.
					textSize = a.getDimension(index, -1);
				} else if (index == R.styleable.WsButton_wsbutton_padding_horizontal) {
					paddingHorizontal = a.getDimension(index, -1);
				}
			}
			a.recycle();

			setBg(bg);
			setText(text);
			setTextColor(textColor);
			setTextSize(textSize);
			// Padding has no sentinel, so when attributes exist but omit it, left and right
			// padding become 0, replacing any from the layout.
			setPaddingHorizontalPx(paddingHorizontal);
		}
	}

	/**
	 * 获得textview
	 * 
	 * @return
	 */
	public TextView getTextView() {
		return mTextView;
	}

	/**
	 * 设置背景
	 * 
	 * @param id
	 */
	public void setBg(int id) {
		if (id != -1) {
			mTextView.setBackgroundResource(id);
		}
	}

	/**
	 * 设置最小宽度(dp)
	 * 
	 * @param widthInDp
	 */
	public void setMinWidth(int widthInDp) {
		mTextView.setMinWidth(ScreenUtils.dp2px(widthInDp));
	}

	/**
	 * 设置文字左右padding(dp)
	 * 
	 * @param paddingHorizontalDp
	 */
	public void setPaddingHorizontal(float paddingHorizontalDp) {
		// The converted pixel value is truncated to int in setPaddingHorizontalPx.
		float padding = ScreenUtils.dp2px(paddingHorizontalDp);
		setPaddingHorizontalPx(padding);
	}

	/**
	 * 设置文字左右padding(px)
	 * 
	 * @param paddingHorizontalPx
	 */
	public void setPaddingHorizontalPx(float paddingHorizontalPx) {
		// Only left and right change; top and bottom padding are read back and kept.
		mTextView.setPadding((int) paddingHorizontalPx,
				mTextView.getPaddingTop(), (int) paddingHorizontalPx,
				mTextView.getPaddingBottom());
	}

	/**
	 * 设置显示的文字
	 * 
	 * @param text
	 */
	public void setText(int text) {
		if (text != -1) {
			mTextView.setText(text);
		}
	}

	/**
	 * 设置显示的文字
	 * 
	 * @param text
	 */
	public void setText(CharSequence text) {
		if (text != null) {
			mTextView.setText(text);
		}
	}

	/**
	 * 设置文字颜色
	 * 
	 * @param textColor
	 */
	public void setTextColor(int textColor) {
		// Expects a colour resource id, not a colour value; ResourceUtil resolves it.
		if (textColor != -1) {
			mTextView.setTextColor(ResourceUtil.getColor(textColor));
		}
	}

	/**
	 * 设置文字尺寸
	 * 
	 * @param textSize
	 */
	public void setTextSize(float textSize) {
		// The value is in pixels; the -1 init passes for a missing attribute is skipped.
		if (textSize != -1) {
			mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
	}

}
