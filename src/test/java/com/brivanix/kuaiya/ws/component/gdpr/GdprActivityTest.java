package com.brivanix.kuaiya.ws.component.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.AppContext;

import com.brivanix.kuaiya.recorder.R;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GdprActivityTest {

    @Before
    public void initApp() {
        AppContext.getInstance().init(RuntimeEnvironment.getApplication(), false); // as DmApplication does
    }

    private GdprActivity open() throws InterruptedException {
        GdprActivity activity = Robolectric.buildActivity(GdprActivity.class).setup().get();
        for (int i = 0; i < 30; i++) { // the stored status is read off the main thread
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return activity;
    }

    private ConsentStatus stored() {
        return ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).getConsentStatus();
    }

    @Test
    public void withNoChoiceYetBackIsBlockedAndTheTitleBackRecordsTheSelection() throws Exception {
        GdprActivity activity = open();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.selectitemview_no).performClick();
        assertEquals(ConsentStatus.UNKNOWN, stored());
        activity.findViewById(R.id.layout_leftbutton).performClick();
        assertEquals(ConsentStatus.NON_PERSONALIZED, stored());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aStoredChoiceShowsAndEachChangeIsSavedAtOnce() throws Exception {
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        GdprActivity activity = open();
        assertTrue(activity.findViewById(R.id.selectitemview_no).isSelected());

        activity.findViewById(R.id.selectitemview_yes).performClick();
        assertEquals(ConsentStatus.PERSONALIZED, stored());
        assertFalse(activity.findViewById(R.id.selectitemview_no).isSelected());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
