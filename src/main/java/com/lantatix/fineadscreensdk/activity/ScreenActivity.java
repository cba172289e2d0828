package com.lantatix.fineadscreensdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantatix.finead.FineAD;
import com.lantatix.finead.FineADListener;
import com.lantatix.finead.data.FineADData;
import com.lantatix.finead.data.FineADError;
import com.lantatix.finead.view.FineADView;
import com.lantatix.fineadscreensdk.screen.loader.OnPreparedListener;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoader;
import com.lantatix.fineadscreensdk.screen.loader.weather.WeatherContentsLoader;
import com.lantatix.fineadscreensdk.screen.view.data.ScreenMenu;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.fineadscreensdk.util.ScreenLockManager;
import com.lantatix.fineadscreensdk.util.ScreenViewManager;
import com.lantatix.fineadscreensdk.view.photoview.PhotoView;
import com.lantatix.util.LogUtil;
import com.valdavia.weatherlibrary.data.WeatherNotiData;
import com.valdavia.weatherlibrary.util.WeatherNotiManager;

import java.util.ArrayList;

import app.screen.ContentsLoaderFactory;
import config.AppSettings;
import database.SettingsDatabase;
import permission.PermissionCallback;
import permission.PermissionChecker;
import requester.ActionRequester;
import score.ScoreManager;
import screenlock.ui.ScreenLockListener;

/**
 * The lock screen, which is also the app's main screen: the clock, the top-right view, the page of
 * the current contents category (ContentsLoaderFactory), the bottom bar and the background theme.
 * Opened without lock by ScreenAPI.doShowFirstScreen and the settings, and in lock mode by
 * LibraryConfig.startScreenActivity when the screen goes off; in lock mode an unlock action first
 * asks for the password or pattern when the lock is set.
 */
public class ScreenActivity extends AppCompatActivity implements ActionRequester {
    public static final String TAG = "ScreenActivity";
    public static final String EXTRA_LOCK_MODE = "EXTRA_LOCK_MODE";
    public static final String ACTION_SAVE_SCORE_AND_CLOSE = "ACTION_SAVE_SCORE_AND_CLOSE";

    public ResourceLoader resourceLoader;
    public SettingsDatabase settingsDatabase;
    public ContentsLoaderFactory contentsLoaderFactory;
    public ScreenContentsLoader screenContentsLoader;
    public View mainView;
    public LinearLayout llScreenContent;
    public LinearLayout llBanner;
    public PhotoView ivBackground;
    public ViewGroup lockContainer;
    public boolean isLockMode;
    // The unlock action waiting for the password or pattern: its intent and close flag.
    public Intent pendingIntent;
    public boolean pendingClose;

    public final PermissionCallback weatherCallback = new PermissionCallback() {
        @Override
        public void onPermissionGranted() {
            setWeatherView();
        }

        @Override
        public void onPermissionDenied(boolean isPermanent) {
        }
    };

