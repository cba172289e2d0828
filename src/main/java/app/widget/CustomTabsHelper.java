/*
 * Manages a connection to the Chrome custom tabs service for a widget. The constructor checks for
 * support once and stores the context. bindCustomTabsService then connects and warms up the
 * browser client, and unbindCustomTabsService tears the connection down. Both binding methods
 * check the supported flag first, so nothing touches the context when support is missing. The
 * chromeTabLaunched flag is only stored and read here, for callers to track.
 */
package app.widget;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import app.logging.Logger2;

import com.taboola.android.utils.TBLOnClickHelper;

public class CustomTabsHelper {
    public static final String TAG = "b";
    public boolean chromeTabLaunched = false;
    public boolean isActivityContext = false;
    public boolean supported;
    public Context context;
    public CustomTabsClient client = null;
    public CustomTabsSession session = null;
    public CustomTabsServiceConnection serviceConnection = null;

    public CustomTabsHelper(Context context) {
        // When support is missing the constructor returns early and leaves context null, and the
        // flag set here keeps later calls from using it.
        if (!TBLOnClickHelper.areChromeCustomTabsSupported(context)) {
            supported = false;
            Logger2.d(TAG, "CCTabHelper cannot be activated without CCTab code compiled with app.");
            return;
        }
        supported = true;

        this.context = context;
        // Recorded because unbindCustomTabsService calls unbindService only when this is true.
        isActivityContext = context instanceof Activity;
        if (!isActivityContext) {
            Logger2.w(TAG, "Widget should be created using Activity context if possible");
        }
    }

    public void bindCustomTabsService() {
        if (supported) {
            try {

                // A new connection replaces any earlier one in the field, and unbind uses
                // whichever one was stored last.
                serviceConnection = new CustomTabsServiceConnection() {
                    @Override
                    public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient customTabsClient) {
                        client = customTabsClient;
                        if (client != null) {
                            try {
                                // A warmup failure is only logged, so the connected client is kept
                                // even if warmup throws.
                                client.warmup(0L);
                            } catch (Exception e) {
                                Logger2.e(TAG, "CustomTabs warmup issue: " + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        client = null;
                    }
                };
                CustomTabsClient.bindCustomTabsService(context, "com.android.chrome", serviceConnection);
            } catch (Exception e) {
                Logger2.e(TAG, "bindCustomTabsService :: failed bind custom tab service : " + e.toString());
            }
        }
    }

    public boolean isChromeTabLaunched() {
        return chromeTabLaunched;
    }

    public boolean isCustomTabsSupported() {
        return supported;
    }

    public void setChromeTabLaunched(boolean launched) {
        chromeTabLaunched = launched;
    }

    public void unbindCustomTabsService() {
        // Returns early when support is missing or nothing is bound, so a second call after an
        // unbind does nothing.
        if (!supported || serviceConnection == null) {
            return;
        }
        if (isActivityContext) {
            try {
                context.unbindService(serviceConnection);
            } catch (Exception e) {
                Logger2.e(TAG, "unbindCustomTabsService :: failed to unbind custom tab service : " + e.toString());
            }
        }
        // The references are cleared even when the unbind call was skipped or failed, so a later
        // bind starts from an empty state.
        serviceConnection = null;
        session = null;
        client = null;
    }
}
