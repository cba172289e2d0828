package com.lantatix.fineadscreensdk.activity;

/**
 * The theme editor for a photo (or, with no image, for the wallpaper): finish saves the edited
 * photo theme at once.
 */
public class ScreenThemePhotoEditActivity extends ScreenThemeCommonEditActivity {
    @Override
    public void onClickFinish() {
        super.onClickFinish();
        // Runs after the common finish steps, so those happen before the save.
        saveHistory(null, true);
    }
}
