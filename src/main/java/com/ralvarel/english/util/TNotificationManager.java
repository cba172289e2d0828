package com.ralvarel.english.util;

import config.AppSettings;
import permission.PermissionChecker;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import app.screen.ContentsLoaderFactory;
import app.weather.WeatherUtil;

import com.lantatix.fineadscreensdk.activity.FlashOffActivity;
import com.lantatix.fineadscreensdk.activity.PermCheckActivity;
import com.lantatix.fineadscreensdk.activity.ScreenSettingActivity;
import com.lantatix.fineadscreensdk.activity.tab.TabReceiver;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.config.LibraryConfig;
import com.lantatix.fineadscreensdk.external.ExtGetNotificationCpiDataAdapter;
import com.lantatix.fineadscreensdk.model.ChunjamunModel;
import com.lantatix.fineadscreensdk.model.BravolorModel;
import com.lantatix.fineadscreensdk.model.IdiomModel;
import com.lantatix.fineadscreensdk.screen.loader.album.AlbumContentsData;
import com.lantatix.fineadscreensdk.screen.loader.album.AlbumNotiManager;
import com.lantatix.fineadscreensdk.screen.loader.domestictravel.DomesticTravelNotiData;
import com.lantatix.fineadscreensdk.screen.loader.domestictravel.DomesticTravelNotiManager;
import com.lantatix.fineadscreensdk.screen.loader.humor.HumorData;
import com.lantatix.fineadscreensdk.screen.loader.humor.HumorNotiManager;
import com.lantatix.fineadscreensdk.screen.loader.news.NewsNotiManager;
import com.lantatix.fineadscreensdk.screen.loader.optimizer.data.BatteryStatusData;
import com.lantatix.fineadscreensdk.screen.loader.optimizer.old.BatteryBroadcastReceiver;
import com.lantatix.fineadscreensdk.screen.loader.todo.TodoNotiManager;
import com.lantatix.fineadscreensdk.screen.loader.todo.data.TodoNotiData;
import com.lantatix.fineadscreensdk.service.ScreenWidgetProvider;
import com.lantatix.fineadscreensdk.sync.data.NotificationData;
import com.lantatix.fineadscreensdk.util.ChunjamunNotiManager;
import com.lantatix.fineadscreensdk.util.BravolorNotiManager;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.fineadscreensdk.util.IdiomNotiManager;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.fineadscreensdk.util.TextHelper;
import com.lantatix.finechubsdk.data.NewsContentData;
import com.lantatix.util.CommonUtil;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.ralvarel.english.data.WordData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valdavia.weatherlibrary.activity.PlaceSearchActivity;
import com.valdavia.weatherlibrary.data.WeatherNotiData;
import com.valdavia.weatherlibrary.util.WeatherNotiManager;

import java.util.Random;

import database.SettingsDatabase;

import org.json.JSONObject;

/**
 * Every member is static, so the only shared state is the cached NotificationManager and the
 * constants.
 */
public class TNotificationManager {

	/**
	 * Every post of the main notification uses this ID, including the re-posts from image threads
	 * and the empty one from inVisibleNotification, so each post replaces the previous entry
	 * instead of adding another. It is also the request code for the button PendingIntents built
	 * by the three-argument getActionIntent.
	 */
	public final static int NOTI_ID   = 947349;
	/**
	 * Used as the notification ID for the install promotion posted by
	 * showNotificationInstalPromotion.
	 */
	public final static int NOTI_PROMOTION_ID   = 947348;
    /**
     * Serves both as the notification ID and as the PendingIntent request code in
     * showNotificationFlash.
     */
    public static final int NOTI_FLASH_ID = 947347;
	/**
	 * Holds the same value as NOTI_SYSTEMOVERLAY_ID; Android keys notifications by ID within the
	 * package, so a post under one replaces anything shown under the other.
	 */
	public static final int NOTI_APP_NOTICE = 947350;

	/**
	 * One channel per importance level; getNotiChanneID maps an importance to one of these IDs, so
	 * notifications of different importance land in different channels on Android O and later.
	 */
	private static final String CHANNEL_MAX = "NOTI_CHANNEL_MAX";
	private static final String CHANNEL_HIGH = "NOTI_CHANNEL_HIGH";
	private static final String CHANNEL_LOW = "NOTI_CHANNEL_LOW";
	private static final String CHANNEL_MIN = "NOTI_CHANNEL_MIN";

	/**
	 * Filled lazily by getNotificationManager and also written by setCachedNotificationManager and
	 * delayedNotification; it stays null until one of these runs, which
	 * getCachedNotificationManager can return.
	 */
	private static NotificationManager mNotificationManager = null;

	/**
	 * Broadcast actions set on intents aimed at TabReceiver; getTabAction maps the numeric button
	 * IDs used in this class to most of them.
	 */
	public static final String ACTION_TAB_MAIN = "com.lantatix.fineadscreensdk.tab_main";
	public static final String ACTION_TAB_DIC = "com.lantatix.fineadscreensdk.tab_dic";
	public static final String ACTION_TAB_DIC_POPUP = "com.lantatix.fineadscreensdk.tab_dic_popup";
	public static final String ACTION_TAB_TRANS = "com.lantatix.fineadscreensdk.tab_trans";
	public static final String ACTION_TAB_TRANS_POPUP = "com.lantatix.fineadscreensdk.tab_trans_popup";
	public static final String ACTION_TAB_SEARCH_POPUP = "com.lantatix.fineadscreensdk.tab_search_popup";
	public static final String ACTION_TAB_NEWS = "com.lantatix.fineadscreensdk.tab_news";
	public static final String ACTION_TAB_FLASH = "com.lantatix.fineadscreensdk.tab_flash";
	public static final String ACTION_RECOMMEND_APP = "com.lantatix.fineadscreensdk.tab_recommend_app";
	/**
	 * Sent by the weather layout's refresh button through getActionIntent.
	 */
	public static final String ACTION_REFRESH_WEATHER = "com.lantatix.fineadscreensdk.refresh_weather";
	public static final String ACTION_ACHIEVEMENT = "ACTION_ACHIEVEMENT";
	public static final String ACTION_APP_MAIN = "com.lantatix.fineadscreensdk.app_main";

	/**
	 * Passed as the last argument to every GraphicsUtil image load in this class.
	 */
	private static final long DURATION_LOAD_BITMAP = 4000;

	public static final String EXTRA_PLAYER_ID = "EXTRA_PLAYER_ID";

	/**
	 * Extra keys filled by getActionIntent: the package name is always added, the JSON extra only
	 * when it is non-empty.
	 */
	public static final String PARAM_PACKAGE = "package_name";
	public static final String PARAM_EXTRA = "extra_data";
	public static final String PARAM_OPTION = "PARAM_OPTION";

	/**
	 * Group key set on the persistent notification in getNotification.
	 */
	public static final String NOTIFY_GROUP_BAR     = "notifyGroupBar";
	public static final String NOTIFY_GROUP_WEATHER = "notifyGroupWeather";

	public static final int NOTI_WEATHER_NOTIFY = 947351;

	public static final int OPTION_OPEN_MENU = 1;

	/**
	 * Delay in milliseconds handed to Handler.postDelayed through delayedNotification for the
	 * overlay and promotion notifications.
	 */
	private static final long DELAY_NOTIFICATION = 2000;

	/**
	 * Also used as the request code of the overlay prompt's PendingIntent.
	 */
	public static final int NOTI_SYSTEMOVERLAY_ID = 947350;

	private final static String TAG = "TNotificationManager";

	/**
	 * 업데이트가 필요한 정보가 있을 경우 Notification을 업데이트한다.
	 * @param context
	 */
	public static void updateNotification(Context context){
		// Rebuilds the whole notification and widget refresh through showNotification; it does not
		// check what changed.
		showNotification(context);
	}

