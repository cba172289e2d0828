/*
 * Robolectric test of the idiom pages. It fetches the contents databases with downloadDBs, opens
 * the main list activity, clicks a row, and starts the details activity from the intent that click
 * recorded. It then checks the explanation text and that the right arrow moves on to the next
 * entry. downloadDBs points the contents server URL system property at a local StandInServer
 * before ScreenContentsManager checks its databases, then waits for the check's callback.
 */
package idiom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.config.ScreenContentsManager;
import com.lantatix.fineadscreensdk.screen.loader.idiom.activity.IdiomDetailsActivity;
import com.lantatix.fineadscreensdk.screen.loader.idiom.activity.IdiomMainActivity;
import com.lantatix.util.RManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import news.HubTestServer;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IdiomDetailsTest {

    /** Brings the contents DBs the program's own way: its DB check asks the stand-in config server and downloads them. */
    public static void downloadDBs(Context context) throws Exception {
        // Port 0 lets the server take any free port, and url() builds addresses on it.
        StandInServer server = StandInServer.start(0);
        // The property is set before doCheckAndUpdateDB, so the check reaches this server.
        System.setProperty("fassdk.server.url", server.url("screen/"));
        boolean[] done = {false};
        // The callback sets the flag whatever the result, so the wait ends when the check
        // completes, not only when it succeeds.
        ScreenContentsManager.getInstance(context).doCheckAndUpdateDB(result -> done[0] = true);
        // HubTestServer.waitFor idles the main looper up to 500 times, 20 ms apart, and returns
        // even if the flag never changes.
        HubTestServer.waitFor(() -> done[0]);
        server.stop();
    }

    @Test
    public void mainListOpensDetailsWhoseArrowsMoveThroughTheList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        downloadDBs(context);
        IdiomMainActivity main = Robolectric.buildActivity(IdiomMainActivity.class,
                IdiomMainActivity.getIntent(context, 1, "main", true)).setup().get();
        RecyclerView list = main.findViewById(RManager.getID(main, "rv_idiom_main"));
        // Five items are expected in the main list from the downloaded data.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("五里霧中  오리무중", ((TextView) list.getChildAt(1)).getText().toString());
        // Under Robolectric the click records the started Intent instead of launching the
        // activity.
        list.getChildAt(1).performClick();

        // getNextStartedActivity returns that recorded intent, so the details screen receives
        // exactly what the list sent.
        IdiomDetailsActivity activity = Robolectric.buildActivity(IdiomDetailsActivity.class,
                shadowOf((Application) context).getNextStartedActivity()).setup().get();

        TextView explain = activity.findViewById(RManager.getID(activity, "tv_idiom_details_explain"));
        assertEquals("오 리나 되는 짙은 안개 속에 있다는 뜻으로, 무슨 일인지 갈피를 잡을 수 없음.\n\n후한서", explain.getText().toString());
        RecyclerView top = activity.findViewById(RManager.getID(activity, "rv_idiom_details_top"));
        assertEquals(4, top.getAdapter().getItemCount());

        activity.findViewById(RManager.getID(activity, "iv_idiom_details_arrow_right")).performClick();
        // The explanation view is looked up again after the arrow click and must now show the next
        // entry's text.
        explain = activity.findViewById(RManager.getID(activity, "tv_idiom_details_explain"));
        assertEquals("옛것을 익히고 그것을 미루어서 새것을 앎.\n\n논어 위정편", explain.getText().toString());
    }
}
