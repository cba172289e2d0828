/*
 * Runs Unity Ads banners, interstitials and rewarded ads through one initialise-then-show flow.
 * Every load path calls initializeAds, which needs an Activity and reports success at once when
 * the SDK is already initialised, otherwise after its callback. Banner and interstitial shows
 * check initialisation again. Banners build a 320x50 BannerView and hand it to fineADView, while
 * interstitials and rewards call UnityAds.show with a listener that maps start, click, completion
 * and failure to the notify methods. Game and placement ids come from settings, with fixed
 * fallbacks only in the AD tester project.
 */
package com.lantatix.finead.loader;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lantatix.common.util.Logger;
import com.lantatix.finead.FineAD;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.PlayerMetaData;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

/**
 * Unity Ad Loader
 */
public class UnityADSLoader extends FineADLoader {
    public static final String TAG = "UnityADSLoader";

    /**
     * Created by loadBannerAd for the banner format and destroyed in onDestroy.
     */
    public BannerView bannerView;

	public UnityADSLoader(Context context, JsonObject loaderOption, String packageName){
		super(context, loaderOption, packageName);

    }

    /**
     * Returns false, so initialize is not asked for test mode here.
     */
    public final boolean isTestMode(){

        boolean isTestMode = false;
        return isTestMode;
    }


    public final String getGameId(){
        String sValue = getSettingValue("game_id");

        // An empty game_id in a non-tester project is returned as is and passed to initialize.
        if(TextUtils.isEmpty(sValue)){
            if(FineAD.isADTesterProject(getContext())) {
                sValue = "3905745";
            }
        }
        
        log("game_id : "+sValue);
        return sValue;
    }

    public final String getPlacementID(){
        String sValue = getSettingValue("placement_id");

        if(TextUtils.isEmpty(sValue)){
            if(FineAD.isADTesterProject(getContext())) {
                // The tester fallback is chosen by format: 4, 0 and 2 each get their own id, and
                // other formats stay empty.
                if (mADFormat == 4) {
                    sValue = "test";
                } else if (mADFormat == 0) {
                    sValue = "TEST_BANNER";
                } else if (mADFormat == 2) {
                    sValue = "TEST_INTERSTITIAL";
                }
            }
        }

        return sValue;
    }

    public final boolean isInitialized(){
        // Reads the SDK's static state, so every loader in the process sees the same answer.
        return UnityAds.isInitialized();
    }

    @Override
    public void loadBanner() {
        initializeAds();
    }

    @Override
    public void showBanner() {

        // The parent showBanner runs before the initialisation check.
        super.showBanner();

        // Fails with code 1 if the SDK is not initialised, e.g. when showBanner is called before
        // loadBanner succeeded.
        if(isInitialized()){
            loadBannerAd();

        }else{
            notifyResultFailed(1);
        }
    }

    @Override
    public void loadInterstitial() {
        initializeAds();
    }

    @Override
    public void showInterstitial() {

        if(isInitialized()){
            // The result comes back through getShowListener; no show notice is sent here, unlike
            // showReward.
            UnityAds.show(getActivity(), getPlacementID(), getShowListener());


        }else{
            notifyResultFailed(1);
        }
    }

    @Override
    public void loadReward() {
        initializeAds();
    }
    
    @Override
    public void showReward() {

        try {
            log("showReward");
            // The server id is committed as player metadata before show, so it is in place when
            // the ad plays.
            PlayerMetaData playerMetaData = new PlayerMetaData(getContext());
            playerMetaData.setServerId( getUserIdForReward());
            playerMetaData.commit();

            // Unlike the interstitial path, this needs the loader's context itself to be an
            // Activity and reports code 10 otherwise; it does not check initialisation.
            if (getContext() instanceof Activity) {

                UnityAds.show((Activity) getContext(), getPlacementID(), getShowListener());
                notifyADShow();

            } else {
                notifyResultFailed(10);
            }
        }catch(Exception ex){
            // Any exception from the metadata or show calls becomes failure code 0 after logging.
            Logger.printStackTrace(ex);
            notifyResultFailed(0);
        }
    }
    public final void loadBannerAd(){
        // Non-banner formats return without building a view or notifying.
        if(mADFormat != 0) {
            return;
        }
        // The banner size is fixed at 320x50 regardless of settings.
        bannerView = new BannerView(getActivity(), getPlacementID(), new UnityBannerSize(320, 50));
        bannerView.setListener(new BannerView.IListener() {
            @Override
            public void onBannerLoaded(BannerView bannerAdView) {
                log("onBannerLoaded");
            }

            @Override
            public void onBannerClick(BannerView bannerAdView) {
                notifyADClick();
            }

            @Override
            public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
                log("onBannerFailedToLoad");
                // Load success is only logged; this listener notifies failures and clicks but no
                // success.
                notifyResultFailed(1, errorInfo.errorMessage);
            }

            @Override
            public void onBannerLeftApplication(BannerView bannerAdView) {

            }
        });
        bannerView.load();

        // The view is handed to fineADView right after loading starts, before onBannerLoaded
        // fires.
        fineADView.setAdView(bannerView);
    }


    @Override
    public void onResume() {

    }
    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Only the banner path creates a view; interstitial and reward loaders skip this.
        if(bannerView != null){
            bannerView.destroy();
        }
    }
    
    /**
     * A new listener is created for each show call.
     */
    public final IUnityAdsShowListener getShowListener(){
        return new IUnityAdsShowListener() {

            @Override
            public void onUnityAdsShowStart(String s) {
                log("onUnityAdsShowStart : "+s);
                notifyAdOpened();
            }

            @Override
            public void onUnityAdsShowClick(String s) {
                log("onUnityAdsShowClick : "+s);
                notifyADClick();
            }

            @Override
            public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                log("onUnityAdsShowComplete : "+s+"  "+unityAdsShowCompletionState.name());

                // Only COMPLETED grants a reward, passed as the state serialised to JSON; a
                // skipped show still closes.
                if (unityAdsShowCompletionState.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)) {
                    // Reward user
                    notifyUserEarnedReward(new Gson().toJson(unityAdsShowCompletionState));
                }
                notifyAdClosed();
            }

            @Override
            public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String errorMessage) {
                // A show failure sends no close notice.
                notifyResultFailed(1,errorMessage);
            }
        };
    }

    public final void initializeAds(){
        // An Activity is checked first, though initialize itself receives getContext().
        if(getActivity() == null){
            notifyResultFailed(3);
            return;
        }

        String gameId = getGameId();

        log("checkInitialized("+getPlacementID()+") : "+isInitialized());
        // Because this state is static, a second loader gets immediate success without
        // reinitialising, even with a different game id.
        if(isInitialized()){
            notifyResultSuccess();
            return;
        }

        log("checkInitialized");

        // Either callback ends the load; until one fires no result is reported.
        UnityAds.initialize(getContext(), gameId, isTestMode(), new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                log("onInitializationComplete");

                notifyResultSuccess();
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String error) {
                log("onInitializationFailed : "+error);

                notifyResultFailed(1, error);
            }
        });
    }
    
    
}
