package com.lantatix.fineadscreensdk;

import android.app.Application;

import com.lantatix.fineadscreensdk.service.EnglishScreenService;
import com.lantatix.fineadscreensdk.util.DarkThemeUtil;
import com.lantatix.fineadscreensdk.util.ResourceLoader;

import database.SettingsDatabase;

/**
 * The SDK's process setup; the host app's Application extends it.
 */
public class FineScreenApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		ResourceLoader.createInstance(this);
		DarkThemeUtil.apply(this);
		// The lock screen and the notification bar live in the service, so a process restart brings
		// them back.
		SettingsDatabase settings = SettingsDatabase.getDatabase(this);
		if (settings.isLockScreenEnabled() || settings.isNotificationEnabled()) {
			EnglishScreenService.startService(this);
		}
	}
}
