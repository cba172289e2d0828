/*
 * Stores each user-made theme history as a JSON row keyed by its hash key and returns the rows
 * newest first; one shared instance wraps the SQLite database.
 */
package com.lantatix.fineadscreensdk.config.theme;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.ArrayList;

import themedata.ThemeHistoryData;

/**
 * The photo/GIF themes the user made (ThemeHistoryData as JSON), keyed by their hash key, newest
 * first.
 */
public class ScreenThemeHistoryDB extends SQLiteOpenHelper {
    private static final String DB_NAME = "db_screen_theme_history";
    private static final String TABLE = "tb_theme_history";
    private static ScreenThemeHistoryDB instance;

    /**
     * Keeps the application context, so the singleton doesn't hold on to an activity.
     */
    public static synchronized ScreenThemeHistoryDB getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenThemeHistoryDB(context.getApplicationContext());
        }
        return instance;
    }

    private ScreenThemeHistoryDB(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // hash_key is the primary key, so there is at most one row per theme; created is what the
        // list is sorted by.
        db.execSQL("CREATE TABLE " + TABLE + " (hash_key TEXT PRIMARY KEY, data TEXT, created INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * With CONFLICT_REPLACE, saving a theme whose hash key already exists overwrites its row, data
     * and created time, instead of failing.
     */
    public void saveHistory(ThemeHistoryData history) {
        ContentValues values = new ContentValues();
        values.put("hash_key", history.getHashKey());
        values.put("data", history.toJsonString());
        values.put("created", history.createdTime);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteThemeByKey(String hashKey) {
        getWritableDatabase().delete(TABLE, "hash_key = ?", new String[]{hashKey});
    }

    /**
     * Reads only the data column, sorted by created descending; for example, times 300, 100, 200
     * come back as 300, 200, 100. Try-with-resources closes the cursor.
     */
    public ArrayList<ThemeHistoryData> getHistoryList() {
        ArrayList<ThemeHistoryData> list = new ArrayList<>();
        Gson gson = new Gson();
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"data"}, null, null, null, null, "created DESC")) {
            while (cursor.moveToNext()) {
                list.add(ThemeHistoryData.fromString(gson, cursor.getString(0)));
            }
        }
        return list;
    }
}
