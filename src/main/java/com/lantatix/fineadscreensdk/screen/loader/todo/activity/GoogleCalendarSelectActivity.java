/*
 * Lists the device's calendar accounts in a RecyclerView placed inside the shared calendar-select
 * layout. On confirm it stores the checked accounts as googleAccountName, together with an
 * isCalendarShow flag. The list is filled at creation when READ_CALENDAR is granted, or after the
 * permission prompt when the first result is a grant.
 */
package com.lantatix.fineadscreensdk.screen.loader.todo.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.AccountSelectAdapter;
import app.data.TodoCalendarUtil;
import app.data.TodoDbHelper;

/** Which Google accounts' calendars the todo pages show; none turns the calendar display off. */
public class GoogleCalendarSelectActivity extends TodoBannerActivity {
    public AccountSelectAdapter adapter;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, GoogleCalendarSelectActivity.class);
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
        resourceLoader.findViewById(this, "tv_confirm_btn").setOnClickListener(this::onConfirmClick);

        LinearLayout container = resourceLoader.findViewById(this, "ll_calendar_list");
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Kept in a field because the permission callback and the confirm button both use it.
        adapter = new AccountSelectAdapter(this);
        list.setAdapter(adapter);
        container.addView(list);

        // Without the permission the list stays empty until the request below is answered.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED)
            adapter.setListData(TodoCalendarUtil.getCalendarAccountList(this));
        else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALENDAR}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial leaves the list empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            adapter.setListData(TodoCalendarUtil.getCalendarAccountList(this));
    }

    private void onConfirmClick(View v) {
        // The adapter returns the checked accounts as one string; a null result is stored as an
        // empty string.
        String accounts = adapter.getCheckAccountList();
        ContentValues values = new ContentValues();
        values.put("googleAccountName", accounts == null ? "" : accounts);
        // Null or empty means no account, so the calendar display turns off; confirming an empty
        // list after a denial therefore stores an empty name and 0.
        values.put("isCalendarShow", TextUtils.isEmpty(accounts) ? 0 : 1);
        TodoDbHelper.getInstance(this).updateSetting(values);
        finish();
    }
}
