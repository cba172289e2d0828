// Stand-in for the link to the maker's "linker" host app, which is not installed here: the host app
// is never found, so there is nothing to ask, start or send to.
package linker;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public class HostAppIntentProvider {
	private static HostAppIntentProvider instance;

	public static synchronized HostAppIntentProvider getInstance(Context context) {
		if (instance == null) instance = new HostAppIntentProvider();
		return instance;
	}

	public void requestAppInfo() {
	}

	public boolean isInstalled() {
		return false;
	}

	public void installHostApp() {
	}

	public void doStartHostApp() {
	}

	public JSONObject getLinkerData() {
		return null;
	}

	/**
	 * -1: not sent (no host app).
	 */
	public int sendEventData(String extra) {
		return -1;
	}

	public Intent getStartHostAppIntent() {
		return null;
	}
}
