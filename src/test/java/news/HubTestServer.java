package news;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import app.news.NewsDatabaseHelper;
import config.AppInitializer;
import hub.config.RetrofitClient;
import server.HubServer;
import settings.AdConfigManager;

/** One stand-in hub server for the news tests. */
public final class HubTestServer {
    /**
     * Shared by every test that calls start, so all of them use one server and one port.
     */
    private static HubServer server;

    /** Starts the server on a free port once, points the hub at it, and clears the hub's stored config and news and the hub key that an earlier start set (a fresh install). */
    public static HubServer start() throws Exception {
        if (server == null) {
            // Port 0 lets the system choose a free port, so runs never clash over a fixed one.
            server = HubServer.start(0);
            System.setProperty("chub.server.url", server.url("hub/"));
        }
        // RetrofitClient reads chub.server.url once; if another test made it first, give it a client for this server.
        RetrofitClient client = RetrofitClient.getInstance();
        // Compared against this server's address; a client built earlier for another address would
        // send the hub's requests elsewhere.
        if (!client.retrofit.baseUrl().toString().equals(server.url("hub/"))) {
            RetrofitClient fresh = new RetrofitClient();
            // Both public fields of the existing instance get the fresh client's values, so code
            // holding getInstance() reaches this server.
            for (String name : new String[] {"retrofit", "service"}) {
                Field field = RetrofitClient.class.getField(name);
                field.setAccessible(true);
                field.set(client, field.get(fresh));
            }
        }
        // Each helper is closed before its reference is dropped, so no open handle is left from an
        // earlier test.
        if (NewsDatabaseHelper.instance != null) NewsDatabaseHelper.instance.close();
        if (AdConfigManager.instance != null) AdConfigManager.instance.close();
        NewsDatabaseHelper.instance = null;
        AdConfigManager.instance = null;
        // A static field, hence the null target in set.
        Field hubKey = AppInitializer.class.getDeclaredField("cHubKey");
        hubKey.setAccessible(true);
        hubKey.set(null, null);
        return server;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms give the 10 s; on timeout it returns quietly and the caller's
        // assertion reports the failure.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
