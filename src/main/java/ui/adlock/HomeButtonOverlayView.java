/*
 * A full-screen black overlay view, attached to the window manager by the nested Builder, that
 * shows either a lock screen or a home-button alert depending on stored settings. initView picks
 * the layout during construction: when locking is enabled and isLockMethodButton is false, it
 * inflates the lock layout and hands it to a ScreenLockManager; otherwise it wires the alert's
 * touch-to-close area, deny button, icon and app name. setActivity is meant to follow
 * construction, because the lock callbacks, finishAndDismiss and the banner ad all read the stored
 * activity. dismiss and finishAndDismiss tear down the banner, the child views and the window.
 */
package ui.adlock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.activity.ScreenSetLockActivity2;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.config.LibraryConfig;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.fineadscreensdk.util.ScreenLockManager;
import com.lantatix.lib.adhelperfs.view.AdContainer;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;

import dialog.DialogBuilder;
import screen.ScreenInfo;
import graphics.ShadowStyle;
import banner.BannerAdManager;
import database.SettingsDatabase;
import screenlock.ui.ScreenLockListener;

/**
 * 홈화면 OverlayView
 */
public class HomeButtonOverlayView extends LinearLayout {
    public Context context;
    /**
     * Static, so it is shared by every instance and overwritten by each initView; setupLockView
     * and showBanner read it, so the most recently constructed overlay decides it for all.
     */
    public static boolean lockEnabled = false;
    public SettingsDatabase settings;
    public ResourceLoader resourceLoader;
    public Activity activity;

    public LinearLayout lockContainer;
    public BannerAdManager bannerManager;
    public AdContainer bannerContainer;
    public LinearLayout owlContainer;

    /**
     * Soft navigation bar height in pixels, left at zero when the device has none; added to the
     * alert's bottom spacer and to the top margin of the lock settings button.
     */
    public int navigationBarHeight = 0;
    /**
     * When true, showBanner returns before looking up containers, so no banner is requested.
     */
    public boolean adSuspended = false;



