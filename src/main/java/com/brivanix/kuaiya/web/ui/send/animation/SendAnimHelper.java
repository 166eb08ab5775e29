/*
 * Plays a "send" effect: a sound, then a bitmap copy of each chosen grid view is laid over the
 * window and spins while moving to the horizontal center and up past the top edge. loadAndAnimate
 * finds the views on the view executor and starts the animations on the main thread.
 * FlyAnimListener pins each copy at its end spot and posts a RemoveViewTask to take it off the
 * window.
 */
package com.brivanix.kuaiya.web.ui.send.animation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brivanix.kuaiya.ws.component.fragment.recycler.RecyclerUtils;

import app.drawable.ExifHelper;
import app.env.TaskExecutor;
import app.layout.AndroidVersion;
import app.layout.FeatureFlags;
import app.layout.ScreenUtils;
import app.sound.SoundPlayer;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class SendAnimHelper {

    public static void loadAndAnimate(final SendItem item) {
        try {
            // The sound plays before the views are looked up, so it plays even when no view is
            // found.
            initSupport(item.activity);
            Observable.create(new ObservableOnSubscribe<ArrayList<View>>() {
                @Override
                public void subscribe(ObservableEmitter<ArrayList<View>> emitter) {
                    // Without a selection list, only the single index is used; index 3, for
                    // example, becomes the list [3]. start and capacity go to getViewsAtPositions
                    // along with the list.
                    ArrayList<Integer> positions = item.selectedIds;
                    if (positions == null) {
                        positions = new ArrayList<>();
                        positions.add(item.index);
                    }
                    emitter.onNext(RecyclerUtils.Companion.getViewsAtPositions(item.recyclerView, positions, item.start, item.capacity));
                    emitter.onComplete();
                }
            })
                    .subscribeOn(Schedulers.from(TaskExecutor.getInstance().getViewExecutor()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ArrayList<View>>() {
                        @Override
                        public void accept(ArrayList<View> views) {
                            for (View view : views) {
                                playFlyAnimation(item.activity, view);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private static void playFlyAnimation(Activity activity, View view) {
        Bitmap bitmap = ExifHelper.getViewBitmap(view);
        // A view that gives no bitmap gets no copy and no animation.
        if (bitmap == null) {
            return;
        }
        ImageView imageView = new ImageView(activity);
        imageView.setImageBitmap(bitmap);
        boolean rtl = FeatureFlags.FeatureFlagsImpl.isRtl();
        int[] position = new int[2];
        // Window coordinates match the decor view that the copy is added to.
        view.getLocationInWindow(position);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = view.getWidth();
        params.height = view.getHeight();
        params.leftMargin = position[0];
        if (rtl && AndroidVersion.hasJellyBeanMr1()) {
            // In RTL the start margin is the distance from the right edge; with a screen width of
            // 1080, x 100 and a bitmap 200 wide, it is 1080 - 100 - 200 = 780.
            params.setMarginStart(ScreenUtils.getInstance().screenWidth - position[0] - bitmap.getWidth());
        }
        params.topMargin = position[1];
        final ViewGroup group = (ViewGroup) activity.getWindow().getDecorView();
        // Both halves use integer division; with a screen width of 1080 and a view 200 wide,
        // centerX is 540 - 100 = 440.
        final float centerX = ScreenUtils.getInstance().screenWidth / 2 - view.getWidth() / 2;
        // The horizontal move is centerX minus the start offset. In LTR with x 100, that is 440 -
        // 100 = 340. In RTL with marginStart 780, it is -(440 - 780) = 340. RTL before
        // JELLY_BEAN_MR1 uses leftMargin with the sign flipped.
        int fromXValue = rtl ? -((int) (centerX - (rtl && AndroidVersion.hasJellyBeanMr1() ? params.getMarginStart() : params.leftMargin))) : (int) (centerX - (rtl && AndroidVersion.hasJellyBeanMr1() ? params.getMarginStart() : params.leftMargin));
        // The vertical move is minus (top plus height); with a top of 600 and a height of 200, it
        // goes up 800 so the copy ends fully above the window.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, fromXValue, 0, -position[1] - params.height);

        translateAnimation.setInterpolator(new AccelerateInterpolator());
        final ImageView flyView = imageView;
        final View view2 = view;
        // One full turn around the copy's own center.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        rotateAnimation.setInterpolator(new AccelerateInterpolator());
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(rotateAnimation);
        animationSet.addAnimation(translateAnimation);
        // Both animations run for 500 ms; fillAfter holds the end pose until FlyAnimListener
        // replaces it with margins.
        animationSet.setDuration(500L);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new FlyAnimListener(params, centerX, view2, flyView, group));
        // The copy is added to the decor view with the source view's size and position, so it
        // draws over all content at the same spot.
        group.addView(flyView, params);
        flyView.startAnimation(animationSet);
    }

    /**
     * Only plays the send sound; loadAndAnimate calls it first.
     */
    public static void initSupport(Context context) {
        SoundPlayer.INSTANCE.play(context);
    }
}
