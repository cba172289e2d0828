package todo;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.lantatix.fineadscreensdk.screen.loader.todo.activity.BackupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.data.TodoDbHelper;
import app.todo.model.TodoItem;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TodoBackupTest {

    /** A backup taken before a todo is deleted brings it back on restore. */
    @Test
    public void backupThenRestore() {
        TodoDbHelper db = TodoDbHelper.getInstance(RuntimeEnvironment.getApplication());
        TodoItem item = new TodoItem();
        item.setTitle("Pay rent");
        // insertTodo returns the primary key, which is used below to delete exactly this row.
        long pk = db.insertTodo(item);

        BackupActivity a = Robolectric.buildActivity(BackupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BackupActivity.class)).setup().get();
        a.resourceLoader.findViewById(a, "tv_backup_btn").performClick();
        db.deleteToDo(pk);
        // Zero remaining rows proves the delete happened after the backup, so only the restore can
        // bring the row back.
        assertEquals(0, db.getRemainingTodoList().size());

        a.resourceLoader.findViewById(a, "tv_restore_btn").performClick();
        assertEquals("Pay rent", db.getRemainingTodoList().get(0).getTitle());
    }
}
