/*
 * Builds and publishes the home-screen widget for whichever content category the app has selected,
 * filling a category-specific layout with data cached by that category's manager or singleton.
 * onReceive handles the platform update broadcast by running onUpdate over every instance of this
 * provider, and the widget's refresh button by forcing a weather reload and then redrawing with a
 * toast. onUpdate reads the lock-screen flag and the category once, then for each widget id builds
 * RemoteViews, attaches a whole-widget click PendingIntent and publishes it. For news, humor,
 * album and travel, a background thread loads an image and publishes the views a second time. The
 * updateInProgress flag and the remoteViews field are instance state shared by onUpdate and those
 * threads.
 */
package com.lantatix.fineadscreensdk.service;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.lantatix.fineadscreensdk.activity.DialogActivity;
import com.lantatix.fineadscreensdk.activity.tab.TabReceiver;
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
import com.lantatix.fineadscreensdk.util.ChunjamunNotiManager;
import com.lantatix.fineadscreensdk.util.BravolorNotiManager;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.fineadscreensdk.util.IdiomNotiManager;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.finechubsdk.data.NewsContentData;
import com.lantatix.util.CommonUtil;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.data.WordData;
import com.ralvarel.english.util.PicassoCache;
import com.ralvarel.english.util.TNotificationManager;
import com.google.gson.GsonBuilder;
import com.valdavia.weatherlibrary.data.WeatherNotiData;
import com.valdavia.weatherlibrary.util.WeatherNotiManager;

import java.util.Objects;

import app.weather.ToastHelper;
import app.weather.WeatherUtil;

import org.json.JSONObject;

import database.SettingsDatabase;

public class ScreenWidgetProvider extends AppWidgetProvider {

    /**
     * Extra key that every click intent built here sets to true, for both the TabReceiver
     * broadcast and the DialogActivity launch.
     */
    public static final String PARAM_WIDGET = "isWidget";
    /**
     * Guard read at the start of onUpdate: while it is true, a new onUpdate returns without
     * drawing anything. It is cleared after each widget is published, when building a widget
     * fails, and by the image threads after their second publish.
     */
    public boolean updateInProgress = false;

    /**
     * Views most recently built by onUpdate. Each loop iteration overwrites it, and the image
     * threads read it when they run, so they write into whatever views it holds at that moment.
     */
    public RemoteViews remoteViews;

