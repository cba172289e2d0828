/*
 * Walks ScreenEnablePromotionActivity's turn-on button through both permission outcomes. Without
 * READ_PHONE_STATE, OK opens the permission-check activity, and the answer broadcast leaves the
 * lock screen off and finishes the screen. With the permission granted, OK enables the lock screen
 * at once, sets RESULT_OK and starts EnglishScreenService.
 */
package com.lantatix.fineadscreensdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantatix.fineadscreensdk.service.EnglishScreenService;
import com.pelrivik.todo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import database.SettingsDatabase;
import permission.PermissionChecker;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenEnablePromotionActivityTest {

    @Test
    public void turnOnAsksForPermissionThenEnablesLockScreen() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsDatabase database = SettingsDatabase.getDatabase(app);
        Intent intent = new Intent(app, ScreenEnablePromotionActivity.class).putExtra("LIMIT_ENABLE", false);

        // refused: the permission screen answers, the lock screen stays off
        Activity activity = Robolectric.buildActivity(ScreenEnablePromotionActivity.class, intent).setup().get();
        activity.findViewById(R.id.bt_ok).performClick();
        // The permission screen is named by the class-name constant in PermissionChecker, compared
        // with the started intent's component.
        assertEquals(PermissionChecker.PERM_CHECK_ACTIVITY, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // LocalBroadcastManager queues the broadcast and delivers it from a handler on the main
        // looper, so the looper is idled before the outcome is checked.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("ACTION_PERM_CHECK"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(database.isLockScreenEnabled());
        assertTrue(activity.isFinishing());

        // granted
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity = Robolectric.buildActivity(ScreenEnablePromotionActivity.class, intent).setup().get();
        activity.findViewById(R.id.bt_ok).performClick();
        assertTrue(database.isLockScreenEnabled());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(EnglishScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
