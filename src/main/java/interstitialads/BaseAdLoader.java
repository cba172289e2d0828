/*
 * Shares the loading step of full-screen ads. loadAd wraps the provider's query info and the
 * request's ad string into an AdInfo, builds an AdRequest from it and hands it to the subclass's
 * loadAdInternal. Without a query info provider, loading is reported as an internal error through
 * errorHandler instead. Subclasses supply loadAdInternal and show.
 */
package interstitialads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.AdInfo;

import adapter.AdapterContext;
import adapter.AdsError;
import ads.AdLoadCallback;
import ads.AdRequestParams;
import ads.LoadableAd;
import queryinfo.QueryInfoProvider;

public abstract class BaseAdLoader implements LoadableAd {

    public Context context;
    public AdRequestParams adResponse;
    public QueryInfoProvider queryInfoProvider;
    public AdapterContext errorHandler;

    public BaseAdLoader(Context context, AdRequestParams loadPreferences,
                 QueryInfoProvider queryInfoProvider, AdapterContext errorHandler) {
        this.context = context;
        adResponse = loadPreferences;
        this.queryInfoProvider = queryInfoProvider;
        this.errorHandler = errorHandler;
    }

    @Override
    public void loadAd( AdLoadCallback callback) {

        // On the null branch the callback is not used, so the failure reaches only errorHandler.
        if(queryInfoProvider != null){
            // The ad string of the request parameters travels with the query info inside the
            // request.
            AdInfo adInfo = new AdInfo(queryInfoProvider.getQueryInfo(),adResponse.getAdString());
            loadAdInternal(callback, new AdRequest.Builder().setAdInfo(adInfo).build());
        }else{
            errorHandler.handleError(AdsError.InternalLoadError(adResponse));
        }

    }

    public abstract void loadAdInternal( AdLoadCallback callback, AdRequest adRequest);

    @Override
    public abstract void show( Activity activity);
}
