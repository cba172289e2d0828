/*
 * Keeps a one-table SQLite key/value store of string config entries, mostly JSON, in the app's
 * files directory. getInstance builds one shared instance at the path from resolveDbPath, and the
 * constructor creates tb_config. Each typed getter reads text through getConfigValue and parses it
 * as a JSONArray or a Gson PhotoThemeData, and returns null when the entry is absent or
 * unparseable. Each saver turns its data into text and writes it through setConfigValue, which
 * inserts a new row or updates the existing one.
 */
package app.data2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.themesdk.feature.network.data.FineAppRankKeywordResult;

import java.io.File;

import app.ui2.BaseDatabase;
import app.ui2.LogUtil2;
import photo.PhotoThemeData;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigDatabase extends BaseDatabase {
    public static final String TAG = ConfigDatabase.class.getSimpleName();
    public static String dbPath = null;
    public static ConfigDatabase instance;
    /**
     * setConfigValue writes the key under columns[0] and the value under columns[1], so the order
     * here matters.
     */
    public static final String[] columns = new String[]{"key", "value"};
    /**
     * key is the primary key, so each config name holds at most one row, and IF NOT EXISTS lets
     * this run on every start.
     */
    public static String[] createStatements = new String[]{"CREATE TABLE IF NOT EXISTS 'tb_config' ('key' VARCHAR(30) PRIMARY KEY  NOT NULL , 'value' TEXT)"};

    public ConfigDatabase(Context context, String path) {
        super(context, path, null);

        // The table is created only when open() reports success.
        if (this.open()) {
            for (int i = 0; i < createStatements.length; ++i) {
                this.execSQL(createStatements[i]);
            }
        }

    }

    /**
     * Builds the path once and caches it in the static dbPath, so later calls ignore their
     * context; for a files directory of /x/files the result is /x/files/db_theme_keyword.
     */
    public static String resolveDbPath(Context context) {
        if (dbPath == null) {
            dbPath = context.getFilesDir().getAbsolutePath();
            dbPath += File.separator;
            dbPath += "db_theme_keyword";
        }

        return dbPath;
    }

    /**
     * The first call with a non-null context creates the instance from the application context; a
     * null context before that returns null.
     */
    public static ConfigDatabase getInstance(Context context) {
        if (instance == null && context != null) {
            context = context.getApplicationContext();
            instance = new ConfigDatabase(context, resolveDbPath(context));
        }

        return instance;
    }

    /**
     * Returns the value of the matching row, or null when no row matches or the query throws; the
     * cursor is closed either way.
     */
    public String getConfigValue(String key) {
        String value = null;
        Cursor cursor = null;

        try {
            cursor = this.mDb.query("tb_config", columns, "key = ?", new String[]{key}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                value = cursor.getString(cursor.getColumnIndex("value"));
            }
        } catch (Exception e) {
            LogUtil2.printStackTrace(e);
        } finally {
            closeCursor(cursor);
        }

        return value;
    }

    public PhotoThemeData getPhotoEditDataForWallpaper() {
        try {
            // A missing entry gives null json, for which Gson returns null; malformed JSON throws
            // and is caught below, so both cases return null.
            String json = getConfigValue("CONFIG_PHOTO_EDIT_DATA_FROM_WALLPAPER");;
            Gson gson = new Gson();
            PhotoThemeData data = gson.fromJson(json, PhotoThemeData.class);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * An absent or empty entry returns null without parsing, and text that is not a JSON array is
     * logged and also gives null; the JSONArray getters below follow the same steps for their own
     * keys.
     */
    public JSONArray getPromotionList() {
        JSONArray array = null;
        try {
            String arrayData = this.getConfigValue("CONFIG_PROMOTION_FROM_SERVER");
            if (!TextUtils.isEmpty(arrayData)) {
                array = new JSONArray(arrayData);
            }
        } catch (Exception e) {
            LogUtil2.printStackTrace(e);
        }

        return array;
    }

    public JSONArray getRecommendGifList() {
        JSONArray array = null;
        try {
            String arrayData = this.getConfigValue("CONFIG_RECOMMEND_GIF_FROM_SERVER");
            if (!TextUtils.isEmpty(arrayData)) {
                array = new JSONArray(arrayData);
            }
        } catch (Exception e) {
            LogUtil2.printStackTrace(e);
        }

        return array;
    }

    public JSONArray getRecommendPhotoList() {
        JSONArray array = null;
        try {
            String arrayData = this.getConfigValue("CONFIG_RECOMMEND_PHOTO_FROM_SERVER");
            if (!TextUtils.isEmpty(arrayData)) {
                array = new JSONArray(arrayData);
            }
        } catch (Exception e) {
            LogUtil2.printStackTrace(e);
        }

        return array;
    }

    /**
     * Returns the stored text unparsed, or null.
     */
    public String getRecommendPhotoListForSearch() {
        String data = null;
        try {
            data = getConfigValue("CONFIG_RECOMMEND_PHOTO_FOR_SERVER_FROM_SERVER");;
        } catch (Exception e) {
            LogUtil2.printStackTrace(e);
        }

        return data;
    }

    public JSONArray getThemeKeywordRankList() {
        JSONArray array = null;
        try {
            String arrayData = this.getConfigValue("CONFIG_THEME_KEYWORD_FROM_SERVER");
            if (!TextUtils.isEmpty(arrayData)) {
                array = new JSONArray(arrayData);
            }
        } catch (Exception e) {
            LogUtil2.printStackTrace(e);
        }

        return array;
    }

    /**
     * The toString text is read back by getPhotoEditDataForWallpaper with Gson, so it is parsed as
     * PhotoThemeData JSON; a null object or empty text writes nothing.
     */
    public void savePhotoEditDataForWallpaper(PhotoThemeData photoData) {
        if (photoData != null && !TextUtils.isEmpty(photoData.toString())) {
            setConfigValue("CONFIG_PHOTO_EDIT_DATA_FROM_WALLPAPER", photoData.toString());
        }
    }

    /**
     * Writes at any length: an empty array gives "[]", which is non-empty text and so replaces the
     * earlier list.
     */
    public void savePromotionStringJsonArray(JSONArray array) {
        setConfigValue("CONFIG_PROMOTION_FROM_SERVER", array.toString());
    }

    public void saveRecommendGifStringJsonArray(JSONArray array) {
        // An empty array is skipped and the earlier list is kept.
        if (array.length() > 0) {
            setConfigValue("CONFIG_RECOMMEND_GIF_FROM_SERVER", array.toString());
        }

    }

    public void saveRecommendListForSearch(String data) {
        setConfigValue("CONFIG_RECOMMEND_PHOTO_FOR_SERVER_FROM_SERVER", data);
    }

    public void saveRecommendPhotoStringJsonArray(JSONArray array) {
        if (array.length() > 0) {
            setConfigValue("CONFIG_RECOMMEND_PHOTO_FROM_SERVER", array.toString());
        }

    }

    /**
     * Each element makes a Gson round trip through KeywordItem, so only the fields that class maps
     * are stored. An element that fails to map is logged and left out, so for three objects where
     * the second fails, two are saved. A non-object element makes getJSONObject throw outside the
     * inner try, which ends the loop and saves nothing.
     */
    public void saveThemeKeyword(JSONArray array) {
        try {
            JSONArray changedArray = new JSONArray();
            int len = array.length();

            int i;
            JSONObject obj;

            for(i = 0; i < len; ++i) {
                obj = array.getJSONObject(i);

                try {
                    Gson gson = new Gson();
                    FineAppRankKeywordResult.KeywordItem kw = gson.fromJson(obj.toString(), FineAppRankKeywordResult.KeywordItem.class);

                    if (kw != null) {
                        changedArray.put(new JSONObject(gson.toJson(kw)));
                    }
                } catch (Exception e) {
                    LogUtil2.printStackTrace(e);
                }
            }

            if (changedArray.length() > 0) {
                setConfigValue("CONFIG_THEME_KEYWORD_FROM_SERVER", changedArray.toString());
            }
        } catch (Exception e) {
            LogUtil2.printStackTrace(e);
        }

    }

    /**
     * Stores the array as given, without the per-item mapping of saveThemeKeyword.
     */
    public void saveThemeKeywordStringJsonArray(JSONArray array) {
        if (array.length() > 0) {
            setConfigValue("CONFIG_THEME_KEYWORD_FROM_SERVER", array.toString());
        }

    }

    /**
     * A null or empty key or value returns without writing, so an entry cannot be cleared here.
     * Database errors are logged, not thrown.
     */
    public void setConfigValue(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            String curValue = getConfigValue(key);
            ContentValues cvs = new ContentValues();
            cvs.put(columns[0], key);
            cvs.put(columns[1], value);
            LogUtil2.e(TAG, "setConfigValue )) key : " + key + " / value : " + value);

            try {
                // No stored value means a new row; otherwise the row for the key is overwritten.
                if (TextUtils.isEmpty(curValue)) {
                    this.mDb.insert("tb_config", null, cvs);
                } else {
                    this.mDb.update("tb_config", cvs, "key = ? ", new String[]{key});
                }
            } catch (Exception e) {
                LogUtil2.printStackTrace(e);
            }
        }
    }
}
