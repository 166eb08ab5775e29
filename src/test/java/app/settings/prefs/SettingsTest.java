package app.settings.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.AppContext;

import com.brivanix.kuaiya.web.ui.setting.SettingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings start at their defaults and keep what the user sets. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void init() {
        AppContext.getInstance().init(RuntimeEnvironment.getApplication(), false);
    }

    @Test
    public void defaultsShareEverythingAndAskBeforePairing() {
        SettingsPrefs prefs = SettingsPrefs.getInstance();
        assertTrue(prefs.isShowAuthDialog());
        assertTrue(prefs.isImagesShared() && prefs.isPrivacyAccessVideo() && prefs.isAudiosShared()
                && prefs.isAppsShared() && prefs.isPrivacyAccessFile()
                && prefs.isPrivacyAccessRemoteCamera() && prefs.isPrivacyAccessScreenShare());
        assertFalse(prefs.isAutoOpenApk() || prefs.isShowHiddenFile() || prefs.isWifiDirect5g());
        assertEquals(50 * 1024 * 1024, SettingManager.getInstance().getBigFileSize());
        assertTrue(SettingManager.getInstance().shouldShowGuide());
    }

    @Test
    public void changesPersistAndSharedNamesFollowTheirSetting() {
        SettingsPrefs.getInstance().setPrivacyAccessImage(false);
        SettingsPrefs.getInstance().setShowAuthDialog(false);
        SettingManager.getInstance().setSendCleanFilterSize(10 * 1024 * 1024);
        SettingManager.getInstance().closeGuide();
        assertFalse(SettingsPrefs.getInstance().isImagesShared());
        assertFalse(SettingsPrefs.getInstance().isShowAuthDialog());
        assertTrue(SettingsPrefs.getInstance().isPrivacyAccessVideo());
        assertEquals(10 * 1024 * 1024, SettingManager.getInstance().getBigFileSize());
        assertFalse(SettingManager.getInstance().shouldShowGuide());
    }
}