	/**
	 * The two try blocks are independent, so a failure while building or posting the notification
	 * still lets the widget refresh run. When getNotification returns null nothing is posted, and
	 * an earlier notification under NOTI_ID stays on screen.
	 */
	public static void showNotification(Context context) {
        try {
            LogUtil.e(TAG, "showNotification");

            Notification notification = getNotification(context);

            if (notification != null) {
                getNotificationManager(context).notify(NOTI_ID, notification);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        try {
            // Collects the IDs of placed ScreenWidgetProvider instances; the update broadcast is
            // sent only when at least one exists, so an app with no widgets sends nothing.
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName widgetRecommend = new ComponentName(context.getPackageName(), ScreenWidgetProvider.class.getName());
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(widgetRecommend);

            Intent widgetIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            if (appWidgetIds.length > 0) {
                widgetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                widgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

                context.sendBroadcast(widgetIntent);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Returns null when the server flag notibarActivation is false, when the user setting is off,
     * or when the category yields no RemoteViews. If reading the server flag throws, that check is
     * skipped and building goes on. The returned notification is built before any background image
     * arrives; the threads started here and in getContentsRemoteViews post a fresh build of the
     * same builder later.
     */
    private static Notification getNotification(Context context) {
        try {
            ConfigManager cm = ConfigManager.getInstance(context);
            boolean useNotibar = cm.getServerConfigBooleanValue("notibarActivation", false);
            if (!useNotibar) {
                return null;
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        boolean enabled = SettingsDatabase.getDatabase(context).isNotificationEnabled();
        if (!enabled) {
            return null;
        }

        // On Android O and later the defaults are LOW importance with a transparent small icon.
        // Before O, the priority field drives ranking and the app icon is used. The importance
        // value only reaches getNotificationBuilder, which uses it solely on O and later, so the
        // pre-O importance change has no effect there.
        int priority = Notification.PRIORITY_LOW;
        int importance = NotificationManager.IMPORTANCE_LOW;

        int iconRsc = android.R.color.transparent;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            priority = Notification.PRIORITY_MIN;
            iconRsc = LibraryConfig.getApplicationIconID(context);

            importance = NotificationManager.IMPORTANCE_MIN;
        }

        // The user's max setting overrides both values; on an O device it selects CHANNEL_MAX and
        // PRIORITY_MAX, on an older device PRIORITY_MAX with the app icon.
        boolean isNotibarPriorityMax = SettingsDatabase.getDatabase(context).isNotibarPriorityMax();
        if (isNotibarPriorityMax) {
            importance = NotificationManager.IMPORTANCE_MAX;
            priority = Notification.PRIORITY_MAX;
        }

        // getNotificationBuilder returns null if channel setup throws; the following calls would
        // then throw, and since this part has no catch, the exception reaches showNotification's
        // catch and nothing is posted.
        NotificationCompat.Builder builder = getNotificationBuilder(context, importance);

        // The notification is re-posted often under NOTI_ID; setOnlyAlertOnce keeps updates
        // silent, and as a non-summary member of NOTIFY_GROUP_BAR with GROUP_ALERT_SUMMARY its own
        // alerts are suppressed.
        builder.setOnlyAlertOnce(true);
        builder.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY);

        builder.setSound(null);
        // This icon is a fallback; most category branches in getContentsRemoteViews replace it
        // with a category icon.
        builder.setSmallIcon(iconRsc);
        builder.setPriority(priority);
        builder.setAutoCancel(true);
        builder.setOngoing(true); // 삭제 안되게

        builder.setGroup(NOTIFY_GROUP_BAR);
        builder.setGroupSummary(false);

        // Order matters: the contents are built first, which also attaches them to the builder and
        // sets the icon, then setTheme recolors the same object. Its toolbar pass runs after
        // updateFlashIcon and so overwrites the flash icon chosen there.
        String category = getContentsCategory(context);
        RemoteViews contents = getContentsRemoteViews(context, category, builder);
        if (contents == null) {
            return null;
        }

        setTheme(context, category, contents);

        // The flash button is hidden only when the device lacks flashlight support and the camera
        // permission group reports status 2; either condition alone keeps the button.
        if (!CamManager.getInstance(context).isSupportFlashLight()) {
            // Not support flashlight
            PermissionChecker permChecker = new PermissionChecker(context);
            int status = permChecker.permCheckStatus("GROUP_CAMERA_PERMISSION");
            if (status == 2) {
                int btnFlashID = RManager.getID(context, "btn_flash");
                contents.setViewVisibility(btnFlashID, View.GONE);
            }
        }

        // This loader is also captured by the recommendation thread below for its dimension and
        // view-ID lookups.
        ResourceLoader res = ResourceLoader.createInstance(context);

        try {
            // app name and round app icon
            contents.setTextViewText(RManager.getID(context,"tv_app"), res.getApplicationName());
            Drawable drawable = res.getApplicationIcon();
            if (drawable != null) {

                // The icon is made circular with RoundedBitmapDrawable and turned back into a
                // bitmap, because RemoteViews takes a bitmap, not a drawable. OutOfMemoryError is
                // caught separately, so a large icon only leaves the layout's default image.
                Resources resources = context.getResources();
                Bitmap src = res.drawableToBitmap(drawable);
                RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(resources, src);
                dr.setCircular(true);
                Bitmap roundbitmap = res.drawableToBitmap(dr);
                contents.setImageViewBitmap(RManager.getID(context,"iv_app"), roundbitmap);
            }

        }catch (OutOfMemoryError e) {
            e.printStackTrace();
        }catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        // Built now, before any callback, so the returned notification has no recommended-app
        // image yet.
        final Notification notification = builder.build();

        // Only the non-paid case, as decided by isPaidVersion, asks for the recommendation image.
        // On failure the first notification stays as it is.
        boolean paid = isPaidVersion(context);
        if (!paid){
            ExtGetNotificationCpiDataAdapter.getGetNotificationCpiDataAdapter(context, new ExtGetNotificationCpiDataAdapter.ExtOnContentsDataListener() {

                @Override
                public void onSuccess(final String imgurl) {

                    // The image load runs on its own thread so the caller is not held up. It then
                    // sets the bitmap into the shared contents and posts a new build under
                    // NOTI_ID, replacing the first post.
                    new Thread() {
                        @Override
                        public void run() {
                            try {

                                Bitmap bitmap = GraphicsUtil.getCircleBitmap(context, imgurl, res.getDimension("fassdk_notibar_app_icon"), res.getDimension("fassdk_notibar_app_icon"), DURATION_LOAD_BITMAP);
                                if (bitmap != null) {
                                    int iconID = res.id.get("iv_recommend");
                                    contents.setImageViewBitmap(iconID, bitmap);
                                }

                            } catch (Exception e) {
                                LogUtil.printStackTrace(e);
                            }

                            try {
                                // The setting is read again because the user may have turned
                                // notifications off while the image was loading; if so, nothing is
                                // re-posted.
                                boolean enabled = SettingsDatabase.getDatabase(context).isNotificationEnabled();
                                if (enabled) {

                                    getNotificationManager(context).notify(NOTI_ID, builder.build());
                                }
                            } catch (Exception e) {
                                LogUtil.printStackTrace(e);
                            }
                        }
                    }.start();

                }

                @Override
                public void onFailure() {

                }
            });
        }

        return notification;
    }

	/**
	 * Returns the filled category RemoteViews, already attached to the builder with setContent. It
	 * returns null when the permission check fails, when the category is null, unknown or health,
	 * when required data is missing, or when anything throws. The JSON object extra collects the
	 * category plus per-category keys and ends up as PARAM_EXTRA on the btn_app click intent.
	 */
	private static RemoteViews getContentsRemoteViews(Context context, String category, NotificationCompat.Builder builder) {
        RemoteViews contents = null;
        JSONObject extra = null;
        final ResourceLoader res;
		try {
            res = ResourceLoader.createInstance(context);

            LogUtil.e(TAG, "getContentsRemoteViews : " + category);

            //권한 체크
            PermissionChecker permChecker = new PermissionChecker(context);
            String permGroup = permChecker.getPermGroupByCategory(category);
            int permGranted = permChecker.permCheckStatus(permGroup);

            if(!AppSettings.getInstance(context).isFirstScreenWeatherApp()) {
				// the weather app shows contents even without the permission
                if (permGranted != 1) {
                    LogUtil.e(TAG, "getContentsRemoteViews : category is not permisson granted ::: return");
					return null;
				}
            }

			extra = new JSONObject();
			extra.put("category", category);

			// Each branch follows one pattern: inflate the category layout, attach it with
			// setContent, set the status-bar icon, then fill the fields. Because RemoteViews
			// records its actions, values set after setContent still appear when the builder is
			// built.
			if("english".equalsIgnoreCase(category)) {
				contents = new RemoteViews(context.getPackageName(), res.layout.get("fassdk_notification_english"));
				builder.setContent(contents);
				builder.setSmallIcon(res.drawable.get("fassdk_english_statusbar_icon"));

				// Without a study word the method returns null, so no notification is shown at all
				// for this category.
				WordData data = SettingsDatabase.getDatabase(context).getStudyWordData();
				if (data != null) {
					contents.setTextViewText(res.id.get("tv_word"), data.getWord());
					contents.setTextViewText(res.id.get("tv_trans"), data.getMeanOne());
				} else {
					return null;
				}
			} else if("weather".equalsIgnoreCase(category)) {
				// Receives the dust color; it stays 0 if the dust lookup throws before the
				// assignment.
				int iconColor = 0;
				int notibarTheme = SettingsDatabase.getDatabase(context).getNotibarTheme();
				String layoutName = "fassdk_notification_weather";
				// theme 2: transparent background
				if (notibarTheme == 2) {
					layoutName = "fassdk_notification_weather_bg_theme";
				}
				contents = new RemoteViews(context.getPackageName(), res.layout.get(layoutName));
				builder.setContent(contents);

				WeatherNotiData weatherData = WeatherNotiManager.getInstance().getWeatherNotiData(context, 1);
				// Missing data and error codes from 1000 up to 1999 both show the no-location
				// view. For example, 1500 shows no location, while 999 or 2000 shows the weather.
				// The refresh area is made INVISIBLE, not GONE, so it keeps its space.
				if (weatherData == null || (weatherData.getErrorCode() >= 1000 && weatherData.getErrorCode() < 2000)) {
					//위치 정보 없음
					contents.setViewVisibility(res.id.get("ll_weather_info"), View.GONE);
					contents.setViewVisibility(res.id.get("tv_no_location"), View.VISIBLE);
					contents.setViewVisibility(res.id.get("ll_refresh"), View.INVISIBLE);

				} else {
				    // For the weather first-screen app, setting value 1 shows a temperature icon
				    // and any other value shows the condition icon. If the resource lookup throws,
				    // it falls back to the generic weather icon; other apps always get the generic
				    // icon.
				    if (AppSettings.getInstance(context).isFirstScreenWeatherApp()) {
				        try {
                            int lockScreenIcon = SettingsDatabase.getDatabase(context).getNotibarWeatherIcon();
                            // 1: temperature icon in the status bar
                            if(lockScreenIcon == 1) {
                                builder.setSmallIcon(res.drawable.get(weatherData.getStatusTempIconResName()));
                            }else {
                                builder.setSmallIcon(res.drawable.get(weatherData.getStatusWeatherIconResName()));
                            }
                        }catch (Exception e) {
                            LogUtil.printStackTrace(e);
                            builder.setSmallIcon(res.drawable.get("fassdk_weather_statusbar_icon"));
                        }
                    }else {
                        builder.setSmallIcon(res.drawable.get("fassdk_weather_statusbar_icon"));
					}

                    if (!TextUtils.isEmpty(weatherData.getWeatherIconResName())) {
                        contents.setImageViewResource(res.id.get("iv_weather_icon"), res.drawable.get(weatherData.getWeatherIconResName()));
                    }

                    // The temperature text is the current temperature followed by the localized
                    // unit string.
                    contents.setTextViewText(res.id.get("tv_weather_degree"), weatherData.getCurTemp() + res.getString("weatherlib_temperature_unit_text"));

                    contents.setTextViewText(res.id.get("tv_weather_info"), weatherData.getTempChangeStr());

                    //미세먼지 정보가 있으면 세팅
                    try {
                        String dustText = weatherData.getDustText();
                        iconColor = weatherData.getDustColor();
                        String dustTitleText = weatherData.getDustTitleText();
                        contents.setTextViewText(res.id.get("tv_dust_info"), dustText);
                        contents.setTextColor(res.id.get("tv_dust_info"), iconColor);
                        contents.setTextViewText(res.id.get("tv_dust_title"), dustTitleText);
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }

                    contents.setViewVisibility(res.id.get("ll_weather_info"), View.VISIBLE);
                    contents.setViewVisibility(res.id.get("tv_no_location"), View.GONE);

                    contents.setViewVisibility(res.id.get("ll_refresh"), View.VISIBLE);
                    // The refresh button sends ACTION_REFRESH_WEATHER as a broadcast, with request
                    // code NOTI_ID and no extra.
                    contents.setOnClickPendingIntent(res.id.get("ll_refresh"), TNotificationManager.getActionIntent(context, TNotificationManager.ACTION_REFRESH_WEATHER, null));
                    contents.setInt(res.id.get("iv_refresh"), "setColorFilter", 0);

                    // The refresh tint has three cases. With the lock screen disabled the "_imp"
                    // color is used whatever the theme. With it enabled and theme 2 or dark mode,
                    // the "_theme" color is used. Otherwise the default color stays. The last
                    // setColorFilter is the one that takes effect.
                    int refreshIconID = res.getColor("fassdk_notification_weather_refresh");
                    boolean lockscreenImp = SettingsDatabase.getDatabase(context).isLockScreenEnabled();
                    if (!lockscreenImp) {
                        LogUtil.e(TAG, "fassdk_notification_weather_refresh_imp");
                        refreshIconID = res.getColor("fassdk_notification_weather_refresh_imp");
                    } else if (SettingsDatabase.getDatabase(context).getNotibarTheme() == 2 || SettingsDatabase.getDatabase(context).isDarkTheme()) {
                        refreshIconID = res.getColor("fassdk_notification_weather_refresh_theme");
                    }

                    contents.setInt(res.id.get("iv_refresh"), "setColorFilter", refreshIconID);
                }
			} else if("todo".equalsIgnoreCase(category)) {
				contents = new RemoteViews(context.getPackageName(), res.layout.get("fassdk_notification_todo"));
				builder.setContent(contents);
				builder.setSmallIcon(res.drawable.get("fassdk_todo_statusbar_icon"));

				TodoNotiData todoData = TodoNotiManager.getInstance().getTodoNotiData(context);
				LogUtil.e(TAG, "TodoNotiData json : " + new Gson().toJson(todoData));

                contents.setTextViewText(res.id.get("tv_todo_title"), todoData.getTitle());
                contents.setTextViewText(res.id.get("tv_todo_content"), CommonUtil.getWrappedText(todoData.getContent()));
			} else if("optimization".equalsIgnoreCase(category)) {
				contents = new RemoteViews(context.getPackageName(), res.layout.get("fassdk_notification_battery"));
				builder.setContent(contents);
				builder.setSmallIcon(res.drawable.get("fassdk_battery_statusbar_icon"));

				BatteryStatusData batteryData = BatteryBroadcastReceiver.getInstance(context).getBatteryStatusData();
				LogUtil.e(TAG, "BatteryStatusData json : " + new Gson().toJson(batteryData));

				// The body is the battery state line, plus a newline and the usage time when that
				// is non-empty. If a getter throws, whatever was appended so far is kept, which
				// may be empty text.
				StringBuilder stringBuilder = new StringBuilder();
				try {
					stringBuilder.append(batteryData.getBatteryStateForNotification(context));
					String usageTime = batteryData.getBatteryTime(context);
					if(!TextUtils.isEmpty(usageTime)) {
						stringBuilder.append("\n");
						stringBuilder.append(usageTime);
					}
				} catch (Exception e) {
					LogUtil.printStackTrace(e);
				}

				// A negative level counts as unknown and produces no notification; a level of 0 is
				// still shown as "0".
				int level = batteryData.getBatteryLevel();
				if (level < 0) {
					return null;
				} else {
					contents.setTextViewText(res.id.get("tv_rate"), String.valueOf(level));
					String per = TextHelper.getPercentUnit(context);
					contents.setTextViewText(res.id.get("tv_percentage"), per);

					contents.setTextViewText(res.id.get("tv_content"), stringBuilder.toString());
				}
			} else if("news".equalsIgnoreCase(category)) {
				contents = new RemoteViews(context.getPackageName(), res.layout.get("fassdk_notification_news"));
				builder.setContent(contents);
				builder.setSmallIcon(res.drawable.get("fassdk_news_statusbar_icon_2"));

				// The news URL goes into extra under "url" for the btn_app intent. The text
				// placeholder shows first with the image hidden; the thread below swaps in the
				// image if it loads.
				final NewsContentData newsContentData = NewsNotiManager.getInstance().getNewsNotiData(context);
				LogUtil.e(TAG, "NewsContentsData json : " + new GsonBuilder().disableHtmlEscaping().create().toJson(newsContentData));

				extra.put("url", newsContentData.getNewsUrl());

                contents.setTextViewText(res.id.get("tv_content"), CommonUtil.getWrappedText(newsContentData.getTitle()));
                contents.setViewVisibility(res.id.get("iv_news_image"), View.GONE);
                contents.setViewVisibility(res.id.get("tv_news"), View.VISIBLE);

                // A final copy is needed because the anonymous Thread can only capture effectively
                // final locals, and contents is reassigned in this method.
                final RemoteViews finalContents = contents;

                new Thread() {
					@Override
					public void run() {
						try {
                            Bitmap bitmap = GraphicsUtil.getBitmap(context,newsContentData.getImgUrl(), DURATION_LOAD_BITMAP);
							if(bitmap != null) {
								finalContents.setViewVisibility(res.id.get("iv_news_image"), View.VISIBLE);
								finalContents.setViewVisibility(res.id.get("tv_news"), View.GONE);
								finalContents.setImageViewBitmap(res.id.get("iv_news_image"), bitmap);

								// A re-post happens only when the bitmap loaded; a failed load
								// leaves the text version already shown.
								boolean enabled = SettingsDatabase.getDatabase(context).isNotificationEnabled();
								if (enabled) {
									getNotificationManager(context).notify(NOTI_ID, builder.build());
								}
							}
						} catch (Exception e) {
							LogUtil.printStackTrace(e);
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						}
					}
				}.start();
			} else if("domesticTrip".equalsIgnoreCase(category)) {
				contents = new RemoteViews(context.getPackageName(), res.layout.get("fassdk_notification_travel"));
				builder.setContent(contents);
				builder.setSmallIcon(res.drawable.get("fassdk_travel_statusbar_icon"));

				final DomesticTravelNotiData domesticTravelNotiData = DomesticTravelNotiManager.getInstance(context).getDomesticTravelNotiData();
				LogUtil.e(TAG, "DomesticTravelNotiData json : " + new GsonBuilder().disableHtmlEscaping().create().toJson(domesticTravelNotiData));

				// If the address lookup throws or the address is empty, the title is shown alone
				// in tv_no_location instead of the address and title pair.
				String strAddress;
				try {
					strAddress = CommonUtil.getWrappedText(domesticTravelNotiData.getAddress());
				} catch (Exception e) {
					LogUtil.printStackTrace(e);
					strAddress = null;
				}

				String title = CommonUtil.getWrappedText(domesticTravelNotiData.getTitle());

				extra.put("url", domesticTravelNotiData.getLinkUrl());

				if (TextUtils.isEmpty(strAddress)) {
					contents.setViewVisibility(res.id.get("ll_location"), View.GONE);
					contents.setViewVisibility(res.id.get("tv_no_location"), View.VISIBLE);
					contents.setTextViewText(res.id.get("tv_no_location"), title);
				} else {
					contents.setViewVisibility(res.id.get("ll_location"), View.VISIBLE);
					contents.setViewVisibility(res.id.get("tv_no_location"), View.GONE);
					contents.setTextViewText(res.id.get("tv_title"), strAddress);
					contents.setTextViewText(res.id.get("tv_content"), title);
				}

                // The default image shows until the background load replaces it.
                contents.setViewVisibility(res.id.get("iv_image"), View.GONE);
                contents.setViewVisibility(res.id.get("iv_default"), View.VISIBLE);

                final RemoteViews finalContents = contents;

                new Thread() {
					@Override
					public void run() {
						try {
							Bitmap bitmap = GraphicsUtil.getBitmap(context, domesticTravelNotiData.getImageUrl(), DURATION_LOAD_BITMAP);
							if(bitmap != null) {
								finalContents.setViewVisibility(res.id.get("iv_image"), View.VISIBLE);
								finalContents.setViewVisibility(res.id.get("iv_default"), View.GONE);
								finalContents.setImageViewBitmap(res.id.get("iv_image"), bitmap);

								boolean enabled = SettingsDatabase.getDatabase(context).isNotificationEnabled();
								if (enabled) {
									getNotificationManager(context).notify(NOTI_ID, builder.build());
								}
							}
						} catch (Exception e) {
							LogUtil.printStackTrace(e);
						}
					}
				}.start();
			} else if ("humor".equalsIgnoreCase(category)) {
				contents = new RemoteViews(context.getPackageName(), res.layout.get("fassdk_notification_humor"));
				builder.setContent(contents);
				builder.setSmallIcon(res.drawable.get("fassdk_humor_statusbar_icon"));

				final HumorData humorData = HumorNotiManager.getInstance().getHumorNotiData(context);
				LogUtil.e(TAG, "HumorData json : " + new GsonBuilder().disableHtmlEscaping().create().toJson(humorData));

				extra.put("url", humorData.getHumorUrl());

				contents.setTextViewText(res.id.get("tv_content"), CommonUtil.getWrappedText(humorData.getHumorTitle()));
                contents.setViewVisibility(res.id.get("iv_image"), View.GONE);
                contents.setViewVisibility(res.id.get("iv_default"), View.VISIBLE);

                final RemoteViews finalContents = contents;

                new Thread() {
					@Override
					public void run() {
						try {
							Bitmap bitmap = GraphicsUtil.getBitmap(context, humorData.getHumorImageUrl(), DURATION_LOAD_BITMAP);
							if(bitmap != null) {
								finalContents.setViewVisibility(res.id.get("iv_image"), View.VISIBLE);
								finalContents.setViewVisibility(res.id.get("iv_default"), View.GONE);
								finalContents.setImageViewBitmap(res.id.get("iv_image"), bitmap);

								boolean enabled = SettingsDatabase.getDatabase(context).isNotificationEnabled();
								if (enabled) {
									getNotificationManager(context).notify(NOTI_ID, builder.build());
								}
							}
						} catch (Exception e) {
							LogUtil.printStackTrace(e);
						}
					}
				}.start();
			} else if ("album".equalsIgnoreCase(category)) {
				try {
					contents = new RemoteViews(context.getPackageName(), res.layout.get("fassdk_notification_album"));
					builder.setContent(contents);
					builder.setSmallIcon(res.drawable.get("fassdk_gallery_statusbar_icon"));

					// The album item's id goes into extra under "id". At first only the default
					// text shows; date and address appear once the thread below has decoded the
					// image.
					final AlbumContentsData albumContentsData = AlbumNotiManager.getInstance(context).getAlbumNotiData();
					LogUtil.e(TAG, "AlbumContentsData json : " + new GsonBuilder().disableHtmlEscaping().create().toJson(albumContentsData));

					extra.put("id", albumContentsData.getId());

					contents.setViewVisibility(res.id.get("tv_date"), View.GONE);
	                contents.setViewVisibility(res.id.get("tv_content"), View.GONE);
	                contents.setViewVisibility(res.id.get("tv_default"), View.VISIBLE);

					contents.setTextViewText(res.id.get("tv_date"), CommonUtil.getWrappedText(albumContentsData.getDate()));

					String strAddress = null;
					try {
						strAddress = CommonUtil.getWrappedText(albumContentsData.getAddress());
					} catch (Exception e) {
						LogUtil.printStackTrace(e);
					}
					if (!TextUtils.isEmpty(strAddress)) {
						contents.setTextViewText(res.id.get("tv_content"), strAddress);
					}

					final RemoteViews finalContents = contents;

	                new Thread() {
						@Override
						public void run() {
							// The image is read from its content URI twice: first a bounds-only
							// pass for the size, then a subsampled decode, so a large photo never
							// loads at full size.
							ParcelFileDescriptor parcelFileDescriptor = null;
							try {
								parcelFileDescriptor = context.getContentResolver().openFileDescriptor(albumContentsData.getImageUri(), "r");

								BitmapFactory.Options options = new BitmapFactory.Options();
								options.inJustDecodeBounds = true;
								BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), new Rect(), options);

								int originImageWidth = options.outWidth;
								int originImageHeight = options.outHeight;
								// The target is a quarter of the screen width and half of 64dp in
								// pixels. For example, on a screen 1080 px wide with density 3,
								// the target is 270 by 96 px.
								int notiWidth = context.getResources().getDisplayMetrics().widthPixels / 2 / 2;
								int notiHeight = (int)GraphicsUtil.pxFromDp(context, 64) / 2;
								int inSampleSize = 1;
								if (originImageHeight > notiHeight || originImageWidth > notiWidth) {
									final int halfHeight = originImageHeight / 2;
									final int halfWidth = originImageWidth / 2;

									// inSampleSize doubles while both halved sides, divided by it,
									// still reach the target. For a 4000 by 3000 image and a 270
									// by 96 target, the halves 2000 and 1500 give 2, 4, then 8,
									// and stop because 2000/8 = 250 < 270. The decode is then
									// about 500 by 375. The positive check stops the loop if
									// doubling ever overflows.
									while (inSampleSize > 0 && (halfHeight / inSampleSize) >= notiHeight && (halfWidth / inSampleSize) >= notiWidth) {
										inSampleSize *= 2;
									}
								}
								options.inSampleSize = inSampleSize;
								options.inJustDecodeBounds = false;

								Bitmap bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), new Rect(), options);
								if(bitmap != null) {
									// The orientation string is parsed as degrees for
									// Matrix.postRotate; an unparsable value leaves 0, and the
									// image is not rotated.
									float rotateValue = 0;
									try {
										rotateValue = Float.valueOf(albumContentsData.getOrientation());
									} catch (Exception e) {
										LogUtil.printStackTrace(e);
									}
									if (rotateValue != 0) {
										int w = bitmap.getWidth();
										int h = bitmap.getHeight();

										Matrix mtx = new Matrix();
										mtx.postRotate(rotateValue);

										Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
										// The source is recycled after createBitmap has made the
										// rotated copy; only the rotated bitmap goes into the
										// RemoteViews.
										bitmap.recycle();
										finalContents.setImageViewBitmap(res.id.get("iv_image"), rotatedBitmap);
									} else {
										finalContents.setImageViewBitmap(res.id.get("iv_image"), bitmap);
									}
									finalContents.setViewVisibility(res.id.get("tv_date"), View.VISIBLE);
									finalContents.setViewVisibility(res.id.get("tv_content"), View.VISIBLE);
									finalContents.setViewVisibility(res.id.get("tv_default"), View.GONE);

									String strDate = CommonUtil.getWrappedText(albumContentsData.getDate());
									finalContents.setTextViewText(res.id.get("tv_date"), strDate);

									String strAddress = null;
									try {
										strAddress = CommonUtil.getWrappedText(albumContentsData.getAddress());
									} catch (Exception e) {
										LogUtil.printStackTrace(e);
									}
									// When the address is empty after the decode, the content view
									// is hidden and only the date shows.
									if (!TextUtils.isEmpty(strAddress)) {
	                                    finalContents.setTextViewText(res.id.get("tv_content"), strAddress);
									} else {
										finalContents.setViewVisibility(res.id.get("tv_content"), View.GONE);
									}

									boolean enabled = SettingsDatabase.getDatabase(context).isNotificationEnabled();
									if (enabled) {
										getNotificationManager(context).notify(NOTI_ID, builder.build());
									}
								}
							} catch (Exception e) {
								LogUtil.printStackTrace(e);
							} finally {
								if (parcelFileDescriptor != null) {
									try {
										parcelFileDescriptor.close();
									} catch (Exception e) {
										LogUtil.printStackTrace(e);
									}
								}
							}
						}
					}.start();
				} catch (Throwable e) {
					e.printStackTrace();
					return null;
				}
			} else if ("bravolor".equalsIgnoreCase(category)) {
				contents = new RemoteViews(context.getPackageName(), res.layout.get("fassdk_notification_bravolor"));
				builder.setContent(contents);
				builder.setSmallIcon(res.drawable.get("fassdk_common_sens_statusbar_icon"));

				// The model is serialized to JSON with HTML escaping off and stored in extra under
				// "BravolorModel", so the click receiver gets the whole object. If the model is
				// null, getTitle throws and the outer catch returns null.
				BravolorNotiManager bravolorNotiManager = BravolorNotiManager.getInstance(context);
				final BravolorModel model = bravolorNotiManager.getBravolorModel();
				GsonBuilder gsonBuilder = new GsonBuilder();
				Gson gson = gsonBuilder.disableHtmlEscaping().create();
				String json = gson.toJson(model);
				LogUtil.e(TAG, "BravolorModel json : " + json);

				extra.put("BravolorModel", json);

                contents.setTextViewText(res.id.get("tv_content"), CommonUtil.getWrappedText(model.getTitle()));

                // The rl_new badge is visible only when the model reports isNew.
                int visible = View.GONE;
                if(model.isNew()) {
                    visible = View.VISIBLE;
                }
                contents.setViewVisibility(res.id.get("rl_new"), visible);
			} else if ("idiom".equalsIgnoreCase(category)) {
				contents = new RemoteViews(context.getPackageName(), res.layout.get("fassdk_notification_idiom"));
				builder.setContent(contents);
				builder.setSmallIcon(res.drawable.get("fassdk_idiom_statusbar_icon"));

				// Same pattern as the previous branch: the model JSON goes under "IdiomModel", the
				// sound goes in tv_title and the idiom in tv_content.
				IdiomNotiManager idiomNotiManager = IdiomNotiManager.getInstance(context);
				final IdiomModel model = idiomNotiManager.getIdiomModel();
				GsonBuilder gsonBuilder = new GsonBuilder();
				Gson gson = gsonBuilder.disableHtmlEscaping().create();
				String json = gson.toJson(model);
				LogUtil.e(TAG, "IdiomModel json : " + json);

				extra.put("IdiomModel", json);

                contents.setTextViewText(res.id.get("tv_title"), CommonUtil.getWrappedText(model.getSound()));
                contents.setTextViewText(res.id.get("tv_content"), CommonUtil.getWrappedText(model.getIdiom()));
			} else if ("chunjamun".equalsIgnoreCase(category)) {
				contents = new RemoteViews(context.getPackageName(), res.layout.get("fassdk_notification_chunjamun"));
				builder.setContent(contents);
				builder.setSmallIcon(res.drawable.get("fassdk_chunjamun_statusbar_icon"));

				ChunjamunNotiManager chunjamunNotiManager = ChunjamunNotiManager.getInstance(context);
				final ChunjamunModel model = chunjamunNotiManager.getChunjamunModel();
				GsonBuilder gsonBuilder = new GsonBuilder();
				Gson gson = gsonBuilder.disableHtmlEscaping().create();
				String json = gson.toJson(model);
				LogUtil.e(TAG, "ChunjamunModel json : " + json);

				extra.put("ChunjamunModel", json);

				// Meaning and sound are joined into one HTML string with two font spans of fixed
				// colors and rendered into a single TextView with Html.fromHtml; the hanja goes in
				// tv_title.
				String strHtml = String.format("<font color='#B3000000'>%1$s</font> <font color='#db8f38'>%2$s</font>", CommonUtil.getWrappedText(model.getMeans()), CommonUtil.getWrappedText(model.getSound()));
                contents.setTextViewText(res.id.get("tv_title"), CommonUtil.getWrappedText(model.getHanja()));
                contents.setTextViewText(res.id.get("tv_content"), Html.fromHtml(strHtml));
			} else if ("health".equalsIgnoreCase(category)) {
				// no notification view for health
			} else if("app".equalsIgnoreCase(category)) {
				try {
					contents = new RemoteViews(context.getPackageName(), res.layout.get("fassdk_notification_app"));
					builder.setContent(contents);

					// getContentsCategory picks "app" only when this data is non-null. Without an
					// image URL, the text layout is filled with the app's icon, name and contents
					// text. With a URL, the image layout is filled by a background load. A name
					// color of 0 keeps the layout's own color.
					NotificationData appData = ConfigManager.getInstance(context).getAppNotificationData();
					final String img_url = appData.getImageURL();

					if(TextUtils.isEmpty(img_url)) {
						contents.setViewVisibility(res.id.get("ll_image"), View.GONE);
						contents.setViewVisibility(res.id.get("ll_text"), View.VISIBLE);

						contents.setImageViewResource(res.id.get("iv_icon"), LibraryConfig.getApplicationIconID(context));
						contents.setTextViewText(res.id.get("tv_title"), LibraryConfig.getApplicationName(context));
						int color = appData.getAppNameTextColor();
						LogUtil.e(TAG, "color : " + color);
						if(color != 0)
							contents.setTextColor(res.id.get("tv_title"), color);
						contents.setTextViewText(res.id.get("tv_content"), appData.getContentsText());
					}
					//이미지 있는 경우 적용
					else {
						final RemoteViews finalRemoteViews = contents;
						final NotificationData data = appData;
						new Thread() {
							@Override
							public void run() {
								try {
									Bitmap bm = PicassoCache.getInstance(context).load(img_url).get();
									if (bm != null) {
										finalRemoteViews.setViewVisibility(res.id.get("ll_image"), View.VISIBLE);
										finalRemoteViews.setViewVisibility(res.id.get("ll_text"), View.GONE);
										finalRemoteViews.setImageViewBitmap(res.id.get("iv_image"), bm);
										finalRemoteViews.setTextViewText(res.id.get("tv_img_content"), data.getContentsText());

										// As in the other image threads, a re-post happens only
										// when the bitmap loaded and notifications are still
										// enabled.
										boolean enabled = SettingsDatabase.getDatabase(context).isNotificationEnabled();
										if (enabled) {
											getNotificationManager(context).notify(NOTI_ID, builder.build());
										}
									}
								} catch (Exception e) {
									LogUtil.printStackTrace(e);
								}
							}
						}.start();
					}

				}catch (Exception e) {
					LogUtil.printStackTrace(e);
					return null;
				}
			}

		} catch (Exception e) {
			LogUtil.printStackTrace(e);
			return null;
		}

        // Shared button wiring: btn_app sends ACTION_APP_MAIN (id 15) with the extra JSON, flash
        // sends id 13, news sends id 9, and recommend sends id 14 only in the non-paid layout. The
        // paid layout swaps ll_root for ll_root_paid, whose buttons carry "_paid" IDs.
        try {
            boolean paid = isPaidVersion(context);

            // With null contents, for health or an unknown category, this wiring is skipped and
            // null is returned; updateFlashIcon has its own null check.
            if (contents != null) {
                int appID = res.id.get("btn_app");
                contents.setOnClickPendingIntent(appID, getActionIntent(context, 15, extra.toString()));

                if (paid) {
                    contents.setViewVisibility(res.id.get("ll_root"), View.GONE);
                    contents.setViewVisibility(res.id.get("ll_root_paid"), View.VISIBLE);

                    contents.setOnClickPendingIntent(res.id.get("btn_flash_paid"), getActionIntent(context, 13));
                    contents.setOnClickPendingIntent(res.id.get("btn_news_paid"), getActionIntent(context, 9));
                } else {
                    contents.setViewVisibility(res.id.get("ll_root"), View.VISIBLE);
                    contents.setViewVisibility(res.id.get("ll_root_paid"), View.GONE);

                    contents.setOnClickPendingIntent(res.id.get("btn_flash"), getActionIntent(context, 13));
                    contents.setOnClickPendingIntent(res.id.get("btn_news"), getActionIntent(context, 9));
                    contents.setOnClickPendingIntent(res.id.get("btn_recommend"), getActionIntent(context, 14));

                    //한국어 사용자 아니면 숨김
                    if (!CommonUtil.isKoreanLocale()) {
                        contents.setViewVisibility(res.id.get("btn_recommend"), View.GONE);
                    }
                }

            }

            updateFlashIcon(context, contents, paid);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            // Any exception while wiring discards the contents and returns null, so a partly wired
            // view is never posted.
            contents = null;
        }

		return contents;
	}

	/**
	 * Picks the flash icon ID for the paid or non-paid layout and sets the on or off drawable from
	 * CamManager.isFlashOn(). It does nothing on null contents.
	 */
	private static void updateFlashIcon(Context context, RemoteViews contents, boolean paid) {
		if (contents == null) {
			return;
		}

		try {
			String flashName = "iv_flash";
			if (paid) {
				flashName = "iv_flash_paid";
			}

			if (CamManager.getInstance(context).isFlashOn()) {
				contents.setImageViewResource(RManager.getID(context, flashName), RManager.getDrawableID(context, "weatherlib_notiico_1_on"));
			} else {
				contents.setImageViewResource(RManager.getID(context, flashName), RManager.getDrawableID(context, "weatherlib_notiico_1"));
			}
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}

	/**
	 * Makes no change for theme 0 in light mode. Theme 2 gives transparent selectors and, when
	 * weather data is available, the current weather background image. Any other case, theme 1 or
	 * theme 0 in dark mode, gives dark backgrounds. For example, theme 2 with dark mode takes the
	 * transparent path. Category text colors and the toolbar are recolored after that.
	 */
	private static void setTheme(Context context, final String category, RemoteViews contents) {
		try {
			SettingsDatabase database = SettingsDatabase.getDatabase(context);
			int theme = database.getNotibarTheme();
			boolean darkTheme = database.isDarkTheme();
			// theme 0: default
			if (theme == 0 && !darkTheme) {
				return;
			}

			final ResourceLoader res = ResourceLoader.createInstance(context);

			boolean paid = isPaidVersion(context);

			if(contents != null) {
				contents.setInt(res.id.get("ll_notification_divider"), "setBackgroundColor", res.getColor("weatherlib_noti_line_dk"));

				// theme 2: transparent background
				if (theme == 2) {
					int bg = res.drawable.get("fassdk_bg_weather_notification_transparent_selector");
					// The weather background is applied for every category under theme 2, not only
					// for weather.
					WeatherNotiData weatherData = WeatherNotiManager.getInstance().getWeatherNotiData(context, 1);

					contents.setInt(res.id.get("btn_app"), "setBackgroundResource", bg);

					if (weatherData != null) {
						try {
							if (!TextUtils.isEmpty(weatherData.getWeatherBgResName())) {
								contents.setInt(res.id.get("ll_notification_root"), "setBackgroundResource", res.drawable.get(weatherData.getWeatherBgResName()));
							}
						} catch (Exception e) {
							LogUtil.printStackTrace(e);
						}
					}

					contents.setInt(res.id.get("ll_notification_divider_bg"), "setBackgroundColor", Color.TRANSPARENT);

					if (paid) {
						contents.setInt(res.id.get("ll_root_paid"), "setBackgroundResource", bg);
					} else {
						contents.setInt(res.id.get("ll_root"), "setBackgroundResource", bg);
					}
				} else {
					int bg = res.drawable.get("fassdk_bg_weather_notification_dark_selector");

					contents.setInt(res.id.get("btn_app"), "setBackgroundResource", bg);
					contents.setInt(res.id.get("ll_notification_root"), "setBackgroundColor", res.getColor("fassdk_popup_bg_dark"));
					contents.setInt(res.id.get("ll_notification_divider_bg"), "setBackgroundColor", res.getColor("fassdk_popup_bg_dark"));

					if (paid) {
						contents.setInt(res.id.get("ll_root_paid"), "setBackgroundResource", bg);
					} else {
						contents.setInt(res.id.get("ll_root"), "setBackgroundResource", bg);
					}
				}

				// Turns the text of each category layout white or to the dark-theme title color;
				// each category names the view IDs of its own layout.
				if ("english".equalsIgnoreCase(category)) {
					contents.setTextColor(res.id.get("tv_word"), Color.WHITE);
					contents.setTextColor(res.id.get("tv_trans"), Color.WHITE);
				} else if ("bravolor".equalsIgnoreCase(category)) {
					contents.setTextColor(res.id.get("tv_content"), 0xFFFFFFFF);

					contents.setTextColor(res.id.get("tv_title"), Color.WHITE);
					contents.setInt(res.id.get("iv_title"), "setColorFilter", Color.WHITE);
				} else if ("weather".equalsIgnoreCase(category)) {
					contents.setTextColor(res.id.get("tv_weather_degree"), res.getColor("weatherlib_box_title_text_dk"));
					contents.setTextColor(res.id.get("tv_weather_info"), res.getColor("weatherlib_box_title_text_dk"));

					contents.setTextColor(res.id.get("tv_dust_title"), res.getColor("weatherlib_box_title_text_dk"));
					contents.setTextColor(res.id.get("tv_no_location"), res.getColor("weatherlib_box_title_text_dk"));
				} else if ("todo".equalsIgnoreCase(category)) {
					contents.setInt(res.id.get("iv_todo_title"), "setColorFilter", Color.WHITE);
					contents.setTextColor(res.id.get("tv_todo_title"), Color.WHITE);
					contents.setTextColor(res.id.get("tv_todo_content"), Color.WHITE);
				} else if ("optimization".equalsIgnoreCase(category)) {
					contents.setInt(res.id.get("iv_battery"), "setColorFilter", Color.WHITE);
					contents.setTextColor(res.id.get("tv_rate"), Color.WHITE);
					contents.setTextColor(res.id.get("tv_percentage"), Color.WHITE);
					contents.setTextColor(res.id.get("tv_content"), Color.WHITE);
				} else if ("news".equalsIgnoreCase(category)) {
					contents.setTextColor(res.id.get("tv_news"), Color.WHITE);
					contents.setTextColor(res.id.get("tv_content"), 0xFFFFFFFF);
				} else if ("domesticTrip".equalsIgnoreCase(category)) {
					contents.setTextColor(res.id.get("tv_title"), Color.WHITE);
					contents.setTextColor(res.id.get("tv_content"), Color.WHITE);
					contents.setTextColor(res.id.get("tv_no_location"), Color.WHITE);
				} else if ("humor".equalsIgnoreCase(category)) {
					contents.setTextColor(res.id.get("tv_content"), 0xFFFFFFFF);
				} else if ("album".equalsIgnoreCase(category)) {
					contents.setTextColor(res.id.get("tv_date"), Color.WHITE);
					contents.setTextColor(res.id.get("tv_content"), Color.WHITE);
					contents.setTextColor(res.id.get("tv_default"), Color.WHITE);
				} else if ("idiom".equalsIgnoreCase(category)) {
					contents.setTextColor(res.id.get("tv_title"), Color.WHITE);
					contents.setTextColor(res.id.get("tv_content"), Color.WHITE);
				} else if ("chunjamun".equalsIgnoreCase(category)) {
					contents.setTextColor(res.id.get("tv_title"), Color.WHITE);
					contents.setTextColor(res.id.get("tv_content"), Color.WHITE);
				} else if ("app".equalsIgnoreCase(category)) {
					contents.setTextColor(res.id.get("tv_title"), Color.WHITE);
					contents.setTextColor(res.id.get("tv_img_content"), Color.WHITE);
					contents.setTextColor(res.id.get("tv_content"), Color.WHITE);
				}

				//toolbar Theme
				setThemeToolbar(context, contents, paid, theme, "btn_flash", "iv_flash", "tv_flash");
				setThemeToolbar(context, contents, paid, theme, "btn_news", "iv_news", "tv_news_title");
				setThemeToolbar(context, contents, paid, theme, "btn_recommend", null, "tv_recommend");
			}
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}

	/**
	 * When fullVersion is true, names get the "_paid" suffix; for example, btn_flash, iv_flash and
	 * tv_flash become btn_flash_paid, iv_flash_paid and tv_flash_paid. A null icon name stays null
	 * and skips the icon step. Theme 2 uses the transparent selector; every other theme uses the
	 * dark one.
	 */
	private static void setThemeToolbar(Context context, RemoteViews views, boolean fullVersion, int theme, String buttonName, String iconName, String textName) {
		try {
			int resID = 0;
			final ResourceLoader res = ResourceLoader.createInstance(context);

			if (fullVersion) {
				buttonName = buttonName + "_paid";
				if (!TextUtils.isEmpty(iconName)) {
					iconName = iconName + "_paid";
				}
				textName = textName + "_paid";
			}

			if (!TextUtils.isEmpty(buttonName)) {
				int bg = res.drawable.get("fassdk_bg_weather_notification_dark_selector");
				// theme 2: transparent background
				if (theme == 2) {
					bg = res.drawable.get("fassdk_bg_weather_notification_transparent_selector");
				}
				views.setInt(res.id.get(buttonName), "setBackgroundResource", bg);
			}

			if (!TextUtils.isEmpty(iconName)) {
				resID = res.id.get(iconName);

				// When the flash is on, the filter is cleared so the dark "on" drawable keeps its
				// own colors. The news icon gets a dark drawable. Every other icon, including the
				// flash while off, is tinted white.
				if (iconName.startsWith("iv_flash") && CamManager.getInstance(context).isFlashOn()) {
					views.setInt(resID, "setColorFilter", 0);
					views.setImageViewResource(resID, res.drawable.get("weatherlib_notiico_1_on_dk"));
				} else if (iconName.startsWith("iv_news")) {
					views.setImageViewResource(resID, res.drawable.get("weatherlib_notiico_2_dk"));
				} else {
					views.setInt(resID, "setColorFilter", Color.WHITE);
				}
			}

			if (!TextUtils.isEmpty(textName)) {
				resID = res.id.get(textName);
				views.setTextColor(resID, Color.WHITE);
			}
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}

	/**
	 * The category is derived from the app-type flags only when contents are not user-selected,
	 * and the first matching flag wins in the listed order. Otherwise it stays null, and the
	 * default icon is used.
	 */
	private static int getSmallIcon(Context context) {
		AppSettings aps = AppSettings.getInstance(context);
		String category = null;
		if (!aps.isSelectContents()) {
			if (aps.isRalvaRelApp()) {
				category = "english";
			} else if (aps.isFirstScreenWeatherApp()) {
				category = "weather";
			} else if (aps.isFirstScreenToDoApp()) {
				category = "todo";
			} else if (aps.isFirstScreenBatteryApp()) {
				category = "optimization";
			} else if (aps.isFirstScreenNewsApp()) {
				category = "news";
			} else if (aps.isFirstScreenTripApp()) {
				category = "domesticTrip";
			} else if (aps.isFirstScreenHumorApp()) {
				category = "humor";
			} else if (aps.isFirstScreenAlbumApp()) {
				category = "album";
			} else if (aps.isFirstScreenBravolorApp()) {
				category = "bravolor";
			} else if (aps.isFirstScreenIdiomApp()) {
				category = "idiom";
			} else if (aps.isFirstScreenChunjamunApp()) {
				category = "chunjamun";
			} else if (aps.isFirstScreenHealthApp()) {
				category = "health";
			}
		}
		return getSmallIcon(context, category);
	}

	/**
	 * The default is the application icon for third-party SDK use and the generic all-contents
	 * icon otherwise. A known category replaces it; health, null and unknown categories keep the
	 * default.
	 */
	private static int getSmallIcon(Context context, String category) {
		AppSettings appSettings = AppSettings.getInstance(context);
		int iconID = appSettings.isSdkFor3rdParty() ? LibraryConfig.getApplicationIconID(context) : RManager.getDrawableID(context, "fassdk_all_statusbar_icon");

		if ("english".equalsIgnoreCase(category)) {
			iconID = RManager.getDrawableID(context, "fassdk_english_statusbar_icon");
		} else if("weather".equalsIgnoreCase(category)) {
			iconID = RManager.getDrawableID(context, "fassdk_weather_statusbar_icon");
		} else if("todo".equalsIgnoreCase(category)) {
			iconID = RManager.getDrawableID(context, "fassdk_todo_statusbar_icon");
		} else if("optimization".equalsIgnoreCase(category)) {
			iconID = RManager.getDrawableID(context, "fassdk_battery_statusbar_icon");
		} else if("news".equalsIgnoreCase(category)) {
			iconID = RManager.getDrawableID(context, "fassdk_news_statusbar_icon_2");
		} else if("domesticTrip".equalsIgnoreCase(category)) {
			iconID = RManager.getDrawableID(context, "fassdk_travel_statusbar_icon");
		} else if ("humor".equalsIgnoreCase(category)) {
			iconID = RManager.getDrawableID(context, "fassdk_humor_statusbar_icon");
		} else if ("album".equalsIgnoreCase(category)) {
			iconID = RManager.getDrawableID(context, "fassdk_gallery_statusbar_icon");
		} else if ("bravolor".equalsIgnoreCase(category)) {
			iconID = RManager.getDrawableID(context, "fassdk_common_sens_statusbar_icon");
		} else if ("idiom".equalsIgnoreCase(category)) {
			iconID = RManager.getDrawableID(context, "fassdk_idiom_statusbar_icon");
		} else if ("chunjamun".equalsIgnoreCase(category)) {
			iconID = RManager.getDrawableID(context, "fassdk_chunjamun_statusbar_icon");
		} else if ("health".equalsIgnoreCase(category)) {
			// health keeps the default icon
		}

		return iconID;
	}

	/**
	 * After 300 ms, posts an empty Notification under NOTI_ID through a Handler bound to the
	 * calling thread's Looper; the no-argument Handler constructor throws if that thread has no
	 * Looper. Only getServiceNotification calls it, when the target SDK is below M and no regular
	 * notification was built.
	 */
	private static void inVisibleNotification(final Context context){

		LogUtil.e(TAG, "inVisibleNotification");

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					getNotificationManager(context).notify(NOTI_ID, new Notification());
				} catch (Exception e) {
					LogUtil.printStackTrace(e);
				}
			}
		}, 300);
	}

