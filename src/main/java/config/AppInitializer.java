/*
 * Stores the host app's startup values in static fields and then asks UiUtils to check the
 * contents-hub config. The result reaches the caller's LoadCallback. The getters read the stored
 * fields, so they return null or false until initialize has run.
 */
package config;

import android.content.Context;
import android.graphics.Typeface;

import app.news.UiUtils;
import listener.ConfigListener;
import listener.LoadCallback;

/**
 * Holds what the host app passes to the contents hub (version, lock state, font, keys) and loads
 * the hub config before the hub's news is used.
 */
public class AppInitializer {
	private static boolean fullVersion;
	private static boolean lockEnable;
	private static Typeface typeface;
	private static String appKey;
	private static String cHubKey;
	private static String googleAdId;

	public static void initialize(Context context, boolean fullVersion, boolean lockEnable, Typeface typeface, String appKey, String chubAppKey, String googleAdId, final LoadCallback callback) {
		AppInitializer.fullVersion = fullVersion;
		AppInitializer.lockEnable = lockEnable;
		AppInitializer.typeface = typeface;
		AppInitializer.appKey = appKey;
		AppInitializer.cHubKey = chubAppKey;
		AppInitializer.googleAdId = googleAdId;
		// The fields are assigned before the config check starts, so the getters return the new
		// values even when the check fails. A null callback is allowed; the outcome is then
		// dropped.
		UiUtils.checkContentsHubConfig(context, false, new ConfigListener() {
			@Override
			public void onSuccess() {
				if (callback != null) callback.onLoaded();
			}

			@Override
			public void onFailure() {
				if (callback != null) callback.onFailed();
			}
		});
	}

	public static boolean isFullVersion() {
		return fullVersion;
	}

	public static boolean isLockEnable() {
		return lockEnable;
	}

	public static Typeface getTypeface() {
		return typeface;
	}

	public static String getCHubKey() {
		return cHubKey;
	}
}
