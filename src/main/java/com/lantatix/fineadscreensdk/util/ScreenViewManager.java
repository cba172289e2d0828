/*
 * Static helpers that fill in the parts of a screen layout: the clock and date text, the bottom
 * unlock bar, the background image, the top-right weather area and GIF playback. The background
 * path runs from setBackgroundTheme to a drawable from the current theme or the wallpaper, then to
 * setThemeToImageView, which posts onThemeResourceReady and then starts any GIF. The weather path
 * runs from setRightTopView, which either takes the loader's own view or inflates the built-in
 * weather layout and calls setWeather; setWeather shows a consent panel or the weather panel and
 * draws data through setWeatherUI. No state is shared between calls beyond TAG, and most methods
 * catch and log their own exceptions instead of passing them to the caller.
 */
package com.lantatix.fineadscreensdk.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantatix.fineadscreensdk.activity.RankingActivity;
import com.lantatix.fineadscreensdk.config.LibraryConfig;
import com.lantatix.fineadscreensdk.config.theme.ScreenTheme;
import com.lantatix.fineadscreensdk.config.theme.ScreenThemeDrawable;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoader;
import com.lantatix.fineadscreensdk.screen.view.SlideLock;
import com.lantatix.fineadscreensdk.screen.view.data.ScreenBottomData;
import com.lantatix.fineadscreensdk.view.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import com.lantatix.fineadscreensdk.view.photoview.PhotoView;
import com.lantatix.util.CommonUtil;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.ralvarel.english.util.ScreenPreference;
import com.valdavia.weatherlibrary.data.WeatherNotiData;
import com.valdavia.weatherlibrary.util.WeatherNotiManager;
import com.themesdk.feature.gif.glide.KbdGifDrawable;

import app.screen.ContentsLoaderFactory;
import config.AppSettings;
import permission.PermissionCallback;
import permission.PermissionChecker;
import database.SettingsDatabase;
import linker.HostAppIntentProvider;
import photo.PhotoThemeData;
import requester.ActionRequester;
import score.ScoreManager;
import app.weather.WeatherUtil;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds only static methods; its view helpers look up child views by resource name, so each layout
 * passed in must contain the names it asks for, or the lookups fail inside the caught blocks.
 */
@SuppressWarnings(value = {"unchecked", "deprecation"})
public class ScreenViewManager {
    public static final String TAG = ScreenViewManager.class.getSimpleName();

    // Reads the date pattern from the "fassdk_str_date_format" string resource and always returns
    // a usable formatter, never null, because any failure falls back to a fixed pattern.
    public static SimpleDateFormat getDateFormat(Context context) {
        SimpleDateFormat resultFormat = null;

        try {
            ResourceLoader resourceLoader = ResourceLoader.createInstance(context);
            // DateFormat.getBestDateTimePattern exists only from API 18, so older devices, and the
            // Korean locale, use the resource pattern exactly as written; on other devices the
            // platform reorders it for the default locale.
            boolean isFallback = Build.VERSION.SDK_INT < 18 || CommonUtil.isKoreanLocale();
            String dateString = isFallback ? resourceLoader.getString("fassdk_str_date_format") : DateFormat.getBestDateTimePattern(Locale.getDefault(), resourceLoader.getString("fassdk_str_date_format"));
            resultFormat = new SimpleDateFormat(dateString, Locale.getDefault());
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            // Fallback when the resource or the pattern fails; a Tuesday on 5 March would format
            // as "3.5.Tuesday" in an English locale.
            resultFormat = new SimpleDateFormat("M.d.EEEE", Locale.getDefault());
        }

        return resultFormat;
    }

    // Writes the current instant into tv_time and tv_date of the given view. In 12-hour mode the
    // pattern "hh:mm" has no AM/PM marker, so 13:05 shows as "01:05".
    public static void setCurrentTime(Context context, View view) {
        ResourceLoader resourceLoader = ResourceLoader.createInstance(context);
        SettingsDatabase settingsDatabase = SettingsDatabase.getDatabase(context);
        SimpleDateFormat resultDateFormat = getDateFormat(context);
        String dateFormat = "HH:mm";
        if (!settingsDatabase.is24HoursMode()) {
            dateFormat = "hh:mm";
        }
        SimpleDateFormat timeFormat = new SimpleDateFormat(dateFormat, Locale.getDefault());

        TextView mTVTime = (TextView) resourceLoader.findViewById(view, "tv_time");
        mTVTime.setIncludeFontPadding(false);
        TextView mTVDate = (TextView) resourceLoader.findViewById(view, "tv_date") ;
        // setLetterSpacing exists only from API 21, so older devices keep the default spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mTVDate.setLetterSpacing(0.095f);
        }

