package com.lantatix.fineadscreensdk.common.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.lantatix.util.RManager;

/**
 * Base of the SDK's detail screens: the banner slot (layout_ad_banner) of the screen's layout.
 */
public class CommonBaseActivity extends AppCompatActivity {

    private View getBannerView() {
        // Null when the layout has no layout_ad_banner; both callers allow that.
        return findViewById(RManager.getID(this, "layout_ad_banner"));
    }

    /** Whether the screen has a banner slot that is showing. */
    public boolean isAvailableAD() {
        View banner = getBannerView();
        return banner != null && banner.getVisibility() == View.VISIBLE;
    }

    /** Empties the banner slot and hides it. */
    public void hideBannerAndDestroy() {
        View banner = getBannerView();
        if (banner == null) {
            return;
        }
        // Only a ViewGroup has child views to drop. Any other view is just hidden.
        if (banner instanceof ViewGroup) {
            ((ViewGroup) banner).removeAllViews();
        }
        banner.setVisibility(View.GONE);
    }
}
