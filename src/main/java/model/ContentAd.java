/*
 * Holds one pubnative ad as ContentsRequester builds it: the icon URL, title, description and
 * click link. Any asset the ad lacked is null here.
 */
package model;

/**
 * A native ad from the pubnative ad server.
 */
public class ContentAd {
	private String imageUrl;
	private String contentTitle;
	private String contentMemo;
	private String linkUrl;

	public ContentAd(String imageUrl, String contentTitle, String contentMemo, String linkUrl) {
		this.imageUrl = imageUrl;
		this.contentTitle = contentTitle;
		this.contentMemo = contentMemo;
		this.linkUrl = linkUrl;
	}

	public String getImageUrl() { return imageUrl; }
	public String getContentTitle() { return contentTitle; }
	public String getContentMemo() { return contentMemo; }
	public String getLinkUrl() { return linkUrl; }
}
