package com.lantatix.fineadscreensdk.config.font;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lantatix.fineadscreensdk.data.FineFont;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.fineadscreensdk.util.ThemeUtil;

import java.util.ArrayList;

/**
 * The screen's font: the list offered in the theme editor (the system default and the device's
 * font families; no font server is here, so every font is on the device and none is downloaded)
 * and the font chosen, kept in the theme settings. The system default (id -1) leaves each view its
 * own font (typeface null).
 */
public class FineFontManager {
    /**
     * Theme-settings key holding the chosen FineFont as JSON (GSONData.toString).
     */
    private static final String KEY_CURRENT_FONT = "KEY_CURRENT_FONT";
    /**
     * Each row holds id, display name, and the family passed to Typeface.create. Ids stay apart
     * from -1, which getCurrentTypface reads as the default.
     */
    private static final String[][] FAMILIES = {
            {"1", "Sans Serif", "sans-serif"},
            {"2", "Serif", "serif"},
            {"3", "Monospace", "monospace"},
            {"4", "Condensed", "sans-serif-condensed"},
            {"5", "Light", "sans-serif-light"},
    };
    private static FineFontManager instance;
    private final Context mContext;

    public interface FontListReceiveListener {
        void onReceive(boolean isSuccess, ArrayList<FineFont> fonts);
    }

    public interface FontDownloadListener {
        /** result 0 = ready, otherwise failed */
        void onDownload(FineFont font, int result);
    }

    public static synchronized FineFontManager getInstance(Context context) {
        if (instance == null) instance = new FineFontManager(context.getApplicationContext());
        return instance;
    }

    private FineFontManager(Context context) {
        mContext = context;
    }

    public FineFont getDefaultFont() {
        return new FineFont(-1, "Default", null);
    }

    public FineFont getCurrentFont() {
        String json = ThemeUtil.getInstance(mContext).getString(KEY_CURRENT_FONT, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                // A stored value that fails to parse falls back to the default font.
                return new Gson().fromJson(json, FineFont.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return getDefaultFont();
    }

    public void setCurrentFont(FineFont font) {
        if (font == null) return;
        // Stored as JSON, which getCurrentFont reads back; isLoading is transient and is left out.
        // A null font leaves the saved choice as it was.
        ThemeUtil.getInstance(mContext).setString(KEY_CURRENT_FONT, font.toString());
    }

    public Typeface getCurrentTypface() {
        FineFont font = getCurrentFont();
        // -1 gives null rather than Typeface.DEFAULT, so views keep their own fonts.
        return font.id == -1 ? null : font.getTypeface();
    }

    public void doLoadFontList(String category, FontListReceiveListener listener) {
        // The list is the same every time: the default first, then FAMILIES in order. The listener
        // hears success before this returns.
        ArrayList<FineFont> fonts = new ArrayList<>();
        fonts.add(getDefaultFont());
        for (String[] family : FAMILIES) {
            fonts.add(new FineFont(Integer.parseInt(family[0]), family[1], family[2]));
        }
        listener.onReceive(true, fonts);
    }

    /** Where the font's file is kept; the fonts here are system families, which have none. */
    public String getFontFilePath(FineFont font) {
        return font == null || font.getFontFileName() == null ? null : new java.io.File(mContext.getFilesDir(), font.getFontFileName()).getPath();
    }

    public boolean isExistFontFile(FineFont font) {
        // A font counts as present when it names a family, so the default (family null) does not.
        return font != null && font.family != null;
    }

    public void downloadFont(FineFont font, FontDownloadListener listener) {
        // Nothing is fetched. The listener hears 0 at once for a named family and 1 for the
        // default.
        font.isLoading = false;
        listener.onDownload(font, isExistFontFile(font) ? 0 : 1);
    }

    public void setFontClick(FineFont font) {
        FirebaseAnalyticsHelper.getInstance(mContext).writeLog("CLICK_THEME_EDIT_FONT_ITEM", font.name);
    }
}
