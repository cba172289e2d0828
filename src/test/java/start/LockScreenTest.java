package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lantatix.fineadscreensdk.activity.ScreenActivity;
import com.lantatix.fineadscreensdk.activity.ScreenSettingActivity;
import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.screen.loader.todo.activity.TodoInsertActivity;
import com.lantatix.fineadscreensdk.service.EScreenOnOffReceiver;
import com.lantatix.fineadscreensdk.view.patternlockview.PatternLockView;
import com.pelrivik.todo.IntroActivity;
import com.ralvarel.english.util.TNotificationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.weather.WeatherTestServer;
import database.SettingsDatabase;
import idiom.IdiomDetailsTest;
import news.HubTestServer;
import screenlock.ui.ScreenLockPatternView;
import server.StandInServer;

/** The program from its launcher: intro, SDK start, the lock screen and its pages. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The SDK's singletons keep the context of the test that made them: start each test afresh. */
    @Before
    public void freshSingletons() throws Exception {
        ScreenAPI.instance = null;
        java.lang.reflect.Field config = ConfigManager.class.getDeclaredField("instance");
        config.setAccessible(true);
        config.set(null, null);
    }

    @Test
    public void startShowsLockScreenWithTodoPageAndAddedTodo() throws Exception {
        StandInServer server = StandInServer.start(0);
        System.setProperty("fassdk.server.url", server.url("screen/"));
        try {
            ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
            waitFor(() -> intro.get().isFinishing());
            Intent next = shadowOf(app).getNextStartedActivity();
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
            assertTrue(texts(activity.mainView).contains("Water the plants"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void eachChosenCategoryShowsItsPageInTurn() throws Exception {
        for (String db : new String[]{"idiom.db", "bravolor.db", "chunjamun.db"}) IdiomDetailsTest.installDB(app, db);
        HubTestServer.start();
        WeatherTestServer.INSTANCE.get();
        ArrayList<String> categories = new ArrayList<>(Arrays.asList("todo", "weather", "news", "optimization", "idiom",
                "bravolor", "album", "health", "english", "chunjamun", "humor", "domesticTrip"));
        ConfigManager.getInstance(app).setSelectedContentsCategory(categories);
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class, ScreenActivity.getStartIntent(app, false)).setup().get();
        for (String category : categories) {
            assertEquals(category, activity.screenContentsLoader.getContentsCategory());
            waitFor(() -> activity.llScreenContent.getChildCount() > 0);
            assertTrue(category, activity.llScreenContent.getChildCount() > 0);
            activity.resourceLoader.findViewById(activity.mainView, "bt_fresh").performClick();
        }
        assertEquals("todo", activity.screenContentsLoader.getContentsCategory());
    }

    @Test
    public void screenOffOpensLockScreenOnlyWhenItIsOn() {
        SettingsDatabase settings = SettingsDatabase.getDatabase(app);
        settings.enableLockScreen(false);
        new EScreenOnOffReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        waitFor(() -> false, 25);
        assertNull(shadowOf(app).getNextStartedActivity());

        settings.enableLockScreen(true);
        new EScreenOnOffReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra(ScreenActivity.EXTRA_LOCK_MODE, false));
    }

    @Test
    public void settingsOpenFromPageAndNotification() {
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class, ScreenActivity.getStartIntent(app, false)).setup().get();
        activity.resourceLoader.findViewById(activity.mainView, "bt_setting").performClick();
        assertEquals(ScreenSettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        Notification notification = TNotificationManager.getFGServiceNotification(app);
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ScreenSettingActivity.class.getName(), tapped.getComponent().getClassName());
    }

    @Test
    public void wrongPatternKeepsLockScreenRightOneOpensApp() {
        SettingsDatabase settings = SettingsDatabase.getDatabase(app);
        settings.setLockMethod(SettingsDatabase.LOCK_METHOD_PATTERN);
        settings.setLockPassword("03678");
        settings.setLockEnableSetting(true);
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class, ScreenActivity.getStartIntent(app, true)).setup().get();
        waitFor(() -> activity.llScreenContent.getChildCount() > 0);

        activity.doUnlockClick(null, true);
        ScreenLockPatternView lock = (ScreenLockPatternView) activity.lockContainer.getChildAt(0);
        assertNotNull(lock);
        draw(lock.patternLockView, new int[]{2, 5, 8, 7});
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.lockContainer.getVisibility());

        draw(lock.patternLockView, new int[]{0, 3, 6, 7, 8});
        assertTrue(activity.isFinishing());
    }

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

    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 300);
    }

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
        plv.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        plv.layout(0, 0, 900, 900);
        float cell = 300f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float x = (dots[i] % 3 + 0.5f) * cell;
            float y = (dots[i] / 3 + 0.5f) * cell;
            plv.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == dots.length - 1) plv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
