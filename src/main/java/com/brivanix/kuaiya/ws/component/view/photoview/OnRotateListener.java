package com.brivanix.kuaiya.ws.component.view.photoview;

/**
 * Receives rotation steps from RotateGestureDetector, one per two-finger move.
 */
interface OnRotateListener {
    /**
     * Called with the rotation delta in degrees and the midpoint of the two fingers.
     */
    public void onRotate(float degree, float px, float py);
}
