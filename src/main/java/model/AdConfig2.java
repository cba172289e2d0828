/*
 * Gson maps the JSON keys adPlatformId, adRequestUrl and platformKey onto these fields, which the
 * getters only read.
 */
package model;

import com.google.gson.annotations.SerializedName;

/**
 * One ad platform of the hub config's adConfigurations.
 */
public class AdConfig2 {
	@SerializedName("adPlatformId")
	private String platformId;
	@SerializedName("adRequestUrl")
	private String url;
	@SerializedName("platformKey")
	private String platformKey;

	public String getPlatformId() { return platformId; }
	public String getUrl() { return url; }
	public String getPlatformKey() { return platformKey; }
}
