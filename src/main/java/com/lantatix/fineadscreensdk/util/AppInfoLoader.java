package com.lantatix.fineadscreensdk.util;

/**
 * Play store information of an app, as ConfigClient.doGetPlaystoreInfo delivers it.
 */
public class AppInfoLoader {

	public interface AppInfoLoaderListener {
		void onAppInfoReceived(boolean received, AppInfoData appInfoData);
	}

	/**
	 * Declares no fields or methods of its own.
	 */
	public static class AppInfoData {
	}
}
