package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.activity.ScreenActivity;
import com.lantatix.fineadscreensdk.activity.tab.TabReceiver;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.service.ScreenWidgetProvider;
import com.pelrivik.todo.R;
import com.ralvarel.english.util.TNotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.List;

import app.data.TodoDbHelper;
import app.todo.model.TodoItem;
import database.SettingsDatabase;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeWidgetTest {

    @Test
    public void placedWidgetShowsTodayTodosAndTapOpensLockScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        java.lang.reflect.Field config = ConfigManager.class.getDeclaredField("instance");
        config.setAccessible(true);
        config.set(null, null);
        // The lock screen is enabled before the widget exists, because the widget reads this state
        // when it is first drawn.
        SettingsDatabase.getDatabase(app).enableLockScreen(true);
        TodoItem todo = new TodoItem();
        todo.setTitle("Groceries");
        TodoDbHelper.getInstance(app).insertTodo(todo);

        // the home screen places the widget with the provider's initial layout, then asks for an update
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(ScreenWidgetProvider.class, R.layout.fassdk_widget_todo);
        View widget = widgets.getViewFor(id);
        assertEquals("Groceries", ((TextView) widget.findViewById(R.id.tv_widget_contents)).getText().toString());
        // GONE for the off container is the state expected while the lock screen is enabled.
        assertEquals(View.GONE, widget.findViewById(R.id.ll_widget_off_container).getVisibility());

        widget.findViewById(R.id.ll_widget).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast is taken because other broadcasts sent during setup may come before
        // the tap's.
        Intent tap = sent.get(sent.size() - 1);
        assertEquals(TNotificationManager.ACTION_APP_MAIN, tap.getAction());
        assertEquals(TabReceiver.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra(ScreenWidgetProvider.PARAM_WIDGET, false));
        // This is checked after the idle above, so any work queued by the tap has already run.
        assertEquals(ScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
