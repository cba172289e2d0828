/*
 * Loads photo albums from MediaStore on a background thread as a list of WeatherData, one per
 * bucket. onStartLoading forces a fresh load each time the loader starts. loadInBackground walks
 * the images newest first, keeps the first image of each bucket as its thumbnail and counts every
 * image.
 */
package loader;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Loads the photo albums of MediaStore, newest photo first, for the album chooser.
 */
public class ToastHelper extends AsyncTaskLoader<ArrayList<WeatherData>> {

    public ToastHelper(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public ArrayList<WeatherData> loadInBackground() {
        LinkedHashMap<String, WeatherData> albums = new LinkedHashMap<>();
        // The column order fixes the indexes used below: 0 is _ID, 1 is BUCKET_ID and 2 is
        // BUCKET_DISPLAY_NAME.
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        try (Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC")) {
            // A null cursor yields an empty list, and try-with-resources closes the cursor either
            // way.
            while (cursor != null && cursor.moveToNext()) {
                String bucketId = cursor.getString(1);
                WeatherData album = albums.get(bucketId);
                // The LinkedHashMap keeps buckets in first-seen order, so albums come out ordered
                // by their newest photo. Photos A (bucket 1), B (bucket 2), C (bucket 1) give
                // bucket 1 with 2 images, then bucket 2 with 1.
                if (album == null) {
                    album = new WeatherData(bucketId, cursor.getString(2),
                            ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
                    albums.put(bucketId, album);
                }
                album.addImage();
            }
        }
        return new ArrayList<>(albums.values());
    }
}
