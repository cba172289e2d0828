/*
 * Reads and writes app settings in Android SharedPreferences through static helpers that need no
 * instance. Most typed getters and setters go through getPrefs, which opens one private file on
 * the application context, while the *Default getters read the default preferences file and fall
 * back to the given default on any exception. A null context makes the typed getters return their
 * default and the typed setters do nothing. Session ids are stored per apiParams next to a
 * separate timestamp, and getUserSession treats an id as expired one hour after that timestamp.
 * Setters use apply, which writes in the background, while the stats set and crash details use
 * commit, which writes before returning.
 */
package app.logging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

public class PreferenceStore {

    /**
     * Key strings are the stored identity of each value; changing one orphans data already saved
     * under the old string.
     */
    private static final String advertisingIdSharedPrefsKey = "com.taboola.android.ADVERTISING_ID_SHARED_PREFERENCES_KEY";
    private static final String apiSessionIdSharedPrefsKey = "com.taboola.android.API_SESSION_SHARED_PREFS_KEY";
    private static final String apiSessionTimestampSharedPrefsKey = "com.taboola.android.API_SESSION_TIMESTAMP_SHARED_PREFS_KEY";
    private static final String eventQueuePersistesKey = "com.taboola.android.event_queue_persistance";
    /**
     * Package-private so other classes in app.logging can read or write these same keys.
     */
    static final String configSharedPrefsKey = "com.taboola.android.CONFIGURATION_SHARED_PREFS_KEY";
    static final String configPublisherNameSharedPrefsKey = "com.taboola.android.CONFIGURATION_PUBLISHER_SHARED_PREFS_KEY";
    static final String configUniqueIdKey = "com.taboola.android.CONFIGURATION_UNIQUE_ID";
    private static final String maxWidgetSizeSharedPrefsKey = "com.taboola.android.MAX_WIDGET_SIZE_SHARED_PREFS_KEY";
    static final String SHARED_PREFERENCES_KEY = "com.taboola.android.SHARED_PREFERENCES_KEY";
    private static final String isoCode = "com.taboola.android.ISO_CODE";

    private static final String storiesTooltipNumberOfAppearance = "com.taboola.android.STORIES_TOOL_TIP_NUMBER_OF_APPEARANCE";

    /**
     * Tag passed to Logger2 by every log call in this class.
     */
    public static final String logTag = "l";

    public static String getIsoCode(@NonNull Context context) {
        // Returns "undefined" when no code was saved or the context is null.
        return getStringPref(context, isoCode, "undefined");
    }

	/**
	 * These keys are built from the class's simple name, so renaming the class changes them and
	 * earlier crash details are no longer found.
	 */
	public static final String lastCrashMsgKey = PreferenceStore.class.getSimpleName() + ".last_crash_detected_msg";
	public static final String lastCrashTraceKey = PreferenceStore.class.getSimpleName() + ".last_crash_detected_trace";

    public static boolean getBooleanPref(Context context, String key, boolean defaultValue) {

        // A null context yields the default instead of throwing, the same guard used by
        // getIntPref, getLongPref and getStringPref.
        if (context == null) {
            return defaultValue;
        }
        SharedPreferences preferences = getPrefs(context);
        // Not wrapped in try, so a non-boolean stored under key throws ClassCastException to the
        // caller.
        return preferences.getBoolean(key, defaultValue);
    }

    public static boolean getBooleanDefault(Context context, String key, boolean defaultValue) {

        if (context == null) {
            return defaultValue;
        }
	
        boolean result;
        // Reads the app's default preferences file, not the private file from getPrefs, so keys
        // written by setBooleanPref are not seen here; any exception, such as a type mismatch, is
        // logged and the default returned.
        try {
            result = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
        } catch (Exception e) {
            result = defaultValue;
            Logger2.e(logTag, e.getMessage(), e);
        }
        return result;
    }

    public static int getIntPref(Context context, String key, int defaultValue) {

        if (context == null) {
            return defaultValue;
        }
        SharedPreferences preferences = getPrefs(context);
        return preferences.getInt(key, defaultValue);
    }

    public static int getIntDefault(Context context, String key, int defaultValue) {

        if (context == null) {
            return defaultValue;
        }
        int result;
        try {
            // Same default-file read as getBooleanDefault; a failure is logged and yields
            // defaultValue.
            result = PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
        } catch (Exception e) {
            result = defaultValue;
            Logger2.e(logTag, e.getMessage(), e);
        }



        return result;
    }

