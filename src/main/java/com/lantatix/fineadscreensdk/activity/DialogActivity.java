package com.lantatix.fineadscreensdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lantatix.fineadscreensdk.service.EnglishScreenService;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.fineadscreensdk.util.ResourceLoader;

import database.SettingsDatabase;

/**
 * A dialog screen. PARAM_TYPE 1 (from the widget while the lock screen is off) asks whether to
 * turn the lock screen on; OK enables it and starts the service.
 */
public class DialogActivity extends Activity {
	public static final String PARAM_TYPE = "PARAM_TYPE";
	public static final int TYPE_SCREEN_ON = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getIntExtra(PARAM_TYPE, 0) != TYPE_SCREEN_ON) {
			finish();
			return;
		}
		ResourceLoader res = ResourceLoader.createInstance(this);
		setContentView(res.inflateLayout(this, "fassdk_activity_dialog"));
		FirebaseAnalyticsHelper analytics = FirebaseAnalyticsHelper.getInstance(this);
		findViewById(res.id.get("bt_cancel")).setOnClickListener(v -> {
			analytics.writeLog(FirebaseAnalyticsHelper.WIDGET_SCREEN_ON_CANCEL);
			finish();
		});
		findViewById(res.id.get("bt_ok")).setOnClickListener(v -> {
			analytics.writeLog(FirebaseAnalyticsHelper.WIDGET_SCREEN_ON_OK);
			SettingsDatabase.getDatabase(this).enableLockScreen(true);
			EnglishScreenService.startService(this);
			finish();
		});
	}
}
