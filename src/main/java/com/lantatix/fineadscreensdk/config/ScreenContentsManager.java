package com.lantatix.fineadscreensdk.config;

import android.content.Context;

import com.lantatix.fineadscreensdk.data.CategoryDBInfo;
import com.lantatix.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import app.vocabulary.VocabularyDatabase;
import base.DatabaseHelperBase;
import bravolor.BravolorDataManager;
import idiom.IdiomDataManager;

/**
 * The contents DB files of the list categories, kept in the app's databases folder and updated
 * from the addresses the config server gives.
 */
public class ScreenContentsManager {
	/**
	 * Category ids. Each names its DB file (id + ".db") and its string and drawable resources. Any
	 * id other than bravolor and idiom is read by VocabularyDatabase.
	 */
	private static final String[] DB_CATEGORIES = {"bravolor", "idiom", "chunjamun"};
	private static ScreenContentsManager instance;
	private final Context mContext;

	private ScreenContentsManager(Context context) {
		// Application context, because the singleton outlives any activity that first asks for it.
		mContext = context.getApplicationContext();
	}

	public static synchronized ScreenContentsManager getInstance(Context context) {
		if (instance == null) instance = new ScreenContentsManager(context);
		return instance;
	}

	/**
	 * For example, "idiom" gives "idiom.db".
	 */
	public static String getDBFileName(String category) {
		return category + ".db";
	}

	public boolean isDBFileExist(String category) {
		return mContext.getDatabasePath(getDBFileName(category)).exists();
	}

	/**
	 * Asks the server for the versions of the DB files (0 for one not downloaded yet) and downloads the
	 * newer ones. onLoad as in ConfigClient.doGetContentsConfigurations.
	 */
	public void doCheckAndUpdateDB(final ScreenCategoryDBListener listener) {
		new ConfigClient(mContext).doGetContentsConfigurations(DB_CATEGORIES, new ScreenCategoryDBListener() {
			@Override
			public void onLoad(int resultCode) {
				// 1 means some file is out of date. The download runs before answering, so the
				// listener hears the download's 0 or 2 instead of 1.
				if (resultCode == 1) {
					doUpdateDBForce(listener);
				} else if (listener != null) {
					listener.onLoad(resultCode);
				}
			}
		});
	}

	/**
	 * Downloads, on a worker thread, each DB file whose server version is newer, and has its data
	 * manager reopen the new file and bring its list to the new items; onLoad(0) when all arrived, 2 otherwise.
	 */
	public void doUpdateDBForce(final ScreenCategoryDBListener listener) {
		new Thread() {
			@Override
			public void run() {
				ConfigManager manager = ConfigManager.getInstance(mContext);
				int result = 0;
				for (String category : DB_CATEGORIES) {
					CategoryDBInfo info = manager.getCategoryDBInfoServer(category);
					// Categories with no server info, or already current, are skipped without
					// touching the result, so a run with nothing to do still gives 0.
					if (info == null || !manager.needToUpdateCategoryDB(new String[]{category})) continue;
					File file = mContext.getDatabasePath(getDBFileName(category));
					// Downloads into a side file and renames it over the DB only once complete, so
					// a broken download never replaces the working file.
					File temp = new File(file.getPath() + ".download");
					file.getParentFile().mkdirs();
					try (InputStream in = new URL(info.getDBUrl()).openStream(); OutputStream out = new FileOutputStream(temp)) {
						byte[] buffer = new byte[8192];
						for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
					} catch (Exception e) {
						LogUtil.printStackTrace(e);
						// One failed category makes the whole run 2, but the remaining categories
						// still update. FileOutputStream truncates the side file on the next try.
						result = 2;
						continue;
					}
					if (temp.renameTo(file)) {
						getDataManager(category).opendatabase(true);
						getDataManager(category).updateList();
						// The new version is stored only after the file is in place and its
						// manager has reopened it.
						manager.setCategoryDBInfo(info);
					} else result = 2;
				}
				// Called on the worker thread, not the main thread.
				if (listener != null) listener.onLoad(result);
			}
		}.start();
	}

	/** The data manager that reads the category's DB file. */
	private DatabaseHelperBase getDataManager(String category) {
		if (category.equals("idiom")) return IdiomDataManager.getInstance(mContext);
		if (category.equals("bravolor")) return BravolorDataManager.getInstance(mContext);
		// Any other category, i.e. chunjamun, goes to VocabularyDatabase.
		return VocabularyDatabase.getInstance(mContext);
	}

	/**
	 * The category's name, e.g. in the contents chooser (string fassdk_contents_category_&lt;category&gt;);
	 * the category id itself when the app has no name for it.
	 */
	public String getContentsCategoryName(String category) {
		return getText("fassdk_contents_category_" + category, category);
	}

	/** Title of the category's settings row (string fassdk_contents_setting_title_&lt;category&gt;), or null. */
	public String getContentsSettingTitle(String category) {
		return getText("fassdk_contents_setting_title_" + category, null);
	}

	/** Description of the category's settings row (string fassdk_contents_setting_desc_&lt;category&gt;), or null. */
	public String getContentsSettingDesc(String category) {
		return getText("fassdk_contents_setting_desc_" + category, null);
	}

	/** Icon of the category's settings row (drawable fassdk_set_contents_&lt;category&gt;), or 0. */
	public int getContentsSettingIcon(String category) {
		// getIdentifier gives 0 when the app has no such drawable.
		return mContext.getResources().getIdentifier("fassdk_set_contents_" + category, "drawable", mContext.getPackageName());
	}

	private String getText(String name, String defaultText) {
		int id = mContext.getResources().getIdentifier(name, "string", mContext.getPackageName());
		// getIdentifier gives 0 when the app has no such string, so the default is returned.
		return id == 0 ? defaultText : mContext.getString(id);
	}
}
