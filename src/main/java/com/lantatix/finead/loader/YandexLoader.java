/*
 * Connects the Yandex Mobile Ads SDK to the FineADLoader contract. It builds banner, interstitial
 * and native requests from the configured block ID, and turns SDK callbacks into the base class's
 * result, show, click, open and close notifications. Close and wide placements reuse the banner
 * path. The wide native path stores the loaded NativeAd so that showBanner can later build a view
 * from it. Each show method reads the object that its load left in a public field, so the load
 * must finish first.
 */
package com.lantatix.finead.loader;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantatix.util.GraphicsUtil;
import com.lantatix.common.util.Logger;
import com.lantatix.finead.FineAD;
import com.lantatix.finead.view.FineADNativeBinder;
import com.google.gson.JsonObject;
import com.yandex.mobile.ads.banner.AdSize;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.InitializationListener;
import com.yandex.mobile.ads.common.MobileAds;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.nativeads.MediaView;
import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.nativeads.NativeAdException;
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener;
import com.yandex.mobile.ads.nativeads.NativeAdLoader;
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration;
import com.yandex.mobile.ads.nativeads.NativeAdView;
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder;

public class YandexLoader extends FineADLoader {
    public BannerAdView bannerAdView;
    public InterstitialAd interstitialAd;
    public NativeAdView nativeAdView;
    /**
     * Set only by the native load listener through setNativeAd, and stays null until a native load
     * succeeds.
     */
    public NativeAd nativeAd;


    /**
     * Every new instance points SDK logging and the debug error indicator at Logger's switch,
     * records consent as false and calls MobileAds.initialize again. The constructor does not wait
     * for initialization, whose completion is only logged.
     */
    public YandexLoader(Context context, JsonObject adDataObject, String childKey) {
        super(context, adDataObject, childKey);

        com.yandex.mobile.ads.common.MobileAds.enableLogging(Logger.isEnableLog());
        com.yandex.mobile.ads.common.MobileAds.enableDebugErrorIndicator(Logger.isEnableLog());
        com.yandex.mobile.ads.common.MobileAds.setUserConsent(false);


        // Initializing the Mobile Ads SDK
        MobileAds.initialize(context, new InitializationListener() {
            @Override
            public void onInitializationCompleted() {
                log("SDK initialized");
            }
        });
    }


    @Nullable
    @Override
    public View getNativeADView() {
        // Builds a new view from the stored ad on every call. If no native ad has loaded yet, the
        // null ad fails inside createNativeADView's try block and the result is null.
        return createNativeADView(nativeAd);
    }

    /**
     * Uses the 'block_id' setting. Only when that is empty in a tester project does it fall back
     * to a demo ID chosen from mADFormat, mADSize, mADType and the large-banner flag. For example,
     * a format other than 2 with size 0 and a large banner gives 'R-M-DEMO-320x100-context'. A
     * size other than 0 or 1 keeps the empty value.
     */
    public final String getBlockId() {
        String blockId = getSettingValue("block_id");

        // block_id 설정이 없으면 테스트 프로젝트에서는 데모 ID를 사용
        if (TextUtils.isEmpty(blockId) && FineAD.isADTesterProject(getContext())) {
            if( mADFormat == 2){
                blockId = "R-M-DEMO-interstitial";
            }else{
                if(mADSize == 0){
                    if (isLargeSizeBanner()) {
                        blockId = "R-M-DEMO-320x100-context";
                    } else {
                        blockId = "R-M-DEMO-320x50";
                    }
                }else if(mADSize == 1){
                    if(mADType == 0){
                        blockId = "R-M-DEMO-300x250";
                    }else{
                        blockId = "R-M-DEMO-native-c";
                    }
                }
            }
        }

        log("block_id : " + blockId);
        return blockId;
    }

