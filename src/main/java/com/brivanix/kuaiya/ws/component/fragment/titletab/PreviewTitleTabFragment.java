package com.brivanix.kuaiya.ws.component.fragment.titletab;

import android.os.Bundle;

/**
 * A title-tab page of a paged screen: it reads its launch intent before its views are built,
 * remembers when its page is hidden, and refreshes through the debounced handler.
 */
public abstract class PreviewTitleTabFragment extends TitleTabFragment {

    protected boolean pageHidden;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntentData();
    }

    protected void initIntentData() {
    }

    public void onPageHide() {
        pageHidden = true;
    }

    protected void scheduleRefresh() {
        if (handler != null) {
            handler.scheduleRun();
        }
    }
}
