/*
 * Tests two hub views, OneLineNewsView and WeatherNewsLayout, hosted in a CHubVideoActivity. setUp
 * starts a local hub server, runs AppInitializer and waits for its load callback before building
 * the host, so every test begins with the SDK loaded. Each test waits for its view's data and
 * checks what the view shows. It then clicks the view and reads the started intent to see which
 * screen and article URL it opens.
 */
package com.lantatix.finechubsdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.finechubsdk.R;
import com.lantatix.finechubsdk.activity.CHubActivityV2;
import com.lantatix.finechubsdk.activity.CHubVideoActivity;
import com.lantatix.finechubsdk.activity.CHubWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

import config.AppInitializer;
import listener.CHubResponseListener;
import listener.LoadCallback;
import news.HubTestServer;
import server.HubServer;

/** The hub's views that the weather screens show (after AppInitializer), in a hub activity until those hosts are built. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewsViewsTest {
    private HubServer server;
    private CHubVideoActivity host;

    @Before
    public void setUp() throws Exception {
        server = HubTestServer.start();
        AtomicBoolean loaded = new AtomicBoolean();
        // Only onLoaded sets the flag, so only a successful load ends the wait below.
        AppInitializer.initialize(RuntimeEnvironment.getApplication(), false, false, null, "app", "chub-test-key", "", new LoadCallback() {
            @Override public void onLoaded() { loaded.set(true); }
            @Override public void onFailed() { }
        });
        HubTestServer.waitFor(loaded::get);
        // The host is built with no intent; here it only serves as the context the views are
        // created with.
        host = Robolectric.buildActivity(CHubVideoActivity.class).setup().get();
    }

    @Test
    public void oneLineNewsShowsAFetchedHeadlineAndOpensTheHubOnIt() throws Exception {
        FrameLayout target = new FrameLayout(host);
        OneLineNewsView view = new OneLineNewsView(host);
        // target is the container handed to the view and the thing the test clicks; the second
        // argument is passed as null.
        view.setNewsView(target, null);
        // newsList turns non-null once the headlines have arrived, which is the signal this test
        // waits on.
        HubTestServer.waitFor(() -> view.newsList != null);

        String title = view.newsTitle1.getText().toString();
        // The headline shown may be any of three articles, so its first word is mapped to the
        // article id expected in the URL: Harbour gives 1, Phone gives 4 and Cold gives 7. Any
        // other title gives a question mark, and the URL check below then fails.
        String id = title.startsWith("Harbour") ? "1" : title.startsWith("Phone") ? "4" : title.startsWith("Cold") ? "7" : "?";
        target.performClick();
        Intent hub = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CHubActivityV2.class.getName(), hub.getComponent().getClassName());
        // The hub opens on the clicked article, whose URL travels in the url extra.
        assertEquals(server.url("hub/articles/" + id), hub.getStringExtra("url"));
    }

    @Test
    public void weatherNewsCardShowsWeatherArticlesAndOpensOne() throws Exception {
        AtomicBoolean shown = new AtomicBoolean();
        WeatherNewsLayout layout = new WeatherNewsLayout(host);
        layout.setOnCHubResponseListener(new CHubResponseListener() {
            @Override public void onSuccess() { shown.set(true); }
            @Override public void onFailure() { }
        });
        // The listener is set before setData, so the onSuccess that ends the wait below cannot be
        // missed.
        layout.setData(Color.BLACK, Color.GRAY, Color.LTGRAY);
        HubTestServer.waitFor(shown::get);

        RecyclerView cards = layout.findViewById(R.id.rv_video);
        // Two weather articles are expected from the server.
        assertEquals(2, cards.getAdapter().getItemCount());
        cards.measure(0, 0);
        // A 2000 by 600 px layout makes both cards children of the list, because getChildAt
        // indexes laid-out children rather than adapter positions.
        cards.layout(0, 0, 2000, 600);
        TextView title = cards.getChildAt(0).findViewById(R.id.tv_title);
        assertEquals("Cold wave to ease by the weekend", title.getText().toString());
        // The publish time is shown as a relative time ending in ago.
        assertTrue(((TextView) cards.getChildAt(0).findViewById(R.id.tv_pub_time)).getText().toString().endsWith("ago"));
        cards.getChildAt(0).performClick();
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CHubWebViewActivity.class.getName(), viewer.getComponent().getClassName());
        // The clicked first card is the weather article with id 7, and its URL goes to the viewer
        // in the url extra.
        assertEquals(server.url("hub/articles/7"), viewer.getStringExtra("url"));
    }
}
