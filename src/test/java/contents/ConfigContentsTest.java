/*
 * Robolectric tests for content loaders that build a page from server config. Each test passes
 * JSON to ConfigManager.setServerConfig, hands that category's config to a loader, and lets it
 * fill a plain LinearLayout. The item shown depends on the day: today is the day of the year
 * modulo 2, so with two items the tests expect item 0 on even days and item 1 on odd days. The
 * screen field answers the loader's requests but records only the Intent given to doUnlockClick,
 * which the humor test uses to check the URL it opens. The humor and trip tests also read the
 * notification managers back, to check they hold the item the page shows.
 */
package contents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatix.finead.FineADListener;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.data.ThemePreviewData;
import com.lantatix.fineadscreensdk.screen.loader.domestictravel.DomesticTravelContentsLoader;
import com.lantatix.fineadscreensdk.screen.loader.domestictravel.DomesticTravelNotiManager;
import com.lantatix.fineadscreensdk.screen.loader.english.EnglishContentsLoader;
import com.lantatix.fineadscreensdk.screen.loader.health.HealthContentsLoader;
import com.lantatix.fineadscreensdk.screen.loader.humor.HumorContentsLoader;
import com.lantatix.fineadscreensdk.screen.loader.humor.HumorNotiManager;
import com.lantatix.util.RManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import requester.ActionRequester;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigContentsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Intent unlocked;
    /**
     * Every ad and view request is ignored, and only the unlock intent is kept.
     */
    private final ActionRequester screen = new ActionRequester() {
        public void doUnlockClick(Intent intent, boolean closeFlag) { unlocked = intent; }
        public void doShowBannerAD() { }
        public void doHideBannerAD() { }
        public void doSetRightTopView(View view) { }
        public void doLoadNativeBanner(View container, FineADListener listener) { }
        public void doLoadSubNativeBanner(View container, FineADListener listener) { }
    };
    /**
     * Worked example: on day 45 of the year this is 1, so each test expects the second of its two
     * items.
     */
    private final int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % 2;

    private String text(View view, String id) {
        return ((TextView) view.findViewById(RManager.getID(app, id))).getText().toString();
    }

    @Test
    public void humorPageShowsThePostOfTheDayAndOpensIt() {
        ConfigManager.getInstance(app).setServerConfig("{\"categoryConfig\":{\"humor\":["
                + "{\"title\":\"Cat on a keyboard\",\"url\":\"https://example.org/0\"},"
                + "{\"title\":\"Dog in a hat\",\"url\":\"https://example.org/1\"}]}}");
        // The loader receives only the humor category from the stored config.
        HumorContentsLoader loader = new HumorContentsLoader(app, ConfigManager.getInstance(app).getContentsCategoryConfig("humor"));
        // Set before the click below, which reports the opened intent through it.
        loader.setScreenContentsLoaderRequest(screen);
        LinearLayout container = new LinearLayout(app);
        loader.setView(container);

        assertEquals(today == 0 ? "Cat on a keyboard" : "Dog in a hat", text(container, "tv_humor_title"));
        // The humor notification data must carry the same title as the page.
        assertEquals(text(container, "tv_humor_title"), HumorNotiManager.getInstance().getHumorNotiData(app).getHumorTitle());
        container.getChildAt(0).performClick();
        // The opened URL ends in the day's index, 0 or 1, matching the post shown.
        assertEquals("https://example.org/" + today, unlocked.getDataString());
    }

    @Test
    public void tripPageShowsTheSpotOfTheDay() {
        ConfigManager.getInstance(app).setServerConfig("{\"categoryConfig\":{\"domesticTrip\":["
                + "{\"title\":\"Bulguksa\",\"address\":\"Gyeongju\",\"linkUrl\":\"https://example.org/a\"},"
                + "{\"title\":\"Seongsan Ilchulbong\",\"address\":\"Jeju\",\"linkUrl\":\"https://example.org/b\"}]}}");
        // Unlike the humor test, no requester is set, because this test only reads the page.
        DomesticTravelContentsLoader loader = new DomesticTravelContentsLoader(app, ConfigManager.getInstance(app).getContentsCategoryConfig("domesticTrip"));
        LinearLayout container = new LinearLayout(app);
        loader.setView(container);

        assertEquals(today == 0 ? "Gyeongju" : "Jeju", text(container, "tv_trip_address"));
        // The trip notification data must carry the title the page shows.
        assertEquals(text(container, "tv_trip_title"), DomesticTravelNotiManager.getInstance(app).getDomesticTravelNotiData().getTitle());
    }

    @Test
    public void englishPageShowsTheWordOfTheDay() {
        ConfigManager.getInstance(app).setServerConfig("{\"categoryConfig\":{\"english\":["
                + "{\"word\":\"apple\",\"mean\":\"사과\"},{\"word\":\"river\",\"mean\":\"강\"}]}}");
        LinearLayout container = new LinearLayout(app);
        new EnglishContentsLoader(app, ConfigManager.getInstance(app).getContentsCategoryConfig("english")).setView(container);
        // Word and meaning must both come from the same day's entry.
        assertEquals(today == 0 ? "apple" : "river", text(container, "tv_english_word"));
        assertEquals(today == 0 ? "사과" : "강", text(container, "tv_english_mean"));
    }

    @Test
    public void healthPreviewReportsReady() {
        // A one-element array lets the lambda set the flag, since Java lambdas capture only
        // effectively final locals.
        final boolean[] ready = {false};
        ThemePreviewData preview = new ThemePreviewData();
        preview.setParentsView(new LinearLayout(app));
        preview.setPreviewListener(() -> ready[0] = true);
        // setPreview is expected to call the preview listener before it returns, because the flag
        // is read right after.
        new HealthContentsLoader(app).setPreview(preview);
        assertTrue(ready[0]);
        // The loader must add exactly one view to the preview's parent.
        assertEquals(1, preview.parentsView.getChildCount());
    }
}
