/*
 * Implements the SDK's global entry point: it builds the shared services, hands them out, and
 * creates page objects wired to them. internalGlobalInit must run before most other methods,
 * because it creates the network, events, config, exception-handler and monitor objects those
 * methods dereference. init only stores the publisher info that pages and events use.
 * setGlobalExtraProperties routes recognised keys to the services or to the lazily created
 * nativeGlobalEPs object, and collects the rest into extraProperties, which each page built
 * afterwards receives. Each page getter reloads config through loadAndGetConfigManager before it
 * constructs the page.
 */
package app.widget;

import android.content.Context;

import androidx.annotation.NonNull;

import app.logging.FeatureFlags;
import app.logging.Logger2;
import app.monitor.SdkMonitor;

import com.taboola.android.ITBLImpl;
import com.taboola.android.TBLClassicPage;
import com.taboola.android.TBLPublisherInfo;
import com.taboola.android.global_components.advertisingid.TBLAdvertisingIdInfo;
import com.taboola.android.global_components.eventsmanager.TBLSessionInfo;
import com.taboola.android.global_components.eventsmanager.events.TBLEvent;
import com.taboola.android.global_components.eventsmanager.events.TBLMobileEvent;
import com.taboola.android.global_components.gueh.TBLExceptionHandler;
import com.taboola.android.global_components.gueh.TBLGlobalUncaughtExceptionHandler;
import com.taboola.android.global_components.network.TBLNetworkManager;
import com.taboola.android.tblnative.TBLNativePage;
import com.taboola.android.tblweb.TBLWebPage;

import fsd.FsdManager;

import config.ConfigManager2;

