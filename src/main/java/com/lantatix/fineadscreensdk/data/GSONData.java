package com.lantatix.fineadscreensdk.data;

import com.google.gson.GsonBuilder;

/**
 * Base of the SDK's data classes; toString() gives the JSON of the subclass's fields, which is what
 * callers compare and store.
 */
public class GSONData {
	@Override
	public String toString() {
		// HTML escaping is off, so characters such as <, > and = stay as written in stored JSON.
		return new GsonBuilder().disableHtmlEscaping().create().toJson(this);
	}
}
