package com.themesdk.feature.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lantatix.finead.FineAD;
import com.lantatix.finead.FineADListener;
import com.lantatix.finead.data.FineADRequest;
import com.lantatix.fineadscreensdk.util.ResourceLoader;

/**
 * Stand-in for the theme SDK's edit-screen base (com.themesdk.feature.activity.ThemeEditActivity):
 * an AppCompatActivity with a resource helper looked up by name, and the interstitial shown when a
 * theme is applied (through the FineAD stand-in, which ends in onADFailed: no fill). Without ads
 * (isShowAD false) the listener is told the ad closed.
 */
public abstract class ThemeEditActivity extends AppCompatActivity {
    public ResourceHelper resourceHelper;

    public static class ResourceHelper extends ResourceLoader {
        public ResourceHelper(Context context) {
            super(context);
        }

        public String getThemeCompleteString() {
            return getString("libthm_theme_complete");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        resourceHelper = new ResourceHelper(this);
        super.onCreate(savedInstanceState);
    }

    public boolean isShowAD() {
        return true;
    }

    public abstract int getProgressFileRes(boolean isGifMode);

    public void showInterstitialAD(FineADListener listener) {
        if (!isShowAD()) {
            listener.onAdClosed();
            return;
        }
        FineADRequest request = new FineADRequest.Builder().setADPlacement("theme_apply_interstitial").build();
        new FineAD.Builder(this).setADRequest(request).build().load(listener);
    }
}