import events.EventsManager;
import session.AppSessionManager;
import gueh.GuehImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaboolaImpl implements ITBLImpl {

    public static final String TAG = "e";
    public SdkMonitor monitorHelper;
    public TBLNetworkManager networkManager;
    public EventsManager eventsManager;
    public ConfigManager2 configManager;
    public Context context;
    public TBLPublisherInfo publisherInfo;
    /**
     * Created on first use by ensureNativeGlobalEPs, so setGlobalExtraProperties can configure it
     * before any native page exists.
     */
    public com.taboola.android.tblnative.b_2 nativeGlobalEPs;
    public AppSessionManager appSessionManager;
    public FsdManager fsdManager;
    /**
     * Holds the keys that are not recognised as feature flags; this map is passed to each page
     * created after they are set.
     */
    public HashMap<String, String> extraProperties = new HashMap<>();
    public TBLAdvertisingIdInfo advertisingIdInfo;
    public TBLGlobalUncaughtExceptionHandler exceptionHandler;

    public TaboolaImpl() {
        Logger2.d(TAG, "TaboolaImpl constructed.");
    }

    public final void ensureNativeGlobalEPs() {
        if (nativeGlobalEPs == null) nativeGlobalEPs = new com.taboola.android.tblnative.b_2();
    }

    @Override
    public int getImplementationId() {
        return 0;
    }

    @Override
    public TBLAdvertisingIdInfo getAdvertisingIdInfo() {
        return advertisingIdInfo;
    }

    @Override
    public String getAppSession(Context ctx) {
        // Needs internalGlobalInit first, because appSessionManager is created there.
        return appSessionManager.getAppSessionString(ctx);
    }

    @Override
    public TBLClassicPage getClassicPage(String url, String mode) {
        // Each call builds a new page, loading config first and passing publisherInfo and
        // extraProperties to it.
        return new TBLClassicPage(networkManager, loadAndGetConfigManager(), publisherInfo, advertisingIdInfo, monitorHelper)
                .setPageUrl(url)
                .setPageType(mode)
                .setPageExtraProperties(extraProperties);
    }

    @Override
    public EventsManager getEventsManager() {
        return eventsManager;
    }

    @Override
    public FsdManager getFsdManager() {
        return fsdManager;
    }

    @Override
    public TBLGlobalUncaughtExceptionHandler getGlobalExceptionHandler() {
        return exceptionHandler;
    }

    @Override
    public TBLGlobalUncaughtExceptionHandler getGuehImpl(TBLNetworkManager networkManager, Context context) {
        // Builds and starts a new handler on every call; internalGlobalInit calls it once and
        // keeps the result in exceptionHandler.
        return new GuehImpl(networkManager, context).start();
    }

    @Override
    public SdkMonitor getMonitorHelper() {
        return monitorHelper;
    }


    @Override
    public com.taboola.android.tblnative.b_2 getNativeGlobalEPs() {
        // Because the object is created on demand, this never returns null.
        ensureNativeGlobalEPs();
        return nativeGlobalEPs;
    }

    @Override
    public TBLNativePage getNativePage(String sourceType, String url) {
        // Called before the page is built, so nativeGlobalEPs exists whenever a native page does.
        ensureNativeGlobalEPs();
        return new TBLNativePage(networkManager, loadAndGetConfigManager(), monitorHelper, publisherInfo, advertisingIdInfo)
                .setSourceType(sourceType)
                .setPageUrl(url)
                .setPageExtraProperties(extraProperties);
    }

    @Override
    public TBLNetworkManager getNetworkManager() {
        return networkManager;
    }

    @Override
    public TBLPublisherInfo getPublisherInfo() {
        return publisherInfo;
    }

    @Override
    public TBLWebPage getWebPage() {
        // Unlike the classic and native pages, this page is given no publisherInfo.
        return new TBLWebPage(networkManager, loadAndGetConfigManager(), advertisingIdInfo, monitorHelper, false)
                .setPageExtraProperties(extraProperties);
    }

    @Override
    public void init(TBLPublisherInfo publisherInfo) {
        // Only stores the value; the page getters and the shorter reportTaboolaEvent overload read
        // it at the time they are called.
        this.publisherInfo = publisherInfo;
    }

    @Override
    public void internalGlobalInit(Context context) {
        Logger2.d(TAG, "TaboolaImpl | init called..");

        // The order matters because later objects take earlier ones. The network manager precedes
        // the events manager, exception handler and config manager, and the config manager
        // precedes the FSD check.
        this.context = context;

        // Init app session
        appSessionManager = new AppSessionManager(context);

        //Init advertising id info
        advertisingIdInfo = new TBLAdvertisingIdInfo(context);

        // Init network manager
        networkManager = new TBLNetworkManager(context);

        // Init events manager
        eventsManager = new EventsManager(context, networkManager);

        // Init global uncaught exception handler
        exceptionHandler = getGuehImpl(networkManager, context);

        // Init config manager
        configManager = new ConfigManager2(networkManager, exceptionHandler, eventsManager);

        //Init SDK monitor helper
        monitorHelper = new SdkMonitor();

        //Init FSD
        if (FsdManager.shouldAllowInit(this.context, configManager)) {
            // fsdManager stays null when the check fails, so getFsdManager can return null.
            fsdManager = new FsdManager(networkManager);
            fsdManager.init();
        }
    }

    @Override
    public boolean isKillSwitchEnabled(String key) {
        // Before internalGlobalInit there is no config manager, so every kill switch reads as
        // disabled.
        if (configManager != null) {
            return configManager.getConfigValue(key, "killSwitch", false);
        }
        return false;
    }

    @Override
    public ConfigManager2 loadAndGetConfigManager() {
        // Every call reloads config before returning it, so each page getter triggers a load.
        configManager.loadConfig();
        return configManager;
    }

    @Override
    public void registerTaboolaExceptionHandler(TBLExceptionHandler callbackHandler) {
        // A handler registered before internalGlobalInit is dropped with only a log line.
        if (exceptionHandler != null) {
            exceptionHandler.registerExceptionHandler(callbackHandler);
        } else {
            Logger2.d(TAG, "registerTaboolaExceptionHandler | not registering handler, mGlobalExceptionHandler is null.");
        }
    }

    @Override
    public void reportTaboolaEvent(TBLSessionInfo sessionInfo, TBLEvent... tblEvents) {
        // Uses the publisher info stored by init.
        reportTaboolaEvent(publisherInfo, sessionInfo, tblEvents);
    }

    @Override
    public void setGlobalExtraProperties(@NonNull Map<String, String> map) {
        // A null or empty map changes nothing.
        if (map == null || map.isEmpty()) {
            return;
        }

        for (String key : map.keySet()) {
            String value = map.get(key);
            // Each key is mapped to a flag. A recognised flag passes the caller's string, parsed
            // as needed, to configManager.getConfigValue and applies whatever that returns; an
            // unrecognised key falls to the default branch.
            FeatureFlags featureFlag = FeatureFlags.getExtraProperty(key);
            switch (featureFlag) {
                case SET_GUEH:
                    if (exceptionHandler != null) {
                        // Boolean.parseBoolean yields true only for "true" in any casing; any
                        // other text gives false.
                        boolean tmpGuehEnabled = Boolean.parseBoolean(value);
                        // Unlike the native cases below, this case and the two events-manager
                        // cases read config under fixed names rather than under the caller's key.
                        boolean lastGuehEnabledConfigValue = configManager.getConfigValue("setGUEH", tmpGuehEnabled);
                        exceptionHandler.toggle(lastGuehEnabledConfigValue);
                    } else {
                        // Only this case logs when its target is missing; the events-manager cases
                        // skip silently.
                        Logger2.e(TAG, "Trying to enable/disable GUEH before initialization. mGlobalExceptionHandler = null.");
                    }
                    break;
                case EVENTS_MANAGER_ENABLE:
                    if (eventsManager != null) {
                        boolean tmpEventsManagerEnableConfigValue = Boolean.parseBoolean(value);
                        boolean lastEventsManagerEnableValue = configManager.getConfigValue("eventsManagerEnable", tmpEventsManagerEnableConfigValue);
                        eventsManager.toggleEventsManager(lastEventsManagerEnableValue);
                    }
                    break;
                case EVENTS_MANAGER_MAX_QUEUE_SIZE:
                    if (eventsManager != null) {
                        // Integer.parseInt throws NumberFormatException for non-numeric text,
                        // which propagates out of this method and skips any remaining keys.
                        int tmpEventsQueueSizeConfigValue = Integer.parseInt(value);
                        int lastQueueSizeValue = configManager.getConfigValue("eventsManagerMaxQueue", tmpEventsQueueSizeConfigValue);
                        eventsManager.setsQueueMaxSize(lastQueueSizeValue);
                    }
                    break;
                case ENABLE_RAW_PROP_FULL:
                    // The native cases from here on create their target through
                    // ensureNativeGlobalEPs but still call configManager, so they require
                    // internalGlobalInit to have run.
                    ensureNativeGlobalEPs();
                    boolean tmpEnabledRawPropFull = Boolean.parseBoolean(value);
                    boolean lastEnabledRawPropFullValue = configManager.getConfigValue(key, tmpEnabledRawPropFull);
                    nativeGlobalEPs.setIsEnabledFullRawDataResponse(lastEnabledRawPropFullValue);
                    break;
                case ENABLE_RAW_DATA_PROP:
                    ensureNativeGlobalEPs();
                    boolean tmpEnableRawDataProp = Boolean.parseBoolean(value);
                    boolean shouldSend = configManager.getConfigValue(key, tmpEnableRawDataProp);
                    nativeGlobalEPs.setIsEnabledRawDataResponse(shouldSend);
                    break;
                case ALLOW_NON_ORGANIC_OVERRIDE_PROP:
                    ensureNativeGlobalEPs();
                    boolean tmpAllowNonOrganicOverrideProp = Boolean.parseBoolean(value);
                    boolean shouldSendNonOrganicOverridePropData = configManager.getConfigValue(key, tmpAllowNonOrganicOverrideProp);
                    nativeGlobalEPs.setShouldAllowNonOrganicClickOverride(shouldSendNonOrganicOverridePropData);
                    break;
                case USE_HTTP_PROP:
                    ensureNativeGlobalEPs();
                    boolean tmpUseHttpProp = Boolean.parseBoolean(value);
                    boolean shouldSendUseHttpProp = configManager.getConfigValue(key, tmpUseHttpProp);
                    nativeGlobalEPs.setUseHttpProp(shouldSendUseHttpProp);
                    break;
                case OVERRIDE_IMAGE_LOAD:
                    ensureNativeGlobalEPs();
                    boolean tmpOverrideImageLoad = Boolean.parseBoolean(value);
                    boolean shouldSendOverrideImageLoadProp = configManager.getConfigValue(key, tmpOverrideImageLoad);
                    nativeGlobalEPs.setOverrideImageLoad(shouldSendOverrideImageLoadProp);
                    break;
                case FEATURE_FORCE_CLICK_ON_APP:
                    ensureNativeGlobalEPs();
                    // String flags pass the raw value without parsing it.
                    String forceclickValue = configManager.getConfigValue(key, value);
                    nativeGlobalEPs.setForceClickOnPackage(forceclickValue);
                    break;
                case DISABLE_LOCATION_COLLECTION:
                    ensureNativeGlobalEPs();
                    boolean tmpDisableLocationColelction = Boolean.parseBoolean(value);
                    boolean disableLocationCollectionValueFlag = configManager.getConfigValue(key, tmpDisableLocationColelction);
                    nativeGlobalEPs.setDisableLocationCollection(disableLocationCollectionValueFlag);
                    break;
                case HOST_NAME:
                    ensureNativeGlobalEPs();
                    String hostValue = configManager.getConfigValue(key, value);
                    nativeGlobalEPs.setAndValidateBaseUrl(hostValue);
                    break;
                case API_PARAMS:
                    ensureNativeGlobalEPs();
                    String configParamsApiValue = configManager.getConfigValue(key, value);
                    // Both the config value and the caller's value are parsed into maps and
                    // merged, with config entries winning: caller {a=1, b=2} and config {b=3} give
                    // {a=1, b=3}.
                    Map<String, String> configMapProp = nativeGlobalEPs.getApiParams(configParamsApiValue);
                    Map<String, String> inputMapProp = nativeGlobalEPs.getApiParams(value);
                    inputMapProp.putAll(configMapProp);
                    nativeGlobalEPs.setApiParamsMap(inputMapProp);
                    break;
                default:
                    // A later call with the same key overwrites the earlier value.
                    extraProperties.put(key, value);
                    break;
            }
        }
    }

    @Override
    public void setLogLevel(int logLevel) {
        // Needs monitorHelper from internalGlobalInit; when the monitor is enabled, the requested
        // level is ignored and 3 is used.
        boolean isSdkMonitorEnabled = monitorHelper.isSdkMonitorEnabled();
        if (isSdkMonitorEnabled) {
            logLevel = 3;
        }
        Logger2.setLogLevel(logLevel);
    }


    @Override
    public void reportTaboolaEvent(TBLPublisherInfo publisher, TBLSessionInfo sessionData, TBLEvent... tblEvents) {
        // A null varargs array returns at once; events of any other type are logged and skipped.
        if (tblEvents == null) return;
        List<TBLMobileEvent> mobileEvents = new ArrayList<>();
        for (TBLEvent event : tblEvents) {
            if (event instanceof TBLMobileEvent) {
                mobileEvents.add((TBLMobileEvent) event);
            } else {
                Logger2.e(TAG, "Taboola event type is unrecognizable.");
            }
        }
        // The events manager is called only when at least one mobile event remains.
        if (!mobileEvents.isEmpty()) {
            eventsManager.reportTaboolaMobileEvent(publisher, sessionData, mobileEvents.toArray(new TBLMobileEvent[0]));
        }
    }
}
