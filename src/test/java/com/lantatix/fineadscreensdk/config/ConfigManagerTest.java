/*
 * Points ConfigManager at a local port through a system property and runs its check-and-update
 * twice. With nothing listening it reports false. Once StandInServer answers on that port, it
 * reports true and exposes the fetched config version and a server boolean.
 */
package com.lantatix.fineadscreensdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    @Test
    public void configCheckReportsFalseWhileServerIsDownThenFetchesAndStoresConfig() throws Exception {
        int port;
        // Binding port 0 makes the system pick a free port; the socket is closed at once so the
        // server can bind that port later.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("fassdk.server.url", "http://127.0.0.1:" + port + "/screen/");
        ConfigManager manager = ConfigManager.getInstance(RuntimeEnvironment.getApplication());

        assertFalse(check(manager));

        StandInServer server = StandInServer.start(port);
        try {
            assertTrue(check(manager));
            assertEquals("3", manager.getConfigVersion());
            assertTrue(manager.getServerConfigBooleanValue("notibarActivation", false));
        } finally {
            server.stop();
        }
    }

    private static boolean check(ConfigManager manager) throws InterruptedException {
        AtomicReference<Boolean> result = new AtomicReference<>();
        manager.doCheckConfigAndUpdate(result::set);
        // Waits up to 500 rounds of 20 ms, about 10 seconds, idling the main looper so a callback
        // posted there can run. If no answer comes, result.get() is null and unboxing it to
        // boolean throws NullPointerException.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get();
    }
}
