package com.lantatix.fineadscreensdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ralvarel.english.util.CamManager;
import com.ralvarel.english.util.TNotificationManager;

/**
 * Opened from the "flashlight is on" notification: turns the flashlight off and closes at once.
 */
public class FlashOffActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CamManager.getInstance(this).setFlashOn(false);
		TNotificationManager.doNotifyCancel(this, TNotificationManager.NOTI_FLASH_ID);
		TNotificationManager.updateNotification(this);
		finish();
	}
}
