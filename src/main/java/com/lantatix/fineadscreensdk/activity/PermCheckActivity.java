/*
 * Runs a permission flow as a transparent activity: it asks for runtime permission groups, then
 * for the system overlay permission, and finally reports back through setResult and, in the
 * multi-group path, a local broadcast. When PARAM_PERM_CHECK_GROUP is given, onCreate calls
 * checkPermissionGroup, which shows either an explanation dialog or an app-settings dialog for
 * that one group. Otherwise onCreate collects the ungranted groups into requestedGroups and
 * checkedPermissions, and showPermissionDialog leads through checkAndRequestPermissions and
 * onRequestPermissionsResult to checkOverlayPermission. checkOverlayPermission then finishes or
 * opens the overlay screen, whose result arrives in onActivityResult. Only one AlertDialog is held
 * at a time; each new dialog dismisses the previous one first.
 */
package com.lantatix.fineadscreensdk.activity;

import config.AppSettings;
import permission.PermissionChecker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.config.LibraryConfig;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.CommonUtil;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.ralvarel.english.util.ScreenPreference;

import dialog.SettingDialog;

import java.util.ArrayList;

import ui.adlock.OverlayAnimator;

import database.SettingsDatabase;

/**
 * Shows only dialogs and no layout of its own; every user choice ends in finishWithResult or hands
 * off to the system permission prompt, the overlay screen or app settings.
 */
public class PermCheckActivity extends Activity {
    /**
     * Request code passed to ActivityCompat.requestPermissions; onRequestPermissionsResult does
     * not compare it and handles any code the same way.
     */
    public static final int REQ_PERMISSIONS = 1000;
    /**
     * onActivityResult finishes with RESULT_OK only for this code, which is the code both overlay
     * entry points pass to SystemOverlayPermActivity2.
     */
    public static final int REQ_SYSTEM_OVERLAY = 1001;
    public static final String PARAM_PERM_GROUPS = "PARAM_PERM_GROUPS";
    public static final String PARAM_PERM_CHECK_GROUP = "PARAM_PERM_CHECK_GROUP";
    /**
     * Read in onCreate with a default of true, so the weather location group is considered unless
     * a caller explicitly puts false; neither static starter here sets it.
     */
    public static final String PARAM_WITH_WEATHERPERMISSION = "PARAM_WITH_WEATHERPERMISSION";
    public static final String PARAM_LOCK_METHOD = "PARAM_LOCK_METHOD";

    public SettingsDatabase database;
    public ResourceLoader resourceLoader;
    /**
     * Shared by checkPermissionGroup, showPermissionDialog and showSystemOverlayDialog; each
     * dismisses the current dialog before assigning a new one, and onDestroy dismisses whatever is
     * left.
     */
    public AlertDialog alertDialog;
    public SettingDialog settingDialog;
    public PermissionChecker permissionChecker;
    public ScreenPreference screenPreference;

    /**
     * Themed wrapper built in onCreate; dialogs, inflated layouts, ConfigManager and analytics all
     * use it, so it must be set before any of those methods run.
     */
    public Context context;
    /**
     * Ordered, duplicate-free union of the permission names from every ungranted requested group;
     * this array is what gets requested and what the broadcasts report.
     */
    public final ArrayList<String> checkedPermissions = new ArrayList<>();
    /**
     * Groups shown in the multi-group dialog; the isGroupRequested and isOnlyGroupRequested checks
     * decide the dialog texts, the deny button and the overlay path from this list.
     */
    public final ArrayList<String> requestedGroups = new ArrayList<>();

    /**
     * Set only when PARAM_PERM_CHECK_GROUP is non-empty; onRequestPermissionsResult uses it to
     * choose between storing the single group's status and the multi-group permanent-denial
     * bookkeeping.
     */
    public boolean singleGroupMode = false;
    public boolean weatherApp = false;
    /**
     * Overwritten in onCreate from PARAM_LOCK_METHOD, using the same default of 2 as the
     * three-argument starter.
     */
    public int lockMethod = 2;

    public String permCheckGroup;

