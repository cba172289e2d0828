/*
 * Holds a notification's image URL, body text and app-name text colour, and is built through the
 * nested builder. Chained setters fill the builder's public fields. The private constructor copies
 * them through the static read helpers, so changing the builder later does not affect an object
 * already built.
 */
package com.lantatix.fineadscreensdk.sync.data;

import android.graphics.Color;

import com.lantatix.fineadscreensdk.data.GSONData;

public class NotificationData extends GSONData {
	private String image_url;
	private String contents_text;
	private int app_name_text_color;

	private NotificationData(NotificationDataBuilder builder) {
		image_url = NotificationDataBuilder.readImageUrl(builder);
		contents_text = NotificationDataBuilder.readContentsText(builder);
		app_name_text_color = NotificationDataBuilder.readAppNameTextColor(builder);
	}

	public String getImageURL() {
		return image_url;
	}

	public String getContentsText() {
		return contents_text;
	}

	public int getAppNameTextColor() {
		return app_name_text_color;
	}

	public static class NotificationDataBuilder {
		public String imageUrl = null;
		public String contentsText = null;
		/**
		 * Color.TRANSPARENT (0) is the colour when no setter is called; both strings default to
		 * null.
		 */
		public int appNameTextColor = Color.TRANSPARENT;

		public NotificationDataBuilder setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
			return this;
		}

		public NotificationDataBuilder setContentsText(String contentsText) {
			this.contentsText = contentsText;
			return this;
		}

		/**
		 * The argument is stored as given and returned by getAppNameTextColor.
		 */
		public NotificationDataBuilder setAppNameTextColor(int resId) {
			this.appNameTextColor = resId;
			return this;
		}

		public NotificationData build() {
			return new NotificationData(this);
		}

		public static String readImageUrl(NotificationDataBuilder builder) {
			return builder.imageUrl;
		}

		public static String readContentsText(NotificationDataBuilder builder) {
			return builder.contentsText;
		}

		public static int readAppNameTextColor(NotificationDataBuilder builder) {
			return builder.appNameTextColor;
		}
	}
}
