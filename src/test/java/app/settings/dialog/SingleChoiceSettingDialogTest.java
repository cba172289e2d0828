/*
 * Checks the single-choice settings dialog against the settings database. Picking the third row
 * and confirming turns the lock screen off, notifies the owner once and starts the screen service.
 * Cancelling leaves the stored setting alone.
 */
package app.settings.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.service.EnglishScreenService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import database.SettingsDatabase;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SingleChoiceSettingDialogTest {

    @Test
    public void turnOffChoiceDisablesLockScreenAndRestartsService() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SettingsDatabase database = SettingsDatabase.getDatabase(activity);
        database.enableLockScreen(true);
        // A one-element array lets the lambda count calls through a captured, effectively final
        // variable.
        int[] changes = {0};

        SingleChoiceSettingDialog dialog = new SingleChoiceSettingDialog(activity);
        dialog.setOwner(() -> changes[0]++);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.findViewById(com.pelrivik.todo.R.id.rv_list);
        // Measured with unspecified specs and laid out at 1000 by 1000, so the RecyclerView
        // creates its row views and row 2 exists.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(2).performClick();
        dialog.findViewById(com.pelrivik.todo.R.id.btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(database.isLockScreenEnabled());
        assertEquals(1, changes[0]);
        // Robolectric records started services on the application, and the next one must be the
        // screen service.
        assertEquals(EnglishScreenService.class.getName(), shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());

        // back: the tapped row is not applied
        database.enableLockScreen(true);
        dialog = new SingleChoiceSettingDialog(activity);
        dialog.show();
        // This dialog has no owner and no tapped row, and cancelling must not write the setting.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(database.isLockScreenEnabled());
    }
}
