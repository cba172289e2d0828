package todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.screen.loader.todo.activity.TodoDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;

import android.content.Intent;

import app.data.TodoDbHelper;
import app.todo.dialog.BaseTodoDialog;
import app.todo.model.TodoItem;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TodoDetailTest {

    /** Sections list remaining and completed todos; the "all" section folds; edit mode reorders and bulk-deletes. */
    @Test
    public void sectionsFoldReorderDelete() {
        TodoDbHelper db = TodoDbHelper.getInstance(RuntimeEnvironment.getApplication());
        for (String title : new String[]{"A", "B", "C"}) {
            TodoItem item = new TodoItem();
            item.setTitle(title);
            db.insertTodo(item);
        }
        db.updateTodoComplete(db.getRemainingTodoList().get(0).getPrimaryKey()); // A done

        TodoDetailActivity a = Robolectric.buildActivity(TodoDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TodoDetailActivity.class)).setup().get();
        RecyclerView list = a.listView;
        // Without measure and layout, the RecyclerView has no child views, and getChildAt would
        // return null.
        layout(list);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(5, a.adapter.getItemCount()); // header, C, B, header, A (the unfilled ad row leaves)
        assertEquals("C", a.adapter.getItem(1).getTitle());
        assertEquals("A", a.adapter.getItem(4).getTitle());

        // Clicking the all header drops the count from five rows to three.
        list.getChildAt(0).performClick(); // fold "all"
        assertEquals("1", db.getSettingValue("isInvisibleAll"));
        assertEquals(3, a.adapter.getItemCount());
        // A second click unfolds the section, and laying out again recreates the child rows before
        // edit mode begins.
        list.getChildAt(0).performClick();
        layout(list);

        a.editButton.performClick();
        // onItemMove(1, 2) moves the row at adapter position 1 to position 2. Leaving edit mode
        // then opens a dialog whose positive button saves the new order.
        a.adapter.onItemMove(1, 2); // B above C
        a.editButton.performClick();
        ((BaseTodoDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        assertEquals("B", a.adapter.getItem(1).getTitle());

        a.editButton.performClick();
        layout(list);
        // After the saved reorder, position 2 holds C, so C is the one marked for deletion.
        a.adapter.getItem(2).setDeleteChecked(true); // C
        a.deleteButton.performClick();
        ((BaseTodoDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        ArrayList<TodoItem> left = db.getRemainingTodoList();
        assertEquals(1, left.size());
        assertEquals("B", left.get(0).getTitle());
    }

    /** A weekly todo on today's weekday only, completed today, is listed with next week's day. */
    @Test
    public void weeklyOnOneDayCompletedToday() throws InterruptedException {
        TodoItem item = new TodoItem();
        item.setTitle("Gym");
        item.setRepeatCycle(2);
        item.setRepeatOption(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)));
        TodoDbHelper.getInstance(RuntimeEnvironment.getApplication()).insertTodo(item);

        TodoDetailActivity a = Robolectric.buildActivity(TodoDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TodoDetailActivity.class)).setup().get();
        layout(a.listView);
        a.listView.getChildAt(1).performClick();
        ((BaseTodoDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick(); // complete
        ((BaseTodoDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick(); // confirm
        // The rows bind on another thread, so that a search that never ends fails the test rather
        // than hanging it (Robolectric's @Test timeout only interrupts the thread).
        Thread bind = new Thread(() -> layout(a.listView));
        bind.setDaemon(true);
        bind.start();
        // join waits up to 30 seconds. A thread that is still alive afterwards means the bind
        // never ended.
        bind.join(30000);
        assertFalse(bind.isAlive());
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(a.adapter.getItem(1).getActiveTime());
        Calendar week = Calendar.getInstance();
        week.add(Calendar.DAY_OF_MONTH, 7);
        // Both sides come from Calendar, so a week that crosses the new year still matches. For
        // example, day 362 plus 7 is day 4 of a 365-day year on both sides.
        assertEquals(week.get(Calendar.DAY_OF_YEAR), next.get(Calendar.DAY_OF_YEAR));
    }

    static void layout(RecyclerView list) {
        // EXACTLY specs force a 1080 by 1920 pixel size whatever the layout params are, which
        // gives the list room to lay out its rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}
