package com.lantatix.fineadscreensdk.config;

/**
 * Result of a remote config check: true when a config is at hand (fetched, cached or not due).
 */
public interface OnRemoteConfigDataReceiveListener {
	/**
	 * false when no config could be had, neither fetched nor cached.
	 */
	void onRemoteConfigDataReceived(boolean result);
}
