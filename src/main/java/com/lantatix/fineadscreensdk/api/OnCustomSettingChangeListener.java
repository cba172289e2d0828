package com.lantatix.fineadscreensdk.api;

/**
 * Called when the user switches a custom setting row on or off.
 */
public interface OnCustomSettingChangeListener {
    /**
     * checked is the row's new state after the switch.
     */
    void OnCustomSettingChange(boolean checked);
}
