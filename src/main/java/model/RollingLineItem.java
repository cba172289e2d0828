package model;

/**
 * One entry of the rolling one-line news.
 */
public class RollingLineItem {
	private String title;
	private String imageUrl;
	private String author;
	private String linkUrl;
	/**
	 * Holds 0 until set; nothing here requires the value to be positive.
	 */
	private int rollingCycleMillis;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getImageUrl() { return imageUrl; }
	public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
	public String getAuthor() { return author; }
	public void setAuthor(String author) { this.author = author; }
	public String getLinkUrl() { return linkUrl; }
	public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }
	public int getRollingCycleMillis() { return rollingCycleMillis; }
	public void setRollingCycleMillis(int rollingCycleMillis) { this.rollingCycleMillis = rollingCycleMillis; }
}
