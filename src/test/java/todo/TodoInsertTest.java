package todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.lantatix.fineadscreensdk.screen.loader.todo.activity.TodoInsertActivity;
import com.lantatix.fineadscreensdk.util.ResourceLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import app.data.TodoDbHelper;
import app.todo.dialog.BaseTodoDialog;
import app.todo.model.TodoItem;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TodoInsertTest {

    static TodoInsertActivity open(long pk) {
        return Robolectric.buildActivity(TodoInsertActivity.class,
                TodoInsertActivity.getStartActivityIntent(RuntimeEnvironment.getApplication(), pk)).setup().get();
    }

    static void click(TodoInsertActivity a, String id) {
        a.resourceLoader.findViewById(a, id).performClick();
    }

    /**
     * The cast throws if the newest dialog is not a BaseTodoDialog, so call this only straight
     * after the click that opens one.
     */
    static BaseTodoDialog dialog() {
        return (BaseTodoDialog) ShadowDialog.getLatestDialog();
    }

    /** A new todo with a D-day is stored and listed; editing it changes the stored text. */
    @Test
    public void addWithDdayThenEdit() {
        TodoInsertActivity a = open(-1);
        ((EditText) a.resourceLoader.findViewById(a, "et_todo_title")).setText("Buy milk");
        click(a, "view_todo_color_blue");
        click(a, "tv_todo_dday");
        dialog().positiveButton.performClick();
        click(a, "tv_todo_save_btn");
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());

        ArrayList<TodoItem> list = TodoDbHelper.getInstance(a).getRemainingTodoList();
        assertEquals(1, list.size());
        TodoItem item = list.get(0);
        assertEquals("Buy milk", item.getTitle());
        assertEquals(1, item.getViewType());
        assertEquals(ResourceLoader.getInstance().getColor("fassdk_todo_text_color_blue"), item.getTextColor());

        // Reopening with the stored key must update that row rather than add a second one, which
        // the title check below relies on.
        a = open(item.getPrimaryKey());
        ((EditText) a.resourceLoader.findViewById(a, "et_todo_title")).setText("Buy bread");
        click(a, "tv_todo_save_btn");
        assertEquals("Buy bread", TodoDbHelper.getInstance(a).getTodo(item.getPrimaryKey()).getTitle());
    }

    /** An emoji edited in the emoji list is offered in the row and goes into the text. */
    @Test
    public void editEmojiList() {
        TodoInsertActivity a = open(-1);
        android.widget.LinearLayout row = a.resourceLoader.findViewById(a, "ll_todo_emoji");
        // The last child of the emoji row is the entry that opens the emoji list dialog.
        row.getChildAt(row.getChildCount() - 1).performClick();
        BaseTodoDialog emoji = dialog();
        androidx.recyclerview.widget.RecyclerView grid = emoji.findViewById(a.resourceLoader.id.get("rv_emoji_grid"));
        // A RecyclerView creates no child views until it is measured and laid out, so without
        // these two calls getChildAt(0) would be null.
        grid.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(0).performClick();
        ((EditText) a.resourceLoader.findViewById(grid.getChildAt(0), "et_emoji")).setText("\uD83C\uDF4E");
        emoji.positiveButton.performClick();
        // Running the main looper's pending tasks lets the saved emoji reach the database before
        // it is read back.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals("\uD83C\uDF4E", TodoDbHelper.getInstance(a).getEmojiList().get(0));
        // The first child of the row now offers the edited emoji, and tapping it inserts it into
        // the title.
        row.getChildAt(0).performClick();
        assertEquals("\uD83C\uDF4E", ((EditText) a.resourceLoader.findViewById(a, "et_todo_title")).getText().toString());
    }

    /** A weekly repeat on Mondays, ending after two times, falls on the next two Mondays only. */
    @Test
    public void weeklyRepeatWithEndCount() {
        TodoInsertActivity a = open(-1);
        ((EditText) a.resourceLoader.findViewById(a, "et_todo_title")).setText("Gym");
        click(a, "tv_todo_repeat");
        BaseTodoDialog repeat = dialog();
        ((AppCompatRadioButton) repeat.findViewById(a.resourceLoader.id.get("include_todo_repeat_radio_2"))).setChecked(true);
        // The first press moves the same dialog on to its day boxes, which is why the Monday box
        // is looked up on repeat afterwards.
        repeat.positiveButton.performClick();
        ((AppCompatCheckBox) repeat.findViewById(a.resourceLoader.id.get("checkbox_todo_repeat_mon"))).setChecked(true);
        repeat.positiveButton.performClick();

        click(a, "tv_todo_repeat_end");
        BaseTodoDialog end = dialog();
        end.findViewById(a.resourceLoader.id.get("rb_end_count")).performClick();
        end.positiveButton.performClick();
        // Confirming the end dialog with the count option chosen opens a separate dialog for the
        // number.
        BaseTodoDialog count = dialog();
        ((EditText) count.findViewById(a.resourceLoader.id.get("et_count"))).setText("2");
        count.positiveButton.performClick();
        click(a, "tv_todo_save_btn");

        TodoDbHelper db = TodoDbHelper.getInstance(a);
        // Days from today to the next Monday, counting today as 0; with MONDAY = 2 and today a
        // Wednesday (4), (2 - 4 + 7) % 7 = 5. The added 7 keeps the result from going negative.
        int toMonday = (Calendar.MONDAY - Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 7) % 7;
        assertEquals("Gym", db.getRepeatTodoList(toMonday).get(0).getTitle());
        // The second Monday is the last time, so toMonday + 14, a third Monday, must be empty, and
        // toMonday + 1, a Tuesday, never matches.
        assertEquals(1, db.getRepeatTodoList(toMonday + 7).size());
        assertEquals(0, db.getRepeatTodoList(toMonday + 1).size());
        assertEquals(0, db.getRepeatTodoList(toMonday + 14).size());
    }

    /** A weekly repeat on Mondays and Thursdays, ending after two times, ends on the second of those days. */
    @Test
    public void weeklyRepeatOnTwoDaysEndsOnSecondTime() {
        TodoInsertActivity a = open(-1);
        click(a, "tv_todo_repeat");
        BaseTodoDialog repeat = dialog();
        ((AppCompatRadioButton) repeat.findViewById(a.resourceLoader.id.get("include_todo_repeat_radio_2"))).setChecked(true);
        repeat.positiveButton.performClick();
        ((AppCompatCheckBox) repeat.findViewById(a.resourceLoader.id.get("checkbox_todo_repeat_mon"))).setChecked(true);
        ((AppCompatCheckBox) repeat.findViewById(a.resourceLoader.id.get("checkbox_todo_repeat_thu"))).setChecked(true);
        repeat.positiveButton.performClick();
        click(a, "tv_todo_repeat_end");
        BaseTodoDialog end = dialog();
        end.findViewById(a.resourceLoader.id.get("rb_end_count")).performClick();
        end.positiveButton.performClick();
        ((EditText) dialog().findViewById(a.resourceLoader.id.get("et_count"))).setText("2");
        dialog().positiveButton.performClick();

        Calendar c = Calendar.getInstance();
        // Walks forward from today, counting Mondays and Thursdays, today included, and stops on
        // the second one; if today is a Tuesday, Thursday gives n = 1 and the next Monday gives n
        // = 2.
        for (int n = 0; ; c.add(Calendar.DATE, 1)) {
            int d = c.get(Calendar.DAY_OF_WEEK);
            if ((d == Calendar.MONDAY || d == Calendar.THURSDAY) && ++n == 2) break;
        }
        // %tF formats as year-month-day, and Locale.US keeps the digits in ASCII so the text
        // matches the stored string.
        assertEquals(String.format(Locale.US, "%tF", c), a.todo.getRepeatEndDate());
    }

    /** On a 360 dp screen the weekly repeat's seven day boxes all have room, and a tap on Sunday ticks it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void weeklyRepeatDaysFit360dp() {
        TodoInsertActivity a = open(-1);
        click(a, "tv_todo_repeat");
        BaseTodoDialog repeat = dialog();
        ((AppCompatRadioButton) repeat.findViewById(a.resourceLoader.id.get("include_todo_repeat_radio_2"))).setChecked(true);
        repeat.positiveButton.performClick();
        // Idling lets the layout pass run, so the boxes have real widths to check.
        shadowOf(Looper.getMainLooper()).idle();
        View day = null;
        for (String name : new String[]{"mon", "tue", "wed", "thu", "fri", "sat", "sun"}) {
            day = repeat.findViewById(a.resourceLoader.id.get("checkbox_todo_repeat_" + name));
            // The day name is the failure message, so it shows which box got no room.
            assertTrue(name, day.getWidth() > 0);
        }
        int[] at = new int[2];
        // After the loop, day holds the Sunday box, the last in the row and the first to be pushed
        // out on a narrow screen.
        day.getLocationInWindow(at);
        float x = at[0] + day.getWidth() / 2f, y = at[1] + day.getHeight() / 2f;
        // Sending raw touches to the decor view goes through real hit testing, unlike
        // performClick, so the tap only lands if Sunday is really on screen at the centre computed
        // above.
        repeat.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        repeat.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((AppCompatCheckBox) day).isChecked());
    }
}
