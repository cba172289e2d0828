/*
 * Checks the lifecycle of EnglishScreenService. With the lock screen enabled in SettingsDatabase,
 * startService records a service start, which the test builds and runs. It then expects a
 * foreground notification under NOTI_ID and exactly one work entry under the unique name
 * SCREEN_RESTARTER. Turning both lock screen and notification off in the same database and
 * delivering a second start command must make the service stop itself. WorkManager is created
 * through AppStart.createProviders before anything asks it for its instance.
 */
package com.lantatix.fineadscreensdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import app.weather.WeatherTestServer;
import database.SettingsDatabase;
import start.AppStart;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EnglishScreenServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void runsInForegroundWithRestartWorkAndStopsWhenLockAndBarAreOff() throws Exception {
        // WorkManager starts as the manifest starts it: through androidx.startup's provider.
        WeatherTestServer.resetWork();
        AppStart.createProviders((Application) context);
        SettingsDatabase database = SettingsDatabase.getDatabase(context);
        database.enableLockScreen(true);

        EnglishScreenService.startService(context, true);
        // Under Robolectric, startService only records the intent; the service itself is created
        // from that same intent on the next line.
        Intent started = shadowOf((Application) context).getNextStartedService();
        EnglishScreenService service = Robolectric.buildService(EnglishScreenService.class, started).create().startCommand(0, 1).get();

        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertEquals(EnglishScreenService.NOTI_ID, shadowOf(service).getLastForegroundNotificationId());
        List<WorkInfo> work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("SCREEN_RESTARTER").get();
        // A single entry under that unique name means the restart work was queued by this first
        // start.
        assertEquals(1, work.size());

        database.enableLockScreen(false);
        database.enableNotification(false);
        // startId 2 stands for a second start of the same running service; with both settings off,
        // it must end in stopSelf.
        service.onStartCommand(started, 0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
