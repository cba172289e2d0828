package com.lantatix.fineadscreensdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.notice.AppNoticeManager;
import com.lantatix.fineadscreensdk.util.ResourceLoader;

import org.json.JSONObject;

/**
 * Shows the notice popup that AppNoticeManager keeps (its title and message) once, with a close
 * button. Started when the screen goes off and the lock screen is disabled.
 */
public class AppNoticeActivity extends Activity {

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, AppNoticeActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JSONObject notice = AppNoticeManager.getInstance(this).takeNoticePopup();
		if (notice == null) {
			finish();
			return;
		}
		ResourceLoader res = ResourceLoader.createInstance(this);
		setContentView(res.inflateLayout(this, "fassdk_activity_app_notice"));
		((TextView) findViewById(res.id.get("tv_title"))).setText(notice.optString("title", res.getApplicationName()));
		((TextView) findViewById(res.id.get("tv_message"))).setText(notice.optString("message"));
		findViewById(res.id.get("bt_ok")).setOnClickListener(v -> finish());
	}
}
