/*
 * Callback through which scan views ask their owner to start a scan.
 */
package com.brivanix.kuaiya.web.ui.link.inner.step;

interface ScanProxy {
    void startScan();
}