    /**
     * 뷰 생성자
     * @param context
     */
    public HomeButtonOverlayView(Context context, ViewOptions viewOptions) {
        this(context);
    }
    public HomeButtonOverlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeButtonOverlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public HomeButtonOverlayView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The banner is destroyed first while its containers are still referenced, then the children
     * are removed, and last the view is detached from the window manager; a removal failure, for
     * example on a view that was never added, is only logged.
     */
    public void dismiss(){
        destroyBanner();
        removeAllViews();
        try{
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(this);
        }catch(Exception e){
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * 화면 종료 및 오버레이 닫기
     */
    public final void finishAndDismiss(){
        // Activity stays null until setActivity is called; in that case only the overlay is
        // removed.
        if (activity != null) {
            activity.finish();
        }
        dismiss();
    }

    /**
     * 홈버튼 영역 설정
     */
    public final void setupHomeButton(){
        try{
            // Any touch-down on the alert area closes the overlay; returning false leaves the
            // event unconsumed.
            findViewById(R.id.ll_homebutton_alert).setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if( event.getAction() == MotionEvent.ACTION_DOWN){
                        finishAndDismiss();
                    }
                    return false;
                }
            });
            final View paddingView = findViewById(R.id.view_btn_padding_bottom);
            ViewGroup.LayoutParams newPadLayout = paddingView.getLayoutParams();
            // Extends the bottom spacer by the navigation bar height; the addition accumulates if
            // setup runs more than once.
            newPadLayout.height += navigationBarHeight ;
            paddingView.setLayoutParams(newPadLayout);
            ImageView iconImage = (ImageView)findViewById(R.id.iv_icon);
            int pixel = (int) GraphicsUtil.dpToPixel(context, 2);
            ShadowStyle shadowStyle = new ShadowStyle(Integer.MIN_VALUE,pixel,pixel,pixel);
            iconImage.setImageDrawable(GraphicsUtil.getShadowDrawableWithOriginal(context, resourceLoader.getApplicationIcon(), shadowStyle));
            iconImage.setAlpha(0.7f);

            // 거부하기 버튼
            TextView denyBtn = (TextView)findViewById(R.id.bt_deny);
            try {
                ViewGroup.MarginLayoutParams denyBtnPrams = (MarginLayoutParams) denyBtn.getLayoutParams();
                // Moves the deny button below the status bar; a failure here, such as non-margin
                // layout params, is logged without stopping the rest of the setup.
                denyBtnPrams.topMargin += GraphicsUtil.getStatusBarHeight(context);
                denyBtn.setLayoutParams(denyBtnPrams);
            }catch (Exception e){
                LogUtil.printStackTrace(e);
            }
            denyBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDoNotShowAgainDialog(context);
                }
            });
            // The deny option is hidden when LibraryConfig reports the device screen is not
            // locked, or when ads are ignored for a recent install.
            if(!LibraryConfig.isDeviceScreenLocked(context) || ConfigManager.getInstance(context).isIgnoreADForRecentInstall()) {
                denyBtn.setVisibility(View.GONE);
            }

            TextView nameText = (TextView)findViewById(R.id.tv_name);
            nameText.setText(resourceLoader.getApplicationName());

        }catch(Exception e){
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * 다시 보지 않기 노출하기
     */
    public final void showDoNotShowAgainDialog(final Context context){
        // Uses its own resource loader from the passed context, and gives the dialog the same
        // window type as the overlay.
        final ResourceLoader  resourceLoader  = ResourceLoader.createInstance(context);
        final DialogBuilder dialog = new DialogBuilder(context);
        dialog.getWindow().setType(getOverlayWindowType(context));
        dialog.setCustomContentsView("fassdk_view_setting_dialog_opinion");
        dialog.setCustomTitle(resourceLoader.getString("fassdk_do_not_show_again"));
        dialog.setCustomMessage(resourceLoader.getString("fassdk_do_not_show_again_message"));
        // Confirming stores setShowHomeButtonAlert(false), after which Builder.buildAndAttach
        // skips the alert unless locking is on or the device is not locked, and then removes this
        // overlay.
        dialog.setPositiveButton(resourceLoader.getString("fassdk_btn_ok"), new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SettingsDatabase.getDatabase(context).setShowHomeButtonAlert(false);
                dismiss();
            }
        });
        dialog.setNegativeButton(resourceLoader.getString("fassdk_btn_cancel"), new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Does nothing unless lockEnabled. Makes the lock container visible and creates a
     * ScreenLockManager with the stored lock method and password; its content arrives through
     * onInflateView, and unlock, setting changes and password recovery come back through the
     * listener.
     */
    public final void setupLockView() {
        if(!lockEnabled){
            return;
        }
        lockContainer = (LinearLayout)findViewById(resourceLoader.id.get("ll_lock"));
        lockContainer.setVisibility(VISIBLE);
        int lockMethod = settings.getLockMethod();
        if(lockMethod == 0)
            lockMethod = 0;
        else if(lockMethod == 1)
            lockMethod = 1;

        //스크린락
        new ScreenLockManager(getContext(), lockMethod, settings.getLockPassword(),
                new ScreenLockListener() {
                    @Override
                    public void onCancel() {
                        LogUtil.e("FineSDKLockView", "onCancel");
                    }

                    @Override
                    public void onFindPassword(int lockMethod) {
                        FirebaseAnalyticsHelper.getInstance(context).writeLog("SEARCH_PATTERN_PASSWORD");
                        if(activity !=  null){
                            // Launched only when an activity has been set, with the same request
                            // code as the lock-setting launch.
                            ScreenSetLockActivity2.startAcitvityForResult(activity, 13424, 4, true);
                        }
                    }

                    @Override
                    public void onInflateView(View contentView) {
                        lockContainer.removeAllViews();
                        lockContainer.addView(contentView);
                        // Picks the settings button by lock method: 0 selects the password layout
                        // id, any other value the pattern layout id. Its top margin grows by the
                        // navigation bar height, and the cast requires the button to sit in a
                        // RelativeLayout.
                        View setting = lockContainer.findViewById(resourceLoader.id.get(settings.getLockMethod() == 0 ? "rl_passlock_setting" : "rl_patternlock_setting"));
                        if (setting != null) {
                           RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)setting.getLayoutParams();
                            params.setMargins(
                                    params.leftMargin,
                                    params.topMargin + navigationBarHeight,
                                    params.rightMargin,
                                    params.bottomMargin
                                    );
                            setting.setLayoutParams(params);
                        }
                    }

                    @Override
                    public void onScreenLockSetting() {
                        FirebaseAnalyticsHelper.getInstance(context).writeLog("CHANGE_LOCK_METHOD");
                        // Opens the lock-setting screen, then finishes the host and removes the
                        // overlay.
                        ScreenSetLockActivity2.startAcitvityForResult(activity, 13424, 3, false);
                        finishAndDismiss();
                    }

                    @Override
                    public void onScreenUnlock() {
                        // A successful unlock ends the host activity and removes the overlay.
                        finishAndDismiss();
                    }

                    @Override
                    public void onSuccessSetting(String msg) {
                        LogUtil.e("FineSDKLockView","onSuccessSetting : "+ msg);
                    }
                });
    }

    /**
     * 배너 광고 표시
     */
    public final void showBanner(){
        // Requires lockEnabled; the manager is fetched once and reused on later calls. The
        // containers are looked up by resource name and kept in fields so destroyBanner can hide
        // them later.
        if(!lockEnabled){
            return;
        }
        if(bannerManager == null){
            bannerManager = BannerAdManager.getInstance(activity);
        }

        if (bannerManager != null) {
            if(adSuspended){//광고 비노출 상태
                LogUtil.e("ADRequest", "showBanner => adSuspensionSecOnInstall ignore");
                return;
            }
            bannerContainer = (AdContainer)findViewById(resourceLoader.id.get("ad_banner_container"));
            owlContainer = (LinearLayout)findViewById(resourceLoader.id.get("ad_owl_container"));
            bannerManager.showBanner(activity, bannerContainer, owlContainer);
        }
    }

    /**
     * No-op when no manager was created; otherwise hides the containers saved by showBanner, which
     * are still null if the banner was suspended, then destroys the manager.
     */
    public final void destroyBanner(){
        if(bannerManager != null){
            bannerManager.hideBanner(bannerContainer, owlContainer);
            bannerManager.onDestroy();
        }
    }

    public final void initView(Context context) {
        this.context = context;
        resourceLoader = ResourceLoader.createInstance(this.context);

        setBackgroundColor(Color.BLACK);

        settings = SettingsDatabase.getDatabase(this.context);
        // Recomputed on every construction with the same rule as Builder's useLockView, and
        // written to the shared static field.
        lockEnabled = settings.isLockEnable() && !settings.isLockMethodButton();
        final String LAYOUT_NAME = lockEnabled ? "fassdk_view_homebutton_lock" : "fassdk_view_homebutton_alert";
        View contentView = resourceLoader.inflateLayout(LAYOUT_NAME);
        addView(contentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Bottom padding is applied only with a soft navigation bar and stays zero for the alert
        // layout. Lock example: navigation bar 126px, default status bar 63px, actual 84px gives
        // 126 + 84 + 63 = 273; if the actual bar measures exactly 39dp the default is subtracted
        // again. With no taller bar, density 2.5 adds only the status bar height.
        if(ScreenInfo.hasSoftNavigationBar(this.context)) {
            navigationBarHeight = GraphicsUtil.getNavigationBarHeight(this.context, Configuration.ORIENTATION_PORTRAIT);
            int statusBarHeight = GraphicsUtil.getStatusBarHeight(this.context);
            int defaultStatusBarHeight = GraphicsUtil.getDefaultStatusBarHeight(this.context);
            int padding = 0;
            if(lockEnabled){
                padding = navigationBarHeight;
                if(defaultStatusBarHeight < statusBarHeight){
                    padding += (statusBarHeight + defaultStatusBarHeight);
                    if(GraphicsUtil.pixelToDp(this.context, statusBarHeight) == 39){
                        //삼성 노치 대응
                        padding -= defaultStatusBarHeight;
                    }
                }else if(ScreenInfo.getInstance(this.context).screen_density == 2.5f){
                    padding += statusBarHeight;
                }
            }
            setPadding(0, 0, 0, padding);
        }

        // Each setup path looks up views by id in the layout inflated above, so it must run after
        // the inflation.
        if(lockEnabled){//화면 잠금이 동작하는 경우
            setupLockView();
        }else{
            setupHomeButton();
        }
    }

    /**
     * Chooses TYPE_TOAST on API 23 and above when overlay drawing is not permitted, otherwise
     * TYPE_PHONE, then passes the choice through resolveWindowType.
     */
    public static int getOverlayWindowType(Context context){
        return resolveWindowType(context, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_PHONE);
    }

    /**
     * 플로팅 뷰를 노출하는 윈도우 타입 리턴
     */
    public static int resolveWindowType(Context context, int defWindowType){
        // Types below FIRST_SYSTEM_WINDOW are returned unchanged. On API 26 and above a system
        // type becomes TYPE_APPLICATION_OVERLAY when overlay drawing is allowed, or 2037
        // otherwise; both types from getOverlayWindowType are system types, so on those versions
        // they are always replaced.
        if(defWindowType < WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW){
            return defWindowType;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //26 이상
            return Settings.canDrawOverlays(context) ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : 2037;
        } else if (defWindowType <= 0) {
            return WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            return defWindowType;
        }
    }

    /**
     * Stores the host activity used by the lock callbacks and finishAndDismiss, records whether
     * ads are suspended, and immediately tries to show the banner.
     */
    public void setActivity(Activity activity, boolean adSuspended) {
        this.activity = activity;
        this.adSuspended = adSuspended;
        showBanner();
    }

    /**
     * 오버레이 뷰를 생성하여 윈도우에 추가하는 Builder 클래스.
     */
    public static class Builder {
        public Context context;
        public boolean useLockView;

        /**
         * Reads the lock settings once here, with the same rule initView uses.
         */
        public Builder(Context context) {
            this.context = context;
            SettingsDatabase settings = SettingsDatabase.getDatabase(this.context);
            this.useLockView = settings.isLockEnable() && !settings.isLockMethodButton();
        }

        @SuppressLint("NewApi")
        public HomeButtonOverlayView buildAndAttach() {
            HomeButtonOverlayView view = null;
            // Attaches only when the lock screen is in use, the alert has not been turned off, or
            // the device is not locked; otherwise null is returned.
            if(useLockView || SettingsDatabase.getDatabase(context).isShowHomeButtonAlert() || !LibraryConfig.isDeviceScreenLocked(context)) {
                try {
                    // Real portrait height plus twice the status bar, e.g. 2340 + 2 × 63 = 2466px,
                    // so with FLAG_LAYOUT_NO_LIMITS the window runs past the screen edges.
                    int screenHeight = ScreenInfo.getRealPortraitScreenSize(context).y + GraphicsUtil.getStatusBarHeight(context) * 2;
                    // FLAG_SHOW_WHEN_LOCKED lets the window appear over the keyguard,
                    // FLAG_NOT_TOUCH_MODAL sends touches outside its bounds to windows behind, and
                    // the translucent format allows transparent pixels.
                    WindowManager.LayoutParams param = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT,
                            screenHeight,
                            getWindowType(context),
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                            PixelFormat.TRANSLUCENT);
                    param.systemUiVisibility = getSystemUiVisibilityFlags();
                    param.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                    view = new HomeButtonOverlayView(context, (ViewOptions) null);
                    try {
                        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        // If the window manager refuses the view, it is discarded, so a null
                        // result means nothing was attached.
                        windowManager.addView(view, param);
                    } catch (Exception e) {
                        e.printStackTrace();
                        view = null;
                    }
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
            }
            return view;
        }
    }

    public static int getWindowType(Context context) {
        return getOverlayWindowType(context);
    }

    public static int getSystemUiVisibilityFlags() {
        return getCustomSystemUiVisibility();
    }

    /**
     * Lays the content out under the navigation and status bars without hiding either bar.
     */
    private static int getCustomSystemUiVisibility() {
        return View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    }
}
