package com.lantatix.fineadscreensdk.screen.loader.todo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lantatix.finead.util.FineADManager;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.CommonUtil;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.util.ScreenPreference;

import database.SettingsDatabase;

/**
 * Base of the todo screens: the light or dark todo theme, the status bar colour, and the layout
 * with a banner ad unless the app is the full version.
 */
public class TodoBannerActivity extends AppCompatActivity {
    public Context context;
    public ResourceLoader resourceLoader;
    public boolean darkTheme;
    public FineADManager adManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = this;
        // The resource loader exists before any subclass step that looks up styles, colours,
        // layouts or views by name.
        resourceLoader = ResourceLoader.createInstance(this);
        super.onCreate(savedInstanceState);
    }

    public void applyTheme(String lightStyle, String darkStyle) {
        try {
            // If reading the setting throws, darkTheme keeps its earlier value (false on a first
            // call) and the light style is applied.
            darkTheme = SettingsDatabase.getDatabase(this).isDarkTheme();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        setTheme(resourceLoader.style.get(darkTheme ? darkStyle : lightStyle));
    }

    public void applyStatusBarColor() {
        // The same colour name picks its dark variant when darkTheme is true.
        CommonUtil.setStatusBarColor(this, resourceLoader.getColor(darkTheme ? "fassdk_menu_bg_3_dark" : "fassdk_menu_bg_3"));
    }

    public void setContentLayoutWithAd(String layoutName, boolean showCloseAd) {
        View view = resourceLoader.inflateLayout(this, layoutName);
        setContentView(view);
        // In the full version no ad manager is built and adManager stays null; a failed build is
        // only logged.
        if (!ScreenPreference.getInstance(this).getFullVersion()) {
            try {
                adManager = new FineADManager.Builder(this)
                        .showAd(true)
                        .loadBannerAd(true, "banner", null)
                        .loadCloseAd(showCloseAd)
                        .build();
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    }
}
