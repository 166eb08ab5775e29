/*
 * Implements a bottom bar of four text buttons, addressed by index 1 to 4, that passes their
 * clicks to one BottomViewListener. The constructor inflates the layout, wires every button to
 * this view's onClick and, when XML attributes are given, applies each button's text, text color
 * and background. Callers can then restyle buttons with the setBlue/Red/WhiteButton presets, which
 * all go through getButton and initButton. They can also show, hide or enable buttons by index,
 * and slide the whole bar in or out. Touches on the bar itself are consumed.
 */
package com.brivanix.kuaiya.ws.component.view.bottomview;

import com.brivanix.kuaiya.recorder.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.animation.ViewAnimations;
import app.layout.ScreenUtils;
import app.res.drawable.DrawableIds;
import app.res.drawable.ViewIds;

public class BottomView extends FrameLayout implements View.OnClickListener {

    /**
     * Fixed bar height in dp, exposed statically so no instance is needed; getHeightInPx converts
     * it with ScreenUtils.dp2px.
     */
    private static final int HEIGHT_IN_DP = 48;
    /**
     * Null until setOnBottomViewListener is called; clicks made while it is null are dropped.
     */
    private BottomViewListener mListener;
    private TextView mOneButton;
    private TextView mTwoButton;
    private TextView mThreeButton;
    private TextView mFourButton;


    public BottomView(Context context) {
        this(context, null);
    }

    public BottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public BottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public static int getHeightInDp() {
        return HEIGHT_IN_DP;
    }

    public static int getHeightInPx() {
        return ScreenUtils.dp2px(getHeightInDp());
    }

    /**
     * Maps a 1-based index to its button; any other value, such as 0 or 5, yields null, which the
     * null-checking callers treat as a no-op.
     */
    private TextView getButton(int buttonIndex) {
        TextView button = null;

        if (buttonIndex == 1) {
            button = mOneButton;
        } else if (buttonIndex == 2) {
            button = mTwoButton;
        } else if (buttonIndex == 3) {
            button = mThreeButton;
        } else if (buttonIndex == 4) {
            button = mFourButton;
        }

        return button;
    }

