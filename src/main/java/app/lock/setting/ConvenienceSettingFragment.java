/*
 * Builds the convenience page in two fixed blocks, the notification-bar rows and the other rows.
 * getSettingItems makes each block's rows, adding the status bar icon row only when the first
 * screen is the weather app and the news row only when "news" is a selected content. update walks
 * the row views already built and binds each switch to its stored value or fills an option text,
 * so it needs the rows to exist first. The notification and on-top switches save their value and
 * then restart EnglishScreenService with true.
 */
package app.lock.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.service.EnglishScreenService;
import com.lantatix.util.LogUtil;

import java.util.ArrayList;

import config.AppSettings;

/**
 * Page 5, convenience: the notification bar (on/off, theme, status bar icon in the weather app,
 * on top), then the weekly score (on the lock screen, the ranking), battery saving and the news
 * categories (when news is a selected content).
 */
public class ConvenienceSettingFragment extends BaseSettingFragment {
	/**
	 * Block ids, added in createMainView in this order and handed back one at a time to
	 * getSettingItems.
	 */
	public static final int CATEGORY_NOTIBAR = 0;
	public static final int CATEGORY_OTHERS = 1;

	@Override
	public View createMainView(ArrayList<Integer> categories) {
		categories.clear();
		categories.add(CATEGORY_NOTIBAR);
		categories.add(CATEGORY_OTHERS);
		return super.createMainView(categories);
	}

	/**
	 * Looks the name up in ConfigManager's selected contents categories; getSettingItems uses it
	 * to decide whether to show the news category row.
	 */
	public final boolean isSelected(String category) {
		return ConfigManager.getInstance(getContext()).getSelectedContentsCategory().contains(category);
	}

	@Nullable
	@Override
	public ArrayList<SettingItem> getSettingItems(int category) {
		// The list starts empty, so an unknown block id gives an empty list, and an exception part
		// way through gives the rows added before it rather than null.
		ArrayList<SettingItem> items = new ArrayList<>();
		try {
			if (category == CATEGORY_NOTIBAR) {
				items.add(new SettingItem(ITEM_NOTIBAR, getResourceLoader().getString("fassdk_setting_notibar"), null, null, 0, this));
				SettingItem theme = new SettingItem(ITEM_NOTIBAR_THEME, getResourceLoader().getString("fassdk_setting_notibar_theme"), null, null, 0, true, this);
				// isNew is the opposite of the first-run flag, so the row stays marked new until
				// the settings database records the theme page as run.
				theme.isNew = !getSettingsDatabase().isFirstRunNotibarTheme();
				items.add(theme);
				// Without this row the ITEM_NOTIBAR_ICON branch of update finds nothing to bind.
				if (AppSettings.getInstance(getContext()).isFirstScreenWeatherApp()) {
					SettingItem icon = new SettingItem(ITEM_NOTIBAR_ICON, getResourceLoader().getString("fassdk_setting_notibar_icon"), null, null, 0, true, this);
					icon.isNew = !getSettingsDatabase().isFirstRunNotibarIcon();
					items.add(icon);
				}
				items.add(new SettingItem(ITEM_NOTIBAR_PRIORITY, getResourceLoader().getString("fassdk_setting_notibar_priority"), null, null, 0, this));
			} else if (category == CATEGORY_OTHERS) {
				items.add(new SettingItem(ITEM_SCORE_TOAST, getResourceLoader().getString("fassdk_setting_score_toast"), null, null, 0, this));
				items.add(new SettingItem(ITEM_SCORE_RUN, getResourceLoader().getString("fassdk_setting_ranking"), null, null, 0, true, this));
				items.add(new SettingItem(ITEM_BATTERY_IGNORE, getResourceLoader().getString("fassdk_setting_battery_ignore"), null, null, 0, this));
				if (isSelected("news")) {
					items.add(new SettingItem(ITEM_ONE_NEWS_CATEGORY, getResourceLoader().getString("fassdk_setting_one_news_category"), null, null, 0, true, this));
				}
			}
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
		return items;
	}

	@Override
	public void setHeaderView(View root) {
		TextView title = root.findViewById(getResourceLoader().id.get("title"));
		title.setText(getResourceLoader().getString("fassdk_setting_convenience"));
	}

	public final boolean isIgnoringBatteryOptimizations() {
		// getSystemService may return null, and then the row reads as not ignoring battery
		// optimizations.
		PowerManager power = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
		return power != null && power.isIgnoringBatteryOptimizations(getContext().getPackageName());
	}

	@Override
	public void update() {
		try {
			// Each view's tag is cast to SettingItemHolder; an exception on any row is caught by
			// the outer catch and leaves the rows after it unbound.
			for (View view : itemViews) {
				SettingItemHolder holder = (SettingItemHolder) view.getTag();
				if (holder.settingItemID == ITEM_NOTIBAR) {
					DisplaySettingFragment.bindSwitch(holder, getSettingsDatabase().isNotificationEnabled(), new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton button, boolean checked) {
							getSettingsDatabase().enableNotification(checked);
							EnglishScreenService.startService(getContext(), true);
						}
					});
				} else if (holder.settingItemID == ITEM_NOTIBAR_THEME) {
					// The stored theme number is turned into its display name by the settings
					// database before it is shown in tv_otpion.
					setTextIfNotEmpty(holder.tv_otpion, getSettingsDatabase().getNotibarThemeName(getSettingsDatabase().getNotibarTheme()));
				} else if (holder.settingItemID == ITEM_NOTIBAR_ICON) {
					setTextIfNotEmpty(holder.tv_otpion, getSettingsDatabase().getNotibarWeatherIconName(getSettingsDatabase().getNotibarWeatherIcon()));
				} else if (holder.settingItemID == ITEM_NOTIBAR_PRIORITY) {
					DisplaySettingFragment.bindSwitch(holder, getSettingsDatabase().isNotibarPriorityMax(), new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton button, boolean checked) {
							getSettingsDatabase().setNotibarPriorityMax(checked);
							EnglishScreenService.startService(getContext(), true);
						}
					});
				} else if (holder.settingItemID == ITEM_SCORE_TOAST) {
					// Only saves the flag; unlike the notification-bar switches it does not
					// restart the screen service.
					DisplaySettingFragment.bindSwitch(holder, getSettingsDatabase().isScoreToastEnabled(), new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton button, boolean checked) {
							getSettingsDatabase().enableScoreToast(checked);
						}
					});
				} else if (holder.settingItemID == ITEM_BATTERY_IGNORE) {
					// The switch shows the system's current answer, not a stored setting, and its
					// listener saves nothing.
					DisplaySettingFragment.bindSwitch(holder, isIgnoringBatteryOptimizations(), new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton button, boolean checked) {
							try {
								// the system asks the user; the switch shows the answer on return
								startActivity(checked
										? new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + getContext().getPackageName()))
										: new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
							} catch (Exception e) {
								// If no activity takes the intent, the error is logged and the
								// switch keeps the position the user gave it until the next
								// update.
								LogUtil.printStackTrace(e);
							}
						}
					});
				}
			}
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}
}
