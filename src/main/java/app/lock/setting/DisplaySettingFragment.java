/*
 * Builds the display page in two blocks: fixed screen rows, then the display rows collected from
 * the loader of each selected content. update refreshes the contents block, then binds the dark
 * theme and 24-hour switches and sets the new badges of the theme and font rows. bindSwitch is
 * static because ConvenienceSettingFragment binds its own switches with it.
 */
package app.lock.setting;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantatix.fineadscreensdk.api.CustomSettingItem;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoader;
import com.lantatix.fineadscreensdk.service.EnglishScreenService;
import com.lantatix.fineadscreensdk.util.DarkThemeUtil;
import com.lantatix.util.LogUtil;

import java.util.ArrayList;

import app.screen.ContentsLoaderFactory;

/**
 * Page 3, display: theme, font, dark mode, 24-hour clock and the preview, then the display rows
 * of the selected contents (their loaders' getContenstSettingForDisplay, e.g. the todo text size).
 */
public class DisplaySettingFragment extends BaseSettingFragment {
	/**
	 * Block ids, added in this order by createMainView and handed back to getSettingItems.
	 */
	public static final int CATEGORY_SCREEN = 0;
	public static final int CATEGORY_CONTENTS = 1;

	@Override
	public View createMainView(ArrayList<Integer> categories) {
		categories.clear();
		categories.add(CATEGORY_SCREEN);
		categories.add(CATEGORY_CONTENTS);
		return super.createMainView(categories);
	}

	@Nullable
	@Override
	public ArrayList<SettingItem> getSettingItems(int category) {
		try {
			if (category == CATEGORY_SCREEN) {
				ArrayList<SettingItem> items = new ArrayList<>();
				SettingItem theme = new SettingItem(ITEM_THEME, getResourceLoader().getString("fassdk_setting_theme"), null, null, 0, true, this);
				// isNew is the opposite of the first-run flag; update reads the same flag into
				// iv_new, so the badge disappears once the flag is set and the page is updated.
				theme.isNew = !getSettingsDatabase().isFirstRunTheme();
				items.add(theme);
				SettingItem font = new SettingItem(ITEM_FONT, getResourceLoader().getString("fassdk_setting_font"), null, null, 0, true, this);
				font.isNew = !getSettingsDatabase().isFirstRunFont();
				items.add(font);
				items.add(new SettingItem(ITEM_THEME_DARK, getResourceLoader().getString("fassdk_setting_dark_theme"), null, null, 0, this));
				items.add(new SettingItem(ITEM_CLOCK_24, getResourceLoader().getString("fassdk_setting_clock_24"), null, null, 0, this));
				items.add(new SettingItem(ITEM_VIEW_SCREEN, getResourceLoader().getString("fassdk_setting_view_screen"), null, null, 0, true, this));
				return items;
			} else if (category == CATEGORY_CONTENTS) {
				// Selected categories are read in ConfigManager's order; a name with no loader, or
				// a loader with no display rows, adds nothing, so the list passed on may be empty.
				ArrayList<CustomSettingItem> custom = new ArrayList<>();
				ContentsLoaderFactory factory = new ContentsLoaderFactory(getContext());
				for (String name : ConfigManager.getInstance(getContext()).getSelectedContentsCategory()) {
					ScreenContentsLoader loader = factory.getScreenContentsLoader(name);
					ArrayList<CustomSettingItem> display = loader == null ? null : loader.getContenstSettingForDisplay();
					if (display != null) custom.addAll(display);
				}
				return convertSettingItems(custom);
			}
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
		// Reached for any other block id or after an exception in either branch.
		return null;
	}

	@Override
	public void setHeaderView(View root) {
		TextView title = root.findViewById(getResourceLoader().id.get("title"));
		title.setText(getResourceLoader().getString("fassdk_setting_display"));
	}

	@Override
	public void update() {
		try {
			// the contents' rows carry their current values (e.g. a text size set in a dialog)
			refreshCategory(CATEGORY_CONTENTS);
			for (View view : itemViews) {
				SettingItemHolder holder = (SettingItemHolder) view.getTag();
				if (holder.settingItemID == ITEM_THEME_DARK) {
					bindSwitch(holder, getSettingsDatabase().isDarkTheme(), new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton button, boolean checked) {
							// Saves first, then restarts the screen service and applies the dark
							// theme, so both read the new value.
							getSettingsDatabase().setDarkTheme(checked);
							EnglishScreenService.startService(getContext(), true);
							DarkThemeUtil.apply(getContext());
						}
					});
				} else if (holder.settingItemID == ITEM_CLOCK_24) {
					bindSwitch(holder, getSettingsDatabase().is24HoursMode(), new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton button, boolean checked) {
							getSettingsDatabase().set24HoursMode(checked);
						}
					});
				} else if (holder.settingItemID == ITEM_THEME) {
					// The badge stays visible until the theme page is recorded as run.
					holder.iv_new.setVisibility(getSettingsDatabase().isFirstRunTheme() ? View.GONE : View.VISIBLE);
				} else if (holder.settingItemID == ITEM_FONT) {
					holder.iv_new.setVisibility(getSettingsDatabase().isFirstRunFont() ? View.GONE : View.VISIBLE);
				}
			}
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}

	/** Shows the row's switch at the stored value; the listener is attached after, so it hears only the user. */
	public static void bindSwitch(SettingItemHolder holder, boolean value, CompoundButton.OnCheckedChangeListener listener) {
		holder.cb_option.setVisibility(View.VISIBLE);
		// Without this, the listener left from the previous bind would run on setChecked; for the
		// notification switch on the convenience page, each update would then save the value again
		// and restart the service.
		holder.cb_option.setOnCheckedChangeListener(null);
		holder.cb_option.setChecked(value);
		holder.cb_option.setOnCheckedChangeListener(listener);
	}
}
