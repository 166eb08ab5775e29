/*
 * Slides an action view in beside a content view, or back out again, each time a row's check state
 * is rebound. updateCheckState picks a path from isAnimationEnabled(), the action view's
 * visibility and two flags. The sliding flag is set while the reveal runs and is cleared when the
 * content animation ends. The hiding flag is set while the hide runs and is cleared when the
 * action animation ends. Subclasses supply both views and the slide distance, and slide directions
 * flip under right-to-left layout.
 */
package com.brivanix.kuaiya.ws.component.adapter.recyclerview.anim

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Handler
import android.view.View
import app.grid.CheckableViewHolder
import app.layout.FeatureFlags

abstract class AnimViewHolder<T>(itemView: View) : CheckableViewHolder<T>(itemView), ItemAnimationCheck<T> {
    private var sliding = false
    private var hiding = false
    /**
     * Read once, on first use, for the lifetime of this holder.
     */
    private val mIsRtl: Boolean by lazy { FeatureFlags.isRtl() }
    private var actionOffset = 0f
    private var contentOffset = 0f
    private val slideDuration = 200L
    private val resetDuration = 180L

    /**
     * Calls the parent's updateCheckState directly, so the delayed rebind after a hide does not
     * run this class's branching again.
     */
    private fun bindSuper(item: T) {
        super.updateCheckState(item)
    }

    override fun updateCheckState(item: T) {
        if (isAnimationEnabled()) {
            hiding = false
            super.updateCheckState(item)
            // A rebind while the action view is already shown, or while the reveal is still
            // running, only pins it visible and starts no new animation; onShown fires here, not
            // after the first reveal.
            if (getActionView()?.visibility == View.VISIBLE || sliding) {
                sliding = false
                getActionView()?.visibility = View.VISIBLE
                onShown()
            } else {
                sliding = true
                slideActionIn()
                slideContentOut()
            }
        } else {
            sliding = false
            // The hiding guard keeps rebinds that arrive during a hide from starting it a second
            // time.
            if (getActionView()?.visibility == View.VISIBLE && !hiding) {
                hiding = true
                slideActionOut()
                slideContentBack()
                // rebind once the hide animation has finished
                Handler().postDelayed({
                    bindSuper(item)
                }, resetDuration)
            } else {
                // Reached when the action view is not visible or a hide is already running; the
                // row is bound at once and onHidden runs, which the animated hide path never
                // calls.
                hiding = false
                super.updateCheckState(item)
                onHidden()
            }
        }
    }


    open fun slideContentOut() {
        // Content moves from contentOffset out by the slide distance: with a distance of 48f it
        // ends at 48f, or -48f under RTL. Both offsets stay 0f, because nothing here reassigns
        // them.
        ObjectAnimator.ofFloat(getContentView(), "translationX", contentOffset, if (isRtl()) -getSlideDistance() else getSlideDistance()).apply {
            duration = slideDuration
            start()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Ends the reveal for the next updateCheckState.
                    sliding = false
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
        }
    }

    open fun slideActionIn() {
        // The action view starts one slide distance off, on the side away from the content, and
        // ends at actionOffset; it is made visible before start so the slide can be seen.
        ObjectAnimator.ofFloat(getActionView(), "translationX", if (isRtl()) getSlideDistance() else -getSlideDistance(), actionOffset).apply {
            duration = slideDuration
            getActionView()?.visibility = View.VISIBLE
            start()
        }
    }

    open fun slideContentBack() {
        ObjectAnimator.ofFloat(getContentView(), "translationX", if (isRtl()) -getSlideDistance() else getSlideDistance(), contentOffset).apply {
            duration = resetDuration
            start()
        }
    }

    open fun slideActionOut() {
        // Mirror of slideActionIn, using resetDuration, which is also the delay before the rebind
        // in updateCheckState.
        ObjectAnimator.ofFloat(getActionView(), "translationX", actionOffset, if (isRtl()) (getSlideDistance()) else -getSlideDistance()).apply {
            duration = resetDuration
            start()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Once the view is GONE, updateCheckState treats the row as hidden; clearing
                    // hiding lets a later hide start.
                    getActionView()?.visibility = View.GONE
                    hiding = false
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
        }
    }

    open fun onShown() {
    }

    open fun onHidden() {
    }

    abstract fun getActionView(): View?

    abstract fun getContentView(): View

    /**
     * Exposed so subclasses can time their own animations to match these.
     */
    protected fun getSlideDuration(): Long {
        return slideDuration
    }

    protected fun getResetDuration(): Long {
        return resetDuration
    }

    /**
     * Lets a subclass set or clear the guard that stops a second hide from starting.
     */
    protected fun setHiding(hiding: Boolean) {
        this.hiding = hiding
    }

    private fun isRtl(): Boolean {
        return mIsRtl
    }

    abstract fun getSlideDistance(): Float
}
