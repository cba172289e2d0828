package com.lantatix.fineadscreensdk.screen.loader.humor;

import android.content.Context;

import com.lantatix.fineadscreensdk.config.ConfigManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * The humor post of the day, from the posts that the server's category config for "humor" lists
 * ([{"title", "url", "imageUrl"}, ...]); one a day, in turn.
 */
public class HumorNotiManager {
    /**
     * This is an eager singleton with no state, so one shared instance serves all callers.
     */
    private static final HumorNotiManager instance = new HumorNotiManager();

    public static HumorNotiManager getInstance() {
        return instance;
    }

    public HumorData getHumorNotiData(Context context) {
        return getHumorData(ConfigManager.getInstance(context).getContentsCategoryConfig("humor"));
    }

    /** Null when the config lists no post. */
    public HumorData getHumorData(String config) {
        try {
            JSONArray posts = new JSONArray(config);
            // The index is the day of the year modulo the post count: with 4 posts, day 10 gives
            // index 2. With no posts this throws and null is returned.
            JSONObject post = posts.getJSONObject(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % posts.length());
            return new HumorData(post.optString("title"), post.optString("url"), post.optString("imageUrl"));
        } catch (Exception e) {
            return null;
        }
    }
}
