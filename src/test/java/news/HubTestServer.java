package news;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import app.news.NewsDatabaseHelper;
import server.HubServer;
import settings.AdConfigManager;

/** One stand-in hub server for the news tests (RetrofitClient reads its address once). */
public final class HubTestServer {
    private static HubServer server;

    /** Starts the server on a free port once, and clears the hub's stored config and news. */
    public static HubServer start() throws Exception {
        if (server == null) {
            System.setProperty("java.vm.name", "Dalvik"); // Retrofit then calls back on the main thread, as on a device
            server = HubServer.start(0);
            System.setProperty("chub.server.url", server.url("hub/"));
        }
        if (NewsDatabaseHelper.instance != null) NewsDatabaseHelper.instance.close();
        if (AdConfigManager.instance != null) AdConfigManager.instance.close();
        NewsDatabaseHelper.instance = null;
        AdConfigManager.instance = null;
        return server;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
