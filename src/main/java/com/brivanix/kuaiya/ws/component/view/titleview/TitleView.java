/*
 * Builds a reusable title bar: it inflates a fixed child layout, colours it for the mode that
 * SettingsHolder reports, and then applies any XML attributes through the same public setters that
 * callers use later. Because child widths are only known after layout, a weak-reference handler
 * keeps retrying on a delay. One message type recomputes the title block's margins so the title
 * sits centred between the visible side controls. Two other message types narrow the left button
 * or the right button so that a bound TitleTabView fits centred between them. Clicks on the left,
 * right and right-inner controls are forwarded to one TitleViewListener.
 */
package com.brivanix.kuaiya.ws.component.view.titleview;

import com.brivanix.kuaiya.recorder.R;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.handler.weak.WeakReferenceHandler;
import app.resource.ResourceUtil;
import app.layout.AndroidVersion;
import app.layout.ScreenUtils;
import app.res.drawable.DrawableIds;
import app.res.drawable.SettingsHolder;
import app.res.drawable.ViewIds;
import app.drawable2.DrawableSource;
import app.drawable2.StateDrawables;

import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabView;

import java.lang.ref.WeakReference;

/**
 * 通用标题栏
 */
public class TitleView extends ConstraintLayout implements View.OnClickListener {
    /**
     * Thin strip along the bottom edge, shown or hidden by the shadow_show attribute or by the
     * show/hide methods.
     */
    private View bottomShadow;

    private ImageView leftImageView;

    /**
     * rightButton is the text button on the right; titleText and subTitleText together decide the
     * title width that drives updateTitleLayout.
     */
    private TextView rightButton, titleText, subTitleText;

    private ImageView rightBadge, leftBadge, rightSelectView, leftSelectView;

    private ImageView rightImageView, rightInnerImageView, rightInnerBadge;

    private LinearLayout titleLayout;
    /**
     * Gap of 8dp, set in the constructor, that is added on both sides of a side control when its
     * width is measured, and used as the outer margin when the title has no room to centre.
     */
    private int margin;

    /**
     * Nominal bar height in dp, exposed through the static getters; nothing in this class changes
     * it.
     */
    private static int heightInDp = 50;

    /**
     * Target of onClick; it may stay null, and every callback is skipped while it is.
     */
    private TitleViewListener listener;

    /**
     * Created at the end of init, so scheduleLayoutUpdate and the adjust methods must not run
     * before init has finished.
     */
    private TitleViewHandler handler;


    private View leftButtonLayout;

    private TextView leftButtonText;
    private ImageView leftArrow;