    public static Intent getStartActivityIntent(Context context){
        return new Intent(context, PermCheckActivity.class);
    }

    public static void startActivity(Context context, Intent intent){
        if(context != null){
            if(!(context instanceof Activity)){
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK, so it is added only in that case; a null context starts
                // nothing.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
        }
    }

    /**
     * 퍼미션 요청하기(다양한 상황에서 다양한 종류의 퍼미션을 받아야 하는 경우)
     */
    public static void startActivityForResult(Activity activity,int requestCode,String permGroup){
        // Single-group entry: the caller's onActivityResult later receives RESULT_OK or
        // RESULT_CANCELED for the given requestCode; a failure to start is only logged.
        try{
            Intent intent = new Intent(activity, PermCheckActivity.class);
            intent.putExtra(PARAM_PERM_CHECK_GROUP, permGroup);
            activity.startActivityForResult(intent, requestCode);
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * 퍼미션 요청하기(다양한 상황에서 다양한 종류의 퍼미션을 받아야 하는 경우)
     */
    public static void startAcitvityForResult(Activity activity,int requestCode,String[] permGroups){
        // Delegates with lock method 2, the same value onCreate falls back to when the extra is
        // absent.
        startAcitvityForResult(activity, requestCode, permGroups, 2);
    }

    /**
     * 퍼미션 요청하기(다양한 상황에서 다양한 종류의 퍼미션을 받아야 하는 경우)
     */
    public static void startAcitvityForResult(Activity activity,int requestCode,String[] permGroups,int lockMethod){
        // Multi-group entry: only groups that are still ungranted at onCreate time end up in the
        // dialog.
        try{
            Intent intent = new Intent(activity, PermCheckActivity.class);
            intent.putExtra(PARAM_PERM_GROUPS, permGroups);
            intent.putExtra(PARAM_LOCK_METHOD, lockMethod);
            activity.startActivityForResult(intent, requestCode);
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }
    }

    public final void finishWithResult(int result) {
        // Several paths can reach this method, such as a dialog button and a later
        // onActivityResult, so the isFinishing guard keeps a result from being set twice.
        if (isFinishing()) {
            return;
        }

        setResult(result);
        finish();
        // Passing 0 and 0 removes the exit animation, so the screen closes without a visible
        // transition.
        overridePendingTransition(0, 0);

    }

    public final void checkOverlayPermission() {
        // The broadcast goes out before the overlay check, so listeners get the checked list even
        // when the overlay step is still to come.
        sendPermissionResult();
        if(!permissionChecker.isSetOverlayPermission() ) {
            // With the lock screen group requested, the overlay screen opens at once; otherwise
            // the explanation dialog from showSystemOverlayDialog comes first and its button opens
            // the same screen.
            if(isGroupRequested("GROUP_LOCK_SCREEN_PERMISSION")) {
                SystemOverlayPermActivity2.startActivityForResult(PermCheckActivity.this, 3, REQ_SYSTEM_OVERLAY);
                if(alertDialog != null) {
                    alertDialog.dismiss();
                }
            }else {
                showSystemOverlayDialog();
            }
        }else {
            finishWithResult(RESULT_OK);
        }
    }

    /**
     * 권한 체크
     * @param permGroup
     */
    public final void checkPermissionGroup(String permGroup) {

        // Reads the stored status and request count for this group, and decides between the
        // settings popup (status 2) and the explanation dialog.
        ConfigManager configManager = ConfigManager.getInstance(context);

        // 저장된 권한 그룹 상태 (1 : 허용, 2 : 거부)
        int isChecked = configManager.getCheckedPermissionGroupStatus(permGroup, 0);
        // Status 0 is the default when nothing is stored, so a group never asked before
        // still goes through the request-count check below; only a stored 1 skips it.
        if(isChecked != 1){
            // 이전에 권한을 요청한 적이 있는지 확인한다.
            if(configManager.getCheckedCountPermissionGroup(permGroup) > 0){
                // 다시 묻지 않기를 선택했으면, 설정 팝업을 띄운다.
                if(!isNotPermanentlyDenied(permissionChecker.getGroupPermissions(permGroup))){
                    // Example: no stored status (0), asked once before (count 1), and the first
                    // listed permission is ungranted with no rationale to show, so
                    // isNotPermanentlyDenied returns false and the status becomes 2.
                    isChecked = 2;
                }
            }
        }

        // With status 2 the settings popup is shown; a stored 1 or no stored status leads to the
        // explanation dialog instead.
        if(isChecked == 2){
            showSettingDialog(permGroup);
        }else{
            // An empty group name finishes with RESULT_OK and shows no dialog.
            if(TextUtils.isEmpty(permGroup)) {
                finishWithResult(RESULT_OK);
                return;
            }
            if(alertDialog != null) {
                alertDialog.dismiss();
            }

            View view = resourceLoader.inflateLayout(context, "fassdk_alert_perm");
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            // Both subtitles are hidden because this dialog lists only the one group.
            view.findViewById(resourceLoader.id.get("tv_sub")).setVisibility(View.GONE);
            view.findViewById(resourceLoader.id.get("tv_sub_2")).setVisibility(View.GONE);
            TextView mOkButton = view.findViewById(resourceLoader.id.get("bt_ok"));
            LinearLayout mPermissionView = view.findViewById(resourceLoader.id.get("ll_perm_list"));
            View permissionView = resourceLoader.inflateLayout(context, "fassdk_alert_perm_item");

            ImageView iconImageView = permissionView.findViewById(resourceLoader.id.get("iv_icon"));
            TextView mTitleTv = permissionView.findViewById(resourceLoader.id.get("tv_title"));
            TextView mDescriptionTv = permissionView.findViewById(resourceLoader.id.get("tv_desc"));

            String optional = resourceLoader.getString("fassdk_perm_optional");
            String title = null;
            String description = null;
            int imageId = 0;

            // Only the camera and storage groups get a list row; for any other group title stays
            // null, no row is added, and the OK button still requests that group's permissions.
            if("GROUP_CAMERA_PERMISSION".equalsIgnoreCase(permGroup)){
                title = String.format(resourceLoader.getString("fassdk_perm_camera_title"), optional);
                description = resourceLoader.getString("fassdk_perm_camera_necessity");
                imageId = resourceLoader.drawable.get("fassdk_popup_camera");
            }else if("GROUP_STORAGE_PERMISSION".equalsIgnoreCase(permGroup)) {
                title = String.format(resourceLoader.getString("fassdk_perm_storage_title"), optional);
                description = resourceLoader.getString("fassdk_perm_storage_summary");
                imageId = resourceLoader.drawable.get("fassdk_popup_gallery");
            }

            if (!TextUtils.isEmpty(title)) {
                iconImageView.setImageResource(imageId);
                try {
                    // A missing theme colour is only logged; the icon then keeps its own colours.
                    iconImageView.setColorFilter(ContextCompat.getColor(context, resourceLoader.color.get("apps_theme_color")), android.graphics.PorterDuff.Mode.SRC_IN);
                }catch (Exception e){
                    LogUtil.printStackTrace(e);
                }
                mTitleTv.setText(title);
                mDescriptionTv.setText(description);
                mPermissionView.addView(permissionView);
            }

            mOkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requests the group's permissions; if they are already granted,
                    // checkAndRequestPermissions goes straight to checkOverlayPermission instead.
                    checkAndRequestPermissions(permissionChecker.getGroupPermissions(permGroup));
                    if(alertDialog != null) {
                        alertDialog.dismiss();
                    }
                }
            });

            builder.setView(view);
            builder.setCancelable(false);
            alertDialog = builder.create();
            // The window background is cleared after create() and before show() so only the
            // inflated layout's own background is visible.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();
        }
    }

