/*
 * Helpers for the news screens: a config check that answers through a ConfigListener, category
 * fetches and reads backed by NewsDatabaseHelper, a font-scale cap, status-bar coloring, and
 * WebView setup that sends pop-up links to outside apps. The config and category methods answer
 * asynchronously through listeners, while the rest act at once.
 */
package app.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lantatix.util.GraphicsUtil;

import java.util.ArrayList;

import settings.AdConfigManager;
import model.CategoryItem;
import hub.config.CategoryNewsRequester;
import hub.config.ConfigManager2;
import listener.CHubResponseListener;
import listener.CategoryListener;
import listener.ConfigListener;

/**
 * ui 클래스
 */
public class UiUtils extends GraphicsUtil {


	/**
	 * 콘텐츠허브 config 쿼리
	 */
	public static void checkContentsHubConfig(final Context context, boolean isForceFlag, ConfigListener listener) {
		try {
			AdConfigManager mSettings = AdConfigManager.createInstance(context);
			boolean isUpdateTime = mSettings.getConfigUpdateTime();
			// A network config request is made only when the stored update time has passed or the
			// caller forces it; otherwise the listener hears onSuccess at once. With a null
			// listener the request still runs, but nobody is called back.
			if (isUpdateTime || isForceFlag) {
				ConfigManager2 configManager = new ConfigManager2(context);
				if(listener != null){
					configManager.setOnConfigListener(listener);
				}
				configManager.requestHttpConfig();
			} else {
				if(listener != null){
					listener.onSuccess();
				}
			}
		} catch (Exception e) {
			// Any exception reports onFailure, so a caller waiting on the listener is still called
			// back.
			ErrorLogger.printStackTrace(e);
			if(listener != null){
				listener.onFailure();
			}
		}

	}

	/**
	 * 폰트 스케일을 제한한 Context 반환
	 */
	public static Context fontScaleWrap(Context context) {
		// Returns the input context unless a new configuration context is created; the in-place
		// branches change the shared Resources instead.
		Context newContext = context;
		try {
			Resources r = context.getResources();
			DisplayMetrics dm = r.getDisplayMetrics();
			Configuration c = new Configuration(r.getConfiguration());

			// Caps are 1.15 below API 23, 1.1 on API 23 to 27, and 1.3 from API 28. A 1.5 scale on
			// API 26 yields a new context at 1.1, while on API 24 the same cap is written into the
			// existing Resources.
			if (Build.VERSION.SDK_INT < 23) {
				if (r.getConfiguration().fontScale > 1.15f) {
					c.fontScale = 1.15f;
					r.updateConfiguration(c, dm);
				}
			} else if (Build.VERSION.SDK_INT < 28) {
				if (r.getConfiguration().fontScale > 1.1f) {
					c.fontScale = 1.1f;
					if (Build.VERSION.SDK_INT > 24) {
						newContext = context.createConfigurationContext(c);
					} else {
						r.updateConfiguration(c, dm);
					}
				}
			} else {
				if (r.getConfiguration().fontScale > 1.3f) {
					c.fontScale = 1.3f;
					newContext = context.createConfigurationContext(c);
				}
			}
		} catch (Exception e) {
			ErrorLogger.printStackTrace(e);
		}
		return newContext;
	}

	/**
	 * 전체 채널 리스트 반환
	 */
	public static void getAllCategoryList(final Context context, final CategoryListener categoryListener){
		CategoryNewsRequester requester = new CategoryNewsRequester(context);
		// Success and failure are handled alike by reading the categories now stored, so a failed
		// request still delivers any earlier list; a null list means the listener is never called.
		requester.setOnCHubResponseListener(new CHubResponseListener() {
			@Override
			public void onSuccess() {
				ArrayList<CategoryItem> mCategoryList =NewsDatabaseHelper.createInstance(context).getAllCategoryList();
				if(categoryListener != null && mCategoryList != null){
					categoryListener.onCategory(mCategoryList);
				}
			}

			@Override
			public void onFailure() {
				ArrayList<CategoryItem> mCategoryList =NewsDatabaseHelper.createInstance(context).getAllCategoryList();
				if(categoryListener != null && mCategoryList != null){
					categoryListener.onCategory(mCategoryList);
				}
			}
		});
		requester.requestCategory("home");
	}

	/**
	 * 사용 명시되어있는 카테고리리스트 가져오기
	 */
	public static ArrayList<CategoryItem> getEnableCategoryList(Context context){
		// Stays null if the database read throws.
		ArrayList<CategoryItem> mList = null;
		try {
			mList = NewsDatabaseHelper.createInstance(context).getEnableCategory();
		} catch (Exception e) {

			ErrorLogger.printStackTrace(e);
		}
		return mList;
	}

	/**
	 * 사용가능한 카테고리 리스트 명시
	 */
	public static void setEnableCategoryList(Context context, ArrayList<String> categorySet){
		try {
			NewsDatabaseHelper.createInstance(context).setEnableCategory(categorySet);
		} catch (Exception e) {

			ErrorLogger.printStackTrace(e);
		}
	}

	/**
	 * 상태바 컬러 변경
	 */
	public static void setStatusBarColor(final Activity activity, int color) {
		try {
			Window window = activity.getWindow();
			// The translucent flag is cleared and system-bar background drawing is enabled because
			// setStatusBarColor has no visible effect without them.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(color);
		} catch (Exception e) {

			ErrorLogger.printStackTrace(e);
		}
	}

	/**
	 * WebView 설정
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public static void settingWebView(final Context context, WebView webView) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Letting scripts open windows and supporting multiple windows makes the WebView call
		// onCreateWindow below instead of loading pop-ups in place.
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setSupportMultipleWindows(true);
		// Compatibility mode lets some http content load inside https pages.
		webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		//웹뷰 웹크롬 세팅
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
				// The new WebView is handed to the opener through the transport but never added to
				// a layout. Its client turns each navigation into an ACTION_VIEW intent for
				// another app and cancels the load by returning true.
				WebView newWebView = new WebView(context);
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(newWebView);
				resultMsg.sendToTarget();
				newWebView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						Intent mIntent = new Intent(Intent.ACTION_VIEW);
						mIntent.setData(Uri.parse(url));
						try {
							context.startActivity(mIntent);
						} catch (ActivityNotFoundException e) {
							ErrorLogger.printStackTrace(e);
						}
						return true;
					}
				});
				return true;
			}
		});
	}
}
