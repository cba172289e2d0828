package com.lantatix.fineadscreensdk.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.lantatix.fineadscreensdk.config.LibraryConfig;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.LogUtil;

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
		ScreenWorkManager.registerADServiceRestart(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.e(TAG, "onStartCommand refresh : " + (intent != null && intent.getBooleanExtra(EXTRA_REFRESH, false)));
		// Android needs startForeground after startForegroundService, even when stopping at once.
		startForeground(NOTI_ID, getServiceNotification());
		SettingsDatabase database = SettingsDatabase.getDatabase(this);
		if (!database.isLockScreenEnabled() && !database.isNotificationEnabled()) {
			stopForeground(true);
			stopSelf();
			return START_NOT_STICKY;
		}
		return START_STICKY;
	}

	/**
	 * The plain foreground notification: the app's name and the service message; a tap opens the app.
	 */
	private Notification getServiceNotification() {
		ResourceLoader res = ResourceLoader.createInstance(this);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, res.getApplicationName(), NotificationManager.IMPORTANCE_MIN);
			channel.setShowBadge(false);
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
		}
		Intent intent = LibraryConfig.getApplicationIntent(this);
		if (intent != null) {
			builder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		int icon = LibraryConfig.getApplicationIconID(this);
		return builder.setContentTitle(res.getApplicationName())
				.setContentText(res.getString("fassdk_foreground_notification_message"))
				.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_more)
				.setPriority(NotificationCompat.PRIORITY_MIN)
				.build();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