    /**
     * 설정 팝업 Display
     * @param permGroup
     */
    public final void showSettingDialog(String permGroup){
        if(settingDialog != null){
            settingDialog.dismiss();
        }

        // Left button finishes with RESULT_CANCELED; right button opens the app's settings screen
        // and finishes with RESULT_OK without re-checking whether the permission was then granted.
        settingDialog = new SettingDialog(context, new SettingDialog.SettingDialogListener() {
            @Override
            public void onClickLeftBtn() {
                finishWithResult(RESULT_CANCELED);
            }

            @Override
            public void onClickRightBtn() {
                CommonUtil.doOpenAppSetting(context);
                finishWithResult(RESULT_OK);
            }
        });
        settingDialog.create();

        // Groups other than camera and storage leave the text empty.
        String text = "";

        if ("GROUP_CAMERA_PERMISSION".equalsIgnoreCase(permGroup)) {
            text = resourceLoader.getString("fassdk_perm_camera_setting");
        } else if ("GROUP_STORAGE_PERMISSION".equalsIgnoreCase(permGroup)) {
            text = resourceLoader.getString("fassdk_perm_storage_setting");
        }

        settingDialog.setText(text);
        settingDialog.setOKText(resourceLoader.getString("fassdk_btn_ok"));
        settingDialog.setButtonBorderVisible(false);

        settingDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("PermCheckActivity", "onActivityResult : " + requestCode);
        // The overlay screen's resultCode is ignored; the caller receives RESULT_OK whether or not
        // the overlay permission was granted.
        if (requestCode == REQ_SYSTEM_OVERLAY) {
            finishWithResult(RESULT_OK);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is attached, so this runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        database = SettingsDatabase.getDatabase(this);
        resourceLoader = ResourceLoader.createInstance(this);
        permissionChecker = new PermissionChecker(this);
        screenPreference = ScreenPreference.getInstance(this);
        weatherApp = AppSettings.getInstance(this).isFirstScreenWeatherApp();

        lockMethod = getIntent().getIntExtra(PARAM_LOCK_METHOD, 2);

        // The dark-theme flag in SettingsDatabase picks the style, and wrapping this activity in a
        // ContextThemeWrapper makes every dialog built from context use that style.
        int themeId = database.isDarkTheme() ? resourceLoader.style.get("FirstScreenTheme.DarkMode") : resourceLoader.style.get("FirstScreenTheme.LightMode");
        context = new ContextThemeWrapper(this, themeId);

        // The assignment inside the condition stores the group for onRequestPermissionsResult; a
        // non-empty single group takes precedence, and PARAM_PERM_GROUPS is then ignored.
        if (!TextUtils.isEmpty(permCheckGroup = getIntent().getStringExtra(PARAM_PERM_CHECK_GROUP))) {
            singleGroupMode = true;
            checkPermissionGroup(permCheckGroup);
        } else {
            String[] permGroups = getIntent().getStringArrayExtra(PARAM_PERM_GROUPS);
            if (permGroups != null) {

                // Example: groups {CAMERA, ALBUM} with camera already granted gives
                // requestedGroups [ALBUM] and only the album permissions in checkedPermissions; a
                // repeated group name is added only once.
                for (String group : permGroups) {
                    if (!permissionChecker.isGrantedByGroup(group)) {
                        if (!requestedGroups.contains(group)) {
                            requestedGroups.add(group);
                        }
                        String[] items = permissionChecker.getGroupPermissions(group);
                        if (items != null) {
                            for (String item : items) {
                                if(!checkedPermissions.contains(item)) {
                                    checkedPermissions.add(item);
                                }
                            }
                        }
                    }
                }
                // 위치권한을 체크(날씨앱)
                if (getIntent().getBooleanExtra(PARAM_WITH_WEATHERPERMISSION, true)) {
                    // The weather group is added only when it was not already collected, the
                    // checker reports that weather permission is needed, and the preference says a
                    // weather notice is due.
                    if (!requestedGroups.contains("GROUP_WEATHER_PERMISSION") && permissionChecker.needToWeatherPermission() && screenPreference.needNotifyWeather()) {
                        requestedGroups.add("GROUP_WEATHER_PERMISSION");
                        String[] items = permissionChecker.getGroupPermissions("GROUP_WEATHER_PERMISSION");

                        if (items != null) {
                            for (String item : items) {
                                if(!checkedPermissions.contains(item)) {
                                    checkedPermissions.add(item);
                                }
                            }
                        }

                    }
                }
            }

            // Runs even when PARAM_PERM_GROUPS is absent; the empty list then makes
            // showPermissionDialog go straight to the overlay check.
            showPermissionDialog();
        }
    }

    /**
     * 권한요청 화면
     */
    public final void showPermissionDialog() {
        // Nothing left to request, so the permission dialog is skipped and the overlay step runs
        // directly.
        if(checkedPermissions == null || checkedPermissions.size() == 0) {
            checkOverlayPermission();
            return;
        }

        if(alertDialog != null) {
            alertDialog.dismiss();
        }

        View view = resourceLoader.inflateLayout(context, "fassdk_alert_perm");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        String appName = getAppName();

        TextView subtitleTv = view.findViewById(resourceLoader.id.get("tv_sub"));
        // With the lock screen group the subtitle is built from two strings joined by a space;
        // otherwise a single formatted string is used, and both versions include the app name.
        if (isGroupRequested("GROUP_LOCK_SCREEN_PERMISSION")) {
            String head2 = String.format(resourceLoader.getString("fassdk_permission_dialog_head_2"), appName);
            String head3 = resourceLoader.getString("fassdk_permission_dialog_head_3");
            subtitleTv.setText(head2+" "+head3);
        } else {
            subtitleTv.setText(String.format(resourceLoader.getString("fassdk_perm_dialog_sub"), appName));
        }
        TextView subtitleTv2 = view.findViewById(resourceLoader.id.get("tv_sub_2"));
        TextView cancelButton = view.findViewById(resourceLoader.id.get("bt_cancel"));
        TextView okButton = view.findViewById(resourceLoader.id.get("bt_ok"));

        // A requested weather group switches the dialog to an agree/deny form: a divider and a
        // cancel button appear, the second subtitle replaces the first, and the weather notice
        // counter goes up each time this dialog is built.
        if(isGroupRequested("GROUP_WEATHER_PERMISSION")) {
            view.findViewById(resourceLoader.id.get("ll_divider")).setVisibility(View.VISIBLE);
            view.findViewById(resourceLoader.id.get("ll_btn")).setBackground(new ColorDrawable(Color.TRANSPARENT));
            cancelButton.setVisibility(View.VISIBLE);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Denying location is stored before branching, so the rows built later and
                    // isAgreeLocation checks see the refusal.
                    screenPreference.setAgreeLocation(false);

                    // If weather was the only requested group, the checked list is broadcast
                    // without the permanent-denial flag and the activity cancels; otherwise the
                    // collected permissions are still requested, as with the OK button.
                    if(isOnlyGroupRequested("GROUP_WEATHER_PERMISSION")) {
                        sendCheckedPermissions();
                        finishWithResult(RESULT_CANCELED);
                    } else {
                        checkAndRequestPermissions(checkedPermissions.toArray(new String[checkedPermissions.size()]));
                    }

                    FirebaseAnalyticsHelper.getInstance(context).writeLog("CLICK_PERMISSION_DIALOG_DENY");
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                }
            });

