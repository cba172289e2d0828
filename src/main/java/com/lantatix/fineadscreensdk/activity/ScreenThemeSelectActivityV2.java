/*
 * Shows the lock screen's current theme name above a list of saved themes, and offers a gallery
 * pick; every path leads into the theme editor, opened for a result. onCreate wires the gallery
 * button to a content picker. onResume rebuilds the history rows each time the screen comes back.
 * onActivityResult sends a picked image on to the editor, and closes this screen once the editor
 * returns OK. Both request codes arrive in the same onActivityResult, so they must stay distinct.
 */
package com.lantatix.fineadscreensdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lantatix.fineadscreensdk.config.theme.ScreenThemeHistoryDB;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.fineadscreensdk.util.ThemeUtil;
import com.lantatix.util.LogUtil;

import themedata.ThemeHistoryData;

/**
 * The lock screen's background theme: the current one, a photo or GIF from the gallery, or one of
 * the themes made before; the choice opens the theme editor, which applies it.
 */
public class ScreenThemeSelectActivityV2 extends AppCompatActivity {
	/**
	 * The two request codes are how onActivityResult tells a gallery result from an editor result.
	 */
	public static final int REQUEST_PICK_IMAGE = 13430;
	public static final int REQUEST_EDIT_THEME = 13431;
	/** The editor's image type for a picture the user picked. */
	public static final int IMAGE_TYPE_PHOTO = 1002;

	private ResourceLoader res;

	public static void startActivity(Activity activity) {
		activity.startActivity(new Intent(activity, ScreenThemeSelectActivityV2.class));
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// res must exist before setContentView, because layouts and ids are looked up by name
		// through it; onResume, which runs after onCreate, also depends on it.
		res = ResourceLoader.createInstance(this);
		setContentView(res.inflateLayout(this, "fassdk_activity_theme_select"));
		findViewById(res.id.get("btn_gallery")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
				pick.setType("image/*");
				startActivityForResult(pick, REQUEST_PICK_IMAGE);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		TextView current = res.findViewById(this, "tv_current");
		current.setText(ThemeUtil.getInstance(this).getThemeName());
		LinearLayout history = res.findViewById(this, "ll_history");
		// onResume runs on every return to the screen, so the list is cleared before it is
		// refilled; without this the rows would pile up.
		history.removeAllViews();
		// If reading the history fails, the error is only logged and the list stays partly filled
		// or empty; the current theme name is still shown.
		try {
			for (final ThemeHistoryData theme : ScreenThemeHistoryDB.getInstance(this).getHistoryList()) {
				// attachToRoot is false, so the row takes the list's layout params but is added
				// explicitly by addView below.
				TextView row = (TextView) res.inflateLayout(this, "fassdk_view_theme_history_item", history, false);
				row.setText(theme.themeName);
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// theme is captured per row, so each row opens the editor with its own
						// history entry.
						ScreenThemeCommonEditActivity.startActivity(ScreenThemeSelectActivityV2.this, theme, REQUEST_EDIT_THEME);
					}
				});
				history.addView(row);
			}
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or an editor closed without RESULT_OK, does nothing and this screen
		// stays open.
		if (resultCode != Activity.RESULT_OK) return;
		if (requestCode == REQUEST_PICK_IMAGE && data != null && data.getData() != null) {
			Uri image = data.getData();
			ScreenThemeCommonEditActivity.startActivity(this, IMAGE_TYPE_PHOTO, 0, image, null, null, REQUEST_EDIT_THEME);
		} else if (requestCode == REQUEST_EDIT_THEME) {
			// the editor has applied the theme and shown the lock screen
			finish();
		}
	}
}
