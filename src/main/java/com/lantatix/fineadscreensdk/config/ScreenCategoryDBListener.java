package com.lantatix.fineadscreensdk.config;

/**
 * onLoad result: 0 = success, 1 = update still needed, 2 = failure
 */
public interface ScreenCategoryDBListener {
	/**
	 * ScreenContentsManager.doCheckAndUpdateDB turns 1 into a download, so its callers hear only 0
	 * or 2.
	 */
	void onLoad(int resultCode);
}
