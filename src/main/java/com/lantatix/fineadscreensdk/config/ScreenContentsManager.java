package com.lantatix.fineadscreensdk.config;

import android.content.Context;

import com.lantatix.fineadscreensdk.data.CategoryDBInfo;
import com.lantatix.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * The contents DB files of the list categories, kept in the app's databases folder and updated
 * from the addresses the config server gives.
 */
public class ScreenContentsManager {
	private static final String[] DB_CATEGORIES = {"bravolor", "idiom", "chunjamun"};
	private static ScreenContentsManager instance;
	private final Context mContext;

	private ScreenContentsManager(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized ScreenContentsManager getInstance(Context context) {
		if (instance == null) instance = new ScreenContentsManager(context);
		return instance;
	}

	/** The category's name as the settings show it (string "fassdk_screen_category_" + category). */
	public String getContentsCategoryName(String category) {
		return getText("fassdk_screen_category_" + category);
	}

	public String getContentsSettingTitle(String category) {
		return getContentsCategoryName(category);
	}

	public String getContentsSettingDesc(String category) {
		return getText("fassdk_screen_category_desc_" + category);
	}

	/** The row icon (drawable "fassdk_screen_category_icon_" + category), 0 when there is none. */
	public int getContentsSettingIcon(String category) {
		return mContext.getResources().getIdentifier("fassdk_screen_category_icon_" + category, "drawable", mContext.getPackageName());
	}

	private String getText(String name) {
		int id = mContext.getResources().getIdentifier(name, "string", mContext.getPackageName());
		return id == 0 ? "" : mContext.getString(id);
	}

	public static String getDBFileName(String category) {
		return category + ".db";
	}

	public boolean isDBFileExist(String category) {
		return mContext.getDatabasePath(getDBFileName(category)).exists();
	}

	/**
	 * Asks the server for the versions of the DB files on this device and downloads the newer ones.
	 * onLoad as in ConfigClient.doGetContentsConfigurations; 2 when there is no DB file.
	 */
	public void doCheckAndUpdateDB(final ScreenCategoryDBListener listener) {
		ArrayList<String> ids = new ArrayList<>();
		for (String category : DB_CATEGORIES) {
			if (isDBFileExist(category)) ids.add(category);
		}
		new ConfigClient(mContext).doGetContentsConfigurations(ids.toArray(new String[0]), new ScreenCategoryDBListener() {
			@Override
			public void onLoad(int resultCode) {
				if (resultCode == 1) {
					doUpdateDBForce(listener);
				} else if (listener != null) {
					listener.onLoad(resultCode);
				}
			}
		});
	}

	/**
	 * Downloads, on a worker thread, each DB file whose server version is newer; onLoad(0) when all
	 * arrived, 2 otherwise.
	 */
	public void doUpdateDBForce(final ScreenCategoryDBListener listener) {
		new Thread() {
			@Override
			public void run() {
				ConfigManager manager = ConfigManager.getInstance(mContext);
				int result = 0;
				for (String category : DB_CATEGORIES) {
					CategoryDBInfo info = manager.getCategoryDBInfoServer(category);
					if (info == null || !manager.needToUpdateCategoryDB(new String[]{category})) continue;
					File file = mContext.getDatabasePath(getDBFileName(category));
					File temp = new File(file.getPath() + ".download");
					file.getParentFile().mkdirs();
					try (InputStream in = new URL(info.getDBUrl()).openStream(); OutputStream out = new FileOutputStream(temp)) {
						byte[] buffer = new byte[8192];
						for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
					} catch (Exception e) {
						LogUtil.printStackTrace(e);
						result = 2;
						continue;
					}
					if (temp.renameTo(file)) manager.setCategoryDBInfo(info);
					else result = 2;
				}
				if (listener != null) listener.onLoad(result);
			}
		}.start();
	}
}
