/*
 * Shows a dialog that plays a list of image files in sequence as a preview and lets the user pick
 * the delay between frames before confirming. onCreate binds the five speed labels and the preview
 * view, marks the builder's speed as selected, sizes the preview, and then starts a
 * self-rescheduling handler loop. Each handler message loads one file through Glide, advances the
 * index and posts the next message after the selected delay in milliseconds. Clicking a label only
 * changes that delay for the following frames, and the confirm button dismisses the dialog and
 * then reports the chosen delay to the listener.
 */
package com.brivanix.kuaiya.ws.component.gif_generator.speed;

import com.brivanix.kuaiya.recorder.R;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.handler.weak.WeakReferenceHandler;
import app.layout.ScreenUtils;
import app.res.drawable.ViewIds;
import app.bitmap2.ImageSizer;

import com.brivanix.kuaiya.ws.component.dialog.base.BaseWrapperDialog;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.glide.GlideApp;

import java.io.File;
import java.util.ArrayList;

public class GifSpeedDialog extends BaseWrapperDialog implements View.OnClickListener {

    /**
     * Delay in milliseconds between frames; it starts from the builder's speed and each label
     * click replaces it.
     */
    private int selectedSpeed;
    /**
     * Half of the fitted preview size computed in updateImageSize; showNextFrame passes both
     * halves to Glide as the decode size.
     */
    private int halfWidth;
    private int halfHeight;
    /**
     * Index into the builder's file list of the next frame to show; it wraps back to 0 after the
     * last file.
     */
    private int frameIndex = 0;
    private ImageView imageView;
    private TextView speedView1000;
    private TextView speedView500;
    private TextView speedView333;
    private TextView speedView200;
    private TextView speedView100;
    private SpeedHandler handler;
    private Builder dialogBuilder;

    protected GifSpeedDialog(Builder builder) {
        super(builder);
        dialogBuilder = builder;
    }

    /**
     * Maps a delay value to its label; any value other than the five listed ones falls back to the
     * 333 label, so a builder speed of, say, 250 highlights the 333 label while the frame delay
     * stays 250.
     */
    private TextView getSpeedView(int speed) {
        if (speed == 1000) {
            return speedView1000;
        }
        if (speed == 500) {
            return speedView500;
        }
        if (speed == 333) {
            return speedView333;
        }
        if (speed == 200) {
            return speedView200;
        }
        if (speed == 100) {
            return speedView100;
        }

        return speedView333;
    }

    /**
     * 调整图片尺寸，使其最大尺寸不能超过四分之三屏高
     */
    private void updateImageSize() {
        // Width limit is the screen width minus 16 dp on each side, which matches the horizontal
        // padding applied below.
        int maxWidth = ScreenUtils.getInstance().screenWidth - ScreenUtils.dp2px(32);
        // 202 dp in total, taken off the screen height before the three-quarter limit is applied.
        int hr = 52 + 64 + 56 + 30;
        int maxHeight = (ScreenUtils.getInstance().screenHeight - ScreenUtils.dp2px(hr)) * 3 / 4;
        ImageSizer details = ImageSizer.decodeFilesWithLimit(dialogBuilder.gifFiles, maxWidth, maxHeight);
        int width = details.width;
        int height = details.height;
        // Scales down only when the measured size exceeds a limit, keeping the aspect ratio.
        // Example: limits 1000x1200 and an image of 2000x1000 give a ratio of 0.5, below 1.2, so
        // the width becomes 1000 and the height 500.
        if (width > maxWidth || height > maxHeight) {
            float sizeRatio = (float) height / (float) width;
            if (sizeRatio >= (float) maxHeight * 1.0f / (float) maxWidth) {
                height = maxHeight;
                width = (int) ((float) maxHeight / sizeRatio);
            } else {
                width = maxWidth;
                height = (int) ((float) maxWidth * sizeRatio);
            }
        }

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // The view takes the full width limit while only the height follows the fitted size.
        lp.width = maxWidth;
        lp.height = height;
        imageView.setLayoutParams(lp);
        imageView.setPadding(ScreenUtils.dp2px(16), 0, ScreenUtils.dp2px(16), 0);

        halfWidth = width / 2;
        halfHeight = height / 2;
    }

    private void selectSpeedView() {
        // Must run after the label fields are bound in onCreate, because getSpeedView returns
        // those fields.
        selectedSpeed = dialogBuilder.speed;
        TextView curSpeedView = getSpeedView(selectedSpeed);
        curSpeedView.setSelected(true);
    }

    private void startFrameTimer() {
        handler = new SpeedHandler(this);
        // The first frame is shown at once; later frames are posted by showNextFrame itself.
        handler.sendEmptyMessage(123);
    }

