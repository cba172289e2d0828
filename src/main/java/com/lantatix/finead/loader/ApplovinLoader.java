/*
 * Loads and shows banner, native, interstitial and rewarded ads through the AppLovin SDK, choosing
 * per request between the MAX mediation classes and the older AppLovin ad classes according to the
 * "provider" setting. Each load method builds its SDK object, attaches a listener and starts a
 * request; the listener turns SDK callbacks into the base loader's notify calls. The matching show
 * method later reads the object kept in a field, so a show only works after its load has
 * succeeded. Zone ids come from the "zone_id" setting, with fixed test zones as a fallback for
 * tester projects.
 */
package com.lantatix.finead.loader;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.lantatix.common.util.Logger;
import com.lantatix.finead.FineAD;
import com.lantatix.finead.view.FineADNativeBinder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * AppLovin 광고 로더
 */
public class ApplovinLoader extends FineADLoader {
    /**
     * Passed to the SDK in the constructor as the mediation provider; isMaxProvider compares
     * against its own literal, not this field.
     */
    public final String mediationProvider = "max";

    public MaxAdView maxAdView;    //배너 뷰
    public MaxInterstitialAd interstitialAd;  // 전면광고
    public MaxRewardedAd rewardedAd;  // 보상형 광고
    public MaxNativeAdLoader nativeAdLoader; // 네이티브 광고
    /**
     * The last loaded native ad, kept so the loader can destroy it when a newer ad arrives or when
     * the loader is destroyed.
     */
    public MaxAd nativeAd;
    /**
     * The filled native view handed to fineADView by showBanner when the ad type is not 0.
     */
    public MaxNativeAdView nativeAdView;
    public AppLovinAdView appLovinAdView;
    /**
     * Set only when an interstitial load succeeds on the non-MAX path; showAppLovinInterstitial
     * treats null as nothing to show.
     */
    public AppLovinAd preloadedAd;  //전면광고
    public AppLovinInterstitialAdDialog interstitialDialog;  // 전면광고
    public AppLovinIncentivizedInterstitial incentivizedInterstitial; // 보상형 광고

    /**
     * Pixel height of the MAX banner or MREC. It is set in loadMaxBanner and stays 0 until then,
     * and showMaxBanner and showClose reuse it.
     */
    public int adViewHeight = 0;  //높이

