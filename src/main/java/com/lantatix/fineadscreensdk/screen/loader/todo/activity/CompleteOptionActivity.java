package com.lantatix.fineadscreensdk.screen.loader.todo.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.data.TodoCalendarUtil;
import app.data.TodoDbHelper;
import app.todo.model.CalendarAccount;

/**
 * Where completed todos are saved: off, or one of the device's writable calendars. A choice is
 * stored and announced to the screen that waits for it.
 */
public class CompleteOptionActivity extends TodoBannerActivity {
    /**
     * Sent through LocalBroadcastManager, so only receivers registered within this app's process
     * hear it.
     */
    public static final String ACTION_CALENDAR_SELECT = "com.lantatix.fineadscreensdk.screen.loader.todo.calendarselect";

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, CompleteOptionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTheme("TodoTheme.LightMode", "TodoTheme.DarkMode");
        applyStatusBarColor();
        setContentLayoutWithAd("fassdk_todo_activity_calendar_select", false);
        resourceLoader.findViewById(this, "iv_back_btn").setOnClickListener(v -> finish());
        resourceLoader.findViewById(this, "tv_confirm_btn").setVisibility(View.GONE);
        // Only WRITE_CALENDAR is checked, but both read and write are requested, with request code
        // 1.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED)
            showCalendars();
        else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Builds the list whatever the request code or result, so the off row appears even after a
        // denial.
        showCalendars();
    }

    public final void showCalendars() {
        LinearLayout list = resourceLoader.findViewById(this, "ll_calendar_list");
        // Cleared so that a repeated call does not add the rows twice.
        list.removeAllViews();
        TodoDbHelper dbHelper = TodoDbHelper.getInstance(this);
        // String.valueOf makes a stored number 1 and a stored string "1" both count as on; a null
        // setting becomes the text "null" and reads as off.
        boolean save = "1".equals(String.valueOf(dbHelper.getSettingValue("isCompletedTodoSave")));
        String savedId = String.valueOf(dbHelper.getSettingValue("completedTodoSaveId"));

        RadioButton off = new RadioButton(this);
        off.setText(resourceLoader.getString("fassdk_str_set_fristscreen_todo_calendar_summary_off"));
        off.setChecked(!save);
        // The rows sit in a plain LinearLayout, not a RadioGroup, so their checks are not
        // exclusive; each tap saves and closes the screen instead.
        off.setOnClickListener(v -> choose(null));
        list.addView(off);
        for (CalendarAccount account : TodoCalendarUtil.getCalendarAccountData(this)) {
            RadioButton row = new RadioButton(this);
            row.setText(account.getName() + "\n" + account.getAccountName());
            // Ids are compared as strings: with the save flag 1 and completedTodoSaveId 3, the
            // account whose id is 3 starts checked and off starts unchecked.
            row.setChecked(save && savedId.equals(String.valueOf(account.getId())));
            row.setOnClickListener(v -> choose(account));
            list.addView(row);
        }
    }

    private void choose(CalendarAccount account) {
        ContentValues values = new ContentValues();
        // Off writes only the flag, so the previously saved id and account stay in the settings.
        values.put("isCompletedTodoSave", account == null ? 0 : 1);
        if (account != null) {
            values.put("completedTodoSaveId", account.getId());
            values.put("completedTodoSaveAccount", account.getAccountName());
        }
        TodoDbHelper.getInstance(this).updateSetting(values);
        if (account != null)
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_CALENDAR_SELECT));
        finish();
    }
}
