/*
 * Snapshot of an image view's geometry: four rectangles, a pivot, a scale and a scale type, held
 * in package-private fields. The constructor copies each rectangle and point into instances it
 * owns, so later changes to the caller's objects leave the snapshot unchanged.
 */
package com.brivanix.kuaiya.ws.component.view.photoview;

import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.ImageView;

public class ViewState {
    RectF displayRect = new RectF();
    RectF baseRect = new RectF();
    RectF suppRect = new RectF();
    RectF viewRect = new RectF();
    PointF pivot = new PointF();
    float scale;
    ImageView.ScaleType scaleType;

    public ViewState(RectF displayRect, RectF baseRect, RectF suppRect, RectF viewRect, PointF pivot,
                     float rotation, float scale, ImageView.ScaleType scaleType) {
        this.displayRect.set(displayRect);
        this.baseRect.set(baseRect);
        this.suppRect.set(suppRect);
        this.scaleType = scaleType;
        this.scale = scale;
        this.viewRect.set(viewRect);
        this.pivot.set(pivot);

    }
}
