package com.lantatix.fineadscreensdk.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.LogUtil;

import permission.PermissionChecker;

/**
 * Base of the SDK's popup activities: gives them the resource loader and the permission checker,
 * and closes them when the user presses the home key.
 */
public class HomeKeyActivity extends Activity {
	public ResourceLoader resourceLoader;
	public PermissionChecker permissionChecker;

	private final BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("homekey".equals(intent.getStringExtra("reason"))) {
				onHomeKeyPressed();
			}
		}
	};

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resourceLoader = ResourceLoader.createInstance(this);
		permissionChecker = new PermissionChecker(this);
		registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	public void onHomeKeyPressed() {
		finish();
	}

	@Override
	public void onDestroy() {
		try {
			unregisterReceiver(homeKeyReceiver);
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
		super.onDestroy();
	}
}
