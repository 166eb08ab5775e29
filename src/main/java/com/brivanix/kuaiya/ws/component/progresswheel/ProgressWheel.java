package com.brivanix.kuaiya.ws.component.progresswheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indeterminate loading wheel: an arc that turns whenever the view is drawn, so it spins from the
 * start, as layouts expect; spin() restarts the frame clock.
 */
public class ProgressWheel extends View {
    private static final float DEGREES_PER_SECOND = 230f;
    private static final float BAR_LENGTH = 270f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();
    private float angle;
    private long lastFrameTime;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(3 * density);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(0xFF5588FF);
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    public void spin() {
        lastFrameTime = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = barPaint.getStrokeWidth();
        float diameter = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - stroke;
        if (diameter <= 0) {
            return;
        }
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - diameter) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - diameter) / 2f;
        circleBounds.set(left, top, left + diameter, top + diameter);
        long now = SystemClock.uptimeMillis();
        if (lastFrameTime != 0) {
            angle = (angle + (now - lastFrameTime) * DEGREES_PER_SECOND / 1000f) % 360f;
        }
        lastFrameTime = now;
        postInvalidateOnAnimation();
        canvas.drawArc(circleBounds, angle - 90, BAR_LENGTH, false, barPaint);
    }
}
