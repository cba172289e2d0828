/*
 * Robolectric test for ProgressShapeDialog. It shows the dialog over a bare Activity, idles the
 * main looper so the shape list is bound, clicks the shape at adapter position 2 and then the
 * confirm button, and expects the dialog dismissed with OptimizerPrefs holding mode 2.
 */
package optimizer.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.optimizer.OptimizerPrefs;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProgressShapeDialogTest {
    @Test
    public void confirmSavesTheChosenShape() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ProgressShapeDialog dialog = new ProgressShapeDialog(activity);
        dialog.show();
        // Idling lets the RecyclerView lay out. findViewHolderForAdapterPosition returns null for
        // positions that are not yet bound.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView shapes = dialog.findViewById(R.id.rv_optimizer_dialog_progress_shape);
        assertEquals(4, shapes.getAdapter().getItemCount());
        shapes.findViewHolderForAdapterPosition(2).itemView.performClick();
        dialog.findViewById(R.id.tv_optimizer_dialog_progress_btn).performClick();

        assertFalse(dialog.isShowing());
        // The saved mode equals the clicked adapter position, 2, one of the four shapes.
        assertEquals(2, OptimizerPrefs.getInstance(activity).getProgressShapeMode());
    }
}
