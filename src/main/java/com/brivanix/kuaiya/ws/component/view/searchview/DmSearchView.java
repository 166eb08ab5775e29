/*
 * A search bar with an idle state and an input state, and the edit text's focusability is the only
 * record of which state it is in. Tapping or editing the field calls startInput. That narrows the
 * search box by animating its end edge, slides in the cancel text, and once the animation ends
 * fixes the new margins and opens the keyboard. cancelSearch reverses these steps. Auto mode
 * searches on every edit; manual mode searches only on the keyboard's search action. An optional
 * right button opens a popup list that is built on first use.
 */
package com.brivanix.kuaiya.ws.component.view.searchview;

import com.brivanix.kuaiya.recorder.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.layout.AndroidVersion;
import app.layout.FeatureFlags;
import app.layout.ScreenUtils;
import app.resource.ResourceUtil;
import app.res.drawable.DrawableIds;
import app.res.drawable.ViewIds;
import app.drawable2.DrawableSource;
import app.drawable2.StateDrawables;

import com.brivanix.kuaiya.ws.component.popupwindow.DmListPopupWindow;
import com.brivanix.kuaiya.ws.component.popupwindow.PopupItem;
import com.brivanix.kuaiya.ws.component.popupwindow.PopupItemListener;

import java.util.ArrayList;

/**
 * Search view
 */
public class DmSearchView extends FrameLayout implements View.OnClickListener {

    /**
     * OUT is also the delay for the runnables that finish startInput and cancelSearch, so they run
     * as the 200 ms slides end.
     */
    public static final int ANIM_DURATION_IN = 200;
    public static final int ANIM_DURATION_OUT = 200;
    private final int ANIM_DURATION_SORTIMAGEBUTTON = 200;
    private final int mLeftLayoutHeightInPx = ScreenUtils.dp2px(32);
    private final int mSearchViewMarginInPx = ScreenUtils.dp2px(8);
    /**
     * Cancel width plus its end margin, 54 + 8 = 62 dp, is how far the search box edge moves and
     * the cancel text slides. With the right button on, its 34 dp is subtracted (62 - 34 = 28 dp),
     * because setEnableAddon already reserved that strip.
     */
    private final int mCancelButtonWidthInPx = ScreenUtils.dp2px(54);
    private final int mCancelButtonEndMarginInPx = ScreenUtils.dp2px(8);
    private final int mSortImageButtonWidthInPx = ScreenUtils.dp2px(34);
    private View mLeftLayout;
    private EditText mKeyEditText;
    private ImageView mSearchImageView;
    private ImageView mClearImageView;
    private TextView mCancelTextView;
    private ImageButton mRightImageButton;
    private OnSearchViewListener mListener;
    // 0:auto; 1:manual search.
    private int mSearchMode = 0;
    /**
     * Set by the enable_addon attribute or by setRightImageButton; decides whether 34 dp is kept
     * at the end for the right button and whether the button fades during input.
     */
    private boolean mEnableAddon = false;
    private int mHintResId;
    /**
     * Built on the first right() call and reused afterwards; initPopupWindow must run before that
     * call, since later values never reach an existing popup.
     */
    private DmListPopupWindow mPopupWindow;
    private int mPopupWindowTitleId;
    private ArrayList<PopupItem> mPopupWindowItems;
    private int mPopupWindowInitPos;
    private PopupItemListener mPopupWindowListener;
    private boolean mIsRTL;
    /**
     * Reset to false on each entry into input mode and set once search() sees a non-empty key
     * while a listener is set; clearing the text later does not reset it.
     */
    private boolean mHasInputKey;

    public DmSearchView(Context context) {
        this(context, null);
    }

    public DmSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DmSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public static int getHeightInDp() {
        return 49;
    }

    public static int getHeightInPx() {
        return ScreenUtils.dp2px(getHeightInDp());
    }

    public static Drawable getFilterDrawable() {
        return ResourceUtil.getDrawable(DrawableIds.comm_btn_shaixuan);
    }

    public static Drawable getSortDrawable() {
        return ResourceUtil.getDrawable(DrawableIds.comm_btn_sort);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_search, this);
        setBackgroundResource(R.color.black_200);
        mLeftLayout = findViewById(ViewIds.layout_left);
        mKeyEditText = (EditText) findViewById(ViewIds.edittext_key);
        mKeyEditText.setOnClickListener(this);
        mSearchImageView = (ImageView) findViewById(ViewIds.imageview_search);