    private void showNextFrame() {
        try {
            // With an empty file list this get throws, the catch logs it, and no further message
            // is posted, so the preview loop stops.
            File gifFile = dialogBuilder.gifFiles.get(frameIndex);
            GlideApp.with(getContext()).loadPath(gifFile.getAbsolutePath()).noTransition().override(halfWidth, halfHeight).into(imageView);
            ++frameIndex;
            if (frameIndex == dialogBuilder.gifFiles.size()) {
                frameIndex = 0;
            }
            // Rescheduling sits inside the try, so any failure while loading a frame ends the loop
            // rather than retrying.
            handler.sendEmptyMessageDelayed(123, selectedSpeed);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears any pending frame message; the handler also ignores messages once the dialog is
        // no longer showing.
        handler.removeMessages(123);
    }

    @Override
    public void onClick(View view) {
        // Clears the old highlight first; if the clicked id matches none of the five,
        // selectedSpeed is unchanged and the same label is highlighted again.
        TextView selectedSpeedView = getSpeedView(selectedSpeed);
        selectedSpeedView.setSelected(false);

        if (view.getId() == ViewIds.textview_speed_0) {
            selectedSpeed = 1000;
        } else if (view.getId() == ViewIds.textview_speed_1) {
            selectedSpeed = 500;
        } else if (view.getId() == ViewIds.textview_speed_2) {
            selectedSpeed = 333;
        } else if (view.getId() == ViewIds.textview_speed_3) {
            selectedSpeed = 200;
        } else if (view.getId() == ViewIds.textview_speed_4) {
            selectedSpeed = 100;
        }
        selectedSpeedView = getSpeedView(selectedSpeed);
        selectedSpeedView.setSelected(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        speedView1000 = (TextView) findViewById(ViewIds.textview_speed_0);
        speedView1000.setOnClickListener(this);
        speedView500 = (TextView) findViewById(ViewIds.textview_speed_1);
        speedView500.setOnClickListener(this);
        speedView333 = (TextView) findViewById(ViewIds.textview_speed_2);
        speedView333.setOnClickListener(this);
        speedView200 = (TextView) findViewById(ViewIds.textview_speed_3);
        speedView200.setOnClickListener(this);
        speedView100 = (TextView) findViewById(ViewIds.textview_speed_4);
        speedView100.setOnClickListener(this);
        imageView = (ImageView) findViewById(ViewIds.imageview);

        // leftButton and rightButton are inherited from BaseWrapperDialog; the cancel side only
        // dismisses and never calls the listener.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then reports the delay in effect at the time of the click; a
                // null listener is skipped.
                dismiss();
                if (dialogBuilder.speedListener != null) {
                    dialogBuilder.speedListener.onSpeedSelected(selectedSpeed);
                }
            }
        });
        // Order matters: highlighting needs the label views, sizing needs the preview view, and
        // the timer needs the half sizes from updateImageSize.
        selectSpeedView();
        updateImageSize();
        startFrameTimer();
    }

    /**
     * Receives the chosen frame delay in milliseconds when the confirm button is pressed.
     */
    public interface OnSpeedSelectListener {

        void onSpeedSelected(int speed);

    }

    public static class Builder extends WrapperBuilder {

        /**
         * Default frame delay in milliseconds; no setter is shown, so callers change it by
         * assigning the public field.
         */
        public int speed = 333;

        public OnSpeedSelectListener speedListener;

        /**
         * Starts as an empty list; setGifFiles replaces it with the caller's list reference rather
         * than copying entries into it.
         */
        public ArrayList<File> gifFiles = new ArrayList<File>();

        /**
         * Sets the content layout, title and both button labels; the button click handlers are
         * left null here and are attached in onCreate.
         */
        public Builder(Activity activity) {
            super(activity);
            setContentLayoutId(R.layout.dialog_gifspeed);
            setTitle(R.string.gifspeed_dialog_title);
            setLeftButton(R.string.comm_cancel, null);
            setRightButton(R.string.comm_gif_generate, DialogButtonStyle.BLUE, null);
        }

        @Override
        public GifSpeedDialog build() {
            return new GifSpeedDialog(this);
        }

        public Builder setGifFiles(ArrayList<File> gifFiles) {
            this.gifFiles = gifFiles;
            return this;
        }

        public Builder setSpeedListener(OnSpeedSelectListener listener) {
            this.speedListener = listener;
            return this;
        }

        @Override
        public GifSpeedDialog show() {
            GifSpeedDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    /**
     * Drives the frame loop by calling showNextFrame for each frame message.
     */
    private static class SpeedHandler extends WeakReferenceHandler<GifSpeedDialog> {

        public SpeedHandler(GifSpeedDialog target) {
            super(target);
        }

        @Override
        public void handleMessage(Message msg) {
            GifSpeedDialog dialog = getTarget();
            // Skips the frame when the target is gone, the dialog is hidden or the message code is
            // not the frame code, which also ends the loop because no new message is posted.
            if (dialog != null && dialog.isShowing() && msg.what == 123) {
                dialog.showNextFrame();
            }
        }
    }
}
