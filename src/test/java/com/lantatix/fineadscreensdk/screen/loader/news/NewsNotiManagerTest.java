/*
 * Checks that NewsNotiManager has no notification news until the news repository has fetched news
 * from HubTestServer. The app is initialized against that server, and the repository fetch starts
 * from the load callback. The test blocks on the repository's success listener before reading the
 * notification news again.
 */
package com.lantatix.fineadscreensdk.screen.loader.news;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.lantatix.finechubsdk.data.NewsContentData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import app.news.NewsRepository;
import config.AppInitializer;
import listener.CHubResponseListener;
import listener.LoadCallback;
import news.HubTestServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewsNotiManagerTest {

    @Test
    public void notificationNewsIsNullUntilLineNewsIsFetchedFromTheHub() throws Exception {
        HubTestServer.start();
        Context context = RuntimeEnvironment.getApplication();
        assertNull(NewsNotiManager.getInstance().getNewsNotiData(context));

        AtomicBoolean done = new AtomicBoolean();
        NewsRepository repository = new NewsRepository(context);
        repository.setOnCHubResponseListener(new CHubResponseListener() {
            @Override public void onSuccess() { done.set(true); }
            @Override public void onFailure() { }
        });
        // The fetch waits for onLoaded, so getNewsContent only runs once initialization has
        // finished.
        AppInitializer.initialize(context, false, false, null, "app", "chub-test-key", "", new LoadCallback() {
            @Override public void onLoaded() { repository.getNewsContent(); }
            @Override public void onFailed() { }
        });
        // Blocks until the success listener has set the flag; onFailure leaves it unset.
        HubTestServer.waitFor(done::get);

        NewsContentData news = NewsNotiManager.getInstance().getNewsNotiData(context);
        // The news may be any one of three titles, so the check accepts each; the URL must point
        // at the loopback server on any port and article number.
        assertTrue(Arrays.asList("Harbour city opens new ferry line", "Phone makers agree on one charger plug",
                "Cold wave to ease by the weekend").contains(news.getTitle()));
        assertTrue(news.getNewsUrl().matches("http://127\\.0\\.0\\.1:\\d+/hub/articles/\\d+"));
    }
}
