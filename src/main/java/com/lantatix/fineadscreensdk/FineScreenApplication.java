package com.lantatix.fineadscreensdk;

import android.app.Application;

/**
 * The SDK's process setup; the host app's Application extends it.
 */
public class FineScreenApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
