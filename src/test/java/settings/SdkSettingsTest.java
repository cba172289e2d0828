package settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.lantatix.fineadscreensdk.api.PAPI;
import com.ralvarel.english.util.ScreenPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import config.AppSettings;
import database.SettingsDatabase;

@RunWith(RobolectricTestRunner.class)
// TodoApplication waits for FineScreenApplication; these classes need only a Context
@Config(application = Application.class)
public class SdkSettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void settingDbCheckFillsSettingsAndInitializesSdk() {
        SettingsDatabase database = SettingsDatabase.getDatabase(context);
        assertFalse(AppSettings.isInitializedSDK(context));
        assertFalse(database.isLockScreenEnabled());

        new SettingDbChecker(context).doDBCheckAndUpdateSettingDB();

        assertTrue(AppSettings.isInitializedSDK(context));
        assertTrue(database.isLockScreenEnabled());
        assertTrue(database.isNotificationEnabled());
        // left for ConfigClient's first request
        assertFalse(database.isSetLockEnable());

        // a second check keeps the user's choice
        database.enableLockScreen(false);
        new SettingDbChecker(context).doDBCheckAndUpdateSettingDB();
        assertFalse(database.isLockScreenEnabled());
    }

    @Test
    public void fullVersionSetThroughPapiIsReadByScreenPreference() {
        ScreenPreference preference = ScreenPreference.getInstance(context);
        assertFalse(preference.getFullVersion());
        assertTrue(preference.isShowAd());

        PAPI.getInstance(context).setFullVersion(true);

        assertTrue(preference.getFullVersion());
        assertFalse(preference.isShowAd());
    }
}