    public ApplovinLoader(Context context, JsonObject ids, String userIdForReward) {
        super(context, ids, userIdForReward);

        // Every SDK call here goes through AppLovinSdk.getInstance for this context, so these
        // settings apply before initializeSdk is called below.
        AppLovinSdk.getInstance(mContext).setMediationProvider(mediationProvider);

        AppLovinSdk.getInstance(mContext).getSettings().setMuted(true);//default muted audio
        // SDK verbose logging follows the library's debug flag.
        AppLovinSdk.getInstance(mContext).getSettings().setVerboseLogging(FineAD.isDebugMode());

        AppLovinSdk.initializeSdk(mContext, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                // The init callback only logs. The load methods do not wait for it.
                log("initializeSdk");
            }
        });
    }

    /**
     * zone id 얻기
     */
    public final String getZoneId() {
        // A non-empty configured zone always wins. The test fallback below runs only when the
        // setting is empty or null and the project is a tester project.
        String zone_id = getSettingValue("zone_id");
        if(TextUtils.isEmpty(zone_id) && FineAD.isADTesterProject(getContext())) {
            //테스트
            if(mADFormat == 2) {
                zone_id = "YOUR_TEST_ZONE_ID_1";
            } else if(mADFormat == 4) {
                zone_id = "YOUR_TEST_ZONE_ID_2";
            } else {
                // Type and size pick one of four test zones. For example, type 1 with size 0
                // yields the fifth test zone. A type or size other than 0 or 1 leaves zone_id as
                // the setting returned it, which may be empty or null.
                if(mADType == 0) {
                    if(mADSize == 0) {
                        zone_id = "YOUR_TEST_ZONE_ID_3";
                    } else if(mADSize == 1) {
                        zone_id = "YOUR_TEST_ZONE_ID_4";
                    }
                } else if(mADType == 1) {
                    if(mADSize == 0) {
                        zone_id = "YOUR_TEST_ZONE_ID_5";
                    } else if(mADSize == 1) {
                        zone_id = "YOUR_TEST_ZONE_ID_6";
                    }
                }
            }
        }
        log("zone_id : "+ zone_id);
        return zone_id;
    }

    /**
     * 작은 배너 광고 요청
     */
    @Override
    public void loadBanner() {
        // Banners are either a MAX ad view or a classic AppLovinAdView. Both are kept in fields
        // for showBanner.
        if(isMaxProvider()) {
            loadMaxBanner();
        } else {
            loadAppLovinBanner();
        }
    }

    /**
     * 작은 배너 광고 요청
     */
    @Override
    public void loadBannerNative() {
        // A new loader replaces any earlier one. A native ad from an earlier call was created by
        // the replaced loader, yet onNativeAdLoaded and onDestroy destroy it through whichever
        // loader the field now holds.
        nativeAdLoader = new MaxNativeAdLoader(getZoneId(), mContext);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdClicked(final MaxAd ad) {
                // Optional click callback
                notifyADClick();
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                // Load failures pass the MAX error code and message straight to the base loader.
                notifyResultFailed(error.getCode(), error.getMessage());
            }

            @Override
            public void onNativeAdLoaded(final MaxNativeAdView maxNativeAdView, final MaxAd ad) {
                // The previous native ad is destroyed before the new one takes its place, so only
                // one native ad is held at a time.
                if (nativeAd != null) {
                    nativeAdLoader.destroy(nativeAd);
                }

                nativeAd = ad;
                nativeAdView = maxNativeAdView;
                // The layout changes below run inside one try block. If any view id is missing or
                // a cast fails, the error is logged and success is still reported.
                try {
                    FineADNativeBinder fineADNativeBinder = getFineADNativeBinder();
                    View mediaView = nativeAdView.findViewById(fineADNativeBinder.getADMediaRcsID());
                    // The view at the binder's media id is hidden and the media container is
                    // shown, so media appears only in the container the binder wires to
                    // setMediaContentViewGroupId.
                    mediaView.setVisibility(View.GONE);
                    View nativeMediaView = nativeAdView.findViewById(fineADNativeBinder.getADMediaContainerRcsID());
                    if(nativeMediaView != null) {
                        nativeMediaView.setVisibility(View.VISIBLE);

                        //아이콘 왼쪽 여백 조정
                        if(mADSize == 0) {
                            try {
                                View iconView = nativeAdView.findViewById(fineADNativeBinder.getADIconRcsID());
                                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)iconView.getLayoutParams();
                                marginLayoutParams.setMargins(AppLovinSdkUtils.dpToPx(mContext, 2), marginLayoutParams.topMargin, marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
                                iconView.setLayoutParams(marginLayoutParams);
                            } catch (Exception e) {
                                Logger.printStackTrace(e);
                            }
                        }

                        // The media container size depends on mADSize. Size 0 gives 100x50 dp; any
                        // other size gives 300x180 dp, converted to pixels. These are LinearLayout
                        // params, so they match the container's parent only if that parent is a
                        // LinearLayout.
                        nativeMediaView.setLayoutParams(
                                new LinearLayout.LayoutParams(
                                        AppLovinSdkUtils.dpToPx(mContext, (mADSize == 0 ? 100 : 300))
                                        , AppLovinSdkUtils.dpToPx(mContext, (mADSize == 0 ? 50 : 180))));
                    }
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }
                notifyResultSuccess();
            }
        });

        // The template layout and the binder's view ids tell the SDK which views receive title,
        // body, advertiser, icon, media and call-to-action.
        int rcsId = getNativeADTemplateLayoutID();
        FineADNativeBinder fineADNativeBinder = getFineADNativeBinder();
        MaxNativeAdViewBinder.Builder builder = new MaxNativeAdViewBinder.Builder(rcsId)
                .setTitleTextViewId(fineADNativeBinder.getADTitleRcsID())
                .setBodyTextViewId(fineADNativeBinder.getADDescriptionRcsID())
                .setAdvertiserTextViewId(fineADNativeBinder.getADSponsoredRcsID())
                .setIconImageViewId(fineADNativeBinder.getADIconRcsID())
                .setMediaContentViewGroupId(fineADNativeBinder.getADMediaContainerRcsID())
                .setCallToActionButtonId(fineADNativeBinder.getADCtaRcsID());

        // The options or privacy container is bound only when the binder gives a non-zero resource
        // id, since 0 is never a valid Android resource id.
        if(fineADNativeBinder.getADPrivacyContainerRcsID() != 0) builder.setOptionsContentViewGroupId(fineADNativeBinder.getADPrivacyContainerRcsID());

        MaxNativeAdViewBinder binder = builder.build();
        // A fresh MaxNativeAdView is built from the binder for each request. The filled view comes
        // back in onNativeAdLoaded.
        nativeAdLoader.loadAd(new MaxNativeAdView(binder, mContext));
    }

    /**
     * 큰 배너 광고 요청
     */
    @Override
    public void loadClose() {
        // The close ad reuses the wide load path, so it produces a MAX ad view or fails with code
        // 3.
        loadWide();
    }

    /**
     * 전면 광고 요청
     */
    @Override
    public void loadInterstitial() {
        if(isMaxProvider()) {
            loadMaxInterstitial();
        } else {
            loadAppLovinInterstitial();
        }
    }

    /**
     * 보상형 광고 요청
     */
    @Override
    public void loadReward() {
        // The provider is checked again at each load, so a changed setting switches SDK paths on
        // the next request.
        if(isMaxProvider()) {
            loadMaxReward();
        } else {
            loadAppLovinReward();
        }
    }

    /**
     * 큰 배너 광고 요청
     */
    @Override
    public void loadWide() {
        if(isMaxProvider()) {
            // On MAX the wide ad goes through loadBanner, and loadMaxBanner picks MREC when
            // mADSize is not 0. Without MAX there is no wide format here, so it fails with code 3.
            loadBanner();
        } else {
            notifyResultFailed(3);
        }
    }

    /**
     * 큰 배너 광고 요청
     */
    @Override
    public void loadWideNative() {
        // The wide native ad shares the banner native path; only mADSize changes the media
        // container size.
        loadBannerNative();
    }



    /**
     * max provider 인지 확인
     */
    public final boolean isMaxProvider() {
        // Compared case-insensitively, so "MAX" also counts. A missing or null setting gives
        // false, because equalsIgnoreCase(null) returns false, and the classic path is used.
        return "max".equalsIgnoreCase(getSettingValue("provider"));
    }

    /**
     * Applovin 작은 배너 광고 로딩
     */
    public final void loadAppLovinBanner() {
        // isLargeSizeBanner is called twice and decides both the ad size and the height: LEADER at
        // 90 dp or BANNER at 50 dp, each full parent width.
        appLovinAdView = new AppLovinAdView(isLargeSizeBanner() ? AppLovinAdSize.LEADER : AppLovinAdSize.BANNER , getZoneId() , mContext);
        int adHeight = AppLovinSdkUtils.dpToPx(mContext, (isLargeSizeBanner() ? 90 : 50));
        appLovinAdView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adHeight));
        appLovinAdView.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                notifyResultSuccess();
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                // Classic failures carry only an int code, so describeErrorCode adds readable text
                // to the notification.
                notifyResultFailed(errorCode , describeErrorCode(errorCode));
            }
        });

        appLovinAdView.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd ad) {
                notifyADClick();
            }
        });

        // Starts the request. The result arrives in the load listener set above.
        appLovinAdView.loadNextAd();
    }

    /**
     * Max 작은 배너 광고 로딩
     */
    public final void loadMaxBanner() {
        try {
            // mADSize 0 requests a standard BANNER; any other size requests an MREC.
            maxAdView = new MaxAdView(getZoneId(), mADSize == 0 ? MaxAdFormat.BANNER : MaxAdFormat.MREC, mContext);
            maxAdView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdExpanded(final MaxAd ad) {
                    log("onAdExpanded");
                }

                @Override
                public void onAdCollapsed(final MaxAd ad) {
                    log("onAdCollapsed");
                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    notifyResultSuccess();
                }

                @Override
                public void onAdDisplayed(final MaxAd ad) {
                    // Unlike the classic banner, the MAX banner reports displays and hides to the
                    // base loader.
                    notifyADShow();
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    notifyAdClosed();
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    notifyADClick();
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    notifyResultFailed(error.getCode(), error.getMessage());
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    // A display failure goes through the same failure notification as a load
                    // failure.
                    notifyResultFailed(error.getCode(), error.getMessage());
                }
            });

            // 50 dp for a banner or 250 dp for an MREC, stored so the show methods can lay the
            // view out at the same height.
            adViewHeight = AppLovinSdkUtils.dpToPx(mContext, mADSize == 0 ? 50 : 250);
            maxAdView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adViewHeight));
            maxAdView.loadAd();
        } catch (Exception e) {
            Logger.printStackTrace(e);
            // An exception while building or loading the view is reported as failure code 1 rather
            // than a MAX error code.
            notifyResultFailed(1);
        }
    }


    /**
     * Destroy 광고뷰
     */
    @Override
    public void onDestroy() {
        try {
            // Each ad object is released only if its path was used. The try block stops one
            // failing destroy from escaping, though any destroys after it are then skipped.
            if(appLovinAdView != null) appLovinAdView.destroy();
            if(maxAdView != null) maxAdView.destroy();
            if(interstitialAd != null) interstitialAd.destroy();
            if(rewardedAd != null) rewardedAd.destroy();
            // nativeAd is set only inside the native loader's callback, so nativeAdLoader is
            // non-null whenever this branch runs.
            if(nativeAd != null) nativeAdLoader.destroy(nativeAd);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    /**
     * Pause 광고뷰
     */
    @Override
    public void onPause() {
        // Only the classic AppLovinAdView is paused here. MAX views get no pause or resume calls
        // from this loader.
        if(appLovinAdView != null) appLovinAdView.pause();
    }

    /**
     * Resume 광고뷰
     */
    @Override
    public void onResume() {
        if(appLovinAdView != null) appLovinAdView.resume();
    }

    /**
     * Applovin 전면 광고 로딩
     */
    public final void loadAppLovinInterstitial() {

        // The dialog is created at load time and kept for showAppLovinInterstitial. The ad itself
        // is fetched separately from the SDK ad service for the zone.
        interstitialDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(mContext), mContext); //전면
        AppLovinSdk.getInstance(mContext.getApplicationContext()).getAdService().loadNextAdForZoneId(getZoneId(), new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                // The received ad is kept so showAndRender can later display this exact ad.
                preloadedAd = appLovinAd;
                notifyResultSuccess();
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                notifyResultFailed(errorCode , describeErrorCode(errorCode));
            }
        });
    }

    /**
     * Max 전면 광고 로딩
     */
    public final void loadMaxInterstitial() {
        try {
            // MaxInterstitialAd is built with the Activity from getActivity rather than the plain
            // context.
            interstitialAd = new MaxInterstitialAd(getZoneId(), getActivity());
            interstitialAd.setListener(new MaxAdListener() {

                @Override
                public void onAdLoaded(final MaxAd ad) {
                    notifyResultSuccess();
                }

                @Override
                public void onAdDisplayed(final MaxAd ad) {
                    notifyAdOpened();
                }

                @Override
                public void onAdClicked(final MaxAd ad) {
                    notifyADClick();
                }

                @Override
                public void onAdHidden(final MaxAd ad) {
                    notifyAdClosed();
                }

                @Override
                public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                    notifyResultFailed(error.getCode(), error.getMessage());
                    // The failure is reported to the base loader first and logged after.
                    log("onAdLoadFailed : "+ error.getMessage());
                }

                @Override
                public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                    notifyResultFailed(error.getCode(), error.getMessage());
                }
            });
            interstitialAd.loadAd();
        } catch (Exception e) {
            Logger.printStackTrace(e);
            notifyResultFailed(1);
        }
    }

    /**
     * Applovin 보상형 광고
     */
    public final void loadAppLovinReward() {
        try {
            // Created per zone. The user identifier is set on the shared SDK instance before
            // preload so rewards are tied to getUserIdForReward.
            incentivizedInterstitial = AppLovinIncentivizedInterstitial.create(getZoneId(), AppLovinSdk.getInstance(getContext()));
            AppLovinSdk.getInstance( getContext() ).setUserIdentifier( getUserIdForReward() );
            incentivizedInterstitial.preload(new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {
                    log("adReceived");
                    notifyResultSuccess();
                }

                @Override
                public void failedToReceiveAd(int i) {
                    log("failedToReceiveAd");
                    // Any preload failure is reported as code 1. The SDK error code is dropped,
                    // and only a thrown exception maps to code 0.
                    notifyResultFailed(1);
                }
            });
        } catch (Exception e) {
            Logger.printStackTrace(e);
            notifyResultFailed(0);
        }
    }

    /**
     * 맥스 보상형 광고
     */
    public final void loadMaxReward() {
        try {
            // getInstance is keyed by zone id, so later loads for the same zone get the same
            // rewarded object and replace its listener.
            rewardedAd = MaxRewardedAd.getInstance(getZoneId(), getActivity());
            rewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onAdLoaded(final MaxAd ad) {
                    log("adReceived");
                    notifyResultSuccess();
                }

                @Override
                public void onAdDisplayed(final MaxAd ad) {
                    log("onAdDisplayed");
                    notifyAdOpened();
                }

                @Override
                public void onAdClicked(final MaxAd ad) {
                    log("onAdClicked");
                    notifyADClick();
                }

                @Override
                public void onAdHidden(final MaxAd ad) {
                    log("onAdHidden");
                    //광고 seen 시 다시 로딩 요청
                    loadReward();
                    notifyAdClosed();
                }

                @Override
                public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                    log("onAdLoadFailed");
                    notifyResultFailed(error.getCode(), error.getMessage());
                }

                @Override
                public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                    log("onAdDisplayFailed");
                    notifyResultFailed(error.getCode(), error.getMessage());
                }

                @Override
                public void onRewardedVideoStarted(final MaxAd ad) {
                    log("onRewardedVideoStarted");
                }

                @Override
                public void onRewardedVideoCompleted(final MaxAd ad) {
                    log("onRewardedVideoCompleted");
                }

                @Override
                public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
                    log("onUserRewarded");
                    // Rewarded ad was displayed and user should receive the reward
                    notifyUserEarnedReward(new Gson().toJson(reward));
                }
            });

            // Set after the listener and before loadAd, so the request carries the current reward
            // user id.
            AppLovinSdk.getInstance( getContext() ).setUserIdentifier( getUserIdForReward() );
            rewardedAd.loadAd();
        } catch (Exception e) {
            Logger.printStackTrace(e);
            notifyResultFailed(0);
        }
    }



    /**
     * 광고 표시
     */
    @Override
    public void showBanner() {
        // The base showBanner runs first. Type 0 then means a view banner on the chosen provider,
        // and any other type means the native view.
        super.showBanner();
        if(mADType == 0) {
            if(isMaxProvider()) {
                showMaxBanner();
            } else {
                showAppLovinBanner();
            }
        } else {
            if (nativeAdView != null) {
                fineADView.setAdView(nativeAdView);
            } else {
                // The native ad was not loaded yet, or its load failed, so showing reports failure
                // code 12.
                notifyResultFailed(12);
            }
        }
    }

    /**
     * 큰 광고 표시
     */
    @Override
    public void showClose() {
        // Only the MAX view can be shown as a close dialog. Its height comes from adViewHeight set
        // in loadMaxBanner, and the base showClose always runs afterwards.
        if(maxAdView == null) {
            notifyResultFailed(1);
        } else {
            showCloseDialog(maxAdView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adViewHeight));
            notifyADShow();
        }
        super.showClose();
    }

    /**
     * 전면 광고 표시
     */
    @Override
    public void showInterstitial() {
        if(isMaxProvider()) {
            showMaxInterstitial();
        } else {
            showAppLovinInterstitial();
        }
    }

    /**
     * 보상형 광고 표시
     */
    @Override
    public void showReward() {
        if(isMaxProvider()) {
            showMaxReward();
        } else {
            showAppLovinReward();
        }
    }


    /**
     * Applovin Banner 광고 표시
     */
    public final void showAppLovinBanner() {
        if (appLovinAdView == null) {
            notifyResultFailed(1);
        } else {
            // The classic view already has its layout params from loadAppLovinBanner, so no params
            // are passed here.
            fineADView.setAdView(appLovinAdView);
        }
    }

    /**
     * Max Banner 광고 표시
     */
    public final void showMaxBanner() {
        if (maxAdView == null) {
            notifyResultFailed(1);
        } else {
            // The stored adViewHeight keeps the shown height the same as the height requested at
            // load, for example 250 dp for an MREC.
            fineADView.setAdView(maxAdView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adViewHeight));
        }
    }

    /**
     * Applovin 전면 광고 표시
     */
    public final void showAppLovinInterstitial() {
        if (preloadedAd != null) {
            // Shows the ad kept by loadAppLovinInterstitial. The click and display listeners are
            // attached to the dialog after showAndRender.
            interstitialDialog.showAndRender(preloadedAd);
            interstitialDialog.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd ad) {
                    notifyADClick();
                }
            });
            interstitialDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd ad) {
                    notifyAdOpened();
                }

                @Override
                public void adHidden(AppLovinAd ad) {
                    notifyAdClosed();
                }
            });
        } else {
            notifyResultFailed(1);
        }
    }

    /**
     * Max 전면 광고 표시
     */
    public final void showMaxInterstitial() {
        // The ad must exist and report isReady. A load still in progress or a failed load both
        // give failure code 1.
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.showAd();
        } else {
            notifyResultFailed(1);
        }
    }

    /**
     * Applovin 보상형 광고 표시
     */
    public final void showAppLovinReward() {
        try {
            // isAdReadyToDisplay is true only after preload finished. Any exception in this block
            // is reported as failure code 0.
            if ( incentivizedInterstitial.isAdReadyToDisplay() )
            {
                incentivizedInterstitial.show( getContext(), new AppLovinAdRewardListener() {
                    @Override
                    public void userRewardVerified(final AppLovinAd ad, final Map<String, String> response) {
                        log("userRewardVerified");
                        // Only a verified reward is passed on, as a JSON string of the SDK's
                        // response map. Over-quota and rejected results are just logged.
                        notifyUserEarnedReward(new Gson().toJson(response));
                    }

                    @Override
                    public void userOverQuota(final AppLovinAd ad, final Map<String, String> response) {
                        log("userOverQuota");
                    }

                    @Override
                    public void userRewardRejected(final AppLovinAd ad, final Map<String, String> response) {
                        log("userRewardRejected");
                    }

                    @Override
                    public void validationRequestFailed(final AppLovinAd ad, final int errorCode) {
                        log("validationRequestFailed");
                        // A failed reward validation is reported as code 4, the same code used
                        // when no ad is ready.
                        notifyResultFailed(4);
                    }
                }, null, new AppLovinAdDisplayListener() {
                    @Override
                    public void adDisplayed(AppLovinAd ad) {
                        log("adDisplayed");
                        notifyAdOpened();
                    }

                    @Override
                    public void adHidden(AppLovinAd ad) {
                        log("adHidden");
                        // As on the MAX path, the next rewarded ad is requested before the close
                        // is reported.
                        loadReward();
                        notifyAdClosed();
                    }
                } );
            } else
            {
                notifyResultFailed(4);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
            notifyResultFailed(0);
        }
    }

    /**
     * Max 보상형 광고 표시
     */
    public final void showMaxReward() {
        try {
            // Requires a loaded rewarded ad that reports isReady; otherwise failure code 4 is
            // sent.
            if (rewardedAd != null && rewardedAd.isReady()) {
                rewardedAd.showAd();
            } else {
                notifyResultFailed(4);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
            notifyResultFailed(0);
        }
    }



    /**
     * 에러 코드 설명 얻기
     */
    public final String describeErrorCode(final int errorCode) {
        // Maps a classic AppLovin error code to a label plus explanation. Any code not listed gets
        // the default text, so an unlisted code such as 5 is described as SDK_DISABLED.
        String errMessage = "";
        switch (errorCode) {
            // Network and timeout codes are negative, while NO_FILL uses the positive code 204.
            case -1009:
                errMessage = "NO_NETWORK(Indicates that the device had no network connectivity at the time of an ad request, either due to airplane mode or no service.)";
                break;
            case -1001:
                errMessage = "FETCH_AD_TIMEOUT(Indicates that the network conditions prevented the SDK from receiving an ad.)";
                break;
            case 204:
                errMessage = "NO_FILL(Indicates that no ads are currently eligible for your device.)";
                break;
            case -1:
                errMessage = "UNSPECIFIED_ERROR(Indicates that the system is in unexpected state.)";
                break;
            case -201:
                errMessage = "UNABLE_TO_PRECACHE_IMAGE_RESOURCES(Indicates that an attempt to cache an image resource to the filesystem failed; the device may be out of space.)";
                break;
            case -202:
                errMessage = "UNABLE_TO_PRECACHE_VIDEO_RESOURCES(Indicates that an attempt to cache a video resource to the filesystem failed; the device may be out of space.)";
                break;
            case -200:
                errMessage = "UNABLE_TO_PRECACHE_RESOURCES(Indicates that an attempt to cache a resource to the filesystem failed; the device may be out of space.)";
                break;
            case -500:
                // The codes from -300 to -600 are described as applying only to rewarded ads.
                errMessage = "INCENTIVIZED_SERVER_TIMEOUT(Indicates that a reward validation requested timed out (usually due to poor connectivity). Note: This code is only possible when working with rewarded videos.)";
                break;
            case -300:
                errMessage = "INCENTIVIZED_NO_AD_PRELOADED(Indicates that the developer called for a rewarded video before one was available. Note: This code is only possible when working with rewarded videos.)";
                break;
            case -400:
                errMessage = "INCENTIVIZED_UNKNOWN_SERVER_ERROR(Indicates that an unknown server-side error occurred. Note: This code is only possible when working with rewarded videos.)";
                break;
            case -600:
                errMessage = "INCENTIVIZED_USER_CLOSED_VIDEO(Indicates that the user exited out of the ad early. You may or may not wish to grant a reward depending on your preference. Note: This code is only possible when working with rewarded ads.)";
                break;
            case -6:
                errMessage = "UNABLE_TO_RENDER_AD(Indicates that there has been a failure to render an ad on screen.)";
                break;
            case -7:
                errMessage = "INVALID_ZONE(Indicates that the zone provided is invalid; the zone needs to be added to your AppLovin account or may still be propagating to our servers.)";
                break;
            case -8:
                errMessage = "INVALID_AD_TOKEN(Indicates that the provided ad token is invalid; ad token must be returned from AppLovin S2S integration.)";
                break;
            case -900:
                errMessage = "INVALID_URL(Indicates that a postback URL you attempted to dispatch was empty or nil.)";
                break;
            case -800:
                errMessage = "INVALID_RESPONSE(Indicates that a AppLovin servers have returned an invalid response)";
                break;
            default:
                errMessage = "SDK_DISABLED(Indicates that the SDK is currently disabled.)";
                break;
        }
        // Never returns null or empty, because every code hits either a case or the default.
        return errMessage;
    }
}