    /**
     * True once setLeftImageView(int) has shown an image, and false again after
     * setLeftButtonText(String); setLeftContentVisible uses it to pick which left view to toggle.
     */
    private boolean leftImageViewShown;
    private boolean leftSelectEnabled;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Computed before init so that every width helper already sees the final gap.
        margin = ScreenUtils.dp2px(8);
        init(context, attrs);
    }

    private boolean isLeftSelectVisible() {
        // Only VISIBLE counts; INVISIBLE and GONE controls are both treated as absent by the
        // layout maths.
        return leftSelectView.getVisibility() == VISIBLE;
    }

    private boolean hasRightContent() {
        // Any one of the four right-side controls is enough for the title to reserve space on the
        // right.
        return isRightButtonVisible() || isRightImageVisible()
                || isRightInnerImageVisible() || isRightSelectVisible();
    }

    private boolean isRightButtonVisible() {
        return rightButton.getVisibility() == VISIBLE;
    }

    private boolean isRightImageVisible() {
        return rightImageView.getVisibility() == VISIBLE;
    }

    private boolean isRightInnerImageVisible() {
        return rightInnerImageView.getVisibility() == VISIBLE;
    }

    private boolean isRightSelectVisible() {
        return rightSelectView.getVisibility() == VISIBLE;
    }

    private void init(Context context, final AttributeSet attrs) {
        // Inflates into this view, so the findViewById lookups below search the new children; each
        // lookup assumes the layout contains that id.
        inflate(context, R.layout.view_title, this);
        setBackgroundResource(DrawableIds.titleview_bg_white);
        titleLayout = findViewById(ViewIds.layout_title);

        titleText = findViewById(ViewIds.textview_title);
        subTitleText = findViewById(ViewIds.textview_subtitle);
        leftButtonLayout = findViewById(ViewIds.layout_leftbutton);
        leftButtonLayout.setOnClickListener(this);
        leftButtonText = findViewById(ViewIds.textview_leftbutton);

        leftArrow = findViewById(ViewIds.imageview_leftarrow);

        // Default grey back arrow; applyThemeColors below replaces it with a white one in modes 1
        // to 3.
        setLeftArrow(StateDrawables.createTintedVector(DrawableIds.vc_titleview_back, R.color.black_600));
        leftImageView = findViewById(ViewIds.imageview_left);
        leftImageView.setOnClickListener(this);
        leftBadge = findViewById(ViewIds.badge_left);
        leftSelectView = findViewById(ViewIds.imageview_left_select);
        leftSelectView.setOnClickListener(this);

        rightButton = findViewById(ViewIds.textview_right);
        rightButton.setOnClickListener(this);
        rightImageView = findViewById(ViewIds.imageview_right);
        rightImageView.setOnClickListener(this);
        rightInnerImageView = findViewById(ViewIds.imageview_right_inner);
        rightInnerImageView.setOnClickListener(this);
        rightInnerBadge = findViewById(ViewIds.badge_right_inner);
        rightBadge = findViewById(ViewIds.badge_right);
        rightSelectView = findViewById(ViewIds.imageview_right_select);
        rightSelectView.setOnClickListener(this);
        bottomShadow = findViewById(ViewIds.view_title_shadow);

        // Theme colours are applied before the XML attributes, so colours and backgrounds given in
        // XML override the theme.
        applyThemeColors();
        if (attrs != null) {
            TypedArray typedArray = context
                    .obtainStyledAttributes(attrs, R.styleable.TitleView);
            int count = typedArray.getIndexCount();
            // Each id starts at -1, and every setter used below ignores non-positive ids, so any
            // attribute left out of the XML keeps the themed defaults.
            int title = -1, titleColor = -1, subTitle = -1, subTitleColor = -1;
            int label_left = -1;
            boolean label_left_icon_show = true;
            int label_left_icon = -1, label_left_bg = -1, label_left_textcolor = -1;
            int label_left_imageview = -1, label_left_imageview_bg = -1;
            int label_right = -1, label_right_bg = -1, label_right_textcolor = -1, label_right_imageview = -1, label_right_imageview_bg = -1;
            int label_right_inner_imageview = -1, label_right_inner_imageview_bg = -1;
            boolean shadow_show = true;
            int shadow_bg = -1;

            // Walks only the attributes that are actually present; for example, a TitleView with
            // only titleview_title set loops once and leaves every other local at its default.
            for (int i = 0; i < count; i++) {
                int attr = typedArray.getIndex(i);
                if (attr == R.styleable.TitleView_titleview_title) {
                    title = typedArray.getResourceId(attr, -1);
                } else if (attr == R.styleable.TitleView_titleview_title_color) {
                    titleColor = typedArray.getResourceId(attr, -1);
                } else if (attr == R.styleable.TitleView_titleview_subtitle) {
                    subTitle = typedArray.getResourceId(attr, -1);
                } else if (attr == R.styleable.TitleView_titleview_subtitle_color) {
                    subTitleColor = typedArray.getResourceId(attr, -1);
                } else if (attr == R.styleable.TitleView_titleview_left) {
                    label_left = typedArray.getResourceId(attr, -1);
                } else if (attr == R.styleable.TitleView_titleview_left_icon_show) {
                    label_left_icon_show = typedArray.getBoolean(attr, true);
                } else if (attr == R.styleable.TitleView_titleview_left_icon) {
                    label_left_icon = typedArray.getResourceId(attr, -1);
                } else if (attr == R.styleable.TitleView_titleview_left_bg) {
                    label_left_bg = typedArray.getResourceId(attr, -1);
                } else if (attr == R.styleable.TitleView_titleview_left_textcolor) {
                    label_left_textcolor = typedArray.getResourceId(attr, -1);
                } else if (attr == R.styleable.TitleView_titleview_left_imageview) {
                    label_left_imageview = typedArray.getResourceId(attr, -1);
                } else if (attr == R.styleable.TitleView_titleview_left_imageview_bg) {
                    label_left_imageview_bg = typedArray.getResourceId(attr, -1);
                } else if (attr == R.styleable.TitleView_titleview_right) {
                    label_right = typedArray.getResourceId(attr, -1);
                } else if (attr == R.styleable.TitleView_titleview_right_bg) {
                    label_right_bg = typedArray.getResourceId(attr, -1);
                } else if (attr == R.styleable.TitleView_titleview_right_textcolor) {
                    label_right_textcolor = typedArray.getResourceId(attr, -1);
                } else if (attr == R.styleable.TitleView_titleview_right_imageview) {
                    label_right_imageview = typedArray.getResourceId(attr, -1);
                } else if (attr == R.styleable.TitleView_titleview_right_imageview_bg) {
                    label_right_imageview_bg = typedArray.getResourceId(attr, -1);
                } else if (attr == R.styleable.TitleView_titleview_right_inner_imageview) {
                    label_right_inner_imageview = typedArray.getResourceId(attr, -1);
                } else if (attr == R.styleable.TitleView_titleview_right_inner_imageview_bg) {
                    label_right_inner_imageview_bg = typedArray.getResourceId(attr, -1);
                } else if (attr == R.styleable.TitleView_titleview_shadow_show) {
                    shadow_show = typedArray.getBoolean(attr, true);
                } else if (attr == R.styleable.TitleView_titleview_shadow_bg) {
                    shadow_bg = typedArray.getResourceId(attr, -1);
                }
            }
            // Values are already copied into locals, so the array can be recycled before the
            // setters run.
            typedArray.recycle();

            setTitle(title);
            setTitleColor(titleColor);
            setSubTitle(subTitle);
            setSubTitleColor(subTitleColor);
            // setLeftButtonText(int) only acts for ids above 0; when it acts, it shows the left
            // button layout and hides the left image.
            setLeftButtonText(label_left);
            setLeftArrowVisible(label_left_icon_show);
            setLeftArrow(label_left_icon);
            setLeftBg(label_left_bg);
            setLeftButtonTextColor(label_left_textcolor);
            // Runs after the left text, so an XML image id makes leftImageView visible and sets
            // leftImageViewShown, and setLeftContentVisible then toggles the image.
            setLeftImageView(label_left_imageview);
            setLeftImageViewBg(label_left_imageview_bg);
            setRightButtonText(label_right);
            setRightButtonBg(label_right_bg);
            setRightButtonTextColorId(label_right_textcolor);
            setRightImageView(label_right_imageview);
            setRightImageViewBg(label_right_imageview_bg);
            setRightInnerImageView(label_right_inner_imageview);
            setRightInnerImageViewBg(label_right_inner_imageview_bg);
            // Shadow visibility is set before its background, and setBottomShadowBg only swaps the
            // drawable when shadow_bg is above 0.
            if (shadow_show) {
                showBottomShadow();
            } else {
                hideBottomShadow();
            }
            setBottomShadowBg(shadow_bg);
        }
        // Handler comes last because scheduleLayoutUpdate on the next line posts to it.
        handler = new TitleViewHandler(this);
        // The first layout pass starts 100 ms later; if the title still measures 0 then, the
        // handler keeps rescheduling.
        scheduleLayoutUpdate();
    }

    private void ensureLeftSelectDrawable() {
        // The drawable is only created when the view has none, so a drawable set earlier is kept,
        // and the one created here follows the mode current at the time of the call.
        if (leftSelectView.getDrawable() == null) {
            leftSelectView.setImageDrawable(getTitleSelectDrawable());
        }
    }

    private void ensureRightSelectDrawable() {
        if (rightSelectView.getDrawable() == null) {
            rightSelectView.setImageDrawable(getTitleSelectDrawable());
        }
    }

    /**
     * 当前风格
     */
    private void applyThemeColors() {
        // Mode 1 swaps in the titleview_*_blue_bg drawables; modes 2 and 3 follow the same pattern
        // with rz drawables or the fz_main_color colour. Any other mode keeps the white background
        // set in init and the grey arrow.
        if (SettingsHolder.getMode() == 1) {
            setBackgroundResource(DrawableIds.titleview_bg_blue);
            leftButtonLayout.setBackgroundResource(DrawableIds.titleview_button_blue_bg);
            leftButtonText.setTextColor(ResourceUtil.getColorStateList(R.color.titleview_white_textcolor));
            leftSelectView.setBackgroundResource(DrawableIds.titleview_button_blue_bg);
            leftImageView.setBackgroundResource(DrawableIds.titleview_button_blue_bg);
            leftBadge.setBackgroundResource(DrawableIds.dot_white_bg);

            setLeftArrow(StateDrawables.createTintedVector(DrawableIds.vc_titleview_back, R.color.white));

            titleText.setTextColor(ResourceUtil.getColor(R.color.white));
            subTitleText.setTextColor(ResourceUtil.getColor(R.color.white));

            rightButton.setBackgroundResource(DrawableIds.titleview_button_blue_bg);
            rightButton.setTextColor(ResourceUtil.getColorStateList(R.color.titleview_white_textcolor));
            rightImageView.setBackgroundResource(DrawableIds.titleview_button_blue_bg);
            rightInnerImageView.setBackgroundResource(DrawableIds.titleview_button_blue_bg);
            rightSelectView.setBackgroundResource(DrawableIds.titleview_button_blue_bg);
            rightBadge.setBackgroundResource(DrawableIds.dot_white_bg);
            rightInnerBadge.setBackgroundResource(DrawableIds.dot_white_bg);
            bottomShadow.setBackgroundResource(DrawableIds.titleview_shadow_blue_bg);

        } else if (SettingsHolder.getMode() == 2) {
            setBackgroundResource(DrawableIds.titleview_bg_rz);
            leftButtonLayout.setBackgroundResource(DrawableIds.titleview_button_rz_bg);
            leftButtonText.setTextColor(ResourceUtil.getColorStateList(R.color.titleview_white_textcolor));
            leftSelectView.setBackgroundResource(DrawableIds.titleview_button_rz_bg);
            leftImageView.setBackgroundResource(DrawableIds.titleview_button_rz_bg);
            leftBadge.setBackgroundResource(DrawableIds.dot_white_bg);

            setLeftArrow(StateDrawables.createTintedVector(DrawableIds.vc_titleview_back, R.color.white));

            titleText.setTextColor(ResourceUtil.getColor(R.color.white));
            subTitleText.setTextColor(ResourceUtil.getColor(R.color.white));

            rightButton.setBackgroundResource(DrawableIds.titleview_button_rz_bg);
            rightButton.setTextColor(ResourceUtil.getColorStateList(R.color.titleview_white_textcolor));
            rightImageView.setBackgroundResource(DrawableIds.titleview_button_rz_bg);
            rightInnerImageView.setBackgroundResource(DrawableIds.titleview_button_rz_bg);
            rightSelectView.setBackgroundResource(DrawableIds.titleview_button_rz_bg);
            rightBadge.setBackgroundResource(DrawableIds.dot_white_bg);
            rightInnerBadge.setBackgroundResource(DrawableIds.dot_white_bg);

            bottomShadow.setBackgroundResource(DrawableIds.titleview_shadow_pink_bg);
        } else if (SettingsHolder.getMode() == 3) {
            // Mode 3 uses plain colour fills instead of drawables, so pressed-state backgrounds
            // from a selector are not used here.
            setBackgroundColor(ResourceUtil.getColor(R.color.fz_main_color));
            leftButtonLayout.setBackgroundColor(ResourceUtil.getColor(R.color.fz_main_color));
            leftButtonText.setTextColor(ResourceUtil.getColorStateList(R.color.titleview_white_textcolor));
            leftSelectView.setBackgroundColor(ResourceUtil.getColor(R.color.fz_main_color));
            leftImageView.setBackgroundColor(ResourceUtil.getColor(R.color.fz_main_color));
            leftBadge.setBackgroundResource(DrawableIds.dot_white_bg);

            setLeftArrow(StateDrawables.createTintedVector(DrawableIds.vc_titleview_back, R.color.white));

            titleText.setTextColor(ResourceUtil.getColor(R.color.white));
            subTitleText.setTextColor(ResourceUtil.getColor(R.color.white));

            rightButton.setBackgroundColor(ResourceUtil.getColor(R.color.fz_main_color));
            rightButton.setTextColor(ResourceUtil.getColorStateList(R.color.titleview_white_textcolor));
            rightImageView.setBackgroundColor(ResourceUtil.getColor(R.color.fz_main_color));
            rightInnerImageView.setBackgroundColor(ResourceUtil.getColor(R.color.fz_main_color));
            rightSelectView.setBackgroundColor(ResourceUtil.getColor(R.color.fz_main_color));
            rightBadge.setBackgroundResource(DrawableIds.dot_white_bg);
            rightInnerBadge.setBackgroundResource(DrawableIds.dot_white_bg);
            bottomShadow.setBackgroundColor(ResourceUtil.getColor(R.color.fz_main_color));
        }
    }

    public static int getHeightInDp() {
        return heightInDp;
    }

    public static int getHeightInPx() {
        // Converts the fixed 50dp with ScreenUtils at call time.
        return ScreenUtils.dp2px(heightInDp);
    }


    private int getLeftButtonLayoutWidth() {
        // Width is 0 before the first layout, and 0 is returned without adding margins so callers
        // can tell an unmeasured view from a measured one.
        int width = leftButtonLayout.getWidth();
        if (width == 0) {
            return 0;
        }
        // Example: with margin 24px, a 300px-wide left button reports 348px.
        return width + margin * 2;
    }

    private int getLeftWidth() {
        int width = 0;
        // Only one left control is counted, in the order text button, image, select view. If both
        // the button layout and the image are visible, only the button width is used.
        if (hasLeftContent()) {
            if (isLeftButtonVisible()) {
                width = leftButtonLayout.getWidth();
            } else if (isLeftImageViewVisible()) {
                width = leftImageView.getWidth();
            } else if (isLeftSelectVisible()) {
                width = leftSelectView.getWidth();
            }
            // Example: with margin 24px and a 96px button, the left side reserves 96 + 48 = 144px.
            width += 2 * margin;
        }
        return width;
    }

    private int getRightButtonWidth() {
        int width = rightButton.getWidth();
        if (width == 0) {
            return 0;
        }
        // Adds the same two margins as getLeftButtonLayoutWidth, and setRightButtonWidth removes
        // them again.
        return width + margin * 2;
    }

    private int getRightWidth() {
        int width = 0;
        if (hasRightContent()) {
            // The text button takes precedence; the inner image is only added when the outer right
            // image is the chosen control.
            if (isRightButtonVisible()) {
                width = rightButton.getWidth();
            } else if (isRightImageVisible()) {
                width = rightImageView.getWidth();
                if (isRightInnerImageVisible()) {
                    // Example: margin 24px, image 96px and inner image 96px gives 96 + 96 + 24 =
                    // 216px, and 264px after the outer margins below.
                    width += rightInnerImageView.getWidth() + margin;
                }
            } else if (isRightSelectVisible()) {
                width = rightSelectView.getWidth();
            }
            width += 2 * margin;
        }
        return width;
    }

    public static Drawable getTitleSelectDrawable() {
        DrawableSource[] sources;
        // Each branch builds two entries: the state_selected entry comes first, and an entry with
        // an empty state set serves as the unselected look. Modes 1 and 2 differ only in the tint
        // of the circle.
        if (SettingsHolder.getMode() == 1) {
            sources = new DrawableSource[2];
            sources[0] = new DrawableSource(DrawableIds.vc_comm_unselect, R.color.white, new int[]{android.R.attr.state_selected});
            sources[1] = new DrawableSource(DrawableIds.vc_comm_circle, R.color.blue_200, new int[0]);
        } else if (SettingsHolder.getMode() == 2) {
            sources = new DrawableSource[2];
            sources[0] = new DrawableSource(DrawableIds.vc_comm_unselect, R.color.white, new int[]{android.R.attr.state_selected});
            sources[1] = new DrawableSource(DrawableIds.vc_comm_circle, R.color.pink_200, new int[0]);
        } else {
            sources = new DrawableSource[2];
            // Outside modes 1 and 2, the selected look is an untinted ic_comm_select and the
            // unselected look is grey.
            sources[0] = new DrawableSource(DrawableIds.ic_comm_select, new int[]{android.R.attr.state_selected});
            sources[1] = new DrawableSource(DrawableIds.vc_comm_unselect, R.color.black_500, new int[0]);
        }
        // Static, and reads the mode at call time, so each call returns a new drawable in the
        // current colours.
        return StateDrawables.createStateList(sources);
    }

    private int getTitleWidth() {
        int titleWidth = titleText.getWidth();
        int subTitleWidth = subTitleText.getWidth();
        // Returns the wider of the title and subtitle; both read 0 before layout, and the handler
        // waits until this is non-zero.
        if (titleWidth <= subTitleWidth) {
            return subTitleWidth;
        }
        return titleWidth;
    }

    private boolean hasLeftContent() {
        // Left-side counterpart of hasRightContent, covering the three left controls.
        return isLeftButtonVisible() || isLeftImageViewVisible()
                || isLeftSelectVisible();
    }

    private boolean isLeftButtonVisible() {
        return leftButtonLayout.getVisibility() == VISIBLE;
    }

    private boolean isLeftImageViewVisible() {
        return leftImageView.getVisibility() == VISIBLE;
    }

    /**
     * 隐藏下方阴影
     */
    public void hideBottomShadow() {
        // GONE frees the strip's space in the parent layout, unlike INVISIBLE.
        bottomShadow.setVisibility(GONE);
    }

    /**
     * Select right button
     */
    public void setRightSelectSelected(boolean selected) {
        // Changes the selected state, which is the state the drawable from getTitleSelectDrawable
        // switches on.
        rightSelectView.setSelected(selected);
    }

    public void setRightBlueButton(int resId, boolean show) {
        // resId must be a valid string id, because TextView.setText(int) does no positive check
        // here.
        rightButton.setText(resId);
        rightButton.setTextColor(ResourceUtil.getColorStateList(R.color.titleview_white_textcolor));
        rightButton.setBackgroundResource(DrawableIds.titleview_button_blue_bg);
        // INVISIBLE keeps the button's space but makes hasRightContent treat it as absent, so the
        // title layout stops reserving room for it.
        rightButton.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void setRightRedButton(int resId, boolean show) {
        rightButton.setText(resId);
        rightButton.setTextColor(ResourceUtil.getColorStateList(R.color.titleview_white_textcolor));
        // Goes through setRightButtonBg, unlike the blue variant, which sets the background
        // directly; the result is the same for a positive id.
        setRightButtonBg(DrawableIds.titleview_button_red_bg);
        rightButton.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    /**
     * 显示下方阴影
     */
    public void showBottomShadow() {
        bottomShadow.setVisibility(VISIBLE);
    }

    /**
     * ImageView or TextView
     */
    public void setLeftContentVisible(boolean visible) {
        // Exactly one left view is toggled: the image if one was set by id, else the select view
        // if enabled, else the text button layout. INVISIBLE keeps the control's space in its
        // layout.
        if (leftImageViewShown) {
            leftImageView.setVisibility(visible ? VISIBLE : INVISIBLE);
        } else if (leftSelectEnabled) {
            ensureLeftSelectDrawable();
            leftSelectView.setVisibility(visible ? VISIBLE : INVISIBLE);
        } else {
            leftButtonLayout.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    @TargetApi(17)
    public void setLeftArrowVisible(boolean visible) {
        // GONE removes the arrow from the button layout, and the padding below is widened to 13dp
        // on both sides to balance the text.
        leftArrow.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            // setPadding fills left/right for old platforms; on API 17 and later,
            // setPaddingRelative also sets start/end, which take effect for right-to-left layouts.
            leftButtonLayout.setPadding(ScreenUtils.dp2px(8.4f), 0, ScreenUtils.dp2px(11), 0);
            if (AndroidVersion.isJellyBeanMr1OrLater()) {
                leftButtonLayout.setPaddingRelative(ScreenUtils.dp2px(8.4f), 0, ScreenUtils.dp2px(11), 0);
            }
        } else {
            leftButtonLayout.setPadding(ScreenUtils.dp2px(13), 0, ScreenUtils.dp2px(13), 0);
            if (AndroidVersion.isJellyBeanMr1OrLater()) {
                leftButtonLayout.setPaddingRelative(ScreenUtils.dp2px(13), 0, ScreenUtils.dp2px(13), 0);
            }
        }
    }

    public void setRightButtonVisible(boolean visible) {
        // Unlike setRightBlueButton, hiding here uses GONE, so the button also gives up its space.
        rightButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightImageVisible(boolean visible) {
        rightImageView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightSelectVisible(boolean visible) {
        // The select drawable is attached even when hiding, so a later show needs no extra setup.
        ensureRightSelectDrawable();
        rightSelectView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 副标题
     */
    public void setSubTitleVisible(boolean visible) {
        // GONE makes the subtitle width count as 0 once the bar is next laid out.
        subTitleText.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 主标题
     */
    public void setTitleVisible(boolean visible) {
        // INVISIBLE keeps the title's measured width, so getTitleWidth and the centring maths
        // still see it.
        titleText.setVisibility(visible ? VISIBLE : INVISIBLE);
    }


    /**
     * 收窄左侧按钮，使标签栏能居中显示；未完成布局时延迟重试
     */
    public void adjustLeftButtonWidth(final TitleTabView tabView) {
        try {
            // Width includes both margins; 0 means the button has not been laid out yet.
            int _leftButtonWidth = getLeftButtonLayoutWidth();
            if (_leftButtonWidth == 0) {
                // Drops any earlier pending retry so only one left-adjust message is queued at a
                // time.
                handler.removeMessages(MSG_ADJUST_LEFT);
                // The tab view is held weakly, so a queued retry does not keep it alive; if it is
                // collected, the handler skips the retry.
                Message message = handler.obtainMessage(MSG_ADJUST_LEFT, new WeakReference(tabView));
                handler.sendMessageDelayed(message, 200);
            } else {
                // Half of what the tab leaves free. Example: screen 1080px and tab 600px give
                // 240px; a 348px left side is above that, so it is narrowed to 240px.
                int mDesiredWidth = (ScreenUtils.getInstance().screenWidth - tabView.getWidthInPx()) / 2;
                if (_leftButtonWidth > mDesiredWidth) {
                    // Only shrinks, never widens; a button already narrower than the free half
                    // keeps its width.
                    setLeftButtonLayoutWidth(mDesiredWidth);
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public void adjustRightButtonWidth(final TitleTabView tabView) {
        try {
            // Same retry-or-shrink logic as the left side, using its own message code so the two
            // retries do not cancel each other.
            int _rightButtonWidth = getRightButtonWidth();
            if (_rightButtonWidth == 0) {
                handler.removeMessages(MSG_ADJUST_RIGHT);
                Message message = handler.obtainMessage(MSG_ADJUST_RIGHT, new WeakReference(tabView));
                handler.sendMessageDelayed(message, 200);
            } else {
                int mDesiredWidth = (ScreenUtils.getInstance().screenWidth - tabView.getWidthInPx()) / 2;
                if (_rightButtonWidth > mDesiredWidth) {
                    setRightButtonWidth(mDesiredWidth);
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }


    private void setLeftButtonLayoutWidth(int width) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) leftButtonLayout
                .getLayoutParams();
        // The incoming width includes both margins, so they are removed again; in the example, 240
        // - 48 leaves the layout 192px wide.
        layoutParams.width = width - margin * 2;
        leftButtonLayout.setLayoutParams(layoutParams);
    }

    private void setRightButtonWidth(int width) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rightButton
                .getLayoutParams();
        // Same margin removal as on the left; a result below 0 would be a negative width, so the
        // desired width is expected to exceed 2 * margin.
        layoutParams.width = width - margin * 2;
        rightButton.setLayoutParams(layoutParams);
    }

    private void updateTitleLayout() {
        final boolean hasLeft = hasLeftContent();
        final boolean hasRight = hasRightContent();
        final int leftWidth = getLeftWidth();
        final int rightWidth = getRightWidth();
        final int titleWidth = getTitleWidth();
        // This is the layout's own params object and it is changed in place at once; the post at
        // the end is what makes the layout apply it.
        final LayoutParams params = (LayoutParams) titleLayout.getLayoutParams();
        // By default the title starts at the parent's start edge; only the right-only overflow
        // case anchors it to the end edge instead.
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.UNSET;
        // With controls on both sides, the wider side is reserved on both so the title stays
        // centred on the screen. Example: left 144px, right 168px, screen 1080px: a 600px title
        // fits in 1080 - 336 = 744px and gets 168px margins on both sides.
        if (hasLeft && hasRight) {
            final int side = leftWidth > rightWidth ? leftWidth : rightWidth;
            if (titleWidth <= ScreenUtils.getInstance().screenWidth - side * 2) {
                params.leftMargin = side;
                params.rightMargin = side;
            } else {
                params.leftMargin = leftWidth;
                params.rightMargin = rightWidth;
                if (AndroidVersion.isJellyBeanMr1OrLater()) {
                    params.setMarginStart(leftWidth);
                    params.setMarginEnd(rightWidth);
                }
            }
            params.width = LayoutParams.MATCH_PARENT;
        } else if (hasLeft) {
            // With only a left control, its width is mirrored on the right to keep the title
            // centred while the title fits.
            if (titleWidth <= ScreenUtils.getInstance().screenWidth - leftWidth * 2) {
                params.leftMargin = leftWidth;
                params.rightMargin = leftWidth;
                params.width = LayoutParams.MATCH_PARENT;
            } else {
                // When it does not fit, the title wraps its content starting after the left
                // control, with only the 8dp gap on the right.
                params.leftMargin = leftWidth;
                params.rightMargin = margin;
                if (AndroidVersion.isJellyBeanMr1OrLater()) {
                    params.setMarginStart(leftWidth);
                    params.setMarginEnd(margin);
                }
                params.width = LayoutParams.WRAP_CONTENT;
            }
        } else if (hasRight) {
            // A right-only bar mirrors the right width the same way while the title fits.
            if (titleWidth <= ScreenUtils.getInstance().screenWidth - rightWidth * 2) {
                params.leftMargin = rightWidth;
                params.rightMargin = rightWidth;
                params.width = LayoutParams.MATCH_PARENT;
            } else {
                // When it does not fit, the title keeps the 8dp gap at the start and is anchored
                // to the parent's end edge, as set on the following lines.
                params.leftMargin = margin;
                params.rightMargin = rightWidth;
                if (AndroidVersion.isJellyBeanMr1OrLater()) {
                    params.setMarginStart(margin);
                    params.setMarginEnd(rightWidth);
                }
                params.width = LayoutParams.WRAP_CONTENT;
                params.startToStart = ConstraintLayout.LayoutParams.UNSET;
                params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            }
        } else {
            // With no side controls, only the 8dp gap is kept on each edge.
            params.rightMargin = params.leftMargin = margin;
            params.width = LayoutParams.MATCH_PARENT;
        }

        // Applied on the title layout's next message-loop turn, not during this handler call.
        titleLayout.post(new Runnable() {
            @Override
            public void run() {
                titleLayout.setLayoutParams(params);
            }
        });
    }

    /**
     * What the handler switches on; the update message is also the code scheduleLayoutUpdate
     * sends.
     */
    private static final int MSG_ADJUST_LEFT = 1, MSG_ADJUST_RIGHT = 2, MSG_UPDATE_LAYOUT = 0;

    /**
     * Static, and holds the TitleView weakly through WeakReferenceHandler, so queued messages do
     * not keep a detached bar in memory.
     */
    private static class TitleViewHandler extends WeakReferenceHandler<TitleView> {
        TitleViewHandler(TitleView handlerOwner) {
            super(handlerOwner);
        }

        private TitleTabView extractTitleTabView(Message msg) {
            // msg.obj is the WeakReference that the adjust methods put in; a null obj or a
            // collected tab view both give null.
            final WeakReference reference = (WeakReference) msg.obj;
            return (TitleTabView) (reference != null ? reference.get() : null);
        }

        @Override
        public void handleMessage(Message msg) {
            final TitleView view = getTarget();
            // The bar has been collected; any pending work is dropped.
            if (view == null) {
                return;
            }
            try {
                switch (msg.what) {
                    case MSG_UPDATE_LAYOUT:
                        // Keeps rescheduling every 100 ms while both titles measure 0, and lays
                        // out once either has a width.
                        if (view.getTitleWidth() > 0) {
                            view.updateTitleLayout();
                        } else {
                            view.scheduleLayoutUpdate();
                        }
                        break;
                    case MSG_ADJUST_LEFT:
                        TitleTabView mTabView = extractTitleTabView(msg);
                        // The retry calls adjustLeftButtonWidth again, which either shrinks or
                        // queues the next retry after 200 ms.
                        if (mTabView != null) {
                            view.adjustLeftButtonWidth(mTabView);
                        }
                        break;
                    case MSG_ADJUST_RIGHT:
                        mTabView = extractTitleTabView(msg);
                        if (mTabView != null) {
                            view.adjustRightButtonWidth(mTabView);
                        }
                        break;
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    public void scheduleLayoutUpdate() {
        // Not deduplicated, so each call adds one more pending update message.
        handler.sendEmptyMessageDelayed(MSG_UPDATE_LAYOUT, 100);
    }

    public View getBottomShadow() {
        return bottomShadow;
    }

    public ImageView getLeftImageView() {
        return leftImageView;
    }

    public ImageView getRightImageView() {
        return rightImageView;
    }

    public ImageView getRightInnerImageView() {
        return rightInnerImageView;
    }

    /**
     * Returns the current text, or an empty string when the button has none.
     */
    public String getRightText() {
        return rightButton.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // The text button layout, the left image and the left select view all report a back click.
        if (v.getId() == ViewIds.layout_leftbutton || v.getId() == ViewIds.imageview_left || v.getId() == ViewIds.imageview_left_select) {
            try {
                if (listener != null) {
                    listener.onBackClick();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == ViewIds.textview_right || v.getId() == ViewIds.imageview_right || v.getId() == ViewIds.imageview_right_select) {
            try {
                if (listener != null) {
                    listener.onTitleClick();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == ViewIds.imageview_right_inner) {
            try {
                if (listener != null) {
                    listener.onMenuClick();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so touches that reach the bar itself are consumed and not passed to
        // views behind it.
        super.onTouchEvent(event);
        return true;
    }

    public void fadeInView(View view) {
        // Clickability changes at once, before the 200 ms fade ends; setPressed(false) clears a
        // pressed look left from an earlier touch.
        view.setClickable(true);
        view.setPressed(false);

        // Only alpha is animated; visibility is untouched, so a GONE view stays GONE.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        animator.setDuration(200);
        animator.start();
    }

    public void fadeOutView(View view) {
        // The view stops taking clicks immediately, but it stays VISIBLE at alpha 0, so layout
        // code still counts it as content.
        view.setClickable(false);

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        animator.setDuration(200);
        animator.start();
    }

    /**
     * 设置底部阴影背景
     */
    public void setBottomShadowBg(int resId) {
        // Ids of 0 or below, such as the -1 attribute default, leave the themed background in
        // place.
        if (resId > 0) {
            bottomShadow.setBackgroundResource(resId);
        }
    }

    public void setLeftArrow(final int resId) {
        // Same positive-id guard as the other setters, so the -1 default from XML keeps the
        // current arrow.
        if (resId > 0) {
            leftArrow.setImageResource(resId);
        }
    }

    public void setLeftArrow(Drawable drawable) {
        // A null drawable is ignored, so the current arrow is kept.
        if (drawable != null) {
            leftArrow.setImageDrawable(drawable);
        }
    }

    /**
     * 设置左按钮背景
     */
    public void setLeftBg(int resId) {
        // Same behaviour as setLeftButtonBg; both only replace the background for positive ids.
        if (resId > 0) {
            leftButtonLayout.setBackgroundResource(resId);
        }
    }

    /**
     * 设置左按钮蓝色背景
     */
    public void setLeftBlueButton(int resId) {
        // No positive check here, so resId must be a valid string id or the lookup fails.
        setLeftBlueButton(getResources().getString(resId));
    }

    public void setLeftBlueButton(String text) {
        // Goes through setLeftButtonText(String), so the button layout becomes visible, the left
        // image is hidden, and leftImageViewShown is cleared.
        setLeftButtonText(text);
        leftButtonLayout.setBackgroundResource(DrawableIds.titleview_button_blue_bg);
        leftButtonText.setTextColor(ResourceUtil.getColorStateList(R.color.titleview_white_textcolor));
    }

    /**
     * 设置左侧按钮背景
     */
    public void setLeftButtonBg(int resId) {
        if (resId > 0) {
            leftButtonLayout.setBackgroundResource(resId);
        }
    }

    /**
     * 设置左侧按钮文本宽度（ems）
     */
    public void setLeftButtonEms(int value) {
        // Fixes the text width at this many ems, which changes the width the layout helpers
        // measure later.
        leftButtonText.setEms(value);
    }


    /**
     * 设置左侧按钮是否可用
     */
    public void setLeftButtonEnable(boolean enable) {
        // Disables the clickable layout and the text view together, so a selector colour on the
        // text can show the disabled state too.
        leftButtonLayout.setEnabled(enable);
        leftButtonText.setEnabled(enable);
    }

    public void setLeftButtonText(int resId) {
        // Ids of 0 or below are ignored, so nothing changes, including visibility.
        if (resId > 0)
            setLeftButtonText(ResourceUtil.getString(resId));
    }

    /**
     * 设置左侧按钮文本 颜色
     */
    public void setLeftButtonTextColor(int clrResId) {
        if (clrResId > 0) {
            // Takes a colour resource id, not a colour value; this sets a single colour in place
            // of the themed state list.
            leftButtonText.setTextColor(ResourceUtil.getColor(clrResId));
        }
    }

    /**
     * 设置左侧按钮文本
     */
    public void setLeftButtonText(String text) {
        // Sets the text and also switches the left side to text mode: the button layout is shown,
        // the image is hidden, and leftImageViewShown is cleared.
        leftButtonText.setText(text);

        leftButtonLayout.setVisibility(View.VISIBLE);
        leftImageView.setVisibility(View.GONE);
        leftImageViewShown = false;
    }

    /**
     * 设置左侧按钮图像
     */
    public void setLeftImageView(int resId) {
        if (resId > 0) {
            try {
                // Visibility and the flag are only updated if setting the image succeeds; a
                // failure is printed and the previous state is kept.
                leftImageView.setImageResource(resId);
                leftImageView.setVisibility(View.VISIBLE);
                leftImageViewShown = true;
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the int overload, this one does not set leftImageViewShown, so setLeftContentVisible
     * keeps toggling whichever view it did before.
     */
    public void setLeftImageView(Drawable drawable) {
        if (drawable != null) {
            leftImageView.setImageDrawable(drawable);
            leftImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置左侧按钮图像背景
     */
    public void setLeftImageViewBg(int resId) {
        if (resId > 0) {
            try {
                // A failing resource is printed and the previous background is kept.
                leftImageView.setBackgroundResource(resId);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    public void setLeftRedButton(int resId) {
        // A non-positive id leaves the text and visibility unchanged, but the red background and
        // white text colour below are still applied.
        setLeftButtonText(resId);
        leftButtonLayout.setBackgroundResource(DrawableIds.titleview_button_red_bg);
        leftButtonText.setTextColor(ResourceUtil.getColorStateList(R.color.titleview_white_textcolor));
    }

    public void setOnTitleViewListener(TitleViewListener listener) {
        // Replaces any earlier listener; passing null turns click callbacks off.
        this.listener = listener;
    }

    public void setRightButtonBg(int resId) {
        if (resId > 0) {
            rightButton.setBackgroundResource(resId);
        }
    }

    /**
     * 设置右侧按钮是否为可用
     */
    public void setRightButtonEnable(boolean enable) {
        // Only the enabled state changes; clicks on a disabled button do not reach onClick.
        rightButton.setEnabled(enable);
    }

    /**
     * 设置右侧文本
     */
    public void setRightButtonText(int resId) {
        if (resId > 0) {
            // A positive id also makes the button visible, while the String overload below leaves
            // visibility as it is.
            rightButton.setText(resId);
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    public void setRightButtonText(String text) {
        rightButton.setText(text);
    }

    public void setRightButtonTextColor(int id) {
        // Takes a colour value, not a resource id; setRightButtonTextColorId is the variant that
        // takes a resource id.
        rightButton.setTextColor(id);
    }

    /**
     * 设置右侧按钮文本颜色
     */
    public void setRightButtonTextColorId(int resId) {
        // Skips only -1, the attribute default, while the other colour setters skip every id of 0
        // or below.
        if (resId != -1) {
            rightButton.setTextColor(ResourceUtil.getColor(resId));
        }
    }

    /**
     * 设置右侧图像
     */
    public void setRightImageView(int resId) {
        if (resId > 0) {
            try {
                // As on the left, the image becomes visible only if setting it succeeds.
                rightImageView.setImageResource(resId);
                rightImageView.setVisibility(View.VISIBLE);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    public void setRightImageView(Drawable drawable) {
        if (drawable != null) {
            // A null drawable changes neither the image nor its visibility.
            rightImageView.setImageDrawable(drawable);
            rightImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置右侧图像背景
     */
    public void setRightImageViewBg(int resId) {
        if (resId > 0) {
            try {
                rightImageView.setBackgroundResource(resId);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Right inner image view
     */
    public void setRightInnerImageView(int resId) {
        if (resId > 0) {
            try {
                // A visible inner image only adds to the reserved right width while the outer
                // right image is also visible and the right text button is not.
                rightInnerImageView.setImageResource(resId);
                rightInnerImageView.setVisibility(View.VISIBLE);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    public void setRightInnerImageView(Drawable drawable) {
        if (drawable != null) {
            rightInnerImageView.setImageDrawable(drawable);
            rightInnerImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 右内部图像背景
     */
    public void setRightInnerImageViewBg(int resId) {
        if (resId > 0) {
            try {
                // A failing resource is printed and the previous background is kept.
                rightInnerImageView.setBackgroundResource(resId);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置副标题
     */
    public void setSubTitle(String text) {
        // Visibility is not changed, so the subtitle must already be visible, for example through
        // setSubTitleVisible, to be seen.
        subTitleText.setText(text);
    }

    /**
     * 设置副标题文本
     */
    public void setSubTitle(int resId) {
        if (resId > 0) {
            // A positive id both sets the text and makes the subtitle visible.
            subTitleText.setText(resId);
            subTitleText.setVisibility(VISIBLE);
        }
    }

    public void setSubTitleColor(int clrResId) {
        if (clrResId > 0) {
            // Takes a colour resource id; ids of 0 or below keep the themed white or default
            // colour.
            subTitleText.setTextColor(ResourceUtil.getColor(clrResId));
        }
    }

    /**
     * Title
     */
    public void setTitle(String text) {
        // Only the text changes; the title's margins are recomputed only by a later layout update
        // message.
        titleText.setText(text);

    }

    /**
     * 设置标题文本
     */
    public void setTitle(final int resId) {
        if (resId > 0) {
            // Ids of 0 or below are ignored, which is how the -1 default from XML is skipped.
            titleText.setText(resId);
        }
    }

    /**
     * 主标题颜色
     */
    public void setTitleColor(int clrResId) {
        if (clrResId > 0) {
            // Resolves the colour resource at call time; ids of 0 or below are ignored.
            titleText.setTextColor(ResourceUtil.getColor(clrResId));
        }
    }

    /**
     * 淡入显示右侧图像
     */
    public void showRightImage() {
        // Fades the image in over 200 ms and makes it clickable; its visibility flag is unchanged.
        fadeInView(rightImageView);
    }

    /**
     * 淡出隐藏右侧图像
     */
    public void hideRightImage() {
        // The image fades out but stays VISIBLE, so the title layout still reserves room for it.
        fadeOutView(rightImageView);
    }

    public void setRightSelectEnable(boolean enable) {
        // Only the enabled flag changes; the selected state and visibility stay as they are.
        rightSelectView.setEnabled(enable);
    }

    public void setLeftBadgeVisible(boolean visible) {
        // GONE removes the badge's space, unlike the INVISIBLE used by setLeftContentVisible.
        leftBadge.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Defaults to true, so a tab view bound without an earlier call to showTitleTab is shown.
     */
    private boolean titleTabShown = true;
    private TitleTabView boundTitleTabView;

    /** Whether a page's tab view, bound later, shows over this bar. */
    public void showTitleTab(boolean show) {
        // Only stored; a tab view that is already bound keeps its visibility until
        // bindTitleTabView runs again.
        titleTabShown = show;
    }

    /** Places the tab view into this bar, centred; a host's tab view moves to the page showing it. */
    public void bindTitleTabView(TitleTabView tabView) {
        boundTitleTabView = tabView;
        // A view can have only one parent, so the tab view is detached from any other parent
        // before it is added here. Rebinding the same tab view only refreshes its visibility.
        if (tabView.getParent() != this) {
            if (tabView.getParent() != null) {
                ((ViewGroup) tabView.getParent()).removeView(tabView);
            }
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Constraints on all four parent edges centre the tab view both ways in the bar.
            params.startToStart = params.endToEnd = params.topToTop = params.bottomToBottom = LayoutParams.PARENT_ID;
            addView(tabView, params);
        }
        tabView.setVisibility(titleTabShown ? VISIBLE : GONE);
    }

    /** Narrows the side buttons so the tab view stays centred between them. */
    public void updateTitleTabView(TitleTabView tabView) {
        // Each side either shrinks now or queues its own 200 ms retry, independently of the other.
        adjustLeftButtonWidth(tabView);
        adjustRightButtonWidth(tabView);
    }

    public void resetTitleTab() {
        if (boundTitleTabView != null) {
            // The tab view is hidden and the reference dropped, but it stays a child of this bar
            // until a later bindTitleTabView moves it.
            boundTitleTabView.setVisibility(GONE);
            boundTitleTabView = null;
        }
    }
}
