package com.lantatix.fineadscreensdk.common.activity;

import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the contents' main screens. A quiz that closes sends mStudyRefreshHandler a message so
 * the main screen takes a study choice again.
 */
public class CommonMainActivity extends AppCompatActivity {
    /**
     * Static, so it outlives any single screen; it is null until set.
     */
    public static Handler mStudyRefreshHandler;
}
