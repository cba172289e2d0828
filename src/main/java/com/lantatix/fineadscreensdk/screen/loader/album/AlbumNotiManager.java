/*
 * Lists photos from MediaStore, newest first, and tracks which one is shown. The list is limited
 * to the buckets saved under "albumSelectedIdKey", or covers every image when none are saved. A
 * stored index picks the current photo. getAlbumNotiData and changeAlbumNotiData both rebuild the
 * list on each call, so new or removed photos show up at once.
 */
package com.lantatix.fineadscreensdk.screen.loader.album;

import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lantatix.fineadscreensdk.config.ConfigManager;

import org.json.JSONArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The photos of the albums chosen in AlbumSelectedActivity (all photos while none are chosen),
 * newest first, and which of them the screen, notification and widget show.
 */
public class AlbumNotiManager {
    private static AlbumNotiManager instance;
    private final Context mContext;
    private final SharedPreferences preferences;

    private AlbumNotiManager(Context context) {
        mContext = context;
        preferences = context.getSharedPreferences("album_contents", Context.MODE_PRIVATE);
    }

    public static synchronized AlbumNotiManager getInstance(Context context) {
        // The application context is kept, so the singleton holds no activity.
        if (instance == null) instance = new AlbumNotiManager(context.getApplicationContext());
        return instance;
    }

    public ArrayList<AlbumContentsData> getAlbumList() {
        ArrayList<AlbumContentsData> list = new ArrayList<>();
        ArrayList<String> args = new ArrayList<>();
        try {
            String saved = ConfigManager.getInstance(mContext).getContentsConfig("albumSelectedIdKey");
            // An empty saved value counts as an empty array, which means no album filter.
            JSONArray ids = new JSONArray(TextUtils.isEmpty(saved) ? "[]" : saved);
            for (int i = 0; i < ids.length(); i++) args.add(ids.getString(i));
        } catch (Exception e) {
            // A parse failure keeps the ids read so far, or none at all.
            e.printStackTrace();
        }
        // This builds one placeholder per id; for example, 3 ids give BUCKET_ID IN (?,?,?) with
        // the ids bound as arguments.
        String selection = args.isEmpty() ? null
                : MediaStore.Images.Media.BUCKET_ID + " IN (" + TextUtils.join(",", java.util.Collections.nCopies(args.size(), "?")) + ")";
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.ORIENTATION};
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        // Try-with-resources closes the cursor, and DATE_TAKEN DESC puts the newest photo first.
        try (Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                selection, args.isEmpty() ? null : args.toArray(new String[0]), MediaStore.Images.Media.DATE_TAKEN + " DESC")) {
            // A null cursor leaves the list empty.
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                // The date is formatted as year.month.day in the device locale, and the
                // orientation is kept as its degree value in text.
                list.add(new AlbumContentsData(id, format.format(new Date(cursor.getLong(1))), null,
                        ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), String.valueOf(cursor.getInt(2))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** The photo shown now; null when the albums hold none. */
    public AlbumContentsData getAlbumNotiData() {
        ArrayList<AlbumContentsData> list = getAlbumList();
        if (list.isEmpty()) return null;
        // The stored index is wrapped by the list size; for example, index 5 with 3 photos gives 5
        // % 3 = 2, the third photo.
        return list.get(preferences.getInt("index", 0) % list.size());
    }

    /** Moves to the next photo of the albums, back to the first after the last. */
    public AlbumContentsData changeAlbumNotiData() {
        // The index is never reset here, since the modulo in getAlbumNotiData keeps any value in
        // range.
        preferences.edit().putInt("index", preferences.getInt("index", 0) + 1).apply();
        return getAlbumNotiData();
    }
}
