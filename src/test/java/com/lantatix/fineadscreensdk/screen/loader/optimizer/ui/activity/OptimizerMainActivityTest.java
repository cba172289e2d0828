/*
 * Opens OptimizerMainActivity after a sticky battery broadcast and checks what its tabs show. The
 * battery tab shows the level and a seven-day usage chart, and tells fast charging from normal by
 * the charger voltage. The RAM tab shows use and its colour before and after freeing memory. Other
 * tests cover the title after switching tabs, the chart's date labels in a zone west of UTC, and
 * ending background apps with the finished dialog. Memory and installed packages are set through
 * Robolectric shadows, and a @Before hook clears the battery manager singleton.
 */
package com.lantatix.fineadscreensdk.screen.loader.optimizer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.screen.loader.optimizer.database.BatteryHistoryDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import optimizer.dialog.OptimizerDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OptimizerMainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The battery manager is a process singleton: give it this test's context (another test may have made it). */
    @Before
    public void freshBatteryManager() throws Exception {
        // Reflection writes null into the "instance" field found on LazyHolder so the next lookup
        // creates the manager again; setAccessible lets the write through whatever the field's
        // access modifier.
        java.lang.reflect.Field instance = app.optimizer.LazyHolder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(com.lantatix.fineadscreensdk.screen.loader.optimizer.util.BatteryStatusManager.Companion, null);
    }

    private OptimizerMainActivity startBatteryTab() {
        // The short form: discharging, with no charger voltage.
        return startBatteryTab(BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
    }

    private OptimizerMainActivity startBatteryTab(int status, int chargerMicroVolts) {
        // Sticky, so the activity's battery receiver gets this state when it registers. It carries
        // level 42 of 100, 4200 for EXTRA_VOLTAGE and the charger voltage under
        // "max_charging_voltage".
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PRESENT, true)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200)
                .putExtra("max_charging_voltage", chargerMicroVolts)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
        // Opened at position 0, where the tests read the battery views.
        OptimizerMainActivity activity = Robolectric.buildActivity(OptimizerMainActivity.class,
                OptimizerMainActivity.Companion.getIntent(context, 0)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void batteryTabShowsLevelAndTodaysUsage() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // Stored before the activity opens, so the chart built on start includes it.
        BatteryHistoryDB.getInstance(context).batteryHistoryDao().updateBatteryHistory(today, 12);

        OptimizerMainActivity activity = startBatteryTab();

        TextView level = activity.findViewById(R.id.tv_battery_optimizer_progress);
        assertTrue(level.getText().toString(), level.getText().toString().contains("42"));
        BarDataSet days = ((BarChart) activity.findViewById(R.id.bc_batter_usage)).getBarData().getDataSets().get(0);
        assertEquals(7, days.getEntryCount());
        // Seven bars, oldest first, with today as the last one: index 6 holds the 12 stored above.
        assertEquals(12f, days.getEntryForIndex(6).getY(), 0f);
    }

    @Test
    public void fastChargerIsToldFromCharger() {
        // 9_000_000 microvolts is 9 V from the charger, which the screen shows as quick charging.
        OptimizerMainActivity activity = startBatteryTab(BatteryManager.BATTERY_STATUS_CHARGING, 9_000_000);
        TextView state = activity.findViewById(R.id.tv_optimizer_battery_state);
        assertEquals(context.getString(R.string.fassdk_optimizer_battery_status_charging_quick), state.getText().toString());

        // A new sticky broadcast at 5 V; the same TextView switches to the AC charging text once
        // the looper runs, without reopening the activity.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PRESENT, true)
                .putExtra(BatteryManager.EXTRA_LEVEL, 43)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200)
                .putExtra("max_charging_voltage", 5_000_000)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.fassdk_optimizer_battery_status_charging_ac), state.getText().toString());
    }

    @Test
    public void ramTabShowsMemoryInUseInItsWarningColour() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 25 GiB total with 2 GiB free: (25 - 2) / 25 = 92% in use. That shows as text starting
        // with 92, progress 92 and the fill colour 0xFFF0433D.
        memory.totalMem = 25L << 30;
        memory.availMem = 2L << 30;
        // The shadow ActivityManager returns this MemoryInfo to later getMemoryInfo calls.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        OptimizerMainActivity activity = startBatteryTab();

        ((BottomNavigationView) activity.findViewById(R.id.optimizerBottomNavigation)).setSelectedItemId(R.id.optimizer_menu_ram);
        shadowOf(Looper.getMainLooper()).idle();

        TextView percent = activity.findViewById(R.id.tv_ram_percent);
        assertTrue(percent.getText().toString(), percent.getText().toString().startsWith("92"));
        ProgressBar bar = activity.findViewById(R.id.pb_ram);
        assertEquals(92, bar.getProgress());
        // The fill is the ScaleDrawable under the progress layer, wrapping a GradientDrawable
        // whose colour is read.
        ScaleDrawable fill = (ScaleDrawable) ((LayerDrawable) bar.getProgressDrawable()).findDrawableByLayerId(R.id.progress);
        assertEquals(0xFFF0433D, ((GradientDrawable) fill.getDrawable()).getColor().getDefaultColor());
    }

    @Test
    public void freeUpRamBelow80TakesTheNormalColour() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 25L << 30;
        memory.availMem = 2L << 30;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setMemoryInfo(memory);
        OptimizerMainActivity activity = startBatteryTab();
        ((BottomNavigationView) activity.findViewById(R.id.optimizerBottomNavigation)).setSelectedItemId(R.id.optimizer_menu_ram);
        shadowOf(Looper.getMainLooper()).idle();

        // Starts freeing memory from the 92% state; the new figures below are set before the
        // looper is advanced.
        activity.findViewById(R.id.cv_ram_optimizer).performClick();
        // Shifts apply left to right: (55 << 30) >> 2 is 13.75 GiB free, so (25 - 13.75) / 25 =
        // 45% in use, under 80 and shown in the theme colour.
        memory.availMem = 55L << 30 >> 2;
        shadowOf(am).setMemoryInfo(memory);
        // Polls up to 50 rounds, each sleeping 100 ms and advancing one second of looper time,
        // until a dialog is showing.
        for (int i = 0; i < 50 && !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_optimizer_wide_ad_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ProgressBar bar = activity.findViewById(R.id.pb_ram);
        assertEquals(45, bar.getProgress());
        ScaleDrawable fill = (ScaleDrawable) ((LayerDrawable) bar.getProgressDrawable()).findDrawableByLayerId(R.id.progress);
        assertEquals(context.getColor(R.color.apps_theme_color), ((GradientDrawable) fill.getDrawable()).getColor().getDefaultColor());
    }

    @Test
    public void titleFollowsTheTabShownAgain() {
        OptimizerMainActivity activity = startBatteryTab();
        BottomNavigationView tabs = activity.findViewById(R.id.optimizerBottomNavigation);
        // Leaves the battery tab and comes back, so the title must be set again on return, not
        // only when the activity first opens.
        tabs.setSelectedItemId(R.id.optimizer_menu_cpu);
        shadowOf(Looper.getMainLooper()).idle();
        tabs.setSelectedItemId(R.id.optimizer_menu_battery);
        shadowOf(Looper.getMainLooper()).idle();

        TextView title = activity.findViewById(R.id.tv_actionbar_title);
        assertEquals(context.getString(R.string.fassdk_screen_category_optimization), title.getText().toString());
    }

    @Test
    public void batteryChartLabelsEachDayAsTheLocalDate() {
        TimeZone before = TimeZone.getDefault();
        // an hour west of UTC (no summer time): each bar was labelled with the day before
        TimeZone.setDefault(TimeZone.getTimeZone("Atlantic/Cape_Verde"));
        try {
            // Both the stored key and the expected label are formatted in the test's default zone,
            // so they describe the same local day.
            Date twoDaysAgo = new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2));
            BatteryHistoryDB.getInstance(context).batteryHistoryDao()
                    .updateBatteryHistory(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(twoDaysAgo), 9);

            BarChart chart = startBatteryTab().findViewById(R.id.bc_batter_usage);
            // With today at index 6, two days ago is index 4; its value is the 9 stored above, and
            // its label must be that date as M/d.
            Entry day = chart.getBarData().getDataSets().get(0).getEntryForIndex(4);
            assertEquals(9f, day.getY(), 0f);
            assertEquals(new SimpleDateFormat("M/d", Locale.getDefault()).format(twoDaysAgo),
                    chart.getXAxis().getValueFormatter().getFormattedValue(day.getX()));
        } finally {
            // The default zone is process-wide, so it is put back even if an assertion fails.
            TimeZone.setDefault(before);
        }
    }

    @Test
    public void optimizeEndsBackgroundAppsAndShowsFinishedDialog() throws Exception {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        // Installed through the shadow package manager, so the optimizer finds a package of this
        // name to end.
        shadowOf(context.getPackageManager()).installPackage(game);
        OptimizerMainActivity activity = startBatteryTab();

        activity.findViewById(R.id.cv_optimiezr_battery).performClick();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (int i = 0; i < 50 && !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        // getBackgroundPackage returns the package last passed to killBackgroundProcesses, so this
        // shows the game was ended.
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
        assertTrue(ShadowDialog.getLatestDialog() instanceof OptimizerDialog);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.optimizerWideAdTitle);
        assertEquals(context.getString(R.string.fassdk_optimizer_battery_finished_title), title.getText().toString());
    }
}
