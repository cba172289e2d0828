package model;

import java.util.ArrayList;

/**
 * An ad server's answer: AppAd (finewords) or ContentAd (pubnative) entries.
 */
public class AppAdResponse {
	/**
	 * Entries are typed Object; callers check the type of each before casting.
	 */
	private final ArrayList<Object> appAdArrayList;

	public AppAdResponse(ArrayList<Object> appAdArrayList) {
		this.appAdArrayList = appAdArrayList;
	}

	public ArrayList<Object> getAppAdArrayList() { return appAdArrayList; }
}
