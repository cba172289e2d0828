package com.lantatix.fineadscreensdk.config;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.PowerManager;

import com.lantatix.fineadscreensdk.activity.ScreenActivity;
import com.lantatix.fineadscreensdk.util.ResourceLoader;

/**
 * The SDK's run-time switches and facts about the host app and the device.
 */
public class LibraryConfig {
	/** Developer switches, turned on from the settings page's hidden taps. */
	public static boolean ENABLE_LOG = false;
	/**
	 * Off by default; only a static assignment at run time changes it, and it is not persisted.
	 */
	public static boolean ENABLE_FORCE_AD = false;

	/** The lock screen in lock mode (the screen went off with the lock screen on). */
	public static void startScreenActivity(Context context) {
		ScreenActivity.startActivityLock(context);
	}

	/**
	 * Interactive means the screen is on and taking input. A missing power service counts as off.
	 */
	public static boolean isScreenOn(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return pm != null && pm.isInteractive();
	}

	/** Whether the device's own lock (PIN, pattern, ...) is set. */
	public static boolean isDeviceScreenLocked(Context context) {
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		// A missing keyguard service counts as no device lock.
		return km != null && km.isDeviceSecure();
	}

	/** The host app's launch intent. */
	public static Intent getApplicationIntent(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent != null) {
			// NEW_TASK lets a non-activity context, such as a service or the lock screen, start
			// it. The intent is null when the package has no launcher activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	public static String getApplicationName(Context context) {
		return ResourceLoader.createInstance(context).getApplicationName();
	}

	public static Drawable getApplicationIcon(Context context) {
		return ResourceLoader.createInstance(context).getApplicationIcon();
	}

	public static int getApplicationIconID(Context context) {
		return ResourceLoader.createInstance(context).getApplicationIconID();
	}
}
