/*
 * Drives the album feature end to end under Robolectric. A registered provider plays the media
 * store, and the loader's settings row opens the album chooser. Confirming the chooser stores the
 * chosen bucket ids in the config, and the loader's view then shows and steps through that album's
 * photos.
 */
package album;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.screen.loader.album.AlbumContentsLoader;
import com.lantatix.fineadscreensdk.screen.loader.album.AlbumSelectedActivity;
import com.lantatix.util.RManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumContentsTest {

    /** The device's MediaStore: three photos in the Camera album, one in Screenshots. */
    public static class Media extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, bucket_id TEXT, bucket_display_name TEXT, datetaken INTEGER, orientation INTEGER)");
            // Camera (bucket 11) holds ids 4, 1 and 3 in rising datetaken, and Screenshots (bucket
            // 22) only id 2, so the chooser should list two albums.
            db.execSQL("INSERT INTO images VALUES (1, '11', 'Camera', 1700000000000, 0), (2, '22', 'Screenshots', 1710000000000, 0),"
                    + " (3, '11', 'Camera', 1720000000000, 90), (4, '11', 'Camera', 1690000000000, 0)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The uri is ignored: every query reads the one table, with the caller's projection,
            // selection and sort order passed through.
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void settingsRowOpensChooserAndPageShowsPhotosOfChosenAlbums() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Media.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        AlbumContentsLoader loader = new AlbumContentsLoader(app);
        // Calls the first settings row's own click listener; the test then expects it to have
        // started the chooser.
        loader.getContenstSetting().get(0).clickListner.onCustomSettingClick(loader.getContenstSetting().get(0));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AlbumSelectedActivity.class.getName(), intent.getComponent().getClassName());

        AlbumSelectedActivity chooser = Robolectric.buildActivity(AlbumSelectedActivity.class, intent).setup().get();
        RecyclerView list = chooser.findViewById(RManager.getID(chooser, "rv_album_list"));
        // Polls up to 250 rounds, about 5 s of real sleep at most, until the adapter has rows;
        // idleFor also advances the looper clock.
        for (int i = 0; i < 250 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20); // the albums load on a background thread
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertEquals(2, list.getAdapter().getItemCount());
        // the Camera album is chosen from the start
        chooser.findViewById(RManager.getID(chooser, "btn_ok")).performClick();
        // The stored value is a JSON array of bucket ids, and only bucket 11 was selected.
        assertEquals("[\"11\"]", ConfigManager.getInstance(app).getContentsConfig("albumSelectedIdKey"));

        LinearLayout container = new LinearLayout(app);
        loader.setView(container);
        TextView date = container.findViewById(RManager.getID(app, "tv_album_date"));
        // The photo view's tag carries the shown photo's content uri. Id 3 has the latest
        // datetaken in bucket 11, so the album opens on it.
        assertEquals(uri(3), container.findViewById(RManager.getID(app, "iv_album_photo")).getTag());

        // a tap asks, and the confirmed change shows the next photo of the album
        container.findViewById(RManager.getID(app, "iv_album_photo")).performClick();
        // The latest dialog is the confirmation the tap opened, and its confirm button triggers
        // the switch.
        ShadowDialog.getLatestDialog().findViewById(RManager.getID(app, "btn_album_alert_dialog_confirm")).performClick();
        // Id 1 comes next by datetaken after 3, so the expectations fit photos stepped newest
        // first.
        assertEquals(uri(1), container.findViewById(RManager.getID(app, "iv_album_photo")).getTag());
        // The date label is formatted yyyy.MM.dd in the default time zone from the shown photo's
        // datetaken.
        assertEquals(new java.text.SimpleDateFormat("yyyy.MM.dd").format(new java.util.Date(1700000000000L)), date.getText().toString());
    }

    /**
     * Builds the uri the loader is expected to tag photos with: the external images path plus the
     * row id.
     */
    private static Uri uri(long id) {
        return Uri.parse("content://media/external/images/media/" + id);
    }
}
