/*
 * Checks the PIN lock built by ScreenLockManager with lock type 0 and password 1234. The listener
 * keeps the inflated lock view and counts unlocks. The type helper clicks the view's digit
 * buttons, found by resource name. A wrong PIN made of the same digits must give no unlock, while
 * the right one must give exactly one.
 */
package com.lantatix.fineadscreensdk.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import screenlock.ui.ScreenLockListener;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenLockManagerTest {
    /**
     * This is a one-element array, so the anonymous listener can change the count.
     */
    private final int[] unlocks = {0};
    private View lockView;

    @Test
    public void passwordLockRefusesWrongPinAndUnlocksWithRightOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ScreenLockManager(activity, 0, "1234", new ScreenLockListener() {
            public void onCancel() { }
            public void onFindPassword(int lockMethod) { }
            public void onInflateView(View view) { lockView = view; }
            public void onScreenLockSetting() { }
            public void onScreenUnlock() { unlocks[0]++; }
            public void onSuccessSetting(String password) { }
        });

        type("1243");
        assertEquals(0, unlocks[0]);
        type("1234");
        assertEquals(1, unlocks[0]);
    }

    private void type(String pin) {
        for (char c : pin.toCharArray()) {
            // Each digit maps to an id named btn_passlock_ plus that digit; getIdentifier gives 0
            // for a name with no such id.
            int id = idOf("btn_passlock_" + c);
            lockView.findViewById(id).performClick();
        }
        // The clock advances 200 ms after the last digit, so any check or unlock posted with a
        // delay runs before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private int idOf(String name) {
        return lockView.getResources().getIdentifier(name, "id", lockView.getContext().getPackageName());
    }
}
