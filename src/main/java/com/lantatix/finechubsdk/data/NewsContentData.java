/*
 * A plain holder of one news item's title, page link, image link, author and a numeric type.
 * Nothing is set at construction, so the strings start null and type starts at 0 until their
 * setters run.
 */
package com.lantatix.finechubsdk.data;

/**
 * A news entry handed to the lock screen, the notification bar and the widget.
 */
public class NewsContentData {
	private String title;
	private String newsUrl;
	private String imgUrl;
	private String author;
	private int type;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getNewsUrl() { return newsUrl; }
	public void setNewsUrl(String newsUrl) { this.newsUrl = newsUrl; }
	public String getImgUrl() { return imgUrl; }
	public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
	public String getAuthor() { return author; }
	public void setAuthor(String author) { this.author = author; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
}
