/*
 * Shows a news list screen, optionally filtered to one category, and opens tapped articles in
 * CHubWebViewActivity. onCreate loads the banner and close ads, reads the "url" and "categoryID"
 * extras, then builds a CHubRecyclerView that reports clicks through openNews. A non-empty "url"
 * extra opens the article at once on top of the list. openNews launches the article, records a
 * ContentsHub click only for recognised host packages, and notifies the SDK-wide listener. Back
 * presses go through the base class, which may show a close ad before finishing.
 */
package com.lantatix.finechubsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantatix.finechubsdk.view.CHubRecyclerView;

import listener.CHubClickListener;

import app.news.CHubSdk;
import app.news.ErrorLogger;
import app.news.ContentsHubTracker;

import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;

public class CHubActivityV2 extends CHubBannerActivity {

	//데이터 - START
	public String categoryId = null;
    //데이터 - END


	/**
	 * Activity를 생성하기 위한 Intent를 리턴하는 함수
     */
	public static Intent getStartActivityIntent(Context context, String url) {
		// Combining NEW_TASK with CLEAR_TASK clears the target task before the activity starts.
		// Returns null if building the intent throws. The url extra is added only when it is
		// non-empty.
		Intent intent = null;
		try {
			intent = new Intent(context, CHubActivityV2.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			if (!TextUtils.isEmpty(url)) {
				intent.putExtra("url", url);
			}
		}catch (Exception e){
			ErrorLogger.printStackTrace(e);
			return null;
		}
		return intent;
	}


	/**
	 * 뉴스 상세 페이지를 연다.
	 */
	private void openNews(Uri uri){
		CHubWebViewActivity.startActivity(context, uri.toString());
		try {
			//ContentsHub 클릭을 트랙킹 한다.
			String packageName = context.getPackageName();
			String category = null;
			// The tracking category comes from the host package name. For example, a name
			// containing "firstscreen" gives "fineScreen". A name containing neither substring
			// gives no category, so no click is tracked.
			if (packageName.contains("firstscreen")) {
				category = "fineScreen";
			} else if (packageName.contains("keyboard")) {
				category = "fineKeyboard";
			}

			if (!TextUtils.isEmpty(category)) {
				ContentsHubTracker.trackContentsHubClick(category, "ContentsHub", "newsActivity");
			}
		}catch (Exception e){
			ErrorLogger.printStackTrace(e);
		}

		//CHUB SDK News Event Listener
		if(CHubSdk.chubSDKListener != null){
			CHubSdk.chubSDKListener.onClickNews();
		}
	}


    /**
     * Activity를 시작한다.
     */
	public static void startActivity(Context context) {
		startActivityCategory(context, null);
	}


	/**
	 * Unlike the url-based launcher, this uses CLEAR_TOP, so activities above an existing instance
	 * in the task are removed. An empty categoryId adds no extra, which gives the unfiltered list.
	 */
	public static void startActivityCategory(Context context, String categoryId) {
		Intent intent = new Intent(context, CHubActivityV2.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		if(!TextUtils.isEmpty(categoryId)) {
			intent.putExtra("categoryID", categoryId);
		}
		context.startActivity(intent);
	}


	/**
	 * Intent를 통해 들어온 정보 읽기
	 */
	public final void readIntentExtras(){
		try {
			Bundle bundle = getIntent().getExtras();
			if(bundle != null) {
				// Opening the article here leaves this list beneath it in the back stack.
				if (bundle.containsKey("url")) {
					String tmpUrl = bundle.getString("url");
					if (!TextUtils.isEmpty(tmpUrl)) {
						CHubWebViewActivity.startActivity(context, tmpUrl);
					}
				}
				if(bundle.containsKey("categoryID")) {
					String tmpCategoryID = bundle.getString("categoryID");
					if(!TextUtils.isEmpty(tmpCategoryID)) {
						// An empty "categoryID" leaves categoryId null, so onCreate builds the
						// unfiltered list.
						categoryId = tmpCategoryID;
					}
				}
			}
		}catch (Exception e){
			ErrorLogger.printStackTrace(e);
		}
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This call must follow super.onCreate, which sets the context the ad builder uses.
		// Passing true loads a close ad for the back button.
		initBannerAd(true);

		//Intent로 넘어온 Intent정보를 읽는다.
		readIntentExtras();

		//Activity에서 보여질 View를 정의한다.
		CHubClickListener clickListener = new CHubClickListener() {
			@Override
			public void onClick(Uri uri) {
				openNews(uri);
			}
		};


		//카테고리 아이디에 대한 설정을 한다.
		CHubRecyclerView view;
		// categoryId is only filled by readIntentExtras, so that call must run before this choice.
		if(TextUtils.isEmpty(categoryId)){
			view = new CHubRecyclerView(context, clickListener);
		}else{
			view = new CHubRecyclerView(context, categoryId, clickListener);
		}

		setContentView(view);

		//스크린이동 Log Event
		try {
			FirebaseAnalyticsHelper.getInstance(context).writeLog("START_ACTIVITY_NEWS_DETAIL");
		}catch (Exception e){
			ErrorLogger.printStackTrace(e);
		}


	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onResume() {
		super.onResume();
	}


	/**
	 * If building the intent fails, nothing is started and the error has already been logged.
	 */
	public static void startActivity(Context context, String url) {
		Intent startActivityIntent = getStartActivityIntent(context, url);
		if (startActivityIntent != null) {
			context.startActivity(startActivityIntent);
		}
	}
}
