package com.themesdk.feature.network.data;

import com.lantatix.fineadscreensdk.data.GSONData;

/**
 * The theme keyword ranking from the server; ConfigDatabase.saveThemeKeyword reads its items with Gson.
 */
public class FineAppRankKeywordResult extends GSONData {
    public static class KeywordItem extends GSONData {
    }
}
