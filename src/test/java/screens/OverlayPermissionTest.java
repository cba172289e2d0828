/*
 * Walks the overlay-permission flow from the notice to the final result. With overlay drawing
 * refused through ShadowSettings, doNotifySystemOverlayNoti posts a notice whose content intent
 * starts PermCheckActivity. The OK button in its explanation dialog starts
 * SystemOverlayPermActivity2 for a result. That screen sends the user to the system overlay
 * settings for this package. Once ShadowSettings reports the permission granted, a pause and
 * resume makes that screen finish with RESULT_OK. Handing this result back makes PermCheckActivity
 * finish with RESULT_OK too.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.activity.PermCheckActivity;
import com.lantatix.fineadscreensdk.activity.SystemOverlayPermActivity2;
import com.pelrivik.todo.R;
import com.ralvarel.english.util.TNotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OverlayPermissionTest {

    @Test
    public void overlayNoticeOpensSettingsAndEndsOkOnceAllowed() {
        Application app = RuntimeEnvironment.getApplication();
        TNotificationManager.setCachedNotificationManager(null);
        // Overlay drawing starts refused, which is the state in which the notice is posted.
        ShadowSettings.setCanDrawOverlays(false);
        // the notice posted when the overlay was refused opens the permission check
        TNotificationManager.doNotifySystemOverlayNoti(app, 3);
        // Advancing three seconds of looper time lets any delayed posting of the notice happen
        // before the notice is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(manager).getNotification(TNotificationManager.NOTI_SYSTEMOVERLAY_ID);
        // The PendingIntent's saved intent is the intent the system would deliver when the notice
        // is tapped, so the activity is built from it directly.
        PermCheckActivity check = Robolectric.buildActivity(PermCheckActivity.class, shadowOf(notice.contentIntent).getSavedIntent()).setup().get();

        Dialog explain = ShadowDialog.getLatestDialog();
        assertEquals("To show the lock screen, allow Lock Screen Todo to display over other apps.",
                ((TextView) explain.findViewById(R.id.tv_sub)).getText().toString());
        explain.findViewById(R.id.bt_ok).performClick();
        // The intent is taken from the start-for-result queue, because the check expects a result
        // back from this screen.
        Intent overlay = shadowOf(check).getNextStartedActivityForResult().intent;
        assertEquals(SystemOverlayPermActivity2.class.getName(), overlay.getComponent().getClassName());

        ActivityController<SystemOverlayPermActivity2> screen = Robolectric.buildActivity(SystemOverlayPermActivity2.class, overlay).setup();
        Intent settings = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // The settings intent names this package in a package: URI, so that the system page opens
        // for this app.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // back from the settings with the permission allowed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ShadowSettings.setCanDrawOverlays(true);
        // Pausing and then resuming acts like the return from the system settings, and it is what
        // makes the screen finish here.
        screen.pause().resume();
        assertTrue(screen.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
        // receiveResult hands PermCheckActivity the same result and request intent that its
        // activity-result callback would get.
        shadowOf(check).receiveResult(overlay, Activity.RESULT_OK, null);
        assertTrue(check.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
    }
}
