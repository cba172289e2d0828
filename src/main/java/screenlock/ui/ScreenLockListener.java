package screenlock.ui;

import android.view.View;

/**
 * What a lock view reports to its host: setting done, unlocked, settings asked for, cancel, find.
 */
public interface ScreenLockListener {
	void onCancel();

	/**
	 * ScreenLockPassView passes 0.
	 */
	void onFindPassword(int lockMethod);

	void onInflateView(View view);

	/**
	 * ScreenLockPassView sends this for a correct PIN after the settings area was tapped, in place
	 * of onScreenUnlock.
	 */
	void onScreenLockSetting();

	void onScreenUnlock();

	/**
	 * From ScreenLockPassView: the PIN entered the same way twice.
	 */
	void onSuccessSetting(String password);
}
