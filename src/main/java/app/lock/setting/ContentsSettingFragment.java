package app.lock.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantatix.fineadscreensdk.api.CustomSettingItem;
import com.lantatix.fineadscreensdk.config.ScreenContentsManager;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoader;
import com.lantatix.util.LogUtil;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.TreeSet;

import app.screen.ContentsLoaderFactory;

/**
 * Page 1, the settings of one content category (setCategory): its loader's getContenstSetting
 * rows, one block per CustomSettingItem.categoryID; a row's own option view (e.g. the todo
 * alignment buttons) sits under its title.
 */
public class ContentsSettingFragment extends BaseSettingFragment {
	public ArrayList<CustomSettingItem> customItems = new ArrayList<>();
	/**
	 * Keyed by identity, so a row's option view is found only through the exact SettingItem that
	 * convertSettingItems returned, not through an equal copy.
	 */
	public IdentityHashMap<SettingItem, View> optionViews = new IdentityHashMap<>();

	/**
	 * Clears first, so a null loader, null rows or a thrown exception leave the page with no
	 * blocks rather than the previous rows.
	 */
	public final void loadCustomItems() {
		customItems.clear();
		try {
			ScreenContentsLoader loader = new ContentsLoaderFactory(getContext()).getScreenContentsLoader(category);
			ArrayList<CustomSettingItem> items = loader == null ? null : loader.getContenstSetting();
			if (items != null) customItems.addAll(items);
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}

	@Override
	public View createMainView(ArrayList<Integer> categories) {
		loadCustomItems();
		// The TreeSet drops duplicate categoryIDs and sorts them, so each id gets one block in
		// ascending order; e.g. items with ids 2, 0, 2 give blocks 0 and 2.
		TreeSet<Integer> ids = new TreeSet<>();
		for (CustomSettingItem item : customItems) ids.add(item.categoryID);
		categories.clear();
		categories.addAll(ids);
		return super.createMainView(categories);
	}

	@Nullable
	@Override
	public ArrayList<SettingItem> getSettingItems(int categoryID) {
		ArrayList<CustomSettingItem> block = new ArrayList<>();
		for (CustomSettingItem item : customItems) {
			if (item.categoryID == categoryID) block.add(item);
		}
		ArrayList<SettingItem> rows = convertSettingItems(block);
		if (rows != null) {
			// convertSettingItems keeps the order, one row per item
			for (int i = 0; i < rows.size(); i++) {
				// Pairing by index relies on that order. Items without a view of their own add no
				// entry.
				if (block.get(i).mCustomSettingView != null) optionViews.put(rows.get(i), block.get(i).mCustomSettingView);
			}
		}
		return rows;
	}

	@Nullable
	@Override
	public View createSettingItemView(SettingItem settingItem, boolean isLast) {
		View row = super.createSettingItemView(settingItem, isLast);
		View option = optionViews.get(settingItem);
		if (row != null && option != null) {
			// A view can have only one parent, so it is taken out of the row it was in before;
			// addView would throw otherwise.
			if (option.getParent() != null) ((ViewGroup) option.getParent()).removeView(option);
			// under the title, before the divider
			((ViewGroup) row).addView(option, 1);
		}
		return row;
	}

	@Override
	public void setHeaderView(View root) {
		TextView title = root.findViewById(getResourceLoader().id.get("title"));
		title.setText(ScreenContentsManager.getInstance(getContext()).getContentsSettingTitle(category));
	}

	/** Rebuilds the blocks from the loader, whose rows carry the current values (e.g. after a calendar choice). */
	@Override
	public void update() {
		loadCustomItems();
		optionViews.clear();
		TreeSet<Integer> ids = new TreeSet<>();
		for (CustomSettingItem item : customItems) ids.add(item.categoryID);
		for (Integer id : ids) refreshCategory(id);
	}
}
