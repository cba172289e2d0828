/*
 * Sets a lock pattern through ScreenSetLockActivity2 and then checks it. It does this by feeding
 * touch events to the PatternLockView of the ScreenLockPatternView the activity shows. Mode 2
 * takes the shape twice and stores it. Mode 1 keeps its mode on a different shape, and shows a new
 * dialog for the stored one while the activity keeps running.
 */
package com.lantatix.fineadscreensdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lantatix.fineadscreensdk.view.patternlockview.PatternLockView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import database.SettingsDatabase;
import screenlock.ui.ScreenLockPatternView;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenSetLockActivity2Test {
    /**
     * Dot ids run row by row over the 3x3 grid, so this goes down the left column (0, 3, 6) and
     * along the bottom row (7, 8); stored as a password it reads "03678".
     */
    private static final int[] L_SHAPE = {0, 3, 6, 7, 8};

    @Test
    public void setsPatternThenRefusesWrongOneAndOpensWithRightOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScreenSetLockActivity2.class).putExtra(ScreenSetLockActivity2.PARAM_MODE, 2);
        Activity activity = Robolectric.buildActivity(ScreenSetLockActivity2.class, intent).setup().get();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // pattern
        shadowOf(Looper.getMainLooper()).idle();
        ScreenLockPatternView view = (ScreenLockPatternView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        draw(view.patternLockView, L_SHAPE);
        draw(view.patternLockView, L_SHAPE);
        assertTrue(view.rightButton.performClick());

        SettingsDatabase database = SettingsDatabase.getDatabase(activity);
        assertEquals("03678", database.getLockPassword());
        assertTrue(database.isLockMethodPattern() && database.isLockEnable());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // Reuses the intent with the mode overwritten, so the second activity starts in mode 1
        // against the pattern just stored.
        intent.putExtra(ScreenSetLockActivity2.PARAM_MODE, 1);
        activity = Robolectric.buildActivity(ScreenSetLockActivity2.class, intent).setup().get();
        view = (ScreenLockPatternView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Down the right column, then one step left along the bottom row: not the stored shape.
        draw(view.patternLockView, new int[]{2, 5, 8, 7});
        assertEquals(1, view.getMode());
        assertEquals(activity.getString(com.pelrivik.todo.R.string.fassdk_message_input_pattern_wrong), view.titleView.getText().toString());

        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        draw(view.patternLockView, L_SHAPE);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != first && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    /** Drags a finger through the given dots (ids on the 3x3 grid). */
    private static void draw(PatternLockView plv, int[] dots) {
        // The dots fill a square whose side is the smaller padded side, centred in the free space.
        // With 300 by 400 px of content, side is 300, each cell is 100 and the square starts 50 px
        // lower.
        float side = Math.min(plv.getWidth() - plv.getPaddingLeft() - plv.getPaddingRight(), plv.getHeight() - plv.getPaddingTop() - plv.getPaddingBottom());
        float cell = side / 3f;
        float left = plv.getPaddingLeft() + (plv.getWidth() - plv.getPaddingLeft() - plv.getPaddingRight() - side) / 2f;
        float top = plv.getPaddingTop() + (plv.getHeight() - plv.getPaddingTop() - plv.getPaddingBottom() - side) / 2f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // Column is id % 3 and row is id / 3, touched at the cell centre: dot 7 gives x = left
            // + 150 and y = top + 250 with 100 px cells.
            float x = left + (dots[i] % 3 + 0.5f) * cell;
            float y = top + (dots[i] / 3 + 0.5f) * cell;
            plv.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == dots.length - 1) plv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        }
        // Moves the main looper's clock 200 ms forward so tasks posted with a delay within that
        // time run before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
