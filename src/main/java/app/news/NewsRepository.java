/*
 * Fetches and serves news. A server fetch first checks the content-hub config, then loads
 * categories from the server when none are stored, requests fresh line news when stored ones are
 * due, or reports failure so the caller keeps stored data. Results reach the optional
 * CHubResponseListener through the requester; screen data and the rolling line item are read
 * straight from NewsDatabaseHelper.
 */
package app.news;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

import com.lantatix.finechubsdk.data.NewsContentData;

import java.util.ArrayList;
import java.util.Collections;

import settings.AdConfigManager;
import model.CategoryItem;
import model.RollingLineItem;
import hub.config.CategoryNewsRequester;
import listener.CHubResponseListener;
import listener.ConfigListener;

/**
 * 뉴스 Repository
 */
public class NewsRepository {
	public final Context context;
	public String newsKey;
	public boolean refresh;
	public CHubResponseListener listener;
	public final AdConfigManager settings;


	public NewsRepository(Context context) {
		this.context = context;
		this.settings = AdConfigManager.createInstance(context);
	}

	/**
	 *
	 * 스크린 컨텐츠를 DB 쿼리하여 반환
	 */
	public ArrayList<NewsContentData> getNewsScreenData(){
		ArrayList<NewsContentData> mList;
		mList = NewsDatabaseHelper.createInstance(context).getScreenNewsData();
		return mList;
	}

	/**
	 * Three outcomes: no stored categories triggers a category fetch and then a line-news request;
	 * stored categories with an elapsed update time request line news directly; otherwise the
	 * listener hears onFailure.
	 */
	public void getNewsContent(){
		try {
			ArrayList<CategoryItem> mCategoryList = NewsDatabaseHelper.createInstance(context).getAllCategoryList();
			if (mCategoryList == null || mCategoryList.isEmpty()) {
				// Runs after the category request, whether it succeeded or failed, with the
				// categories then stored.
				UiUtils.getAllCategoryList(context, this::requestLineNewsList);
			} else {
				if (NewsDatabaseHelper.createInstance(context).checkLineNewsUpdateTime()) {
					CategoryNewsRequester requester = new CategoryNewsRequester(context);
					if(listener != null) {
						requester.setOnCHubResponseListener(listener);
					}
					requester.requestLineNews("lineNews", mCategoryList);
				} else { // 기존 db 사용
					if(listener != null) {
						listener.onFailure();
					}
				}
			}
		} catch (Exception e) {
			ErrorLogger.printStackTrace(e);
		}
	}
	private void requestLineNewsList(ArrayList<CategoryItem> mCategoryList) {

		CategoryNewsRequester requester = new CategoryNewsRequester(context);
		if(listener != null) {
			requester.setOnCHubResponseListener(listener);
		}
		requester.requestLineNews("lineNews", mCategoryList);
	}


	/**
	 * Null is ignored, so once set, a listener cannot be cleared through this method.
	 */
	public void setOnCHubResponseListener(CHubResponseListener listener) {
		if(listener != null) {
			this.listener = listener;
		}
	}
	/**
	 * 콘텐츠허브 config 쿼리
	 */
	public final void loadContentsHubConfig(boolean isForceFlag) {
		try {
			// Success and failure both continue to getNewsContent, and so does the catch, so
			// loading proceeds even when the config request fails.
			UiUtils.checkContentsHubConfig(context, isForceFlag, new ConfigListener() {
				@Override
				public void onSuccess() {
					getNewsContent();
				}

				@Override
				public void onFailure() {
					getNewsContent();
				}
			});
		} catch (Exception e) {
			getNewsContent();
			ErrorLogger.printStackTrace(e);
		}
	}

	/**
	 * 롤링라인 가져오기
	 */
	public RollingLineItem getLineNews(){
		RollingLineItem rollingLineItem = null;
		ArrayList<RollingLineItem> mList = NewsDatabaseHelper.createInstance(context).getLineNewsList();

		if (mList != null && !mList.isEmpty()) {
			// Shuffling and taking the head picks one stored item at random on each call.
			Collections.shuffle(mList);
			rollingLineItem = mList.get(0);
		}

		if (rollingLineItem != null) {
			String title = rollingLineItem.getTitle();
			if (!TextUtils.isEmpty(title)) {
				try {
					// Below API 24 the single-argument fromHtml is used; later levels pass flag 0.
					// If parsing fails, the raw title is kept.
					if (Build.VERSION.SDK_INT < 24) {
						title = Html.fromHtml(title).toString();
					} else {
						title = Html.fromHtml(title, 0).toString();
					}
				} catch (OutOfMemoryError | Exception e) {
					ErrorLogger.printStackTrace(e);
				}
				rollingLineItem.setTitle(title);
			}
		}
		return rollingLineItem;
	}

	public void getNewsDataServer(String key) {
		this.newsKey = key;
		this.refresh = false;
		loadContentsHubConfig(false);
	}

	/**
	 * The refresh flag also forces the config request regardless of its update time.
	 */
	public void getNewsDataServer(String key, boolean refresh) {
		this.newsKey = key;
		this.refresh = refresh;
		loadContentsHubConfig(refresh);
	}
}
