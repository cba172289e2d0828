/*
 * Filled by Gson from one finewords ads entry, whose keys must match these field names. Fields
 * absent from the JSON stay null.
 */
package model;

/**
 * A recommended app from the finewords ad server.
 */
public class AppAd {
	private String iconImage;
	private String appName;
	private String adTitle;
	private String adLinkUrl;
	private String appDescription;
	private String authorName;

	public String getIconImage() { return iconImage; }
	public String getAppName() { return appName; }
	public String getAdTitle() { return adTitle; }
	public String getAdLinkUrl() { return adLinkUrl; }
	public String getAppDescription() { return appDescription; }
	public String getAuthorName() { return authorName; }
}
