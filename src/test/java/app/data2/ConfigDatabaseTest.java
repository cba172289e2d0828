/*
 * Round-trips three kinds of values through the shared ConfigDatabase instance: a keyed string, a
 * JSON promotion list and the wallpaper photo edit data.
 */
package app.data2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import photo.PhotoThemeData;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigDatabaseTest {
    @Test
    public void storesValuesListsAndPhotoData() throws Exception {
        ConfigDatabase db = ConfigDatabase.getInstance(RuntimeEnvironment.getApplication());
        // An unset key reads null. The second set replaces the first, so only b comes back.
        assertNull(db.getConfigValue("k"));
        db.setConfigValue("k", "a");
        db.setConfigValue("k", "b");
        assertEquals("b", db.getConfigValue("k"));

        db.savePromotionStringJsonArray(new JSONArray("[{\"id\":7}]"));
        assertEquals(7, db.getPromotionList().getJSONObject(0).getInt("id"));

        PhotoThemeData photo = new PhotoThemeData();
        photo.blur = 12;
        // Only blur is set, and reading it back through getBlur checks that the field survives
        // saving.
        db.savePhotoEditDataForWallpaper(photo);
        assertEquals(12, db.getPhotoEditDataForWallpaper().getBlur());
    }
}
