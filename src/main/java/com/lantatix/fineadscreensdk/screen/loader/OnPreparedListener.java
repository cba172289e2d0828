package com.lantatix.fineadscreensdk.screen.loader;

/**
 * Told when a loader's contents are ready: 1 when they are, 999 when they could not be loaded.
 */
public interface OnPreparedListener {
    /**
     * The config and album pages call this with 1 before prepareContents returns.
     */
    void onPrepared(int result);
}
