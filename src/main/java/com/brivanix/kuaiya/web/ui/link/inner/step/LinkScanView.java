/*
 * Layout base for scan-capable views: requestScan forwards to a ScanProxy that the owner sets, and
 * does nothing while none is set.
 */
package com.brivanix.kuaiya.web.ui.link.inner.step;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

@SuppressWarnings("WeakerAccess")
public class LinkScanView extends ConstraintLayout {
    private ScanProxy scanProxy;

    public LinkScanView(Context context) {
        this(context, null);
    }

    public LinkScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void requestScan() {
        if (scanProxy != null) {
            scanProxy.startScan();
        }
    }

    /**
     * Replaces any earlier proxy; passing null makes requestScan a no-op.
     */
    public void setOnScanProxy(ScanProxy scanProxy) {
        this.scanProxy = scanProxy;
    }
}