    /**
     * Returns views only for the "weather" category and null for any other, because rv is assigned
     * only in that branch. If an exception is thrown, it is logged and whatever rv holds at that
     * point is returned. appWidgetId is the request code of the main-screen PendingIntent, so each
     * widget keeps its own intent.
     */
    public static RemoteViews buildWeatherRemoteViews(final Context context, int appWidgetId, String contentsCategory) {
        RemoteViews rv = null;
        try {

            ResourceLoader loader = ResourceLoader.createInstance(context);
            // This one flag decides two things: whether the weather values are filled in, and
            // whether the contents container or the "off" container is shown.
            boolean isEnabledMainScreen = SettingsDatabase.getDatabase(context).isLockScreenEnabled();
            // Only the category is put into this JSON. Its text later travels as the "extra_data"
            // extra of the click intent.
            JSONObject widgetJson = new JSONObject();
            widgetJson.put("category", contentsCategory);

            if ("weather".equals(contentsCategory)) {//날씨
                rv = new RemoteViews(context.getPackageName(), loader.layout.get("fassdk_widget_weather"));

                //날씨 정보 가져오기
                WeatherNotiData weatherData = WeatherNotiManager.getInstance().getWeatherNotiData(context, 1);

                // With the lock screen disabled or no cached weather, the layout keeps its default
                // texts and the refresh button gets no handler.
                if (isEnabledMainScreen && weatherData != null) {
                    rv.setTextViewText(loader.id.get("tv_widget_address"), weatherData.getAddress());
                    rv.setImageViewResource(loader.id.get("iv_widget_weather_icon"), loader.drawable.get((weatherData.getWeatherIconResName())));
                    // The temperature text is the current value with the unit string appended, for
                    // example 23 followed by the unit text.
                    rv.setTextViewText(loader.id.get("iv_widget_temperature"), weatherData.getCurTemp() + loader.getString("weatherlib_temperature_unit_text"));
                    rv.setTextViewText(loader.id.get("tv_widget_temp_change"), weatherData.getTempChangeStr());
                    rv.setTextViewText(loader.id.get("tv_widget_dust_info"), weatherData.getDustText());
                    // The dust text is colored with the dark-mode color that the weather data
                    // supplies for the current dust level.
                    rv.setTextColor(loader.id.get("tv_widget_dust_info"), weatherData.getDkModeDustColor());

                    // This is an explicit broadcast back to this provider with the custom action
                    // that onReceive turns into a forced weather reload.
                    Intent intent = new Intent(context, ScreenWidgetProvider.class);
                    intent.setAction("com.lantatix.widget.WIDGET_BTN_CLICK");
                    // Request code 0 without FLAG_UPDATE_CURRENT, so every widget shares this one
                    // refresh PendingIntent.
                    PendingIntent renewIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                    rv.setOnClickPendingIntent(loader.id.get("btn_widget_refresh"), renewIntent);

                }
            }

            // Non-weather categories stop here with null. Only weather views reach the click
            // wiring below.
            if (rv == null) return null;

            // 전체 배경을 누르면 어플 메인화면 이동
            PendingIntent wholeClickPendingIntent = null;
            // Enabled: the contents are shown, and a tap sends an explicit broadcast to
            // TabReceiver with the app_main action, the package name, the widget marker and the
            // category JSON.
            if (isEnabledMainScreen) {
                rv.setViewVisibility(loader.id.get("ll_widget_off_container"), View.GONE);
                rv.setViewVisibility(loader.id.get("rl_widget_contents_container"), View.VISIBLE);

                Intent clickIntent = new Intent("com.lantatix.fineadscreensdk.app_main");
                clickIntent.setPackage(context.getPackageName());
                clickIntent.putExtra("package_name", context.getPackageName());
                clickIntent.putExtra(PARAM_WIDGET, true);
                clickIntent.setClassName(context.getPackageName(), TabReceiver.class.getName());

                String jsonString = widgetJson.toString();
                if (!TextUtils.isEmpty(jsonString)) {
                    clickIntent.putExtra("extra_data", jsonString);
                }
                // Using the widget id as request code together with FLAG_UPDATE_CURRENT gives each
                // widget its own PendingIntent and replaces its extras on every rebuild.
                wholeClickPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            } else {
                // Disabled: the "off" container is shown, and a tap opens DialogActivity in a new
                // task with PARAM_TYPE 1 and the widget marker.
                rv.setViewVisibility(loader.id.get("ll_widget_off_container"), View.VISIBLE);
                rv.setViewVisibility(loader.id.get("rl_widget_contents_container"), View.GONE);

                Intent clickIntent = new Intent();
                clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                clickIntent.putExtra("PARAM_TYPE", 1);
                clickIntent.putExtra(PARAM_WIDGET, true);
                clickIntent.setComponent(new ComponentName(context, DialogActivity.class));
                wholeClickPendingIntent = PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_IMMUTABLE);
            }

            if (wholeClickPendingIntent != null) {
                rv.setOnClickPendingIntent(loader.id.get("ll_widget"), wholeClickPendingIntent);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return rv;
    }

    /**
     * Called back by WeatherNotiManager after a forced reload. It redraws the widget ids captured
     * when the click was received, then shows the weather-update toast. The redraw draws only if
     * updateInProgress is false.
     */
    private void refreshWidgetsAfterForceUpdate(final Context context, final int[] appWidgetIds, boolean success){
        onUpdate(context,AppWidgetManager.getInstance(context),appWidgetIds);
        ResourceLoader loader = ResourceLoader.createInstance(context);
        ToastHelper toastHelper = new ToastHelper(context);
        toastHelper.showToast(loader.getString("fassdk_weather_update"));
    }

    /**
     * Removing widget instances is only logged here, after the base class handles it.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        LogUtil.e("WeatherLibrary", "ScreenWidgetProvider > onDeleted");
    }

    /**
     * Runs when the last instance of this widget is removed. It only logs after the base class
     * handles it.
     */
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        LogUtil.e("WeatherLibrary", "ScreenWidgetProvider > onDisabled");
    }

