// Stand-in for the maker's push SDK (com.lantatix.push, Firebase Cloud Messaging), which can't be
// had here: no push token; it keeps the two user flags the config request reports.
package com.lantatix.push;

import android.content.Context;

import org.json.JSONObject;

public class FineFCMManager {
	private static FineFCMManager instance;
	private boolean enableScreen;
	private boolean paidUser;

	public static synchronized FineFCMManager getInstance(Context context) {
		if (instance == null) instance = new FineFCMManager();
		return instance;
	}

	public void setEnableScreen(boolean enableScreen) {
		this.enableScreen = enableScreen;
	}

	public void setPaidUser(boolean paidUser) {
		this.paidUser = paidUser;
	}

	public JSONObject getFCMData() throws Exception {
		return new JSONObject().put("enableScreen", enableScreen).put("paidUser", paidUser);
	}
}
