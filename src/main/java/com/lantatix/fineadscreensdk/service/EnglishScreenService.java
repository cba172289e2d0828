package com.lantatix.fineadscreensdk.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.lantatix.util.LogUtil;
import com.ralvarel.english.util.TNotificationManager;

import database.SettingsDatabase;

/**
 * The lock screen's foreground service: it keeps the process (and so the screen on/off handling)
 * alive while the lock screen or the notification bar is on, and stops when both are off.
 */
public class EnglishScreenService extends Service {
	private static final String TAG = "EnglishScreenService";

	/** Same id as the notification bar, so the bar replaces the service's notification. */
	public static final int NOTI_ID = 947349;
	private static final String CHANNEL_ID = "NOTI_CHANNEL_MIN";
	/** true: the lock or notibar settings changed, refresh the notification. */
	public static final String EXTRA_REFRESH = "refresh";

	private EScreenOnOffReceiver screenOnOffReceiver;

	public static void startService(Context context) {
		startService(context, false);
	}

	public static void startService(Context context, boolean refresh) {
		Intent intent = new Intent(context, EnglishScreenService.class);
		intent.putExtra(EXTRA_REFRESH, refresh);
		try {
			ContextCompat.startForegroundService(context, intent);
		} catch (Exception e) {
			// Android 12+ refuses a foreground start from the background.
			LogUtil.printStackTrace(e);
		}
	}

	@SuppressWarnings("deprecation")
	public static boolean isServiceRunning(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Since Android 8 this lists only the caller's own services, which is enough to find this
		// one by class name.
		for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (EnglishScreenService.class.getName().equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Done in onCreate, once per service instance, not in onStartCommand, which runs on every
		// start.
		ScreenWorkManager.registerADServiceRestart(this);
		screenOnOffReceiver = EScreenOnOffReceiver.registerReceiver(this);
	}

	@Override
	public void onDestroy() {
		// The receiver from onCreate is released before the service is torn down.
		EScreenOnOffReceiver.unRegisterReceiver(this, screenOnOffReceiver);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart delivers a null intent, read here as no refresh.
		LogUtil.e(TAG, "onStartCommand refresh : " + (intent != null && intent.getBooleanExtra(EXTRA_REFRESH, false)));
		// Android needs startForeground after startForegroundService, even when stopping at once.
		startForeground(NOTI_ID, TNotificationManager.getServiceNotification(this));
		SettingsDatabase database = SettingsDatabase.getDatabase(this);
		// With both the lock screen and the notification bar off, the service ends.
		// START_NOT_STICKY keeps the system from restarting it.
		if (!database.isLockScreenEnabled() && !database.isNotificationEnabled()) {
			// true removes the notification startForeground just posted.
			stopForeground(true);
			stopSelf();
			return START_NOT_STICKY;
		}
		// START_STICKY has the system restart the service with a null intent after the process is
		// killed.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