        // One timestamp feeds both fields so date and time can't disagree across a midnight
        // boundary; if formatting throws, the error is logged and the text views keep their old
        // text.
        try {
            long currentTimeInMillis = System.currentTimeMillis();
            Date date = new Date(currentTimeInMillis);
            mTVDate.setText(resultDateFormat.format(date));
            mTVTime.setText(timeFormat.format(date));
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }
    // Same as the four-argument form with rtl set to true, so right-to-left background swapping is
    // allowed.
    public static void setBottomView(Context context, ScreenContentsLoader screenContentsLoader, View mainView) {
        setBottomView(context, screenContentsLoader, mainView, true);
    }
    // Rebuilds the bottom bar inside ll_screen_bottom: picks icons and click listeners from the
    // loader's ScreenBottomData, works out the middle statistics label, then inflates either the
    // slide layout or the plain button layout and binds everything to it. Any exception is logged
    // and leaves the bar as far as it got.
    public static void setBottomView(Context context, ScreenContentsLoader screenContentsLoader, View mainView, boolean rtl) {
        try {
            ResourceLoader resourceLoader = ResourceLoader.createInstance(context);
            SettingsDatabase settingsDatabase = SettingsDatabase.getDatabase(context);
            ActionRequester request = screenContentsLoader.getScreenContentsLoaderRequest();

            // 3.1.1버튼 선언
            LinearLayout ll_screen_bottom = (LinearLayout) resourceLoader.findViewById(mainView, "ll_screen_bottom");
            // Clearing first keeps repeated calls from stacking a second bar under the first.
            ll_screen_bottom.removeAllViews();

            // 아이콘 기본값
            int leftBtnIconRcsID = resourceLoader.drawable.get("fassdk_btn_app");
            // These defaults are replaced only by positive icon IDs from ScreenBottomData, so 0 or
            // a negative ID keeps the default icon.
            int rightBtnIconRcsID = resourceLoader.drawable.get("fassdk_btn_unlock");
            // 아이콘 클릭 리스너
            View.OnClickListener leftBtnClickListener = null;
            View.OnClickListener rightBtnClickListener = null;
            // 통계 표시 영역
            String statisticsText = null;
            View.OnClickListener statisticsClickListener = null;

            // 3-1 커스터마이즈 적용되었을때 처리
            final ScreenBottomData screenBottomData = screenContentsLoader.getScreenBottomData();
            // Without bottom data both listeners stay null: the slide bar gets null listeners, and
            // the button layout skips icon, label and click setup entirely.
            if (screenBottomData != null) {
                leftBtnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A listener supplied in ScreenBottomData takes precedence; otherwise the
                        // default action builds an intent and hands it to the loader's
                        // ActionRequester.
                        if (screenBottomData.leftBtnClickListener != null) {
                            screenBottomData.leftBtnClickListener.onClick(v);
                        } else {
                            Intent intent = null;
                            // Only SDK type 2 combined with the "app" contents category launches
                            // the host app's start intent; every other case uses LibraryConfig's
                            // application intent.
                            if (AppSettings.getSDKType(context) == 2 &&
                                    screenContentsLoader != null &&
                                    "app".equalsIgnoreCase(screenContentsLoader.getContentsCategory())) {
                                HostAppIntentProvider intentProvider = HostAppIntentProvider.getInstance(context);
                                intent = intentProvider.getStartHostAppIntent();
                            }else {
                                intent = LibraryConfig.getApplicationIntent(context);
                            }
                            request.doUnlockClick(intent, true);
                        }
                        // The analytics event is written after either branch, so custom listeners
                        // are logged too.
                        FirebaseAnalyticsHelper.getInstance(context).writeLog("SCREEN_ACTIVITY_BTN_LEFT");
                    }
                };
                rightBtnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (screenBottomData.rightBtnClickListener != null) {
                            screenBottomData.rightBtnClickListener.onClick(v);
                        } else {
                            // The default right action passes a bare intent whose only content is
                            // the "ACTION_SAVE_SCORE_AND_CLOSE" action string.
                            Intent intent = new Intent();
                            intent.setAction("ACTION_SAVE_SCORE_AND_CLOSE");
                            request.doUnlockClick(intent, true);
                        }
                        FirebaseAnalyticsHelper.getInstance(context).writeLog("SCREEN_ACTIVITY_BTN_RIGHT");
                    }
                };

                if (screenBottomData.leftBtnIconRcsID > 0) {
                    leftBtnIconRcsID = screenBottomData.leftBtnIconRcsID;
                }
                if (screenBottomData.rightBtnIconRcsID > 0) {
                    rightBtnIconRcsID = screenBottomData.rightBtnIconRcsID;
                }
            }

            // 3.1.2통계 선언
            boolean isKorean = CommonUtil.isKoreanLocale();
            boolean isGlobal = AppSettings.isGlobalMode(context);
            boolean isShowScoreToast = settingsDatabase.isScoreToastEnabled();
            //when isKorean is false, isGlobal is true or ShowScoreToast is false, action and title is null
            if (!isKorean || isGlobal || !isShowScoreToast || screenBottomData == null) {

            } else {
                // This branch runs only when screenBottomData is present, so the bar setup
                // continues without the statistics label when it is missing.
                if (TextUtils.isEmpty(screenBottomData.middleBtnLabel)) {
                    // 이번주 통계 표시되는 버튼
                    long score = 0;
                    // If the weekly score can't be read, the label still shows, built from a score
                    // of 0.
                    try {
                        score = ScoreManager.getInstance(context).getWeeklyScore();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Default-locale grouping is applied before the number goes into the resource
                    // format string, so 12345 becomes "12,345" in a locale that groups with
                    // commas.
                    NumberFormat nfScore = NumberFormat.getInstance();
                    String scoreOfThisWeek = nfScore.format(score);
                    String statistics = resourceLoader.getString("fassdk_str_statistics_format");
                    statisticsText = String.format(statistics, scoreOfThisWeek);
                } else {
                    statisticsText = screenBottomData.middleBtnLabel;
                }
                // Without a custom middle listener, tapping the label sends the ranking activity's
                // start intent through the same unlock request as the side buttons.
                statisticsClickListener = screenBottomData.middleBtnClickListener;
                if (statisticsClickListener == null) {
                    statisticsClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            request.doUnlockClick(RankingActivity.getStartActivityIntent(context), true);
                        }
                    };
                }
            }

            AppSettings appSettingsM = AppSettings.getInstance(context);
            // The application name replaces the label when the first screen is the weather, to-do
            // or battery app and the score label is turned off or global mode is on; this can also
            // happen when bottom data is missing.
            if ((appSettingsM.isFirstScreenWeatherApp() || appSettingsM.isFirstScreenToDoApp() || appSettingsM.isFirstScreenBatteryApp()) && (isGlobal || !isShowScoreToast)) {
                statisticsText = resourceLoader.getApplicationName();
            }

            // 3.2 일반 언락 바 or 슬라이드 언락 바 선언
            if (settingsDatabase.isSlideEnabled()) {
                // Slide mode delegates all three slots to the SlideLock widget inside the freshly
                // inflated layout.
                View bottom = resourceLoader.inflateLayout("fassdk_activity_screen_contents_bottom_slide");
                ll_screen_bottom.addView(bottom, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                SlideLock slideLock = (SlideLock) resourceLoader.findViewById(ll_screen_bottom, "slide_lock");
                // With the buttons-left setting on, the two roles trade sides: the left-role icon
                // and listener go into the right slot and the other way round.
                if (settingsDatabase.isLockScreenBtnLeft()) {
                    slideLock.setRightButton(leftBtnIconRcsID, leftBtnClickListener);
                    slideLock.setLeftButton(rightBtnIconRcsID, rightBtnClickListener);
                } else {
                    slideLock.setLeftButton(leftBtnIconRcsID, leftBtnClickListener);
                    slideLock.setRightButton(rightBtnIconRcsID, rightBtnClickListener);
                }
                // The label may be null here, as the statistics step above can leave it unset.
                slideLock.setMiddleButton(statisticsText, statisticsClickListener);
            } else {
                // Plain mode binds the side buttons through their container, icon and label views
                // instead of a widget.
                View bottom = resourceLoader.inflateLayout("fassdk_activity_screen_contents_bottom");
                ll_screen_bottom.addView(bottom, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                LinearLayout leftClose = null;
                ImageView leftBtn = null;
                TextView leftTxt = null;
                LinearLayout rightClose = null;
                ImageView rightBtn = null;
                TextView rightTxt = null;
                // The same side swap as in slide mode, done by choosing which view IDs serve each
                // role: with the setting on, the left role uses bt_close_memorized, iv_right_icon
                // and tv_right.
                if (settingsDatabase.isLockScreenBtnLeft()) {
                    leftClose = (LinearLayout) resourceLoader.findViewById(mainView, "bt_close_memorized");
                    leftBtn = (ImageView) resourceLoader.findViewById(mainView, "iv_right_icon");
                    leftTxt = (TextView) resourceLoader.findViewById(mainView, "tv_right");
                    rightClose = (LinearLayout) resourceLoader.findViewById(mainView, "bt_close_un_memorized");
                    rightBtn = (ImageView) resourceLoader.findViewById(mainView, "iv_left_icon");
                    rightTxt = (TextView) resourceLoader.findViewById(mainView, "tv_left");
                } else {
                    leftClose = (LinearLayout) resourceLoader.findViewById(mainView, "bt_close_un_memorized");
                    leftBtn = (ImageView) resourceLoader.findViewById(mainView, "iv_left_icon");
                    leftTxt = (TextView) resourceLoader.findViewById(mainView, "tv_left");
                    rightClose = (LinearLayout) resourceLoader.findViewById(mainView, "bt_close_memorized");
                    rightBtn = (ImageView) resourceLoader.findViewById(mainView, "iv_right_icon");
                    rightTxt = (TextView) resourceLoader.findViewById(mainView, "tv_right");
                }

                // Backgrounds change only when the caller allows RTL handling and WeatherUtil
                // reports a right-to-left layout; each container then gets the selector of the
                // opposite side.
                if(WeatherUtil.getInstance().isRtl() && rtl) {
                    leftClose.setBackground( resourceLoader.getDrawable("fassdk_btn_right_selector"));
                    rightClose.setBackground( resourceLoader.getDrawable("fassdk_btn_left_selector"));
                }

                if (screenBottomData != null) {
                    // 3.3 하단 버튼 영역 설정
                    // 3-3-1 좌우 아이콘 설정
                    leftBtn.setImageResource(leftBtnIconRcsID);
                    // An empty label sets the text to GONE, so the icon alone takes the space.
                    if (!TextUtils.isEmpty(screenBottomData.leftBtnLabel)) {
                        leftTxt.setText(screenBottomData.leftBtnLabel);
                        leftTxt.setVisibility(View.VISIBLE);
                    } else {
                        leftTxt.setVisibility(View.GONE);
                    }
                    rightBtn.setImageResource(rightBtnIconRcsID);
                    if (!TextUtils.isEmpty(screenBottomData.rightBtnLabel)) {
                        rightTxt.setText(screenBottomData.rightBtnLabel);
                        rightTxt.setVisibility(View.VISIBLE);
                    } else {
                        rightTxt.setVisibility(View.GONE);
                    }
                    // 3-3-2 좌우 이벤트 설정
                    leftClose.setOnClickListener(leftBtnClickListener);
                    rightClose.setOnClickListener(rightBtnClickListener);
                }

                // A non-empty label is shown and made clickable only when a listener exists; an
                // empty one is set to INVISIBLE, which keeps its space in the bar.
                if (!TextUtils.isEmpty(statisticsText)) {
                    resourceLoader.findViewById(mainView, "tv_statistics").setVisibility(View.VISIBLE);
                    ((TextView) resourceLoader.findViewById(mainView, "tv_statistics")).setText(statisticsText);
                    if (statisticsClickListener != null) {
                        ((TextView) resourceLoader.findViewById(mainView, "tv_statistics")).setOnClickListener(statisticsClickListener);
                    }
                } else {
                    resourceLoader.findViewById(mainView, "tv_statistics").setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    // Same as the four-argument form with forceSetFullScreen false, so the plain wallpaper case
    // clears the image instead of filling the screen.
    public static void setBackgroundTheme(@Nullable View rootView, @Nullable PhotoView ivBackgroud, boolean blur) {
        setBackgroundTheme(rootView, ivBackgroud, blur, false);
    }

    // Chooses the background: with no theme, the wallpaper path runs; with a theme drawable that
    // is ready, a copy is applied; with one that isn't ready, a wallpaper theme applies its photo
    // data and then the wallpaper, while other themes register a listener that retries once the
    // resource loads. A theme whose backgroundDrawable is null changes nothing, and any Throwable
    // is only printed.
    public static void setBackgroundTheme(@Nullable View rootView, @Nullable PhotoView ivBackgroud, boolean blur, boolean forceSetFullScreen) {
        try {
            LogUtil.i(TAG, "setBackgroundTheme");
            if (ivBackgroud == null)
                return;
            final Context context = ivBackgroud.getContext();
            ThemeUtil themeUtil = ThemeUtil.getInstance(context);
            ScreenTheme screenTheme = themeUtil.getTheme();
            if (screenTheme != null) {
                LogUtil.i(TAG, "setBackgroundTheme ::: screenTheme not null");
                final ScreenThemeDrawable screenThemeDrawable = screenTheme.backgroundDrawable;
                if (screenThemeDrawable != null) {
                    LogUtil.i(TAG, "setBackgroundTheme ::: screenThemeDrawable not null");
                    Drawable backgroundDrawable = getThemeDrawable(context, rootView, screenThemeDrawable, blur);

                    // For the wallpaper case, setThemeToImageView receives a null drawable, so
                    // only the theme's matrix and opacity data are applied before
                    // setWallpaperTheme sets the image.
                    if (backgroundDrawable == null) {
                        if (screenTheme.isWallpaperTheme()) {
                            setThemeToImageView(rootView, ivBackgroud, backgroundDrawable, screenThemeDrawable, forceSetFullScreen);
                            setWallpaperTheme(ivBackgroud, blur, forceSetFullScreen);
                        } else {
                            // The callback asks again with the same blur flag; if the drawable is
                            // still null at that point, nothing is applied.
                            screenThemeDrawable.setThemeDrawableListener(new ScreenThemeDrawable.ThemeDrawableListener() {
                                @Override
                                public void onResourceReady() {
                                    Drawable backgroundDrawable = getThemeDrawable(context, rootView, screenThemeDrawable, blur);
                                    if (backgroundDrawable != null) {
                                        setThemeToImageView(rootView, ivBackgroud, deepCopyGifDrawable(backgroundDrawable), screenThemeDrawable, forceSetFullScreen);
                                    }
                                }
                            });
                        }
                    } else {
                        // The theme's own drawable is never handed to the view; a GIF is replaced
                        // by a copy first, other drawables pass through unchanged.
                        setThemeToImageView(rootView, ivBackgroud, deepCopyGifDrawable(backgroundDrawable), screenThemeDrawable, forceSetFullScreen);
                    }
                }
            } else {
                setWallpaperTheme(ivBackgroud, blur, forceSetFullScreen);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // Picks the blurred or the plain variant held by the theme drawable; either may be null while
    // the resource is still loading.
    private static Drawable getThemeDrawable(Context context, View rootView, ScreenThemeDrawable screenThemeDrawable, boolean blur) {
        if (blur) {
            return screenThemeDrawable.getBlurDrawable(context);
        } else {
            return screenThemeDrawable.getDrawable();
        }
    }

    // Wallpaper fallback: blur shows a blurred center-cropped wallpaper; otherwise
    // forceSetFullScreen draws it unblurred over the whole screen, and without that flag the image
    // is cleared.
    private static void setWallpaperTheme(@NonNull PhotoView ivBackgroud, boolean blur, boolean forceSetFullScreen) {
        try {
            if (blur) {
                ResourceLoader resourceLoader = ResourceLoader.createInstance(ivBackgroud.getContext());
                Drawable wallpaperDrawable = resourceLoader.getWallpaper();
                Drawable backgroudDrawable = GraphicsUtil.getBlurDrawable(ivBackgroud.getContext(), wallpaperDrawable, 20);
                ivBackgroud.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ivBackgroud.setImageDrawable(backgroudDrawable);
            } else {
                if (forceSetFullScreen) {
                    setFullScreen(ivBackgroud);
                } else {
                    ivBackgroud.setImageResource(0);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // Fetches the wallpaper now but applies it in a posted task, then center-crops it with an
    // explicit matrix sized from the display metrics, not from the view's own size.
    private static void setFullScreen(@NonNull PhotoView photoView) {
        final ResourceLoader resourceLoader = ResourceLoader.createInstance(photoView.getContext());
        final Drawable wallpaperDrawable = resourceLoader.getWallpaper();
        photoView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (wallpaperDrawable != null) {
                        Context context = photoView.getContext();
                        photoView.setImageDrawable(wallpaperDrawable);
                        int originBitmapWidth = wallpaperDrawable.getIntrinsicWidth();
                        int originBitmapHeight = wallpaperDrawable.getIntrinsicHeight();
                        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
                        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

                        photoView.setScaleType(ImageView.ScaleType.MATRIX);
                        Matrix matrix = new Matrix();
                        float scale = 1.0f;
                        float dx = 0;
                        float dy = 0;

                        // center-crop the wallpaper over the whole screen
                        if (originBitmapWidth * screenHeight > screenWidth * originBitmapHeight) {
                            scale = (float) screenHeight / (float) originBitmapHeight;
                            dx = (screenWidth - originBitmapWidth * scale) * 0.5f;
                        } else {
                            scale = (float) screenWidth / (float) originBitmapWidth;
                            dy = (screenHeight - originBitmapHeight * scale) * 0.5f;
                        }
                        matrix.setScale(scale, scale);
                        // postTranslate runs after the scale, so the offsets are in screen pixels;
                        // they are rounded to whole pixels first.
                        matrix.postTranslate(Math.round(dx), Math.round(dy));
                        photoView.setImageMatrix(matrix);
                        // Zoom is turned off after the matrix is set, so gestures can't change the
                        // fixed crop.
                        photoView.setZoomable(false);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        });
    }

    // Defers to the view's message queue: the first task applies the drawable and theme data, and
    // a second task queued behind it sets the GIF frame delay and loop count from the theme and
    // restarts the GIF from its first frame when it isn't running.
    private static void setThemeToImageView(@Nullable final View rootView, @NonNull final PhotoView photoView, final Drawable backgroundDrawable, final ScreenThemeDrawable screenThemeDrawable, final boolean forceSetFullScreen) {
        LogUtil.i(TAG, "setThemeToImageView");
        photoView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // themeData may be null here; applyThemeResource accepts that, and the GIF
                    // step's own try block catches a failure in its calls.
                    final PhotoThemeData themeData = screenThemeDrawable.getPhotoData();
                    applyThemeResource(rootView, photoView, themeData, backgroundDrawable, forceSetFullScreen);
                    // The Handler is created inside the posted task, so it uses the looper of the
                    // thread running it; the zero delay still puts GIF setup after the image
                    // change has been queued.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (backgroundDrawable instanceof KbdGifDrawable) {
                                    KbdGifDrawable gifDrawable = (KbdGifDrawable) backgroundDrawable;
                                    gifDrawable.setFrameDelay(themeData.getDelay());
                                    gifDrawable.setLoopCount(themeData.getRepeatCount());
                                    LogUtil.d(TAG, "setThemeToImageView ::: isRunning : " + gifDrawable.isRunning());
                                    if (!gifDrawable.isRunning()) {
                                        gifDrawable.startFromFirstFrame();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 0);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        });
    }

    // Only KbdGifDrawable is copied; any other drawable, or one that fails to copy, is returned as
    // given.
    private static Drawable deepCopyGifDrawable(Drawable drawable) {
        try {
            if (drawable instanceof KbdGifDrawable) {
                // mutate() comes before getConstantState() so the new instance is built from state
                // not shared with the original; without a constant state the mutated drawable
                // itself is used.
                Drawable.ConstantState constantState = drawable.mutate().getConstantState();
                if (constantState != null) {
                    drawable = constantState.newDrawable();
                } else {
                    drawable = drawable.mutate();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    // Public entry point that simply forwards to onThemeResourceReady.
    public static void applyThemeResource(@Nullable View rootView, @NonNull PhotoView photoView, PhotoThemeData themeData, Drawable backgroudDrawable, boolean forceSetFullScreen) {
        onThemeResourceReady(rootView, photoView, themeData, backgroudDrawable, forceSetFullScreen);
    }

    // Applies theme data in a fixed order: image with center crop, blur, then a GPU filter on the
    // blurred bitmap, then the size-corrected matrix, then the black overlay on ll_filter. The
    // finally block turns zoom off even when a step throws.
    private static void onThemeResourceReady(@Nullable View rootView, @NonNull PhotoView photoView, PhotoThemeData themeData, Drawable backgroudDrawable, boolean forceSetFullScreen) {
        try {
            LogUtil.i(TAG, "onThemeResourceReady");
            final Context context = photoView.getContext();
            // A null drawable leaves the current image in place, yet the theme data below is still
            // applied.
            if (backgroudDrawable != null) {
                try {
                    photoView.setImageDrawable(backgroudDrawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            if (themeData != null) {
                ViewGroup linearLayoutFliter = null;
                Bitmap originBitmap = null;
                if (rootView != null) {
                    linearLayoutFliter = (ViewGroup) rootView.findViewById(RManager.getID(context, "ll_filter"));
                }
                // Blur and filters work only on bitmap drawables; a GIF or any other drawable
                // skips both and goes straight to the matrix step.
                if (backgroudDrawable instanceof BitmapDrawable) {
                    BitmapDrawable d = (BitmapDrawable) backgroudDrawable;
                    final Bitmap bitmap = d.getBitmap();
                    originBitmap = bitmap;
                    final int blur = themeData.getBlur();
                    // The blurred bitmap both replaces the image and becomes the filter input, so
                    // a theme with blur and a filter shows both.
                    if (blur > 0) {
                        LogUtil.d(TAG, "onThemeResourceReady ::: blur : " + themeData.getBlur());
                        originBitmap = GraphicsUtil.blur(context, bitmap, blur);
                        photoView.setImageBitmap(originBitmap);
                    }
                    final GPUImageFilterTools.FilterData filterData = themeData.getFilterData();
                    final GPUImage gpuImage = new GPUImage(context);

                    if (filterData != null) {
                        LogUtil.d(TAG, "onThemeResourceReady ::: filterData : " + filterData.toString());
                        gpuImage.setImage(originBitmap);
                        GPUImageFilter gpuImageFilter = GPUImageFilterTools.createFilterForType(context, filterData.getFilterType());
                        if (gpuImageFilter != null) {
                            gpuImage.setFilter(gpuImageFilter);

                            GPUImageFilterTools.FilterAdjuster filterAdjuster = new GPUImageFilterTools.FilterAdjuster(gpuImageFilter);
                            final int filterValue = themeData.getFilterValue();

                            LogUtil.d(TAG, "onThemeResourceReady ::: filterValue : " + filterValue);
                            // A filter value of -1 means no adjustment, and the value is applied
                            // only when the adjuster supports the filter type.
                            if (filterAdjuster.canAdjust() && filterValue != -1) {
                                filterAdjuster.adjust(filterValue);
                            }

                            photoView.setImageBitmap(gpuImage.getBitmapWithFilterApplied());

                        }
                    }
                }

                Matrix changeMatrix = themeData.getMatrix();
                // The stored matrix was made for the original image size, so it is rescaled to
                // this view: an original of 720x1280 on a 1080x1920 view gives 1.5 on each axis;
                // with forceSetFullScreen the height comes from the display, so a view 1800 tall
                // on a 1920 display still uses 1920/1280 = 1.5.
                if (changeMatrix != null && backgroudDrawable != null && themeData.getOriginalSize() != null) {
                    final int w = themeData.getOriginalSize()[0];
                    final int h = themeData.getOriginalSize()[1];
                    float scaleWidth = ((float) photoView.getWidth() / w);
                    int windowHeight = photoView.getHeight();
                    if (forceSetFullScreen) {
                        DisplayMetrics dm = context.getResources().getDisplayMetrics();
                        windowHeight = dm.heightPixels;
                    }
                    float scaleHeight = ((float) windowHeight / h);
                    changeMatrix.postScale(scaleWidth, scaleHeight);
                    photoView.setImageMatrix(changeMatrix);
                }

                if (rootView != null) {
                    // Opacity is read as a percentage: 40 becomes an alpha of 0.4f on black laid
                    // over the background.
                    linearLayoutFliter.setBackgroundColor(GraphicsUtil.makeAlphaColor(Color.BLACK, themeData.getOpacity() / 100.f));
                    LogUtil.d(TAG, "onThemeResourceReady ::: opacity : " + themeData.getOpacity());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            photoView.setZoomable(false);
        }
    }

    // Always sets the show-weather preference; the weather permission group is checked only when a
    // callback is given, so a null callback just saves the flag.
    private static void goWeather(Context context, PermissionCallback callback) {
        ScreenPreference.getInstance(context).setShowWeather(true);
        if (callback != null) {
            PermissionChecker checker = new PermissionChecker(context);
            checker.doCheck("GROUP_WEATHER_PERMISSION", callback);
        }
    }
    // Same as the six-argument form with no permission callback.
    public static void setRightTopView(Context context, final ScreenContentsLoader screenContentsLoader, ContentsLoaderFactory contentsLoaderFactory, final View view, WeatherNotiData weatherNotiData) {
        setRightTopView(context, screenContentsLoader, contentsLoaderFactory, view, weatherNotiData, null);
    }
    // Places a top-right view into ll_content_custom_view, sized to the measured width of ll_tool,
    // then in a second independent step shrinks the refresh and camera icons if the settings icon
    // is clipped. Each step logs its own failure, so the second still runs when the first fails.
    public static void setRightTopView(Context context, final ScreenContentsLoader screenContentsLoader, ContentsLoaderFactory contentsLoaderFactory, final View view, WeatherNotiData weatherNotiData, PermissionCallback callback) {
        ResourceLoader resourceLoader = ResourceLoader.createInstance(context);
        View contentsRightTopView = null;
        try {
            // The loader supplies its own view when the current category or the first-screen app
            // is weather; otherwise the built-in weather layout is inflated and filled by
            // setWeather.
            if ("weather".equalsIgnoreCase(contentsLoaderFactory.getCurrentContentsCategory()) || AppSettings.getInstance(context).isFirstScreenWeatherApp()) {
                // 2.1.1외부 날씨의 경우
                contentsRightTopView = screenContentsLoader.getRightTopView();
            } else {
                // 2.1.2 내부 날씨의 경우
                contentsRightTopView = resourceLoader.inflateLayout("fassdk_view_screen_weather_top");
                setWeather(context, contentsRightTopView, weatherNotiData, callback);
            }

            LinearLayout ll_content_custom_view = (LinearLayout) resourceLoader.findViewById(view, "ll_content_custom_view");
            if (contentsRightTopView != null && ll_content_custom_view != null) {
                ll_content_custom_view.removeAllViews();
                final LinearLayout ll_tool = (LinearLayout) resourceLoader.findViewById(view, "ll_tool");
                // measure(0, 0) uses UNSPECIFIED specs, so ll_tool reports its natural width
                // before layout has run.
                ll_tool.measure(0, 0);
                // explain : distance fill top view
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params.width = ll_tool.getMeasuredWidth();
                contentsRightTopView.setLayoutParams(params);
                ll_content_custom_view.addView(contentsRightTopView);
                final View customView = contentsRightTopView;
                // The shadow is applied in a posted task, after the view has been attached and
                // laid out.
                customView.post(new Runnable() {
                    @Override
                    public void run() {
                        GraphicsUtil.setShadow(customView);
                    }
                });
                LogUtil.e("doSetRightTopView", "ll_content_custom_view.addView(contentsView);");
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        //아래 아이콘 위치가 잘못되었을 경우에 대해서 아이콘간 간격의 크기를 줄여서 맞춤
        try {
            final ImageView bt_setting = (ImageView) resourceLoader.findViewById(view, "bt_setting");
            // Posted so the check runs after layout. If less than 90% of bt_setting's width is
            // visible, for example 80 of 100 pixels, the refresh and camera icons get the fixed
            // size from the "fassdk_screen_top_bt_size" dimension with zero margins.
            bt_setting.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ImageView bt_fresh = (ImageView) resourceLoader.findViewById(view, "bt_fresh");
                        ImageView bt_camera = (ImageView) resourceLoader.findViewById(view, "bt_camera");
                        Rect rect = new Rect();
                        final int DIMEN_ICON_SIZE_FIXED = resourceLoader.getDimension("fassdk_screen_top_bt_size");
                        bt_setting.getLocalVisibleRect(rect);
                        if ((float)rect.width()/(float)bt_setting.getWidth() < 0.9f) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DIMEN_ICON_SIZE_FIXED, DIMEN_ICON_SIZE_FIXED);
                            params.setMargins(0, 0, 0, 0);
                            bt_fresh.setLayoutParams(params);
                            bt_camera.setLayoutParams(params);
                        }
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            e.printStackTrace();
        }
    }

    // Returns true only when weather data was given and drawn. Missing views, a pending
    // permission, screen off, no location consent and a started background refresh all return
    // false.
    public static boolean setWeather(Context context, View mainView, WeatherNotiData weatherNotiData, final PermissionCallback callback) {
        ResourceLoader resourceLoader = ResourceLoader.createInstance(context);
        try {
            final LinearLayout ll_weather_agree = (LinearLayout) resourceLoader.findViewById(mainView, "ll_weather_agree");
            final LinearLayout ll_weather = (LinearLayout) resourceLoader.findViewById(mainView, "ll_weather");
            if (ll_weather_agree == null || ll_weather == null) {
                return false;
            }

            PermissionChecker permissionChecker = new PermissionChecker(context);
            // While the permission is still needed, only the consent panel is shown, and tapping
            // it runs the weather permission group check with the caller's callback.
            if (permissionChecker.needToWeatherPermission()) {
                ll_weather_agree.setVisibility(View.VISIBLE);
                ll_weather_agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionChecker permissionChecker = new PermissionChecker(context);
                        permissionChecker.doCheck("GROUP_WEATHER_PERMISSION", callback);
                    }
                });
                ll_weather.setVisibility(View.GONE);
            } else {
                // 날씨 정보 표시
                ll_weather_agree.setVisibility(View.GONE);
                ll_weather.setVisibility(View.VISIBLE);
                ll_weather.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping shown weather goes through requestWeatherPermission, which sets
                        // the show-weather flag and checks permission only when the callback is
                        // non-null.
                        ScreenViewManager.requestWeatherPermission(context, callback);
                        FirebaseAnalyticsHelper.getInstance(context).writeLog("SCREEN_ACTIVITY_WEATHER");
                    }
                });
                if (weatherNotiData != null) {
                    setWeatherUI(context, mainView, weatherNotiData);
                    return true;
                } else {
                    // With no data, a refresh is requested only while the screen is on and
                    // location consent is given; its result isn't drawn here.
                    if (!LibraryConfig.isScreenOn(context)) {
                        LogUtil.e(TAG, "getWeatherInfo LibraryConfig.isScreenOn(this) == false :::: return");
                        return false;
                    }

                    ScreenPreference mPrefer = ScreenPreference.getInstance(context);
                    if (!mPrefer.isAgreeLocation()) {
                        LogUtil.e(TAG, "getWeatherInfo mPrefer.isAgreeLocation() == false :::: return");
                        return false;
                    }

                    try {
                        ll_weather_agree.setVisibility(View.GONE);
                        ll_weather.setVisibility(View.VISIBLE);
                        WeatherNotiManager.getInstance().updateWeatherNotiData(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return false;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    // Draws temperatures, dust level and the weather icon. Each temperature is rounded, and any
    // value of -100 or below shows as "-": 23.6 becomes "24" and -100.0 becomes "-". The low and
    // high go in that order, each passed through the same unit format and joined with " / ".
    public static void setWeatherUI(Context context, View mainView, WeatherNotiData weatherNotiData) {
        ResourceLoader resourceLoader = ResourceLoader.createInstance(context);
        try {
            if (weatherNotiData == null) {
                LogUtil.e(TAG, "call setWeatherUI : null return");
                return;
            }
            final int curTemp = Math.round(weatherNotiData.getCurTemp());
            final int minTemp = Math.round(weatherNotiData.getMinTemp());
            final int maxTemp = Math.round(weatherNotiData.getMaxTemp());

            ImageView iv_weather_icon = (ImageView) mainView.findViewById(RManager.getID(context, "iv_weather_icon"));
            if (iv_weather_icon == null) {
                // A layout without the weather icon view is left untouched, and nothing below
                // runs.
                return;
            }
            TextView tv_degree = (TextView) mainView.findViewById(RManager.getID(context, "tv_degree"));
            TextView tv_max_low_degree = (TextView) mainView.findViewById(RManager.getID(context, "tv_max_low_degree"));

            String degree = (curTemp <= -100) ? "-" : String.valueOf(curTemp);
            tv_degree.setText(String.format(RManager.getText(context, "fassdk_weather_unit_text"), degree));

            degree = (minTemp <= -100) ? "-" : String.valueOf(minTemp);
            String maxDegree = (maxTemp <= -100) ? "-" : String.valueOf(maxTemp);
            tv_max_low_degree.setText(
                    String.format(RManager.getText(context, "fassdk_weather_unit_text"), degree) +
                            " / " + String.format(RManager.getText(context, "fassdk_weather_unit_text"), maxDegree));

            // Only the low 24 bits of the dust color are kept, as six hex digits: 0xFF00C853
            // becomes "#00C853", which the HTML string resource uses together with the dust text.
            final String color = String.format("#%06X", (0xFFFFFF & weatherNotiData.getDustColor()));
            TextView tv_dust = (TextView) mainView.findViewById(RManager.getID(context, "tv_dust"));
            tv_dust.setText(
                    Html.fromHtml(String.format(context.getString(RManager.getStringID(context, "fassdk_weather_dust_2")), color, weatherNotiData.getDustText()))
            );

            iv_weather_icon.setImageResource(RManager.getDrawableID(context, weatherNotiData.getWeatherIconResName()));
            // The "applied_shadow" tag is set to false on the icon before the posted setShadow
            // call runs on the whole view.
            iv_weather_icon.setTag(ResourceLoader.createInstance(iv_weather_icon.getContext()).id.get("applied_shadow"), false);
            mainView.post(new Runnable() {
                @Override
                public void run() {
                    GraphicsUtil.setShadow(mainView);
                }
            });
        } catch (Exception e) {
            LogUtil.e(TAG, "call setWeatherUI exception : " + e.getMessage());
            e.printStackTrace();
        }

    }
    // Posts to a Handler on the calling thread's looper. Unlike setThemeToImageView, it calls
    // start(), not startFromFirstFrame(), and a GIF that is already running or any other drawable
    // type is left alone.
    public static void startGif(final Drawable backgroudDrawable){
        LogUtil.i(TAG, "startGif");
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (backgroudDrawable instanceof KbdGifDrawable) {
                        KbdGifDrawable gifDrawable = (KbdGifDrawable) backgroudDrawable;
                        if (!gifDrawable.isRunning()) {
                            gifDrawable.start();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Stops at once rather than posting, so it takes effect on the calling thread; other drawable
    // types are ignored.
    public static void stopGif(final Drawable backgroudDrawable){
        LogUtil.i(TAG, "stopGif");
        try {
            if (backgroudDrawable instanceof KbdGifDrawable) {
                KbdGifDrawable gifDrawable = (KbdGifDrawable) backgroudDrawable;
                gifDrawable.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Clears the image by setting resource 0; a null view is ignored.
    public static void hideBackgroundDrawable(ImageView view) {
        LogUtil.i(TAG, "hideBackgroundDrawable");
        if (view != null) {
            try {
                view.setImageResource(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Public wrapper around goWeather, used by the weather panel's click handler.
    public static void requestWeatherPermission(Context c, final PermissionCallback callback){
        goWeather(c,callback);
    }


}
