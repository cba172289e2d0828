/*
 * Base activity for the content hub screens. It applies font scaling to the base context, records
 * itself as context, and sets the status bar colour from the "chub_main_color" colour resource.
 * Subclasses call initBannerAd after super.onCreate to get a banner and, optionally, a close ad.
 * In the full version the back button behaves normally. Otherwise it routes through showCloseAd,
 * which finishes the activity once the ad is dismissed, fails or cannot be shown.
 */
package com.lantatix.finechubsdk.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.lantatix.finead.FineADListener;
import com.lantatix.finead.data.FineADError;
import com.lantatix.finead.util.FineADManager;

import config.AppInitializer;

import app.news.UiUtils;
import app.news.ErrorLogger;

public class CHubBannerActivity extends AppCompatActivity {
    /**
     * Stays null until onCreate runs, so initBannerAd and anything else that uses it must be
     * called after super.onCreate.
     */
    public Context context = null;


    // 전면 배너 광고
    public FineADManager adManager = null;


    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(UiUtils.fontScaleWrap(newBase));
    }

    /**
     * FineAD 광고를 초기화한다.  -FineAD
     */
    public void initBannerAd(boolean showCloseAd) {
        // In the full version adManager stays null, so showCloseAd finishes immediately.
        if (!AppInitializer.isFullVersion()) { //Has Banner
            adManager = new FineADManager.Builder(context)
                    .showAd(true)
                    .loadBannerAd(true, 0)
                    .loadCloseAd(showCloseAd)
                    .hideRemoveAD(showCloseAd)
                    .build();
        }
    }

    @Override
    public void onBackPressed() {
        if (AppInitializer.isFullVersion()) {
            super.onBackPressed();
        } else {
            showCloseAd();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        //상태표시줄 색상 설정
        Resources resources = this.getResources();
        // The colour id is looked up by name, so the host app must define a "chub_main_color"
        // colour. The id goes straight into ContextCompat.getColor.
        int color = resources.getIdentifier("chub_main_color", "color", getPackageName());
        UiUtils.setStatusBarColor(this, ContextCompat.getColor(this, color));
    }

    @Override
    public void setContentView(View v) {
        super.setContentView(v);
    }

    /**
     * 닫힘광고를 표시한다
     */
    public final void showCloseAd() {
        try {
            if (adManager != null) {
                adManager.showCloseAD(new FineADListener.SimpleFineADListener() {
                    /**
                     * 광고가 닫혀 졌을때 호출
                     * @param isCloseAd : isCloseAd = true이면 닫힘 광고를 포함한 모든광고가 닫혔다는 의미
                     */
                    @Override
                    public void onADDismiss(boolean isCloseAd) {
                        // Finishes only once every ad, including the close ad, has been dismissed.
                        // Otherwise the activity stays open.
                        if (isCloseAd) CHubBannerActivity.this.finish();
                    }

                    /**
                     * 광고 호출 실패
                     * @param error : 광고 호출 실패의 사유
                     */
                    @Override
                    public void onADFailed(FineADError error) {
                        CHubBannerActivity.this.finish();
                    }
                });
            } else {
                // Without an ad manager there is no close ad, so back simply finishes.
                CHubBannerActivity.this.finish();
            }
        } catch (Exception e) {
            ErrorLogger.printStackTrace(e);
            // Any error while showing the ad still finishes, so the back press is never lost.
            CHubBannerActivity.this.finish();
        }
    }

}
