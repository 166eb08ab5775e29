package com.mingle.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for shapeLoadingView's LoadingView (never published): a dot that bounces while
 * loading, between startLoading() and stopLoading().
 */
public class LoadingView extends View {
    private static final long PERIOD_MS = 800;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long startTime = -1;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF5588FF);
    }

    public void startLoading() {
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stopLoading() {
        startTime = -1;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (60 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 8f;
        float bounce = 0;
        if (startTime >= 0) {
            double phase = (SystemClock.uptimeMillis() - startTime) % PERIOD_MS / (double) PERIOD_MS;
            bounce = (float) Math.abs(Math.sin(phase * Math.PI));
            postInvalidateOnAnimation();
        }
        float bottom = getHeight() - radius;
        float cy = bottom - bounce * (getHeight() - 3 * radius);
        canvas.drawCircle(getWidth() / 2f, cy, radius, paint);
    }
}