    public static long getLongPref(Context context, String key, long defaultValue) {

        if (context == null) {
            return defaultValue;
        }
        SharedPreferences preferences = getPrefs(context);
        return preferences.getLong(key, defaultValue);
    }

    public static SharedPreferences getPrefs(@NonNull Context context) {
        // The application context makes the file independent of which Activity or Service supplied
        // context, and MODE_PRIVATE limits access to this app. A null context throws here, so
        // callers must check first.
        return context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    public static String getAppSessionId(Context context) {
        // Empty string when no id was saved.
        return getStringPref(context, "appSessionId", "");
    }

    public static String getCachedAdvertisingId(Context context) {

        // Null when no id has been cached.
        String id = getStringPref(context, advertisingIdSharedPrefsKey, null);
        Logger2.d(logTag, "getCachedAdvertisingId :: id = " + id);
        return id;
    }

    public static int getCachedMaxWidgetSize(Context context) {

        // 0 means no size was cached.
        int size = getIntPref(context, maxWidgetSizeSharedPrefsKey, 0);
        Logger2.d(logTag, "getCachedMaxWidgetSize :: Size = " + size);
        return size;
    }

    public static String getConfig(Context context) {
        // Null when no config string was saved.
        return getStringPref(context, configSharedPrefsKey, null);
    }

    public static String getConfigPublisherName(Context context) {
        return getStringPref(context, configPublisherNameSharedPrefsKey, null);
    }

    public static String getConfigUniqueId(@NonNull Context context) {
        return getStringPref(context, configUniqueIdKey, null);
    }

    public static long getFsdCheckTimestamp(Context context, long defaultValue) {
        return getLongPref(context, "fsdTs", defaultValue);
    }

    public static long getFsdFail(Context context, int defaultValue) {

        return getLongPref(context, "fsdFail", defaultValue);
    }

    public static long getFsdNext(Context context, long defaultValue) {
        return getLongPref(context, "fsdNext", defaultValue);
    }

    public static String getFsdResetValue(Context context, String defaultValue) {
        return getStringPref(context, "fsdResetSharedPrefValue", defaultValue);
    }

    public static int getFsdRetries(Context context, int defaultValue) {
        return getIntPref(context, "fsdNumOfRetries", defaultValue);
    }

    public static boolean getFsdStatsEnabled(Context context, boolean defaultValue) {
        return getBooleanPref(context, "statsEnabled", false);
    }

    /**
     * Synchronized on the class, as are overrideFsdStatsKibana and addFsdStatsKibana, so reads of
     * the string set do not interleave with their updates.
     */
    public static synchronized Set<String> getFsdStatsKibana(Context context, Set<String> defaultValue) {
        Set<String> set;
        try {
            if (context == null) {
                Logger2.d(PreferenceStore.logTag, "getFsdStatsKibana: context is null.");
                return defaultValue;
            }
            SharedPreferences prefs = getPrefs(context);
            // getStringSet throws ClassCastException if the key holds another type; the catch maps
            // that to defaultValue.
            set = prefs.getStringSet("fsdStatsKibana", defaultValue);
        } catch (Exception e) {
            Logger2.d(PreferenceStore.logTag, "Unable to get kibana stats");
            set = defaultValue;
        }


        // After this the method returns null only when defaultValue is null.
        if (set == null){
            set = defaultValue;
        }




        return set;
    }

    public static long getFsdSuccess(Context context, long defaultValue) {
        return getLongPref(context, "fsdSucc", defaultValue);
    }

	public static boolean getIsFSdActive(Context context, boolean defaultValue ) {
		return getBooleanPref(context, "fsdActive", defaultValue);
	}

	/**
	 * Returns the crash details stored by {@link #setLastCrashDetected}.
	 * @param context application's context.
	 * @return a pair of message and stack trace, empty strings when nothing was stored.
	 */
	public static Pair<String, String> getLastCrashDetected(@NonNull Context context){


		// No null check here; context must be non-null or getPrefs throws.
		final SharedPreferences prefs = getPrefs(context);
		// Each part defaults to an empty string on its own, so a pair can hold a message with an
		// empty trace.
		final String lastCrashMsg = prefs.getString(lastCrashMsgKey, "");
		final String lastCrashTrace = prefs.getString(lastCrashTraceKey, "");
		return new Pair<>(lastCrashMsg, lastCrashTrace);
	}

	/**
	 * Returns how many times the stories tooltip was shown.
	 */
	public static int getStoriesTooltipNumberOfAppearance(@NonNull Context context) {
		// Reads 0 when never counted or when the context is null.
		return PreferenceStore.getIntPref(context, storiesTooltipNumberOfAppearance, 0);
	}

    /**
     * Returns the cached session id, or "init" once it is older than one hour.
     */
    @Nullable
    public static String getUserSession(Context context, String apiParams) {
        // The key is the session prefix plus keySuffix, so each apiParams value has its own id; an
        // unset id reads as "init".
        String sessionId = getStringPref(context, apiSessionIdSharedPrefsKey + keySuffix(apiParams), "init");
        long timestamp = getUserSessionTimestamp(context, apiParams);
        // 3600000 ms is one hour; e.g. with no saved timestamp it reads 0, so any time later than
        // one hour past the epoch resets the id to "init" even if an id was stored.
        if (System.currentTimeMillis() > timestamp + 3600000L) {
            sessionId = "init";
        }
        return sessionId;
    }

    @Nullable
    public static long getUserSessionTimestamp(Context context, String apiParams) {
        // 0 when no timestamp was stored for this apiParams.
        return getLongPref(context, apiSessionTimestampSharedPrefsKey + keySuffix(apiParams), 0L);
    }

    public static String keySuffix(String apiParams) {
        // e.g. "abc" gives "_abc"; a null apiParams gives "_null" through string concatenation, so
        // all null callers share one key.
        return "_" + apiParams;
    }

    public static String getStringPref(Context context, String key, String defaultValue) {

        if (context == null) {
            return defaultValue;
        }
	
        SharedPreferences preferences = getPrefs(context);
    
        // Unlike getStringDefault, exceptions from this read are not caught.
        return preferences.getString(key, defaultValue);
    }
    
    public static String getStringDefault(Context context, String key, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        
        String result;
        try {
            // The default preferences file is a different file from getPrefs, so values saved
            // through setStringPref are not read here.
            result = PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
        } catch (Exception e) {
            result = defaultValue;
            Logger2.e(logTag, e.getMessage(), e);
        }
        
        return result;
    }

    public static void setBooleanPref(Context context, String key, boolean value) {

        if (context == null) {
            return;
        }
        // apply updates memory at once and disk in the background, so the value is readable
        // immediately but the disk write finishes later.
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setIntPref(Context context, String key, int value) {

        if (context == null) {
            return;
        }
        getPrefs(context).edit().putInt(key, value).apply();
    }

	/**
	 * Increments the number of times the stories tooltip was shown.
	 */
	public static void  addStoriesTooltipNumberOfAppearance(@NonNull Context context) {
		// Reads the current count and stores it plus one, so the first call stores 1; with a null
		// context the read gives 0 and the write is skipped.
		setIntPref(context, storiesTooltipNumberOfAppearance, getStoriesTooltipNumberOfAppearance(context) + 1);
	}

    public static String loadEventsQueue(Context context) {

        // Null when no queue was saved; saveEventsQueue writes the same key.
        return getStringPref(context, eventQueuePersistesKey, null);
    }

    public static void setLongPref(Context context, String key, long value) {

        if (context == null) {
            return;
        }
        getPrefs(context).edit().putLong(key, value).apply();
    }

    public static void setStringPref(Context context, String key, String value) {

        if (context == null) {
            return;
        }
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static void setIsoCode(@NonNull Context context, String isoCodeValue) {
        setStringPref(context, PreferenceStore.isoCode, isoCodeValue);
    }
   
	/**
	 * commit writes synchronously, so the set is on disk before the lock is released; newSet
	 * replaces the stored set entirely and any failure is only logged.
	 */
	public static synchronized void overrideFsdStatsKibana(Context context, Set<String> newSet) {
		try {
			if (context == null) {
				Logger2.d(PreferenceStore.logTag, "overrideFsdStatsKibana: context is null.");
				return;
			}
			SharedPreferences prefs = getPrefs(context);
			prefs.edit().putStringSet("fsdStatsKibana", newSet).commit();
		} catch (Exception e) {
			Logger2.d(PreferenceStore.logTag, "Unable to override kibana stats");
		}
	}

	public static synchronized void addFsdStatsKibana(Context context, String stat) {
		try {
			if (context == null) {
				Logger2.d(PreferenceStore.logTag, "addFsdStatsKibana: context is null.");
				return;
			}
			SharedPreferences prefs = getPrefs(context);
			// A null default tells an absent key apart so an empty set can be started.
			Set<String> set = prefs.getStringSet("fsdStatsKibana", null );
			if (null == set) {
				set = new HashSet<>();
			}

			// The set returned by getStringSet must not be modified, so the stat goes into a copy
			// that is then stored.
			final HashSet<String> newSet = new HashSet<>(set);

			// Adding a stat already present leaves the set unchanged.
			newSet.add(stat);
			prefs.edit().putStringSet("fsdStatsKibana", newSet).commit();
		} catch (Exception e) {
			Logger2.d(PreferenceStore.logTag, "Unable to add kibana stats");
		}
	}

    public static void saveConfig(Context context, String configValue) {
        // Overwrites the whole config string that getConfig reads back.
        setStringPref(context, configSharedPrefsKey, configValue);
    }

    public static void saveEventsQueue(Context context, String jsonBlob) {

        // Overwrites any earlier queue; loadEventsQueue reads it back.
        setStringPref(context, eventQueuePersistesKey, jsonBlob);
    }

    public static void setAppSessionId(Context context, String appSessionId) {
        setStringPref(context, "appSessionId", appSessionId);
    }

    public static void setCachedAdvertisingId(Context context, String id) {
        setStringPref(context, advertisingIdSharedPrefsKey, id);
    }

    public static void setCachedMaxWidgetSize(Context context, int size) {
        setIntPref(context, maxWidgetSizeSharedPrefsKey, size);
    }

    public static void setConfigPublisherName(Context context, String value) {
        setStringPref(context, configPublisherNameSharedPrefsKey, value);
    }

    public static void setConfigUniqueId(@NonNull Context context, String configUniqueIdValue) {
        setStringPref(context, configUniqueIdKey, configUniqueIdValue);
    }

    /**
     * The key literal must match the one in getFsdCheckTimestamp; the same pairing holds for each
     * fsd getter and setter below.
     */
    public static void setFsdCheckTimestamp(Context context, long timeStamp) {
        setLongPref(context, "fsdTs", timeStamp);
    }

    public static void setFsdFail(Context context, long fail) {
        setLongPref(context, "fsdFail", fail);
    }

    public static void setFsdNext(Context context, long next) {
        setLongPref(context, "fsdNext", next);
    }

    public static void setFsdResetValue(Context context, String value) {
        setStringPref(context, "fsdResetSharedPrefValue", value);
    }

    /**
     * Pairs with getFsdRetries through "fsdNumOfRetries".
     */
    public static void setFsdRetry(Context context, int retry) {
        setIntPref(context, "fsdNumOfRetries", retry);
    }

    public static void setFsdStatsEnabled(Context context, boolean enabled) {

        setBooleanPref(context, "statsEnabled", enabled);
    }

    public static void setFsdSuccess(Context context, long success) {
        setLongPref(context, "fsdSucc", success);
    }

	public static void setIsFSdActive(Context context, boolean isActive) {
		setBooleanPref(context, "fsdActive", isActive);
	}

	/**
	 * Stores the message and stack trace of a detected crash.
	 */
	public static void setLastCrashDetected(@NonNull Context context,String message,String stackTrace){


		// No null check; context must be non-null. Message and trace are committed in two separate
		// synchronous writes, message first, so they are not stored as one unit.
		final SharedPreferences prefs = getPrefs(context);
		prefs.edit().putString(lastCrashMsgKey, message).commit();
		prefs.edit().putString(lastCrashTraceKey, stackTrace).commit();
	}

    public static void setUserSession(Context context, String sessionId, String apiParams) {
        // Pair with setUserSessionTimestamp: getUserSession resets to "init" when the timestamp is
        // more than an hour old, so saving an id without refreshing the timestamp leaves it
        // expired.
        setStringPref(context, apiSessionIdSharedPrefsKey + keySuffix(apiParams), sessionId);
    }

    public static void setUserSessionTimestamp(Context context, long timestamp, String apiParams) {
        // Compared by getUserSession against System.currentTimeMillis(), so it must be in epoch
        // milliseconds.
        setLongPref(context, apiSessionTimestampSharedPrefsKey + keySuffix(apiParams), timestamp);
    }
}
