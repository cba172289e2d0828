// Stand-in for the maker's ad layer (com.lantatix.finead.config.FineADConfig): the ad SDK's
// per-install settings. The install id is made once and kept in the app's preferences; the
// Google advertising id needs Google Play services, which are not here, so it is empty.
package com.lantatix.finead.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FineADConfig {
    private static final String PREFS = "finead_config";
    private static final String KEY_UUID = "uuid";

    private static FineADConfig instance;

    private final SharedPreferences prefs;

    private FineADConfig(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized FineADConfig getInstance(Context context) {
        if (instance == null) instance = new FineADConfig(context);
        return instance;
    }

    public synchronized String getUUID() {
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    public String getGoogleADID() {
        return "";
    }

    /**
     * The app's ad switch: ads are on; each load still ends in "no fill".
     */
    public boolean isEnableAD() {
        return true;
    }
}
