package app.monitor;

import app.logging.Logger2;
import app.logging.SdkUtils;
import app.widget.MonitorClient;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.taboola.android.global_components.monitor.TBLNetworkMonitoring;
import com.taboola.android.global_components.monitor.TBLSimCodeChange;
import com.taboola.android.global_components.monitor.TBLSuspendMonitor;
import com.taboola.android.global_components.monitor.TBLWidgetLayoutParamsChange;
import com.taboola.android.tblweb.TBLWebViewManager;
import com.taboola.android.utils.TBLSdkDetailsHelper;

import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;

public class SdkMonitor {

    /**
     * Tag used for every log line written by this class.
     */
    public static final String LOG_TAG = "a";

    public MonitorClient monitorManager = null;
    /**
     * Keyed by each feature's KEY value; null until the monitor first answers, and cleared on
     * stop().
     */
    public SparseArray<SdkFeature> features;
    /**
     * Three states: null means start() has not checked the installation yet, true or false is the
     * result of that check.
     */
    public Boolean enabled;
    /**
     * Main-looper handler; stop() nulls it, so the send methods check it before posting.
     */
    public Handler handler;
    public Messenger messenger;

    public final boolean isFeatureSetEmpty() {
        return features == null || features.size() == 0;
    }

    /**
     * This function returns a SdkFeature instance from the features set, based on the given key
     *
     * @param key is the feature key to be returned.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public <T extends SdkFeature> T getFeature(Integer key) {
        // An empty or missing set returns null for every key, so callers fall back to their
        // defaults.
        if (isFeatureSetEmpty()) {
            return null;
        }
        // The cast is unchecked; the caller's expected type must match the class registered for
        // that key, or the assignment at the call site throws ClassCastException.
        return (T) features.get(key);
    }

    /**
     * This function returns the monitor client, or null when the monitor is not bound.
     */
    public MonitorClient getSdkMonitorManager() {
        return monitorManager;
    }

