/*
 * Plain data holder for one news-hub card, whether article, video or ad slot. Every field starts
 * at Java's default (null, 0 or false) until a setter fills it, and no getter or setter checks or
 * converts what it is given. VideoItem extends it and fills these same setters from stored JSON,
 * so any key missing there leaves the matching field at its default.
 */
package model;

/**
 * One card of the news hub: an article, a video or an ad slot, as read from the stored panels.
 * Serialised with Gson when a list is passed to the video screen.
 */
public class NewsItem {
	/**
	 * VideoItem sets this to "NEWS_VIDEO" on both the strip and each entry in it; nothing here
	 * limits it to known values.
	 */
	private String contentsType;
	/**
	 * VideoItem sets "NEWS" here for the strip and for each of its entries.
	 */
	private String panelType;
	private String placement;
	private String newsUrl;
	private String urlSecondary;
	private String newsTitle;
	private String author;
	private String thumbnail;
	private String thumbnail144;
	/**
	 * Kept as the string read from JSON and never parsed into a time here.
	 */
	private String contentsPubTime;
	private String categoryName;
	private String newsContents;
	/**
	 * A primitive, so an entry stored without an "id" keeps 0, and a missing id cannot be told
	 * apart from an id of 0.
	 */
	private int newsId;
	/**
	 * Stays 0 when the stored entry has no "playTimeSec"; VideoItem sets it only when the key is
	 * present.
	 */
	private int playTimeSec;
	private int layoutType;
	/**
	 * The accessors are isVideo() and setVideo(), but Gson works on fields by default, so the JSON
	 * key for this flag is the field name isVideo.
	 */
	private boolean isVideo;
	private boolean shoudOpenExternalBrowser;
	private boolean adLoaded;

	public String getContentsType() { return contentsType; }
	public void setContentsType(String contentsType) { this.contentsType = contentsType; }
	public String getPanelType() { return panelType; }
	public void setPanelType(String panelType) { this.panelType = panelType; }
	public String getPlacement() { return placement; }
	public void setPlacement(String placement) { this.placement = placement; }
	public String getNewsUrl() { return newsUrl; }
	public void setNewsUrl(String newsUrl) { this.newsUrl = newsUrl; }
	public String getUrlSecondary() { return urlSecondary; }
	public void setUrlSecondary(String urlSecondary) { this.urlSecondary = urlSecondary; }
	public String getNewsTitle() { return newsTitle; }
	public void setNewsTitle(String newsTitle) { this.newsTitle = newsTitle; }
	public String getAuthor() { return author; }
	public void setAuthor(String author) { this.author = author; }
	public String getThumbnail() { return thumbnail; }
	public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
	public String getThumbnail144() { return thumbnail144; }
	public void setThumbnail144(String thumbnail144) { this.thumbnail144 = thumbnail144; }
	public String getContentsPubTime() { return contentsPubTime; }
	public void setContentsPubTime(String contentsPubTime) { this.contentsPubTime = contentsPubTime; }
	public String getCategoryName() { return categoryName; }
	public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
	public String getNewsContents() { return newsContents; }
	public void setNewsContents(String newsContents) { this.newsContents = newsContents; }
	public int getNewsId() { return newsId; }
	public void setNewsId(int newsId) { this.newsId = newsId; }
	public int getPlayTimeSec() { return playTimeSec; }
	public void setPlayTimeSec(int playTimeSec) { this.playTimeSec = playTimeSec; }
	public int getLayoutType() { return layoutType; }
	public void setLayoutType(int layoutType) { this.layoutType = layoutType; }
	public boolean isVideo() { return isVideo; }
	public void setVideo(boolean video) { isVideo = video; }
	public boolean isShoudOpenExternalBrowser() { return shoudOpenExternalBrowser; }
	public void setShoudOpenExternalBrowser(boolean shoudOpenExternalBrowser) { this.shoudOpenExternalBrowser = shoudOpenExternalBrowser; }
	public boolean isAdLoaded() { return adLoaded; }
	public void setAdLoaded(boolean adLoaded) { this.adLoaded = adLoaded; }
}