    @Override
    public void loadBanner() {
        // The large-banner flag picks 320x100 or 320x50, and then mADSize 1 overrides either
        // choice with 300x250.
        AdSize adSize = isLargeSizeBanner() ? AdSize.BANNER_320x100 : AdSize.BANNER_320x50;
        if (mADSize == 1) {
            adSize = AdSize.BANNER_300x250;
        }

        final String blockId = getBlockId();
        // Replaces any earlier banner in the field; showBanner and showClose place this same
        // instance on screen.
        bannerAdView = new BannerAdView(mContext);
        bannerAdView.setAdUnitId(blockId);
        bannerAdView.setAdSize(adSize);
        // Load outcomes go to the result notifications with the SDK error code and description.
        // The impression, not the load, reports the ad as shown.
        bannerAdView.setBannerAdEventListener(new BannerAdEventListener(){

            @Override
            public void onAdLoaded() {
                notifyResultSuccess();
            }

            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                log("onAdFailedToLoad : " + adRequestError.getCode()+" "+adRequestError.getDescription());
                notifyResultFailed(adRequestError.getCode(), adRequestError.getDescription());

            }

            @Override
            public void onAdClicked() {
                notifyADClick();
            }

            @Override
            public void onLeftApplication() {
                log("onLeftApplication");
            }

            @Override
            public void onReturnedToApplication() {
                log("onReturnedToApplication");

            }

            @Override
            public void onImpression(@Nullable ImpressionData impressionData) {
                notifyADShow();
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
    }

    @Override
    public void loadClose() {
        loadBanner();
    }

    @Override
    public void loadInterstitial() {
        String blockId = getBlockId();
        // An empty ID fails with code 0 before any SDK object is made, so interstitialAd keeps its
        // previous value.
        if(TextUtils.isEmpty(blockId)){
            notifyResultFailed(0);
            return;
        }

        try{
            interstitialAd = new InterstitialAd(getContext());
            interstitialAd.setAdUnitId(blockId);
            // onAdShown and onAdDismissed map to the opened and closed notifications; the
            // impression reports the show.
            interstitialAd.setInterstitialAdEventListener(new InterstitialAdEventListener(){

                @Override
                public void onAdLoaded() {
                    notifyResultSuccess();
                }

                @Override
                public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                    notifyResultFailed(adRequestError.getCode(), adRequestError.getDescription());
                }

                @Override
                public void onAdShown() {
                    notifyAdOpened();
                }

                @Override
                public void onAdDismissed() {
                    notifyAdClosed();
                }

                @Override
                public void onAdClicked() {
                    notifyADClick();
                }

                @Override
                public void onLeftApplication() {
                    log("onLeftApplication");
                }

                @Override
                public void onReturnedToApplication() {
                    log("onReturnedToApplication");
                }

                @Override
                public void onImpression(@Nullable ImpressionData impressionData) {
                    notifyADShow();
                }
            });

            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }catch(Exception e){
            Logger.printStackTrace(e);
        }
    }

    @Override
    public void loadWide() {
        loadBanner();
    }

    /**
     * Checks run before the request. An empty block ID fails with 0. A binder whose sponsored or
     * warnings ID is 0, or whose CTA ID does not find a Button in the template, fails with 12,
     * because createNativeADView casts and binds those views. With no binder these checks are
     * skipped.
     */
    @Override
    public void loadWideNative() {
        //Native Ad 응답을 처리하는 listener
        NativeAdLoadListener nativeAdLoadListener = new NativeAdLoadListener() {
            @Override
            public void onAdLoaded(@NonNull NativeAd ad) {
                // The ad is stored before success is reported, so code reacting to success can
                // already build the view.
                setNativeAd(ad);

                notifyResultSuccess();
            }

            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                notifyResultFailed(adRequestError.getCode(), adRequestError.getDescription());
            }
        };

        try{
            String blockId = getBlockId();
            if(TextUtils.isEmpty(blockId)){
                notifyResultFailed(0);
                return;
            }

            FineADNativeBinder binder = getFineADNativeBinder();
            if(binder != null){
                if(binder.getADSponsoredRcsID() == 0 || binder.getADWarningsRcsID() == 0){
                    notifyResultFailed(12);
                    return;
                }

                // An exception while finding the CTA view is only logged, and the request still
                // goes ahead.
                try{
                    View view = getNativeADTemplateLayout().findViewById(binder.getADCtaRcsID());
                    if(!(view instanceof Button)){
                        notifyResultFailed(12);
                        return;
                    }
                }catch(Exception e){
                    Logger.printStackTrace(e);
                }
            }

            NativeAdRequestConfiguration nativeAdRequestConfiguration =
                    new NativeAdRequestConfiguration.Builder(blockId).build();
            NativeAdLoader nativeAdLoader = new NativeAdLoader(getContext());
            nativeAdLoader.setNativeAdLoadListener(nativeAdLoadListener);
            nativeAdLoader.loadAd(nativeAdRequestConfiguration);
        }catch(Exception e){
            Logger.printStackTrace(e);
        }
    }