    /**
     * The platform calls this when the first instance of this widget is placed. It logs the
     * WIDGET_ENABLED event to Firebase Analytics.
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        LogUtil.e("WeatherLibrary", "ScreenWidgetProvider > onEnabled");
        FirebaseAnalyticsHelper.getInstance(context).writeLog("WIDGET_ENABLED");
    }

    /**
     * AppWidgetProvider.onReceive already routes the standard widget actions, including the update
     * action, to the matching callbacks. The branch below calls onUpdate again with every id of
     * this provider, and that call draws only if the first pass has cleared updateInProgress.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        super.onReceive(context, intent);

        // Ids of all placed instances of this provider, looked up by ComponentName. They are used
        // for the update action and captured by the refresh callback.
        final int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context.getPackageName(), ScreenWidgetProvider.class.getName()));
        String action = intent.getAction();
        // A null or empty action gets nothing beyond the base-class dispatch.
        if (!TextUtils.isEmpty(action)) {
            LogUtil.e("WeatherLibrary", "ScreenWidgetProvider > onReceive > action : " + action);
            if (Objects.equals(action, AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
                // This is sent with all instances of your widget when applied to an App Widget host or updated via AppWidgetManager, at Interval specified by updatePeriodMillis.
                if (appWidgetIds != null && appWidgetIds.length > 0) {
                    // Runs only when at least one instance is placed, so onUpdate never loops over
                    // an empty array from this path.
                    this.onUpdate(context, AppWidgetManager.getInstance(context), appWidgetIds);
                }
            } else if (Objects.equals(action, "com.lantatix.widget.WIDGET_BTN_CLICK")) {
                // A tap on the weather refresh button, wired in buildWeatherRemoteViews, logs an
                // analytics event and then forces a weather data reload.
                FirebaseAnalyticsHelper.getInstance(context).writeLog("WIDGET_UPDATE_BTN_CLICK");
                // The lambda captures context and the ids fetched above. It redraws all of them
                // once the reload reports back.
                WeatherNotiManager.getInstance().forceUpdateWeatherData(context, success->refreshWidgetsAfterForceUpdate(context,appWidgetIds,success));
            }
        }
    }

    /**
     * Redraws the given widget ids one by one. Every widget gets the same category, because the
     * category and the lock-screen flag are read once before the loop. Text content is published
     * synchronously at the end of each iteration, and image categories may publish again later
     * from a thread.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        LogUtil.e("WeatherLibrary", "ScreenWidgetProvider > onUpdate");

        // The check and the set are two separate steps on a plain field, so the guard only
        // serializes calls that arrive one after another on the same instance.
        if (updateInProgress) {
            return;
        } else {
            updateInProgress = true;
        }

        ResourceLoader loader = ResourceLoader.createInstance(context);
        boolean isEnabledMainScreen = SettingsDatabase.getDatabase(context).isLockScreenEnabled();
        // The category string picks exactly one branch below. A string that matches none builds no
        // new views in this iteration.
        final String contentsCategory = TNotificationManager.getContentsCategory(context);


        for (int widgetId : appWidgetIds) {
            LogUtil.e("WeatherLibrary", "ScreenWidgetProvider > onUpdate > widgetId : " + widgetId);
            final int appWidgetId = widgetId;
            try {
                // A fresh JSON per widget. Branches add a url, an album id or a serialized model
                // next to the category, and the whole object becomes "extra_data".
                JSONObject widgetJson = new JSONObject();
                widgetJson.put("category", contentsCategory);

                if ("weather".equals(contentsCategory)) {//날씨
                    // Weather is delegated to the static builder, which also attaches its own
                    // whole-widget click. That is why the click block below skips weather.
                    remoteViews = buildWeatherRemoteViews(context, appWidgetId, contentsCategory);

                } else if ("english".equals(contentsCategory)) {
                    remoteViews = new RemoteViews(context.getPackageName(), loader.layout.get("fassdk_widget_english"));

                    // The word to review comes from the settings database. It is shown only when
                    // the lock screen is enabled and a word exists.
                    WordData wordData = SettingsDatabase.getDatabase(context).getStudyWordData();

                    //복습 영단어 정보가 있으면 보여준다.
                    if (isEnabledMainScreen && wordData != null) {
                        remoteViews.setTextViewText(loader.id.get("tv_widget_contents"), CommonUtil.getWrappedText(wordData.getWord()));
                    }
                } else if ("news".equals(contentsCategory)) {
                    remoteViews = new RemoteViews(context.getPackageName(), loader.layout.get("fassdk_widget_news"));

                    // The cached news item supplies the title, the url that is put into the click
                    // JSON, and the image url used by the thread.
                    final NewsContentData newsData = NewsNotiManager.getInstance().getNewsNotiData(context);
                    //뉴스 정보가 있으면 보여준다.
                    if (isEnabledMainScreen && newsData != null) {
                        widgetJson.put("url", newsData.getNewsUrl());
                        String title = CommonUtil.getWrappedText(newsData.getTitle());
                        remoteViews.setTextViewText(loader.id.get("tv_widget_contents"), CommonUtil.getWrappedText(title));

                        // The thread loads the news image with a blocking get, away from the
                        // broadcast thread, resized to 48dp square. It then publishes the views
                        // again so the image appears after the text.
                        new Thread() {
                            public void run() {
                                try {
                                    WeatherUtil wu = WeatherUtil.getInstance();
                                    // The size is 48dp converted to pixels, for example 144 px on
                                    // a density 3.0 screen, for both width and height.
                                    Bitmap weatherImage = PicassoCache.getInstance(context).load(newsData.getImgUrl()).resize(wu.convertDpToPx(context, 48), wu.convertDpToPx(context, 48)).get();
                                    if (weatherImage != null) {
                                        remoteViews.setImageViewBitmap(loader.id.get("iv_widget_image"), weatherImage);
                                    }

                                    appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                                    // The guard is cleared only after a successful second publish.
                                    // If the load throws, only the stack trace is logged.
                                    updateInProgress = false;
                                } catch (Exception ex) {
                                    LogUtil.printStackTrace(ex);
                                }
                            }
                        }.start();
                    }
                } else if ("todo".equals(contentsCategory)) {
                    remoteViews = new RemoteViews(context.getPackageName(), loader.layout.get("fassdk_widget_todo"));

                    final TodoNotiData todoData = TodoNotiManager.getInstance().getTodoNotiData(context);
                    if (isEnabledMainScreen && todoData != null) {
                        remoteViews.setTextViewText(loader.id.get("tv_widget_contents"), CommonUtil.getWrappedText(todoData.getContent()));
                    }
                } else if ("humor".equals(contentsCategory)) {
                    remoteViews = new RemoteViews(context.getPackageName(), loader.layout.get("fassdk_widget_humor"));

                    // Humor follows the news pattern: its url goes into the click JSON, the title
                    // is shown at once, and the image is loaded and published on a thread.
                    final HumorData humorData = HumorNotiManager.getInstance().getHumorNotiData(context);
                    if (isEnabledMainScreen && humorData != null) {
                        widgetJson.put("url", humorData.getHumorUrl());
                        String title = CommonUtil.getWrappedText(humorData.getHumorTitle());
                        remoteViews.setTextViewText(loader.id.get("tv_widget_contents"), CommonUtil.getWrappedText(title));

                        new Thread() {
                            public void run() {
                                try {
                                    WeatherUtil wu = WeatherUtil.getInstance();
                                    Bitmap weatherImage = PicassoCache.getInstance(context).load(humorData.getHumorImageUrl()).resize(wu.convertDpToPx(context, 48), wu.convertDpToPx(context, 48)).get();
                                    if (weatherImage != null) {
                                        remoteViews.setImageViewBitmap(loader.id.get("iv_widget_image"), weatherImage);
                                    }

                                    appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                                    updateInProgress = false;
                                } catch (Exception ex) {
                                    LogUtil.printStackTrace(ex);
                                }
                            }
                        }.start();
                    }
                } else if ("optimization".equals(contentsCategory)) {
                    remoteViews = new RemoteViews(context.getPackageName(), loader.layout.get("fassdk_widget_optimization"));

                    // Battery data comes from the receiver singleton's latest status snapshot.
                    final BatteryStatusData bStatusData = BatteryBroadcastReceiver.getInstance(context).getBatteryStatusData();
                    //노티바에 정보가 있으면 보여준다.
                    if (isEnabledMainScreen && bStatusData != null) {
                        StringBuilder title = new StringBuilder();
                        // If building the status text throws, the widget still shows whatever was
                        // appended before the failure.
                        try {
                            title.append(bStatusData.getBatteryStateForNotification(context));
                            String batteryTime = bStatusData.getBatteryTime(context);
                            // The battery time is added as a second line only when it is
                            // non-empty.
                            if (!TextUtils.isEmpty(batteryTime)) {
                                title.append("\n").append(batteryTime);
                            }
                        } catch (Exception e) {
                            LogUtil.printStackTrace(e);
                        }
                        int batteryLevel = bStatusData.getBatteryLevel();
                        // A negative level is clamped, so -1 is shown as "0%".
                        if (batteryLevel < 0) {
                            batteryLevel = 0;
                        }

                        remoteViews.setTextViewText(loader.id.get("tv_widget_battery"), batteryLevel + "%");
                        remoteViews.setTextViewText(loader.id.get("tv_widget_battery_status"), title.toString());
                    }
                } else if ("album".equals(contentsCategory)) {
                    remoteViews = new RemoteViews(context.getPackageName(), loader.layout.get("fassdk_widget_album"));

                    // The album item provides the date, the address, an id for the click JSON, an
                    // image URI and an orientation string.
                    final AlbumContentsData albumData = AlbumNotiManager.getInstance(context).getAlbumNotiData();
                    if (isEnabledMainScreen && albumData != null) {
                        StringBuilder text = new StringBuilder();
                        // Each part is added only when non-empty. A date-only item gives "date\n",
                        // and an address-only item gives just the address.
                        if (!TextUtils.isEmpty(albumData.getDate())) {
                            text.append(albumData.getDate()).append("\n");
                        }
                        if (!TextUtils.isEmpty(albumData.getAddress())) {
                            text.append(albumData.getAddress());
                        }
                        String title = CommonUtil.getWrappedText(text.toString());

                        widgetJson.put("id", albumData.getId());

                        remoteViews.setTextViewText(loader.id.get("tv_widget_contents"), CommonUtil.getWrappedText(title));

                        // The thread decodes the photo thumbnail from its content URI at a reduced
                        // sample size, rotates it when needed and publishes the views again.
                        new Thread() {
                            public void run() {
                                try {
                                    ContentResolver resolver = context.getContentResolver();
                                    ParcelFileDescriptor thumdnailfd = resolver.openFileDescriptor(albumData.getImageUri(), "r");
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // The first decode only fills outWidth and outHeight, without
                                    // allocating pixels, so the sample size can be chosen before
                                    // the real decode.
                                    options.inJustDecodeBounds = true;
                                    if (thumdnailfd != null) {
                                        Rect rect = new Rect();
                                        BitmapFactory.decodeFileDescriptor(thumdnailfd.getFileDescriptor(), rect, options);
                                    }

                                    int width = options.outWidth;
                                    int height = options.outHeight;
                                    int inSampleSize = 1;
                                    // The target width is a quarter of the screen width, and the
                                    // target height is half of 64dp in pixels. On a 1080 px wide,
                                    // density 3.0 screen that gives 270 by 96.
                                    int reqWidth = context.getResources().getDisplayMetrics().widthPixels / 2 / 2;
                                    int reqHeight = (int) GraphicsUtil.pxFromDp(context, 64) / 2;

                                    if (height > reqHeight || width > reqWidth) {
                                        int halfHeight = height / 2;
                                        int halfWidth = width / 2;
                                        // Doubles the sample size while half the image divided by
                                        // it still meets both targets. For a 4000x3000 photo
                                        // against 270x96, halves 2000x1500 allow 2, 4 and 8, then
                                        // stop at 8 because 2000/8 = 250 < 270. The result decodes
                                        // at 500x375. If both targets are 0 the division test
                                        // never fails, and the > 0 test ends the loop once
                                        // doubling overflows to a negative value.
                                        while (inSampleSize > 0 && halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                                            inSampleSize *= 2;
                                        }
                                    }

                                    // The second decode reads real pixels with the chosen
                                    // power-of-two reduction. The descriptor is closed right after
                                    // it.
                                    options.inSampleSize = inSampleSize;
                                    options.inJustDecodeBounds = false;
                                    Rect rect = new Rect();
                                    Bitmap bitmap = BitmapFactory.decodeFileDescriptor(thumdnailfd.getFileDescriptor(), rect, options);
                                    thumdnailfd.close();

                                    if (bitmap != null) {
                                        float orientation = 0;
                                        try {
                                            // The orientation string is parsed as degrees. If
                                            // parsing fails, the error is logged and the value
                                            // stays 0, so the image is shown unrotated.
                                            orientation = Float.valueOf(albumData.getOrientation());
                                        } catch (Exception e) {
                                            LogUtil.printStackTrace(e);
                                        }

                                        if (orientation != 0) {
                                            int newWidth = bitmap.getWidth();
                                            int newHeight = bitmap.getHeight();

                                            Matrix matrix = new Matrix();
                                            matrix.postRotate(orientation);
                                            // The rotated copy covers the full decoded bitmap with
                                            // filtering on. The unrotated source is recycled once
                                            // the copy exists.
                                            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, newWidth, newHeight, matrix, true);
                                            bitmap.recycle();
                                            remoteViews.setImageViewBitmap(loader.id.get("iv_widget_image"), rotatedBitmap);
                                        } else {
                                            remoteViews.setImageViewBitmap(loader.id.get("iv_widget_image"), bitmap);
                                        }


                                        // The album view is republished, and the guard cleared,
                                        // only when the decode produced a bitmap.
                                        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                                        updateInProgress = false;
                                    }
                                } catch (Exception ex) {
                                    LogUtil.printStackTrace(ex);
                                }
                            }
                        }.start();
                    }
                } else if ("domesticTrip".equals(contentsCategory)) {
                    remoteViews = new RemoteViews(context.getPackageName(), loader.layout.get("fassdk_widget_trip"));

                    // Domestic travel shows the wrapped title, then loads its image on a thread
                    // like news, but adds nothing to the click JSON.
                    final DomesticTravelNotiData tripData = DomesticTravelNotiManager.getInstance(context).getDomesticTravelNotiData();
                    if (isEnabledMainScreen && tripData != null) {
                        String title = CommonUtil.getWrappedText(tripData.getTitle());
                        remoteViews.setTextViewText(loader.id.get("tv_widget_contents"), CommonUtil.getWrappedText(title));

                        new Thread() {
                            public void run() {
                                try {
                                    WeatherUtil wu = WeatherUtil.getInstance();
                                    Bitmap weatherImage = PicassoCache.getInstance(context).load(tripData.getImageUrl()).resize(wu.convertDpToPx(context, 48), wu.convertDpToPx(context, 48)).get();
                                    if (weatherImage != null) {
                                        remoteViews.setImageViewBitmap(loader.id.get("iv_widget_image"), weatherImage);
                                    }

                                    appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                                    updateInProgress = false;
                                } catch (Exception ex) {
                                    LogUtil.printStackTrace(ex);
                                }
                            }
                        }.start();
                    }
                } else if ("bravolor".equals(contentsCategory)) {
                    remoteViews = new RemoteViews(context.getPackageName(), loader.layout.get("fassdk_widget_bravolor"));

                    final BravolorModel bravolorModel = BravolorNotiManager.getInstance(context).getBravolorModel();
                    //상식 정보가 있으면 보여준다.
                    if (isEnabledMainScreen && bravolorModel != null) {
                        widgetJson.put("BravolorModel", new GsonBuilder().disableHtmlEscaping().create().toJson(bravolorModel));

                        remoteViews.setTextViewText(loader.id.get("tv_widget_contents"), CommonUtil.getWrappedText(bravolorModel.getTitle()));

                    }
                } else if ("idiom".equals(contentsCategory)) {
                    remoteViews = new RemoteViews(context.getPackageName(), loader.layout.get("fassdk_widget_idiom"));

                    final IdiomModel idiomModel = IdiomNotiManager.getInstance(context).getIdiomModel();

                    //사자성어 정보가 있으면 보여준다.
                    if (isEnabledMainScreen && idiomModel != null) {
                        widgetJson.put("IdiomModel", new GsonBuilder().disableHtmlEscaping().create().toJson(idiomModel));

                        // Idiom fills two views: the reading from getSound and the idiom text from
                        // getIdiom. The full model also goes into the click JSON.
                        remoteViews.setTextViewText(loader.id.get("tv_widget_sound_text"), CommonUtil.getWrappedText(idiomModel.getSound()));
                        remoteViews.setTextViewText(loader.id.get("tv_widget_contents"), CommonUtil.getWrappedText(idiomModel.getIdiom()));
                    }
                } else if ("chunjamun".equals(contentsCategory)) {
                    remoteViews = new RemoteViews(context.getPackageName(), loader.layout.get("fassdk_widget_chunjamun"));


                    final ChunjamunModel chunjamunModel = ChunjamunNotiManager.getInstance(context).getChunjamunModel();

                    //천자문  있으면 보여준다.
                    if (isEnabledMainScreen && chunjamunModel != null) {
                        widgetJson.put("ChunjamunModel", new GsonBuilder().disableHtmlEscaping().create().toJson(chunjamunModel));
                        // The contents line is the meaning, then a space, then the sound. The
                        // hanja goes into its own view.
                        StringBuilder text = new StringBuilder();
                        text.append(CommonUtil.getWrappedText(chunjamunModel.getMeans())).append(" ");
                        text.append(CommonUtil.getWrappedText(chunjamunModel.getSound()));

                        remoteViews.setTextViewText(loader.id.get("tv_widget_hanja"), CommonUtil.getWrappedText(chunjamunModel.getHanja()));
                        remoteViews.setTextViewText(loader.id.get("tv_widget_contents"), CommonUtil.getWrappedText(text.toString()));
                    }
                }
                // the weather views already carry their own click handling
                PendingIntent wholeClickPendingIntent = null;
                // Weather is excluded because its builder already wired the click. The null check
                // covers a null returned by that builder.
                if (remoteViews != null && !"weather".equals(contentsCategory)) {
                    if (isEnabledMainScreen) {
                        remoteViews.setViewVisibility(loader.id.get("ll_widget_off_container"), View.GONE);
                        remoteViews.setViewVisibility(loader.id.get("rl_widget_contents_container"), View.VISIBLE);

                        Intent clickIntent = new Intent("com.lantatix.fineadscreensdk.app_main");
                        clickIntent.setPackage(context.getPackageName());
                        clickIntent.putExtra("package_name", context.getPackageName());
                        clickIntent.putExtra(PARAM_WIDGET, true);
                        clickIntent.setClassName(context.getPackageName(), TabReceiver.class.getName());
                        String jsonStr = widgetJson.toString();
                        if (!TextUtils.isEmpty(jsonStr)) {
                            clickIntent.putExtra("extra_data", jsonStr);
                        }
                        // As in the weather builder, the widget id request code with
                        // FLAG_UPDATE_CURRENT keeps a separate click intent per widget and
                        // refreshes its category JSON.
                        wholeClickPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    } else {
                        remoteViews.setViewVisibility(loader.id.get("ll_widget_off_container"), View.VISIBLE);
                        remoteViews.setViewVisibility(loader.id.get("rl_widget_contents_container"), View.GONE);

                        Intent clickIntent = new Intent();
                        clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        clickIntent.putExtra("PARAM_TYPE", 1);
                        clickIntent.putExtra(PARAM_WIDGET, true);
                        clickIntent.setComponent(new ComponentName(context, DialogActivity.class));
                        // The disabled-state tap uses request code 0 and no update flag, so all
                        // widgets share this DialogActivity intent.
                        wholeClickPendingIntent = PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_IMMUTABLE);
                    }
                    if (wholeClickPendingIntent != null) {
                        remoteViews.setOnClickPendingIntent(loader.id.get("ll_widget"), wholeClickPendingIntent);
                    }

                }
            } catch (Exception e) {
                // A failure while building one widget is logged and clears the guard. That widget
                // is skipped without publishing, and the loop moves on to the next id.
                LogUtil.printStackTrace(e);
                updateInProgress = false;
                continue;
            }
            try {
                //update
                if (remoteViews != null) {
                    // Publishes the text-only state now. Image categories publish again from their
                    // thread once the image is ready.
                    appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                }
                // The guard is cleared here after each widget, whether or not an image thread for
                // it is still running.
                updateInProgress = false;
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
                updateInProgress = false;
            }
        }
    }
}
