/*
 * Loads interstitial and rewarded ads and records each successful load under its placement id. The
 * constructor gives one QueryInfoMetadataProvider to both this adapter and the inherited
 * adManager. Each load method builds its ad on the calling thread, then starts loading on the UI
 * thread.
 */
package app.mediation;

import android.content.Context;

import adapter.AdapterContext;
import adapter.BaseAdapter;
import adapter.InterstitialAdLoadListener;
import adapter.MainThreadRunner;
import adapter.RewardedAdLoadListener;

import ads.MediationInterstitialAd;
import ads.MediationRewardedAd;

import metadata.MediationAdManager;
import metadata.QueryInfoMetadataProvider;

import request.AdLoadCallback;
import request.AdRequestParams;

public class MediationAdapter extends BaseAdapter {
    /**
     * Shared with adManager, and each load reads metadata from it by the request's placement id.
     */
    public QueryInfoMetadataProvider metadataProvider;

    public MediationAdapter(AdapterContext adapterContext) {
        super(adapterContext);
        this.metadataProvider = new QueryInfoMetadataProvider();
        // Must follow the provider's creation so the manager gets this same, non-null instance.
        adManager = new MediationAdManager(metadataProvider);
    }

    @Override
    public void loadInterstitialAd(final Context context, final AdRequestParams params,
                                   final InterstitialAdLoadListener listener) {
        // Metadata is fetched now, on the calling thread, and the listener is handed to the ad
        // rather than called here.
        final MediationInterstitialAd interstitialAd =
            new MediationInterstitialAd(
                context, metadataProvider.getQueryInfoMetadata(params.getPlacementId()),
                params, adapterContext, listener);
        // Only the load call is posted, so this method returns before loading begins.
        MainThreadRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitialAd.loadAd(new AdLoadCallback() {
                    // Keeps the loaded ad by its placement id
                    @Override
                    public void onAdLoaded() {
                        // Only this success callback writes to loadedAds, so a load that never
                        // succeeds leaves it unchanged.
                        loadedAds.put(params.getPlacementId(), interstitialAd);
                    }
                });
            }
        });
    }

    @Override
    public void loadRewardedAd(final Context context, final AdRequestParams params,
                               final RewardedAdLoadListener listener) {
        final MediationRewardedAd rewardedAd =
            new MediationRewardedAd(
                context, metadataProvider.getQueryInfoMetadata(params.getPlacementId()),
                params, adapterContext, listener);
        MainThreadRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rewardedAd.loadAd(new AdLoadCallback() {
                    // Keeps the loaded ad by its placement id
                    @Override
                    public void onAdLoaded() {
                        loadedAds.put(params.getPlacementId(), rewardedAd);
                    }
                });
            }
        });
    }
}