        // A negated state attribute matches when that state is absent, so the first source is for
        // the disabled state that setEnabled(false) produces; the second has an empty state set.
        Drawable stateList = StateDrawables.createStateList(
                new DrawableSource(DrawableIds.vc_comm_search, "#FFD0D0D0",
                        new int[] {
                            -android.R.attr.state_enabled
                }),
                new DrawableSource(
                        DrawableIds.vc_comm_search,
                        R.color.black_600, new int[] {}));
        mSearchImageView.setImageDrawable(stateList);
        mKeyEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only manual mode (1) searches on the search action; returning false leaves the
                // event unconsumed, so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && mSearchMode == 1) {
                    search();
                }
                return false;
            }
        });
        // The watcher uses mClearImageView, which is assigned further down, so no text may be set
        // on the field before init finishes.
        mKeyEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change, even text set by code while idle, enters input mode first;
                // cancelSearch clears the text while the field is still focusable, so it does not
                // re-enter here.
                if (!isOnSearchMode()) {
                    startInput();
                }
                if (mKeyEditText.getText().toString().isEmpty()) {
                    mClearImageView.setVisibility(View.GONE);
                } else {
                    mClearImageView.setVisibility(View.VISIBLE);
                }
                // Auto mode also reports the empty key produced by clearKey or cancelSearch, so
                // the listener sees onSearch("") before onClear or onCancel.
                if (mSearchMode == 0) {
                    search();
                }

            }
        });
        final int blackColorId = R.color.black_600;
        mClearImageView = (ImageView) findViewById(ViewIds.imageview_clear);
        mClearImageView.setImageDrawable(StateDrawables.createTintedVector(DrawableIds.vc_comm_clear,
                blackColorId));
        mClearImageView.setOnClickListener(this);
        mCancelTextView = (TextView) findViewById(ViewIds.textview_cancel);
        mCancelTextView.setOnClickListener(this);
        mRightImageButton = (ImageButton) findViewById(ViewIds.imagebutton_right);
        mRightImageButton.setOnClickListener(this);
        // Without attributes the initializers stand: auto mode and hint id 0. With attributes the
        // defaults are auto mode, hint -1 and no right button, and the loop visits only attributes
        // actually given. Both 0 and -1 fail the later mHintResId > 0 checks, so no hint is
        // applied.
        if (attrs != null) {
            TypedArray styled = context.obtainStyledAttributes(attrs, R.styleable.DmSearchView);
            int count = styled.getIndexCount();
            boolean autoSearch = true;
            mHintResId = -1;
            mEnableAddon = false;
            for (int i = 0; i < count; i++) {
                int attrId = styled.getIndex(i);
                if (attrId == R.styleable.DmSearchView_dmsearchview_hint) {
                    mHintResId = styled.getResourceId(attrId, -1);
                } else if (attrId == R.styleable.DmSearchView_dmsearchview_search_auto) {
                    autoSearch = styled.getBoolean(attrId, true);
                } else if (attrId == R.styleable.DmSearchView_dmsearchview_enable_addon) {
                    mEnableAddon = styled.getBoolean(attrId, false);
                }
            }
            styled.recycle();
            mSearchMode = autoSearch ? 0 : 1;
            if (mEnableAddon) {
                setEnableAddon();
            }
        }
        mIsRTL = FeatureFlags.FeatureFlagsImpl.isRtl();
    }

    /**
     * Does nothing while disabled or while the popup is showing; the popup hangs from the button,
     * shifted 204 dp left and 4 dp up.
     */
    private void right() {
        if (!isEnabled()) {
            return;
        }
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return;
        }
        if (mPopupWindow == null) {
            mPopupWindow = new DmListPopupWindow(getContext());
            mPopupWindow.setListener(mPopupWindowListener);
            mPopupWindow.setContent(mPopupWindowTitleId, mPopupWindowItems, mPopupWindowInitPos,
                    mPopupWindowListener);
            mPopupWindow.setIsSelectMode(true);
        }
        mPopupWindow.showAsDropDown(mRightImageButton, ScreenUtils.dp2px(-204),
                ScreenUtils.dp2px(-4));
    }

    /**
     * setText fires afterTextChanged first, which hides the clear icon and, in auto mode, reports
     * the empty key; onClear follows.
     */
    private void clearKey() {
        mKeyEditText.setText("");
        mClearImageView.setVisibility(View.GONE);
        if (mListener != null) {
            mListener.onClear();
        }
    }

    /**
     * Without a listener nothing is reported and mHasInputKey is left unchanged.
     */
    private void search() {
        if (mListener != null) {
            String key = mKeyEditText.getText().toString();
            mListener.onSearch(key);
            if (!mHasInputKey && !TextUtils.isEmpty(key)) {
                mHasInputKey = true;
            }
        }
    }

    public boolean hasInputKey() {
        return mHasInputKey;
    }

    /**
     * Runs only while idle, so it starts once per entry however many clicks or edits call it. For
     * example, in LTR without the right button, a right edge at 700 px on a 2x screen moves 62 dp
     * = 124 px to 576 px. With the right button the move is only 28 dp, and the button fades out
     * as the cancel text takes its space.
     */
    public void startInput() {
        if (!mKeyEditText.isFocusable()) {
            mHasInputKey = false;
            if (mEnableAddon) {
                mRightImageButton.setEnabled(false);
            }
            mKeyEditText.setFocusable(true);
            mKeyEditText.setFocusableInTouchMode(true);
            mKeyEditText.requestFocus();
            if (mHintResId > 0) {
                mKeyEditText.setHint(mHintResId);
            }
            if (mListener != null) {
                mListener.onStartInput();
            }
            int toRight;
            ObjectAnimator anim;
            if (mEnableAddon) {
                if (mIsRTL) {
                    toRight = mLeftLayout.getLeft()
                            + (mCancelButtonWidthInPx + mCancelButtonEndMarginInPx -
                                    mSortImageButtonWidthInPx);
                } else {
                    toRight = mLeftLayout.getRight()
                            - (mCancelButtonWidthInPx + mCancelButtonEndMarginInPx -
                                    mSortImageButtonWidthInPx);
                }
                anim = ObjectAnimator.ofFloat(mRightImageButton, "alpha", 1, 0);
                anim.setDuration(ANIM_DURATION_SORTIMAGEBUTTON);
                anim.start();
            } else {
                if (mIsRTL) {
                    toRight = mLeftLayout.getLeft()
                            + (mCancelButtonWidthInPx + mCancelButtonEndMarginInPx);
                } else {
                    toRight = mLeftLayout.getRight()
                            - (mCancelButtonWidthInPx + mCancelButtonEndMarginInPx);
                }
            }
            // Animating left or right moves the edge without a layout pass, so the next layout
            // would undo it; the delayed runnable sets margins that keep the same width.
            if (mIsRTL) {
                anim = ObjectAnimator.ofInt(mLeftLayout, "left", mLeftLayout.getLeft(), toRight);
            } else {
                anim = ObjectAnimator.ofInt(mLeftLayout, "right", mLeftLayout.getRight(), toRight);
            }
            anim.setDuration(ANIM_DURATION_IN);
            anim.start();
            ObjectAnimator cancelTranslate;
            if (mIsRTL) {
                // The cancel text starts pushed past the end edge by its width plus margin,
                // positive in LTR and negative in RTL, and slides back to its laid-out place.
                cancelTranslate = ObjectAnimator.ofFloat(mCancelTextView, "translationX",
                        -(mCancelButtonWidthInPx + mCancelButtonEndMarginInPx), 0);
            } else {
                cancelTranslate = ObjectAnimator.ofFloat(mCancelTextView, "translationX",
                        mCancelButtonWidthInPx + mCancelButtonEndMarginInPx, 0);
            }
            cancelTranslate.setDuration(ANIM_DURATION_IN);
            mCancelTextView.setVisibility(View.VISIBLE);
            cancelTranslate.start();
            // Runs as the slide ends: the end margin becomes 8 + 62 = 70 dp, keeping the animated
            // width, then the keyboard opens and the right button leaves the layout.
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    FrameLayout.LayoutParams layoutParams =
                            new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, mLeftLayoutHeightInPx);
                    int rightMarginPx =
                            mSearchViewMarginInPx +
                            (mCancelButtonWidthInPx + mCancelButtonEndMarginInPx);
                    layoutParams.setMargins(mSearchViewMarginInPx, mSearchViewMarginInPx,
                            rightMarginPx, mSearchViewMarginInPx);
                    // Start and end margins are set only when the version check passes; otherwise
                    // only the left and right margins set above apply.
                    if (AndroidVersion.hasJellyBeanMr1()) {
                        layoutParams.setMarginStart(mSearchViewMarginInPx);
                        layoutParams.setMarginEnd(rightMarginPx);
                    }
                    mLeftLayout.setLayoutParams(layoutParams);
                    ScreenUtils.showKeyboard(mKeyEditText);
                    mRightImageButton.setVisibility(GONE);

                }
            }, ANIM_DURATION_OUT);

        }
    }

    /**
     * Does nothing when idle. The delayed runnable clears the text while the field is still
     * focusable, so startInput is not re-entered. It then drops focusability, which returns the
     * view to idle, clears the hint, hides the keyboard and calls onCancel. Until it runs,
     * isOnSearchMode stays true.
     */
    public void cancelSearch() {
        if (!isOnSearchMode()) {
            return;
        }
        mClearImageView.setVisibility(View.GONE);
        postDelayed(new Runnable() {

            @Override
            public void run() {
                mKeyEditText.setText("");
                mKeyEditText.setFocusable(false);
                mKeyEditText.setHint("");
                ScreenUtils.hideKeyboard(mKeyEditText);
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        }, ANIM_DURATION_OUT);
        // Mirrors startInput's target, moving the end edge back out by the same 62 dp, or 28 dp
        // with the right button, so the box regains its idle width.
        int toLeftOrRight;
        if (mEnableAddon) {
            if (!mIsRTL) {
                toLeftOrRight = mLeftLayout.getRight()
                        + (mCancelButtonWidthInPx + mCancelButtonEndMarginInPx -
                                mSortImageButtonWidthInPx);
            } else {
                toLeftOrRight = mLeftLayout.getLeft()
                        - (mCancelButtonWidthInPx + mCancelButtonEndMarginInPx -
                                mSortImageButtonWidthInPx);
            }
        } else {
            if (!mIsRTL) {
                toLeftOrRight = mLeftLayout.getRight()
                        + (mCancelButtonWidthInPx + mCancelButtonEndMarginInPx);
            } else {
                toLeftOrRight = mLeftLayout.getLeft()
                        - (mCancelButtonWidthInPx + mCancelButtonEndMarginInPx);
            }
        }
        ObjectAnimator anim;
        if (mIsRTL) {
            anim = ObjectAnimator.ofInt(mLeftLayout, "left",
                    mLeftLayout.getLeft(), toLeftOrRight);
        } else {
            anim = ObjectAnimator.ofInt(mLeftLayout, "right",
                    mLeftLayout.getRight(), toLeftOrRight);
        }
        anim.setDuration(ANIM_DURATION_IN);
        anim.start();
        ObjectAnimator cancelTranslate;
        if (mIsRTL) {
            cancelTranslate = ObjectAnimator.ofFloat(mCancelTextView, "translationX",
                    0, -(mCancelButtonWidthInPx + mCancelButtonEndMarginInPx));
        } else {
            cancelTranslate = ObjectAnimator.ofFloat(mCancelTextView, "translationX",
                    0, mCancelButtonWidthInPx + mCancelButtonEndMarginInPx);
        }
        cancelTranslate.setDuration(ANIM_DURATION_IN);
        cancelTranslate.start();
        // When the slide ends, margins replace the animated edge: 8 + 34 = 42 dp at the end with
        // the right button, matching setEnableAddon, or 8 dp on every side without it. The button,
        // disabled in startInput, is re-enabled and faded in.
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, mLeftLayoutHeightInPx);
                if (mEnableAddon) {
                    int rightMarginPx = mSearchViewMarginInPx + mSortImageButtonWidthInPx;
                    layoutParams.setMargins(mSearchViewMarginInPx,
                            mSearchViewMarginInPx, rightMarginPx,
                            mSearchViewMarginInPx);
                    mRightImageButton.setVisibility(View.VISIBLE);
                    if (AndroidVersion.hasJellyBeanMr1()) {
                        layoutParams.setMarginStart(mSearchViewMarginInPx);
                        layoutParams.setMarginEnd(rightMarginPx);
                    }
                } else {
                    layoutParams.setMargins(mSearchViewMarginInPx,
                            mSearchViewMarginInPx, mSearchViewMarginInPx,
                            mSearchViewMarginInPx);
                    if (AndroidVersion.hasJellyBeanMr1()) {
                        layoutParams.setMarginStart(mSearchViewMarginInPx);
                        layoutParams.setMarginEnd(mSearchViewMarginInPx);
                    }
                }

                mLeftLayout.setLayoutParams(layoutParams);
                if (mEnableAddon) {
                    mRightImageButton.setEnabled(true);
                    ObjectAnimator anim =
                            ObjectAnimator.ofFloat(mRightImageButton, "alpha", 0, 1);
                    anim.setDuration(ANIM_DURATION_SORTIMAGEBUTTON);
                    mRightImageButton.setVisibility(View.VISIBLE);
                    anim.start();
                }

            }
        });
    }

    /**
     * startInput makes the field focusable; the runnable in cancelSearch clears that again.
     */
    public boolean isOnSearchMode() {
        return mKeyEditText.isFocusable();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.edittext_key) {
            startInput();
        } else if (v.getId() == ViewIds.imageview_clear) {
            clearKey();
        } else if (v.getId() == ViewIds.textview_cancel) {
            cancelSearch();
        } else if (v.getId() == ViewIds.imagebutton_right) {
            right();
        }
    }

    /**
     * True whenever the field holds text, in or out of input mode.
     */
    public boolean isSearching() {
        return !TextUtils.isEmpty(getSearchKey());
    }

    /**
     * Clears only the edit text's focus; focusability, and so input mode, is unchanged.
     */
    @Override
    public void clearFocus() {
        mKeyEditText.clearFocus();
    }

    public void hideSoftKeyboard() {
        ScreenUtils.hideKeyboard(mKeyEditText);
    }

    public void showRightImageButton(boolean show) {
        mRightImageButton.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Disabling greys the search icon and makes right() return early; the cancel text and clear
     * icon keep their state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mLeftLayout.setEnabled(enabled);
        mKeyEditText.setEnabled(enabled);
        mSearchImageView.setEnabled(enabled);
        mRightImageButton.setEnabled(enabled);
    }

    /**
     * Only in input mode is the visible hint reloaded, since cancelSearch clears it when leaving;
     * the cancel label is always reloaded.
     */
    public void onLanguageChanged() {
        if (mHintResId > 0) {
            setHint(mHintResId);
            if (isOnSearchMode()) {
                mKeyEditText.setHint(mHintResId);
            }
        }
        mCancelTextView.setText(R.string.comm_cancel);
    }

    /**
     * Values are only stored; right() hands them to the popup when it is first built.
     */
    public void initPopupWindow(int titleId, ArrayList<PopupItem> items, int activeIndex,
            PopupItemListener listener) {
        mPopupWindowTitleId = titleId;
        mPopupWindowItems = items;
        mPopupWindowInitPos = activeIndex;
        mPopupWindowListener = listener;
    }

    /**
     * Turns the right button on even if the layout left it off, reserving its margin at once; the
     * drawable overload ignores null.
     */
    public void setRightImageButton(int resId) {
        mEnableAddon = true;
        mRightImageButton.setImageResource(resId);
        setEnableAddon();
    }

    public void setRightImageButton(Drawable drawable) {
        if (drawable != null) {
            mEnableAddon = true;
            mRightImageButton.setImageDrawable(drawable);
            setEnableAddon();

        }
    }

    /**
     * Stores the id only; it appears at the next startInput, or via onLanguageChanged during
     * input, and ids of 0 or below are never applied.
     */
    public void setHint(int resId) {
        mHintResId = resId;
    }

    /**
     * Reserves 8 + 34 = 42 dp at the end of the search box for the right button and shows it;
     * TargetApi covers the start and end margin calls that the version check guards.
     */
    @TargetApi(17)
    private void setEnableAddon() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mLeftLayoutHeightInPx);
        int rightMarginPx = mSearchViewMarginInPx + mSortImageButtonWidthInPx;
        layoutParams.setMargins(mSearchViewMarginInPx,
                mSearchViewMarginInPx, rightMarginPx, mSearchViewMarginInPx);
        if (AndroidVersion.hasJellyBeanMr1()) {
            layoutParams.setMarginStart(mSearchViewMarginInPx);
            layoutParams.setMarginEnd(rightMarginPx);
        }
        mLeftLayout.setLayoutParams(layoutParams);
        mRightImageButton.setVisibility(View.VISIBLE);
    }

    public void setOnSearchViewListener(OnSearchViewListener listener) {
        mListener = listener;
    }

    /**
     * Empty once clearKey, or the delayed step of cancelSearch, has run.
     */
    public String getSearchKey() {
        return mKeyEditText.getText().toString();
    }
}
