package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.activity.PermCheckActivity;
import com.lantatix.fineadscreensdk.activity.ScreenActivity;
import com.lantatix.fineadscreensdk.activity.ScreenSetLockActivity2;
import com.lantatix.fineadscreensdk.activity.ScreenSettingActivity;
import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.config.ScreenContentsManager;
import com.lantatix.fineadscreensdk.screen.loader.optimizer.util.BatteryStatusManager;
import com.lantatix.fineadscreensdk.screen.loader.todo.TodoContentsLoader;
import com.lantatix.fineadscreensdk.screen.loader.todo.activity.TodoInsertActivity;
import com.lantatix.fineadscreensdk.service.EScreenOnOffReceiver;
import com.lantatix.fineadscreensdk.view.patternlockview.PatternLockView;
import com.pelrivik.todo.IntroActivity;
import com.pelrivik.todo.R;
import com.ralvarel.english.util.TNotificationManager;
import com.valdavia.weatherlibrary.util.WeatherNotiManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import app.data.TodoDbHelper;
import app.lock.setting.BaseSettingFragment;
import app.todo.dialog.BaseTodoDialog;
import app.todo.model.TodoItem;
import app.weather.WeatherTestServer;
import bravolor.BravolorDataManager;
import database.SettingsDatabase;
import idiom.IdiomDataManager;
import idiom.IdiomDetailsTest;
import news.HubTestServer;
import screenlock.ui.ScreenLockPatternView;
import server.StandInServer;

