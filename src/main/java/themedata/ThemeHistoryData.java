package themedata;

import com.google.gson.Gson;

import java.io.File;

import photo.PhotoThemeData;

/**
 * One photo or GIF theme the user made: its original image, thumbnail, source URL and edit data.
 * Kept in ScreenThemeHistoryDB under its hash key; the editor reopens one from its JSON.
 */
public class ThemeHistoryData {
    public String hashKey;
    public String themeName;
    public String thumbImage;
    public String orgImage;
    public String fromUri;
    public int type = 1002;
    public int index;
    public long createdTime;
    public PhotoThemeData screenThemePhotoData;

    public static ThemeHistoryData createPhotoThemeHistory(String themeName, File thumbFile, File imageFile, String fromUri, PhotoThemeData photoThemeData) {
        ThemeHistoryData history = new ThemeHistoryData();
        history.themeName = themeName;
        history.thumbImage = thumbFile != null ? thumbFile.getAbsolutePath() : null;
        // imageFile is required. thumbFile may be null.
        history.orgImage = imageFile.getAbsolutePath();
        history.fromUri = fromUri;
        history.screenThemePhotoData = photoThemeData;
        history.createdTime = System.currentTimeMillis();
        // Hex of a 32-bit String.hashCode over both paths and the time. A null thumbnail enters as
        // "null".
        history.hashKey = Integer.toHexString((history.orgImage + "|" + history.thumbImage + "|" + history.createdTime).hashCode());
        return history;
    }

    public static ThemeHistoryData fromString(Gson gson, String json) {
        // Gson builds through the no-arg constructor, so fields absent from the JSON keep their
        // defaults.
        return gson.fromJson(json, ThemeHistoryData.class);
    }

    public String getHashKey() {
        return hashKey;
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
