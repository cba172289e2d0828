/*
 * Shows settings pages as fragments in a single container. onCreate always puts the main page at
 * the bottom, outside the back stack. If the intent asks for another page, onCreate then pushes it
 * on top, so back returns to the main page. Pages open further pages through the SettingOwner
 * replaceFragment calls, and each of these pushes onto the back stack. After every push or pop,
 * the page now visible is handed the shared header view again.
 */
package com.lantatix.fineadscreensdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lantatix.fineadscreensdk.util.ResourceLoader;

import app.lock.setting.BaseSettingFragment;
import app.lock.setting.ContentsSettingFragment;
import app.lock.setting.ConvenienceSettingFragment;
import app.lock.setting.DisplaySettingFragment;
import app.lock.setting.FontSettingFragment;
import app.lock.setting.LockScreenSettingFragment;
import app.lock.setting.SettingFragment;
import app.lock.setting.SettingOwner;

/**
 * The lock screen's settings: hosts the main page (0) and the pages it opens (4: lock), swapping
 * them in one container with a back stack; the header's title belongs to the page shown.
 * Results of the lock activity (13424, 13425) and of the storage permission (13428) go on to the
 * page shown.
 */
public class ScreenSettingActivity extends AppCompatActivity implements SettingOwner {
	/**
	 * Intent extra holding the page number to open. When absent, it is read as 0, the main page.
	 */
	public static final String PARAM_PAGE = "PARAM_PAGE";

	private ResourceLoader res;
	private View headerView;

	public static void startActivity(Context context) {
		startActivity(context, 0);
	}

	public static void startActivity(Context context, int page) {
		Intent intent = new Intent(context, ScreenSettingActivity.class);
		intent.putExtra(PARAM_PAGE, page);
		// A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** From the app's main screen: the main settings page, on top of it. */
	public static void startActivityViaMain(Activity activity) {
		// No PARAM_PAGE extra is set, so onCreate reads the default 0 and shows only the main
		// page.
		activity.startActivity(new Intent(activity, ScreenSettingActivity.class));
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		res = ResourceLoader.createInstance(this);
		setContentView(res.inflateLayout(this, "fassdk_activity_setting"));
		headerView = findViewById(res.id.get("ll_header"));
		findViewById(res.id.get("btn_back")).setOnClickListener(v -> onBackPressed());
		// Each page gets the header when it is created. A popped-to page must be given it again so
		// that it can set the header's contents.
		getSupportFragmentManager().addOnBackStackChangedListener(() -> {
			BaseSettingFragment page = getCurrentPage();
			if (page != null) page.setHeaderView(headerView);
		});
		// This runs only on first creation. After recreation, the fragment manager restores the
		// pages and back stack itself, and adding them again would duplicate them.
		if (savedInstanceState == null) {
			showPage(0, -1, null, false);
			int page = getIntent().getIntExtra(PARAM_PAGE, 0);
			// For example, PARAM_PAGE 4 commits the main page, then pushes the lock page with
			// back-stack name "4"; pressing back pops to the main page.
			if (page != 0) showPage(page, 0, null, true);
		}
	}

	private BaseSettingFragment getCurrentPage() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(res.id.get("fl_setting_container"));
		// Returns null when the container is empty or holds a fragment that is not a
		// BaseSettingFragment.
		return fragment instanceof BaseSettingFragment ? (BaseSettingFragment) fragment : null;
	}

	/**
	 * Maps page numbers 0 to 5 to new fragments, passes the category through, and replaces
	 * whatever the container shows.
	 */
	private void showPage(int page, int from, String category, boolean addToBackStack) {
		BaseSettingFragment fragment;
		if (page == 4) {
			fragment = new LockScreenSettingFragment();
		} else if (page == 0) {
			fragment = new SettingFragment();
		} else if (page == 1) {
			fragment = new ContentsSettingFragment();
		} else if (page == 2) {
			fragment = new FontSettingFragment();
		} else if (page == 3) {
			fragment = new DisplaySettingFragment();
		} else if (page == 5) {
			fragment = new ConvenienceSettingFragment();
		} else {
			// An unknown page number leaves the screen as it is, with no transaction.
			return;
		}
		fragment.setOwner(this);
		fragment.setCategory(category);
		fragment.setHeaderView(headerView);
		androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
				.replace(res.id.get("fl_setting_container"), fragment);
		// The back-stack entry is named by the page number as a string.
		if (addToBackStack) transaction.addToBackStack(String.valueOf(page));
		transaction.commit();
	}

	@Override
	public void replaceFragment(int page) {
		// The shorter overloads fill in from = -1 and a null category, and all of them push onto
		// the back stack.
		showPage(page, -1, null, true);
	}

	@Override
	public void replaceFragment(int page, int from) {
		showPage(page, from, null, true);
	}

	@Override
	public void replaceFragment(int page, int from, String category) {
		showPage(page, from, category, true);
	}

	@Override
	public FragmentActivity getActivity() {
		return this;
	}

	@Override
	public void hideBannerAD() {
		// The layout may have no banner, so the lookup can return null.
		View banner = findViewById(res.id.get("ll_banner"));
		if (banner != null) banner.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only these three request codes reach the visible page; any other code gets only the
		// superclass handling.
		if (requestCode == 13424 || requestCode == 13425 || requestCode == 13428) {
			BaseSettingFragment page = getCurrentPage();
			if (page != null) page.onActivityResult(requestCode, resultCode, data);
		}
	}
}
