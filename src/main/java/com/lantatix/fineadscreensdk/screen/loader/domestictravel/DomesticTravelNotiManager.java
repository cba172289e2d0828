package com.lantatix.fineadscreensdk.screen.loader.domestictravel;

import android.content.Context;

import com.lantatix.fineadscreensdk.config.ConfigManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * The travel spot of the day, from the spots that the server's category config for "domesticTrip"
 * lists ([{"title", "address", "linkUrl", "imageUrl"}, ...]); one a day, in turn.
 */
public class DomesticTravelNotiManager {
    private static DomesticTravelNotiManager instance;
    private final Context mContext;

    private DomesticTravelNotiManager(Context context) {
        mContext = context;
    }

    public static synchronized DomesticTravelNotiManager getInstance(Context context) {
        // Only the application context is kept, so the singleton holds no activity alive.
        if (instance == null) instance = new DomesticTravelNotiManager(context.getApplicationContext());
        return instance;
    }

    public DomesticTravelNotiData getDomesticTravelNotiData() {
        return getDomesticTravelData(ConfigManager.getInstance(mContext).getContentsCategoryConfig("domesticTrip"));
    }

    /** Null when the config lists no spot. */
    public DomesticTravelNotiData getDomesticTravelData(String config) {
        // An unparsable config throws, and an empty array makes the modulo divide by zero; both
        // fall into the catch and give null.
        try {
            JSONArray spots = new JSONArray(config);
            // The day of the year picks the spot: with 7 spots, day 45 gives index 45 % 7 = 3.
            JSONObject spot = spots.getJSONObject(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % spots.length());
            return new DomesticTravelNotiData(spot.optString("title"), spot.optString("address"), spot.optString("linkUrl"), spot.optString("imageUrl"));
        } catch (Exception e) {
            return null;
        }
    }
}
