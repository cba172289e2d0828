/*
 * Shows a permission explanation screen as a dimmed, transparent-backed dialog that the user
 * cannot dismiss by tapping outside. The Next button hands off to StorageInfo.grantPermission.
 * When the user comes back, onResume checks isAccessGranted and closes with RESULT_OK. finish
 * reports RESULT_CANCELED whenever access is still missing. Callers can start the screen plainly
 * or for a result under REQUEST_PERMISSION.
 */
package com.lantatix.fineadscreensdk.screen.loader.optimizer.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lantatix.fineadscreensdk.config.font.FineFontManager;
import com.lantatix.fineadscreensdk.util.DarkThemeUtil;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.CommonUtil;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;

import app.optimizer.StorageInfo;

import database.SettingsDatabase;

public class PermissionCheckActivity extends AppCompatActivity {

    /**
     * Request code passed to startActivityForResult, which callers match in onActivityResult.
     */
    public static final int REQUEST_PERMISSION = 101;

    public SettingsDatabase optimizerManager;
    public ResourceLoader resourceLoader;
    public TextView explainText;
    public View nextButton; //tv_optimizer_permission_next

    /**
     * When true, the current font is applied to the whole layout after it is set. typeface records
     * the font used, or Typeface.DEFAULT if the font manager returned none.
     */
    public boolean applyFont = true;
    public Typeface typeface;
    public StorageInfo permissionChecker;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, PermissionCheckActivity.class);
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity) {
        Intent intent = new Intent(activity, PermissionCheckActivity.class);
        activity.startActivityForResult(intent, REQUEST_PERMISSION);
    }

    @Override
    public void finish() {
        // The result is overridden only when access is missing, so a RESULT_OK set in onResume
        // survives finishing.
        if (!permissionChecker.isAccessGranted()) {
            setResult(RESULT_CANCELED);
        }
        super.finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The no-title feature must be requested before the content view is set, which is why this
        // comes ahead of inflateLayout.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        DarkThemeUtil.apply(this);
        // Order matters here. init creates the resource loader and permission checker that layout
        // inflation, view lookup and onResume rely on, and views must be bound before the text and
        // listeners are set.
        init();
        inflateLayout();
        bindViews();
        setExplainText();
        setClickListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        //권한설정을 완료하면 닫는다.
        if (permissionChecker.isAccessGranted()) {
            // RESULT_OK is set before finish, and finish then leaves it in place because access is
            // granted.
            setResult(RESULT_OK);
            finish();
        }
    }

    public final void init() {
        resourceLoader = ResourceLoader.createInstance(this);
        optimizerManager = SettingsDatabase.getDatabase(this);
        permissionChecker = new StorageInfo(this);
    }

    public final void inflateLayout() {
        setContentView(resourceLoader.inflateLayout(this, "fassdk_optimizer_activity_permission_check"));
    }

    @SuppressLint("CutPasteId")
    public final void bindViews() {
        nextButton = findViewById(resourceLoader.id.get("tv_optimizer_permission_next"));
        explainText = (TextView) findViewById(resourceLoader.id.get("tv_optimizer_permission_explain"));
    }

    public final void setClickListeners() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionChecker.grantPermission();
            }
        });
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);

        // Posted to the view's queue, so it runs later on the UI thread, after setContentView has
        // returned. Any exception from the font manager or from applying the font is only logged.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (applyFont) {
                    try {
                        typeface = FineFontManager.getInstance(PermissionCheckActivity.this).getCurrentTypface();
                        if (typeface != null) {
                            GraphicsUtil.setTypepace(view, typeface);
                        } else {
                            typeface = Typeface.DEFAULT;
                        }
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }
                }
            }
        });

        // Every setContentView(View) call also reapplies the dimmed, transparent window settings.
        setWindow();
    }

    /**
     * 배경 투명하게
     */
    public void setWindow() {
        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(getWindow().getAttributes());
            // The window attributes are copied first so other window settings are kept. A
            // dimAmount of 0.8 dims the content behind the window by 80 percent.
            layoutParams.dimAmount = 0.8f;

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            getWindow().setAttributes(layoutParams);
            setFinishOnTouchOutside(false);
        }
    }

    public final void setExplainText() {
        String userStat = resourceLoader.getString("fassdk_optimizer_permission_user_stat");
        CommonUtil.setHtmlString(explainText, userStat);
    }
}
