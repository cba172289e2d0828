/*
 * Opens DialogActivity twice with the intent a widget sends while the lock screen is off.
 * Cancelling finishes it and leaves the setting off. Accepting finishes it, turns the lock screen
 * setting on and starts EnglishScreenService. The cancel run comes first, so its check starts from
 * the setting being off.
 */
package com.lantatix.fineadscreensdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.lantatix.fineadscreensdk.service.EnglishScreenService;
import com.pelrivik.todo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import database.SettingsDatabase;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogActivityTest {

    @Test
    public void widgetDialogTurnsTheLockScreenOn() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsDatabase database = SettingsDatabase.getDatabase(app);
        // The setting starts off so the two buttons can be told apart: the assertions expect only
        // OK to change it.
        database.enableLockScreen(false);
        // as ScreenWidgetProvider builds it while the lock screen is off
        Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("PARAM_TYPE", 1)
                .putExtra("isWidget", true).setComponent(new ComponentName(app, DialogActivity.class));

        Activity activity = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        activity.findViewById(R.id.bt_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(database.isLockScreenEnabled());

        // A fresh activity from the same intent, since the first one has already finished.
        activity = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        activity.findViewById(R.id.bt_ok).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(database.isLockScreenEnabled());
        // The shadow application records service starts instead of running them, so the started
        // component is read back from it.
        assertEquals(EnglishScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
