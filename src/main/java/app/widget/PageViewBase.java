/*
 * Base for a page view. It holds the network, config, advertising-id and monitor objects passed
 * in, plus an id made from the creation time. It also keeps soft references to the widgets created
 * for the page, so clearAllWidgets can clear them together.
 */
package app.widget;

import com.taboola.android.global_components.advertisingid.TBLAdvertisingIdInfo;
import com.taboola.android.global_components.network.TBLNetworkManager;

import app.config.ConfigManager2;
import app.monitor.SdkMonitor;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * This is the base class of Page View.
 */
public abstract class PageViewBase {
    /**
     * Soft references let a widget be reclaimed under memory pressure. Entries whose widget is
     * gone are skipped when clearing.
     */
    public List<SoftReference<Clearable>> mCreatedWidgets;

    public TBLNetworkManager mTBLNetworkManager;
    public ConfigManager2 mTBLConfigManager;
    public TBLAdvertisingIdInfo mTBLAdvertisingIdInfo;
    public SdkMonitor mTBLMonitorHelper;
    public String mPageViewId;


    /**
     * Base constructor for a Page View.
     */
    public PageViewBase(TBLNetworkManager networkManager, ConfigManager2 configManager,
                 TBLAdvertisingIdInfo advertisingIdInfo, SdkMonitor monitorHelper) {

        mCreatedWidgets = new ArrayList<>();

        mTBLNetworkManager = networkManager;
        mTBLConfigManager = configManager;
        mTBLAdvertisingIdInfo = advertisingIdInfo;
        mTBLMonitorHelper = monitorHelper;

        assignNewViewId();
    }

    public void assignNewViewId() {
        // The id is the current time in milliseconds as a decimal string, so two calls within the
        // same millisecond give the same id.
        mPageViewId = Long.toString(System.currentTimeMillis());
    }

    public List<SoftReference<Clearable>> getCreatedWidgets() {
        return mCreatedWidgets;
    }

    public void clearAllWidgets() {
        for (SoftReference<Clearable> clearableWidget : mCreatedWidgets) {
            if (clearableWidget != null) {
                Clearable clearable = clearableWidget.get();
                if (clearable != null) {
                    clearable.clear();
                }
            }
        }
        // The list is replaced, not emptied, so a list obtained earlier from getCreatedWidgets
        // keeps its old entries.
        mCreatedWidgets = new ArrayList<>();
    }
}
