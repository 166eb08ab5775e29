/*
 * Turns two-finger moves into rotation steps. A pointer-down or pointer-up event carrying exactly
 * two pointers stores the slope between pointers 0 and 1 as the baseline. Each later move reports
 * the arctangent difference of the old and new slopes, in degrees, together with the fingers'
 * midpoint.
 */
package com.brivanix.kuaiya.ws.component.view.photoview;

import android.view.MotionEvent;

public class RotateGestureDetector {

    private OnRotateListener listener;
    private float lastAngle;
    private float currentAngle;
    private float firstX, firstY, secondX, secondY;

    public RotateGestureDetector(OnRotateListener listener) {
        this.listener = listener;
    }

    // Slope of the line through the first two pointers.
    private float angleOf(MotionEvent event) {
        firstX = event.getX(0);
        firstY = event.getY(0);
        secondX = event.getX(1);
        secondY = event.getY(1);
        return (secondY - firstY) / (secondX - firstX);
    }

    public void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    currentAngle = angleOf(event);
                    double degree = Math.toDegrees(Math.atan(currentAngle))
                            - Math.toDegrees(Math.atan(lastAngle));
                    // Arctangent yields -90 to 90 degrees, so a line crossing vertical jumps, e.g.
                    // 89 to -89 gives -178; steps over 120 degrees are dropped, yet the baseline
                    // still advances.
                    if (Math.abs(degree) <= 120)
                        listener.onRotate((float) degree, (firstX + secondX) / 2.0f,
                                (firstY + secondY) / 2.f);
                    lastAngle = currentAngle;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() == 2) {
                    lastAngle = angleOf(event);
                }
                break;
            default:
                break;
        }
    }
}
