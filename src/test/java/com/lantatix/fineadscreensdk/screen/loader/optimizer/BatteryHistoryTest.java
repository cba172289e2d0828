/*
 * Checks that BatteryHistoryDao adds up the level drops stored for a day and keeps separate days
 * apart.
 */
package com.lantatix.fineadscreensdk.screen.loader.optimizer;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.lantatix.fineadscreensdk.screen.loader.optimizer.database.BatteryHistoryDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import dao.BatteryHistoryDao;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BatteryHistoryTest {
    @Test
    public void levelDropsAddUpPerDay() {
        Context context = RuntimeEnvironment.getApplication();
        BatteryHistoryDao dao = BatteryHistoryDB.getInstance(context).batteryHistoryDao();

        dao.updateBatteryHistory("2001-01-02", 3);
        // A second drop on the same day adds to the first: 3 + 4 gives 7 for that date.
        dao.updateBatteryHistory("2001-01-02", 4);
        // Written out of date order; the per-date sums checked below do not depend on it.
        dao.updateBatteryHistory("2001-01-01", 10);

        assertEquals(7f, dao.getBatteryUsage("2001-01-02"), 0f);
        assertEquals(10f, dao.getBatteryUsage("2001-01-01"), 0f);
        // A date with no rows reads as 0 instead of failing.
        assertEquals(0f, dao.getBatteryUsage("2000-12-31"), 0f);
    }
}
