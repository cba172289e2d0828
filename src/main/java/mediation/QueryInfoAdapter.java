/*
 * Adapter that builds an interstitial or rewarded loader for each request and starts its load on
 * the UI thread. Each loader gets the query-info metadata for the request's placement id from the
 * adapter's QueryInfoProvider. The constructor creates that provider and wraps it in a
 * QueryInfoCache, so the cache and the loaders share one provider instance. A loader is stored in
 * the superclass's loadedAds, keyed by placement id, only after it reports a successful load.
 */
package mediation;

import android.content.Context;

import qe.AdapterContext;
import qe.InterstitialAdLoadListener;
import qe.RewardedAdLoadListener;
import qe.BaseAdapter2;
import qe.MainThreadRunner;

import re.AdLoadCallback;
import re.AdRequestParams;

import interstitialads.InterstitialAdLoader;
import interstitialads.RewardedAd;

import ve.QueryInfoCache;
import ve.QueryInfoProvider;

public class QueryInfoAdapter extends BaseAdapter2 {

    public QueryInfoProvider queryInfoProvider;


    public QueryInfoAdapter(AdapterContext context) {
        super(context);
        queryInfoProvider = new QueryInfoProvider();
        queryInfoCache = new QueryInfoCache(queryInfoProvider);
    }

    @Override
    public void loadInterstitialAd(
            Context context,
            AdRequestParams adRequestParams,
            InterstitialAdLoadListener loadListener
    ) {
        // Metadata is read on the calling thread before the UI-thread hop, so the loader already
        // holds it when loadAd runs.
        InterstitialAdLoader loader = new InterstitialAdLoader(
                context,
                queryInfoProvider.getQueryInfoMetadata(adRequestParams.getPlacementId()),
                adRequestParams,
                loaderDelegate,
                loadListener
        );
        MainThreadRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loader.loadAd(new AdLoadCallback() {
                    @Override
                    public void onAdLoaded() {
                        // Reached only on success; a failed or never-finished load stores nothing,
                        // and the listener passed to the loader is the one told about outcomes.
                        loadedAds.put(adRequestParams.getPlacementId(), loader);
                    }
                });
            }
        });
    }

    @Override
    public void loadRewardedAd(
            Context context,
            AdRequestParams adRequestParams,
            RewardedAdLoadListener loadListener
    ) {
        // Same flow as the interstitial path, with the RewardedAd object acting as its own loader.
        RewardedAd loader = new RewardedAd(
                context,
                queryInfoProvider.getQueryInfoMetadata(adRequestParams.getPlacementId()),
                adRequestParams,
                loaderDelegate,
                loadListener
        );
        MainThreadRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loader.loadAd(new AdLoadCallback() {
                    @Override
                    public void onAdLoaded() {
                        loadedAds.put(adRequestParams.getPlacementId(), loader);
                    }
                });
            }
        });
    }

}