    /**
     * Inflates view_bottom into this frame and caches the four buttons before reading attributes,
     * because initButton needs them. Without attrs, as from the one-argument constructor, the
     * buttons keep whatever the layout gives them.
     */
    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_bottom, this);
        setBackgroundResource(R.color.black_200);
        mOneButton = (TextView) findViewById(ViewIds.textview_one);
        mOneButton.setOnClickListener(this);
        mTwoButton = (TextView) findViewById(ViewIds.textview_two);
        mTwoButton.setOnClickListener(this);
        mThreeButton = (TextView) findViewById(ViewIds.textview_three);
        mThreeButton.setOnClickListener(this);
        mFourButton = (TextView) findViewById(ViewIds.textview_four);
        mFourButton.setOnClickListener(this);
        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs,
                    R.styleable.BottomView);
            int cnt = arr.getIndexCount();
            // Every value starts at -1, so an attribute missing from the XML fails the > 0 checks
            // in initButton and leaves that part of the button untouched.
            int button1 = -1;
            int button1TextColor = -1;
            int button1Bg = -1;
            int button2 = -1;
            int button2TextColor = -1;
            int button2Bg = -1;
            int button3 = -1;
            int button3TextColor = -1;
            int button3Bg = -1;
            int button4 = -1;
            int button4TextColor = -1;
            int button4Bg = -1;
            // Walks only the attributes actually present; getIndex turns position i into a
            // styleable index, which is matched against each button's three attributes.
            for (int i = 0; i < cnt; i++) {
                int attr = arr.getIndex(i);
                if (attr == R.styleable.BottomView_bottomview_button1) {
                    button1 = arr.getResourceId(attr, -1);
                } else if (attr == R.styleable.BottomView_bottomview_button1_textcolor) {
                    button1TextColor = arr.getResourceId(attr, -1);
                } else if (attr == R.styleable.BottomView_bottomview_button1_bg) {
                    button1Bg = arr.getResourceId(attr, -1);
                } else if (attr == R.styleable.BottomView_bottomview_button2) {
                    button2 = arr.getResourceId(attr, -1);
                } else if (attr == R.styleable.BottomView_bottomview_button2_textcolor) {
                    button2TextColor = arr.getResourceId(attr, -1);
                } else if (attr == R.styleable.BottomView_bottomview_button2_bg) {
                    button2Bg = arr.getResourceId(attr, -1);
                } else if (attr == R.styleable.BottomView_bottomview_button3) {
                    button3 = arr.getResourceId(attr, -1);
                } else if (attr == R.styleable.BottomView_bottomview_button3_textcolor) {
                    button3TextColor = arr.getResourceId(attr, -1);
                } else if (attr == R.styleable.BottomView_bottomview_button3_bg) {
                    button3Bg = arr.getResourceId(attr, -1);
                } else if (attr == R.styleable.BottomView_bottomview_button4) {
                    button4 = arr.getResourceId(attr, -1);
                } else if (attr == R.styleable.BottomView_bottomview_button4_textcolor) {
                    button4TextColor = arr.getResourceId(attr, -1);
                } else if (attr == R.styleable.BottomView_bottomview_button4_bg) {
                    button4Bg = arr.getResourceId(attr, -1);
                }
            }
            // The resource ids are already copied into locals, so the array can be recycled before
            // the buttons are styled.
            arr.recycle();
            initButton(mOneButton, button1, button1TextColor, button1Bg);
            initButton(mTwoButton, button2, button2TextColor, button2Bg);
            initButton(mThreeButton, button3, button3TextColor, button3Bg);
            initButton(mFourButton, button4, button4TextColor, button4Bg);
        }
    }

    /**
     * A button whose text id is missing or not positive is skipped entirely, so a color or
     * background alone does not change it. For example, button2TextColor set with button2 = -1
     * leaves button two as inflated.
     */
    private void initButton(TextView button, int stringId, int textColorId,
                            int bgDrawableId) {
        if (stringId > 0) {
            String text = getResources().getString(stringId);
            initButton(button, text, textColorId, bgDrawableId);
        }
    }

    /**
     * Always sets the text and makes the button visible. Color and background are applied only for
     * positive ids, so -1 keeps the current ones. The color is loaded as a ColorStateList, so the
     * pressed or disabled states defined in the resource take effect.
     */
    private void initButton(TextView button, String text, int textColorId,
                            int bgDrawableId) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        if (textColorId > 0) {
            button.setTextColor(getResources().getColorStateList(textColorId));
        }
        if (bgDrawableId > 0) {
            button.setBackgroundResource(bgDrawableId);
        }
    }

    /**
     * Both overloads resolve the index and delegate; with the int overload nothing changes when
     * textId is not positive.
     */
    private void setButton(int buttonIndex, int textId, int textColor,
                           int bgDrawableId) {
        TextView button = getButton(buttonIndex);
        initButton(button, textId, textColor, bgDrawableId);
    }

    private void setButton(int buttonIndex, String text, int textColor,
                           int bgDrawableId) {
        TextView button = getButton(buttonIndex);
        initButton(button, text, textColor, bgDrawableId);
    }

    /**
     * Animates the whole bar through ViewAnimations and leaves each button's own visibility as it
     * is.
     */
    public void hide() {
        ViewAnimations.slideOutDown(this);
    }

    /**
     * GONE, unlike INVISIBLE, frees the button's space in the layout; an index outside 1–4 is
     * ignored.
     */
    public void hideButton(int buttonIndex) {
        TextView button = getButton(buttonIndex);
        if (button != null) {
            button.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view's id to a button position; each branch checks the listener, so
        // a click before one is set does nothing.
        if (v.getId() == ViewIds.textview_one) {
            if (mListener != null) {
                mListener.onButtonOneClicked();
            }
        } else if (v.getId() == ViewIds.textview_two) {
            if (mListener != null) {
                mListener.onButtonTwoClicked();
            }
        } else if (v.getId() == ViewIds.textview_three) {
            if (mListener != null) {
                mListener.onButtonThreeClicked();
            }
        } else if (v.getId() == ViewIds.textview_four) {
            if (mListener != null) {
                mListener.onButtonFourClicked();
            }
        }
    }

    // Consume all touches so they do not reach the views underneath.
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base handling still runs, but its result is ignored in favor of true.
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Preset of white text on the blue background. Like the red and white presets, it routes
     * through initButton, so the button also becomes visible.
     */
    public void setBlueButton(int buttonIndex, int textId) {
        setButton(buttonIndex, textId, R.color.bottomview_white_textcolor,
                DrawableIds.bottomview_button_blue_bg);
    }

    public void setBlueButton(int buttonIndex, String text) {
        setButton(buttonIndex, text, R.color.bottomview_white_textcolor,
                DrawableIds.bottomview_button_blue_bg);
    }

    /**
     * Changes only the text; unlike the presets it leaves color, background and visibility alone.
     */
    public void setButtonText(int buttonIndex, int textId) {
        TextView button = getButton(buttonIndex);
        button.setText(textId);
    }

    public void setButtonText(int buttonIndex, String text) {
        TextView button = getButton(buttonIndex);
        button.setText(text);
    }

    /**
     * Pushes the state down to every button, since disabling a ViewGroup does not disable its
     * children and their click listeners would still fire.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mOneButton.setEnabled(enabled);
        mTwoButton.setEnabled(enabled);
        mThreeButton.setEnabled(enabled);
        mFourButton.setEnabled(enabled);
    }

    /**
     * Changes one button and leaves the bar and the others as they are; an index outside 1–4 is
     * ignored.
     */
    public void setEnabled(boolean enabled, int buttonIndex) {
        TextView button = getButton(buttonIndex);
        if (button != null) {
            button.setEnabled(enabled);
        }
    }

    public void setOnBottomViewListener(BottomViewListener listener) {
        mListener = listener;
    }

    public void setRedButton(int buttonIndex, int textId) {
        setButton(buttonIndex, textId, R.color.bottomview_white_textcolor,
                DrawableIds.bottomview_button_red_bg);
    }

    /**
     * Uses black text on the white background, the counterpart of the white-text blue and red
     * presets.
     */
    public void setWhiteButton(int buttonIndex, int textId) {
        setButton(buttonIndex, textId, R.color.bottomview_black_textcolor,
                DrawableIds.bottomview_button_white_bg);
    }

    public void show() {
        ViewAnimations.slideInDown(this);
    }

    /**
     * Makes the button visible again without touching its text or style.
     */
    public void showButton(int buttonIndex) {
        TextView button = getButton(buttonIndex);
        if (button != null) {
            button.setVisibility(View.VISIBLE);
        }
    }
}
