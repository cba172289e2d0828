package app.lock.setting;

import androidx.fragment.app.FragmentActivity;

/**
 * The screen that hosts the settings pages: it swaps pages and owns the banner.
 */
public interface SettingOwner {
	/** Pages: 0 main, 1 contents of a category, 2 font, 3 display, 4 lock, 5 convenience. */
	void replaceFragment(int page);

	void replaceFragment(int page, int from);

	/**
	 * For page 1, category is the content category whose settings the page shows.
	 */
	void replaceFragment(int page, int from, String category);

	FragmentActivity getActivity();

	void hideBannerAD();
}
