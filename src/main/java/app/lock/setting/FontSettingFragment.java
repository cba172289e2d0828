/*
 * Lists the fonts of FineFontManager's font list and lets a tap make one of them current.
 * createMainView requests the list asynchronously and builds the single block (id 0) from whatever
 * fonts holds at that moment, which can be empty; when the list arrives, update rebuilds the block
 * through rootView.post. selectFont applies a font at once when no file is needed or its file
 * exists, and otherwise downloads it first. applyFont saves the choice, restarts the screen
 * service and rebuilds the list.
 */
package app.lock.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantatix.fineadscreensdk.config.font.FineFontManager;
import com.lantatix.fineadscreensdk.data.FineFont;
import com.lantatix.fineadscreensdk.service.EnglishScreenService;
import com.lantatix.util.LogUtil;

import java.util.ArrayList;

/**
 * Page 2, the screen's font (opened from the display page): one row per font of the font list,
 * the one in use marked; a tap makes the font current, after its download when it has a file.
 */
public class FontSettingFragment extends BaseSettingFragment {
	public ArrayList<FineFont> fonts = new ArrayList<>();

	@Override
	public View createMainView(ArrayList<Integer> categories) {
		FineFontManager.getInstance(getContext()).doLoadFontList("setting", new FineFontManager.FontListReceiveListener() {
			@Override
			public void onReceive(boolean isSuccess, ArrayList<FineFont> list) {
				// A null list keeps the previous fonts; isSuccess is not checked, so any non-null
				// list replaces them.
				if (list == null) return;
				fonts = list;
				// a list that comes later fills the page already shown
				if (rootView != null) {
					rootView.post(new Runnable() {
						@Override
						public void run() {
							update();
						}
					});
				}
			}
		});
		categories.clear();
		// The single block id, the same one update rebuilds.
		categories.add(0);
		return super.createMainView(categories);
	}

	@Nullable
	@Override
	public ArrayList<SettingItem> getSettingItems(int category) {
		ArrayList<SettingItem> items = new ArrayList<>();
		FineFont current = FineFontManager.getInstance(getContext()).getCurrentFont();
		for (final FineFont font : fonts) {
			// Fonts are matched by id; only the row of the current font gets the "in use" option
			// text, and the others get null.
			String option = current != null && current.id == font.id ? getResourceLoader().getString("fassdk_setting_font_in_use") : null;
			// Every row has id -1, so a row is tied to its font only by the listener that captures
			// it.
			items.add(new SettingItem(-1, font.name, null, option, 0, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectFont(font);
				}
			}));
		}
		return items;
	}

	public final void selectFont(FineFont font) {
		final FineFontManager manager = FineFontManager.getInstance(getContext());
		if (font.id == -1 || manager.isExistFontFile(font)) {
			applyFont(font);
		} else {
			manager.downloadFont(font, new FineFontManager.FontDownloadListener() {
				@Override
				public void onDownload(final FineFont fineFont, int result) {
					// The file check is repeated after the download and result is not read; with
					// no rootView the downloaded font is not applied.
					if (manager.isExistFontFile(fineFont) && rootView != null) {
						rootView.post(new Runnable() {
							@Override
							public void run() {
								applyFont(fineFont);
							}
						});
					}
				}
			});
		}
	}

	public final void applyFont(FineFont font) {
		FineFontManager.getInstance(getContext()).setCurrentFont(font);
		EnglishScreenService.startService(getContext(), true);
		update();
	}

	@Override
	public void setHeaderView(View root) {
		TextView title = root.findViewById(getResourceLoader().id.get("title"));
		title.setText(getResourceLoader().getString("fassdk_setting_font"));
	}

	/** Rebuilds the list, marking the font in use. */
	@Override
	public void update() {
		try {
			// rootView must be set; if it is not, the exception is caught and logged. Both view
			// lists are cleared so rows from the last build do not stay in them.
			LinearLayout main = rootView.findViewById(getResourceLoader().id.get("ll_main"));
			main.removeAllViews();
			categoryViews.clear();
			itemViews.clear();
			View block = createCategoryView(0, getSettingItems(0));
			if (block != null) {
				main.addView(block);
				categoryViews.add(block);
			}
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}
}
