package settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import app.news.ErrorLogger;
import model.AdConfig2;

/**
 * The stored contents-hub config (one row): update term, hub icons and the ad platforms per ad
 * type, with the time it was saved.
 */
public class AdConfigManager extends SQLiteOpenHelper {
	public static AdConfigManager instance;

	private AdConfigManager(Context context) {
		super(context, "chub_config.db", null, 1);
	}

	public static synchronized AdConfigManager createInstance(Context context) {
		if (instance == null) {
			// Application context, so the process-wide instance keeps no activity alive.
			instance = new AdConfigManager(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE CONFIG_DB (_id INTEGER PRIMARY KEY AUTOINCREMENT, gaKey TEXT, appSearchUrl TEXT, configUpdateTerm INTEGER, bgColor TEXT, searchBarColor TEXT, hubIcons TEXT, newsConfigurations TEXT, adConfigurations TEXT, last_update_time INTEGER);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * True when no config is stored or its configUpdateTerm (seconds) has passed.
	 */
	public synchronized boolean getConfigUpdateTime() {
		// The newest row. insertConfigData keeps at most one.
		try (Cursor cursor = getReadableDatabase().rawQuery("SELECT configUpdateTerm, last_update_time FROM CONFIG_DB ORDER BY _id DESC LIMIT 1", null)) {
			if (!cursor.moveToFirst()) {
				return true;
			}
			// The term is in seconds and the stamp in ms. Saved at T with a term of 3600, the
			// config is due after T + 3,600,000.
			return cursor.getLong(1) + cursor.getLong(0) * 1000L < System.currentTimeMillis();
		} catch (Exception e) {
			ErrorLogger.printStackTrace(e);
			// A failed read counts as due.
			return true;
		}
	}

	/**
	 * When the config was last saved, 0 when none is stored.
	 */
	public synchronized long getLastSavedTime() {
		try (Cursor cursor = getReadableDatabase().rawQuery("SELECT last_update_time FROM CONFIG_DB ORDER BY _id DESC LIMIT 1", null)) {
			return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
		} catch (Exception e) {
			ErrorLogger.printStackTrace(e);
			return 0L;
		}
	}

	/**
	 * Saves the config (it replaces the stored one) stamped with now. Null values only stamp the
	 * stored row, so the next update is due a full term later.
	 */
	public synchronized void insertConfigData(ContentValues values, boolean isClearData) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues time = new ContentValues();
			time.put("last_update_time", System.currentTimeMillis());
			if (values == null) {
				// Restamps the stored row. With no row stored this changes nothing, and the config
				// stays due.
				db.update("CONFIG_DB", time, null, null);
				return;
			}
			// Delete before insert keeps a single row.
			db.delete("CONFIG_DB", null, null);
			// Adds last_update_time to the caller's own values object.
			values.putAll(time);
			db.insert("CONFIG_DB", null, values);
		} catch (Exception e) {
			ErrorLogger.printStackTrace(e);
		}
	}

	/**
	 * The ad platforms stored for an ad type ("app", "app_news", "banner", ...), empty when none.
	 */
	public synchronized ArrayList<AdConfig2> getAdConfigData(String adTypeId) {
		ArrayList<AdConfig2> list = new ArrayList<>();
		try (Cursor cursor = getReadableDatabase().rawQuery("SELECT adConfigurations FROM CONFIG_DB ORDER BY _id DESC LIMIT 1", null)) {
			// A missing row or a null adConfigurations gives an empty list.
			if (cursor.moveToFirst() && cursor.getString(0) != null) {
				Gson gson = new Gson();
				for (JsonElement element : gson.fromJson(cursor.getString(0), JsonArray.class)) {
					JsonObject adType = element.getAsJsonObject();
					// An exception at any entry stops the scan. Platforms collected before it are
					// still returned.
					if (adTypeId.equals(adType.get("adTypeId").getAsString()) && adType.has("platforms")) {
						for (JsonElement platform : adType.getAsJsonArray("platforms")) {
							// One AdConfig2 per platform, in stored order.
							list.add(gson.fromJson(platform, AdConfig2.class));
						}
					}
				}
			}
		} catch (Exception e) {
			ErrorLogger.printStackTrace(e);
		}
		return list;
	}
}