    /**
     * Puts the template inside the SDK's NativeAdView, swaps in the privacy and media views, finds
     * the asset views by the binder's IDs and binds the ad to them. A NativeAdException from
     * binding is logged and the view is still returned. Any other exception, such as a null
     * binder, a missing view or a wrong cast, makes the result null.
     */
    public final View createNativeADView(@NonNull NativeAd nativeAd){

        View result = NR.inflateLayout("finead_yandex_native_container");

        try{
            nativeAdView = (NativeAdView)NR.findViewById(result, "native_ad_container");
            nativeAdView.addView(getNativeADTemplateLayout());

            FineADNativeBinder fineADNativeBinder = getFineADNativeBinder();
            TextView textView = nativeAdView.findViewById(fineADNativeBinder.getADSponsoredRcsID());
            textView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            textView.requestLayout();

            // 프라이버시 아이콘 뷰를 교체하고 지정된 크기로 설정
            View feedbackView = nativeAdView.findViewById(fineADNativeBinder.getADPrivacyRcsID());
            // The privacy view's parent must be a FrameLayout. All of its children are removed,
            // not just the privacy view.
            FrameLayout feedbackParent1 = (FrameLayout)feedbackView.getParent();
            feedbackParent1.removeAllViews();
            feedbackParent1.addView(NR.inflateLayout("finead_yandex_native_ad_privacy"));
            feedbackParent1.requestLayout();

            // This lookup runs after the swap, so it finds the image from the newly added layout.
            // That image is then sized from the favicon dimensions and passed to the SDK as the
            // feedback view.
            ImageView feedbackView2 = (ImageView)NR.findViewById(nativeAdView, "native_ad_privacy");
            feedbackView2.getLayoutParams().width = NR.getDimension("finead_yandex_native_favicon_width");
            feedbackView2.getLayoutParams().height = NR.getDimension("finead_yandex_native_favicon_height");
            feedbackView2.requestLayout();

            ImageView iconView = nativeAdView.findViewById(fineADNativeBinder.getADIconRcsID());
            TextView titleView = nativeAdView.findViewById(fineADNativeBinder.getADTitleRcsID());
            TextView bodyView = nativeAdView.findViewById(fineADNativeBinder.getADDescriptionRcsID());
            Button callToActionButton = nativeAdView.findViewById(fineADNativeBinder.getADCtaRcsID());

            // 광고 미디어 뷰를 교체하고 높이를 160dp 고정 크기로 설정
            LinearLayout mediaParent = (LinearLayout)NR.findViewById(nativeAdView, "native_ad_media").getParent();
            mediaParent.removeAllViews();
            mediaParent.addView(NR.inflateLayout("finead_yandex_native_ad_media_view"), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, GraphicsUtil.dpToPixel(mContext, 160.0)));
            mediaParent.requestLayout();

            MediaView mediaView = (MediaView)NR.findViewById(nativeAdView, "native_ad_media");
            TextView warningView = (TextView)nativeAdView.findViewById(fineADNativeBinder.getADWarningsRcsID());
            // The warnings ID is non-zero here because loadWideNative rejects binders without one.
            warningView.setVisibility(View.VISIBLE);


            NativeAdViewBinder nativeAdViewBinder = new NativeAdViewBinder.Builder(nativeAdView)
                    .setBodyView(bodyView)
                    .setCallToActionView(callToActionButton)
                    .setFeedbackView(feedbackView2)
                    .setIconView(iconView)
                    .setMediaView(mediaView)
                    .setSponsoredView(textView)
                    .setTitleView(titleView)
                    .setWarningView(warningView)
                    .build();

            log("getTitle : " + nativeAd.getAdAssets().getTitle());

            try {
                nativeAd.bindNativeAd(nativeAdViewBinder);
                // The container is made visible only after a successful bind.
                nativeAdView.setVisibility(View.VISIBLE);

            }catch(NativeAdException e){
                log(e.getMessage());
            }

        }catch(Exception e){
            Logger.printStackTrace(e);
            result = null;
        }

        return result;
    }


    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }


    /**
     * Destroys the banner view and the interstitial when they exist.
     */
    @Override
    public void onDestroy() {
        if(bannerAdView != null){
            bannerAdView.destroy();
        }

        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public void showBanner() {
        // mADType 0 shows the banner from loadBanner. Any other type builds the native view and
        // fails with 12 when that view is null. super.showBanner() runs in both cases, after the
        // view is set.
        if(mADType == 0) {
            fineADView.setAdView(bannerAdView);
        }else{
            View adView = getNativeADView();
            if(adView != null) {
                fineADView.setAdView(adView);
            }else{
                notifyResultFailed(12);
            }
        }

        super.showBanner();
    }

    @Override
    public void showClose() {
        // Shows the banner from loadClose in the close dialog and reports the show right away.
        showCloseDialog(bannerAdView);
        notifyADShow();
    }

    @Override
    public void showInterstitial() {
        // interstitialAd must have been created by loadInterstitial. If the SDK does not report it
        // as loaded, the call fails with code 1.
        if(interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            log("The interstitial wasn't loaded yet.");
            notifyResultFailed(1);
        }
    }


    private void setNativeAd(NativeAd ad){
        this.nativeAd = ad;
    }
}
