package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.HubServer;
import server.StandInServer;
import server.WeatherStandInServer;

/**
 * Starts the program as a phone would, for a person to look at (README: `mvn -B -q test -Dtest=AppStart`;
 * not one of the CI tests). It does the host's part only: starts the stand-in servers from stubs/ on
 * this machine and points the app at them, creates the manifest's content providers, launches the
 * manifest's launcher activity in the manifest's application, runs the main looper and follows each
 * screen the program starts, then prints the screen that shows with its visible texts and writes it
 * to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Each server takes a free port; the properties are set before the app starts, so its
        // clients read these addresses.
        StandInServer config = StandInServer.start(0);
        System.setProperty("fassdk.server.url", config.url("screen/"));
        HubServer hub = HubServer.start(0);
        System.setProperty("chub.server.url", hub.url("hub/"));
        WeatherStandInServer weather = WeatherStandInServer.start(0);
        System.setProperty("weather.server.url", weather.url(""));
        System.setProperty("place.server.url", weather.url("place/"));

        Application app = RuntimeEnvironment.getApplication();
        // Providers are created before the launcher activity starts, in the order the system would
        // use.
        createProviders(app);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = null;
        // At most five screens, so activities that keep starting one another cannot loop forever.
        for (int screens = 0; intent != null && screens < 5; screens++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("started: " + type.getName());
            final Activity current = activity;
            // Stops waiting once this screen finishes or starts another one.
            LockScreenTest.waitFor(() -> current.isFinishing() || shadowOf(app).peekNextStartedActivity() != null, 100);
            // The condition is never true, so this always runs the full count and lets work
            // started late settle.
            LockScreenTest.waitFor(() -> false, 20);
            // The last screen that did not finish is the one reported.
            if (!activity.isFinishing()) shown = activity;
            // Taking the next started activity also clears it; null ends the loop.
            intent = shadowOf(app).getNextStartedActivity();
        }
        if (shown == null) {
            System.out.println("no screen shows");
            return;
        }
        View root = shown.getWindow().getDecorView();
        System.out.println("screen: " + shown.getClass().getName());
        for (String text : LockScreenTest.texts(root)) {
            if (!text.trim().isEmpty()) System.out.println("  text: " + text);
        }
        // createBitmap rejects a zero width or height, so an unlaid-out root still gets a 1 by 1
        // picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
        config.stop();
        hub.stop();
        weather.stop();
    }

    /** Creates the manifest's content providers, as the system does when the process starts. */
    @SuppressWarnings("unchecked")
    public static void createProviders(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            // create(provider) passes the manifest's provider info, including its authority, to
            // the new provider.
            Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }
}