            cancelButton.setText(resourceLoader.getString("fassdk_str_deny"));
            okButton.setText(resourceLoader.getString("fassdk_str_agree"));

            okButton.setTextColor(context.getResources().getColor(resourceLoader.color.get("apps_theme_color")));

            subtitleTv.setVisibility(View.GONE);
            subtitleTv2.setVisibility(View.VISIBLE);

            subtitleTv2.setText(resourceLoader.getString("fassdk_perm_dialog_sub_optional"));

            screenPreference.addNotifyWeatherCnt();
        }

        // Passing false labels the location row as optional rather than mandatory.
        addPermissionItems((LinearLayout) view.findViewById(resourceLoader.id.get("ll_perm_list")), false);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isGroupRequested("GROUP_WEATHER_PERMISSION")) {
                    // Agreement is stored only when the weather group was part of the request.
                    screenPreference.setAgreeLocation(true);
                }

                // The system prompt result comes back in onRequestPermissionsResult; if everything
                // is already granted, the flow moves straight to the overlay check.
                checkAndRequestPermissions(checkedPermissions.toArray(new String[checkedPermissions.size()]));
                FirebaseAnalyticsHelper.getInstance(context).writeLog("CLICK_PERMISSION_DIALOG_OK");
                if(alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });

        builder.setView(view);
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    public final String getAppName() {
        // SDK builds for third parties show a fixed string resource; other builds show the host
        // application's name.
        if (AppSettings.getInstance(context).isSdkFor3rdParty()) {
            return RManager.getText(context, "fassdk_str_firstscreen");
        } else {
            return ResourceLoader.createInstance(context).getApplicationName();
        }
    }

    /**
     * 시스템 오버레이 권한 안내 팝업 표시
     */
    public final void showSystemOverlayDialog() {
        if(alertDialog != null) {
            alertDialog.dismiss();
        }

        View systemOverlayView = resourceLoader.inflateLayout(context, "fassdk_alert_systemoverlay");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        TextView permTitle = systemOverlayView.findViewById(resourceLoader.id.get("tv_sub"));
        // The popup text is HTML-formatted and takes the application name from LibraryConfig.
        String descText = String.format(resourceLoader.getString("fassdk_system_overlay_popup_contents"), LibraryConfig.getApplicationName(context));

        // The flags argument of Html.fromHtml exists only from API 24; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            permTitle.setText(Html.fromHtml(descText, Html.FROM_HTML_MODE_LEGACY));
        } else {
            permTitle.setText(Html.fromHtml(descText));
        }

        final FirebaseAnalyticsHelper analyticsHelper = FirebaseAnalyticsHelper.getInstance(context);
        analyticsHelper.writeLog("SYSTEM_OVERLAY_POPUP");

        systemOverlayView.findViewById(resourceLoader.id.get("bt_ok")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analyticsHelper.writeLog("SYSTEM_OVERLAY_POPUP_NEXT");
                // Request code 3 goes to the overlay screen; its answer is matched against
                // REQ_SYSTEM_OVERLAY in onActivityResult.
                SystemOverlayPermActivity2.startActivityForResult(PermCheckActivity.this, 3, REQ_SYSTEM_OVERLAY);
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });

        builder.setView(systemOverlayView);
        builder.setCancelable(false);
        alertDialog = builder.create();

        LinearLayout animationView = (LinearLayout) resourceLoader.findViewById(systemOverlayView, "ll_view");
        // The animation runs only above API 29 and is stopped when the dialog is dismissed; on
        // older versions the container is hidden instead.
        if(Build.VERSION.SDK_INT > 29 ) {
            final OverlayAnimator animator = OverlayAnimator.getInstance(this);
            animator.setContainerView(animationView);
            animator.startAnimation();
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    animator.stopAnimation();
                }
            });
        }else {
            animationView.setVisibility(View.GONE);
        }

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismissing the open dialogs here keeps them from outliving the activity window.
        if(alertDialog != null) {
            alertDialog.dismiss();
        }

        if(settingDialog != null) {
            settingDialog.dismiss();
        }

        // The animator is obtained through getInstance, so the stop call is made even when no
        // animation was started in this activity.
        OverlayAnimator.getInstance(this).stopAnimation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.e("PermCheckActivity", "onRequestPermissionsResult : " + requestCode);

        if (singleGroupMode) {
            // Grant state is read from the checker for the whole group rather than from
            // grantResults, and the stored result is what checkPermissionGroup reads as status 1
            // or otherwise next time.
            boolean granted = permissionChecker.isGrantedByGroup(permCheckGroup);

            // 사용자가 ALLOW, DENY 를 선택하면 정보를 가지고 있는다.
            ConfigManager.getInstance(context).setCheckedPermissionGroup(permCheckGroup, granted);

            finishWithResult(granted ? RESULT_OK : RESULT_CANCELED);
        } else {
            // In multi-group mode, each denied permission that no longer shows a rationale is
            // recorded as permanently denied before the overlay step.
            if (permissions != null && permissions.length > 0 && grantResults != null && grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    // Example: permission A denied with "don't ask again" returns a non-granted
                    // result and no rationale, so isNotPermanentlyDenied on [A] is false and A is
                    // recorded.
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !isNotPermanentlyDenied(new String[]{permissions[i]})) {
                        screenPreference.setDeniedPermissionPermanent(permissions[i]);
                    }
                }
            }

            checkOverlayPermission();
        }
    }

    /**
     * 임의의 퍼미션들이 다시 묻지않기(Or 시스템 거부)를 했는지 체크
     *
     * @param permissions 체크할 Permission
     * @return true : 다시 묻지 않기를 하지 않은, 혹은 허용이 된 권한
     *      false : 다시 묻지 않기를 했거나 시스템에서 거부된 권한
     */
    public final boolean isNotPermanentlyDenied(String[] permissions){
        // Walks the array in order: the first permission that still shows a rationale returns
        // true, and the first one without a rationale that is not granted returns false. Example:
        // [granted A, B with rationale] gives true at B. An array that is all granted, a version
        // below Android 6, or an exception all return true. A never-requested ungranted permission
        // also has no rationale and so returns false.
        try {
            //Android 6 이상에서만 shouldShowRequestPermissionRationale 메소드를 사용할 수 있다.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (String permission : permissions) {
                    //권한 요청이 거부되었는지 확인한다.
                    if (shouldShowRequestPermissionRationale(permission)) {
                        return true;
                    }else if (!permissionChecker.isGranted(permission)) {
                        return false;
                    }
                }
            }
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }
        return true;
    }

    public final boolean isGroupRequested(String group) {
        try {
            // True when the group appears anywhere in requestedGroups; matching is exact and
            // case-sensitive, unlike the equalsIgnoreCase checks used when building rows.
            return requestedGroups != null && requestedGroups.contains(group);
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }
        return false;
    }
    public final boolean isOnlyGroupRequested(String group) {
        try {
            // True only when the list holds exactly one entry and that entry equals the group.
            return requestedGroups != null && requestedGroups.size() == 1 && requestedGroups.contains(group);
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }
        return false;
    }

    public final void checkAndRequestPermissions(String[] needed) {
        // If everything is already granted, the system prompt is skipped and the overlay check
        // runs directly; otherwise the answer arrives later in onRequestPermissionsResult.
        if (permissionChecker.isGranted(needed)) {
            checkOverlayPermission();
        } else {
            ActivityCompat.requestPermissions(this, needed, REQ_PERMISSIONS);
        }
    }

    public final void sendPermissionResult() {
        String action = "ACTION_PERM_CHECK";
        String[] checkedArray = checkedPermissions.toArray(new String[checkedPermissions.size()]);
        Intent intent = new Intent(action);
        intent.putExtra("INTENT_DATA_CHECKED", checkedArray);
        if(!weatherApp) {
            // The permanent-denial flag is sent only for non-weather apps, so for weather apps
            // listeners see the checked list without it.
            intent.putExtra("INTENT_DATA_PERMANENT", !isNotPermanentlyDenied(checkedArray) );
        }
        CommonUtil.sendLocalBroadcast(context, intent);
    }

    public final void sendCheckedPermissions() {
        Intent intent = new Intent("ACTION_PERM_CHECK");
        // Same action and checked list as sendPermissionResult, but never carries the
        // permanent-denial flag.
        intent.putExtra("INTENT_DATA_CHECKED", checkedPermissions.toArray(new String[checkedPermissions.size()]));
        CommonUtil.sendLocalBroadcast(context, intent);
    }

    public final void addPermissionItems(ViewGroup parent, boolean weatherLocation) {
        if (parent == null) {
            return;
        }
        // Existing rows are cleared so a rebuilt list holds no duplicates.
        parent.removeAllViews();

        for (String group : requestedGroups) {
            // A row is skipped only when its group is granted, is not the weather group, and
            // location has not been agreed. Example: a granted album group is skipped while
            // location is not agreed but listed once it is.
            if (permissionChecker.isGrantedByGroup(group) && !"GROUP_WEATHER_PERMISSION".equalsIgnoreCase(group) && !screenPreference.isAgreeLocation()) {
                continue;
            }

            View permissionView = resourceLoader.inflateLayout(context, "fassdk_alert_perm_item");
            ImageView iconImageView = permissionView.findViewById(resourceLoader.id.get("iv_icon"));
            TextView mTitleTv = permissionView.findViewById(resourceLoader.id.get("tv_title"));
            TextView mDescriptionTv = permissionView.findViewById(resourceLoader.id.get("tv_desc"));

            String mandatory = resourceLoader.getString("fassdk_perm_mandatory");
            String optional = resourceLoader.getString("fassdk_perm_optional");
            // For a weather app the album and theme storage rows are labelled optional; otherwise
            // they are labelled mandatory.
            boolean isWeatherApp = AppSettings.getInstance(context).isFirstScreenWeatherApp();
            String title = null;
            String description = null;
            int imageId = 0;

            if ("GROUP_CAMERA_PERMISSION".equalsIgnoreCase(group)) {
                title = String.format(resourceLoader.getString("fassdk_perm_camera_title"), mandatory);
                description = resourceLoader.getString("fassdk_perm_camera_summary");
                imageId = resourceLoader.drawable.get("fassdk_popup_camera");
                
            } else if ("GROUP_TODO_PERMISSION".equalsIgnoreCase(group)) {
                title = String.format(resourceLoader.getString("fassdk_perm_calendar_title"), mandatory);
                description = resourceLoader.getString("fassdk_perm_calendar_summary");
                imageId = resourceLoader.drawable.get("fassdk_popup_calender");

            } else if ("GROUP_ALBUM_PERMISSION".equalsIgnoreCase(group)) {
                title = String.format(resourceLoader.getString("fassdk_perm_storage_title"), isWeatherApp ? optional : mandatory);
                description = resourceLoader.getString("fassdk_perm_storage_summary");
                imageId = resourceLoader.drawable.get("fassdk_popup_gallery");

            } else if ("GROUP_WEATHER_PERMISSION".equalsIgnoreCase(group)) {
                // The weatherLocation flag alone decides whether the location row reads mandatory
                // or optional.
                title = String.format(resourceLoader.getString("fassdk_perm_location_title"), weatherLocation ? mandatory : optional);
                description = resourceLoader.getString("fassdk_perm_location_summary");
                imageId = resourceLoader.drawable.get("fassdk_popup_location");

            } else if ("GROUP_LOCK_SCREEN_PERMISSION".equalsIgnoreCase(group)) {
                title = String.format(resourceLoader.getString("fassdk_permission_dialog_sub_2_v2"), mandatory);
                description = resourceLoader.getString("fassdk_permission_dialog_detail_2");
                imageId = resourceLoader.drawable.get("fassdk_popup_app");

            } else if ("GROUP_AUDIO_PERMISSION".equalsIgnoreCase(group)) {
                title = String.format(resourceLoader.getString("fassdk_perm_audio_title"), mandatory);
                description = resourceLoader.getString("fassdk_perm_audio_summary");
                imageId = resourceLoader.drawable.get("fassdk_popup_app_copy");

            } else if ("GROUP_THEME_PERMISSION".equalsIgnoreCase(group)) {
                title = String.format(resourceLoader.getString("fassdk_perm_storage_title"), isWeatherApp ? optional : mandatory);
                description = resourceLoader.getString("fassdk_perm_storage_summary2");
                imageId = resourceLoader.drawable.get("fassdk_popup_gallery");
            }

            // Group names not matched above leave title empty and produce no row.
            if (!TextUtils.isEmpty(title)) {
                iconImageView.setImageResource(imageId);
                try {
                    iconImageView.setColorFilter(ContextCompat.getColor(context, resourceLoader.color.get("apps_theme_color")), android.graphics.PorterDuff.Mode.SRC_IN);
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }

                mTitleTv.setText(title);
                mDescriptionTv.setText(description);
                parent.addView(permissionView);
            }
        }
    }

}
