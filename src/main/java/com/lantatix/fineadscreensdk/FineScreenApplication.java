package com.lantatix.fineadscreensdk;

import android.app.Application;

import com.lantatix.fineadscreensdk.util.DarkThemeUtil;
import com.lantatix.fineadscreensdk.util.ResourceLoader;

/**
 * The SDK's process setup; the host app's Application extends it.
 */
public class FineScreenApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		ResourceLoader.createInstance(this);
		DarkThemeUtil.apply(this);
	}
}
