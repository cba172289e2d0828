/*
 * Drives AppNoticeActivity from a notice added to AppNoticeManager. The activity that
 * startActivity asks for is built from its captured intent. It shows the notice's title and
 * message and finishes on OK, after which the manager reports no popup.
 */
package com.lantatix.fineadscreensdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.notice.AppNoticeManager;
import com.pelrivik.todo.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppNoticeActivityTest {

    @Test
    public void showsTheNoticeOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The notice JSON nests id, title and message under a "notice" key; the title and message
        // set here are what the two TextViews are checked against.
        AppNoticeManager.getInstance(app).addAppNotice(new JSONObject()
                .put("notice", new JSONObject().put("id", "n1").put("title", "Welcome").put("message", "Hello")));

        AppNoticeActivity.startActivity(app);
        // Under Robolectric, startActivity only records the launch, so the intent is taken from
        // the shadow application and the activity is built by hand.
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(AppNoticeActivity.class, intent).setup().get();
        assertEquals("Welcome", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Hello", ((TextView) activity.findViewById(R.id.tv_message)).getText().toString());
        activity.findViewById(R.id.bt_ok).performClick();
        assertTrue(activity.isFinishing());

        // taken once: the next screen-off finds no popup
        assertFalse(AppNoticeManager.getInstance(app).hasNoticePopup());
        // Built from the same intent as before, this instance finishes during setup without any
        // click.
        assertTrue(Robolectric.buildActivity(AppNoticeActivity.class, intent).setup().get().isFinishing());
    }
}