	public static void hideNotification(Context context){

		LogUtil.e(TAG, "hideNotification");

		// Cancels only the persistent notification; the flash, promotion and overlay notifications
		// use their own IDs.
		getNotificationManager(context).cancel(NOTI_ID);
	}

    /**
     * Prefers the regular persistent notification and falls back to the plain foreground
     * notification. The result can still be null if both fail.
     */
    public static Notification getServiceNotification(Context context) {
         Notification notification = null;
        try {
         notification = getNotification(context);

            if (notification == null) {
                notification = getFGServiceNotification(context);
                if (AppSettings.getTargetSdkVersion(context) < Build.VERSION_CODES.M) {
                    inVisibleNotification(context);
                }
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return notification;
    }

    /**
     * Returns null on any exception.
     */
    public static Notification getFGServiceNotification(Context context){
    
		try {
		
		ResourceLoader res = ResourceLoader.createInstance(context);
		String title = res.getApplicationName();
		String text = res.getString("fassdk_foreground_notification_message");
		   
		Intent intent = new Intent();

        // A tap opens ScreenSettingActivity, except in the weather first-screen app with its
        // location provider disabled, where it opens PlaceSearchActivity.
        if ((!AppSettings.getInstance(context).isFirstScreenWeatherApp()) || WeatherUtil.getInstance().isProviderEnabled(context)) {
            intent.setClass(context, ScreenSettingActivity.class);
        } else {
            intent.setClass(context, PlaceSearchActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of an earlier PendingIntent
        // of the same request code and an equal intent. FLAG_IMMUTABLE is required when targeting
        // Android 12 or later.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // IMPORTANCE_MIN maps to CHANNEL_MIN on Android O and later.
        NotificationCompat.Builder builder = getNotificationBuilder(context, NotificationManager.IMPORTANCE_MIN);
        Notification notification = builder
				.setContentTitle(title)
				.setContentText(text)
				.setSmallIcon(getSmallIcon(context))
				.setContentIntent(pendingIntent)
				.setPriority(Notification.PRIORITY_MIN)
				.build();	

		return notification;
		
		} catch (Exception e) {
			return null;
		}
    }

	/**
	 * On Android O and later, this registers the channel for the given importance on every call,
	 * with badges off. Creating an existing channel again updates its name but does not change its
	 * importance. Before O, the channel-less constructor is used. Any exception leaves the builder
	 * null, which callers must survive.
	 */
	private static NotificationCompat.Builder getNotificationBuilder(final Context context, int importance) {
		NotificationCompat.Builder builder = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				String CHANNEL_ID = getNotiChanneID(importance);
				builder = new NotificationCompat.Builder(context, CHANNEL_ID);
				CharSequence name = ResourceLoader.createInstance(context).getApplicationName();
				NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
				NotificationManager notificationManager = getNotificationManager(context);

				mChannel.setShowBadge(false);

				notificationManager.createNotificationChannel(mChannel);
			} else {
				builder = new NotificationCompat.Builder(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return builder;
	}

	/**
	 * A lazy, unsynchronized cache: the service fetched from the first context passed stays in use
	 * until setCachedNotificationManager replaces it.
	 */
	private static NotificationManager getNotificationManager(Context context) {
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return mNotificationManager;
	}

	/**
	 * Posts a max-importance notification whose btn_switch opens FlashOffActivity, with
	 * NOTI_FLASH_ID as request code; auto-cancel removes it once tapped.
	 */
	public static void showNotificationFlash(Context context){
		try {
			NotificationCompat.Builder builder = getNotificationBuilder(context, NotificationManager.IMPORTANCE_MAX);

			RemoteViews contentView = new RemoteViews(context.getPackageName(), RManager.r(context, "layout", "fassdk_notification_flash_layout"));
			builder.setContent(contentView);
			builder.setSmallIcon(RManager.r(context, "drawable", "fassdk_noti_icon_flash"));
			builder.setAutoCancel(true);
			builder.setPriority(Notification.PRIORITY_MAX);

			Intent i = new Intent(context, FlashOffActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTI_FLASH_ID, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			contentView.setOnClickPendingIntent(RManager.getID(context, "btn_switch"), pendingIntent);

			getNotificationManager(context).notify(NOTI_FLASH_ID, builder.build());

		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}

	public static void doNotifyCancel(Context context, int notificationID) {
		getNotificationManager(context).cancel(notificationID);
	}

	/**
	 * SystemOverLay Noti를 표시한다.
	 * @param context
	 */
	public static void doNotifySystemOverlayNoti(Context context, int from){
		try {
			ResourceLoader res = ResourceLoader.createInstance(context);
			NotificationCompat.Builder builder = getNotificationBuilder(context, NotificationManager.IMPORTANCE_MAX);
			builder.setAutoCancel(true);
			builder.setOngoing(true); // 삭제 안되게
			builder.setSmallIcon(getSmallIcon(context));

			String title = "";
			String text = "";
			String uaLogType = "";
			if (from == 3 || from == 4) {

				title = String.format(res.getString("fassdk_system_overlay_noti_title_2"), LibraryConfig.getApplicationName(context));
				text = res.getString("fassdk_system_overlay_noti_summary_2");
				uaLogType = "SYSTEM_OVERLAY_NOTI";
			} else {
				title = res.getString("fassdk_system_overlay_noti_title");
				text = String.format(res.getString("fassdk_system_overlay_noti_summary"), LibraryConfig.getApplicationName(context));
				uaLogType = "SYSTEM_OVERLAY_UPDATE";
			}
			if (!TextUtils.isEmpty(uaLogType)) {
				FirebaseAnalyticsHelper.getInstance(context).writeLog(uaLogType);
			}

			builder.setContentTitle(title);
			builder.setContentText(text);
			builder.setColor(context.getResources().getColor(res.color.get("apps_theme_color")));

			Intent i = PermCheckActivity.getStartActivityIntent(context);
			// The overlay notification ID doubles as request code; a tap opens the intent from
			// PermCheckActivity.getStartActivityIntent.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTI_SYSTEMOVERLAY_ID, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			builder.setContentIntent(pendingIntent);

			Handler handler = CommonUtil.getSafeHandler();
			delayedNotification(context, NOTI_SYSTEMOVERLAY_ID, builder.build(), handler, DELAY_NOTIFICATION);
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}

	/**
	 * 설치 권유 푸시성 노티피케이션을 표시한다.
	 * @param context
	 */
	public static void showNotificationInstalPromotion(final Context context) {
		boolean smartLock = SettingsDatabase.getDatabase(context).isLockScreenEnabled();
		if (smartLock) {
			return;
		}
		final ResourceLoader res = ResourceLoader.createInstance(context);
		// The handler is fetched on the calling thread before the worker starts and is passed into
		// it; the worker posts only through this handler.
		Handler handler = CommonUtil.getSafeHandler();

		new Thread() {
			@Override
			public void run() {
				try {
					int priority = Notification.PRIORITY_MAX;
					int importance = NotificationManager.IMPORTANCE_MAX;
					NotificationCompat.Builder builder = createNotificationBuilder(context, importance);

					Notification notification = null;

					builder.setAutoCancel(true);
					builder.setOngoing(false);

					String strTitle = null;
					String strContent = null;
					String strIcon = null;
					AppSettings aps = AppSettings.getInstance(context);
					if (aps.isRalvaRelApp()) {
						strTitle = res.getString("fassdk_promotion_noti_title_english");
						strContent = res.getString("fassdk_promotion_noti_detail_english");
						strIcon = "fassdk_icon_noti_english_flat";
					} else if (aps.isFirstScreenNewsApp()) {
						strTitle = res.getString("fassdk_promotion_noti_title_news");
						strContent = res.getString("fassdk_promotion_noti_detail_news");
						strIcon = "fassdk_icon_noti_news_flat";
					} else if (aps.isFirstScreenWeatherApp()) {
						strTitle = res.getString("fassdk_promotion_noti_title_weather");
						strContent = res.getString("fassdk_promotion_noti_detail_weather");
						strIcon = "fassdk_icon_noti_weather_flat";
					} else if (aps.isFirstScreenHumorApp()) {
						strTitle = res.getString("fassdk_promotion_noti_title_humor");
						strContent = res.getString("fassdk_promotion_noti_detail_humor");
						strIcon = "fassdk_icon_noti_humor_flat";
					} else if (aps.isFirstScreenTripApp()) {
						strTitle = res.getString("fassdk_promotion_noti_title_trip");
						strContent = res.getString("fassdk_promotion_noti_detail_trip");
						strIcon = "fassdk_icon_noti_trip_flat";
					} else if (aps.isFirstScreenAlbumApp()) {
						strTitle = res.getString("fassdk_promotion_noti_title_album");
						strContent = res.getString("fassdk_promotion_noti_detail_album");
						strIcon = "fassdk_icon_noti_album_flat";
					} else if (aps.isFirstScreenBatteryApp()) {
						strTitle = res.getString("fassdk_promotion_noti_title_battery");
						strContent = res.getString("fassdk_promotion_noti_detail_battery");
						strIcon = "fassdk_icon_noti_battery_flat";
					} else if (aps.isFirstScreenToDoApp()) {
						strTitle = res.getString("fassdk_promotion_noti_title_todo");
						strContent = res.getString("fassdk_promotion_noti_detail_todo");
						strIcon = "fassdk_icon_noti_todo_flat";
					} else if (aps.isFirstScreenIdiomApp()) {
						strTitle = res.getString("fassdk_promotion_noti_title_idiom");
						strContent = res.getString("fassdk_promotion_noti_detail_idiom");
						strIcon = "fassdk_icon_noti_idiom_flat";
					} else if (aps.isFirstScreenBravolorApp()) {
						strTitle = res.getString("fassdk_promotion_noti_title_bravolor");
						strContent = res.getString("fassdk_promotion_noti_detail_bravolor");
						strIcon = "fassdk_icon_noti_bravolor_flat";
					} else if (aps.isFirstScreenChunjamunApp()) {
						strTitle = res.getString("fassdk_promotion_noti_title_chunjamun");
						strContent = res.getString("fassdk_promotion_noti_detail_chunjamun");
						strIcon = "fassdk_icon_noti_chunjamun_flat";
					} else if (aps.isFirstScreenAllApp()) {
						strTitle = res.getString("fassdk_promotion_noti_title_all");
						strContent = res.getString("fassdk_promotion_noti_detail_all");
						strIcon = "fassdk_icon_noti_all_flat";
					} else {
						String[] titlelist = context.getResources().getStringArray(res.array.get("fassdk_install_promotion_titles"));
						String[] detaillist = context.getResources().getStringArray(res.array.get("fassdk_install_promotion_details"));

						// Titles and details are matched by index, and the index is drawn from the
						// title count, so the detail array must be at least as long. Empty arrays
						// make nextInt throw; the catch below then logs it, and no promotion is
						// posted. strIcon stays null here, so no large icon is set.
						final Random random = new Random(System.currentTimeMillis());
						int idx = random.nextInt(titlelist.length);
						strTitle = titlelist[idx];
						strContent = detaillist[idx];
					}

					builder.setSmallIcon(res.drawable.get("fassdk_small_icon_96_sdk"));
					builder.setContentTitle(strTitle);
					builder.setTicker(strTitle);
					builder.setContentText(strContent);
					builder.setColor(res.getColor("apps_theme_color"));
					builder.setPriority(priority);
					// The vibration pattern alternates wait and vibrate durations in ms: no wait,
					// 100 ms on, no wait, 300 ms on.
					builder.setVibrate(new long[]{0, 100, 0, 300});

					try {
						if (!TextUtils.isEmpty(strIcon)) {
							// The large icon is a center-cropped bitmap of the chosen drawable; if
							// it fails, the notification is still posted without it.
							Bitmap bitmap = GraphicsUtil.getCenterCropBitmap(context, res.drawable.get(strIcon), res.getDimension("fassdk_notibar_info_icon"), res.getDimension("fassdk_notibar_info_icon"), DURATION_LOAD_BITMAP);
							if (bitmap != null) {
								builder.setLargeIcon(bitmap);
							}
						}
					} catch (Exception e) {
						LogUtil.printStackTrace(e);
					}

					Intent intent = new Intent();
					intent.setPackage(context.getPackageName());

					intent.setClassName(context, "com.lantatix.fineadscreensdk.activity.ScreenEnablePromotionActivity");
					intent.putExtra("LIMIT_ENABLE", false);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					// Request code 1 with FLAG_CANCEL_CURRENT cancels any earlier promotion
					// PendingIntent before creating the new one. The activity is named by a
					// class-name string.
					PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					builder.setContentIntent(pendingIntent);
					notification = builder.build();

					TNotificationManager.scheduleDelayedNotification(context, NOTI_PROMOTION_ID, notification, handler, DELAY_NOTIFICATION);
				} catch (Exception e) {
					LogUtil.printStackTrace(e);
				}
			}
		}.start();
	}

	public static void updateWeatherNotification(Context context) {
		// Rebuilds only when the current category is weather; other categories ignore weather
		// changes.
		if ("weather".equalsIgnoreCase(getContentsCategory(context))) {
			showNotification(context);
		}
	}

	/**
	 * For example, id 13 gives ACTION_TAB_FLASH as a broadcast to TabReceiver with request code
	 * NOTI_ID and no extra.
	 */
	public static PendingIntent getActionIntent(Context context, int id) {
		return getActionIntent(context, getTabAction(id), null);
	}

	private static PendingIntent getActionIntent(Context context, int id, String extra) {
		return getActionIntent(context,  getTabAction(id), extra);
	}

	private static PendingIntent getActionIntent(Context context, String action, String extra) {
		return getActionIntent(context, NOTI_ID, action, extra);
	}

	/**
	 * Every intent is explicit, aimed at TabReceiver inside this package. PendingIntent identity
	 * ignores extras, so with one request code each action keeps a single PendingIntent.
	 * FLAG_UPDATE_CURRENT then replaces its extras, as when btn_app's JSON changes on each
	 * rebuild.
	 */
	public final static PendingIntent getActionIntent(Context context, int requestCode, String action, String extra) {
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PARAM_PACKAGE, context.getPackageName());
		intent.setClassName(context.getPackageName(), TabReceiver.class.getName());

		if(!TextUtils.isEmpty(extra))
			intent.putExtra(PARAM_EXTRA, extra);

		return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Unmapped IDs such as 3 to 8, negatives, or values above 15 fall back to ACTION_TAB_DIC.
	 */
	private static String getTabAction(int id) {
		String action = ACTION_TAB_DIC;

		if(id == 0) {
            action = ACTION_TAB_MAIN;
        }else if(id == 1) {
			action = ACTION_TAB_DIC;
		}else if(id == 2) {
            action = ACTION_TAB_TRANS;
        }else if (id == 9) {
			action = ACTION_TAB_NEWS;
		}else if (id == 10) {
			action = ACTION_TAB_DIC_POPUP;
		}else if (id == 11) {
			action = ACTION_TAB_TRANS_POPUP;
		}else if (id == 12) {
			action = ACTION_TAB_SEARCH_POPUP;
		} else if (id == 13) {
			action = ACTION_TAB_FLASH;
		}else if (id == 14) {
			action = ACTION_RECOMMEND_APP;
		} else if (id == 15) {
            action = ACTION_APP_MAIN;
        }

		return action;
	}

	/**
	 * Resolution order: "app" when the SDK serves a third party and app notification data exists;
	 * else the current loader category when contents are user-selected; else the configured
	 * category ID. Any exception returns null, which getContentsRemoteViews turns into no
	 * notification.
	 */
	public static String getContentsCategory(Context context) {
		try {
			AppSettings aps = AppSettings.getInstance(context);
			boolean notiExternalAPP = aps.isSdkFor3rdParty() && ConfigManager.getInstance(context).getAppNotificationData() != null;
			if(notiExternalAPP) {
				return "app";
			}

			if (aps.isSelectContents()) {
				return new ContentsLoaderFactory(context).getCurrentContentsCategory();
			}
			return aps.getCategoryID();
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
		return null;
	}

	/**
	 * Returns true for the full version, and also for a non-full version whose recommend-app
	 * setting is off. Only a non-full version with that setting on returns false, and only then
	 * are the recommend button and recommendation image used.
	 */
	private static boolean isPaidVersion(Context context){
		boolean pro = ScreenPreference.getInstance(context).getFullVersion();
		if(!pro && !SettingsDatabase.getDatabase(context).isEnableRecommendAPPNoti()) {
            return true;
        }else {
			return pro;
		}
	}

	/**
	 * May return null before any method has filled the cache.
	 */
	public static NotificationManager getCachedNotificationManager() {
	    return mNotificationManager;
    }

    public static void setCachedNotificationManager(NotificationManager notificationManager) {
	    mNotificationManager = notificationManager;
    }

    /**
     * Public wrapper around delayedNotification, so the promotion thread posts through the same
     * path as the overlay prompt.
     */
    public static void scheduleDelayedNotification(Context context, int notificationId, Notification notification, Handler handler, long delayMs) {
	    delayedNotification(context, notificationId, notification, handler, delayMs);
    }

    /**
     * Public wrapper around getNotificationBuilder, with the same null result if channel setup
     * throws.
     */
    public static NotificationCompat.Builder createNotificationBuilder(Context context, int importance) {
	    return getNotificationBuilder(context, importance);
    }

	public static NotificationManager obtainNotificationManager(Context context) {
	    return getNotificationManager(context);
    }

	/**
	 * Only MAX, HIGH and LOW have their own channels; any other value, IMPORTANCE_DEFAULT
	 * included, maps to CHANNEL_MIN.
	 */
	private static String getNotiChanneID(int importance) {
		if (importance == NotificationManager.IMPORTANCE_MAX) {
			return CHANNEL_MAX;
		} else if (importance == NotificationManager.IMPORTANCE_HIGH) {
			return CHANNEL_HIGH;
		} else if (importance == NotificationManager.IMPORTANCE_LOW) {
			return CHANNEL_LOW;
		} else {
			return CHANNEL_MIN;
		}
	}

    /**
     * Does nothing when the handler is null. Otherwise the post runs on the handler's thread after
     * delayMs, refreshes the cached manager, and logs any failure instead of throwing.
     */
    private static void delayedNotification(final Context context, final int notificationId, final Notification notification, Handler handler, long delayMs) {
	    if (handler != null) {
	        try {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mNotificationManager = getNotificationManager(context);
                            mNotificationManager.notify(notificationId, notification);
                        } catch (Exception e) {
                            LogUtil.printStackTrace(e);
                        }
                    }
                }, delayMs);
            } catch (Exception e) {
	            LogUtil.printStackTrace(e);
            }
        }
    }
}
