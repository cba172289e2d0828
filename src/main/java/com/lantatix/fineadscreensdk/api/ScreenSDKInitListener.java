package com.lantatix.fineadscreensdk.api;

/**
 * Told the result of ScreenAPI.doInitSDK (off the main thread).
 */
public interface ScreenSDKInitListener {
    /**
     * Called off the main thread, so views must be updated on the main thread.
     */
    void onInitialized(boolean result);
}
