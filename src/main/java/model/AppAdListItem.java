package model;

import java.util.ArrayList;

/**
 * An AD_APP card: the strip of recommended apps.
 */
public class AppAdListItem extends NewsItem {
	private final ArrayList<AppAd> appAdArrayList = new ArrayList<>();

	/**
	 * Appends each time, so repeated calls lengthen the strip, duplicates included.
	 */
	public void setAppAdData(AppAd appAd) { appAdArrayList.add(appAd); }
	public boolean isListEmpty() { return appAdArrayList.isEmpty(); }
	public ArrayList<AppAd> getAppAdArrayList() { return appAdArrayList; }
}
