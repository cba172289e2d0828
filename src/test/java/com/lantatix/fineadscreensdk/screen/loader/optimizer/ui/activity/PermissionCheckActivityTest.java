/*
 * Drives PermissionCheckActivity through its usage-access flow under Robolectric. The app-ops mode
 * for usage stats starts at the default, and the freshly set-up activity must stay open. A click
 * on its next button must start the usage-access settings screen. Once the mode is switched to
 * allowed, a pause and resume must make the activity finish with RESULT_OK. The shadowed
 * AppOpsManager is the one state that both the activity's check and the test's grant go through.
 */
package com.lantatix.fineadscreensdk.screen.loader.optimizer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.lantatix.fineadscreensdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionCheckActivityTest {
    @Test
    public void nextOpensUsageAccessAndGrantedAccessFinishesOk() {
        Context context = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // as on a device: no usage access until the user grants it
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_DEFAULT);
        ActivityController<PermissionCheckActivity> controller = Robolectric.buildActivity(PermissionCheckActivity.class,
                new Intent(context, PermissionCheckActivity.class)).setup();
        PermissionCheckActivity activity = controller.get();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.tv_optimizer_permission_next).performClick();
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        // The grant happens while the activity is still alive, as if the user came back from
        // settings; the mode change by itself finishes nothing.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Pause then resume replays the return from the settings screen, so the test expects the
        // activity to check the permission again on resume.
        controller.pause().resume();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
