package app.animation;

/**
 * 动画结束时的监听器
 */
public interface AnimationEndListener {

	/**
	 * 方法在Animation调用{@link android.animation.AnimatorListenerAdapter#onAnimationEnd(android.animation.Animator)}时被触发
	 */
	void onFinished();

}
