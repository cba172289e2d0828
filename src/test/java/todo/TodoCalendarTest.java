package todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.activity.ScreenActivity;
import com.lantatix.fineadscreensdk.screen.loader.todo.activity.CompleteOptionActivity;
import com.lantatix.fineadscreensdk.screen.loader.todo.activity.GoogleCalendarSelectActivity;
import com.lantatix.fineadscreensdk.screen.loader.todo.activity.TodoDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import app.data.TodoDbHelper;
import app.todo.dialog.BaseTodoDialog;
import app.todo.model.TodoItem;
import calendarprovider.CalendarProviderStandIn;
import start.LockScreenTest;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TodoCalendarTest {
    /**
     * Set anew for each test by device().
     */
    Application app;

    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        // Both permissions are granted before any activity queries or writes the provider.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
        // The tests below treat calendar_id 1 as the calendar of the first account inserted here.
        for (String account : new String[]{"ann@gmail.com", "bob@gmail.com"}) {
            ContentValues c = new ContentValues();
            // The calendar's name column gets the first three characters of the account.
            c.put("name", account.substring(0, 3));
            c.put("account_name", account);
            c.put("account_type", "com.google");
            app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, c);
        }
    }

    /**
     * A RecyclerView creates its row views only after measure and layout. A fixed, exact 1080x1920
     * size makes sure getChildAt finds the rows.
     */
    static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** The account chooser lists the device's Google accounts and stores the checked one. */
    @Test
    public void chooseAccounts() {
        GoogleCalendarSelectActivity a = Robolectric.buildActivity(GoogleCalendarSelectActivity.class,
                new Intent(app, GoogleCalendarSelectActivity.class)).setup().get();
        // The list is the first child of the ll_calendar_list container.
        RecyclerView list = (RecyclerView) ((LinearLayout) a.resourceLoader.findViewById(a, "ll_calendar_list")).getChildAt(0);
        layout(list);
        assertEquals(3, list.getAdapter().getItemCount()); // header and two accounts
        ((CheckBox) a.resourceLoader.findViewById(list.getChildAt(2), "checkbox_todo_select_dialog_list")).performClick();
        // The row clicked above is child 2, which is the second account because row 0 is the
        // header. Confirming saves that account and turns calendar display on, stored as the
        // string "1".
        a.resourceLoader.findViewById(a, "tv_confirm_btn").performClick();
        TodoDbHelper db = TodoDbHelper.getInstance(app);
        assertEquals("bob@gmail.com", db.getSettingValue("googleAccountName"));
        assertEquals("1", db.getSettingValue("isCalendarShow"));
    }

    /** Completing with "save to calendar" on and no calendar chosen asks for one, then writes the done event there. */
    @Test
    public void completeIntoChosenCalendar() {
        TodoDbHelper db = TodoDbHelper.getInstance(app);
        TodoItem item = new TodoItem();
        item.setTitle("Dentist");
        db.insertTodo(item);
        ContentValues on = new ContentValues();
        on.put("isCompletedTodoSave", 1);
        db.updateSetting(on);

        TodoDetailActivity detail = Robolectric.buildActivity(TodoDetailActivity.class, new Intent(app, TodoDetailActivity.class)).setup().get();
        layout(detail.listView);
        detail.listView.getChildAt(1).performClick();
        ((BaseTodoDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick(); // complete
        ((BaseTodoDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick(); // confirm
        // With no save calendar set, confirming is expected to start CompleteOptionActivity, which
        // is recorded on the application's shadow.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CompleteOptionActivity.class.getName(), next.getComponent().getClassName());

        CompleteOptionActivity choose = Robolectric.buildActivity(CompleteOptionActivity.class, next).setup().get();
        ((LinearLayout) choose.resourceLoader.findViewById(choose, "ll_calendar_list")).getChildAt(1).performClick(); // ann's calendar
        // Idling lets the posted save and event insert finish before anything is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("ann@gmail.com", db.getSettingValue("completedTodoSaveAccount"));
        // With no selection, the query returns every event, so a count of 1 means exactly one
        // event was written.
        try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, new String[]{"title", "account_name"}, null, null, null)) {
            c.moveToFirst();
            assertEquals(1, c.getCount());
            assertEquals(app.getString(choose.resourceLoader.string.get("fassdk_todo_complete_tag")) + "Dentist", c.getString(0));
            assertEquals("ann@gmail.com", c.getString(1));
        }
        assertEquals("Dentist", db.getCompleteTodoList("Dentist").get(0).getTitle());
    }

    /** With an account chosen, today's lock-screen page lists its calendar event beside the user's todo. */
    @Test
    public void chosenAccountEventOnTodayPage() throws Exception {
        // Resets shared singletons so the new ScreenActivity reads the settings written by this
        // test.
        new LockScreenTest().freshSingletons();
        TodoDbHelper db = TodoDbHelper.getInstance(app);
        TodoItem item = new TodoItem();
        item.setTitle("Buy stamps");
        db.insertTodo(item);
        ContentValues chosen = new ContentValues();
        chosen.put("isCalendarShow", 1);
        chosen.put("googleAccountName", "ann@gmail.com");
        db.updateSetting(chosen);
        ContentValues event = new ContentValues();
        // calendar_id 1 belongs to the first account, the one chosen above.
        event.put("calendar_id", 1);
        event.put("title", "Lunch");
        event.put("dtstart", System.currentTimeMillis());
        // A one-hour event starting now always falls on today.
        event.put("dtend", System.currentTimeMillis() + 3600000);
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);

        ScreenActivity screen = Robolectric.buildActivity(ScreenActivity.class, ScreenActivity.getStartIntent(app, false)).setup().get();
        // The page loads its events asynchronously, so the test waits until the title appears.
        LockScreenTest.waitFor(() -> String.join("|", LockScreenTest.texts(screen.mainView)).contains("Lunch"));
        ArrayList<String> shown = LockScreenTest.texts(screen.mainView);
        assertTrue(String.join("|", shown).contains("Lunch")); // its start time, then its title
        assertTrue(shown.contains("Buy stamps"));
    }

    /** Daily and weekly events whose series began last year show on today's page, also after an event with a rule the page does not read. */
    @Test
    public void repeatingEventsFromLastYearOnTodayPage() throws Exception {
        new LockScreenTest().freshSingletons();
        TodoDbHelper db = TodoDbHelper.getInstance(app);
        ContentValues chosen = new ContentValues();
        chosen.put("isCalendarShow", 1);
        chosen.put("googleAccountName", "ann@gmail.com");
        db.updateSetting(chosen);
        // 24 x 3,600,000 ms gives one day of 86,400,000 ms.
        long day = 24 * 3600000L;
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
        // array. For example, Wednesday is 4, which gives index 3 and "WE", so the weekly rule
        // always includes today.
        String weekday = new String[]{"SU", "MO", "TU", "WE", "TH", "FR", "SA"}[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
        // Each row holds a title, a recurrence rule and how many days before now the series
        // starts. The monthly Rota is inserted first so the page must read past it. 357 days is
        // exactly 51 weeks, so Choir's series began on today's weekday.
        String[][] events = {{"Rota", "FREQ=MONTHLY;BYDAY=MO", "730"}, {"Standup", "FREQ=DAILY", "360"}, {"Choir", "FREQ=WEEKLY;BYDAY=" + weekday, "357"}};
        for (String[] e : events) {
            ContentValues event = new ContentValues();
            event.put("calendar_id", 1);
            event.put("title", e[0]);
            event.put("rrule", e[1]);
            event.put("dtstart", System.currentTimeMillis() - Long.parseLong(e[2]) * day);
            app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        }

        ScreenActivity screen = Robolectric.buildActivity(ScreenActivity.class, ScreenActivity.getStartIntent(app, false)).setup().get();
        // The wait is for Choir, the last event inserted.
        LockScreenTest.waitFor(() -> String.join("|", LockScreenTest.texts(screen.mainView)).contains("Choir"));
        String shown = String.join("|", LockScreenTest.texts(screen.mainView));
        // The joined page text is passed as the message, so a failure shows what was on the page.
        assertTrue(shown, shown.contains("Standup") && shown.contains("Choir"));
    }

    /** A todo completed into the chosen calendar shows once on today's page. */
    @Test
    public void completedTodoOnceOnTodayPage() throws Exception {
        new LockScreenTest().freshSingletons();
        TodoDbHelper db = TodoDbHelper.getInstance(app);
        TodoItem item = new TodoItem();
        item.setTitle("Send invoices");
        db.insertTodo(item);
        ContentValues chosen = new ContentValues();
        chosen.put("isCalendarShow", 1);
        chosen.put("googleAccountName", "ann@gmail.com");
        chosen.put("isCompletedTodoSave", 1);
        // A save calendar is already set, so completing writes the event directly without opening
        // the chooser.
        chosen.put("completedTodoSaveId", 1);
        db.updateSetting(chosen);

        TodoDetailActivity detail = Robolectric.buildActivity(TodoDetailActivity.class, new Intent(app, TodoDetailActivity.class)).setup().get();
        layout(detail.listView);
        detail.listView.getChildAt(1).performClick();
        ((BaseTodoDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick(); // complete
        ((BaseTodoDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick(); // confirm

        ScreenActivity screen = Robolectric.buildActivity(ScreenActivity.class, ScreenActivity.getStartIntent(app, false)).setup().get();
        LockScreenTest.waitFor(() -> LockScreenTest.texts(screen.mainView).contains("Send invoices"));
        assertEquals(1, Collections.frequency(LockScreenTest.texts(screen.mainView), "Send invoices"));
    }
}
