/*
 * Lays out three text tabs, separated by two divider views, inside an inner linear layout. It
 * tints them for a colour mode read from SettingsHolder and tracks which tab is selected.
 * Construction runs init, which inflates the layout, applies updateStyle, swaps the left and right
 * tab backgrounds when FeatureFlags reports right-to-left, and then reads XML attributes for the
 * tab texts and the width. A press goes through onClick, which selects the tab and then notifies
 * the listener; the public select methods change only selection state. mCurrentTabIndex is the
 * shared selection state that the query methods read.
 */
package com.brivanix.kuaiya.ws.component.view.titletabview;

import com.brivanix.kuaiya.recorder.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.layout.FeatureFlags;
import app.layout.ScreenUtils;
import app.res.drawable.DrawableIds;
import app.res.drawable.SettingsHolder;
import app.res.drawable.ViewIds;
import app.resource.ResourceUtil;

public class TitleTabView extends FrameLayout implements View.OnClickListener {

	/**
	 * Tab and divider views are looked up once in init and never reassigned; mLine2 is made
	 * visible together with the middle tab.
	 */
	private TextView mLeftTextView;
	private View mLine1;
	private TextView mMiddleTextView;
	private View mLine2;
	private TextView mRightTextView;
	private LinearLayout mInnerLayout;
	private OnTitleTabViewListener mListener;

	/**
	 * Inner layout width in pixels; stays 0 until setWidthPx runs, which init does only when XML
	 * attributes are present.
	 */
	private int mWidth;
	/**
	 * -1 means no tab selected yet, 0 left, 1 middle, 2 right; starting at -1 lets the first press
	 * on any tab fire its callback.
	 */
	private int mCurrentTabIndex = -1;

	/**
	 * 构造函数
	 *
	 * @param context
	 */
	public TitleTabView(Context context) {
		this(context, null);
	}

	/**
	 * 构造函数
	 *
	 * @param context
	 * @param attrs
	 */
	public TitleTabView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 构造函数
	 *
	 * @param context
	 * @param attrs
	 * @param defStyleAttr
	 */
	public TitleTabView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	/**
	 * 清除所有btn的选择状态
	 */
	private void disSelectAllButton() {
		mLeftTextView.setSelected(false);
		mMiddleTextView.setSelected(false);
		mRightTextView.setSelected(false);
	}

	/**
	 * 初始化子view
	 *
	 * @param context
	 * @param attrs
	 */
	private void init(Context context, AttributeSet attrs) {
		// Children are attached to this FrameLayout, so the findViewById calls below resolve
		// against the inflated layout.
		inflate(context, R.layout.view_titletab, this);

		mLeftTextView = (TextView) findViewById(ViewIds.textview_left);
		mLeftTextView.setOnClickListener(this);
		mLine1 = findViewById(ViewIds.view_line1);
		mMiddleTextView = (TextView) findViewById(ViewIds.textview_middle);
		mMiddleTextView.setOnClickListener(this);
		mLine2 = findViewById(ViewIds.view_line2);
		mRightTextView = (TextView) findViewById(ViewIds.textview_right);
		mRightTextView.setOnClickListener(this);
		mInnerLayout = (LinearLayout) findViewById(ViewIds.layout_inner);

		// 更改颜色
		updateStyle();
		// 左右两侧背景对调
		if (FeatureFlags.FeatureFlagsImpl.isRtl()) {
			if (SettingsHolder.getMode() == 1) {
				mLeftTextView
						.setBackgroundResource(DrawableIds.titletabview_tab_right_blue_bg);
				mRightTextView
						.setBackgroundResource(DrawableIds.titletabview_tab_left_blue_bg);
			} else if (SettingsHolder.getMode() == 2) {
				mLeftTextView
						.setBackgroundResource(DrawableIds.titletabview_tab_right_pink_bg);
				mRightTextView
						.setBackgroundResource(DrawableIds.titletabview_tab_left_pink_bg);
			} else if (SettingsHolder.getMode() == 3) {
				mLeftTextView
						.setBackgroundResource(DrawableIds.titletabview_tab_right_fz_bg);
				mRightTextView
						.setBackgroundResource(DrawableIds.titletabview_tab_left_fz_bg);
			} else {
				mLeftTextView
						.setBackgroundResource(DrawableIds.titletabview_tab_right_bg);
				mRightTextView
						.setBackgroundResource(DrawableIds.titletabview_tab_left_bg);
			}
		} else {
			if (SettingsHolder.getMode() == 1) {
				mLeftTextView
						.setBackgroundResource(DrawableIds.titletabview_tab_left_blue_bg);
				mRightTextView
						.setBackgroundResource(DrawableIds.titletabview_tab_right_blue_bg);
			} else if (SettingsHolder.getMode() == 2) {
				mLeftTextView
						.setBackgroundResource(DrawableIds.titletabview_tab_left_pink_bg);
				mRightTextView
						.setBackgroundResource(DrawableIds.titletabview_tab_right_pink_bg);
			} else if (SettingsHolder.getMode() == 3) {
				mLeftTextView
						.setBackgroundResource(DrawableIds.titletabview_tab_left_fz_bg);
				mRightTextView
						.setBackgroundResource(DrawableIds.titletabview_tab_right_fz_bg);
			} else {
				mLeftTextView
						.setBackgroundResource(DrawableIds.titletabview_tab_left_bg);
				mRightTextView
						.setBackgroundResource(DrawableIds.titletabview_tab_right_bg);
			}
		}

		// With no attributes, the texts, middle visibility and width stay as the layout defines
		// them, and mWidth stays 0.
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.TitleTabView);
			final int num = a.getIndexCount();

