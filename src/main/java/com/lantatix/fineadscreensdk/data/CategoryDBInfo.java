package com.lantatix.fineadscreensdk.data;

/**
 * Version of one category's contents DB ("bravolor", "idiom", "chunjamun"), and on the server side
 * the address of its newest file.
 */
public class CategoryDBInfo extends GSONData {
	private String categoryID;
	/**
	 * Compared with the server's version to decide a download; 0 for a file not downloaded yet.
	 */
	private int dbVersion;
	/**
	 * Opened as a URL by ScreenContentsManager.
	 */
	private String dbUrl;

	public CategoryDBInfo(String categoryID, int dbVersion, String dbUrl) {
		this.categoryID = categoryID;
		this.dbVersion = dbVersion;
		this.dbUrl = dbUrl;
	}

	public String getCategoryID() {
		return categoryID;
	}

	public int getDBVersion() {
		return dbVersion;
	}

	public String getDBUrl() {
		return dbUrl;
	}
}
