/*
 * Receives messages on the given looper; for `what` code 232 it parses the feature-set JSON string
 * from the message's data bundle and hands the result to the SdkMonitor, ignoring other codes.
 */
package app.monitor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

public class MonitorHandler extends Handler {

    public SdkMonitor monitor;

    public MonitorHandler(Looper looper, SdkMonitor sdkMonitor) {
        super(looper);
        monitor = sdkMonitor;
    }

    @Override
    public void handleMessage(Message message) {
        Bundle data = message.getData();
        if (message.what == 232) {
            try {
                String featureSetList = data.getString("MONITOR_FEATURE_SET_LIST");
                // A missing or empty string leaves the monitor's current features untouched, and
                // parse failures are swallowed by the empty catch.
                if (!TextUtils.isEmpty(featureSetList)) {
                    SparseArray<SdkFeature> features = SdkFeature.parseSdkFeatures(featureSetList);
                    monitor.setSdkFeatures(features);
                }
            } catch (Exception ignore) {

            }
        }
    }
}
