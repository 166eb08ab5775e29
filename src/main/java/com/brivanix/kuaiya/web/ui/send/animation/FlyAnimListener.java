/*
 * Ends one flying-copy animation: it parks the copy above the top of the screen at the horizontal
 * center, then posts its removal from the window's view group.
 */
package com.brivanix.kuaiya.web.ui.send.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.layout.AndroidVersion;

class FlyAnimListener implements Animation.AnimationListener {

    /**
     * These fields are package-visible so that RemoveViewTask can reach group and flyView.
     */
    final FrameLayout.LayoutParams params;
    final float centerX;
    final View view;
    final ImageView flyView;
    final ViewGroup group;

    FlyAnimListener(FrameLayout.LayoutParams params, float centerX, View view, ImageView flyView, ViewGroup group) {
        this.params = params;
        this.centerX = centerX;
        this.view = view;
        this.flyView = flyView;
        this.group = group;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The final margins match where the animation stopped: x at centerX and y at minus the
        // source view's height, just above the top edge. Clearing the animation then does not make
        // the copy jump back.
        params.leftMargin = (int) centerX;
        if (AndroidVersion.hasJellyBeanMr1()) {
            params.setMarginStart((int) centerX);
        }
        params.topMargin = -view.getHeight();
        flyView.setLayoutParams(params);
        flyView.clearAnimation();
        // The removal is posted instead of done here, so the view group is not changed while it is
        // still handling this animation callback.
        group.post(new RemoveViewTask(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
