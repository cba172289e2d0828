/*
 * Shows a prompt offering to turn on the lock screen, reached through the static starter. onCreate
 * fills a layout looked up by resource name. Cancel reports RESULT_CANCELED. "OK" logs an
 * analytics event and then runs the permission check. The result is set only inside that check's
 * callbacks.
 */
package com.lantatix.fineadscreensdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.service.EnglishScreenService;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.fineadscreensdk.util.ResourceLoader;

import database.SettingsDatabase;
import permission.PermissionCallback;
import permission.PermissionChecker;

/**
 * Asks the user to turn the lock screen on. "Turn on" asks for the lock screen's permissions
 * (PermCheckActivity), then enables the lock screen and starts the service; RESULT_OK then.
 */
public class ScreenEnablePromotionActivity extends Activity {
	/**
	 * Intent extra key under which startActivity stores the limitEnable flag.
	 */
	public static final String PARAM_LIMIT_ENABLE = "LIMIT_ENABLE";

	public static void startActivity(Context context, boolean limitEnable) {
		Intent intent = new Intent(context, ScreenEnablePromotionActivity.class);
		intent.putExtra(PARAM_LIMIT_ENABLE, limitEnable);
		// Starting an activity from a non-Activity context, such as a service or the application
		// context, needs FLAG_ACTIVITY_NEW_TASK, or Android throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResourceLoader res = ResourceLoader.createInstance(this);
		setContentView(res.inflateLayout(this, "fassdk_activity_enable_promotion"));
		((TextView) findViewById(res.id.get("tv_title"))).setText(String.format(res.getString("fassdk_enable_promotion_title"), res.getApplicationName()));
		findViewById(res.id.get("bt_cancel")).setOnClickListener(v -> {
			setResult(RESULT_CANCELED);
			finish();
		});
		findViewById(res.id.get("bt_ok")).setOnClickListener(v -> {
			FirebaseAnalyticsHelper.getInstance(this).writeLog("ENABLE_PROMOTION_OK");
			new PermissionChecker(this).doCheck("GROUP_LOCK_SCREEN_PERMISSION", new PermissionCallback() {
				@Override
				public void onPermissionGranted() {
					// The setting is stored and the service started before the result is reported
					// and the screen closes.
					SettingsDatabase.getDatabase(ScreenEnablePromotionActivity.this).enableLockScreen(true);
					EnglishScreenService.startService(ScreenEnablePromotionActivity.this);
					setResult(RESULT_OK);
					finish();
				}

				@Override
				public void onPermissionDenied(boolean isPermanent) {
					setResult(RESULT_CANCELED);
					finish();
				}
			});
		});
	}
}
