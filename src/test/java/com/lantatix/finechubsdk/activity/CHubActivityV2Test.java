/*
 * Runs the hub's screens against a local hub server. Each test goes through openHomeFeed, which
 * starts the server and initializes the hub SDK through AppInitializer. It waits for the load
 * callback, then launches CHubActivityV2 from the intent that startActivityCategory started and
 * waits for the home feed list to fill. The tests then tap a card, a video and the app strip's
 * more button. They follow each started intent into CHubWebViewActivity, CHubVideoActivity or
 * RecommendAppActivity to check what it loads. server and app are set only by openHomeFeed, so
 * each test calls it first.
 */
package com.lantatix.finechubsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lantatix.finechubsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import config.AppInitializer;
import listener.LoadCallback;
import news.HubTestServer;
import server.HubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CHubActivityV2Test {
    private HubServer server;
    private Application app;

    /** Opens the hub as the weather screens do (after AppInitializer) and waits for the home feed. */
    private RecyclerView openHomeFeed() throws Exception {
        server = HubTestServer.start();
        app = RuntimeEnvironment.getApplication();
        AtomicBoolean loaded = new AtomicBoolean();
        // Only onLoaded sets the flag; a failed load leaves it false, so the wait below gets no
        // signal.
        AppInitializer.initialize(app, false, false, null, "app", "chub-test-key", "", new LoadCallback() {
            @Override public void onLoaded() { loaded.set(true); }
            @Override public void onFailed() { }
        });
        HubTestServer.waitFor(loaded::get);
        // Under Robolectric the started intent is only recorded; the next line turns it into a
        // running activity.
        CHubActivityV2.startActivityCategory(app, null);
        CHubActivityV2 activity = Robolectric.buildActivity(CHubActivityV2.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The adapter fills asynchronously, so the wait checks for the list, its adapter and at
        // least one item.
        HubTestServer.waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.rv_chub);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        RecyclerView list = activity.findViewById(R.id.rv_chub);
        // Four tabs are expected from the categories the hub server returns.
        assertEquals(4, ((TabLayout) activity.findViewById(R.id.tab_chub_container)).getTabCount());
        // Measuring with 0 specs and laying out at 1080 by 20000 px makes the RecyclerView bind
        // far more rows than a screen would. Without a layout, findViewHolderForAdapterPosition
        // finds no holders.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /**
     * Scans adapter positions and returns the first bound item view that contains viewId.
     * Positions the last layout did not bind give null holders and are skipped, and a null result
     * means no such row.
     */
    private View row(RecyclerView list, int viewId) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && holder.itemView.findViewById(viewId) != null) return holder.itemView;
        }
        return null;
    }

    @Test
    public void hubShowsServerCategoriesAsTabsAndTheHomeFeedAsCards() throws Exception {
        RecyclerView list = openHomeFeed();
        TextView firstTitle = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title);
        assertEquals("Harbour city opens new ferry line", firstTitle.getText().toString());
        // A row holding video_news shows that the home feed mixes a video strip among its cards.
        assertNotNull(row(list, R.id.video_news));
    }

    @Test
    public void tappingACardOpensTheArticleViewerWhichLoadsAndSharesIt() throws Exception {
        RecyclerView list = openHomeFeed();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(CHubWebViewActivity.class.getName(), viewer.getComponent().getClassName());

        CHubWebViewActivity activity = Robolectric.buildActivity(CHubWebViewActivity.class, viewer).setup().get();
        // The WebView is read as the first child of fl_web_container, the container it is placed
        // in, rather than by its own id.
        WebView web = (WebView) ((FrameLayout) activity.findViewById(R.id.fl_web_container)).getChildAt(0);
        assertEquals(server.url("hub/articles/1"), shadowOf(web).getLastLoadedUrl());
        activity.findViewById(R.id.iv_btn_share).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        // Sharing may go through a chooser, which wraps the send intent in EXTRA_INTENT; otherwise
        // the started intent is the send intent itself.
        Intent sent = share.hasExtra(Intent.EXTRA_INTENT) ? share.getParcelableExtra(Intent.EXTRA_INTENT) : share;
        assertEquals(server.url("hub/articles/1"), sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void tappingAVideoOpensTheVideoListStartingWithIt() throws Exception {
        RecyclerView list = openHomeFeed();
        RecyclerView videos = row(list, R.id.video_news).findViewById(R.id.rv_video);
        // Child 1 is the second video in the strip, and the video screen is expected to open with
        // it as its first row.
        videos.getChildAt(1).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CHubVideoActivity.class.getName(), intent.getComponent().getClassName());

        CHubVideoActivity activity = Robolectric.buildActivity(CHubVideoActivity.class, intent).setup().get();
        RecyclerView rows = activity.findViewById(R.id.rv_video);
        // The same large layout binds the video rows so that position 0 has a holder.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 20000);
        TextView title = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title);
        assertEquals("How to read a smart watch chart", title.getText().toString());
    }

    @Test
    public void moreOnTheAppStripOpensRecommendedAppsRankedFromTheAdServer() throws Exception {
        RecyclerView list = openHomeFeed();
        // The app strip arrives after the feed, so each poll lays the list out again to bind new
        // rows before looking for the more button.
        HubTestServer.waitFor(() -> { list.layout(0, 0, 1080, 20000); return row(list, R.id.tv_btn_more) != null; });
        row(list, R.id.tv_btn_more).findViewById(R.id.tv_btn_more).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RecommendAppActivity.class.getName(), intent.getComponent().getClassName());

        RecommendAppActivity activity = Robolectric.buildActivity(RecommendAppActivity.class, intent).setup().get();
        // The header title stays empty until the recommended apps arrive, so its text is the
        // signal to wait for.
        HubTestServer.waitFor(() -> activity.headerTitle.getText().length() > 0);
        assertEquals("Pocket Notes", activity.headerTitle.getText().toString());
        // Two recommended apps are expected as children of the item container.
        assertEquals(2, activity.itemContainer.getChildCount());
        // Five seconds of main-looper time pass before mainLayout is expected visible, so anything
        // posted with a delay up to then has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, activity.mainLayout.getVisibility());
    }
}
