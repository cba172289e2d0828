/*
 * Builds a white ad slot and picks its content once, at construction, from the ad-type constant.
 * The three banner types inflate a banner layout, and the wide type creates a FineADView directly.
 * The container registers itself as an observer of the hosting activity's lifecycle, so onDestroy
 * can release whichever ad view it holds. adType must be set before initLayout runs, so only the
 * two-argument constructor chooses a type; the XML constructors keep the default 0, a top banner.
 */
package com.lantatix.finechubsdk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.lantatix.finead.view.FineADView;
import com.lantatix.finechubsdk.R;

import app.ui2.LogUtil2;
import app.ui2.ViewUtil;

public class CHubAdContainer extends FrameLayout implements LifecycleObserver{
    public static final int CHUB_AD_TYPE_BANNER_TOP = 0;
    public static final int CHUB_AD_TYPE_BANNER = 1;
    public static final int CHUB_AD_TYPE_BANNER_BIG = 2;
    public static final int CHUB_AD_TYPE_WIDE_BANNER = 3;
    /**
     * Read only inside initLayout, so changing it later does not rebuild the content.
     */
    public int adType = 0;
    public View bannerView = null;
    public FineADView wideAdView = null;

    public CHubAdContainer(@NonNull Context context, int adType) {
        super(context);
        this.adType = adType;
        initLayout();
    }

    public CHubAdContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public CHubAdContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public final void initLayout(){

        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setBackgroundColor(Color.WHITE);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Types 0 to 2 share one banner layout, and only type 0 pins the height to 100dp while the
        // other two keep WRAP_CONTENT. Any value outside 0 to 3 adds no child at all.
        if(adType == 0 ||adType == 1 || adType == 2) {
            if(adType == 0) {
                params.height = ViewUtil.dpToPixel(getContext(), 100.0);
            }
            // The container has no parent yet during construction, so the layout is inflated
            // without a root and the params built above set its size.
            bannerView = LayoutInflater.from(getContext()).inflate(R.layout.finead_view_ad_banner, (ViewGroup) getParent(), false);

        }else if(adType == 3) {
            // Type 3 reserves at least 250dp of height and centres the ad with 20dp margins on
            // both sides.
            setMinimumHeight(ViewUtil.dpToPixel(getContext(), 250.0));
            wideAdView = new FineADView(getContext());
            int padding = ViewUtil.dpToPixel(getContext(), 20.0);
            params.setMarginStart(padding);
            params.setMarginEnd(padding);
            params.gravity = Gravity.CENTER;
        }

        if (bannerView != null) {
            addView(bannerView, params);
        }else if (wideAdView != null) {
            addView(wideAdView, params);
        }

        ((AppCompatActivity) getContext()).getLifecycle().addObserver(this);
    }

    public FineADView getWideFineADView() {
        return wideAdView;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(){
        try {
            if (bannerView != null) {
                // The banner's FineADView is found by id, and bannerView is cleared only when that
                // view exists.
                FineADView adview = bannerView.findViewById(R.id.fine_adview_banner);
                if (adview != null) {
                    adview.destroy();
                    bannerView = null;
                }
            }

            if (wideAdView != null) {
                wideAdView.destroy();
                wideAdView = null;
            }

        }catch(Exception e){
            LogUtil2.printStackTrace(e);
        }
    }

    /**
     * Needs existing layout params, so call it only after the container has been added to a parent
     * or given params; the height is in pixels.
     */
    public void setHeight(int height){
        ViewGroup.LayoutParams params = this.getLayoutParams();
        params.height = height;
        this.setLayoutParams(params);
    }

}
