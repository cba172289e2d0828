/*
 * Sends battery-changed broadcasts to a BatteryBroadcastReceiver. It checks both the receiver's
 * last reported level and the drop added to today's row in BatteryHistoryDB.
 */
package com.lantatix.fineadscreensdk.screen.loader.optimizer.old;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.lantatix.fineadscreensdk.screen.loader.optimizer.database.BatteryHistoryDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BatteryBroadcastReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sends a plain broadcast at the given level out of 100, discharging, and idles the main
     * looper so receivers have run before it returns.
     */
    private void battery(int level) {
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PRESENT, true)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void levelDropsAreStoredForToday() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // Read first because today's row may already hold usage; the final check compares against
        // this figure.
        float before = BatteryHistoryDB.getInstance(context).batteryHistoryDao().getBatteryUsage(today);
        BatteryBroadcastReceiver receiver = BatteryBroadcastReceiver.getInstance(context);

        battery(80);
        battery(77);
        battery(78);
        // Drops of 3 (80 to 77) and 3 (78 to 75) are counted and the rise from 77 to 78 is not, so
        // 6 is added.
        battery(75);

        assertEquals(75, receiver.getBatteryStatusData().getBatteryLevel());
        assertEquals(before + 6f, BatteryHistoryDB.getInstance(context).batteryHistoryDao().getBatteryUsage(today), 0f);
    }
}