			int width = -1, leftButton = -1, middleButton = -1, rightButton = -1;
			// Both the local and mWidth start at 168 dp converted to pixels, so a missing
			// titletabview_width attribute still applies that width.
			width = mWidth = ScreenUtils.dp2px(168);
			for (int i = 0; i < num; i++) {
				int index = a.getIndex(i);
				if (index == R.styleable.TitleTabView_titletabview_left_button) {
					leftButton = a.getResourceId(index, -1);
				} else if (index == R.styleable.TitleTabView_titletabview_middle_button) {
					middleButton = a.getResourceId(index, -1);
				} else if (index == R.styleable.TitleTabView_titletabview_right_button) {
					rightButton = a.getResourceId(index, -1);
				} else if (index == R.styleable.TitleTabView_titletabview_width) {
					// getDimension already returns pixels, hence setWidthPx below rather than
					// setWidthDp; mWidth is the fallback.
					width = (int) a.getDimension(index, mWidth);
				}
			}
			// The TypedArray must be recycled after reading, so its values are copied into locals
			// first.
			a.recycle();

			// Missing text attributes stay -1, which the setters' id > 0 check skips.
			setLeftButtonText(leftButton);
			setMiddleButtonText(middleButton);
			setRightButtonText(rightButton);
			setWidthPx(width);
		}
	}

	/**
	 * 更改颜色
	 */
	private void updateStyle() {
		// Only modes 1, 2 and 3 restyle the views; any other mode keeps the layout's colours. Mode
		// 2 reuses the blue inner background, and mode 3 leaves the inner background unchanged.
		if (SettingsHolder.getMode() == 1) {
			mInnerLayout
					.setBackgroundResource(DrawableIds.titletabview_layout_inner_blue_bg);
			mLeftTextView
					.setBackgroundResource(DrawableIds.titletabview_tab_left_blue_bg);
			mLeftTextView.setTextColor(ResourceUtil
					.getColorStateList(R.color.titletabview_textcolor_white));
			mLine1.setBackgroundColor(ResourceUtil
					.getColor(R.color.blue_700));
			mMiddleTextView
					.setBackgroundResource(DrawableIds.titletabview_tab_middle_blue_bg);
			mMiddleTextView.setTextColor(ResourceUtil
					.getColorStateList(R.color.titletabview_textcolor_white));
			mLine2.setBackgroundColor(ResourceUtil
					.getColor(R.color.blue_700));
			mRightTextView
					.setBackgroundResource(DrawableIds.titletabview_tab_right_blue_bg);
			mRightTextView.setTextColor(ResourceUtil
					.getColorStateList(R.color.titletabview_textcolor_white));
		} else if (SettingsHolder.getMode() == 2) {
			mInnerLayout
					.setBackgroundResource(DrawableIds.titletabview_layout_inner_blue_bg);
			mLeftTextView
					.setBackgroundResource(DrawableIds.titletabview_tab_left_pink_bg);
			mLeftTextView.setTextColor(ResourceUtil
					.getColorStateList(R.color.titletabview_textcolor_white));
			mLine1.setBackgroundColor(ResourceUtil
					.getColor(R.color.pink_A700));
			mMiddleTextView
					.setBackgroundResource(DrawableIds.titletabview_tab_middle_pink_bg);
			mMiddleTextView.setTextColor(ResourceUtil
					.getColorStateList(R.color.titletabview_textcolor_white));
			mLine2.setBackgroundColor(ResourceUtil
					.getColor(R.color.pink_A700));
			mRightTextView
					.setBackgroundResource(DrawableIds.titletabview_tab_right_pink_bg);
			mRightTextView.setTextColor(ResourceUtil
					.getColorStateList(R.color.titletabview_textcolor_white));
		} else if (SettingsHolder.getMode() == 3) {
			mLeftTextView
					.setBackgroundResource(DrawableIds.titletabview_tab_left_fz_bg);
			mLeftTextView.setTextColor(ResourceUtil
					.getColorStateList(R.color.titletabview_textcolor_white));
			mLine1.setBackgroundColor(ResourceUtil
					.getColor(R.color.blue_100));
			mMiddleTextView
					.setBackgroundResource(DrawableIds.titletabview_tab_middle_fz_bg);
			mMiddleTextView.setTextColor(ResourceUtil
					.getColorStateList(R.color.titletabview_textcolor_white));
			mLine2.setBackgroundColor(ResourceUtil
					.getColor(R.color.blue_100));
			mRightTextView
					.setBackgroundResource(DrawableIds.titletabview_tab_right_fz_bg);
			mRightTextView.setTextColor(ResourceUtil
					.getColorStateList(R.color.titletabview_textcolor_white));
		}

	}

	/**
	 * 获得当前选中的tab序号
	 *
	 * @return
	 */
	public int getCurrentTabIndex() {
		return mCurrentTabIndex;
	}

	/**
	 * 获得容器宽度(dp)
	 *
	 * @return
	 */
	public int getWidthInDp() {
		// Converts mWidth, so this is px2dp(0) before any width has been set.
		return ScreenUtils.px2dp(mWidth);
	}

	/**
	 * 获得容器宽度(px)
	 *
	 * @return
	 */
	public int getWidthInPx() {
		return mWidth;
	}

	/**
	 * 获得左边的button是否被选中
	 *
	 * @return
	 */
	public boolean isLeftSelected() {
		return mCurrentTabIndex == 0;
	}

	/**
	 * 获得中间的button是否被选中
	 *
	 * @return
	 */
	public boolean isMiddleSelected() {
		return mCurrentTabIndex == 1;
	}

	/**
	 * 获得右边的button是否被选中
	 *
	 * @return
	 */
	public boolean isRightSelected() {
		return mCurrentTabIndex == 2;
	}

	@Override
	public void onClick(View v) {
		// Pressing the tab that is already selected does nothing and fires no callback; the
		// listener may be null.
		if (v.getId() == ViewIds.textview_left) {
			if (mCurrentTabIndex != 0) {
				selectLeftButton();
				if (mListener != null) {
					mListener.onLeftClick();
				}
			}
		} else if (v.getId() == ViewIds.textview_middle) {
			if (mCurrentTabIndex != 1) {
				selectMiddleButton();
				if (mListener != null) {
					mListener.onMiddleClick();
				}
			}
		} else if (v.getId() == ViewIds.textview_right) {
			if (mCurrentTabIndex != 2) {
				selectRightButton();
				if (mListener != null) {
					mListener.onRightClick();
				}
			}
		}
	}

	/**
	 * Selects the button.
	 *
	 * @param btn
	 *            0为左，1为中，2为右
	 */
	public void selectButton(int btn) {
		// Values other than 0, 1 or 2 are ignored, and unlike onClick this never notifies the
		// listener.
		if (btn == 0) {
			selectLeftButton();
		} else if (btn == 1) {
			selectMiddleButton();
		} else if (btn == 2) {
			selectRightButton();
		}
	}

	/**
	 * 选中左边的button
	 */
	public void selectLeftButton() {
		mCurrentTabIndex = 0;
		disSelectAllButton();
		mLeftTextView.setSelected(true);
	}

	/**
	 * 选中中间的button
	 */
	public void selectMiddleButton() {
		mCurrentTabIndex = 1;
		disSelectAllButton();
		mMiddleTextView.setSelected(true);
	}

	/**
	 * 选中右边的button
	 */
	public void selectRightButton() {
		mCurrentTabIndex = 2;
		disSelectAllButton();

		mRightTextView.setSelected(true);
	}

	/**
	 * 设置左边button的文字
	 *
	 * @param id
	 */
	public void setLeftButtonText(int id) {
		// Zero and negative ids, such as the -1 init passes for a missing attribute, are ignored;
		// unlike the middle tab, visibility is not touched.
		if (id > 0) {
			mLeftTextView.setText(id);
		}
	}

	/**
	 * 设置中间button的文字
	 *
	 * @param id
	 */
	public void setMiddleButtonText(int id) {
		// A valid id also makes the middle tab and its divider visible; nothing in this class
		// hides them again.
		if (id > 0) {
			mMiddleTextView.setText(id);
			mMiddleTextView.setVisibility(View.VISIBLE);
			mLine2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置tab点击监听
	 *
	 * @param listener
	 */
	public void setOnTitleTabViewListener(OnTitleTabViewListener listener) {
		mListener = listener;
	}

	/**
	 * 设置右边button的文字
	 *
	 * @param id
	 */
	public void setRightButtonText(int id) {
		if (id > 0) {
			mRightTextView.setText(id);
		}
	}

	/**
	 * 设置容器宽度(dp)
	 *
	 * @param widthInDp
	 */
	public void setWidthDp(int widthInDp) {
		// For example, setWidthDp(168) gives the same width init uses by default.
		int widthInPx = ScreenUtils.dp2px(widthInDp);
		setWidthPx(widthInPx);
	}

	/**
	 * 设置容器宽度(px)
	 *
	 * @param widthInPx
	 */
	public void setWidthPx(int widthInPx) {
		// Resizes mInnerLayout, not this view; LayoutParams here resolves to
		// FrameLayout.LayoutParams.
		mWidth = widthInPx;

		LayoutParams params = (LayoutParams) mInnerLayout.getLayoutParams();
		params.width = mWidth;
		mInnerLayout.setLayoutParams(params);
	}

}
