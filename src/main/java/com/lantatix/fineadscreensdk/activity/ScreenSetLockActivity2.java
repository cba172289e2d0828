package com.lantatix.fineadscreensdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lantatix.util.LogUtil;

import database.SettingsDatabase;
import screenlock.ui.ScreenLockListener;
import screenlock.ui.ScreenLockPatternView;

/**
 * Sets the lock pattern. Mode 1 first asks for the pattern in use (when there is one), then for the
 * new one; the other modes ask for the new one straight away. RESULT_OK once a pattern is stored,
 * RESULT_CANCELED otherwise.
 */
public class ScreenSetLockActivity2 extends Activity implements ScreenLockListener {
	private static final String TAG = "ScreenSetLockActivity2";
	public static final String PARAM_MODE = "PARAM_MODE";
	public static final String PARAM_FIND_PASSWORD = "PARAM_FIND_PASSWORD";

	private ScreenLockPatternView patternView;

	public static void startAcitvityForResult(Activity activity, int requestCode, int mode, boolean isFindPassword) {
		Intent intent = new Intent(activity, ScreenSetLockActivity2.class);
		intent.putExtra(PARAM_MODE, mode);
		intent.putExtra(PARAM_FIND_PASSWORD, isFindPassword);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		patternView = new ScreenLockPatternView(this);
		patternView.setScreenLockListener(this);
		String current = SettingsDatabase.getDatabase(this).getLockPassword();
		if (getIntent().getIntExtra(PARAM_MODE, 2) == 1 && SettingsDatabase.getDatabase(this).isLockMethodPattern() && !TextUtils.isEmpty(current)) {
			patternView.setCurrentPassWord(current);
			// a right pattern moves on to the new one, whether or not the setting row was tapped
			patternView.setVisibilityForSetting(View.GONE);
		}
		setContentView(patternView);
	}

	@Override
	public void onCancel() {
		finish();
	}

	@Override
	public void onFindPassword(int lockMethod) {
		LogUtil.e(TAG, "onFindPassword " + lockMethod);
		finish();
	}

	@Override
	public void onInflateView(View view) {
	}

	@Override
	public void onScreenLockSetting() {
		onScreenUnlock();
	}

	/** The pattern in use was drawn right: ask for the new one. */
	@Override
	public void onScreenUnlock() {
		patternView.clearFirstPassWord();
		patternView.setMode(0);
	}

	@Override
	public void onSuccessSetting(String password) {
		SettingsDatabase database = SettingsDatabase.getDatabase(this);
		database.setLockPassword(password);
		database.setLockMethod(SettingsDatabase.LOCK_METHOD_PATTERN);
		database.setLockEnableSetting(true);
		setResult(RESULT_OK);
		finish();
	}
}
