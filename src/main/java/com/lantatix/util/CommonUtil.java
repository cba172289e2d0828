package com.lantatix.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Locale;

/**
 * The SDK's small helpers: locale codes, local broadcasts, links and the app's settings page,
 * window and status bar settings, and text for the notification bar.
 */
public class CommonUtil {

    public static Locale getLocale(Context context) {
        // From N on, the first entry of the locale list is the user's preferred locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        }
        return context.getResources().getConfiguration().locale;
    }

    public static String getLanguageCode() {
        return getLanguageCode(Locale.getDefault());
    }

    public static String getLanguageCode(Locale locale) {
        // ROOT keeps the case mapping independent of the device locale.
        return locale.getLanguage().toLowerCase(Locale.ROOT);
    }

    public static String getCountryCode() {
        return getCountryCode(Locale.getDefault());
    }

    public static String getCountryCode(Locale locale) {
        // Under a Turkish default locale, "IN" would otherwise become "ın".
        return locale.getCountry().toLowerCase(Locale.ROOT);
    }

    /** Language and country, e.g. "ko_kr". */
    public static String getLangCountryCode() {
        // A locale without a country gives "ko_".
        return getLanguageCode() + "_" + getCountryCode();
    }

    public static boolean isKoreanLocale() {
        // Compares against "ko", the language of Locale.KOREAN.
        return Locale.KOREAN.getLanguage().equals(getLanguageCode());
    }

    public static float getSystemFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale;
    }

    public static String getVersion(Context context) {
        try {
            // Any failure gives "" instead of throwing. versionName itself may still be null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** A handler on this thread's looper, or null on a thread without one. */
    public static Handler getSafeHandler() {
        // new Handler on a thread without a looper throws, so callers must handle null.
        if (Looper.myLooper() != null) {
            return new Handler(Looper.myLooper());
        }
        return null;
    }

    /**
     * Spaces become no-break spaces, so a line breaks inside a word instead of at the last space
     * (Korean text keeps filling the line).
     */
    public static String getWrappedText(String text) {
        if (text == null) {
            return null;
        }
        return text.replace(' ', '\u00A0');
    }

    public static void setHtmlString(TextView textView, String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY matches the output of the older one-argument call.
            textView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(Html.fromHtml(html));
        }
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }

    /** The window type for views drawn over other apps. */
    @SuppressWarnings("deprecation")
    public static int getSystemOverlayWindowType(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From O, overlays must use TYPE_APPLICATION_OVERLAY. TYPE_PHONE serves earlier
            // versions.
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return WindowManager.LayoutParams.TYPE_PHONE;
    }

    public static void sendLocalBroadcast(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /** Opens the link in the app that handles it (browser, market). */
    public static void goLandingURL(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets a non-Activity context start it. A link that no app handles throws
        // ActivityNotFoundException here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens the system's details page of this app, where the user grants permissions. */
    public static void doOpenAppSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * WebView keeps one data directory per process: a secondary process ("pkg:name") takes its own
     * suffix before it makes a WebView. The main process keeps the default.
     */
    public static void setDataDirectorySuffix(Context context) {
        // Both Application.getProcessName and WebView.setDataDirectorySuffix exist only from P.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            String processName = Application.getProcessName();
            if (!TextUtils.isEmpty(processName) && processName.contains(":")) {
                // "pkg:lock" gives the suffix "pkg_lock". The call throws once a WebView is in
                // use, which the catch below absorbs.
                WebView.setDataDirectorySuffix(processName.replace(":", "_"));
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }
}
