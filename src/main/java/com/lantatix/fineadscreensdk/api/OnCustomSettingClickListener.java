package com.lantatix.fineadscreensdk.api;

/**
 * Called when the user taps a custom setting row.
 */
public interface OnCustomSettingClickListener {
    /**
     * item is the row that was tapped.
     */
    void onCustomSettingClick(CustomSettingItem item);
}
