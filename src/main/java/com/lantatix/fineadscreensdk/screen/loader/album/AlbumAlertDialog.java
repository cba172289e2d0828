/*
 * Shows a translucent, title-less confirmation dialog with cancel and confirm buttons, setting up
 * its window in onCreate from two settings-database flags before inflating its layout. Each button
 * reports to the optional AlbumAlertCallback given to setCallback and then dismisses the dialog,
 * so the callback has to be set before the user taps.
 */
package com.lantatix.fineadscreensdk.screen.loader.album;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.lantatix.util.CommonUtil;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;

import database.SettingsDatabase;

/**
 * 사진변경 알림 다이얼로그
 */
public class AlbumAlertDialog extends Dialog {
    /**
     * Receives exactly one of the two button events per tap; the dialog dismisses itself after
     * either call.
     */
    public interface AlbumAlertCallback{

        public void onCancel();

        public void onConfirm();

    }
    public final Context context;
    public AlbumAlertCallback callback;

    public AlbumAlertDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.context = context;
    }

    public void setCallback(AlbumAlertCallback callback){
        this.callback = callback;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            // A fresh LayoutParams rather than a copy, so setAttributes below replaces the
            // window's attributes with defaults plus these dim, lock-screen and type settings.
            WindowManager.LayoutParams param = new WindowManager.LayoutParams();
            param.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            param.dimAmount = 0.6f;

            try {
                if (!SettingsDatabase.getDatabase(getContext()).isSystemLockFirst()) {//잠금해제 우선순위가 앱일때
                    param.flags = param.flags | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
                }

                if (SettingsDatabase.getDatabase(context).isLockEnable()) {//screen lock 기능을 사용할때
                    // Uses the window type that CommonUtil returns for system overlays, and only
                    // while the lock feature is enabled.
                    param.type = CommonUtil.getSystemOverlayWindowType(context);
                }

                if (getWindow() != null) {
                    getWindow().setAttributes(param);
                }
            } catch (Exception ex) {
                // If reading the settings fails, the window keeps its theme defaults and the
                // dialog still shows.
                LogUtil.printStackTrace(ex);
            }

        setContentView(RManager.getLayoutID(context, "fassdk_view_dialog_album_alert"));

        findViewById(RManager.getID(context, "btn_album_alert_dialog_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss; with no callback set, the button only closes
                // the dialog.
                if (callback != null)
                    callback.onCancel();

                AlbumAlertDialog.this.dismiss();
            }
        });

        findViewById(RManager.getID(context, "btn_album_alert_dialog_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onConfirm();

                AlbumAlertDialog.this.dismiss();
            }
        });


    }
}
