/*
 * Builds and drives the lock-screen settings page. getSettingItems lists the rows by numeric id,
 * and update binds each row view to the settings database: it restores the stored state, then
 * attaches listeners that write changes back. Turning on the lock row (id 7) may first request
 * storage permission with code 13428, then starts the lock setup screen with code 13425.
 * onActivityResult turns the lock setting off if either request is cancelled. Whether the
 * lock-method, back-key and pattern-vibe rows show depends on the lock-enabled state, and the
 * static helpers let the anonymous listeners reach the instance methods.
 */
package app.lock.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantatix.fineadscreensdk.activity.ScreenSetLockActivity2;
import com.lantatix.fineadscreensdk.config.LibraryConfig;
import com.lantatix.fineadscreensdk.service.EnglishScreenService;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.util.LogUtil;

import config.AppSettings;
import permission.PermissionChecker;
import database.SettingsDatabase;
import app.settings.dialog.SingleChoiceSettingDialog;

import java.util.ArrayList;
import java.util.Iterator;

public class LockScreenSettingFragment extends BaseSettingFragment {
	/**
	 * Checking the row only opens a confirmation dialog, and just the OK button stores true.
	 * Cancel, or backing out of the dialog, unchecks the switch. That fires the row's listener
	 * again with false, which comes back here and stores false through the else branch. Unchecking
	 * stores false at once, with no dialog.
	 */
	public final void showSystemLockFirstDialog(boolean checked, final CompoundButton button) {
		if (checked) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setMessage(getResourceLoader().getString("fassdk_screen_priority_popup_detail"));
			builder.setPositiveButton(getResourceLoader().getString("fassdk_btn_ok"), new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialogInterface, int which) {
					getSettingsDatabase().setSystemLockFirst(true);
					dialogInterface.dismiss();
				}
			});
			builder.setNegativeButton(getResourceLoader().getString("fassdk_btn_cancel"), new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialogInterface, int which) {
					// With a null button the dialog still closes, but nothing is unchecked and
					// nothing is stored.
					if (button != null) {
						button.setChecked(false);
					}
					dialogInterface.dismiss();
				}
			});
			// The cancel listener covers dismissal by the back key or an outside touch, which
			// skips both buttons.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override public void onCancel(DialogInterface dialogInterface) {
					if (button != null) {
						button.setChecked(false);
					}
					dialogInterface.dismiss();
				}
			});
			builder.create().show();
		} else {
			getSettingsDatabase().setSystemLockFirst(false);
		}
	}

	@Nullable @Override public ArrayList<SettingItem> getSettingItems(int i) {
		try {
			ArrayList<SettingItem> arrayList = new ArrayList<>();
			String str = getResourceLoader().getString("fassdk_str_use_first_screen");
			SettingItem item = new SettingItem(6, str, null, null, 0, this);
			arrayList.add(item);
			// Rows 7, 8 and 24 exist only when the checker reports this permission as defined.
			// Without them getHolderById(8) or (24) can find nothing, and setLockMethodItemVisible
			// and refreshPatternVibeItem check for null.
			if (new PermissionChecker(getContext()).isDefinedPermission("android.permission.SYSTEM_ALERT_WINDOW")) {
				arrayList.add(new SettingItem(7, getResourceLoader().getString("fassdk_str_set_lock"), null, null, 0, this));
				arrayList.add(new SettingItem(8, getResourceLoader().getString("fassdk_str_set_lock_method"), null, null, 0, this));
				arrayList.add(new SettingItem(24, getResourceLoader().getString("fassdk_str_set_lock_pattern_vibe"), null, null, 0, this));
			}
			arrayList.add(new SettingItem(9, getResourceLoader().getString("fassdk_str_set_backey"), null, null, 0, this));
			arrayList.add(new SettingItem(11, getResourceLoader().getString("fassdk_str_disable_system_lockscreen"), null, null, 0, this));
			String title = getResourceLoader().getString("fassdk_screen_priority_setting");
			String detail = getResourceLoader().getString("fassdk_screen_priority_setting_detail");
			arrayList.add(new SettingItem(12, title, detail, null, 0, this));
			// Row 13's label comes from one of two string keys, chosen by isRalvaRelApp.
			String btnLeft = AppSettings.getInstance(getContext()).isRalvaRelApp() ? getResourceLoader().getString("fassdk_str_set_lockscreen_btn_left_eng") : getResourceLoader().getString("fassdk_str_set_lockscreen_btn_left");
			arrayList.add(new SettingItem(13, btnLeft, null, null, 0, this));
			return arrayList;
		} catch (java.lang.Exception e) {
			LogUtil.printStackTrace(e);
			return null;
		}
	}
	
	/**
	 * A cancelled result from either the permission request (13428) or the lock setup (13425)
	 * turns the stored lock setting off, since the row 7 listener already stored true. Any other
	 * result for 13428 moves on to the lock setup, and other results for 13425 are left to the
	 * superclass.
	 */
	@Override public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		if (resultCode == Activity.RESULT_CANCELED) {
			if ((requestCode == 13428) || (requestCode == 13425)) {
				getSettingsDatabase().setLockEnableSetting(false);
			}
		} else if (requestCode == 13428) {
			// storage permission request came back, continue with the lock setup
			startLockActivity();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override public void setHeaderView(View owner) {
		TextView mTitleTv = owner.findViewById(getResourceLoader().id.get("title"));
		mTitleTv.setText(getResourceLoader().getString("fassdk_setting_lock"));
	}
	
	/**
	 * Walks every row view, reads its holder from the view tag and binds it by settingItemID. Ids
	 * with no branch are left untouched.
	 */
	@Override public void update() {
		try {
			// a dialog's onSettingChanged runs this with the listeners still attached
			clearSwitchListeners(rootView);
			if (itemViews != null && itemViews.size() > 0) {
				Iterator iter = itemViews.iterator();
				while (iter.hasNext()) {
					final View v = (View) iter.next();
					SettingItemHolder holder = (SettingItemHolder)v.getTag();
					if (holder.settingItemID == 6) {
						holder.cb_option.setVisibility(View.VISIBLE);
						// The stored state is set before the listener is attached, so restoring it
						// triggers no write, service start or dialog.
						holder.cb_option.setChecked(getSettingsDatabase().isLockScreenEnabled());
						holder.cb_option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
								// Turning the row on stores the flag and starts the service.
								// Turning it off stores nothing here and hands the choice to a
								// dialog owned by this fragment.
								if (b) {
									getSettingsDatabase().enableLockScreen(b);
									EnglishScreenService.startService(getActivity(), true);
								} else {
									SingleChoiceSettingDialog dialog = new SingleChoiceSettingDialog(getActivity());
									dialog.setOwner(LockScreenSettingFragment.this);
									dialog.show();
								}
							}
						});
					} else if (holder.settingItemID == 7) {
						holder.cb_option.setVisibility(View.VISIBLE);
						boolean b = getSettingsDatabase().isLockEnable();
						holder.cb_option.setChecked(b);
						// An enabled lock shows the lock-method row and hides the back-key row,
						// and a disabled one does the reverse.
						setLockMethodItemVisible(b);
						setBackkeyItemVisible(!b);
						holder.cb_option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
								if (b) {
									PermissionChecker permissionChecker = new PermissionChecker(getContext());
									// Without storage permission, the lock setup is deferred until
									// the permission result arrives in onActivityResult. Either
									// way, the new value is stored below before any result comes
									// back.
									if (!permissionChecker.isStoragePermissionGrant()) {
										permissionChecker.requestStoragePermission(getActivity(), 13428);
									} else {
										launchLockActivity(LockScreenSettingFragment.this);
									}
								}
								applyLockMethodItemVisible(LockScreenSettingFragment.this, b);
								applyBackkeyItemVisible(LockScreenSettingFragment.this, !b);
								getSettingsDatabase().setLockEnableSetting(b);
								// The pattern-vibe row is recomputed last, after the new lock
								// setting has been stored.
								applyPatternVibeItem(LockScreenSettingFragment.this);
							}
						});
					} else if (holder.settingItemID == 8) {
						if (getSettingsDatabase().isSetLockMethod()) {
							String[] lockMethods = getResources().getStringArray(getResourceLoader().array.get("fassdk_lock_methods"));
							int lockMethod = SettingsDatabase.getDatabase(getContext()).getLockMethod();
							// A value of -1 means no method text is shown. Otherwise it indexes
							// the fassdk_lock_methods array, so 1 picks the second entry and
							// formats it into fassdk_str_in_use_2.
							if (lockMethod != -1) {
								String method = lockMethods[lockMethod];
								setTextIfNotEmpty(holder.tv_otpion, String.format(getResourceLoader().getString("fassdk_str_in_use_2"), method));
							}
						}
					} else if (holder.settingItemID == 24) {
						// Visibility is recomputed on every bind, before the switch state is
						// restored.
						refreshPatternVibeItem();
						holder.cb_option.setVisibility(View.VISIBLE);
						holder.cb_option.setChecked(getSettingsDatabase().isLockMethodPatternVibe());
						holder.cb_option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
								getSettingsDatabase().setLockMethodPatternVibe(b);
							}
						});
					} else if (holder.settingItemID == 9) {
						holder.cb_option.setVisibility(View.VISIBLE);
						holder.cb_option.setChecked(getSettingsDatabase().isBackkeyEnabled());
						holder.cb_option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
								getSettingsDatabase().enableBackkey(b);
							}
						});
					} else if (holder.settingItemID == 10) {
						holder.cb_option.setVisibility(View.VISIBLE);
						holder.cb_option.setChecked(getSettingsDatabase().isSlideEnabled());
						holder.cb_option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
								getSettingsDatabase().enableSlide(b);
								// The analytics event name follows the new state: SETTING_SLIDE_ON
								// when checked, SETTING_SLIDE_OFF when unchecked.
								FirebaseAnalyticsHelper.getInstance(getContext()).writeLog(b ? "SETTING_SLIDE_ON" : "SETTING_SLIDE_OFF");
							}
						});
					} else if (holder.settingItemID == 11) {
						String str;
						// The row text reports whether the device currently has a system screen
						// lock. The new-item badge stays visible until isFirstRunSystemLock
						// returns true.
						if (LibraryConfig.isDeviceScreenLocked(getContext())) {
							str = getResourceLoader().getString("fassdk_system_lock_enable");
						} else {
							str = getResourceLoader().getString("fassdk_system_lock_disable");
						}
						setTextIfNotEmpty(holder.tv_otpion, str);
						holder.iv_new.setVisibility(getSettingsDatabase().isFirstRunSystemLock() ? View.GONE : View.VISIBLE);
					} else if (holder.settingItemID == 12) {
						holder.cb_option.setVisibility(View.VISIBLE);
						holder.cb_option.setChecked(getSettingsDatabase().isSystemLockFirst());
						holder.cb_option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
								// The switch itself is passed along, so the dialog can uncheck it
								// on cancel.
								applySystemLockFirstDialog(LockScreenSettingFragment.this, b, compoundButton);
							}
						});
					} else if (holder.settingItemID == 13) {
						holder.cb_option.setVisibility(View.VISIBLE);
						holder.cb_option.setChecked(getSettingsDatabase().isLockScreenBtnLeft());
						holder.cb_option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
								getSettingsDatabase().setLockScreenBtnLeft(b);
							}
						});
					}
				}
			}
		} catch (java.lang.Exception e) {
			// An exception stops binding the remaining rows and is only logged.
			LogUtil.printStackTrace(e);
		}
	}
	
	/**
	 * Shows or hides the back-key row by setting its ll_item to VISIBLE or GONE.
	 */
	public final void setBackkeyItemVisible(boolean visible) {
		getHolderById(9).ll_item.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Both branches use request code 13425 and false. The mode is 1 when the lock-screen status is
	 * nonzero, and 2 when it is 0.
	 */
	public final void startLockActivity() {
		if (getSettingsDatabase().getLockScreenStatus() != 0) {
			ScreenSetLockActivity2.startAcitvityForResult(getActivity(), 13425, 1, false);
		} else {
			ScreenSetLockActivity2.startAcitvityForResult(getActivity(), 13425, 2, false);
		}
	}
	
	public final void setLockMethodItemVisible(boolean visible) {
		SettingItemHolder holder = getHolderById(8);
		if (holder != null) {
			holder.setVisible(visible);
		}
	}
	
	public final void refreshPatternVibeItem() {
		// The row shows only when all three hold: a lock method is set, the lock is enabled, and
		// the method is a pattern. For example, an enabled lock with a non-pattern method hides
		// it.
		boolean visible = getSettingsDatabase().isSetLockMethod() && getSettingsDatabase().isLockEnable() && getSettingsDatabase().isLockMethodPattern();
		SettingItemHolder holder = getHolderById(24);
		if (holder != null) {
			holder.setVisible(visible);
		}
	}
	
	/**
	 * These static helpers each forward straight to the matching instance method, so the anonymous
	 * listeners in update can call them with the fragment passed in.
	 */
	public static void applyBackkeyItemVisible(LockScreenSettingFragment arg0, boolean arg1) {
		arg0.setBackkeyItemVisible(arg1);
	}
	
	public static void launchLockActivity(LockScreenSettingFragment arg0) { arg0.startLockActivity (); }
	
	public static void applyLockMethodItemVisible(LockScreenSettingFragment arg0, boolean arg1) {
		arg0.setLockMethodItemVisible(arg1);
	}
	
	public static void applyPatternVibeItem(LockScreenSettingFragment arg0) { arg0.refreshPatternVibeItem (); }
	
	public static void applySystemLockFirstDialog(LockScreenSettingFragment arg0, boolean arg1, CompoundButton arg2) {
		arg0.showSystemLockFirstDialog(arg1, arg2);
	}
}
