package com.lantatix.fineadscreensdk.common.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewStub;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lantatix.util.RManager;

/**
 * Base of the quiz screens: a progress line above a stub that the contents' quiz layout fills.
 * The quiz counts its problems (at most 10) and right answers here.
 */
public class CommonStudyActivity extends AppCompatActivity {
    private static final int MAX_PROBLEM_NUM = 10;
    /**
     * Static so the static answer listener can reach the quiz. It holds the most recently created
     * quiz screen.
     */
    private static Context mContext;

    public ViewStub vs_common;
    public String mDisplayMode;
    /**
     * Shared by every quiz screen; initValue resets both counts to 0 before a new quiz.
     */
    public static int mProgressCnt;
    public static int mCorrectCnt;

    /** The running quiz screen, for its static answer listener. */
    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(RManager.getLayoutID(this, "fassdk_common_activity_study"));
        inflateView();
    }

    public void inflateView() {
        vs_common = findViewById(RManager.getID(this, "vs_common"));
    }

    public int getMAX_PROBLEM_NUM() {
        return MAX_PROBLEM_NUM;
    }

    /**
     * Stores the intent's display_mode in mDisplayMode, which is null when the extra is absent.
     */
    public void getDisplayMode() {
        mDisplayMode = getIntent().getStringExtra("display_mode");
    }

    public String getDispalyMode() {
        return mDisplayMode;
    }

    public void initValue() {
        mProgressCnt = 0;
        mCorrectCnt = 0;
    }
}
