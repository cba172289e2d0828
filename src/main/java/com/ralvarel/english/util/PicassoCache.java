package com.ralvarel.english.util;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * One Picasso for the notification bar and the widget, which load remote images off the main
 * thread.
 */
public class PicassoCache {
	private static Picasso instance;

	public static synchronized Picasso getInstance(Context context) {
		if (instance == null) {
			// Built on the application context so the shared instance never holds an Activity.
			instance = new Picasso.Builder(context.getApplicationContext()).build();
		}
		return instance;
	}
}
