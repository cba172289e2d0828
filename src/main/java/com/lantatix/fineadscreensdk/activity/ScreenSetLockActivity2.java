package com.lantatix.fineadscreensdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.LogUtil;

import database.SettingsDatabase;
import screenlock.ui.ScreenLockListener;
import screenlock.ui.ScreenLockPassView;
import screenlock.ui.ScreenLockPatternView;

/**
 * Sets how the lock screen locks: the user picks a method (fassdk_lock_methods: password,
 * pattern, button), then enters the new password or pattern twice. Mode 1 first asks for the
 * password or pattern in use, when there is one; the find-password mode (the lock view's "Forgot")
 * sets a new password or pattern in the method in use. RESULT_OK once a method is stored,
 * RESULT_CANCELED otherwise.
 */
public class ScreenSetLockActivity2 extends Activity implements ScreenLockListener {
	private static final String TAG = "ScreenSetLockActivity2";
	public static final String PARAM_MODE = "PARAM_MODE";
	public static final String PARAM_FIND_PASSWORD = "PARAM_FIND_PASSWORD";

	private SettingsDatabase database;
	/**
	 * The method stored on success: pattern until one is chosen, or the method in use in
	 * find-password mode.
	 */
	private int method = SettingsDatabase.LOCK_METHOD_PATTERN;

	/**
	 * Mode 1 asks for the lock in use first; an intent without a mode reads as 2, which goes
	 * straight to the chooser unless find-password applies.
	 */
	public static void startAcitvityForResult(Activity activity, int requestCode, int mode, boolean isFindPassword) {
		Intent intent = new Intent(activity, ScreenSetLockActivity2.class);
		intent.putExtra(PARAM_MODE, mode);
		intent.putExtra(PARAM_FIND_PASSWORD, isFindPassword);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, so every way out except onSuccessSetting reports RESULT_CANCELED.
		setResult(RESULT_CANCELED);
		database = SettingsDatabase.getDatabase(this);
		String current = database.getLockPassword();
		if (getIntent().getIntExtra(PARAM_MODE, 2) == 1 && !database.isLockMethodButton() && database.isSetLockMethod() && !TextUtils.isEmpty(current)) {
			// the lock in use must be opened first
			View view = showLockView(database.getLockMethod());
			if (view instanceof ScreenLockPatternView) {
				((ScreenLockPatternView) view).setCurrentPassWord(current);
				((ScreenLockPatternView) view).setVisibilityForSetting(View.GONE);
			} else {
				((ScreenLockPassView) view).setCurrentPassWord(current);
				((ScreenLockPassView) view).setVisibilityForSetting(View.GONE);
			}
		} else if (getIntent().getBooleanExtra(PARAM_FIND_PASSWORD, false) && database.isSetLockMethod() && !database.isLockMethodButton()) {
			// the forgotten password or pattern is set anew, in the method in use
			showLockView(method = database.getLockMethod());
		} else {
			showMethodChooser();
		}
	}

	private View showLockView(int lockMethod) {
		View view;
		// Any method other than the pattern gets the password view.
		if (lockMethod == SettingsDatabase.LOCK_METHOD_PATTERN) {
			ScreenLockPatternView patternView = new ScreenLockPatternView(this);
			patternView.setScreenLockListener(this);
			view = patternView;
		} else {
			ScreenLockPassView passView = new ScreenLockPassView(this);
			passView.setScreenLockListener(this);
			view = passView;
		}
		setContentView(view);
		return view;
	}

	/** Lists the lock methods; the one in use is checked. */
	public final void showMethodChooser() {
		ResourceLoader res = ResourceLoader.createInstance(this);
		String[] methods = getResources().getStringArray(res.array.get("fassdk_lock_methods"));
		// `which` is the list position and is stored as the method, so the order of
		// fassdk_lock_methods must match the LOCK_METHOD_ values; the stored method is the checked
		// item.
		new AlertDialog.Builder(this)
				.setTitle(res.getString("fassdk_str_set_lock_method"))
				.setSingleChoiceItems(methods, database.getLockMethod(), (dialog, which) -> {
					dialog.dismiss();
					method = which;
					if (method == SettingsDatabase.LOCK_METHOD_BUTTON) {
						// The button method needs no password, so null is stored as the password.
						onSuccessSetting(null);
					} else {
						showLockView(method);
					}
				})
				.setOnCancelListener(dialog -> finish())
				.show();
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
		// The setting action of these views leads to the chooser, just as an unlock does.
		onScreenUnlock();
	}

	/** The lock in use was opened: choose the new one. */
	@Override
	public void onScreenUnlock() {
		showMethodChooser();
	}

	@Override
	public void onSuccessSetting(String password) {
		// Password, method and enable flag are stored together; the button method passes null as
		// the password.
		database.setLockPassword(password);
		database.setLockMethod(method);
		database.setLockEnableSetting(true);
		setResult(RESULT_OK);
		finish();
	}
}
