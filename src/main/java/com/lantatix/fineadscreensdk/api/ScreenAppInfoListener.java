package com.lantatix.fineadscreensdk.api;

import org.json.JSONObject;

/**
 * Told the app info that ScreenAPI asked of the server or of the linked host app.
 */
public interface ScreenAppInfoListener {
    /**
     * received tells whether a reply arrived; appInfo carries its data.
     */
    void onReceived(boolean received, JSONObject appInfo);
}
