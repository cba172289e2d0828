/*
 * Opens a landing URL as an ACTION_VIEW intent in a new task. When no non-system default browser
 * is set, the intent is pinned to the first of three browser packages that exposes a main
 * activity, and is marked browsable with this app's package as the browser application id.
 * openLandingUrl and goLandingURL log and swallow exceptions, so a failed launch is silent.
 */
package app.news;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * LandingURL 띄우는 클래스
 */
public class LandingUrlUtil {

	/**
	 * 기본브라우저 체크
	 */

	public static boolean isNonSystemDefaultBrowser(Context context) {
		try {
			// A bare https URI probes which activity handles web links by default; a result in the
			// "android" package is the system chooser, meaning no other default browser is set.
			Intent defIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://"));
			ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(defIntent, PackageManager.MATCH_DEFAULT_ONLY);
			String packageName = resolveInfo.activityInfo.packageName;
			ErrorLogger.e("goLandingURL", "getDefaultBrowserPackage : " + packageName);
			return !"android".equalsIgnoreCase(packageName);
		} catch (Exception e) {
			ErrorLogger.printStackTrace(e);
		}
		// Any failure, such as a null resolution, reports false, which makes the caller pin a
		// browser.
		return false;
	}

	public static void openLandingUrl(Context context, String url) {
		try {
			Intent intent = buildLandingIntent(context, url);
			context.startActivity(intent);
		} catch (Exception e) {
			ErrorLogger.printStackTrace(e);
		}
	}

	public static Intent buildLandingIntent(Context context, String url) {

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Extras are added only when no other default browser is set or it could not be found, so
		// a browser the user has chosen is left to handle the link.
		if(!isNonSystemDefaultBrowser(context)) {
			intent = addBrowserExtras(context, intent, url);
		}
		return intent;
	}

	/**
	 * 랜딩url 인텐트 반환
	 */
	public static Intent getLandingURLIntent(Context context, String url){
		return buildLandingIntent(context, url);
	}


	public static Intent addBrowserExtras(Context context, Intent intent, String url) {
		try {
			intent = LandingUrlUtil.setPreferredBrowser(context, intent, url);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.putExtra("com.android.browser.application_id", context.getApplicationContext().getPackageName());
		} catch (Throwable e) {
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.putExtra("com.android.browser.application_id", context.getApplicationContext().getPackageName());
		}
		return intent;
	}

	public static void goLandingURL(Context mContext, String url){
		try {
			openLandingUrl(mContext, url);
		} catch (Exception e) {

			ErrorLogger.printStackTrace(e);
		}
	}

	public static void goLandingURL(Context mContext, Uri uri){
		try {
			openLandingUrl(mContext, uri.toString());
		} catch (Exception e) {

			ErrorLogger.printStackTrace(e);
		}
	}

	public static Intent setPreferredBrowser(Context context, Intent intent, String url) {

		PackageManager packageManager = context.getPackageManager();
		String[] testPackageNames = new String[]{
				"com.android.browser", // AOSP
				"com.sec.android.app.sbrowser", // Samsung
				"com.android.chrome"
		};
		// URLs not starting with "http" keep the intent unpinned; "https" shares the prefix and
		// passes.
		if (packageManager == null || !url.startsWith("http"))
			return intent;

		// Packages are tried in array order and the first with a main activity wins; if only the
		// third is installed, its activity is used.
		for (String packageName : testPackageNames) {
			String actName = getLauncherActivityName(context, packageName);
			if (!TextUtils.isEmpty(actName)) {
				intent.setClassName(packageName, actName);
				ErrorLogger.e("goLandingURL", packageName + " : " + actName);
				return intent;
			}
		}
		return intent;
	}

	public static String getLauncherActivityName(Context context, String packageName) {
		Intent queryIntent = new Intent(Intent.ACTION_MAIN);
		queryIntent.setPackage(packageName);
		List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(queryIntent, PackageManager.GET_META_DATA);
		// Returns the name of the first ACTION_MAIN activity in the package, or an empty string
		// when there is none.
		for (ResolveInfo resolveInfo : resolveInfos) {
			return resolveInfo.activityInfo.name;
		}
		return "";
	}
}
