/*
 * Runs the flow that gets the app permission to draw over other apps, sometimes after a runtime
 * permission group request, and reports the outcome through the activity result. onCreate reads
 * PARAM_MODE, which defaults to 1. MODE_UPDATE shows a full-screen update layout, the two run
 * modes jump straight to the system overlay settings, and every other mode shows a dialog. Each
 * route into settings goes through goOverlaySettings, which arms returnedFromSettings after a
 * delay. The next onResume then checks the overlay permission and finishes with RESULT_OK or
 * RESULT_CANCELED. The static helpers only build the intent with PARAM_SHOW_DENY and PARAM_MODE,
 * start it, and log any launch failure.
 */
package com.lantatix.fineadscreensdk.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.app.ActivityCompat;

import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.lantatix.fineadscreensdk.config.LibraryConfig;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.ralvarel.english.util.TNotificationManager;
import com.ralvarel.english.view.CharacterWrapTextView;

import permission.PermissionChecker;
import database.SettingsDatabase;

/**
 * 시스템 오버레이 퍼미션 권한 체크
 */
public class SystemOverlayPermActivity2 extends HomeKeyActivity {

    /**
     * Mode values arrive in PARAM_MODE. Value 1 has no constant, but it is the default and selects
     * the lock-screen dialog. MODE_POPUP and any other unlisted value fall through to the plain
     * overlay dialog.
     */
    public static final int MODE_POPUP = 0;
    public static final int MODE_UPDATE = 2;
    public static final int MODE_UPDATE_RUN = 3;
    public static final int MODE_UPDATE_RUN_NO_BACK = 4;

    /**
     * Wraps this activity in the dark or light theme chosen in onCreate, and is used to inflate
     * both the dialog layout and the update layout.
     */
    public Context context;
    public Activity activity;
    /**
     * Holds the dialog only in the dialog modes and stays null otherwise; onDestroy dismisses it
     * and clears it.
     */
    public AlertDialog dialog;
    public int mode;

    /**
     * Set only by the delayed task in goOverlaySettings. Once it is true, every onResume finishes
     * the activity.
     */
    public boolean returnedFromSettings = false;

    /**
     * Sets the result before finishing, so a caller that used startActivityForResult receives this
     * code in onActivityResult.
     */
    public final void finishWithResult(int result) {
        LogUtil.e("TTT:SystemOverlayPermActivity2", "doFinish result : " + result);
        setResult(result);
        finish();
    }


    /**
     * Starts without asking for a result, in MODE_POPUP; denyShowPopup decides whether the deny
     * control is shown.
     */
    public static void startActivity(Context context, boolean denyShowPopup) {
        launchActivity(context, denyShowPopup, MODE_POPUP);

    }

