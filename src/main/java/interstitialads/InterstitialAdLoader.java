/*
 * Loads and shows one interstitial ad through the ads SDK. The constructor creates the ad for the
 * request's ad unit and a listener wrapper that pairs it with the load listener.
 * BaseAdLoader.loadAd calls loadAdInternal, which attaches the wrapper's listener and the load
 * callback before starting the load. show displays the ad only once it has loaded, and otherwise
 * reports an internal show error.
 */
package interstitialads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import adapter.AdapterContext;
import adapter.AdsError;
import adapter.InterstitialAdLoadListener;
import ads.AdLoadCallback;
import ads.AdRequestParams;
import queryinfo.QueryInfoProvider;

public class InterstitialAdLoader extends BaseAdLoader {

    public InterstitialAd interstitialAd;
    public InterstitialAdListenerWrapper listenerWrapper;

    public InterstitialAdLoader(Context context, QueryInfoProvider queryInfoProvider, AdRequestParams adResponse, AdapterContext errorHandler, InterstitialAdLoadListener loadListener) {
        super(context, adResponse, queryInfoProvider, errorHandler);

        // The ad and its unit id are set once, so every load by this loader uses the same ad unit.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adResponse.getAdUnitId());
        listenerWrapper = new InterstitialAdListenerWrapper(interstitialAd, loadListener);

    }

    @Override
    public void loadAdInternal( AdLoadCallback callback, AdRequest adRequest) {
        // The listener and callback are set before loadAd, so the events of this load reach the
        // wrapper.
        interstitialAd.setAdListener(listenerWrapper.getAdListener());
        listenerWrapper.setLoadListener(callback);
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void show(Activity activity) {
        // Calling show before loading finishes reports an error through errorHandler instead of
        // showing.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            errorHandler.handleError(AdsError.InternalShowError(adResponse));
        }
    }
}
