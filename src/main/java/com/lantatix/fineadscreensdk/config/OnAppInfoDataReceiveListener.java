/*
 * Callback carrying whether app info arrived, and that info as JSON.
 */
package com.lantatix.fineadscreensdk.config;

import org.json.JSONObject;

public interface OnAppInfoDataReceiveListener {
	void onAppInfoDataReceived(boolean received, JSONObject appInfo);
}