    /**
     * Forwards a web placement fetch to the monitor on the main handler.
     */
    public void sendWebPlacementFetchContent(final String placementId, final String mode, final String targetType,
                                             final HashMap<String, String> params) {
        if (isSdkMonitorEnabled()) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The posted task reads monitorManager when it runs, not when it is
                        // posted.
                        monitorManager.sendWebPlacementFetchContent(placementId, mode, targetType, params);
                    }
                });
            } else {
                Logger2.d(LOG_TAG, "Can't send web placement to monitor, handler is null");
            }
        }
    }

    public void sendFetchContentParamsToMonitor(TBLWebViewManager tbPlacementManager, String placementName, HashMap<String, String> extraParams) {
        if (isSdkMonitorEnabled() && tbPlacementManager != null) {
            tbPlacementManager.prepareAndSendParamsToMonitor(placementName, extraParams);
        }
    }

    /**
     * Forwards a network call timestamp and URL to the monitor on the main handler.
     */
    public void sendUrlToMonitor(final long callTimeStamp, final String urlString) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    monitorManager.sendNetworkCall(callTimeStamp, urlString);
                }
            });
        } else {
            Logger2.d(LOG_TAG, "Can't send url and timestamp to monitor, handler is null");
        }
    }

    /**
     * Decodes the URL and forwards it to the monitor on the given handler.
     */
    public void sendUrlToMonitor(final Handler handler, final String urlString) {
        // Both conditions are read on the calling thread at post time; the decoding itself runs on
        // the given handler.
        if (isSdkMonitorEnabled() && isShouldMonitorNetwork()) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendDecodedUrl(urlString);
                    }
                });
            } else {
                Logger2.d(LOG_TAG, "Can't send url to monitor, provided handler is null");
            }
        }
    }

    /**
     * Decodes as UTF-8 before sending, so "%2F" reaches the monitor as "/". A malformed escape is
     * logged and the call is dropped.
     */
    public final void sendDecodedUrl(String url) {
        try {
            url = URLDecoder.decode(url, "UTF-8");
            // The timestamp is taken when the decoded URL is sent, not when the network call was
            // made.
            monitorManager.sendNetworkCall(new Date().getTime(), url);
        } catch (Exception e) {
            Logger2.e(LOG_TAG, e.getMessage());
        }
    }

    /**
     * Asks the monitor for its feature set when monitoring is enabled.
     *
     * @param userId identifier passed along to the monitor.
     */
    public void reportDeviceDataToMonitor(String userId) {
        if (isSdkMonitorEnabled()) {
            monitorManager.sendGetFeatureSet(messenger, userId);
        }
    }

    /**
     * Binds the monitor service on the first call and asks it for the feature set.
     *
     * @param context          is the context needed for binding the service
     * @param currentDeviceIdentifierValue is the device identifier passed along to the monitor.
     */
    public void start(Context context, String currentDeviceIdentifierValue) {
        // If enabled == null it's the first call to start(), this is the only case where we check the isSdkMonitorInstalled method.
        // In any other case the boolean is set to true\false based on the result of the first call.
        if (enabled == null) {
            // Only this first call checks the installation; later calls reuse the stored result
            // until stop() resets it to null.
            enabled = SdkUtils.isSdkMonitorInstalled(context);
            if (enabled) {
                monitorManager = MonitorClient.getInstance(TBLSdkDetailsHelper.getApplicationName(context));
                monitorManager.bindService(context);
                Logger2.setSdkMonitorManager(monitorManager);
                // Handler and messenger are created once and kept while they are non-null.
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
                if (messenger == null) {
                    // Feature-set replies arrive through this messenger and are handled on the
                    // main looper by MonitorHandler.
                    messenger = new Messenger(new MonitorHandler(Looper.getMainLooper(), this));
                }
            }
        }
        // Every start() call asks for the feature set again, not just the first one.
        if (enabled) {
            monitorManager.sendGetFeatureSet(messenger, currentDeviceIdentifierValue);
        }
    }

    /**
     * Unbinds the monitor and resets the state so the next start re-checks
     * whether the monitor is installed.
     */
    public void stop(Context context) {
        if (context == null) {
            Logger2.e(LOG_TAG, "Monitor cannot work with null contexet.");
            return;
        }

        if (handler != null) {
            // Drops any queued sends so that none runs after the client is unbound.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // Teardown only runs when the monitor was actually bound.
        if (enabled != null && enabled && monitorManager != null) {
            //Returning enabled to status null so the next start() checks the installation again
            enabled = null;
            monitorManager.unbindService(context);
            Logger2.setSdkMonitorManager(null);
            monitorManager = null;
            messenger = null;
            if (features != null) {
                features.clear();
            }
        }
    }

    /**
     * Whether the monitor is installed, started and not suspended.
     *
     * @return True if enabled, false otherwise.
     */
    public Boolean isSdkMonitorEnabled() {
        // The features are asked on every call, so a suspension that arrives later takes effect at
        // once.
        return enabled != null && enabled && !isSdkMonitorSuspended();
    }

    /**
     * Checks whether the monitor asked to be suspended.
     */
    public boolean isSdkMonitorSuspended() {
        TBLSuspendMonitor sdkSuspension = getFeature(2);
        // A missing suspension feature means the monitor is not suspended.
        return sdkSuspension != null && sdkSuspension.isShouldSuspend();
    }

    /**
     * Check whether we should monitor the device's network calls
     */
    public boolean isShouldMonitorNetwork() {
        TBLNetworkMonitoring networkMonitoring = getFeature(4);
        // Missing feature defaults to monitoring; only an explicit opt-out turns it off.
        return networkMonitoring == null || networkMonitoring.isShouldMonitor();
    }

    /**
     * Returns the widget size set by the monitor.
     *
     * @return the widget size, or null if the monitor set none.
     */
    public Point getWidgetMonitorSize() {
        TBLWidgetLayoutParamsChange widgetLayoutParamsChange = getFeature(7);
        if (widgetLayoutParamsChange != null) {
            return new Point(widgetLayoutParamsChange.getWidth(), widgetLayoutParamsChange.getHeight());
        }
        return null;
    }

    public void setSdkFeatures(SparseArray<SdkFeature> sdkFeatures) {
        // The new set replaces the old one whole; no features are merged.
        features = sdkFeatures;
        // Runs even when key 5 is absent, in which case null is passed on.
        TBLSdkDetailsHelper.verifyIfNeededToChangeSimCode((TBLSimCodeChange) getFeature(5));
        // Checked after the assignment, so a suspension in the new set already counts here.
        if (isSdkMonitorEnabled()) {
            Logger2.setSdkMonitorLevelActive();
        }
    }
}
