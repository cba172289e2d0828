/*
 * Builds three list-style content screens, one after another, into one container inside a
 * Robolectric activity, and checks what the first page of each shows. The idiom loader runs first,
 * on data prepared by IdiomDetailsTest.downloadDBs. Tapping its right arrow moves the pager to
 * index 1. The test then reads the idiom held by the IdiomNotiManager and IdiomDataManager
 * singletons. The container is emptied before each later loader so that findViewById reaches only
 * the newest pager, and pages are found by their position tag.
 */
package pager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.screen.loader.bravolor.view.SwipeViewPager;
import com.lantatix.fineadscreensdk.screen.loader.bravolor.BravolorContentsLoader;
import com.lantatix.fineadscreensdk.screen.loader.chunjamun.ChunjamunContentsLoader;
import com.lantatix.fineadscreensdk.screen.loader.idiom.IdiomContentsLoader;
import com.lantatix.fineadscreensdk.util.IdiomNotiManager;
import com.lantatix.util.RManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import idiom.IdiomDataManager;
import idiom.IdiomDetailsTest;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ListContentsPagerTest {

    @Test
    public void listPagesShowTheirItemsAndTheIdiomArrowMovesThePager() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IdiomDetailsTest.downloadDBs(host);
        LinearLayout container = new LinearLayout(host);
        host.setContentView(container);
        IdiomContentsLoader loader = new IdiomContentsLoader(host);
        loader.setView(container);
        // Runs the tasks that the loader queued on the main looper, so the pager's pages are built
        // before any view is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();

        SwipeViewPager pager = container.findViewById(RManager.getID(host, "vp_common_screen"));
        // Tag 0 marks the page at position 0, which is the first item of the list.
        View page = pager.findViewWithTag(0);
        assertEquals("돌 하나를 던져 새 두 마리를 잡는다는 뜻으로, 한 가지 일로 두 가지 이익을 얻음.",
                ((TextView) page.findViewById(RManager.getID(host, "tv_idiom_screen_explain"))).getText().toString());

        // The looper is idled after the click so that anything the click queued has run before the
        // pager index and the two singletons are read.
        page.findViewById(RManager.getID(host, "iv_idiom_screen_arrow_right")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("오리무중", IdiomNotiManager.getInstance(host).getIdiomModel().getSound());
        // The expected order, 1, equals the pager index checked above. This ties the shared idiom
        // state to the page the arrow moved to.
        assertEquals(1, IdiomDataManager.getInstance(host).getOrderForCompare());

        // bravolor: the explanation stays covered until tapped
        container.removeAllViews();
        new BravolorContentsLoader(host).setView(container);
        shadowOf(Looper.getMainLooper()).idle();
        page = ((SwipeViewPager) container.findViewById(RManager.getID(host, "vp_common_screen"))).findViewWithTag(0);
        assertEquals("광합성", ((TextView) page.findViewById(RManager.getID(host, "tv_bravolor_screen_title"))).getText().toString());
        View cover = page.findViewById(RManager.getID(host, "rl_bravolor_screen_show_explain"));
        assertEquals(View.VISIBLE, cover.getVisibility());
        // No looper idle comes between this tap and the check, so the contents must become visible
        // within the click handling itself.
        cover.performClick();
        assertEquals(View.VISIBLE, page.findViewById(RManager.getID(host, "rl_bravolor_screen_contents")).getVisibility());

        // chunjamun
        container.removeAllViews();
        new ChunjamunContentsLoader(host).setView(container);
        shadowOf(Looper.getMainLooper()).idle();
        page = ((SwipeViewPager) container.findViewById(RManager.getID(host, "vp_common_screen"))).findViewWithTag(0);
        assertEquals("天", ((TextView) page.findViewById(RManager.getID(host, "tv_chunjamun_screen_hanja"))).getText().toString());
    }
}
