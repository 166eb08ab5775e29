/*
 * Static helpers that animate one View. Slides move the view by its own height with tween
 * animations, rotation turns it about its centre, scaling runs property animators toward or from
 * full size, and shaking moves it sideways. Each short name delegates to a WithDuration variant
 * with a fixed default in milliseconds: 200 for slide-out and scale-out, 300 for slide-in and
 * scale-in, 150 for shake. Slide helpers do nothing when the view is already in the target
 * visibility, and scale helpers toggle clickability so a shrunk view takes no clicks. A null
 * target is ignored.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

public class ViewAnimations {

	public static void slideOutDown(View target) {
		slideOutDownWithDuration(target, 200);
	}

	public static void slideOutDownWithDuration(View target, long duration) {
		if (null == target) {
			return;
		}
		if (target.getVisibility() == View.VISIBLE) {
			// The offsets are fractions of the view's own size: y goes from 0 to 1.0, moving the
			// view down by one full height.
			TranslateAnimation anim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			anim.setDuration(duration);
			// Visibility is switched before the animation starts, so the final hidden state does
			// not depend on the animation finishing, and nothing resets it afterwards.
			target.setVisibility(View.GONE);
			target.startAnimation(anim);
		}
	}

	public static void slideOutUp(View target) {
		slideOutUpWithDuration(target, 200);
	}

	public static void slideOutUpWithDuration(View target, long duration) {
		if (null == target) {
			return;
		}
		if (target.getVisibility() == View.VISIBLE) {
			TranslateAnimation anim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f);
			anim.setDuration(duration);
			target.setVisibility(View.GONE);
			target.startAnimation(anim);
		}
	}

	public static void rotate(View target, int degree, long duration) {
		if (null == target) {
			return;
		}
		// The pivot at 0.5/0.5 of the view is its centre, and rotation runs from 0 to degree.
		// fillAfter is not set, so the view draws unrotated again once the animation ends.
		RotateAnimation rotateAnim = new RotateAnimation(0, degree,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnim.setDuration(duration);
		target.startAnimation(rotateAnim);
	}

	public static void scaleIn(View target) {
		scaleInWithDuration(target, 300);
	}

	public static void scaleInWithDuration(View target, long duration) {
		if (null == target) {
			return;
		}
		// This restores the clickability that scaleOutWithCallback turns off.
		target.setClickable(true);

		// The animation runs only when the view is shrunk, and the time scales with the remaining
		// distance. For example, scaleX 0.4 with duration 300 gives 300 × 0.6 = 180 ms; Y uses its
		// own scale for its duration.
		if (target.getScaleX() < 1) {
			ObjectAnimator objAnim1 = ObjectAnimator.ofFloat(target, "scaleX",
					target.getScaleX(), 1);
			objAnim1.setDuration((int) (duration * (1 - target.getScaleX())));
			ObjectAnimator objAnim2 = ObjectAnimator.ofFloat(target, "scaleY",
					target.getScaleY(), 1);
			objAnim2.setDuration((int) (duration * (1 - target.getScaleY())));

			objAnim1.start();
			objAnim2.start();
		}
	}

	public static void scaleOut(View target) {
		scaleOutWithDuration(target, 200);
	}

	public static void scaleOutWithDuration(View target, long duration) {
		scaleOutWithCallback(target, duration, null);
	}

	public static void scaleOutWithCallback(View target, long duration, final AnimationEndListener listener) {
		if (null == target) {
			return;
		}
		target.setClickable(false);
		// Any positive scaleX restarts the animation from 1 to 0, not from the current scale. At
		// scaleX 0 nothing runs and the listener is never called.
		if (target.getScaleX() > 0) {
			ObjectAnimator objAnim1 = ObjectAnimator.ofFloat(target, "scaleX",
					1, 0);
			objAnim1.setDuration(duration);
			ObjectAnimator objAnim2 = ObjectAnimator.ofFloat(target, "scaleY",
					1, 0);
			objAnim2.setDuration(duration);

			objAnim1.start();
			objAnim2.start();
			// Only the X animator gets the listener. Both animators share one duration, so the
			// callback fires when the X animator ends, which also happens after a cancel.
			objAnim1.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					if (null != listener) {
						listener.onFinished();
					}
				}
			});
		}
	}

	public static ObjectAnimator shake(View target, int count) {
		return shakeWithDuration(target, count, 150);
	}

	public static ObjectAnimator shakeWithDuration(View target, int count, long duration) {
		if (null == target) {
			return null;
		}
		// Each cycle moves 20 px right, back, 20 px left and back to 0 within duration. The repeat
		// count adds to the first run: count 2 at 150 ms plays 3 cycles, 450 ms in all. The
		// returned animator lets the caller cancel it, and it is null for a null target.
		ObjectAnimator objAnim1 = ObjectAnimator.ofFloat(target, "translationX", 0, 20, 0, -20, 0);
		objAnim1.setDuration(duration);
		objAnim1.setRepeatMode(ValueAnimator.RESTART);
		objAnim1.setRepeatCount(count);
		objAnim1.setInterpolator(new AccelerateDecelerateInterpolator());
		objAnim1.start();
		return objAnim1;
	}

	public static void slideInDown(View target) {
		slideInDownWithDuration(target, 300);
	}

	public static void slideInDownWithDuration(View target, long duration) {
		if (null == target) {
			return;
		}
		// The view slides in from either INVISIBLE or GONE; an already visible view is left alone.
		if (target.getVisibility() != View.VISIBLE) {
			// The view starts one height below its place (1.0) and ends in place (0.0).
			TranslateAnimation anim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			anim.setDuration(duration);
			target.setVisibility(View.VISIBLE);
			target.startAnimation(anim);
		}
	}

	public static void slideInUp(View target) {
		slideInUpWithDuration(target, 300);
	}

	public static void slideInUpWithDuration(View target, long duration) {
		if (null == target) {
			return;
		}
		if (target.getVisibility() != View.VISIBLE) {
			// The view starts one height above its place (-1.0).
			TranslateAnimation anim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			anim.setDuration(duration);
			target.setVisibility(View.VISIBLE);
			target.startAnimation(anim);
		}
	}

}
