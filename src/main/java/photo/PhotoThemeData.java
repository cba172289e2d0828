package photo;

import com.lantatix.fineadscreensdk.data.GSONData;

/**
 * The edit settings of a photo or GIF background. toString() is its JSON (GSONData), which
 * ConfigDatabase stores and reads back with Gson.
 */
public class PhotoThemeData extends GSONData {
    public int blur;
    public int opacity;

    public int getBlur() {
        return blur;
    }

    public int getOpacity() {
        return opacity;
    }
}
