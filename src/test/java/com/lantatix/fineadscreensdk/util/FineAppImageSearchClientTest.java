/*
 * Runs FineAppImageSearchClient's search against a local image search server, which the client
 * finds through the imagesearch.server.url system property. A search for three images of one
 * keyword must return three results with no error, and the third must end in the keyword's third
 * image path. The callback may arrive on another thread, so its list and error go through
 * AtomicReferences while the test polls and drains the main looper.
 */
package com.lantatix.fineadscreensdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.themesdk.feature.network.data.FineAppImageSearchResult.ImageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.ImageSearchStandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FineAppImageSearchClientTest {
    @Test
    public void searchReturnsTheRequestedImagesForTheKeyword() throws Exception {
        ImageSearchStandInServer server = ImageSearchStandInServer.start(0);
        System.setProperty("imagesearch.server.url", server.url());
        try {
            AtomicReference<List<ImageObject>> result = new AtomicReference<>();
            AtomicReference<Throwable> error = new AtomicReference<>();
            FineAppImageSearchClient.getInstance(RuntimeEnvironment.getApplication())
                    .search("sunset", 3, (list, e) -> { error.set(e); result.set(list); });
            // The loop runs up to 500 rounds of 20 ms, about ten seconds. Each round idles the
            // main looper so that callbacks posted there run, and the loop ends as soon as a list
            // is set.
            for (int i = 0; i < 500 && result.get() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertNull(error.get());
            assertEquals(3, result.get().size());
            assertTrue(result.get().get(2).url.endsWith("/images/sunset/3.jpg"));
        } finally {
            // Stopping in finally frees the server even when an assertion above fails.
            server.stop();
        }
    }
}
