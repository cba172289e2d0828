/*
 * Checks three settings paths that need only the application context plus one activity.
 * SettingDbChecker fills an empty settings database and marks the SDK initialized. A second run
 * leaves a value the user changed alone. A full version set through PAPI is read back through
 * ScreenPreference and turns ads off. Of the normal setting items from FineScreenConfigurator, the
 * first opens the store page after a confirm dialog. The third starts an intent that wraps a send
 * intent carrying the store address.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.lantatix.fineadscreensdk.api.CustomSettingItem;
import com.lantatix.fineadscreensdk.api.FineScreenConfigurator;

import com.lantatix.fineadscreensdk.api.PAPI;
import com.ralvarel.english.util.ScreenPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import config.AppSettings;
import database.SettingsDatabase;

@RunWith(RobolectricTestRunner.class)
// TodoApplication waits for FineScreenApplication; these classes need only a Context
@Config(application = Application.class)
public class SdkSettingsTest {
    /**
     * Robolectric creates a fresh application for each test, so each test starts with empty
     * settings and preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void settingDbCheckFillsSettingsAndInitializesSdk() {
        SettingsDatabase database = SettingsDatabase.getDatabase(context);
        // Both values start false, so the checker call below is what sets them.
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
        // The checker runs again after the lock screen was turned off, and the false value must
        // survive this second run.
        new SettingDbChecker(context).doDBCheckAndUpdateSettingDB();
        assertFalse(database.isLockScreenEnabled());
    }

    @Test
    public void fullVersionSetThroughPapiIsReadByScreenPreference() {
        ScreenPreference preference = ScreenPreference.getInstance(context);
        // The defaults are no full version and ads shown.
        assertFalse(preference.getFullVersion());
        assertTrue(preference.isShowAd());

        PAPI.getInstance(context).setFullVersion(true);

        assertTrue(preference.getFullVersion());
        // isShowAd follows the full-version flag, so one PAPI call changes both reads.
        assertFalse(preference.isShowAd());
    }

    @Test
    public void rateOpensTheStoreAndShareSendsTheStoreAddress() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<CustomSettingItem> items = FineScreenConfigurator.getConfigurator(activity).getNormalSettingItem();

        // Clicking item 0 shows an AlertDialog, and its positive button leads to the store page.
        items.get(0).clickListner.onCustomSettingClick(items.get(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled so that the store intent started after the dialog click is in the
        // queue before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.pelrivik.todo", store.getDataString());

        // The started intent carries the send intent under EXTRA_INTENT, and the share text ends
        // with the same store address.
        items.get(2).clickListner.onCustomSettingClick(items.get(2));
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("market://details?id=com.pelrivik.todo"));
    }
}