    /**
     * Asks for a result in mode 1 with the deny control hidden. Launch failures are only logged,
     * so in that case the caller never gets onActivityResult.
     */
    public static void startActivityForLock(Activity context, int requestCode) {
        try {
            // 모드 1: 잠금화면 퍼미션 안내 팝업
            context.startActivityForResult(createIntent(context, false, 1), requestCode);
        } catch (ActivityNotFoundException e) {
            LogUtil.printStackTrace(e);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Same as startActivityForLock, but the caller picks the mode; the deny control is always
     * hidden.
     */
    public static void startActivityForResult(Activity activity, int mode, int requestCode) {
        try {
            activity.startActivityForResult(getActivityIntent(activity, mode), requestCode);
        } catch (ActivityNotFoundException e) {
            LogUtil.printStackTrace(e);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    public static Intent getActivityIntent(Context context, int mode) {
        return createIntent(context, false, mode);
    }

    /**
     * The receiver reads both extras in onCreate: PARAM_SHOW_DENY defaults to true there and
     * PARAM_MODE defaults to 1, but intents built here always carry both.
     */
    public static Intent createIntent(Context context, boolean denyShowPopup, int mode) {
        Intent intent = new Intent(context, SystemOverlayPermActivity2.class);
        intent.putExtra("PARAM_SHOW_DENY", denyShowPopup);
        intent.putExtra("PARAM_MODE", mode);
        return intent;
    }

    public static void launchActivity(Context context, boolean denyShowPopup, int mode) {
        try {
            context.startActivity(createIntent(context, denyShowPopup, mode));
        } catch (ActivityNotFoundException e) {
            LogUtil.printStackTrace(e);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * In MODE_UPDATE, back only shows a toast, so the update screen cannot be left this way. In
     * other modes the default back finishes with whatever result was last set.
     */
    @Override
    public void onBackPressed() {
        if (mode == MODE_UPDATE) {
            Toast.makeText(activity, ResourceLoader.createInstance(activity).getString("fassdk_system_overlay_perm_toast"), Toast.LENGTH_LONG).show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Must be called before any content is set, as the framework requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        activity = this;
        int style;
        if (SettingsDatabase.getDatabase(this).isDarkTheme()) {
            style = resourceLoader.style.get("FirstScreenTheme.DarkMode");
        } else {
            style = resourceLoader.style.get("FirstScreenTheme.LightMode");
        }
        context = new ContextThemeWrapper(this, style);

        // Assigns the inherited field before the early return below. onDestroy reads this field,
        // and that also happens when onCreate finishes at once.
        permissionChecker = new PermissionChecker(activity);


        PermissionChecker permissionChecker = new PermissionChecker(activity);
        // If the manifest does not declare SYSTEM_ALERT_WINDOW, the overlay permission cannot be
        // granted, so the activity ends as cancelled before any UI is built.
        if ( permissionChecker.isDefinedPermission(Manifest.permission.SYSTEM_ALERT_WINDOW)==false ) {
            finishWithResult(Activity.RESULT_CANCELED);
            return;
        }

        mode = getIntent().getIntExtra("PARAM_MODE", 1);

        if (mode == MODE_UPDATE) {
            showUpdateLayout();

        }else if(mode == MODE_UPDATE_RUN || mode == MODE_UPDATE_RUN_NO_BACK) {
            // Both run modes show no UI of their own; the result is decided in onResume after the
            // user comes back from settings.
            goOverlaySettings();
        } else {
            try {
                final Activity baseContext = this.activity;
                AlertDialog.Builder builder = new AlertDialog.Builder(baseContext);
                boolean showDeny = getIntent().getBooleanExtra("PARAM_SHOW_DENY", true);
                View rootView = resourceLoader.inflateLayout(context,"fassdk_system_overlay_popup");

                final TextView tvTitle = (TextView) rootView.findViewById(resourceLoader.id.get("tv_title"));
                final TextView btCancel = (TextView) rootView.findViewById(resourceLoader.id.get("bt_cancel"));
                final TextView btOk = (TextView) rootView.findViewById(resourceLoader.id.get("bt_ok"));

                // Mode 1: the lock-screen dialog. Its text is rendered as HTML in a WebView
                // instead of the layout's text view.
                if (mode == 1) {
                    CharacterWrapTextView iv_content = rootView.findViewById(RManager.getID(baseContext, "iv_content"));
                    String multi_head_text_3 = String.format(resourceLoader.getString("fassdk_permission_dialog_head_2"), resourceLoader.getApplicationName());
                    String multi_head_text_2 = RManager.getText(baseContext, "fassdk_permission_dialog_head_3");
                    String multi_sub_text_1 = RManager.getText(baseContext, "fassdk_permission_dialog_sub_1");
                    String multi_detail_text_1 = RManager.getText(baseContext, "fassdk_permission_dialog_detail_1");
                    String multi_sub_text_2 = RManager.getText(baseContext, "fassdk_permission_dialog_sub_2");
                    String multi_detail_text_2 = RManager.getText(baseContext, "fassdk_permission_dialog_detail_2");

                    WebView wv = new WebView(baseContext);

                    // Builds: the app-name heading, a line break, the second heading, a blank
                    // line, then two bold subtitles, each followed by its detail indented by two
                    // non-breaking spaces and a blank line.
                    String srcText = multi_head_text_3 + "<br>" + multi_head_text_2 + "<br><br>"
                            + "<b>" + multi_sub_text_1 + "</b><br>&nbsp;&nbsp;" + multi_detail_text_1 + "<br><br>"
                            + "<b>" + multi_sub_text_2 + "</b><br>&nbsp;&nbsp;" + multi_detail_text_2 + "<br><br>";
                    // A null base URL means the markup cannot resolve relative links; the content
                    // is declared as UTF-8 HTML.
                    wv.loadDataWithBaseURL(null, srcText, "text/html; charset=utf-8", "utf-8", null);

                    LinearLayout llContent = rootView.findViewById(RManager.getID(baseContext, "ll_contents"));
                    llContent.addView(wv);
                    // The WebView is added to ll_contents in place of iv_content, which is hidden
                    // so the text does not appear twice.
                    iv_content.setVisibility(View.GONE);

                    // A back-press cancels the dialog and finishes the activity as cancelled.
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            LogUtil.e("TTT:SystemOverlayPermActivity2", "call ForceFinish 3");
                            finishWithResult(RESULT_CANCELED);
                        }
                    });


                    // This branch never touches btCancel, so the cancel button keeps whatever
                    // visibility the layout gives it.
                    tvTitle.setText(resourceLoader.getString("fassdk_permission_dialog_title_1"));

                    btOk.setText(resourceLoader.getString("fassdk_btn_ok"));
                    // OK starts the chain requestLockScreenPermission, then
                    // onRequestPermissionsResult, then checkOverlayPermission, then either the
                    // settings screen or an immediate RESULT_OK.
                    btOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                requestLockScreenPermission();
                            } catch (ActivityNotFoundException e) {
                                LogUtil.printStackTrace(e);
                            } catch (Exception e) {
                                LogUtil.printStackTrace(e);
                            }
                        }
                    });
                } else {
                    // Overlay-only dialog: back cancels it and ends the activity as cancelled, as
                    // the cancel button does.
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finishWithResult(RESULT_CANCELED);
                        }
                    });

                    tvTitle.setText(resourceLoader.getString("fassdk_system_ovelay_title"));

                    btCancel.setText(resourceLoader.getString("fassdk_btn_cancel"));
                    btCancel.setVisibility(View.VISIBLE);
                    btCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finishWithResult(RESULT_CANCELED);
                            LogUtil.e("TTT:SystemOverlayPermActivity2", "doFinish 1");
                        }
                    });
                    btOk.setText(resourceLoader.getString("fassdk_btn_ok"));
                    btOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // goOverlaySettings catches its own errors, so the dialog is
                                // dismissed even when settings could not be opened.
                                goOverlaySettings();

                                dialog.dismiss();
                            } catch (ActivityNotFoundException e) {
                                LogUtil.printStackTrace(e);
                            } catch (Exception e) {
                                LogUtil.printStackTrace(e);
                            }
                        }
                    });
                }
                // Tapping the deny control saves both flags, so later flows can skip this popup,
                // then ends the activity as cancelled.
                if (showDeny) {
                    rootView.findViewById(RManager.getID(baseContext, "cb_deny")).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SettingsDatabase.getDatabase(baseContext).setDenyShowSystemOverlayPopup(true);
                            SettingsDatabase.getDatabase(baseContext).enablePopupMenu(false);
                            finishWithResult(RESULT_CANCELED);
                            LogUtil.e("TTT:SystemOverlayPermActivity2", "doFinish 2");
                        }
                    });
                } else {
                    // With deny disabled, the control is hidden rather than left without a
                    // listener.
                    rootView.findViewById(RManager.getID(baseContext, "cb_deny")).setVisibility(View.GONE);
                }

                builder.setView(rootView);

                dialog = builder.create();
                // Touches outside the dialog do not close it, but back still cancels it and
                // reaches the cancel listener. The transparent window lets the layout's own
                // background show.
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e("TTT:SystemOverlayPermActivity2", "onDestroy");

        // Once the overlay permission is held, the notification with this id is cancelled
        // whichever mode ran.
        if (permissionChecker.isSetOverlayPermission()) {
            TNotificationManager.doNotifyCancel(activity, 947350);
        }

        // The dialog is dismissed here so its window does not outlive the activity.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


    /**
     * Reached after requestLockScreenPermission's request with code 1000. The outcome comes from
     * asking the checker again, not from grantResults.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @androidx.annotation.NonNull String[] permissions, @androidx.annotation.NonNull int[] grantResults) {
        LogUtil.e("TTT:SystemOverlayPermActivity2", "onRequestPermissionsResult requestCode : " + requestCode );

        if (permissionChecker.isLockScreenPermGranted()) {
            checkOverlayPermission();
        } else {
            finishWithResult(Activity.RESULT_CANCELED);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtil.e("TTT:SystemOverlayPermActivity2", "onResume : " + returnedFromSettings );

        // The overlay permission has no result callback, so it can only be checked here, once the
        // user is back from the settings screen.
        if ( returnedFromSettings ) {
            /*
             * 설정 페이지에 갔다 왔을 때 처리
             */
            if (permissionChecker.isSetOverlayPermission()) {

                FirebaseAnalyticsHelper.getInstance(activity).writeLog("PERMIT_SYSTEM_OVERAY");


                // finish does not stop the rest of this method, so for MODE_UPDATE the first
                // screen is still shown after the result is set.
                finishWithResult(RESULT_OK);

                if (mode == MODE_UPDATE) {
                    ScreenAPI.getInstance(this).doShowFirstScreen();
                }
            } else {
                finishWithResult(RESULT_CANCELED);

                // The notification argument equals the mode's own constant, 2 or 4. The other
                // modes post no notification on refusal.
                if (mode == MODE_UPDATE) {
                    TNotificationManager.doNotifySystemOverlayNoti(this, 2);
                } else if (mode == MODE_UPDATE_RUN_NO_BACK) {
                    TNotificationManager.doNotifySystemOverlayNoti(this, 4);
                }
            }
        }
    }

    /**
     * Opens settings only if the permission is missing; if it is already granted, the activity
     * finishes with RESULT_OK at once.
     */
    public final void checkOverlayPermission() {
        LogUtil.e("TTT:SystemOverlayPermActivity2", "doRequestPerm doCheckSystemOverlayPermission");

        if (!permissionChecker.isSetOverlayPermission()) {
            goOverlaySettings(); // 설정 창에서 설정해야 하도록 이동.
        } else {
            finishWithResult(RESULT_OK);
        }
    }

    /**
     * If the lock-screen permission group is already granted, this skips the request and goes
     * straight to the overlay check.
     */
    public final void requestLockScreenPermission() {
        if (!permissionChecker.isLockScreenPermGranted()) {
            LogUtil.e("TTT:SystemOverlayPermActivity2", "doRequestPerm requestPermissions");
            ActivityCompat.requestPermissions(this, permissionChecker.getGroupPermissions("GROUP_LOCK_SCREEN_PERMISSION"), 1000);

        } else {
            checkOverlayPermission();
        }
    }


    /**
     * Opens the system overlay page for this package in a new task, so the settings screen runs
     * outside this activity's task.
     */
    public final void goOverlaySettings() {
        try {
            LogUtil.e("TTT:SystemOverlayPermActivity2", "goSystemOverlaySetting");

            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                    Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            // Arms returnedFromSettings only 500 ms after settings starts, so a resume inside that
            // window does not count as a return. If startActivity throws, nothing is armed and the
            // activity stays open.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    returnedFromSettings = true;
                }
            }, 500);
        } catch (ActivityNotFoundException e) {
            LogUtil.printStackTrace(e);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }


    /**
     * Full-screen update variant. It logs one analytics event when shown and another when the user
     * taps next before opening settings.
     */
    public final void showUpdateLayout() {
        View mainView = resourceLoader.inflateLayout(context,"fassdk_view_systemoverlay");
        setContentView(mainView);

        TextView tvSummary = findViewById(resourceLoader.id.get("tv_summary"));

        // The summary string is a format whose placeholder takes the application name from
        // LibraryConfig.
        String summary = String.format(resourceLoader.getString("fassdk_system_overlay_perm_summary"), LibraryConfig.getApplicationName(activity));

        tvSummary.setText(summary);
        final FirebaseAnalyticsHelper helper = FirebaseAnalyticsHelper.getInstance(activity);
        helper.writeLog("SYSTEM_OVERLAY_UPDATE_POPUP");
        View btNext = findViewById(resourceLoader.id.get("bt_next"));
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    helper.writeLog("SYSTEM_OVERLAY_UPDATE_POPUP_NEXT");

                    goOverlaySettings();

                } catch (ActivityNotFoundException e) {
                    LogUtil.printStackTrace(e);
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
            }
        });
    }
}
