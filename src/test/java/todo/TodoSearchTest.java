package todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.screen.loader.todo.activity.TodoSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.data.TodoDbHelper;
import app.todo.dialog.BaseTodoDialog;
import app.todo.model.TodoItem;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TodoSearchTest {

    static long add(String title, int cycle) {
        TodoItem item = new TodoItem();
        item.setTitle(title);
        item.setRepeatCycle(cycle);
        // Returns the new row's primary key from insertTodo.
        return TodoDbHelper.getInstance(RuntimeEnvironment.getApplication()).insertTodo(item);
    }

    static TodoSearchActivity search(String word) {
        TodoSearchActivity a = Robolectric.buildActivity(TodoSearchActivity.class,
                TodoSearchActivity.getStartActivityIntent(RuntimeEnvironment.getApplication())).setup().get();
        ((EditText) a.resourceLoader.findViewById(a, "et_search")).setText(word);
        // Laying out after setText makes the filtered rows exist as children, which the tests then
        // click by position.
        layout(a.resourceLoader.findViewById(a, "rv_todo_list"));
        return a;
    }

    static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    static BaseTodoDialog dialog() {
        // Each popup in these flows is cast to BaseTodoDialog so that its positiveButton field can
        // be reached.
        return (BaseTodoDialog) ShadowDialog.getLatestDialog();
    }

    /** Typing finds the todo; completing it from the popup stores it as done; the word becomes a recent search. */
    @Test
    public void searchCompleteAndRecent() {
        add("Buy milk", 0);
        add("Call mom", 0);
        TodoSearchActivity a = search("milk");
        RecyclerView list = a.resourceLoader.findViewById(a, "rv_todo_list");
        assertEquals(2, list.getAdapter().getItemCount()); // the match and the ad row
        list.getChildAt(0).performClick();
        dialog().positiveButton.performClick(); // complete
        dialog().positiveButton.performClick(); // confirm
        TodoDbHelper db = TodoDbHelper.getInstance(a);
        assertEquals("Buy milk", db.getCompleteTodo(0).get(0).getTitle());
        assertEquals(1, db.getRemainingTodoList().size());

        ((EditText) a.resourceLoader.findViewById(a, "et_search")).setText("");
        // After the text is cleared, the list is laid out again so that its first child is the
        // recent-search row for milk.
        layout(list);
        assertEquals("milk", ((TextView) a.resourceLoader.findViewById(list.getChildAt(0), "tv_search_word")).getText().toString());
    }

    /** In Arabic (Egypt), whose digits differ, a daily todo completed today is done for today only. */
    @Test
    @Config(qualifiers = "ar-rEG")
    public void completeRepeatInArabic() {
        // ar-rEG formats numbers with Arabic-Indic digits, so any day or date text made through
        // the locale differs from ASCII digits in this run.
        add("Walk", 1);
        TodoSearchActivity a = search("Walk");
        ((RecyclerView) a.resourceLoader.findViewById(a, "rv_todo_list")).getChildAt(0).performClick();
        dialog().positiveButton.performClick(); // complete
        dialog().positiveButton.performClick(); // confirm
        TodoDbHelper db = TodoDbHelper.getInstance(a);
        // The two lists are expected to differ: the one for 0 is empty, while the one for 1 still
        // holds Walk.
        assertTrue(db.getRepeatTodoList(0).isEmpty());
        assertEquals("Walk", db.getRepeatTodoList(1).get(0).getTitle());
    }

    /** Deleting a daily todo's occurrence "this day only" keeps it on the other days. */
    @Test
    public void deleteRepeatThisDay() {
        add("Walk", 1);
        TodoSearchActivity a = search("Walk");
        RecyclerView list = a.resourceLoader.findViewById(a, "rv_todo_list");
        list.getChildAt(0).performClick();
        BaseTodoDialog display = dialog();
        // View ids are looked up by name in the resourceLoader id map.
        display.findViewById(a.resourceLoader.id.get("iv_delete_btn")).performClick();
        BaseTodoDialog repeat = dialog();
        ((AppCompatRadioButton) repeat.findViewById(a.resourceLoader.id.get("include_todo_repeat_radio_delete_today"))).setChecked(true);
        repeat.positiveButton.performClick();
        TodoDbHelper db = TodoDbHelper.getInstance(a);
        // The same pair of checks as the completion test shows the single-day delete leaves the
        // other day's occurrence.
        assertTrue(db.getRepeatTodoList(0).isEmpty());
        assertEquals("Walk", db.getRepeatTodoList(1).get(0).getTitle());
    }
}