/** The program from its launcher: intro, SDK start, the lock screen and its pages. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    /**
     * Every test shares the one Robolectric application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The SDK's singletons keep the context of the test that made them: start each test afresh. */
    @Before
    @After
    public void freshSingletons() throws Exception {
        // ScreenAPI's instance field is assigned directly; the other singletons are cleared
        // through reflection on their static "instance" field.
        ScreenAPI.instance = null;
        for (Class<?> type : new Class<?>[]{ConfigManager.class, ScreenContentsManager.class, IdiomDataManager.class, BravolorDataManager.class,
                WeatherNotiManager.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** From a fresh install: the contents dialog offers all twelve contents, and the list pages show what the program downloads. */
    @Test
    public void chosenListContentsShowTheDownloadedItems() throws Exception {
        StandInServer server = startConfigServer();
        try {
            ScreenActivity screen = Robolectric.buildActivity(ScreenActivity.class, startFromIntro()).setup().get();
            screen.resourceLoader.findViewById(screen.mainView, "bt_setting").performClick();
            // The settings screen is built from the intent that the setting button recorded.
            ScreenSettingActivity settings = Robolectric.buildActivity(ScreenSettingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            // Idling lets the fragment transaction commit, so findFragmentById can find the
            // settings fragment.
            shadowOf(Looper.getMainLooper()).idle();
            ((BaseSettingFragment) settings.getSupportFragmentManager().findFragmentById(R.id.fl_setting_container))
                    .getHolderById(BaseSettingFragment.ITEM_CONTENTS).ll_item.performClick();
            // A RecyclerView binds rows only after layout, and findViewHolderForAdapterPosition
            // gives null for rows that were not laid out. The 1000 x 5000 px layout makes room for
            // all twelve rows.
            RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_list);
            list.measure(0, 0);
            list.layout(0, 0, 1000, 5000);
            assertEquals(12, list.getAdapter().getItemCount());
            // todo off; idiom, bravolor and chunjamun on
            for (int row : new int[]{0, 8, 9, 11}) list.findViewHolderForAdapterPosition(row).itemView.performClick();
            // Confirms the dialog with the four toggled rows.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();

            // The test waits for the chunjamun database entry before building the page that shows
            // it.
            waitFor(() -> ConfigManager.getInstance(app).getCategoryDBInfo("chunjamun") != null);
            // A new lock screen, not in lock mode, picks up the newly chosen contents.
            ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class, ScreenActivity.getStartIntent(app, false)).setup().get();
            assertTrue(pagesInTurn(activity, Arrays.asList("鳥", "광합성", "天")));
        } finally {
            server.stop();
        }
    }

    /** Humor, travel and English show the config server's item of the day; a tap on the humor page opens its post. */
    @Test
    public void configPagesShowTheServersItemOfTheDay() throws Exception {
        StandInServer server = startConfigServer();
        try {
            Intent next = startFromIntro();
            // The english config entry marks that the config fetch has arrived.
            waitFor(() -> ConfigManager.getInstance(app).getContentsCategoryConfig("english") != null);
            ConfigManager.getInstance(app).setSelectedContentsCategory(new ArrayList<>(Arrays.asList("humor", "domesticTrip", "english")));
            ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class, next).setup().get();
            // Each of the three categories has three items rotating by day of year. On day 100,
            // 100 % 3 = 1, so the second entry of each array is expected.
            int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % 3;
            assertTrue(pagesInTurn(activity, Arrays.asList(new String[]{"Cat on a keyboard", "Dog in a hat", "The office plant's revenge"}[day],
                    new String[]{"Gyeongju", "Jeju", "Seoul"}[day], new String[]{"apple", "river", "window"}[day])));
            // Refreshes until the humor page is the current one, whatever page pagesInTurn left
            // showing.
            while (!"humor".equals(activity.screenContentsLoader.getContentsCategory())) {
                activity.resourceLoader.findViewById(activity.mainView, "bt_fresh").performClick();
            }
            activity.llScreenContent.getChildAt(0).performClick();
            // The opened URL ends in day + 1, so day 1 expects the post numbered 2.
            assertEquals("https://example.org/humor/" + (day + 1), shadowOf(app).getNextStartedActivity().getDataString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void startShowsLockScreenWithTodoPageAndAddedTodo() throws Exception {
        StandInServer server = startConfigServer();
        try {
            Intent next = startFromIntro();
            // The intro is expected to hand on straight to the lock screen.
            assertEquals(ScreenActivity.class.getName(), next.getComponent().getClassName());

            ActivityController<ScreenActivity> screen = Robolectric.buildActivity(ScreenActivity.class, next).setup();
            ScreenActivity activity = screen.get();
            waitFor(() -> activity.llScreenContent.getChildCount() > 0);
            assertEquals("todo", activity.screenContentsLoader.getContentsCategory());

            activity.resourceLoader.findViewById(activity.mainView, "btn_todo_add_work").performClick();
            Intent insert = shadowOf(app).getNextStartedActivity();
            assertEquals(TodoInsertActivity.class.getName(), insert.getComponent().getClassName());
            assertFalse(activity.isFinishing());
            TodoInsertActivity form = Robolectric.buildActivity(TodoInsertActivity.class, insert).setup().get();
            ((EditText) form.resourceLoader.findViewById(form, "et_todo_title")).setText("Water the plants");
            form.resourceLoader.findViewById(form, "tv_todo_save_btn").performClick();

            screen.pause().resume();
            waitFor(() -> texts(activity.mainView).contains("Water the plants"));
            // Repeats the condition because waitFor does not fail on timeout.
            assertTrue(texts(activity.mainView).contains("Water the plants"));
        } finally {
            server.stop();
        }
    }

    /** Two deletes in one edit session of the todo page both reach the database when the edit is completed. */
    @Test
    public void todoPageEditDeletesEachBatch() {
        TodoDbHelper db = TodoDbHelper.getInstance(app);
        for (String title : new String[]{"Alpha", "Bravo", "Charlie"}) {
            TodoItem item = new TodoItem();
            item.setTitle(title);
            db.insertTodo(item);
        }
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class, ScreenActivity.getStartIntent(app, false)).setup().get();
        waitFor(() -> texts(activity.mainView).contains("Charlie"));
        TodoContentsLoader todo = (TodoContentsLoader) activity.screenContentsLoader;
        // Edit mode swaps the page for the editable list with delete and complete buttons.
        todo.editModeButton.performClick();
        for (String title : new String[]{"Alpha", "Bravo"}) {
            // The list is measured and laid out again before each batch. Its rows change after a
            // delete, and children exist only after layout.
            todo.editList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            todo.editList.layout(0, 0, 1080, 1920);
            // Selects the row or rows whose visible text includes the title.
            for (int i = 0; i < todo.editList.getChildCount(); i++) {
                if (texts(todo.editList.getChildAt(i)).contains(title)) todo.editList.getChildAt(i).performClick();
            }
            // Each delete is one batch; the two batches are saved only when the edit is completed.
            todo.deleteButton.performClick();
        }
        todo.editCompleteButton.performClick();
        ((BaseTodoDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        // Only "Charlie" left means both deletes reached the database, not just the last one.
        ArrayList<TodoItem> left = db.getRemainingTodoList();
        assertEquals(1, left.size());
        assertEquals("Charlie", left.get(0).getTitle());
    }

    @Test
    public void eachChosenCategoryShowsItsPageInTurn() throws Exception {
        // The idiom and related content databases must be present before those pages can show
        // items.
        IdiomDetailsTest.downloadDBs(app);
        HubTestServer.start();
        WeatherTestServer.INSTANCE.get();
        // The refresh button is expected to move through the chosen categories in this list order.
        ArrayList<String> categories = new ArrayList<>(Arrays.asList("todo", "weather", "news", "optimization", "idiom",
                "bravolor", "album", "health", "english", "chunjamun", "humor", "domesticTrip"));
        ConfigManager.getInstance(app).setSelectedContentsCategory(categories);
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class, ScreenActivity.getStartIntent(app, false)).setup().get();
        // Each step checks that the current page is the next category and that it filled in, then
        // moves on.
        for (String category : categories) {
            assertEquals(category, activity.screenContentsLoader.getContentsCategory());
            waitFor(() -> activity.llScreenContent.getChildCount() > 0);
            assertTrue(category, activity.llScreenContent.getChildCount() > 0);
            activity.resourceLoader.findViewById(activity.mainView, "bt_fresh").performClick();
        }
        // Twelve refreshes bring the cycle back to the first category.
        assertEquals("todo", activity.screenContentsLoader.getContentsCategory());
    }

    /** Korean, score toast on: a page without bottom data of its own (health) still gets the unlock bar. */
    @Test
    public void koreanScoreToastKeepsUnlockBarOnPageWithoutBottomData() {
        // The default locale is restored in finally, so later tests are not run in Korean.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.KOREA);
        try {
            SettingsDatabase.getDatabase(app).enableScoreToast(true);
            ConfigManager.getInstance(app).setSelectedContentsCategory(new ArrayList<>(Arrays.asList("health")));
            ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class, ScreenActivity.getStartIntent(app, false)).setup().get();
            waitFor(() -> activity.llScreenContent.getChildCount() > 0);
            // A non-null lookup means the unlock bar was added to the health page.
            assertNotNull(activity.resourceLoader.findViewById(activity.mainView, "bt_close_memorized"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void screenOffOpensLockScreenOnlyWhenItIsOn() {
        // The setting is flipped and the receiver is fed a screen-off broadcast both times, so
        // only the setting differs between the two halves.
        SettingsDatabase settings = SettingsDatabase.getDatabase(app);
        settings.enableLockScreen(false);
        new EScreenOnOffReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        // A condition that is never true makes waitFor run all 25 rounds, about 1.25 s of virtual
        // time, giving the receiver time to start anything.
        waitFor(() -> false, 25);
        assertNull(shadowOf(app).getNextStartedActivity());

        settings.enableLockScreen(true);
        new EScreenOnOffReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenActivity.class.getName(), started.getComponent().getClassName());
        // The default is false, so this passes only if the lock-mode extra is present and true.
        assertTrue(started.getBooleanExtra(ScreenActivity.EXTRA_LOCK_MODE, false));
    }

    @Test
    public void settingsOpenFromPageAndNotification() {
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class, ScreenActivity.getStartIntent(app, false)).setup().get();
        activity.resourceLoader.findViewById(activity.mainView, "bt_setting").performClick();
        assertEquals(ScreenSettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Leaving for the settings also finishes the page.
        assertTrue(activity.isFinishing());

        // The foreground service notification's tap intent is read from its PendingIntent through
        // Robolectric's shadow.
        Notification notification = TNotificationManager.getFGServiceNotification(app);
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ScreenSettingActivity.class.getName(), tapped.getComponent().getClassName());
    }

    @Test
    public void wrongPatternKeepsLockScreenRightOneOpensApp() {
        // The stored pattern is 0-3-6-7-8.
        patternLock();
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class, ScreenActivity.getStartIntent(app, true)).setup().get();
        waitFor(() -> activity.llScreenContent.getChildCount() > 0);

        // doUnlockClick with these arguments shows the lock view in the lock container.
        activity.doUnlockClick(null, true);
        ScreenLockPatternView lock = (ScreenLockPatternView) activity.lockContainer.getChildAt(0);
        assertNotNull(lock);
        // 2-5-8-7 differs from the stored pattern, so the screen must stay open with the lock
        // still shown.
        draw(lock.patternLockView, new int[]{2, 5, 8, 7});
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.lockContainer.getVisibility());

        // The stored pattern finishes the lock screen.
        draw(lock.patternLockView, new int[]{0, 3, 6, 7, 8});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void freshInstallLocksWithNoLockSetAndUnlockButtonLeaves() throws Exception {
        StandInServer server = startConfigServer();
        try {
            ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
            // A fresh install is expected to turn the lock screen on during the intro.
            waitFor(() -> SettingsDatabase.getDatabase(app).isLockEnable());
            assertTrue(SettingsDatabase.getDatabase(app).isLockEnable());
            ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class, ScreenActivity.getStartIntent(app, true)).setup().get();
            waitFor(() -> activity.llScreenContent.getChildCount() > 0);
            assertTrue(activity.isLockMode);
            // With no lock method set, the unlock button leaves straight away.
            activity.resourceLoader.findViewById(activity.mainView, "bt_close_memorized").performClick();
            assertTrue(activity.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void lockViewSettingsAfterPatternAndForgotOpenLockSetting() {
        patternLock();
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class, ScreenActivity.getStartIntent(app, true)).setup().get();
        activity.doUnlockClick(null, true);
        ScreenLockPatternView lock = (ScreenLockPatternView) activity.lockContainer.getChildAt(0);
        // Choosing the setting link before drawing sends the correct pattern to the lock setting
        // instead of unlocking.
        lock.settingLayout.performClick();
        draw(lock.patternLockView, new int[]{0, 3, 6, 7, 8});
        Intent setting = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ScreenSetLockActivity2.class.getName(), setting.getComponent().getClassName());
        // The values 3 here and 4 below are the modes this test expects for the setting link and
        // the forgot button.
        assertEquals(3, setting.getIntExtra(ScreenSetLockActivity2.PARAM_MODE, 0));

        ScreenActivity again = Robolectric.buildActivity(ScreenActivity.class, ScreenActivity.getStartIntent(app, true)).setup().get();
        again.doUnlockClick(null, true);
        ((ScreenLockPatternView) again.lockContainer.getChildAt(0)).leftButton.performClick();
        Intent find = shadowOf(again).getNextStartedActivityForResult().intent;
        assertEquals(4, find.getIntExtra(ScreenSetLockActivity2.PARAM_MODE, 0));
        // the forgotten pattern is drawn anew
        ScreenSetLockActivity2 set = Robolectric.buildActivity(ScreenSetLockActivity2.class, find).setup().get();
        // The set-lock screen puts its pattern view directly under the content root.
        ViewGroup content = set.findViewById(android.R.id.content);
        // Mode 0 is the mode this test expects for drawing a new pattern.
        assertEquals(0, ((ScreenLockPatternView) content.getChildAt(0)).mode);
    }

    @Test
    public void afterForgotTheOpenLockViewTakesTheNewPattern() {
        patternLock();
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class, ScreenActivity.getStartIntent(app, true)).setup().get();
        activity.doUnlockClick(null, true);
        ((ScreenLockPatternView) activity.lockContainer.getChildAt(0)).leftButton.performClick();
        Intent find = shadowOf(activity).getNextStartedActivityForResult().intent;
        ScreenSetLockActivity2 set = Robolectric.buildActivity(ScreenSetLockActivity2.class, find).setup().get();
        ScreenLockPatternView newLock = (ScreenLockPatternView) ((ViewGroup) set.findViewById(android.R.id.content)).getChildAt(0);
        // The new pattern is drawn twice, once to enter it and once to confirm it, before the
        // right button saves it.
        draw(newLock.patternLockView, new int[]{2, 5, 8, 7});
        draw(newLock.patternLockView, new int[]{2, 5, 8, 7});
        newLock.rightButton.performClick();
        // Robolectric does not carry results between activities built separately, so the set
        // screen's result code is handed to the lock screen by hand.
        shadowOf(activity).receiveResult(find, shadowOf(set).getResultCode(), null);

        // The lock view that is still open must now accept the new pattern.
        draw(((ScreenLockPatternView) activity.lockContainer.getChildAt(0)).patternLockView, new int[]{2, 5, 8, 7});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pagingAwayFromTheOptimizerCardUnregistersItsBatteryReceiver() {
        // The battery manager must exist before the optimizer page can register its receiver.
        BatteryStatusManager.Companion.createInstance(app);
        ConfigManager.getInstance(app).setSelectedContentsCategory(new ArrayList<>(Arrays.asList("optimization", "todo")));
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class, ScreenActivity.getStartIntent(app, false)).setup().get();
        // Counts the registered receivers whose filter has the battery-changed action.
        Supplier<Long> batteryReceivers = () -> shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.getIntentFilter().hasAction(Intent.ACTION_BATTERY_CHANGED)).count();
        waitFor(() -> activity.llScreenContent.getChildCount() > 0);
        // Exactly one while the optimizer card is shown.
        assertEquals(1, (long) batteryReceivers.get());

        activity.resourceLoader.findViewById(activity.mainView, "bt_fresh").performClick();
        waitFor(() -> activity.llScreenContent.getChildCount() > 0);
        assertEquals("todo", activity.screenContentsLoader.getContentsCategory());
        assertEquals(0, (long) batteryReceivers.get());
    }

    /** The config server puts out a newer idiom DB with other items: the page shows them, not the old list's. */
    @Test
    public void newerContentsDBShowsItsItemsOnThePage() throws Exception {
        IdiomDetailsTest.downloadDBs(app);
        ConfigManager.getInstance(app).setSelectedContentsCategory(new ArrayList<>(Arrays.asList("idiom")));
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class, ScreenActivity.getStartIntent(app, false)).setup().get();
        waitFor(() -> texts(activity.mainView).contains("鳥"));
        assertTrue(texts(activity.mainView).contains("鳥"));

        File newer = new File(app.getCacheDir(), "idiom-3.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(newer, null);
        db.execSQL("CREATE TABLE tb_contents (id INTEGER PRIMARY KEY, idiom TEXT, sound TEXT, explain TEXT, origin TEXT)");
        db.execSQL("INSERT INTO tb_contents VALUES (6, '竹馬故友', '죽마고우', '대나무 말을 타고 놀던 벗.', ''), (7, '以心傳心', '이심전심', '마음에서 마음으로 전함.', '')");
        db.close();
        StandInServer server = startConfigServer();
        try {
            server.publishDB("idiom", 3, newer.toPath());
            // A one-element array lets the lambda set the flag from inside the callback.
            boolean[] done = {false};
            ScreenContentsManager.getInstance(app).doCheckAndUpdateDB(result -> done[0] = true);
            waitFor(() -> done[0]);
        } finally {
            server.stop();
        }
        // Refreshing makes the page reload from the newer database.
        activity.resourceLoader.findViewById(activity.mainView, "bt_fresh").performClick();
        waitFor(() -> texts(activity.mainView).contains("竹"));
        // Both characters come from the two inserted rows, and the old page's character must be
        // gone.
        assertTrue(texts(activity.mainView).containsAll(Arrays.asList("竹", "心")));
        assertFalse(texts(activity.mainView).contains("鳥"));
    }

    @Test
    public void openScreenLocksWhenScreenGoesOff() {
        // patternLock returns the same settings object, so the lock screen can be turned on as
        // well.
        SettingsDatabase settings = patternLock();
        settings.enableLockScreen(true);
        ActivityController<ScreenActivity> screen = Robolectric.buildActivity(ScreenActivity.class, ScreenActivity.getStartIntent(app, false)).setup();
        new EScreenOnOffReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The lock intent from screen-off is delivered to the open screen as a new intent rather
        // than to a new activity.
        screen.newIntent(shadowOf(app).getNextStartedActivity());
        screen.get().doUnlockClick(null, true);
        assertFalse(screen.get().isFinishing());
        assertTrue(screen.get().lockContainer.getChildAt(0) instanceof ScreenLockPatternView);

        // a configuration change re-creates the screen: it stays locked
        screen.get().hideLock();
        // recreate stands in for a configuration change, destroying and rebuilding the activity.
        screen.recreate();
        screen.get().doUnlockClick(null, true);
        assertFalse(screen.get().isFinishing());
        assertTrue(screen.get().lockContainer.getChildAt(0) instanceof ScreenLockPatternView);
    }

    @Test
    public void grantedLocationShowsStandInWeatherInBlock() {
        WeatherTestServer.INSTANCE.get();
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class, ScreenActivity.getStartIntent(app, false)).setup().get();
        waitFor(() -> activity.llScreenContent.getChildCount() > 0);
        // The weather agree button asks for location permission through PermCheckActivity.
        activity.resourceLoader.findViewById(activity.mainView, "ll_weather_agree").performClick();
        Intent ask = shadowOf(app).getNextStartedActivity();
        PermCheckActivity perm = Robolectric.buildActivity(PermCheckActivity.class, ask).setup().get();
        // The ok button's view id is looked up through the resource loader's id map.
        perm.alertDialog.findViewById(perm.resourceLoader.id.get("bt_ok")).performClick();
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Permissions are granted and a last known GPS fix is set before the result callback, so
        // the weather lookup finds both.
        shadowOf(app).grantPermissions(location);
        Location seoul = new Location(LocationManager.GPS_PROVIDER);
        seoul.setLatitude(37.57);
        seoul.setLongitude(126.98);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, seoul);
        // Request code 1 and two 0 results, 0 being PackageManager.PERMISSION_GRANTED, stand for
        // both location permissions being granted.
        perm.onRequestPermissionsResult(1, location, new int[]{0, 0});

        Supplier<String> degree = () -> ((TextView) activity.resourceLoader.findViewById(activity.mainView, "tv_degree")).getText().toString();
        // An optional minus sign, digits and a degree sign, as in "21°" or "-3°".
        waitFor(() -> degree.get().matches("-?\\d+°"));
        assertTrue(degree.get(), degree.get().matches("-?\\d+°"));
    }

    /** Starts the config stand-in on a free port and points the app at it. */
    static StandInServer startConfigServer() throws Exception {
        // Port 0 picks a free port; url("screen/") gives the base that the app is pointed at.
        StandInServer server = StandInServer.start(0);
        System.setProperty("fassdk.server.url", server.url("screen/"));
        return server;
    }

    /** Starts the app from its launcher and gives the Intent that the intro hands on when it finishes. */
    /** The lock is on with the pattern 0-3-6-7-8. */
    private SettingsDatabase patternLock() {
        // The dots 0-3-6-7-8 are stored as the digit string "03678".
        SettingsDatabase settings = SettingsDatabase.getDatabase(app);
        settings.setLockMethod(SettingsDatabase.LOCK_METHOD_PATTERN);
        settings.setLockPassword("03678");
        settings.setLockEnableSetting(true);
        return settings;
    }

    /**
     * Builds the intro, waits until it finishes, and returns the intent it started.
     */
    private Intent startFromIntro() {
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
        waitFor(() -> intro.get().isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    /** Whether each item shows on one of the pages, as the refresh button moves through them once. */
    static boolean pagesInTurn(ScreenActivity activity, List<String> items) {
        // For each item, the helper waits until any expected item is visible, collects every
        // visible text and presses refresh. With three items it collects three pages, and the
        // result is true only if all the items were seen.
        ArrayList<String> seen = new ArrayList<>();
        for (String ignored : items) {
            waitFor(() -> texts(activity.mainView).stream().anyMatch(items::contains));
            seen.addAll(texts(activity.mainView));
            activity.resourceLoader.findViewById(activity.mainView, "bt_fresh").performClick();
        }
        return seen.containsAll(items);
    }

    /**
     * Walks the tree depth-first. It keeps the text of a TextView, EditText included, only if the
     * view and all its ancestors are visible, and recurses into every ViewGroup.
     */
    public static ArrayList<String> texts(View view) {
        ArrayList<String> out = new ArrayList<>();
        if (view instanceof android.widget.TextView && view.isShown()) {
            out.add(((android.widget.TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.addAll(texts(group.getChildAt(i)));
        }
        return out;
    }

    /**
     * The default 300 rounds allow up to 15 s of virtual main-looper time.
     */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 300);
    }

    /**
     * Each round advances the main looper by 50 ms and sleeps 20 ms for background threads. The
     * helper returns silently on timeout or interrupt, so callers assert afterwards.
     */
    static void waitFor(BooleanSupplier condition, int rounds) {
        for (int i = 0; i < rounds && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Drags a finger through the given dots (ids on the 3x3 grid). */
    static void draw(PatternLockView plv, int[] dots) {
        // A 900 x 900 px layout makes each cell of the 3 x 3 grid 300 px square.
        plv.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        plv.layout(0, 0, 900, 900);
        float cell = 300f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // Dot 5 is column 5 % 3 = 2 and row 5 / 3 = 1, so the touch lands at the cell centre
            // (750, 450).
            float x = (dots[i] % 3 + 0.5f) * cell;
            float y = (dots[i] / 3 + 0.5f) * cell;
            // The first dot gets ACTION_DOWN and the rest ACTION_MOVE, all with the same
            // timestamp.
            plv.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            // Lifting the finger on the last dot completes the pattern.
            if (i == dots.length - 1) plv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        }
        // Gives the view's pattern-complete handling 200 ms of main-looper time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
