package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.activity.FlashOffActivity;
import com.lantatix.fineadscreensdk.activity.ScreenActivity;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.finechubsdk.activity.CHubActivityV2;
import com.lantatix.fineadscreensdk.screen.loader.todo.activity.TodoInsertActivity;
import com.pelrivik.todo.R;
import com.ralvarel.english.util.CamManager;
import com.ralvarel.english.util.TNotificationManager;
import com.valdavia.weatherlibrary.util.WeatherNotiManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import app.data.TodoDbHelper;
import app.todo.model.TodoItem;
import app.weather.WeatherTestServer;
import app.weather.WeatherUtil;
import database.SettingsDatabase;
import news.HubTestServer;
import server.StandInServer;
import server.WeatherStandInServer;
import start.LockScreenTest;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationBarTest {
    /**
     * Every test shares the one Robolectric application; the notification manager below is its
     * shadowed system service.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** The server's config turns the bar on; the user has it on and the calendar allowed. */
    @Before
    public void barOn() throws Exception {
        // Each of these classes keeps its singleton in a static field named "instance". Nulling it
        // makes the next getInstance build a fresh object, instead of one left over from an
        // earlier test.
        for (Class<?> type : new Class<?>[]{ConfigManager.class, CamManager.class, WeatherNotiManager.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        TNotificationManager.setCachedNotificationManager(null);
        StandInServer server = StandInServer.start(0);
        System.setProperty("fassdk.server.url", server.url("screen/"));
        // The callback sets this flag once the config check reports back; the loop below polls it.
        AtomicBoolean fetched = new AtomicBoolean();
        ConfigManager.getInstance(app).doCheckConfigAndUpdate(fetched::set);
        // At most 200 rounds. Each round advances the main looper by 50 ms of virtual time and
        // sleeps 20 ms of real time, so background threads can finish. The loop gives up silently
        // after about 10 s virtual / 4 s real.
        for (int i = 0; i < 200 && !fetched.get(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        server.stop();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        SettingsDatabase.getDatabase(app).enableNotification(true);
    }

    /**
     * Looks up the notification posted under the id and inflates its content view with no parent.
     * Call it only after a notification with that id has been posted; otherwise getNotification
     * has nothing to return.
     */
    private View shown(int id) {
        return shadowOf(manager).getNotification(id).contentView.apply(app, null);
    }

    @Test
    public void barShowsTodayTodosAndItsAppButtonOpensLockScreen() {
        TodoItem todo = new TodoItem();
        todo.setTitle("Groceries");
        TodoDbHelper.getInstance(app).insertTodo(todo);
        TNotificationManager.updateNotification(app);

        View bar = shown(TNotificationManager.NOTI_ID);
        assertEquals("1 todos today", ((TextView) bar.findViewById(R.id.tv_todo_title)).getText().toString());
        assertEquals("Groceries", ((TextView) bar.findViewById(R.id.tv_todo_content)).getText().toString());
        bar.findViewById(R.id.btn_app).performClick(); // app_main to TabReceiver
        // Running the queued main-looper work lets the click's broadcast be handled, so the
        // activity start is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenActivity.class.getName(), opened.getComponent().getClassName());
        // The default is true, so this fails both when the extra is missing and when it is true.
        assertFalse(opened.getBooleanExtra(ScreenActivity.EXTRA_LOCK_MODE, true));
    }

    @Test
    public void newsButtonOpensTheNewsHub() throws Exception {
        HubTestServer.start();
        TNotificationManager.updateNotification(app);
        shown(TNotificationManager.NOTI_ID).findViewById(R.id.btn_news_paid).performClick(); // tab_news to TabReceiver
        // peekNextStartedActivity does not consume the intent, so the getNextStartedActivity call
        // below still returns it.
        HubTestServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(CHubActivityV2.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A weather refresh that fails while the weather server is down; the next, with it back, reaches it and updates the bar. */
    @Test
    public void weatherRefreshAfterAFailedOneReachesTheServerAndUpdatesTheBar() throws Exception {
        WeatherTestServer.onlyPlace("seoul", "서울특별시 중구", 37.57, 126.98, 60, 127, "Asia/Seoul").updateHome("seoul");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ConfigManager.getInstance(app).setCurrentCategory("weather");
        WeatherNotiManager.getInstance().updateWeatherNotiData(app); // the bar's own update
        // waitFor does not fail on timeout; the assertion below is what fails if the bar never
        // appears.
        HubTestServer.waitFor(() -> shadowOf(manager).getNotification(TNotificationManager.NOTI_ID) != null);
        assertEquals(View.VISIBLE, shown(TNotificationManager.NOTI_ID).findViewById(R.id.ll_refresh).getVisibility());
        try {
            // With the server down, the first refresh must fail while still reposting the bar.
            WeatherTestServer.stop();
            // Each repost produces a new Notification object, so comparing by identity detects the
            // update.
            Notification before = shadowOf(manager).getNotification(TNotificationManager.NOTI_ID);
            shown(TNotificationManager.NOTI_ID).findViewById(R.id.ll_refresh).performClick(); // refresh_weather to TabReceiver
            HubTestServer.waitFor(() -> shadowOf(manager).getNotification(TNotificationManager.NOTI_ID) != before);

            WeatherStandInServer server = WeatherTestServer.INSTANCE.get();
            Notification failed = shadowOf(manager).getNotification(TNotificationManager.NOTI_ID);
            shown(TNotificationManager.NOTI_ID).findViewById(R.id.ll_refresh).performClick();
            HubTestServer.waitFor(() -> shadowOf(manager).getNotification(TNotificationManager.NOTI_ID) != failed);
            // Exactly one forecast request: the failed refresh never reached this server, and the
            // second made one call.
            assertEquals(1, server.hits("weather/forecast"));
            // Repeats the waitFor condition as an assertion, because waitFor only stops polling
            // when it times out.
            assertNotSame(failed, shadowOf(manager).getNotification(TNotificationManager.NOTI_ID));
        } finally {
            WeatherTestServer.INSTANCE.get();
            WeatherNotiManager.getInstance().setRefreshing(false);
        }
    }

    /**
     * Gives the drawable resource id behind the bar's flash icon, read through Robolectric's
     * drawable shadow.
     */
    private int flashIcon() {
        return shadowOf(((ImageView) shown(TNotificationManager.NOTI_ID).findViewById(R.id.iv_flash_paid)).getDrawable()).getCreatedFromResId();
    }

    /** Fog, heat, cold and strong winds have no background of their own: the bar's background theme gets the default one. */
    @Test
    public void weatherWithoutABackgroundOfItsOwnGetsTheDefaultOne() {
        // Only the weather code varies over 18 to 21; the other arguments stay fixed.
        for (int code = 18; code <= 21; code++) {
            String name = WeatherUtil.getInstance().getNotiImageData(app, false, 10, code, 0, false).getWeatherBgResName();
            // getIdentifier returns 0 when no drawable has that name. The failing name is used as
            // the assertion message.
            assertTrue(name, app.getResources().getIdentifier(name, "drawable", app.getPackageName()) != 0);
        }
    }

    @Test
    public void savedTodoShowsInTheBar() {
        // setup() runs the form through create, start and resume, so its views exist before the
        // title is typed.
        TodoInsertActivity form = Robolectric.buildActivity(TodoInsertActivity.class, TodoInsertActivity.getStartActivityIntent(app, -1)).setup().get();
        ((EditText) form.resourceLoader.findViewById(form, "et_todo_title")).setText("Stamps");
        form.resourceLoader.findViewById(form, "tv_todo_save_btn").performClick();
        assertEquals("Stamps", ((TextView) shown(TNotificationManager.NOTI_ID).findViewById(R.id.tv_todo_content)).getText().toString());
    }

    @Test
    public void darkBarThemeTurnsTheTodoTextWhite() {
        SettingsDatabase.getDatabase(app).setNotibarTheme(1);
        TNotificationManager.updateNotification(app);
        assertEquals(Color.WHITE, ((TextView) shown(TNotificationManager.NOTI_ID).findViewById(R.id.tv_todo_title)).getCurrentTextColor());
    }

    @Test
    public void flashButtonTurnsTorchOnWithItsOnIconAndItsNoticeTurnsItOff() {
        // A camera that reports a flash unit, registered as id "0", lets the app treat the device
        // as having a torch.
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", flash);
        TNotificationManager.updateNotification(app);
        // Before the click the bar shows the off icon.
        assertEquals(R.drawable.weatherlib_notiico_1, flashIcon());

        shown(TNotificationManager.NOTI_ID).findViewById(R.id.btn_flash_paid).performClick();
        // The click is handled on the main looper; idling it runs the handler that switches the
        // torch on.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals(R.drawable.weatherlib_notiico_1_on, flashIcon());

        // While the torch is on, a second notification is posted under NOTI_FLASH_ID. Its switch
        // opens FlashOffActivity rather than acting directly.
        shown(TNotificationManager.NOTI_FLASH_ID).findViewById(R.id.btn_switch).performClick();
        Intent off = shadowOf(app).getNextStartedActivity();
        assertEquals(FlashOffActivity.class.getName(), off.getComponent().getClassName());
        // Only onCreate is run, so the test expects creating the activity to be enough to switch
        // the torch off and cancel the notice.
        Robolectric.buildActivity(FlashOffActivity.class, off).create();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertNull(shadowOf(manager).getNotification(TNotificationManager.NOTI_FLASH_ID));
    }

    /** On a 320 dp screen the weather that the lock screen fetched shows in the bar with each text (temperature, change, "Dust", grade) on one line. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void weatherBarTextsEachReadOnOneLineOnA320dpScreen() {
        WeatherTestServer.INSTANCE.get();
        ConfigManager.getInstance(app).setSelectedContentsCategory(new ArrayList<>(Collections.singletonList("weather")));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location seoul = new Location(LocationManager.GPS_PROVIDER);
        seoul.setLatitude(37.57);
        seoul.setLongitude(126.98);
        // The lock screen's weather lookup gets this last known GPS fix instead of a live location
        // request.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, seoul);
        Robolectric.buildActivity(ScreenActivity.class, ScreenActivity.getStartIntent(app, false)).setup();
        // The dust text is the last field the wait looks for, so the bar is checked only once it
        // has been filled in.
        LockScreenTest.waitFor(() -> shadowOf(manager).getNotification(TNotificationManager.NOTI_ID) != null
                && ((TextView) shown(TNotificationManager.NOTI_ID).findViewById(R.id.tv_dust_info)).length() > 0);

        View bar = shown(TNotificationManager.NOTI_ID);
        float dp = app.getResources().getDisplayMetrics().density;
        // The bar is measured 32 dp narrower than the 320 dp screen, at an exact width and
        // unconstrained height; at a density of 2 that is 576 px wide. Native graphics mode makes
        // text measurement real, so the line counts below reflect actual wrapping.
        bar.measure(View.MeasureSpec.makeMeasureSpec((int) ((320 - 32) * dp), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
        // Each text must be non-empty and fit on one line; the text itself is the message when it
        // wraps.
        for (int id : new int[]{R.id.tv_weather_degree, R.id.tv_weather_info, R.id.tv_dust_title, R.id.tv_dust_info}) {
            TextView text = bar.findViewById(id);
            assertTrue(text.length() > 0);
            assertEquals(text.getText().toString(), 1, text.getLineCount());
        }
    }
}