    // New weather data (WeatherNotiManager) redraws the weather block.
    public final BroadcastReceiver weatherReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WeatherNotiData weather = getWeatherData();
            if (mainView != null && weather != null) ScreenViewManager.setWeather(ScreenActivity.this, mainView, weather, weatherCallback);
        }
    };

    public final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mainView != null) ScreenViewManager.setCurrentTime(ScreenActivity.this, mainView);
        }
    };

    public static void startActivityNoLock(Context context) {
        context.startActivity(getStartIntent(context, false));
    }

    public static void startActivityLock(Context context) {
        context.startActivity(getStartIntent(context, true));
    }

    public static Intent getStartIntent(Context context, boolean lockMode) {
        Intent intent = new Intent(context, ScreenActivity.class);
        intent.putExtra(EXTRA_LOCK_MODE, lockMode);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resourceLoader = ResourceLoader.createInstance(this);
        settingsDatabase = SettingsDatabase.getDatabase(this);
        // A screen re-created (configuration change, process restore) keeps the lock state it saved.
        if (savedInstanceState != null) getIntent().putExtra(EXTRA_LOCK_MODE, savedInstanceState.getBoolean(EXTRA_LOCK_MODE));
        setLockMode(getIntent());
        mainView = resourceLoader.inflateLayout("fassdk_activity_screen");
        setContentView(mainView);
        llScreenContent = resourceLoader.findViewById(mainView, "ll_screen_content");
        llBanner = resourceLoader.findViewById(mainView, "ll_screen_banner");
        ivBackground = resourceLoader.findViewById(mainView, "pv_screen_background");
        lockContainer = resourceLoader.findViewById(mainView, "fl_screen_lock");

        ScreenViewManager.setCurrentTime(this, mainView);
        registerReceiver(timeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        ScreenViewManager.setBackgroundTheme(mainView, ivBackground, false);
        setToolButtons();

        contentsLoaderFactory = new ContentsLoaderFactory(this);
        loadContents();
        LocalBroadcastManager.getInstance(this).registerReceiver(weatherReceiver, new IntentFilter("com.valdavia.weatherlibrary.ActionWeatherDataChange"));
    }

    // A lock Intent (the screen went off) locks the screen, also when it is already open.
    public void setLockMode(Intent intent) {
        if (!intent.getBooleanExtra(EXTRA_LOCK_MODE, false)) return;
        isLockMode = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setLockMode(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_LOCK_MODE, isLockMode);
    }

    /**
     * Builds the page of the next selected category (falling back to the app's own category) and
     * shows it once the loader is prepared.
     */
    public void loadContents() {
        if (screenContentsLoader != null && llScreenContent.getChildCount() > 0
                && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) screenContentsLoader.onPause();
        if (screenContentsLoader != null) screenContentsLoader.destroy();
        llScreenContent.removeAllViews();
        screenContentsLoader = contentsLoaderFactory.getCurrentLoader();
        if (screenContentsLoader == null) {
            screenContentsLoader = contentsLoaderFactory.getScreenContentsLoader(AppSettings.getInstance(this).getCategoryID());
        }
        if (screenContentsLoader == null) {
            LogUtil.e(TAG, "no contents loader");
            return;
        }
        contentsLoaderFactory.setCurrentCategory(screenContentsLoader.getContentsCategory());
        screenContentsLoader.setScreenContentsLoaderRequest(this);
        final ScreenContentsLoader loader = screenContentsLoader;
        loader.prepareContents(new OnPreparedListener() {
            @Override
            public void onPrepared(final int result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loader == screenContentsLoader && !isFinishing()) showContents(result);
                    }
                });
            }
        });
    }

    public void showContents(int result) {
        if (result != 1) {
            LogUtil.e(TAG, "prepareContents failed: " + result);
            return;
        }
        llScreenContent.removeAllViews();
        screenContentsLoader.setView(llScreenContent);
        ScreenViewManager.setBottomView(this, screenContentsLoader, mainView);
        setWeatherView();
        setScreenMenus(screenContentsLoader.getScreenMenus());
        if (screenContentsLoader.canShowBannerAD()) doShowBannerAD(); else doHideBannerAD();
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) screenContentsLoader.onResume();
    }

    // The weather block: the stored weather (none: the block fetches it), drawn again when the location is granted.
    public void setWeatherView() {
        ScreenViewManager.setRightTopView(this, screenContentsLoader, contentsLoaderFactory, mainView, getWeatherData(), weatherCallback);
    }

    public WeatherNotiData getWeatherData() {
        WeatherNotiData weather = WeatherNotiManager.getInstance().getWeatherNotiData(this, 0);
        return weather.getErrorCode() == 1003 ? null : weather;
    }

    // Settings, refresh and camera in the top tool row; the settings and camera open after unlock.
    public void setToolButtons() {
        View btSetting = resourceLoader.findViewById(mainView, "bt_setting");
        btSetting.setOnClickListener(v -> doUnlockClick(new Intent(this, ScreenSettingActivity.class), true));
        View btFresh = resourceLoader.findViewById(mainView, "bt_fresh");
        btFresh.setOnClickListener(v -> loadContents());
        View btCamera = resourceLoader.findViewById(mainView, "bt_camera");
        btCamera.setOnClickListener(v -> doUnlockClick(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA), true));
    }

    // The page's menus go before the tool buttons, as icons named by the menu.
    public void setScreenMenus(ArrayList<ScreenMenu> menus) {
        LinearLayout llMenu = resourceLoader.findViewById(mainView, "ll_screen_menu");
        llMenu.removeAllViews();
        if (menus == null) return;
        int size = resourceLoader.getDimension("fassdk_screen_top_bt_size");
        for (ScreenMenu menu : menus) {
            ImageView icon = new ImageView(this);
            icon.setImageResource(resourceLoader.drawable.get(menu.iconName));
            icon.setContentDescription(menu.title);
            icon.setOnClickListener(menu.clickListener);
            llMenu.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (screenContentsLoader != null && llScreenContent.getChildCount() > 0) screenContentsLoader.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (screenContentsLoader != null) screenContentsLoader.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(timeReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(weatherReceiver);
        if (screenContentsLoader != null) screenContentsLoader.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (lockContainer.getChildCount() > 0) {
            hideLock();
            return;
        }
        if (screenContentsLoader != null) {
            if (screenContentsLoader.handleBackey()) return;
            screenContentsLoader.onBackPressed();
            if (screenContentsLoader.doNotUnlockBackKey()) return;
        }
        if (!isLockMode || settingsDatabase.isBackkeyEnabled()) doUnlockClick(null, true);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (screenContentsLoader != null) screenContentsLoader.onHomeKeyPressed();
    }

    /**
     * Unlocks and runs the intent (none: only unlock). The score action and a true closeFlag close
     * the screen. In lock mode with a password or pattern set, the lock view asks for it first.
     */
    @Override
    public void doUnlockClick(Intent intent, boolean closeFlag) {
        if (isLockMode && settingsDatabase.isLockEnable() && settingsDatabase.isSetLockMethod() && !settingsDatabase.isLockMethodButton()
                && !TextUtils.isEmpty(settingsDatabase.getLockPassword())) {
            pendingIntent = intent;
            pendingClose = closeFlag;
            showLock();
            return;
        }
        unlock(intent, closeFlag);
    }

    public void unlock(Intent intent, boolean closeFlag) {
        isLockMode = false;
        if (intent != null && !ACTION_SAVE_SCORE_AND_CLOSE.equals(intent.getAction())) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
        if (intent != null && ACTION_SAVE_SCORE_AND_CLOSE.equals(intent.getAction())) ScoreManager.getInstance(this).addScore(1);
        if (closeFlag || intent == null || ACTION_SAVE_SCORE_AND_CLOSE.equals(intent.getAction())) finish();
    }

    public void showLock() {
        lockContainer.removeAllViews();
        int mode = settingsDatabase.isLockMethodPattern() ? 1 : 0;
        new ScreenLockManager(this, mode, settingsDatabase.getLockPassword(), new ScreenLockListener() {
            @Override
            public void onInflateView(View view) {
                lockContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void onScreenUnlock() {
                hideLock();
                unlock(pendingIntent, pendingClose);
            }

            @Override
            public void onCancel() {
                hideLock();
            }

            @Override
            public void onScreenLockSetting() {
                ScreenSetLockActivity2.startAcitvityForResult(ScreenActivity.this, 13424, 3, false);
                finish();
            }

            @Override
            public void onFindPassword(int lockMethod) {
                ScreenSetLockActivity2.startAcitvityForResult(ScreenActivity.this, 13424, 4, true);
            }

            @Override
            public void onSuccessSetting(String password) {
            }
        });
        lockContainer.setVisibility(View.VISIBLE);
    }

    // The weather page's share asked for the storage permission (WeatherContentsLoader): share once granted.
    // A new lock set through the lock view's "Forgot" (13424): the open lock view asks for it.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 13424 && resultCode == RESULT_OK && lockContainer.getChildCount() > 0) showLock();
        if (requestCode == 30002 && new PermissionChecker(this).isStoragePermissionGrant()
                && screenContentsLoader instanceof WeatherContentsLoader) ((WeatherContentsLoader) screenContentsLoader).showShareDialog(true);
    }

    public void hideLock() {
        lockContainer.removeAllViews();
        lockContainer.setVisibility(View.GONE);
    }

    @Override
    public void doShowBannerAD() {
        llBanner.setVisibility(View.VISIBLE);
        doLoadNativeBanner(llBanner, null);
    }

    @Override
    public void doHideBannerAD() {
        llBanner.setVisibility(View.GONE);
    }

    @Override
    public void doSetRightTopView(View view) {
        LinearLayout custom = resourceLoader.findViewById(mainView, "ll_content_custom_view");
        custom.removeAllViews();
        if (view != null) custom.addView(view);
    }

    @Override
    public void doLoadNativeBanner(final View container, final FineADListener listener) {
        new FineAD.Builder(this).build().load(new FineADListener.SimpleFineADListener() {
            @Override
            public void onADLoaded(FineADView fineADView) {
                if (container instanceof ViewGroup) {
                    ((ViewGroup) container).removeAllViews();
                    ((ViewGroup) container).addView(fineADView);
                }
                if (listener != null) listener.onADLoaded(fineADView);
            }

            @Override
            public void onADLoaded(FineADData fineADData) {
                if (listener != null) listener.onADLoaded(fineADData);
            }

            @Override
            public void onADFailed(FineADError fineADError) {
                if (listener != null) listener.onADFailed(fineADError);
            }
        });
    }

    @Override
    public void doLoadSubNativeBanner(View container, FineADListener listener) {
        doLoadNativeBanner(container, listener);
    }

    /** The screen as shown now (the weather share dialog sends it). */
    public Bitmap getScreenSnapshot() {
        View root = getWindow().getDecorView();
        int width = Math.max(1, root.getWidth());
        int height = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }
}
