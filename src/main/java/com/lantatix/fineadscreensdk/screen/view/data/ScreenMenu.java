package com.lantatix.fineadscreensdk.screen.view.data;

import android.view.View;

/**
 * One row of a loader's side menu: the icon's drawable name, the title and the click, with the
 * same isChecked and isNew flags as a CustomSettingItem.
 */
public class ScreenMenu {
    public String iconName;
    public String title;
    public View.OnClickListener clickListener;
    public boolean isChecked;
    public boolean isNew;

    /**
     * isNew defaults to false.
     */
    public ScreenMenu(String iconName, String title, View.OnClickListener clickListener, boolean isChecked) {
        this(iconName, title, clickListener, isChecked, false);
    }

    public ScreenMenu(String iconName, String title, View.OnClickListener clickListener, boolean isChecked, boolean isNew) {
        this.iconName = iconName;
        this.title = title;
        this.clickListener = clickListener;
        this.isChecked = isChecked;
        this.isNew = isNew;
    }
}
