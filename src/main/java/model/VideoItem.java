/*
 * Turns a stored NEWS_VIDEO JSON object into a card that carries a list of NewsItem entries.
 * setVideoData first marks the card itself as NEWS / NEWS_VIDEO, then builds one entry per element
 * of "contents". Each string field goes through string(), and each number or flag is read only
 * when its key exists.
 */
package model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * A NEWS_VIDEO card: a strip of video (or weather) news items.
 */
public class VideoItem extends NewsItem {
	/**
	 * Starts as an empty list, so getVideoArray returns null only after setVideoArray(null).
	 */
	private ArrayList<NewsItem> videoArray = new ArrayList<>();

	public ArrayList<NewsItem> getVideoArray() { return videoArray; }
	public void setVideoArray(ArrayList<NewsItem> videoArray) { this.videoArray = videoArray; }

	/**
	 * Reads a stored NEWS_VIDEO item: {"type":"NEWS_VIDEO","contents":[{title, thumbnail, url, ...}]}.
	 */
	public void setVideoData(JsonObject itemObject) {
		setPanelType("NEWS");
		setContentsType("NEWS_VIDEO");
		// A fresh list on each call, so a second call does not append to the first result and
		// leaves any list a caller already holds unchanged.
		videoArray = new ArrayList<>();
		// With no "contents" the card stays typed NEWS_VIDEO with an empty strip.
		if (!itemObject.has("contents")) {
			return;
		}
		for (JsonElement element : itemObject.getAsJsonArray("contents")) {
			JsonObject content = element.getAsJsonObject();
			NewsItem item = new NewsItem();
			item.setPanelType("NEWS");
			item.setContentsType("NEWS_VIDEO");
			item.setNewsTitle(string(content, "title"));
			item.setThumbnail(string(content, "thumbnail"));
			item.setThumbnail144(string(content, "thumbnail144"));
			item.setAuthor(string(content, "author"));
			item.setContentsPubTime(string(content, "contentsPubTime"));
			item.setNewsUrl(string(content, "url"));
			item.setUrlSecondary(string(content, "urlSecondary"));
			// A missing "isVideo" key reads as false.
			item.setVideo(content.has("isVideo") && content.get("isVideo").getAsBoolean());
			if (content.has("playTimeSec")) item.setPlayTimeSec(content.get("playTimeSec").getAsInt());
			if (content.has("layoutType")) item.setLayoutType(content.get("layoutType").getAsInt());
			if (content.has("id")) item.setNewsId(content.get("id").getAsInt());
			videoArray.add(item);
		}
	}

	private static String string(JsonObject object, String key) {
		// Gives null for a missing key or a JSON null and the text of any other value, so
		// {"title":null} and {} both leave the title null, while {"id":5} would give "5".
		return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
	}
}
