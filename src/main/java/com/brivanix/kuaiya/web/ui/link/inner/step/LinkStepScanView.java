/*
 * Scan step view that inflates its own layout, fills in the step texts and scan address, and
 * forwards taps on its scan button to the inherited requestScan. A language listener registered at
 * construction reapplies every string, including the address. That listener is cancelled when the
 * view leaves the window.
 */
package com.brivanix.kuaiya.web.ui.link.inner.step;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.data.TaskRegistry;
import app.resource.ResourceUtil;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.multiLanguage.LanguageChangeNotifier;
import com.brivanix.kuaiya.ws.component.view.tipview.TipView;
import com.brivanix.kuaiya.ws.component.view.wsbutton.WsButton;

@SuppressWarnings("WeakerAccess")
public class LinkStepScanView extends LinkScanView implements View.OnClickListener {
    private TipView tipView;
    private TextView step1Text;
    private TextView urlText;
    private TextView step2Text;
    private WsButton scanButton;
    private TaskRegistry connectionWatcher;

    public LinkStepScanView(Context context) {
        this(context, null);
    }

    public LinkStepScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkStepScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        ViewGroup.inflate(context, R.layout.view_linkstep_scan, this);
        tipView = findViewById(R.id.tipview_link);
        step1Text = findViewById(R.id.textview_step1);
        urlText = findViewById(R.id.textview_url);
        // urlText must be looked up before this call, because updateUrl writes to it directly.
        updateUrl();
        step2Text = findViewById(R.id.textview_step2);
        scanButton = findViewById(R.id.button_scan);
        scanButton.setOnClickListener(this);
        bindLanguageListener();
    }

    /**
     * Static and resource-backed, so each call returns the address string for the current language
     * without needing a view.
     */
    public static String getScanUrl() {
        return ResourceUtil.getString(R.string.link_step_scan_url_airpush);
    }

    private void bindLanguageListener() {
        connectionWatcher = new TaskRegistry();
        // The listener uses this view's child references and keeps updating them until cancelAll
        // runs in onDetachedFromWindow.
        connectionWatcher.register(LanguageChangeNotifier.getInstance(), new LanguageChangeNotifier.LanguageChangeListener() {
            @Override
            public void onLanguageChanged(boolean success) {
                tipView.setTitle(R.string.comm_establish_connection);
                step1Text.setText(R.string.link_step_4g_step1);
                updateUrl();
                step2Text.setText(R.string.link_step_4g_step2);
                scanButton.setText(R.string.link_step_scan_qrcode);
            }
        });
    }

    private void updateUrl() {
        urlText.setText(getScanUrl());
    }

    @Override
    public void onClick(View v) {
        // Only the scan button uses this listener. The request reaches the owner through the
        // inherited proxy and does nothing if no proxy is set.
        if (v.getId() == R.id.button_scan) {
            requestScan();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            // A failure while cancelling is printed and ignored, so super.onDetachedFromWindow
            // still runs.
            connectionWatcher.cancelAll();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }
}
